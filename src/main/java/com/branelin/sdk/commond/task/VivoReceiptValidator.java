/*
 * Posts a payment receipt, keyed by order number, to the pay server for validation and reports the
 * result to a VivoReceiptListener. validate stores the listener and calls postReceipt. postReceipt
 * builds a timestamped JSON body, passes it through WebUtil.encryptSHA256 and enqueues the request
 * with a VivoReceiptCallback. The callback and VivoRetryRunnable reach back into listener,
 * retryCount and postReceipt, and a 1022 reply makes postReceipt run again with the same ids.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.StringUtil;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKError;

import api.VivoPayResultService;
import app.loghost.HostManager;
import network.ApiErrorInfo;
import net.NetworkClient;

import org.json.JSONObject;

public class VivoReceiptValidator {

    /**
     * Must be set before postReceipt runs: with no listener, buildRequestBody returns null and
     * nothing is sent or reported.
     */
    VivoReceiptListener listener;

    /**
     * Counts 1022 reposts made through this instance; VivoReceiptCallback reads and increments it.
     */
    int retryCount;

    final void postReceipt(final String paymentId, final String orderNumber) {
        String requestBody = buildRequestBody(paymentId, orderNumber);
        // A null body means the listener was absent or building failed; any failure was already
        // reported in buildRequestBody, so returning here avoids a second report.
        if (StringUtil.isBlank(requestBody)) {
            return;
        }

        NetworkClient.getInstance().enqueue(HostManager.createPayClient().
                create(VivoPayResultService.class).requestWithParam(HeaderManager.getInstance().getHeadersMap(), requestBody),
                new VivoReceiptCallback(this, paymentId, orderNumber), 2);
    }

    public void validate(VivoReceiptListener listener, String paymentId, String orderNumber) {
        this.listener = listener;

        postReceipt(paymentId, orderNumber);
    }

    private String buildRequestBody(String paymentId, String orderNumber) {
        String requestBody = null;
        if (listener != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("order_number", orderNumber);
                jsonObject.put("payment_id", paymentId);
                // Whole seconds, not milliseconds: 5999 ms becomes 5.
                jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
                // Runs after all three fields are put and before toString, so whatever it changes
                // in the object is part of the body sent.
                WebUtil.encryptSHA256(jsonObject);
                requestBody = jsonObject.toString();
                if (TextUtils.isEmpty(requestBody)) {
                    listener.onFail(BranelinSDKError.newBuilder(10045)
                            .message("validateVivoPayReceiptNetworkError")
                            .exception(new Exception("requestBody is null"))
                            .domain("SDKErrorDomainSDKClient").build());
                }
            } catch (Exception e) {
                // Build failures are reported as client-domain 10045, and requestBody stays null,
                // so postReceipt sends nothing.
                listener.onFail(BranelinSDKError.newBuilder(10045)
                        .message("validateVivoPayReceiptNetworkError")
                        .exception(e)
                        .domain("SDKErrorDomainSDKClient").build());
            }
        }
        return requestBody;
    }

    // The server answers 1022 when the receipt should be validated again
    final boolean shouldRetry(ApiErrorInfo error) {
        // Missing error info never triggers a retry.
        if (null == error)
            return false;
            
        return error.getCode() == 1022;
    }

    public interface VivoReceiptListener {

        void onSuccess();

        void onFail(BranelinSDKError error);
    }
}
