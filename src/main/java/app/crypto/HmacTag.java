/*
 * Computes an HMAC over the data with a fixed key and algorithm, keeps only its first tagSize
 * bytes, and checks a given tag against a fresh computation.
 */
package app.crypto;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import primitives.MacFunction;

/**
 * An HMAC of the given algorithm (e.g. "HmacSha256"), cut to tagSize bytes.
 */
public final class HmacTag implements MacFunction {
    private final String algorithm;
    private final SecretKeySpec key;
    private final int tagSize;

    public HmacTag(String algorithm, SecretKeySpec key, int tagSize) throws GeneralSecurityException {
        this.algorithm = algorithm;
        this.key = key;
        this.tagSize = tagSize;
        // The tag may be 10 bytes up to the algorithm's full MAC length; for HmacSHA256 that is 10
        // to 32 bytes. Mac.getInstance also makes an unknown algorithm name fail here, in the
        // constructor.
        if (tagSize < 10 || tagSize > Mac.getInstance(algorithm).getMacLength()) {
            throw new GeneralSecurityException("invalid tag size");
        }
    }

    @Override
    public byte[] computeMac(byte[] data) throws GeneralSecurityException {
        // A new Mac is made and keyed on every call, so no Mac state is kept between calls.
        Mac mac = Mac.getInstance(algorithm);
        mac.init(key);
        return Arrays.copyOf(mac.doFinal(data), tagSize);
    }

    @Override
    public void verifyMac(byte[] mac, byte[] data) throws GeneralSecurityException {
        // MessageDigest.isEqual compares the whole arrays, so a tag of the wrong length fails just
        // like a wrong tag.
        if (!MessageDigest.isEqual(computeMac(data), mac)) {
            throw new GeneralSecurityException("invalid MAC");
        }
    }
}
