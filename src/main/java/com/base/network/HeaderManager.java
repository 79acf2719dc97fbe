/*
 * Keeps one shared, mutable map of HTTP header names to values, created lazily by the nested
 * holder class on the first getInstance call. init fills the device and package headers once a
 * context is available, and putHeader and removeHeader adjust entries later. getHeadersMap hands
 * out the live map itself, so callers see and can change the same entries.
 */
package com.base.network;

import android.content.Context;

import com.base.id.Puid;
import com.base.util.PackageUtil;

import java.util.HashMap;
import java.util.Map;

public class HeaderManager {
    public static final String HEADER_KEY_SESSION_TOKEN = "session-token";

    Map<String, String> headers;

    private HeaderManager() {
        this.headers = new HashMap<>();
    }

    public static HeaderManager getInstance() {
        return Instance.instance;
    }

    public void init(Context context, String gameId) {
        // With no context nothing is added, leaving only headers put by hand.
        if (context == null) {
            return;
        }

        headers.put("game-id", gameId);
        headers.put("package-name", context.getPackageName());
        headers.put("pn", context.getPackageName());
        headers.put("device-id", Puid.getPuid(context));
        headers.put("system", "android");
        headers.put("os", "android");
        headers.put("package_version", String.valueOf(PackageUtil.getPackageInfo(context, context.getPackageName()).versionCode));
    }

    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    public void removeHeader(String key) {
        if (key == null) {
            return;
        }
        headers.remove(key);
    }

    public Map<String, String> getHeadersMap() {
        return headers;
    }

    private static class Instance {
        static HeaderManager instance = new HeaderManager();
    }


}
