/*
 * Finds a resource id by type and name in the app's own package through getIdentifier, and reads
 * string resources by that id.
 */
package com.base.util;

import android.content.Context;

/**
 * Resources looked up by name; a missing name gives 0 or the default.
 */
public class ResourceUtil {

    public static int getIdByReflection(Context context, String type, String name) {
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getResourceString(Context context, String name) {
        return getResourceString(context, name, "");
    }

    public static String getResourceString(Context context, String name, String defaultValue) {
        int id = getIdByReflection(context, "string", name);
        // getIdentifier returns 0 when no resource matches, so the default is returned instead of
        // calling getString with an invalid id.
        if (id == 0) {
            return defaultValue;
        }
        return context.getResources().getString(id);
    }
}
