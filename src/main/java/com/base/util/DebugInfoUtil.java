package com.base.util;

import android.content.Context;

/**
 * Debug information hook called at SDK config time; nothing reads debug information back.
 */
public class DebugInfoUtil {

    public static void init(Context context) {
    }
}
