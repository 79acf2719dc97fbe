/*
 * Validates a Google Play purchase with the pay host's GooglePlayReceiptService. validateReceipt
 * stores the listener and sends the first request, and ValidateGoogleResponseCallback handles
 * replies, calling requestValidation again on code 1022 until retryCount reaches 2. The request
 * body and every header are written to the log before sending.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKError;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import api.GooglePlayReceiptService;
import app.loghost.HostManager;
import httpcall.NetworkCall;
import network.ApiErrorInfo;
import net.ApiResponse;
import net.NetworkClient;

public class ValidateGooglePayReceiptTask {

    /**
     * Set by validateReceipt; while it is null, buildRequestBody returns null and no request goes
     * out.
     */
    GooglePayCallback listener;
    /**
     * Incremented by ValidateGoogleResponseCallback for each scheduled 1022 retry; it is not reset
     * here.
     */
    int retryCount;

    final void requestValidation(final String purchaseData, final String dataSignature) {

        String requestBody = buildRequestBody(purchaseData, dataSignature);
        // The body is logged before the blank check, so a failed build logs null or an empty body.
        LogUtil.i("requestBody:"+requestBody);
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        // Headers are read once for logging; getHeadersMap is called again below for the request
        // itself.
        Map<String,String> headers = HeaderManager.getInstance().getHeadersMap();
        Set keySet = headers.keySet();
        for(Object key:keySet){
            LogUtil.d("key-"+key+":"+headers.get(key));
        }
        NetworkCall<ApiResponse> validateApi = HostManager
                .createPayClient()
                .create(GooglePlayReceiptService.class)
                .requestWithParam(HeaderManager.getInstance().getHeadersMap(), requestBody);

        // Each request gets a new callback carrying the purchase data and signature needed to
        // repeat the call.
        NetworkClient.getInstance().enqueue(validateApi, new ValidateGoogleResponseCallback(this, purchaseData, dataSignature),
                3);

    }


    public void validateReceipt(GooglePayCallback listener, String purchaseData, String dataSignature) {
        this.listener = listener;
        requestValidation(purchaseData, dataSignature);
    }


    /**
     * Returns null without a listener or after an exception. The listener is failed with 10033 for
     * a throw or an empty result.
     */
    private String buildRequestBody(String purchaseData, String dataSignature) {
        String requestBody = null;
        try {
            if (null != listener) {
                JSONObject body = new JSONObject();
                body.put("purchase_data", purchaseData);
                body.put("data_signature", dataSignature);
                body.put("timestamp", System.currentTimeMillis() / 1000);

                WebUtil.encryptSHA256(body);

                requestBody = body.toString();
                if (TextUtils.isEmpty(requestBody)) {
                    listener.onFail(BranelinSDKError.newBuilder(10033)
                            .tag("validateGooglePayReceiptNetworkError")
                            .cause(new Exception("requestBody is null"))
                            .domain("SDKErrorDomainSDKClient")
                            .build());
                }
            }
        } catch (Exception e) {
            // Only reachable inside the listener check, so listener is non-null.
            listener.onFail(BranelinSDKError.newBuilder(10033)
                    .tag("validateGooglePayReceiptNetworkError")
                    .cause(e)
                    .domain("SDKErrorDomainSDKClient")
                    .build());
        }
        return requestBody;
    }

    /**
     * A response is retryable only when error info is present with code 1022.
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

    public interface GooglePayCallback {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }


}
