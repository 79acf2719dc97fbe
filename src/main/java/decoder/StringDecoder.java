package decoder;

import java.nio.charset.StandardCharsets;

/**
 * Hidden-string accessor used across the tree. It decodes nothing: the bytes
 * come back as text, so a hidden value stays as it is stored.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(byte[] data, String key) {
        if (data == null) {
            return "";
        }
        return new String(data, StandardCharsets.UTF_8);
    }
}
