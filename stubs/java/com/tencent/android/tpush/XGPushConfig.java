// Stand-in for Tencent push's settings: it keeps the vendor channel keys and switches.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings only go into this map, whereas the real SDK configures vendor push channels from them.
 */
public class XGPushConfig {

    static final Map<String, Object> settings = new HashMap<>();

    public static void setMiPushAppId(Context context, String id) {
        settings.put("mi_appid", id);
    }

    public static void setMiPushAppKey(Context context, String key) {
        settings.put("mi_appkey", key);
    }

    public static void setOppoPushAppId(Context context, String id) {
        settings.put("oppo_appid", id);
    }

    public static void setOppoPushAppKey(Context context, String key) {
        settings.put("oppo_appkey", key);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        settings.put("other_push", enable);
    }

    public static void enableDebug(Context context, boolean enable) {
        settings.put("debug", enable);
    }
}
