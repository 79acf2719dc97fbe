// Stand-in for Firebase Analytics: events are logged to logcat and kept in memory instead of uploaded.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public static final List<String> loggedEvents = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Logs locally with no name checks or upload, unlike the real SDK.
     */
    public void logEvent(String name, Bundle params) {
        String line = name + (params == null ? "" : " " + params);
        synchronized (loggedEvents) {
            loggedEvents.add(line);
        }
        Log.i("FirebaseAnalytics", line);
    }
}
