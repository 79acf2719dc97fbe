/*
 * Singleton entry point for WeChat pay: startPay opens WeChatPayActivity, while startLoading runs
 * a receipt check directly on the caller's Activity. It also holds the shared callback slot and
 * app id that WeChatNativePayment fills in.
 */
package com.branelin.sdk.purchase.wechat;

import android.app.Activity;
import android.content.Context;

import com.base.IPublic;
import com.branelin.sdk.purchase.func.PayHandler;
import com.branelin.sdk.purchase.func.PayLauncher;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class WeChatPayManager extends PayLauncher {

    /**
     * The holder class delays creation until getInstance first runs, and the JVM initializes it
     * only once.
     */
    public static class InstanceHolder {

        static WeChatPayManager instance = new WeChatPayManager();
    }

    public static WeChatPayManager getInstance() {
        return InstanceHolder.instance;
    }

    public interface WeChatPayCallback extends IPublic {

        void onWeChatPaySuccess();

        void onWeChatPayFailure(String errorMsg);

        void onWeChatPayCancel();

    }

    /**
     * Set by WeChatNativePayment.onActivityCreate; it holds only the most recently created
     * payment.
     */
    public WeChatPayCallback weChatPayCallback;

    private WeChatNativePayment nativePayment;

    public static String APP_ID = "";

    private WeChatPayManager() {
    }

    @Override
    public void startPay(Context context, BranelinPayInfo payinfo, boolean fromInit, PayCallback listener) {
        WeChatPayActivity.start(context,payinfo, false,listener);
    }

    @Override
    public void startLoading(final Context context, final PayCallback listener) {
        // The context must be an Activity. With null pay info and isFromInit true, only a saved
        // WeChat receipt is validated, and closing goes to the handler instead of finishing a
        // page.
        nativePayment = new WeChatNativePayment(null, new PayHandler.PageCloser() {
            @Override
            public void close() {
                nativePayment.onActivityDestroy((Activity) context);
            }
        }, true, listener);
        nativePayment.onActivityCreate((Activity) context, null);
    }

}
