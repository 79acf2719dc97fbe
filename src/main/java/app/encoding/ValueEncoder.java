package app.encoding;

/**
 * An {@link Encoder} for values.
 */
public interface ValueEncoder<T> extends Encoder<T, ValueEncoderContext> {}
