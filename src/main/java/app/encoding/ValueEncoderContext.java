package app.encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/** Context used by {@link ValueEncoder}s to encode the value. */
public interface ValueEncoderContext {
  /**
   * Encode a string as a value
   *
   * @param value to be encoded
   * @return The context to add more values to
   * @throws IOException If the underlying format throws during encoding
   */
  @NonNull
  ValueEncoderContext value(@Nullable String value) throws IOException;

  /**
   * Encode a double as a value
   *
   * @param value to be encoded
   * @return The context to add more values to
   * @throws IOException If the underlying format throws during encoding
   */
  @NonNull
  ValueEncoderContext value(double value) throws IOException;

  /**
   * Encode a float as a value
   *
   * @param value to be encoded
   * @return The context to add more values to
   * @throws IOException If the underlying format throws during encoding
   */
  @NonNull
  ValueEncoderContext value(float value) throws IOException;

  /**
   * Encode an int as a value
   *
   * @param value to be encoded
   * @return The context to add more values to
   * @throws IOException If the underlying format throws during encoding
   */
  @NonNull
  ValueEncoderContext value(int value) throws IOException;

  /**
   * Encode a long as a value
   *
   * @param value to be encoded
   * @return The context to add more values to
   * @throws IOException If the underlying format throws during encoding
   */
  @NonNull
  ValueEncoderContext value(long value) throws IOException;

  /**
   * Encode a boolean as a value
   *
   * @param value to be encoded
   * @return The context to add more values to
   * @throws IOException If the underlying format throws during encoding
   */
  @NonNull
  ValueEncoderContext value(boolean value) throws IOException;

  /**
   * Encode a byte array as a value
   *
   * @param value value to be encoded
   * @return The context to add more values to
   * @throws IOException If the underlying format throws during encoding
   */
  @NonNull
  ValueEncoderContext value(@NonNull byte[] value) throws IOException;
}
