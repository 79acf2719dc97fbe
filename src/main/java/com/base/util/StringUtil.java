/*
 * Null-safe checks: isBlank counts whitespace-only text as blank, while isEmpty and isNullOrEmpty
 * test only for null or zero length.
 */
package com.base.util;

public class StringUtil {

    /** Null, empty or whitespace only. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNullOrEmpty(String str) {
        return isEmpty(str);
    }
}
