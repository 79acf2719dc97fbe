/*
 * Each call builds a new Cipher from the stored key bytes, so an instance keeps no cipher state
 * between calls. Encryption returns lower-case hex, and the two decrypt methods take hex or Base64
 * input and return UTF-8 text.
 */
package com.base.util.encrypt;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) under a 16-character key, the key's bytes also serving as the IV.
 * Cipher text is carried as hex (ForHexString) or Base64 (decrypt).
 */
public class AESencryptUtil {

    /**
     * Holds the UTF-8 bytes of the key string. AES needs 16, 24 or 32 key bytes and a CBC IV needs
     * exactly 16, so any other length makes cipher init throw.
     */
    private final byte[] key;

    public AESencryptUtil(String key) {
        this.key = key.getBytes(StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return cipher;
    }

    public String encryptForHexString(String text) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(out.length * 2);
        for (byte b : out) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public String decryptForHexString(String hex) throws Exception {
        // Each pair of hex digits becomes one byte, so "0aff" gives {0x0a, (byte) 0xff}. An odd
        // trailing digit is ignored.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
    }

    /** Decrypts Base64 cipher text. */
    public String decrypt(String base64) throws Exception {
        byte[] data = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
    }
}
