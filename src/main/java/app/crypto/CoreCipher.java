package app.crypto;

import java.security.GeneralSecurityException;

/**
 * An unauthenticated cipher; the output carries what decrypt needs besides the key.
 */
public interface CoreCipher {
    byte[] encrypt(byte[] plaintext) throws GeneralSecurityException;

    byte[] decrypt(byte[] ciphertext) throws GeneralSecurityException;
}
