/*
 * Handles replies to one Google Play receipt validation request and reports them to the task's
 * listener. A server reply with code 1022 is retried by posting a GooglePayRetryRunnable to the
 * main thread after 2 s, at most twice per task because retryCount is shared. Other outcomes end
 * in onSuccess or in onFail with 10012, 10013 or 10014.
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

class ValidateGoogleResponseCallback implements NetworkClient.NetworkCallback<ApiResponse> {

    /**
     * The task supplies the listener, the retry count and requestValidation; the two strings are
     * kept so a retry resends the same purchase.
     */
    final ValidateGooglePayReceiptTask task;
    final String purchaseData;
    final String dataSignature;

    ValidateGoogleResponseCallback(ValidateGooglePayReceiptTask task, String purchaseData, String dataSignature) {
        this.task = task;
        this.purchaseData = purchaseData;
        this.dataSignature = dataSignature;
    }

    @Override
    public void onRetry(NetworkCall<ApiResponse> call, Throwable error, int retryNum) {
        LogUtil.e("验证票据网络问题-gg");
        error.printStackTrace();
    }

    @Override
    public long getRetryDelay(int retryNum) {
        // A fixed 2000 ms for every NetworkClient retry.
        LogUtil.i("startAccessServer--onRetryDelay");
        return 2 * 1000;
    }

    @Override
    public void onResponse(NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> response) {  LogUtil.i("startAccessServer--onResponse");
        if (response.isSuccessful()) {
            LogUtil.i("startAccessServer--response-success");
            // HTTP success alone is not enough; the body's error info must also pass
            // NetworkClient.isSuccess.
            if (NetworkClient.isSuccess(response.getBody().getErrorInfo())) {
                LogUtil.i("startAccessServer--response-isSucceedState:" + response.getBody().getErrorInfo());
                if (task.listener != null) {
                    task.listener.onSuccess();
                }
            } else {
                if (task.isRetryableResponse(response.getBody().getErrorInfo())) {
                    LogUtil.i("startAccessServer--response-notSucceedState");
                    LogUtil.e("SDK验证票据返回1022，重试");
                    // Trace: retryCount starts at 0. The first 1022 raises it to 1 and retries,
                    // the second raises it to 2 and retries, and the third sees 2 and fails, so
                    // three requests in all.
                    if (task.retryCount >= 2) {
                        if (task.listener != null) {
                            // When retries run out, the failure reports the HTTP status code and
                            // body text, not the server's 1022 code.
                            task.listener.onFail(BranelinSDKError.newBuilder(10014)
                                    .tag("validateGooglePayReceiptNetworkError")
                                    .code(response.getStatusCode())
                                    .msg(response.getBody() == null ? "" : response.getBody().toString())
                                    .domain("SDKErrorDomainSDKServer")
                                    .build());

                        }

                    } else {
                        task.retryCount++;
                        // The retry is posted to the main looper after 2000 ms instead of running
                        // inline, and calls requestValidation again with a new body and callback.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.postDelayed(new GooglePayRetryRunnable(this), 2 * 1000);

                    }

                } else {
                    LogUtil.i("startAccessServer--response-not SucceedState:" + response.getBody().getErrorInfo());
                    if (task.listener != null) {
                        // Non-retryable server errors carry the server's code and message.
                        task.listener.onFail(BranelinSDKError.newBuilder(10014)
                                .tag("validateGooglePayReceiptNetworkError")
                                .code(response.getBody().getErrorInfo().getCode())
                                .msg(response.getBody().getErrorInfo().getMessage())
                                .domain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

        } else {
            LogUtil.i("startAccessServer--response-fail");
            if (task.listener != null) {
                // An unsuccessful HTTP response maps to 10013 with the status code and body text.
                task.listener.onFail(BranelinSDKError.newBuilder(10013)
                        .tag("validateGooglePayReceiptNetworkError")
                        .code(response.getStatusCode())
                        .msg(response.getBody() == null ? "" : response.getBody().toString())
                        .domain("SDKErrorDomainSDKServer")
                        .build());
            }
        }

    }

    @Override
    public void onFailure(NetworkCall<ApiResponse> call, Throwable t) {
        LogUtil.i("startAccessServer--onFailure");
        t.printStackTrace();

        if (task.listener != null) {
            // A transport failure maps to 10012 with the throwable as cause.
            task.listener.onFail(BranelinSDKError.newBuilder(10012)
                    .tag("validateGooglePayReceiptNetworkError")
                    .cause(t)
                    .domain("SDKErrorDomainSDKServer")
                    .build());
        }

    }

}
