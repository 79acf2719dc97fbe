/*
 * Encrypts and decrypts with AES in counter mode under one fixed key. Each encrypt draws a fresh
 * random IV, so the output is always ivSize bytes longer than the plaintext. Decrypt takes the IV
 * back off the front of its input. Both directions build their cipher in run.
 */
package app.crypto;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in counter mode. Output is a random IV of ivSize bytes, then the ciphertext.
 */
public final class AesCtrCipher implements CoreCipher {
    private static final int BLOCK_SIZE = 16;
    private final SecretKeySpec key;
    private final int ivSize;

    public AesCtrCipher(byte[] key, int ivSize) throws GeneralSecurityException {
        // The IV must be 12 to 16 bytes, because run pads it to one 16-byte AES block; any other
        // size fails here, before any key is built.
        if (ivSize < 12 || ivSize > BLOCK_SIZE) {
            throw new GeneralSecurityException("invalid IV size");
        }
        this.key = new SecretKeySpec(key, "AES");
        this.ivSize = ivSize;
    }

    @Override
    public byte[] encrypt(byte[] plaintext) throws GeneralSecurityException {
        byte[] iv = new byte[ivSize];
        // A new IV is drawn on every call, so encrypting the same plaintext twice gives different
        // outputs. For example, a 12-byte IV and a 5-byte plaintext give 17 bytes of output.
        new SecureRandom().nextBytes(iv);
        return ByteArrays.concat(iv, run(Cipher.ENCRYPT_MODE, iv, plaintext));
    }

    @Override
    public byte[] decrypt(byte[] ciphertext) throws GeneralSecurityException {
        if (ciphertext.length < ivSize) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        byte[] iv = Arrays.copyOfRange(ciphertext, 0, ivSize);
        return run(Cipher.DECRYPT_MODE, iv, Arrays.copyOfRange(ciphertext, ivSize, ciphertext.length));
    }

    private byte[] run(int mode, byte[] iv, byte[] input) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        // Arrays.copyOf pads a short IV with zero bytes. A 12-byte IV therefore becomes 12 random
        // bytes followed by 4 zero bytes, and that block is the starting counter.
        cipher.init(mode, key, new IvParameterSpec(Arrays.copyOf(iv, BLOCK_SIZE)));
        return cipher.doFinal(input);
    }
}
