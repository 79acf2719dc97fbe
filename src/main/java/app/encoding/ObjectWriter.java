package app.encoding;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.Writer;

/** Serializes objects to text. */
public interface ObjectWriter {
  /**
   * Serializes the given object into a Writer.
   *
   * @param obj The object to serialize.
   * @param writer The Writer to serialize to.
   * @throws IOException When writing to the writer throws.
   */
  void write(@NonNull Object obj, @NonNull Writer writer) throws IOException;

  /**
   * Serializes the given object into a String.
   *
   * @param obj The object to serialize.
   * @return The String serialized from the object.
   */
  @NonNull
  String encodeToString(@NonNull Object obj);
}
