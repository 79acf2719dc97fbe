// Stand-in for the "com.appsflyer" publish SDK (the game publisher's SDK, not the AppsFlyer
// attribution API): it keeps its key and the foreground activity, as it would for its reports.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class PublishSdk {
    static String appKey;
    static Activity foreground;

    public static void init(Context context, String key) {
        appKey = key;
        if (LogTools.debug) {
            Log.d("PublishSdk", "init " + key);
        }
    }

    public static void onResume(Activity activity) {
        foreground = activity;
    }

    public static void onPause(Activity activity) {
        if (foreground == activity) {
            foreground = null;
        }
    }
}
