// Stand-in under an obfuscated name for Tink's primitive lookup: hands on to the served Tink package.
package cc;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KeysetHandle;

import java.security.GeneralSecurityException;

public final class c_2 {
    private c_2() {
    }

    public static cb.a_2 c(KeysetHandle handle) throws GeneralSecurityException {
        final Aead aead = handle.getPrimitive(Aead.class);
        return new cb.a_2() {
            @Override
            public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
                return aead.encrypt(plaintext, associatedData);
            }

            @Override
            public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
                return aead.decrypt(ciphertext, associatedData);
            }
        };
    }
}
