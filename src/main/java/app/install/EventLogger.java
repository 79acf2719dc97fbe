/*
 * Wraps Android's Log. Several names lead to the same verbose or debug output, and analytics
 * events are forwarded unchanged.
 */
package app.install;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * The game side's log facade: log lines, and analytics events handed on to AnalyticsHelper.
 */
public class EventLogger {

    private static final String TAG = "EventLogger";

    public static void d(String msg) {
        // String.valueOf writes a null message as the text "null" instead of passing null to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    /**
     * Each of these aliases only forwards to v or d, so they differ in name alone.
     */
    public static void log(String msg) {
        v(msg);
    }

    public static void logVerbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void verboseWithTag(String tag, String msg) {
        v(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logEvent(String tag, String msg) {
        v(tag, msg);
    }

    public static void onEvent(Context context, String event, Map<String, String> params) {
        // The context, event and params are passed straight on; this class adds nothing to them.
        AnalyticsHelper.onEvent(context, event, params);
    }
}
