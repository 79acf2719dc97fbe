package com.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class MarketUtil {

    /**
     * Opens the store page of pkg in the store app marketPkg. When that app is not installed,
     * anyApp lets any app that handles the link open it. Returns 0 when a page was opened, -1 else.
     */
    public static int gotoMarket(Context context, String pkg, String marketPkg, boolean anyApp) {
        if (context == null || StringUtil.isBlank(pkg)) {
            return -1;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (!StringUtil.isBlank(marketPkg)) {
                if (PackageUtil.getPackageInfo(context, marketPkg) != null) {
                    intent.setPackage(marketPkg);
                } else if (!anyApp) {
                    return -1;
                }
            }
            context.startActivity(intent);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
