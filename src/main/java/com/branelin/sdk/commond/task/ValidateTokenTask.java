/*
 * Checks a token with the server. The request's token is sent through TokenVerifyService with the
 * shared headers, and the reply decides how the task ends. When the HTTP status and the body's
 * error info both report success, the task finishes with response.rawBody() as its String result.
 * A body error fails with 10014 and the server's code and message, an unsuccessful HTTP status
 * with 10013, and a failure reported by the network client with 10012. The enqueue call passes 1,
 * and the callback asks for a 5-second retry delay and does nothing on retry.
 */
package com.branelin.sdk.commond.task;

import com.base.network.HeaderManager;
import com.branelin.core.info.BranelinSDKError;

import api.TokenVerifyService;
import app.loghost.HostManager;
import httpcall.NetworkCall;
import http.NetworkResponse;
import net.ApiResponse;
import net.NetworkClient;
import auth.TokenStartInfo;

public class ValidateTokenTask extends CommandTask<TokenStartInfo, String> {

    @Override
    protected boolean handleError(TokenStartInfo startInfo, BranelinSDKError error) {
        // Returns false, so this task takes over no error and the uninitialized-app error still
        // fails the completer.
        return false;
    }

    @Override
    protected void executeWhenInitialized(TokenStartInfo startInfo, final TaskCompleter completer) {
        NetworkClient.getInstance().enqueue(HostManager.createBaseClient().
                create(TokenVerifyService.class).requestWithParam(HeaderManager.getInstance().getHeadersMap(), startInfo.getToken()),
                new NetworkClient.NetworkCallback<ApiResponse>() {
            @Override
            public long getRetryDelay(int retryTimes) {
                // 5000 ms regardless of the attempt index.
                return 5 * 1000;
            }

            @Override
            public void onRetry(NetworkCall<ApiResponse> networkCall, Throwable throwable, int retryTimes) {

            }

            @Override
            public void onResponse(NetworkCall<ApiResponse> networkCall, NetworkResponse<ApiResponse> response) {
                if (response.isSuccessful()) {
                    // The HTTP status alone is not enough; the body's error info must also report
                    // success before the task finishes.
                    if (NetworkClient.isSuccess(response.body().getErrorInfo())) {
                        if (null != completer) {
                            // The String result is the raw response body, not a value taken from
                            // the parsed ApiResponse.
                            completer.finish(response.rawBody());
                        }
                    } else {
                        if (null != completer) {
                            // The server's own code and message go into the domain fields so
                            // callers can tell rejection reasons apart.
                            completer.fail(BranelinSDKError.newBuilder(10014)
                                    .message("validateTokenNetworkError")
                                    .domainCode(response.body().getErrorInfo().getCode())
                                    .domainMessage(response.body().getErrorInfo().getMessage())
                                    .domain("SDKErrorDomainSDKServer").build());
                        }
                    }
                } else {
                    if (null != completer) {
                        // domainCode is the HTTP status here, and domainMessage is empty when no
                        // body was parsed.
                        completer.fail(BranelinSDKError.newBuilder(10013)
                                .message("validateTokenNetworkError")
                                .domainCode(response.code())
                                .domainMessage(response.body() == null ? "" : response.body().toString())
                                .domain("SDKErrorDomainSDKServer").build());
                    }
                }
            }

            @Override
            public void onFailure(NetworkCall<ApiResponse> networkCall, Throwable throwable) {
                // The stack trace is printed and the throwable is also attached to the 10012
                // error.
                throwable.printStackTrace();
                if (null != completer) {
                    completer.fail(BranelinSDKError.newBuilder(10012)
                            .message("validateTokenNetworkError")
                            .exception(throwable)
                            .domain("SDKErrorDomainSDKServer").build());
                }
            }
        } , 1);
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
