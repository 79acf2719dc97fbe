package com.base.log.config;

import android.content.Context;

/**
 * The application context the event log works with; null until JMData.init.
 */
public class ApplicationContextHolder {
    private static volatile Context context;

    public static void holdContext(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context get() {
        return context;
    }
}
