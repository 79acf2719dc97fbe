package com.galvono;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
  private static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                                     '9', 'a', 'b', 'c', 'd', 'e', 'f' };

  /**
   * Returns null if MD5 is unavailable, and md5Hex does not check for null. Every Java platform is
   * required to provide MD5.
   */
  private static MessageDigest getMd5Digest() {
    try {
      return MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
    }
    return null;
  }

  /**
   * Returns the MD5 hash of the input String as a hex-encoded String.
   * 
   * @param data
   *          the string to hash
   * @return hex-encoded, 32 character md5 hash
   */
  public static String md5Hex(String data) {
    MessageDigest messageDigest = getMd5Digest();
    // Bytes come from the platform default charset, whereas sha256Hex in SignUtils uses UTF-8.
    messageDigest.update(data.getBytes());
    byte[] digest = messageDigest.digest();
    return toHex(digest);
  }

  private static String toHex(byte[] bytes) {
    StringBuilder builder = new StringBuilder(bytes.length * 2);
    for (int i = 0; i < bytes.length; i++) {
      // Emits the high nibble, then the low one, so byte 0xA7 becomes "a7". Masking before the
      // shift keeps negative bytes in the 0–15 index range.
      builder.append(HEX_DIGITS[(bytes[i] & 0xF0) >>> 4]);
      builder.append(HEX_DIGITS[bytes[i] & 0x0F]);
    }
    return builder.toString();
  }
}
