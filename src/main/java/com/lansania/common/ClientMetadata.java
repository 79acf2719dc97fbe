package com.lansania.common;

import android.content.Context;
import android.os.Build;

/**
 * What the ad requests tell about the app and device.
 */
public class ClientMetadata {
    private static volatile ClientMetadata sInstance;
    private final String mAppPackageName;
    private final String mDeviceModel;

    private ClientMetadata(Context context) {
        mAppPackageName = context.getPackageName();
        mDeviceModel = Build.MODEL;
    }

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

    public String getDeviceModel() {
        return mDeviceModel;
    }
}
