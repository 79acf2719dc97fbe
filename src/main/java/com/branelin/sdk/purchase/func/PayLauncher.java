/*
 * Base type for a payment channel launcher, and the type codes reported through PayCallback.
 * onStatus carries progress codes such as TYPE_OF_H5_FINISH, and onError pairs a code with a
 * BranelinSDKError.
 */
package com.branelin.sdk.purchase.func;

import android.content.Context;

import com.branelin.core.info.BranelinSDKError;

public abstract class PayLauncher {
    /**
     * 第三方Api初始化失败
     */
    public static final int TYPE_OF_THIRD_PARTY_API_INIT_FAIL = 100;
    /**
     * 拉取支付参数失败
     */
    public static final int TYPE_OF_GET_PAYMENT_PARAMS_FAIL = 101;
    /**
     * 唤起支付失败或者超时
     */
    public static final int TYPE_OF_PAY_LAUNCH_FAIL_OR_OVERTIME = 102;
    /**
     * 验证支付凭证失败
     */
    public static final int TYPE_OF_VALIDATE_RECEIPT_FAIL = 103;
    /**
     * 验证支付凭证成功
     */
    public static final int TYPE_OF_VALIDATE_RECEIPT_SUC = 104;
    /**
     * 用户取消支付
     */
    public static final int TYPE_OF_USER_CANCEL = 105;
    /**
     * 消耗已购买商品失败
     */
    public static final int TYPE_OF_CONSUMING_PURCHASED = 106;
    /**
     * H5支付启动完毕回调
     */
    public static final int TYPE_OF_H5_FINISH = 107;

    /**
     * Reported by the H5 handler when the page fails to load or the WeChat or Alipay app cannot be
     * started.
     */
    public static final int TYPE_OF_H5_LOAD_FAIL = 108;

    /**
     * Implementations may ignore isFromInit; the H5 launcher always passes false on.
     */
    public abstract void startPay(Context context, BranelinPayInfo payInfo, boolean isFromInit, PayCallback callback);

    /**
     * Meant to show a loading state; the H5 launcher leaves it empty.
     */
    public abstract void startLoading(Context context, PayCallback callback);

    public interface PayCallback {
        void onStatus(int type);

        void onError(int type, BranelinSDKError error);
    }
}
