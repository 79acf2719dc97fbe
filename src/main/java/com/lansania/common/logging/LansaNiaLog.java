/*
 * Static logger that writes each event's name and arguments to logcat under one tag.
 */
package com.lansania.common.logging;

import android.util.Log;

/**
 * The ad SDK's log: events at or above the set level go to logcat.
 */
public class LansaNiaLog {
    private static final String TAG = "LansaNia";

    public enum LogLevel {
        DEBUG, INFO, NONE
    }

    public enum SdkLogEvent {
        INIT_STARTED, INIT_FINISHED, CUSTOM, ERROR
    }

    public enum AdapterLogEvent {
        CUSTOM_WITH_THROWABLE
    }

    private static LogLevel sLogLevel = LogLevel.INFO;

    public static void setLogLevel(LogLevel level) {
        if (level != null) {
            sLogLevel = level;
        }
    }

    public static void log(Enum<?> event, Object... args) {
        // Only NONE silences output; DEBUG and INFO both log every event.
        if (sLogLevel == LogLevel.NONE) {
            return;
        }
        StringBuilder sb = new StringBuilder(event.name());
        Throwable throwable = null;
        for (Object arg : args) {
            // Throwable arguments are kept out of the text; the last one is passed to logcat for
            // its stack trace.
            if (arg instanceof Throwable) {
                throwable = (Throwable) arg;
            } else {
                sb.append(' ').append(arg);
            }
        }
        // ERROR events and any event carrying a Throwable log at error level, the rest at info
        // level.
        if (event == SdkLogEvent.ERROR || throwable != null) {
            Log.e(TAG, sb.toString(), throwable);
        } else {
            Log.i(TAG, sb.toString());
        }
    }
}
