/*
 * Returns the DeviceInfo singleton's JSON for the given context, as a string.
 */
package util;

import android.content.Context;

import app.sdkinfo.DeviceInfo;

public class DeviceUtils {

    public static String getDeviceInfo(Context context) {
        return DeviceInfo.getInstance().toJson(context).toString();
    }
}
