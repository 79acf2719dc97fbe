// Stand-in for the AppsFlyer attribution SDK (com.appsflyer.AppsFlyerLib). There is no AppsFlyer
// service or store referrer here: start answers the conversion listener with the attribution of
// an install that came from no campaign (organic), first launch or not as the device records it;
// logged events are kept in memory.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();
    String devKey;
    AppsFlyerConversionListener listener;
    final List<String> loggedEvents = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener conversionListener, Context context) {
        devKey = key;
        listener = conversionListener;
        return this;
    }

    public void start(Context context) {
        SharedPreferences sp = context.getSharedPreferences("appsflyer_standin", Context.MODE_PRIVATE);
        final boolean first = !sp.getBoolean("launched", false);
        sp.edit().putBoolean("launched", true).apply();
        final AppsFlyerConversionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (devKey == null || devKey.length() == 0) {
                    l.onConversionDataFail("no dev key");
                    return;
                }
                Map<String, Object> data = new HashMap<>();
                data.put("af_status", "Organic");
                data.put("is_first_launch", first);
                l.onConversionDataSuccess(data);
            }
        });
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values) {
        loggedEvents.add(eventName);
    }

    public void unregisterConversionListener() {
        listener = null;
    }
}
