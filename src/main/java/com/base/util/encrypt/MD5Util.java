/*
 * Gives lower-case hex MD5 digests: text goes through Md5Utils, and files are streamed byte by
 * byte into a MessageDigest.
 */
package com.base.util.encrypt;

import com.galvono.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /** Lower-case hex MD5 of the text. */
    public static String getMD5String(String text) {
        return Md5Utils.md5Hex(text);
    }

    /** Lower-case hex MD5 of the file's bytes. */
    public static String getMD5String2(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            // Reading in 8 KB chunks keeps memory use the same for any file size, and the finally
            // block closes the stream even when a read throws.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking with 0xff stops sign extension, so each byte prints as exactly two hex
            // digits; -1 prints as ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
