/*
 * Validates an Alipay receipt with the pay host's AliPayResultService. validateReceipt stores the
 * listener and sends the first request, and ValidateResponseCallback handles each reply, calling
 * requestValidation again while the server answers 1022 and retryCount allows. listener and
 * retryCount are the state shared with that callback.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.StringUtil;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKError;

import org.json.JSONObject;

import api.AliPayResultService;
import app.loghost.HostManager;
import httpcall.NetworkCall;
import network.ApiErrorInfo;
import net.ApiResponse;
import net.NetworkClient;

public class ValidateAliPayReceiptTask {
    /**
     * Set by validateReceipt; while it is null, buildRequestBody returns null and nothing is sent.
     */
    AliPayCallback listener;
    /**
     * Counts the 1022 retries already scheduled; ValidateResponseCallback increments it and stops
     * at 2. validateReceipt does not reset it.
     */
    int retryCount;

     /**
      * Each call, including retries, builds a new body with a fresh timestamp and enqueues it with
      * a new callback.
      */
     final void requestValidation(final String tradeNo, final String paymentId) {

        String requestBody = buildRequestBody(tradeNo, paymentId);
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        NetworkCall<ApiResponse> validateApi = HostManager
                .createPayClient()
                .create(AliPayResultService.class)
                .requestWithParam(HeaderManager.getInstance().getHeadersMap(),requestBody);

        // Each request gets its own callback holding the trade number and payment id, which the
        // retry runnable resends.
        NetworkClient.getInstance().enqueue(validateApi, new ValidateResponseCallback(this, tradeNo, paymentId),
                2);

    }

    public void validateReceipt(AliPayCallback listener, String tradeNo, String paymentId) {
        this.listener = listener;
        requestValidation(tradeNo, paymentId);
    }

    private String buildRequestBody(String tradeNo, String paymentId) {
        String requestBody = null;
        try {
            if (null != listener) {
                JSONObject body = new JSONObject();
                body.put("trade_no", tradeNo);
                body.put("payment_id", paymentId);
                body.put("timestamp", System.currentTimeMillis() / 1000);

                WebUtil.encryptSHA256(body);

                requestBody = body.toString();
                if (TextUtils.isEmpty(requestBody)) {
                    listener.onFail(BranelinSDKError.newBuilder(10046)
                            .tag("validateAliPayReceiptNetworkError")
                            .cause(new Exception("requestBody is null"))
                            .domain("SDKErrorDomainSDKClient")
                            .build());
                }
            }
        } catch (Exception e) {
            // Only reachable inside the listener check, so listener is non-null here.
            listener.onFail(BranelinSDKError.newBuilder(10046)
                    .tag("validateAliPayReceiptNetworkError")
                    .cause(e)
                    .domain("SDKErrorDomainSDKClient")
                    .build());
        }
        return requestBody;
    }

     /**
      * Only error code 1022 counts as retryable; null error info does not.
      */
     final boolean isRetryableResponse(ApiErrorInfo errorInfo) {
        if (errorInfo == null) {
            return false;
        }

        if (errorInfo.getCode() == 1022) {
            return true;
        }

        return false;
    }

    public interface AliPayCallback {
        public void onSuccess();

        public void onFail(BranelinSDKError error);
    }
}
