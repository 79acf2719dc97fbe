/*
 * Static helpers for the permission flow: checks of granted state and SDK level, texts for the
 * explanation dialog, and flags kept in one preferences file. That file holds fixed keys for
 * ask-once, shoot-asked and refused, plus one key per permission name, which the delegate fragment
 * sets to true when that permission was denied. shouldShowRationale reads those per-permission
 * flags, and the factories reset them to false before a new request.
 */
package com.base.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.util.LogUtil;
import com.base.util.ResourceUtil;
import com.base.util.io.PreferencesUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

public class PermissionHelper {
    public static String prefFileName = "sdk_game_info";
    public static String keyAskOnce = "isAskOnce";
    public static String keyShootAsked = "isShootAsked";
    public static String keyHasRefused = "isHasRefused";

    /**
     * Reaches private AlertDialog fields by reflection to turn off single-line mode on the message
     * and title views. When a field is absent or has another type, the exception is printed and
     * the dialog stays as it was.
     */
    public static void allowMultiLineDialog(Context context, Dialog dialog) {
        try {
            Field field = AlertDialog.class.getDeclaredField("mAlert");
            field.setAccessible(true);
            Object obj = field.get(dialog);
            field = obj.getClass().getDeclaredField("mMessageView");
            field.setAccessible(true);
            TextView msgView = (TextView) field.get(obj);
            msgView.setSingleLine(false);
            field = obj.getClass().getDeclaredField("mTitleView");
            field.setAccessible(true);
            TextView titleView = (TextView) field.get(obj);
            titleView.setSingleLine(false);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static boolean hasAllPermissions(Context ctx, String[] permissions) {
        // Below API 23 on either side this returns true without checking anything. An empty array
        // also gives true.
        if (PermissionHelper.needsRuntimePermission(ctx)) {
            for (String p : permissions) {
                int result = ContextCompat.checkSelfPermission(ctx, p);
                if (result == PackageManager.PERMISSION_DENIED) return false;
            }
        }

        return true;
    }

    public static boolean isShootAsked(Context ctx) {
        return PreferencesUtil.getBoolean(ctx, prefFileName, keyShootAsked, false);
    }

    public static boolean needsRuntimePermission(Context context) {
        // Both the app's targetSdkVersion and the running device must be at least API 23 (M).
        return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static PermissionState permissionState;


    public static void markRefused(Context context) {
        PreferencesUtil.putBoolean(context, prefFileName, keyHasRefused, true);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static boolean shouldShowRationale(Context ctx, String[] permissions) {
        // Stops at the first permission whose stored denial flag is set.
        boolean isAsked = false;
        for (String p : permissions) {
            isAsked = PermissionHelper.isPermissionAsked(ctx, p);
            if (isAsked) {
                break;
            }
        }

        // With no earlier denial recorded, the rationale is shown by default.
        if (!isAsked) {
            return true;
        }

        // Precondition: ctx must be an Activity here, or the cast throws ClassCastException.
        Activity context = (Activity) ctx;
        LogUtil.d("isUiCanShow111");
        for (String p : permissions) {
            if (context.shouldShowRequestPermissionRationale(p)) {
                return true;
            }
        }
        return false;
    }

    public static boolean shouldShowShootRationale(Context ctx, int askPermissionType) {
        if (askPermissionType == PermissionManager.ASK_PERMISSION_TYPE_SVAE_SHOOT) {
            return PermissionHelper.isShootAsked(ctx);
        }
        return false;
    }

    /**
     * Concatenates with no separator, so
     * {"android.permission.CAMERA","android.permission.RECORD_AUDIO"} gives both names back to
     * back in one string. Null or empty input gives "".
     */
    public static String joinPermissions(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < permissions.length; i++) {
            sb.append(permissions[i]);
        }
        return sb.toString();
    }

    public static boolean isAskedOnce(Context ctx) {
        return PreferencesUtil.getBoolean(ctx, prefFileName, keyAskOnce, false);
    }

    /**
     * Uses the permission name itself as the preference key, in the same file as the fixed flag
     * keys.
     */
    public static boolean setPermissionAsked(Context ctx, String permission, boolean isAsk) {
        return PreferencesUtil.putBoolean(ctx, prefFileName, permission, isAsk);
    }

    public static boolean isPermissionAsked(Context ctx, String permission) {
        return PreferencesUtil.getBoolean(ctx, prefFileName, permission, false);
    }

    public static String getPermissionTip(Context context, int askPermissionType) {
        // Each tip is the common prefix, a CRLF, then a text picked by exact equality of askType.
        // For example, 16 selects the save-shoot text and 48 the other text, while 1, 2 and 8 get
        // the word "unknown".
        String tip = ResourceUtil.getResourceString(context, "branelin_permission_for") + "\r\n";
        if (askPermissionType == PermissionManager.ASK_PERMISSION_TYPE_IMG) {
            tip += ResourceUtil.getResourceString(context, "branelin_permission_for_kefu_send_pic");
        } else if (askPermissionType == PermissionManager.ASK_PERMISSION_TYPE_DOWNLOADFORCE) {
            tip += ResourceUtil.getResourceString(context, "branelin_permission_for_force_update");
        } else if (askPermissionType == PermissionManager.ASK_PERMISSION_TYPE_SVAE_SHOOT) {
            tip += ResourceUtil.getResourceString(context, "branelin_permission_for_save_shoot");
        } else if (askPermissionType == PermissionManager.ASK_PERMISSION_TYPE_OTHER) {
            tip += ResourceUtil.getResourceString(context, "branelin_permission_for_other");
        } else {
            tip += "unknown";
        }

        return tip;
    }

    public static String getPermissionTitle(Context context, String[] permissions) {
        return ResourceUtil.getResourceString(context, "branelin_permission_title");
    }


    public static String stackTraceToString(Throwable e) {
        if (e == null) {
            return "null throwable";
        } else {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return sw.toString();
        }
    }

    public static void setPermissionState(PermissionState state) {
        permissionState = state;
    }

    public static PermissionState getPermissionState() {
        // Shared static value that is null until setPermissionState is first called.
        return permissionState;
    }

    public static boolean isNotObbType(int askPermissionType) {
        return (askPermissionType != PermissionManager.ASK_PERMISSION_TYPE_OBB);
    }

    public static boolean isPermissionSupported(Context context) {
        return true;
    }

    public static boolean isPermissionPrompted(Context context) {
        return false;
    }
}
