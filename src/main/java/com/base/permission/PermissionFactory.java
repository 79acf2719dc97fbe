/*
 * Builds BasePermissionMutual objects that pair a permission strategy with an ask type and a
 * permission list. The strategy is runtime or legacy, and the wrapper is force or non-force. The
 * first create and doCreate derive both from PermissionHelper checks, createLoopMutual fixes the
 * runtime strategy, and the five-argument create takes both as explicit flags.
 */
package com.base.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.base.IPublic;
import com.base.permission.bridging.mutual.BasePermissionMutual;
import com.base.permission.bridging.mutual.ForcePermissionMutual;
import com.base.permission.bridging.mutual.NonForcePermissionMutual;
import com.base.permission.inteface.PermissionPolicy;

import permissionrequest.LegacyPermissionStrategy;
import permissionrequest.PermissionStrategy;
import permissionrequest.RuntimePermissionStrategy;

public class PermissionFactory implements IPublic {
    public static BasePermissionMutual create(Context context, int askType, String[] permissions) {

        // reset the stored flag of each requested permission
        for (String p : permissions) {
            PermissionHelper.setPermissionAsked(context, p, false);
        }

        // isPermissionPrompted returns false in PermissionHelper, so this path yields
        // LegacyPermissionStrategy.
        boolean isPrompted = PermissionHelper.isPermissionPrompted(context);
        PermissionStrategy strategy = isPrompted ? new RuntimePermissionStrategy() : new LegacyPermissionStrategy();
        return doCreate(strategy, context, askType, permissions);
    }

    public static BasePermissionMutual createLoopMutual(Context context, int askType, String[] permissions) {
        PermissionStrategy strategy = new RuntimePermissionStrategy();
        return doCreate(strategy, context, askType, permissions);
    }

    public static BasePermissionMutual doCreate(PermissionPolicy strategy, Context context, int askType, String[] permissions) {

        // isPermissionSupported returns true in PermissionHelper, so doCreate produces
        // ForcePermissionMutual.
        boolean isForcePermission = PermissionHelper.isPermissionSupported(context);

        return isForcePermission ?
                new ForcePermissionMutual(strategy, askType, permissions) :
                new NonForcePermissionMutual(strategy, askType, permissions);
    }

    /**
     * Returns the permissions the app declares, or null when the package lookup fails and the
     * error is logged, so callers must handle null.
     */
    public static String[] readPermissionFromManifest(Context context) {
        PackageInfo packageInfo;
        String[] permissionArray = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            permissionArray = packageInfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("LManager", e.getMessage());
        }
        return permissionArray;
    }

    /**
     * Unlike the other create, this one skips PermissionHelper's checks. Like it, it first clears
     * each permission's stored asked flag, so an earlier denial no longer counts for
     * shouldShowRationale.
     */
    public static BasePermissionMutual create(Context context, boolean runtime, boolean force, int askType, String[] permissions) {

        // reset the stored flag of each requested permission
        for (String p : permissions) {
            PermissionHelper.setPermissionAsked(context, p, false);
        }

        PermissionStrategy strategy = runtime ? new RuntimePermissionStrategy() : new LegacyPermissionStrategy();
        return force ?
                new ForcePermissionMutual(strategy, askType, permissions) :
                new NonForcePermissionMutual(strategy, askType, permissions);
    }
}
