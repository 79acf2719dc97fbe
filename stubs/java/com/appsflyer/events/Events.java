// Stand-in for the "com.appsflyer" publish SDK's event module: keeps the application context.
package com.appsflyer.events;

import android.content.Context;

public class Events {
    static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
