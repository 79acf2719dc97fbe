/*
 * Provides authenticated encryption by encrypting with a CoreCipher and appending a MAC tag
 * computed over the associated data, the ciphertext and the associated data's length in bits.
 * create builds AES-CTR paired with an HMAC tag. encrypt returns the ciphertext followed by the
 * tag; decrypt splits off the last tagLength bytes, checks the tag over the same layout, and only
 * then decrypts.
 */
package app.crypto;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

import primitives.Aead;
import primitives.MacFunction;

public final class EncryptThenMacCipher implements Aead {

    private final CoreCipher cipher;
    private final MacFunction mac;
    private final int tagLength;

    public EncryptThenMacCipher(CoreCipher cipher, MacFunction mac, int tagLength) {
        this.cipher = cipher;
        this.mac = mac;
        this.tagLength = tagLength;
    }

    public static Aead create(byte[] aesKey, int ivSize, String hmacAlgorithm, byte[] hmacKey, int tagLength)
            throws GeneralSecurityException {
        AesCtrCipher cipher = new AesCtrCipher(aesKey, ivSize);
        SecretKeySpec hmacKeySpec = new SecretKeySpec(hmacKey, "HMAC");
        MacFunction hmac = new HmacTag(hmacAlgorithm, hmacKeySpec, tagLength);
        return new EncryptThenMacCipher(cipher, hmac, tagLength);
    }

    @Override
    public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        byte[] ciphertext = cipher.encrypt(plaintext);
        // Null associated data is treated as empty, so both give the same tag.
        if (associatedData == null) {
            associatedData = new byte[0];
        }

        // Length of the associated data in bits, as a big-endian 64-bit value
        byte[] dataLength = Arrays.copyOf(
                ByteBuffer.allocate(Long.SIZE / Byte.SIZE).putLong(associatedData.length * 8L).array(), 8);
        // The MAC input is the associated data, then the ciphertext, then the 8-byte length; for 5
        // bytes of associated data the length is 40, stored as seven zero bytes and then 0x28.
        return ByteArrays.concat(ciphertext, mac.computeMac(ByteArrays.concat(associatedData, ciphertext, dataLength)));
    }

    @Override
    public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        // A ciphertext exactly tagLength long passes this check and leaves an empty encrypted
        // part.
        if (ciphertext.length < tagLength) {
            throw new GeneralSecurityException("ciphertext too short");
        }

        byte[] cipher = Arrays.copyOfRange(ciphertext, 0, ciphertext.length - tagLength);
        byte[] tag = Arrays.copyOfRange(ciphertext, ciphertext.length - tagLength, ciphertext.length);
        if (associatedData == null) {
            associatedData = new byte[0];
        }

        byte[] dataLength = Arrays.copyOf(
                ByteBuffer.allocate(Long.SIZE / Byte.SIZE).putLong(associatedData.length * 8L).array(), 8);
        // The tag is checked before decrypting, so if verifyMac throws, decryption never runs; the
        // local name cipher shadows the field, hence this.cipher below.
        mac.verifyMac(tag, ByteArrays.concat(associatedData, cipher, dataLength));
        return this.cipher.decrypt(cipher);
    }
}
