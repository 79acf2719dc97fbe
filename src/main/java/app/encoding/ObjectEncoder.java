package app.encoding;

/**
 * An {@link Encoder} for objects.
 */
public interface ObjectEncoder<T> extends Encoder<T, ObjectEncoderContext> {}
