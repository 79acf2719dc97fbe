/*
 * Each call opens SharedPreferences by file name in private mode and reads or writes one key. The
 * default-file overloads only forward to the named-file methods with DEFAULT_FILE, and readers
 * return the given default when the key is absent.
 */
package com.base.util.io;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access: the SDK's default file, or a named one.
 */
public class PreferencesUtil {

    public static final String DEFAULT_FILE = "branelin_sdk";

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    // Default file

    public static String getString(Context context, String key) {
        // A missing key reads as null here, and getBoolean without a default reads false.
        return getString(context, DEFAULT_FILE, key, null);
    }

    public static void putString(Context context, String key, String value) {
        putString(context, DEFAULT_FILE, key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, DEFAULT_FILE, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getBoolean(context, DEFAULT_FILE, key, def);
    }

    /**
     * putBoolean saves with commit, which writes synchronously and returns whether it succeeded.
     * The other writers use apply, which writes in the background and returns nothing.
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        return putBoolean(context, DEFAULT_FILE, key, value);
    }

    public static void removeKey(Context context, String key) {
        // Uses apply, so reads see the removal at once but it reaches disk later.
        prefs(context, DEFAULT_FILE).edit().remove(key).apply();
    }

    public static boolean containsKey(Context context, String key) {
        return prefs(context, DEFAULT_FILE).contains(key);
    }

    // Named file

    public static String getString(Context context, String file, String key, String def) {
        return prefs(context, file).getString(key, def);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key, boolean def) {
        return prefs(context, file).getBoolean(key, def);
    }

    public static boolean putBoolean(Context context, String file, String key, boolean value) {
        return prefs(context, file).edit().putBoolean(key, value).commit();
    }

    /**
     * getInt and getLong throw ClassCastException when the key holds a value of another type, as
     * SharedPreferences does.
     */
    public static int getInt(Context context, String file, String key, int def) {
        return prefs(context, file).getInt(key, def);
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String file, String key, long def) {
        return prefs(context, file).getLong(key, def);
    }
}
