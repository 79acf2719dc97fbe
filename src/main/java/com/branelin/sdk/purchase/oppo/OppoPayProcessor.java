/*
 * Runs a single purchase. onActivityCreate keeps the hosting activity and fetches payment
 * parameters for the purchase. A successful fetch builds a PayInfo and opens GameCenterSDK's pay
 * page, and every outcome reports to the caller's PayCallback and then closes the page. A fetch
 * failure reports 101 with the fetch error, a pay failure reports 102 with no error, and a pay
 * success reports status 106; the activity field is set before the fetch starts, so startPay can
 * use it.
 */
package com.branelin.sdk.purchase.oppo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.PaymentParamsFetcher;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.PayHandler;
import com.branelin.sdk.purchase.func.PayLauncher;
import com.branelin.sdk.purchase.func.PurchaseManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class OppoPayProcessor implements PayHandler {

    private Activity activity;
    private BranelinPayInfo payInfo;
    private PageCloser callback;
    private PayLauncher.PayCallback payCallback;

    /**
     * payCallback is copied into this instance, so the host clearing its static field in close
     * does not change what this processor reports to.
     */
    OppoPayProcessor(BranelinPayInfo payInfo,PageCloser callback,PayLauncher.PayCallback payCallback) {
        this.payInfo = payInfo;
        this.callback = callback;
        this.payCallback = payCallback;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        onPaymentParamsFetch();
    }

    @Override
    public void onPaymentParamsFetch() {
        PaymentParamsFetcher paymentParamsFetcher = new PaymentParamsFetcher("OPPO");
        paymentParamsFetcher.fetchPaymentParams(new PaymentParamsFetcher.PaymentParamsCallback() {

            @Override
            public void onSuccess(BranelinSDKPaymentParams params) {
                // The cast assumes the fetcher built for this channel name returns
                // OppoPaymentParams; any other subtype throws ClassCastException.
                startPay((OppoPaymentParams) params);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                // The callback may be null, so every report is guarded, and the page is closed
                // whether or not anyone was told.
                if (payCallback != null) {
                    payCallback.onError(101, error);
                }
                callback.close();
            }

        },payInfo.getGameOrderID(),payInfo.getCurrency(),payInfo.getPrice(),payInfo.getPayChannel(),payInfo.getExtraInfo());
    }

    private void startPay(OppoPaymentParams params) {
        // The order id comes from the fetched parameters and the amount from the caller's price
        // through Integer.valueOf; the second argument is left null.
        PayInfo payInfo=new PayInfo(params.getPaymentId(),
                null,Integer.valueOf(OppoPayProcessor.this.payInfo.getPrice()));
        Log.e("LManager",OppoPayProcessor.this.payInfo.getItemID());
        // The shown name is looked up by item id in PurchaseManager rather than taken from the pay
        // info.
        payInfo.setProductName(PurchaseManager.getInstance().getItemDisplayName(OppoPayProcessor.this.payInfo.getItemID()));
        payInfo.setProductDesc("game item");
        // 设置回调地址
        payInfo.setCallbackUrl(params.getCallbackUrl());
        // 调用pay方法，拉起计费页面
        Log.e("LManager",params.toString());
        // Both the success and the failure callbacks report first and then close the page.
        GameCenterSDK.getInstance().doPay(activity, payInfo, new ApiCallback() {
            // 购买成功时回调
            @Override
            public void onSuccess(String s) {
                Log.e("LManager","oppo购买成功："+s);
                if (payCallback != null) {
                    payCallback.onStatus(106);
                }
                callback.close();
            }

            // 购买失败时回调
            @Override
            public void onFailure(String s, int i) {
                Log.e("LManager","OPPO购买失败："+s+"  "+i);
                if (payCallback != null) {
                    payCallback.onError(102, null);
                }
                callback.close();
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        //E Do nothing
    }

    @Override
    public void onActivityResume(Activity activity) {
        //E Do nothing
    }

    @Override
    public void onActivityPause(Activity activity) {
        //E Do nothing
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        //E Do nothing
    }



}
