// Stand-in for the Umeng analytics SDK (MobclickAgent): events and error reports are logged to logcat
// and kept in memory instead of uploaded to Umeng's servers.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public static final List<String> events = new ArrayList<>();
    public static final List<String> errors = new ArrayList<>();

    public enum EScenarioType {
        E_UM_NORMAL
    }

    /**
     * Ignored here; Umeng uses the scenario type to set how it collects analytics.
     */
    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record(eventId + " " + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        record(eventId + " " + map + " " + value);
    }

    public static void reportError(Context context, String error) {
        synchronized (errors) {
            errors.add(error);
        }
        Log.e("MobclickAgent", "reportError " + error);
    }

    /**
     * Empty here, whereas Umeng records page sessions on resume and pause.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    private static void record(String line) {
        synchronized (events) {
            events.add(line);
        }
        Log.i("MobclickAgent", line);
    }
}
