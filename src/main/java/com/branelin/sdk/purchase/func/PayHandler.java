/*
 * Contract a payment screen uses to forward its lifecycle events to the payment logic, plus the
 * fetch step and a PageCloser through which that logic ends the screen.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface PayHandler {
    /**
     * activity主要逻辑回调
     */
    void onActivityCreate(Activity activity, Bundle savedInstanceState);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onActivityResume(Activity activity);
    void onActivityDestroy(Activity activity);
    void onActivityPause(Activity activity);
    /**
     * 拉取支付参数
     */
    void onPaymentParamsFetch();

    /**
     * 关闭界面回调
     */
    public interface PageCloser {
        /**
         * Implemented by the hosting activity; handlers call it on failure or completion.
         */
        void close();
    }
}
