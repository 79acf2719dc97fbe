/*
 * Singleton launcher for H5 payments that opens ChnH5PayActivity. The holder class creates the
 * single instance when getInstance first touches it.
 */
package com.branelin.sdk.purchase.chn_h5;

import android.content.Context;

import com.branelin.sdk.purchase.func.PayLauncher;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class ChnH5PayLauncher extends PayLauncher {
    private ChnH5PayLauncher() {
    }

    public static ChnH5PayLauncher getInstance() {
        return ChnH5PayLauncher.InstanceHolder.INSTANCE;
    }

    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean isFromInit, PayCallback callback) {
        // The isFromInit argument is not forwarded; the activity always receives false.
        ChnH5PayActivity.start(context, payInfo, false, callback);
    }

    @Override
    public void startLoading(Context context, PayCallback callback) {

    }

    public static class InstanceHolder {
        static ChnH5PayLauncher INSTANCE = new ChnH5PayLauncher();
    }
}
