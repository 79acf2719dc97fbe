/*
 * Requests the given permissions through the activity's delegate fragment unless all are already
 * held, first recording in preferences that an ask has happened.
 */
package com.base.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.base.permission.inteface.PermissionResultCallback;
import com.base.util.io.PreferencesUtil;

public class PermissionRequester {
    @TargetApi(Build.VERSION_CODES.M)
    public static void checkAndRequest(Context context, String[] permissions, PermissionResultCallback callback) {

        // When everything is granted it returns without calling the callback. context must be an
        // Activity for the later cast.
        if (PermissionHelper.hasAllPermissions(context, permissions)) return;
        if (!PermissionHelper.isAskedOnce(context)) {
            PreferencesUtil.putBoolean(context, PermissionHelper.prefFileName, PermissionHelper.keyAskOnce, true);
        }

        PermissionManager.requestThroughFragment((Activity) context, callback, permissions);
    }


}
