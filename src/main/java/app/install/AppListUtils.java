/*
 * Lists the apps the user installed as AppInfo entries (label, version code, package), and builds
 * a ready-shown loading spinner dialog.
 */
package app.install;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import app.info.AppInfo;

public class AppListUtils {

    /**
     * The apps the user installed (system apps left out).
     */
    public static List<AppInfo> getInstalledApps(Context context) {
        List<AppInfo> apps = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        // Flag 0 asks for basic package info only, which is enough for the label, version code and
        // name.
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            // Packages with no application info, or flagged as system apps, are skipped.
            if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            // The label is loaded through the PackageManager and turned into a plain String.
            apps.add(new AppInfo(String.valueOf(app.loadLabel(pm)), info.versionCode, info.packageName));
        }
        return apps;
    }

    /**
     * A shown, non-cancelable progress dialog.
     */
    public static Dialog buildLoadingDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the spinner visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The dialog is already shown and cannot be canceled by the user, so the caller must
        // dismiss it.
        dialog.show();
        return dialog;
    }
}
