/*
 * Process-wide holder of the app's package name, built once from the first Context passed in.
 */
package com.lansania.common;

import android.content.Context;

/**
 * What the ad requests tell about the app.
 */
public class ClientMetadata {
    private static volatile ClientMetadata sInstance;
    private final String mAppPackageName;

    private ClientMetadata(Context context) {
        mAppPackageName = context.getPackageName();
    }

    /**
     * Double-checked locking on a volatile field; later calls with other contexts get the same
     * instance and its first package name.
     */
    public static ClientMetadata getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ClientMetadata.class) {
                if (sInstance == null) {
                    sInstance = new ClientMetadata(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public String getAppPackageName() {
        return mAppPackageName;
    }
}
