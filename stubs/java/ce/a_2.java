// Stand-in under an obfuscated name for Tink's AeadConfig: hands on to the served Tink package.
package ce;

import com.google.crypto.tink.aead.AeadConfig;

import java.security.GeneralSecurityException;

public final class a_2 {
    private a_2() {
    }

    public static void register() throws GeneralSecurityException {
        AeadConfig.register();
    }
}
