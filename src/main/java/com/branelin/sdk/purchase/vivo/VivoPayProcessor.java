/*
 * Runs one purchase and keeps an unconfirmed receipt across sessions. A receipt whose server check
 * failed is saved in preferences under VALIDATE_KEY as order number and payment id joined by a
 * space. onActivityCreate reads it back: in init mode it rechecks it and reports, or closes at
 * once if nothing is stored. In purchase mode it rechecks the stored receipt silently, then
 * fetches payment parameters, opens VivoUnionSDK's pay page and validates the new receipt; reports
 * are 101 for fetch failure, 102 for pay failure, 103 for check failure and status 104 for check
 * success.
 */
package com.branelin.sdk.purchase.vivo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.io.PreferencesUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import app.sdkinfo.SdkInfo;
import com.branelin.sdk.commond.task.PaymentParamsFetcher;
import com.branelin.sdk.commond.task.VivoReceiptValidator;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.PayHandler;
import com.branelin.sdk.purchase.func.PayLauncher;
import com.branelin.sdk.purchase.func.PurchaseManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;

public class VivoPayProcessor implements PayHandler {


    public static final String VALIDATE_KEY = "vivo_pay_validate_key";
    /**
     * True when the processor only rechecks a saved receipt and makes no new purchase.
     */
    private boolean isFromInit;

    private Activity activity;
    private BranelinPayInfo payInfo;
    private PageCloser callback;
    private PayLauncher.PayCallback payCallback;


    public VivoPayProcessor(BranelinPayInfo payInfo, PageCloser callback, boolean isFromInit, PayLauncher.PayCallback payCallback) {
        this.payInfo = payInfo;
        this.callback = callback;
        this.isFromInit = isFromInit;
        this.payCallback = payCallback;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;

        String validateStr = PreferencesUtil.getString(activity,VALIDATE_KEY);
        if (isFromInit) {
            if (!StringUtil.isBlank(validateStr)){
                // Splitting a stored "A12 P7" on the space gives strings[0] "A12" as the order
                // number and strings[1] "P7" as the payment id, the order validateReceipt writes
                // them in.
                String[] strings = validateStr.split(" ");
                LogUtil.d("初始化，校验先前的VIVO票据——order_number:"+strings[0]+" paymentId:"+strings[1]);
                validateReceipt(strings[0],strings[1]);
            }else {
                // There is nothing to recheck, so init mode ends here without any report.
                callback.close();
            }
        }else {
            if (!StringUtil.isBlank(validateStr)){
                String[] strings = validateStr.split(" ");
                LogUtil.d("支付中，校验先前的VIVO票据——order_number:"+strings[0]+" paymentId:"+strings[1]);
                // The new purchase is started right after this call returns, and this recheck
                // reports nothing to the caller.
                validateStoredReceipt(strings[0],strings[1]);

            }
            onPaymentParamsFetch();
        }


    }

    @Override
    public void onPaymentParamsFetch() {

        PaymentParamsFetcher paymentParamsFetcher = new PaymentParamsFetcher("VIVO");
        paymentParamsFetcher.fetchPaymentParams(new PaymentParamsFetcher.PaymentParamsCallback() {

            @Override
            public void onSuccess(BranelinSDKPaymentParams params) {
                startPay((VivoPaymentParams) params);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (payCallback != null) {
                    payCallback.onError(101, error);
                }
                callback.close();
            }

        },payInfo.getGameOrderID(),payInfo.getCurrency(),payInfo.getPrice(),payInfo.getPayChannel(),payInfo.getExtraInfo());
    }


    private void startPay(final VivoPaymentParams params) {
        VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
        // The price comes from the caller's pay info; signature, transaction number and
        // description come from the fetched parameters, the app id from SdkInfo and the uid from
        // the static VivoPayProvider.uid.
        builder.setProductName(PurchaseManager.getInstance().getItemDisplayName(payInfo.getItemID()))
                .setProductDes(params.getProductDes())
                .setProductPrice(payInfo.getPrice())
                .setVivoSignature(params.getAccessKey())
                .setAppId(SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_VIVO_APPID,activity))
                .setTransNo(params.getTransNo())
                .setUid(VivoPayProvider.uid);

        Log.e("testA",params.toString()+"  "+VivoPayProvider.uid+"  "+ SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_VIVO_APPID,activity));

        VivoUnionSDK.login(activity);

        VivoUnionSDK.pay(activity,builder.build(), new VivoPayCallback() {
            @Override
            public void onVivoPayResult(String s, boolean isSuccess, String msg) {
                // On success the returned string s is checked as the order number with the fetched
                // payment id. The page closes right after, but validation can still report,
                // because this processor keeps its own callback reference.
                if (isSuccess) {
                    validateReceipt(s,params.getPaymentId());
                } else {
                    if (payCallback != null) {
                        payCallback.onError(102, null);
                    }
                }
                callback.close();
            }
        });

    }

    private void validateStoredReceipt(final String orderNumber,final String paymentId) {
        new VivoReceiptValidator().validate(new VivoReceiptValidator.VivoReceiptListener() {

            @Override
            public void onFail(BranelinSDKError error) {
                LogUtil.e("验证失败："+error.toString());
            }

            @Override
            public void onSuccess() {
                // Only removes the stored entry if it still matches this receipt, so an entry
                // saved in the meantime for another receipt is kept.
                if ((orderNumber+" "+paymentId).equals(PreferencesUtil.getString(activity,VALIDATE_KEY))) {
                    PreferencesUtil.removeKey(activity, VALIDATE_KEY);
                }
            }

        },paymentId,orderNumber);
    }

    /**
     * Checks a receipt with the server. On failure it logs an error event, reports 103, saves the
     * receipt under VALIDATE_KEY for a later recheck and closes; on success it clears the key,
     * logs an event and reports status 104.
     */
    private void validateReceipt(final String orderNumber,final String paymentId) {
        LogUtil.d("开始验证"+orderNumber+"  "+paymentId);
        VivoReceiptValidator receiptValidator = new VivoReceiptValidator();
        receiptValidator.validate(new VivoReceiptValidator.VivoReceiptListener() {

            @Override
            public void onFail(BranelinSDKError error) {

                BranelinSDKEvents.logSDKError("SDK_validateVivoPayReceiptFail", new HashMap<String, String>() {{
                    // payInfo is null when the processor was built by
                    // VivoPayProvider.startLoading, so the item id falls back to an empty string.
                    put("itemID", payInfo != null ? payInfo.getItemID() : "");
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));

                LogUtil.e("验证失败："+error.toString());
                if (payCallback != null) {
                    payCallback.onError(103, error);
                }
                PreferencesUtil.putString(activity,VALIDATE_KEY,orderNumber+" "+paymentId);
                callback.close();

            }

            @Override
            public void onSuccess() {
                // Removes whatever receipt is stored, without the match check that
                // validateStoredReceipt makes.
                PreferencesUtil.removeKey(activity, VALIDATE_KEY);

                BranelinSDKEvents.logSDKInfo("SDK_validateVivoPayReceiptSuccess", new HashMap<String, String>() {{
                    put("itemID", payInfo != null ? payInfo.getItemID() : "");
                }}, new BranelinSDKModuleInfo("sdk","purchase"));
                LogUtil.d("回调onValidateVivoPayReceiptSuccess");
                if (payCallback != null) {
                    payCallback.onStatus(104);
                }
                // Only init mode closes here; in purchase mode startPay has already closed the
                // page after the pay result.
                if (isFromInit){
                    callback.close();
                }
            }

        },paymentId,orderNumber);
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
        //E Do nothing;
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        //E Do nothing
    }

}
