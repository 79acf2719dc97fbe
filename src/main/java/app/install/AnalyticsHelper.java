/*
 * Forwards each analytics event to two sinks: first the MobclickAgent reporter, then Firebase
 * Analytics, but only when the app's shared Firebase instance is non-null. Each overload mirrors
 * one MobclickAgent call and turns its extra data into a Bundle of Firebase parameters. Because
 * the MobclickAgent call always runs first, a missing Firebase instance drops only the second
 * report.
 */
package app.install;

import android.content.Context;
import android.os.Bundle;

import decoder.StringDecoder;

import com.zalmemex.cards.mergecard.App;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.Map;

public class AnalyticsHelper {
    public static void onEvent(Context context,String event,String key){

        MobclickAgent.onEvent(
                context,
                event,
                key
        );

        Bundle bundle = new Bundle();
        // The single value goes under one fixed decoded key, so Firebase receives a one-entry
        // parameter bundle.
        bundle.putString(StringDecoder.decode(new byte[]{}, ""),key);

        if(App.instance.mFirebaseAnalytics!=null) {
            App.instance.mFirebaseAnalytics.logEvent(
                    event,
                    bundle
            );
        }
    }

    public static void onEvent(Context context,String event){

        MobclickAgent.onEvent(
                context,
                event
        );

        if(App.instance.mFirebaseAnalytics!=null) {
            App.instance.mFirebaseAnalytics.logEvent(
                    event,
                    null
            );
        }
    }

    public static void onEvent(Context context, String event, Map<String, String> map){

        MobclickAgent.onEvent(
                context,
                event,
                map
        );

        if(App.instance.mFirebaseAnalytics!=null) {

            Bundle bundle = new Bundle();
            // Each map entry is copied one to one: its key becomes the Firebase parameter name and
            // its value a string parameter.
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {

                Map.Entry entry = (Map.Entry) it.next();
                bundle.putString((String)entry.getKey(), (String)entry.getValue());
            }

            App.instance.mFirebaseAnalytics.logEvent(
                    event,
                    bundle
            );
        }
    }

    public static void onEventValue(Context context, String event, Map<String, String> map, int value){

        MobclickAgent.onEventValue(
                context,
                event,
                map,
                value
        );

        if(App.instance.mFirebaseAnalytics!=null) {

            // Only the int value reaches Firebase, under one decoded key; the map entries sent to
            // MobclickAgent are not copied into this bundle.
            Bundle bundle = new Bundle();

            bundle.putInt(StringDecoder.decode(new byte[]{}, ""), value);

            App.instance.mFirebaseAnalytics.logEvent(
                event,
                bundle
            );

        }
    }
}
