/*
 * Returns an id that is made once per install and kept both in memory and in preferences, so every
 * later call returns the same string.
 */
package com.base.id;

import android.content.Context;

import com.base.util.io.PreferencesUtil;

import java.util.UUID;

/**
 * The install's stable id: made once, then kept in preferences.
 */
public class Puid {

    private static final String FILE = "base_puid";
    private static final String KEY = "puid";

    private static String puid;

    public static synchronized String getPuid(Context context) {
        // After the first load the cached value is returned, and the context is no longer needed.
        if (puid != null) {
            return puid;
        }
        if (context == null) {
            // A null context gives "" without caching it, so a later call with a context can still
            // load or create the id.
            return "";
        }
        String saved = PreferencesUtil.getString(context, FILE, KEY, null);
        if (saved == null || saved.length() == 0) {
            // A random UUID with its dashes removed, which leaves 32 hex characters, is saved
            // before it is cached.
            saved = UUID.randomUUID().toString().replace("-", "");
            PreferencesUtil.putString(context, FILE, KEY, saved);
        }
        puid = saved;
        return puid;
    }
}
