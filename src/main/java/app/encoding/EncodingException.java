package app.encoding;

import androidx.annotation.NonNull;

/**
 * Exception for errors that occur during encoding.
 */
public final class EncodingException extends RuntimeException {
  /**
   * Unchecked, so it can leave encode methods whose signature declares only IOException.
   */
  public EncodingException(@NonNull String message) {
    super(message);
  }

  public EncodingException(@NonNull String message, @NonNull Exception cause) {
    super(message, cause);
  }
}
