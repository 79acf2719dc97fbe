/*
 * Handles the server's answer to one receipt post made by OppoReceiptValidator and reports the
 * outcome to the validator's listener. A successful HTTP reply whose error info reports success
 * calls onSuccess. A body code of 1022 schedules a repost on the main thread through
 * OppoRetryRunnable, counted in the validator's shared retryCount. Any other body code and
 * exhausted retries give 10014, an unsuccessful HTTP status gives 10013, and a failure reported by
 * the client gives 10012. The callback keeps paymentId and transactionId so a retry reposts the
 * same receipt.
 */
package com.branelin.sdk.commond.task;

import android.os.Handler;
import android.os.Looper;

import com.base.util.LogUtil;
import com.branelin.core.info.BranelinSDKError;

import httpcall.NetworkCall;
import http.NetworkResponse;
import net.ApiResponse;
import net.NetworkClient;

class OppoReceiptCallback implements NetworkClient.NetworkCallback<ApiResponse> {

    /**
     * Shared with the retry runnable; listener and retryCount are read from it at each response
     * rather than held here.
     */
    final OppoReceiptValidator validator;

    final String paymentId;

    final String transactionId;

    OppoReceiptCallback(OppoReceiptValidator validator, String paymentId, String transactionId) {
        this.validator = validator;
        this.paymentId = paymentId;
        this.transactionId = transactionId;
    }

    @Override
    public void onResponse(NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> response) {
        if (response.isSuccessful()) {
            // Even with a successful HTTP status, the body's error info decides whether the
            // receipt passed.
            if (NetworkClient.isSuccess(response.body().getErrorInfo())) {
                if (null != validator.listener) {
                    validator.listener.onSuccess();
                }
            } else {
                // Only a body code of 1022 leads to a retry; null error info never does.
                if (validator.shouldRetry(response.body().getErrorInfo())) {
                    LogUtil.e("SDK验证票据返回1022，重试");
                    // At most two retries, 15 seconds apart
                    if (validator.retryCount < 2) {
                        validator.retryCount++;
                        // A Handler on the main looper means the repost, including
                        // buildRequestBody, runs on the main thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new OppoRetryRunnable(this), 15 * 1000);
                    } else {
                        if (null != validator.listener) {
                            validator.listener.onFail(BranelinSDKError.newBuilder(10014)
                                    .message("validateOppoPayReceiptNetworkError")
                                    .domainCode(response.code())
                                    .domainMessage(response.body() == null ? "" : response.body().toString())
                                    .domain("SDKErrorDomainSDKServer").build());
                        }
                    }
                } else {
                    if (null != validator.listener) {
                        validator.listener.onFail(BranelinSDKError.newBuilder(10014)
                                .message("validateOppoPayReceiptNetworkError")
                                .domainCode(response.body().getErrorInfo().getCode())
                                .domainMessage(response.body().getErrorInfo().getMessage())
                                .domain("SDKErrorDomainSDKServer").build());
                    }
                }
            }
        } else {
            // When the HTTP reply is not successful, 10013 carries the status code and the body
            // text, or an empty string when no body was parsed.
            if (null != validator.listener) {
                validator.listener.onFail(BranelinSDKError.newBuilder(10013)
                        .message("validateOppoPayReceiptNetworkError")
                        .domainCode(response.code())
                        .domainMessage(response.body() == null ? "" : response.body().toString())
                        .domain("SDKErrorDomainSDKServer").build());
            }
        }
    }

    @Override
    public void onFailure(NetworkCall<ApiResponse> call, Throwable throwable) {
        // Failures reported here become 10012 with the throwable attached; they never touch
        // retryCount.
        throwable.printStackTrace();
        if (null != validator.listener) {
            validator.listener.onFail(BranelinSDKError.newBuilder(10012)
                    .message("validateOppoPayReceiptNetworkError")
                    .exception(throwable)
                    .domain("SDKErrorDomainSDKServer").build());
        }
    }

    @Override
    public long getRetryDelay(int i) {
        // 15000 ms for every attempt index. This value goes to NetworkClient and is separate from
        // the 1022 reposts above, which use their own Handler delay.
        return 15 * 1000;
    }

    @Override
    public void onRetry(NetworkCall<ApiResponse> call, Throwable error, int retryTimes) {
        LogUtil.e("验证票据网络问题");
    }

}
