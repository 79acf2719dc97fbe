/*
 * Resets a password by email code: it builds a signed JSON body, posts it with the current headers
 * to the account host's EmailPasswordResetService, and turns the reply into the task result. Body
 * build problems fail with 10059, transport failures with 10012, unsuccessful HTTP responses with
 * 10013, and server-side error info with 10014. Success finishes with the string success.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.StringUtil;
import com.base.util.WebUtil;
import com.base.util.encrypt.MD5Util;
import com.branelin.core.info.BranelinSDKError;

import org.json.JSONObject;

import api.EmailPasswordResetService;
import app.loghost.HostManager;
import auth.EmailAuthRequest;
import httpcall.NetworkCall;
import http.NetworkResponse;
import net.ApiResponse;
import net.NetworkClient;
import task.AbstractTask;

public class ModifyPasswordWithEmailTask extends AuthTask<EmailAuthRequest, String> {
    @Override
    protected boolean handleError(EmailAuthRequest startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void executeWhenInitialized(EmailAuthRequest startInfo, final AbstractTask<EmailAuthRequest, String>.TaskCompleter callback) {
        // Only email, password and code are read from the request; no context is needed.
        requestModifyPassword(startInfo.getEmail(), startInfo.getPassword(), startInfo.getCode(), callback);
    }

    @Override
    public String getTaskName() {
        return null;
    }

    /**
     * Returns the serialized body, or null when callback is null or building threw. After a throw
     * or an empty result the callback has already been failed with 10059.
     */
    private String buildRequestBody(String email, String password, String code,
                                    final AbstractTask<EmailAuthRequest, String>.TaskCompleter callback) {
        String requestBody = null;
        try {
            if (null != callback) {
                JSONObject body = new JSONObject();
                body.put("email", email);
                String new_password = MD5Util.getMD5String("$" + email + "$" + password);
                body.put("new_password", new_password);
                body.put("code", code);
                // The timestamp is in seconds, not milliseconds: 1700000000123 ms becomes
                // 1700000000.
                body.put("timestamp", System.currentTimeMillis() / 1000);
                // Called after every field is put, so it sees the complete body.
                WebUtil.encryptSHA256(body);
                requestBody = body.toString();
                if (TextUtils.isEmpty(requestBody)) {
                    callback.fail(BranelinSDKError.newBuilder(10059)
                            .tag("modifyPasswordWithEmailNetworkError")
                            .cause(new Exception("requestBody is null"))
                            .domain("SDKErrorDomainSDKClient")
                            .build());
                }
            }
        } catch (Exception e) {
            // An exception can only arise inside the null check above, so callback is non-null
            // here.
            callback.fail(BranelinSDKError.newBuilder(10059)
                    .tag("modifyPasswordWithEmailNetworkError")
                    .cause(e)
                    .domain("SDKErrorDomainSDKClient")
                    .build());
        }
        return requestBody;
    }

    private void requestModifyPassword(String email, String password, String code,
                                         final AbstractTask<EmailAuthRequest, String>.TaskCompleter callback) {
        String requestBody = buildRequestBody(email, password, code, callback);
        // A blank body means the callback was already failed, or there was no callback, so no
        // request is sent.
        if (StringUtil.isBlank(requestBody)) {
            return;
        }

        NetworkCall<ApiResponse> modifyApi = HostManager
                .createAccountClient()
                .create(EmailPasswordResetService.class)
                .requestWithParam(HeaderManager.getInstance().getHeadersMap(),requestBody);

        NetworkClient.getInstance().enqueue(modifyApi, new NetworkClient.NetworkCallback<ApiResponse>() {

            @Override
            public void onResponse(NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> response) {
                if (response.isSuccessful()) {
                    // A successful HTTP response can still carry a server error; only error info
                    // accepted by NetworkClient.isSuccess finishes the task.
                    if (NetworkClient.isSuccess(response.getBody().getErrorInfo())) {
                        if (null != callback) {
                            callback.finish("success");
                        }

                    } else {
                        if (null != callback) {
                            // The server's own error code and message are carried into error
                            // 10014.
                            callback.fail(BranelinSDKError.newBuilder(10014)
                                    .tag("modifyPasswordWithEmailNetworkError")
                                    .code(response.getBody().getErrorInfo().getCode())
                                    .msg(response.getBody().getErrorInfo().getMessage())
                                    .domain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }

                } else {
                    if (null != callback) {
                        // An HTTP-level failure reports the status code, with the body's text or
                        // an empty message when there is no body.
                        callback.fail(BranelinSDKError.newBuilder(10013)
                                .tag("modifyPasswordWithEmailNetworkError")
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
                if (null != callback) {
                    // Network failures keep the throwable as the cause of error 10012.
                    callback.fail(BranelinSDKError.newBuilder(10012)
                            .tag("modifyPasswordWithEmailNetworkError")
                            .cause(t)
                            .domain("SDKErrorDomainSDKServer")
                                    .build());
                }
            }

            @Override
            public long getRetryDelay(int retryNum) {
                // Every retry waits a fixed 5000 ms, whatever the retry number.
                return 5 * 1000;
            }

            @Override
            public void onRetry(NetworkCall<ApiResponse> call, Throwable error, int retryNum) {
            }
        }, 1);
    }
}
