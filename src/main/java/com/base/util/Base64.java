/*
 * Turns text into bytes in the named charset and wraps android.util.Base64 with NO_WRAP, so the
 * output has no line breaks. An unknown charset name throws UnsupportedEncodingException.
 */
package com.base.util;

import java.io.UnsupportedEncodingException;

/**
 * Text to Base64 text and back, in the given charset.
 */
public class Base64 {

    public static String encode(String text, String charset) throws UnsupportedEncodingException {
        return android.util.Base64.encodeToString(text.getBytes(charset), android.util.Base64.NO_WRAP);
    }

    public static String decode(String text, String charset) throws UnsupportedEncodingException {
        return new String(android.util.Base64.decode(text, android.util.Base64.NO_WRAP), charset);
    }
}
