package app.encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/** Context used by {@link ObjectEncoder}s to encode fields of an object. */
public interface ObjectEncoderContext {
  /**
   * Encode a value with the {@code name}
   *
   * @param name The name to be encoded
   * @throws IOException if the underlying format is unable to receive data
   */
  @Deprecated
  @NonNull
  ObjectEncoderContext addObject(@NonNull String name, @Nullable Object obj) throws IOException;

  /**
   * Encode a double with the {@code name}
   *
   * @param name The name to be encoded
   * @param value The value to be encoded
   * @throws IOException if the underlying format is unable to receive data
   */
  @Deprecated
  @NonNull
  ObjectEncoderContext addDouble(@NonNull String name, double value) throws IOException;

  /**
   * Encode a long with the {@code name}
   *
   * @param name The name to be encoded
   * @throws IOException if the underlying format is unable to receive data
   */
  @Deprecated
  @NonNull
  ObjectEncoderContext addLong(@NonNull String name, long value) throws IOException;

  /**
   * Encode a boolean with the {@code name}
   *
   * @param name The name to be encoded
   * @throws IOException if the underlying format is unable to receive data
   */
  @Deprecated
  @NonNull
  ObjectEncoderContext addBoolean(@NonNull String name, boolean value) throws IOException;

  /**
   * Encode an int with the {@code name}
   *
   * @param name The name to be encoded
   * @throws IOException if the underlying format is unable to receive data
   */
  @Deprecated
  @NonNull
  ObjectEncoderContext addInt(@NonNull String name, int value) throws IOException;

  /**
   * Encode a field that is represented by a field descriptor and a value.
   *
   * @param field The field descriptor to be encoded.
   * @param value The value to be encoded.
   * @throws IOException if the underlying format is unable to receive data
   */
  @NonNull
  ObjectEncoderContext add(@NonNull FieldDescriptor field, @Nullable Object value)
      throws IOException;

  /**
   * Encode a field that is represented by a field descriptor and an int.
   *
   * @param field The field descriptor to be encoded.
   * @param value The value to be encoded.
   * @throws IOException if the underlying format is unable to receive data
   */
  @NonNull
  ObjectEncoderContext add(@NonNull FieldDescriptor field, int value) throws IOException;

  /**
   * Encode a field that is represented by a field descriptor and a long.
   *
   * @param field The field descriptor to be encoded.
   * @param value The value to be encoded.
   * @throws IOException if the underlying format is unable to receive data
   */
  @NonNull
  ObjectEncoderContext add(@NonNull FieldDescriptor field, long value) throws IOException;

  /**
   * Encode a field that is represented by a field descriptor and a float.
   *
   * @param field The field descriptor to be encoded.
   * @param value The value to be encoded.
   * @throws IOException if the underlying format is unable to receive data
   */
  @NonNull
  ObjectEncoderContext add(@NonNull FieldDescriptor field, float value) throws IOException;

  /**
   * Encode a field that is represented by a field descriptor and a double.
   *
   * @param field The field descriptor to be encoded
   * @param value The value to be encoded
   * @throws IOException if the underlying format is unable to receive data
   */
  @NonNull
  ObjectEncoderContext add(@NonNull FieldDescriptor field, double value) throws IOException;

  /**
   * Encode a field that is represented by a field descriptor and a boolean.
   *
   * @param field The field descriptor to be encoded
   * @param value The value to be encoded
   * @throws IOException if the underlying format is unable to receive data
   */
  @NonNull
  ObjectEncoderContext add(@NonNull FieldDescriptor field, boolean value) throws IOException;

  /**
   * Returns a context for a nested object with the given {@code name}.
   *
   * @throws IOException if the underlying format is unable to receive data
   */
  @NonNull
  ObjectEncoderContext nested(@NonNull String name) throws IOException;

  /**
   * Returns a context for a nested object described by {@code field}.
   *
   * @throws IOException if the underlying format is unable to receive data
   */
  @NonNull
  ObjectEncoderContext nested(@NonNull FieldDescriptor field) throws IOException;

  /**
   * Encode an object by value.
   *
   * @param value the value to encode.
   * @return The context to add properties to.
   * @throws IOException if the underlying format is unable to receive data.
   */
  @NonNull
  ObjectEncoderContext value(@Nullable Object value) throws IOException;
}
