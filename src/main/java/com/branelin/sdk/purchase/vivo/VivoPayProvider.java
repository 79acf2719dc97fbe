/*
 * Entry point for this channel: a lazily built singleton that launches VivoPayActivity for
 * purchases and, in startLoading, builds an init-mode VivoPayProcessor without pay info.
 */
package com.branelin.sdk.purchase.vivo;

import android.app.Activity;
import android.content.Context;

import com.branelin.sdk.purchase.func.PayHandler;
import com.branelin.sdk.purchase.func.PayLauncher;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class VivoPayProvider extends PayLauncher {


    private VivoPayProcessor processor;
    /**
     * Read by VivoPayProcessor.startPay as the payer uid; empty until something assigns it.
     */
    public static String uid = "";

    @Override
    public void startLoading(final Context context, PayCallback callback) {
        processor = new VivoPayProcessor(null, new PayHandler.PageCloser() {
            @Override
            public void close() {
                // The cast requires startLoading to receive an Activity context.
                processor.onActivityDestroy((Activity)context);


            }
        }, true,callback);
    }

    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean isFromInit, PayCallback callback) {
        // Always passes false, so the activity runs a purchase whatever isFromInit the caller
        // gives.
        VivoPayActivity.start(context, payInfo, false, callback);

    }


    public static class InstanceHolder {
        static VivoPayProvider INSTANCE = new VivoPayProvider();
    }

    private VivoPayProvider() {

    }

    public static VivoPayProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }


}
