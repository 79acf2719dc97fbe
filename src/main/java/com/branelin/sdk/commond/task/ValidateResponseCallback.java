/*
 * Handles replies to one Alipay receipt validation request for its task's listener. Code 1022
 * replies are retried by posting an AliPayRetryRunnable to the main thread after 15 s, until the
 * task's retryCount reaches 2. Success calls onSuccess, and every other outcome calls onFail with
 * 10012, 10013 or 10014.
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

class ValidateResponseCallback implements NetworkClient.NetworkCallback<ApiResponse> {
    /**
     * Kept so AliPayRetryRunnable can call requestValidation again with the same trade number and
     * payment id.
     */
    final ValidateAliPayReceiptTask task;
    final String tradeNo;
    final String paymentId;

    ValidateResponseCallback(ValidateAliPayReceiptTask task, String tradeNo, String paymentId) {
        this.task = task;
        this.tradeNo = tradeNo;
        this.paymentId = paymentId;
    }

    @Override
    public void onRetry(NetworkCall<ApiResponse> call, Throwable error, int retryNum) {
        // Only logs a message; the error itself is not recorded.
        LogUtil.e("验证票据网络问题");
    }

    @Override
    public void onResponse(NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> response) {
        if (response.isSuccessful()) {
            // A successful HTTP reply still needs its error info to pass NetworkClient.isSuccess
            // before onSuccess is called.
            if (NetworkClient.isSuccess(response.getBody().getErrorInfo())) {
                if (task.listener != null) {
                    task.listener.onSuccess();
                }

            } else {
                if (task.isRetryableResponse(response.getBody().getErrorInfo())) {
                    LogUtil.e("SDK验证票据返回1022，重试");
                    // With retryCount starting at 0, 1022 replies are retried twice, so the third
                    // 1022 fails; the count belongs to the task, not to a single request.
                    if (task.retryCount >= 2) {
                        if (task.listener != null) {
                            // This failure reports the HTTP status code and body text rather than
                            // the 1022 error info.
                            task.listener.onFail(BranelinSDKError.newBuilder(10014)
                                    .tag("validateAliPayReceiptNetworkError")
                                    .code(response.getStatusCode())
                                    .msg(response.getBody() == null ? "" : response.getBody().toString())
                                    .domain("SDKErrorDomainSDKServer")
                                    .build());
                        }

                    } else {
                        task.retryCount++;
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        // Retries wait 15000 ms on the main looper, the same delay getRetryDelay
                        // gives NetworkClient.
                        mainHandler.postDelayed(new AliPayRetryRunnable(this), 15 * 1000);
                    }

                } else {

                    if (task.listener != null) {
                        // Other server errors pass on the server's code and message.
                        task.listener.onFail(BranelinSDKError.newBuilder(10014)
                                .tag("validateAliPayReceiptNetworkError")
                                .code(response.getBody().getErrorInfo().getCode())
                                .msg(response.getBody().getErrorInfo().getMessage())
                                .domain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

        } else {
            if (task.listener != null) {
                // An unsuccessful HTTP response maps to 10013 with the status code and the body
                // text, or an empty message when there is no body.
                task.listener.onFail(BranelinSDKError.newBuilder(10013)
                        .tag("validateAliPayReceiptNetworkError")
                        .code(response.getStatusCode())
                        .msg(response.getBody() == null ? "" : response.getBody().toString())
                        .domain("SDKErrorDomainSDKServer")
                        .build());
            }

        }
    }

    @Override
    public void onFailure(NetworkCall<ApiResponse> call, Throwable t) {
        t.printStackTrace();

        if (task.listener != null) {
            // A transport failure maps to 10012 with the throwable as cause.
            task.listener.onFail(BranelinSDKError.newBuilder(10012)
                    .tag("validateAliPayReceiptNetworkError")
                    .cause(t)
                    .domain("SDKErrorDomainSDKServer")
                    .build());
        }
    }

    @Override
    public long getRetryDelay(int retryNum) {
        return 15 * 1000;
    }
}
