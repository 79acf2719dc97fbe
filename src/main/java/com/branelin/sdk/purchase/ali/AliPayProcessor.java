/*
 * Drives one Alipay payment and rechecks receipts that earlier payments left unvalidated.
 * onActivityCreate first retries any saved receipt, and in init mode that is all it does.
 * Otherwise it fetches payment params, runs PayTask.payV2 on a background thread and posts the
 * result to handler, which validates a successful trade with the server. A receipt that fails
 * validation is saved in preferences as the trade number, a space and the payment id, so the next
 * create retries it. Results reach the caller as channelCallback codes, and the paths end by
 * calling the PageCloser.
 */
package com.branelin.sdk.purchase.ali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.ThreadUtil;
import com.base.util.io.PreferencesUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.PaymentParamsFetcher;
import com.branelin.sdk.commond.task.ValidateAliPayReceiptTask;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.PayHandler;
import com.branelin.sdk.purchase.func.PayLauncher;
import com.branelin.sdk.purchase.func.PurchaseManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.branelin.sdk.purchase.wechat.WeChatPayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayProcessor implements PayHandler {
    /**
     * Preference key of the saved Alipay receipt; its value is written only by validateReceipt's
     * failure branch and removed on success.
     */
    public static final String ALI_PAY_VALIDATE_KEY = "ali_pay_validate_key";
    private static final int PAY_RESULT_MESSAGE = 1;
    private Activity activity;
    private PayLauncher.PayCallback channelCallback;
    private BranelinPayInfo payInfo;
    private boolean isFromInit;
    /**
     * Set from the fetched params before payment starts, and passed with the trade number when the
     * handler validates a success.
     */
    private String paymentId;
    private PageCloser lifecycleCallback;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PAY_RESULT_MESSAGE) {
                final Map<String, String> resultMap = (Map<String, String>) msg.obj;
                // A null result skips reporting but still falls through to close below.
                if (resultMap != null) {
                    String result = resultMap.get("result");
                    String resultStatus = resultMap.get("resultStatus");
                    BranelinSDKEvents.logSDKInfo("AliPayPurchaseFinished", new HashMap() {
                        {
                            put("sdkOrderID", payInfo.getSdkOrderId());
                            put("payResult", resultMap.toString());
                        }
                    }, new BranelinSDKModuleInfo("sdk", "purchase"));
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject response = (JSONObject) jsonObject.get("alipay_trade_app_pay_response");
                            String tradeNo = response.getString("trade_no");
                            LogUtil.d("支付宝订单号：" + tradeNo);
                            // Uses the paymentId field set in onPaymentParamsFetch; validation
                            // runs asynchronously, and the page is closed below without waiting
                            // for it.
                            validateReceipt(tradeNo, paymentId);
                        } catch (JSONException e) {
                            LogUtil.e(e);
                        }
                        LogUtil.d("支付宝支付结束");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        //支付宝支付取消，直接关闭
                        channelCallback.onError(105, BranelinSDKError.newBuilder(2).setMessage("User cancel ali pay").setDomain("SDKErrorDomainSDKClient").build());
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        LogUtil.e("支付宝支付失败：" + resultStatus + "  " + resultStatus);
                        // Any status other than the two handled above, including a missing one,
                        // reports 102 with no error object.
                        channelCallback.onError(102, null);
                    }
                }
                // Runs for every PAY_RESULT_MESSAGE, whatever the outcome.
                lifecycleCallback.close();
            }
        }
    };

    AliPayProcessor(BranelinPayInfo payInfo, PayHandler.PageCloser lifecycleCallback, boolean isFromInit, PayLauncher.PayCallback channelCallback) {
        this.payInfo = payInfo;
        this.lifecycleCallback = lifecycleCallback;
        this.isFromInit = isFromInit;
        this.channelCallback = channelCallback;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle bundle) {
        this.activity = activity;
        String aliPayValidation = PreferencesUtil.getString(activity, ALI_PAY_VALIDATE_KEY);
        String weChatValidation = PreferencesUtil.getString(activity, "we_chat_pay_validate_key");
        // Init mode only rechecks a stored Alipay receipt and closes when there is none; it never
        // fetches params or starts a payment.
        if (isFromInit) {
            if (!StringUtil.isBlank(aliPayValidation)) {
                // The stored value has the form tradeNo, space, paymentId, as written in
                // validateReceipt's failure branch; for example "T1 P1" splits into T1 and P1.
                String[] validation = aliPayValidation.split(" ");
                LogUtil.d("初始化，校验先前的支付宝票据——tradeNo:" + validation[0] + " paymentId:" + validation[1]);
                validateReceipt(validation[0], validation[1]);
            } else {
                LogUtil.d("AliNativePayment---无票据退出");
                lifecycleCallback.close();
            }
        } else {
            // Before paying, an unvalidated Alipay receipt takes priority; a WeChat receipt is
            // rechecked only when no Alipay one is stored.
            if (!StringUtil.isBlank(aliPayValidation)) {
                String[] validation = aliPayValidation.split(" ");
                LogUtil.d("支付中，校验先前的支付宝票据——tradeNo:" + validation[0] + " paymentId:" + validation[1]);
                validateReceipt(validation[0], validation[1]);
            } else if (!StringUtil.isBlank(weChatValidation)) {
                //此时还未支付，仅校验微信票据
                LogUtil.d("支付中，校验先前的微信票据——" + " paymentId:" + weChatValidation);
                // Started with null payInfo and the init flag set. Status 104 resets polling; the
                // Alipay params are fetched below. Error 103 closes this page.
                WeChatPayActivity.start(activity, null, true, new PayLauncher.PayCallback() {
                    @Override
                    public void onStatus(int status) {
                        if (status == 104) {
                            LogUtil.d("校验先前的微信票据，SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                            // 当校验票据成功后，重置间隔时间为1s，且重新加长。
                            PurchaseManager.getInstance().resetPolling();
                        }
                    }

                    @Override
                    public void onError(int errorCode, BranelinSDKError error) {
                        if (errorCode == 103) {
                            lifecycleCallback.close();
                        }
                    }
                });
            }
            // Runs after either recheck starts, without waiting for it, so a new payment proceeds
            // alongside the old receipt's validation.
            onPaymentParamsFetch();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onPaymentParamsFetch() {
        // On success the payment id is stored before payV2 starts; on failure 101 is reported and
        // the page closes. payInfo must be non-null here, since its fields form the request.
        new PaymentParamsFetcher().fetchPaymentParams(new PaymentParamsFetcher.PaymentParamsCallback() {
            @Override
            public void onSuccess(BranelinSDKPaymentParams branelinSDKPaymentParams) {
                paymentId = branelinSDKPaymentParams.getPaymentId();
                startAlipayPay(branelinSDKPaymentParams.getOrderInfo());
                BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap() {
                    {
                        put("sdkOrderID", payInfo.getSdkOrderId());
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));
            }

            @Override
            public void onFail(BranelinSDKError error) {
                channelCallback.onError(101, error);
                BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap() {
                    {
                        put("sdkOrderID", payInfo.getSdkOrderId());
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                lifecycleCallback.close();
            }
        }, payInfo.getSdkOrderId(), payInfo.getPaymentMethod(), payInfo.getPaymentType(), payInfo.getCpOrderId(), payInfo.getExtraParams());
    }

    /**
     * Success removes the saved receipt and reports 104, closing the page only in init mode
     * because the payment flow closes it itself. Failure reports 103, saves the receipt for the
     * next create and closes.
     */
    private void validateReceipt(final String tradeNo, final String paymentId) {
        LogUtil.d("开始验证" + tradeNo + "  " + paymentId);
        new ValidateAliPayReceiptTask().validateReceipt(new ValidateAliPayReceiptTask.AliPayCallback() {
            @Override
            public void onSuccess() {
                // activity must already be set by onActivityCreate, as both branches use it for
                // preferences.
                PreferencesUtil.removeKey(activity, ALI_PAY_VALIDATE_KEY);
                BranelinSDKEvents.logSDKInfo("SDK_validateAliPayReceiptSuccess", new HashMap() {
                    {
                        // payInfo is null when started through AliPayChannel.startLoading, hence
                        // the empty-string fallback.
                        put("itemID", payInfo != null ? payInfo.getItemId() : "");
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.d("回调onValidateAliPayReceiptSuccess");
                channelCallback.onStatus(104);
                if (isFromInit) {
                    lifecycleCallback.close();
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_validateAliPayReceiptFail", new HashMap() {
                    {
                        put("itemID", payInfo != null ? payInfo.getItemId() : "");
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("验证失败：" + error.toString());
                channelCallback.onError(103, error);
                // Overwrites any earlier saved receipt, so only the last failed trade is kept for
                // retry.
                PreferencesUtil.putString(activity, ALI_PAY_VALIDATE_KEY, tradeNo + " " + paymentId);
                lifecycleCallback.close();
            }
        }, tradeNo, paymentId);
    }

    private void startAlipayPay(final String orderInfo) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("发起支付宝支付");
                // PayTask needs the Activity and blocks until the Alipay flow returns, which is
                // why this runs off the main thread.
                PayTask alipay = new PayTask(activity);
                // 调用支付接口
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // The result map is handed to handler rather than used here, so reporting and
                // close happen on the handler's thread.
                Message msg = new Message();
                msg.what = PAY_RESULT_MESSAGE;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }
}
