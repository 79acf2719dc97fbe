/*
 * Runs one WeChat payment for a host Activity: it first rechecks any receipt saved in preferences,
 * then fetches order parameters from the server, builds a PayReq and hands it to the WeChat
 * client. Results come back through WeChatPayManager's callback slot, which this object claims on
 * create. A successful payment is followed by server-side receipt validation. A receipt that fails
 * validation is saved as "paymentId transactionId" under WE_CHAT_PAY_VALIDATE_KEY and removed once
 * a later validation succeeds. Outcomes reach the PayCallback as int codes, and most paths end by
 * asking the PageCloser to close.
 */
package com.branelin.sdk.purchase.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.io.PreferencesUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.PaymentParamsFetcher;
import com.branelin.sdk.commond.task.WeChatReceiptValidator;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.ali.AliPayActivity;
import com.branelin.sdk.purchase.func.PayHandler;
import com.branelin.sdk.purchase.func.PayLauncher;
import com.branelin.sdk.purchase.func.PurchaseManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 微信支付逻辑
 */
public class WeChatNativePayment implements PayHandler, WeChatPayManager.WeChatPayCallback {

    /**
     * Preferences key for the last unconfirmed WeChat receipt; the value is paymentId and
     * transactionId joined by one space, which onActivityCreate splits apart again.
     */
    public static final String WE_CHAT_PAY_VALIDATE_KEY = "we_chat_pay_validate_key";

    private Activity activity;

    /**
     * Set on pause, which happens while the WeChat client is in front; the next resume uses it to
     * close the page.
     */
    private boolean isMin = false;

    /**
     * Taken from the fetched payment params and used for validation once WeChat reports success;
     * null until the fetch succeeds.
     */
    private String paymentId;

    /**
     * Holds the prepay id from the fetched params, which is sent as the receipt's transaction id.
     */
    private String transactionId;

    /**
     * True for the startup check, where only a saved receipt is validated and no new payment is
     * fetched; false for a normal purchase.
     */
    private boolean isFromInit;

    /**
     * May be null when created by WeChatPayManager.startLoading, which is why the validation
     * callbacks guard it.
     */
    private BranelinPayInfo info;

    private PayHandler.PageCloser uiAction;

    private PayLauncher.PayCallback listener;

