package app.encoding;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Encodes values into a context.
 */
interface Encoder<TValue, TContext> {
  /**
   * Encode a value
   *
   * @param value the value to encode
   * @param ctx the context to write the encoded data to
   * @throws IOException if the underlying format is unable to receive data
   */
  void encode(@NonNull TValue value, @NonNull TContext ctx) throws IOException;
}
