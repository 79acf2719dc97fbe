// Stand-in under an obfuscated name for Tink's Base64 helper: hands on to the served Tink package.
package app.crypto;

import com.google.crypto.tink.subtle.Base64;

public final class i_2 {
    private i_2() {
    }

    public static String encode(byte[] input) {
        return Base64.encode(input);
    }

    public static byte[] decode(String input, int flags) {
        return Base64.decode(input, flags);
    }
}
