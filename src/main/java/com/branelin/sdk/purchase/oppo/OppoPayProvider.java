/*
 * Entry point for this channel: a lazily built singleton whose startPay launches OppoPayActivity
 * and whose startLoading does nothing.
 */
package com.branelin.sdk.purchase.oppo;

import android.content.Context;

import com.branelin.sdk.purchase.func.PayLauncher;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class OppoPayProvider extends PayLauncher {


    @Override
    public void startLoading(Context context, PayCallback callback) {

    }

    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean isFromInit, PayCallback callback) {
        OppoPayActivity.start(context,payInfo,callback);
    }

    /**
     * The instance is created when this holder is first initialised, which happens on the first
     * getInstance call.
     */
    public static class InstanceHolder {
        static OppoPayProvider INSTANCE = new OppoPayProvider();
    }

    private OppoPayProvider() {

    }

    public static OppoPayProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }


}