    WeChatNativePayment(BranelinPayInfo info, PageCloser uiAction, boolean isFromInit, PayLauncher.PayCallback listener) {
        this.info = info;
        this.uiAction = uiAction;
        this.isFromInit = isFromInit;
        this.listener = listener;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // Claims the shared result slot; a later instance replaces this one, so only the newest
        // payment receives WeChat results.
        WeChatPayManager.getInstance().weChatPayCallback = this;
        this.activity = activity;
        String weChatReceipt = PreferencesUtil.getString(this.activity, WE_CHAT_PAY_VALIDATE_KEY);
        // Key written by the Alipay flow, read here in the same two-part, space-separated format.
        String aliPayReceipt = PreferencesUtil.getString(this.activity, "ali_pay_validate_key");
        if (isFromInit) {
            // 如果本地有微信支付信息，先于当前拉取的信息校验交易
            if (!StringUtil.isBlank(weChatReceipt)) {
                String[] weChatKeys = weChatReceipt.split(" ");
                LogUtil.d("初始化，校验先前的微信票据—— paymentId:" + weChatReceipt);
                // On success, validation closes the page itself when isFromInit is set; on failure
                // it always closes it.
                validateAliPayReceipt(weChatKeys[0], weChatKeys[1]);
            } else {
                LogUtil.d("WeChatNativePayment---无票据退出");
                // Nothing is pending at startup, so the page closes without contacting the server.
                uiAction.close();
            }
        } else {
            // 如果本地有微信支付信息，先于当前拉取的信息校验交易
            if(!StringUtil.isBlank(weChatReceipt)){
                String[] weChatKeys = weChatReceipt.split(" ");
                LogUtil.d("支付中，校验先前的微信票据—— paymentId:" + weChatReceipt);
                validateAliPayReceipt(weChatKeys[0], weChatKeys[1]);
            }else if(!StringUtil.isBlank(aliPayReceipt)){
                String[] aliKeys = aliPayReceipt.split(" ");
                LogUtil.d("支付中，校验先前的支付宝票据——tradeNo:" + aliKeys[0] + " paymentId:" + aliKeys[1]);
                // Opens the Alipay page in validation mode with no pay info; status 104 means that
                // receipt was accepted and resets purchase polling, while error 103 closes this
                // page.
                AliPayActivity.start(activity, null, true, new PayLauncher.PayCallback() {
                    @Override
                    public void onStatus(int code) {
                        if(code == 104){
                            LogUtil.d("校验先前的支付宝票据，SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                            PurchaseManager.getInstance().resetPolling();
                        }
                    }

                    @Override
                    public void onError(int code, BranelinSDKError error) {
                        if(code == 103){
                            uiAction.close();
                        }

                    }
                });

            }
            // A new purchase is fetched in every non-startup case, whether or not a saved receipt
            // was found.
            onPaymentParamsFetch();
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
        isMin = true;
    }

    @Override
    public void onActivityResume(Activity activity) {
        // A pause followed by a resume means the user came back from the WeChat client or
        // elsewhere, so the page closes. The first resume after create does nothing because isMin
        // starts false.
        if (isMin) {
            isMin = false;
            uiAction.close();
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPaymentParamsFetch() {
        // On success the ids are kept for the later receipt check and the WeChat client is
        // launched; on failure code 101 is reported and the page closes.
        new PaymentParamsFetcher().fetchPaymentParams(new PaymentParamsFetcher.PaymentParamsCallback() {
            @Override
            public void onSuccess(BranelinSDKPaymentParams branelinSDKPaymentParams) {
                LogUtil.d("微信——拉取支付参数成功，发起支付");
                paymentId = branelinSDKPaymentParams.getPaymentId();
                transactionId = branelinSDKPaymentParams.getPrepay_id();
                buyInventory(branelinSDKPaymentParams);
                BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap<String, Object>() {
                    {
                        put("sdkOrderID", info.getSdkOrderId());
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));
            }

            @Override
            public void onFail(BranelinSDKError SDKError) {
                listener.onError(101, SDKError);
                BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap<String, Object>() {
                    {
                        put("sdkOrderID", info.getSdkOrderId());
                    }
                }, SDKError, new BranelinSDKModuleInfo("sdk", "purchase"));
                uiAction.close();
            }
        }, info.getSdkOrderId(), info.getPrice(), info.getCurrency(), info.getPayChannel(), info.getExtra());
    }

    /***
     * 调起微信支付
     * @param branelinSDKPaymentParams 支付参数
     */
    private void buyInventory(BranelinSDKPaymentParams branelinSDKPaymentParams) {
        LogUtil.d(branelinSDKPaymentParams.toString());
        // 正常调起支付
        PayReq req = new PayReq();
        req.appId = branelinSDKPaymentParams.getAppid();   //微信开放平台应用APPID
        // Stored statically so that registerApp below and the shared manager use the same app id
        // as the request.
        WeChatPayManager.APP_ID = branelinSDKPaymentParams.getAppid();
        req.partnerId = branelinSDKPaymentParams.getPartnerid();
        req.prepayId = branelinSDKPaymentParams.getPrepay_id();                            //微信返回的支付交易会话ID
        req.nonceStr = branelinSDKPaymentParams.getNoncestr();
        req.timeStamp = branelinSDKPaymentParams.getTimestamp();
        req.packageValue = branelinSDKPaymentParams.getPackAge();
        req.sign = branelinSDKPaymentParams.getSign();                         //签名
        LogUtil.d("正常调起微信支付");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null, false);
        // A registration failure is reported as code 100 with SDK error 10043 and ends the flow
        // before any request is sent.
        if (!api.registerApp(WeChatPayManager.APP_ID)) {
            listener.onError(100, BranelinSDKError.newBuilder(10043)
                    .setMessage("WeChatPayInitError")
                    .setCause(new Exception("register app return false"))
                    .setDomain("SDKErrorDomainSDKClient")
                    .build());
            uiAction.close();
            return;
        }
        // sendReq returns false when the request could not be handed to the WeChat client; this is
        // reported as 100 with error 10044.
        boolean a = api.sendReq(req);
        LogUtil.d("sendReq:" + a);
        if (!a) {
            LogUtil.e("客户端启动失败，不支持微信支付");
            listener.onError(100, BranelinSDKError.newBuilder(10044)
                    .setMessage("WeChatClientLaunchError")
                    .setCause(new Exception("sendReq return false"))
                    .setDomain("SDKErrorDomainSDKClient")
                    .build());
            uiAction.close();
        }
    }

    @Override
    public void onWeChatPaySuccess() {
        LogUtil.d("微信支付成功，开始检验票据");

        // 向服务器验证
        validateAliPayReceipt(paymentId, transactionId);
        // The page closes without waiting for the server; its answer reaches the listener later as
        // 104 or 103.
        uiAction.close();
    }

    @Override
    public void onWeChatPayFailure(String errorMsg) {
        LogUtil.e(errorMsg);
        // Failure is reported as 102 with no error object; the WeChat message is only logged.
        listener.onError(102, null);
        uiAction.close();
    }

    @Override
    public void onWeChatPayCancel() {
        // Cancellation uses code 105 with SDK error 2, and the event is logged with no error
        // attached.
        listener.onError(105, BranelinSDKError.newBuilder(2)
                .setMessage("User cancel WeChat pay")
                .setDomain("SDKErrorDomainSDKClient")
                .build());
        BranelinSDKEvents.logSDKError("WeChatPayUserCancel", new HashMap<String, Object>() {
            {
                put("sdkOrderID", info.getSdkOrderId());
            }
        }, null, new BranelinSDKModuleInfo("sdk", "purchase"));
        uiAction.close();
    }

    /**
     * 向服务器验证微信票据
     */
    private void validateAliPayReceipt(String paymentId, String transactionId) {
        LogUtil.d("开始验证" + paymentId + "  " + transactionId);
        new WeChatReceiptValidator().validate(new WeChatReceiptValidator.WeChatReceiptListener() {

            @Override
            public void onSuccess() {
                // A confirmed receipt is dropped so the next startup check finds nothing.
                PreferencesUtil.removeKey(activity, WE_CHAT_PAY_VALIDATE_KEY);
                BranelinSDKEvents.logSDKInfo("SDK_validateWeChatPayReceiptSuccess", new HashMap<String, Object>() {
                    {
                        put("itemID", info == null ? "" : info.getItemId());
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.d("回调onValidateWeChatPayReceiptSuccess");
                listener.onStatus(104);
                // Only the startup flow closes the page here; in a purchase, other paths close it.
                if (isFromInit) {
                    uiAction.close();
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_validateWeChatPayReceiptFail", new HashMap<String, Object>() {
                    {
                        put("itemID", info == null ? "" : info.getItemId());
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("验证失败：" + error.toString());
                listener.onError(103, error);
                // The pair is saved so that the next startup or purchase retries it; saving again
                // overwrites the earlier pair under the same key.
                PreferencesUtil.putString(activity, WE_CHAT_PAY_VALIDATE_KEY, paymentId + " " + transactionId);
                uiAction.close();
            }
        }, paymentId, transactionId);
    }
}
