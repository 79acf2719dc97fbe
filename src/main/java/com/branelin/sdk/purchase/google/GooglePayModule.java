/*
 * Entry point for Google Play payments as a single PayLauncher. startLoading runs a processor in
 * init mode directly on the caller's activity to validate and consume leftover purchases without
 * opening a screen. startPay and startSubscriptions instead open GooglePayActivity. The processor
 * reports inventory errors with ERROR_CODE.
 */
package com.branelin.sdk.purchase.google;

import android.app.Activity;
import android.content.Context;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.func.PayHandler;
import com.branelin.sdk.purchase.func.PayLauncher;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class GooglePayModule extends PayLauncher {

    public static final int ERROR_CODE = 107;
    private GooglePayProcessor processor;

    /**
     * The private constructor and SingletonHolder make getInstance return one instance, created
     * when the holder class is first used.
     */
    private GooglePayModule() {

    }

    @Override
    public void startLoading(Context context, PayCallback callback) {
        // Init mode: payInfo is null, isInApp and isFromInit are true, and closing only cancels
        // the timer and disposes the helper, leaving the caller's activity open.
        processor = new GooglePayProcessor(null, true, new PayHandler.PageCloser() {
            @Override
            public void close() {
                // Casts the caller's Context, so startLoading expects an Activity.
                processor.onActivityDestroy((Activity) context);
            }
        },true,callback);
        // A null Bundle is passed; onActivityCreate starts billing setup, and the inventory query
        // follows from that.
        processor.onActivityCreate((Activity) context,null);
    }

    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean isInApp, PayCallback callback) {
        GooglePayActivity.launchPayment(context, payInfo, isInApp,
                false, callback);
    }

    public static GooglePayModule getInstance() {
        return GooglePayModule.SingletonHolder.instance;
    }

    public void startSubscriptions(Context context, PaymentCallback callback) {
        GooglePayActivity.startSubscriptions(context, callback);
    }

    public interface PaymentCallback {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }

    public static class SingletonHolder {
        static GooglePayModule instance = new GooglePayModule();
    }
}
