/*
 * Exposes Alipay as a PayLauncher singleton. startPay opens AliPayActivity, and startLoading runs
 * an AliPayProcessor in init mode on the caller's Activity to recheck a saved receipt without a
 * page.
 */
package com.branelin.sdk.purchase.ali;

import android.app.Activity;
import android.content.Context;

import com.branelin.sdk.purchase.func.PayHandler;
import com.branelin.sdk.purchase.func.PayLauncher;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class AliPayChannel extends PayLauncher {

    private AliPayProcessor processor;

    private AliPayChannel() {
    }

    @Override
    public void startLoading(final Context context, PayCallback channelCallback) {
        // With no page to finish, close calls the processor's destroy hook; context must be an
        // Activity, or the casts throw.
        processor = new AliPayProcessor(null, new PayHandler.PageCloser() {
            @Override
            public void close() {
                processor.onActivityDestroy((Activity) context);
            }
        }, true, channelCallback);
        processor.onActivityCreate((Activity) context, null);
    }

    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean isSkuDetailQuery, PayCallback channelCallback) {
        // Passes false as the init flag, so the page fetches params and pays.
        AliPayActivity.start(context, payInfo, false, channelCallback);
    }

    public static class InstanceHolder {
        static AliPayChannel INSTANCE = new AliPayChannel();
    }

    public static AliPayChannel getInstance() {
        return InstanceHolder.INSTANCE;
    }

}
