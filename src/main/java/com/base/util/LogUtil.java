/*
 * Each method compares the static level with android.util.Log's priority constants and writes
 * under one tag. The default ERROR level lets only the e calls through, while setLevel(Log.DEBUG)
 * also passes d and i.
 */
package com.base.util;

import android.util.Log;

/**
 * SDK log output. Messages below the current level are dropped; setLevel(0) opens all.
 */
public class LogUtil {

    private static final String TAG = "BranelinSDK";

    private static int level = Log.ERROR;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void d(String msg) {
        if (level <= Log.DEBUG) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (level <= Log.INFO) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (level <= Log.ERROR) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(Throwable tr) {
        if (level <= Log.ERROR) {
            Log.e(TAG, String.valueOf(tr), tr);
        }
    }
}
