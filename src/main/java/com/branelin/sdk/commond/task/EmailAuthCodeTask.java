/*
 * Requests that an email authentication code be sent to the address in an EmailAuthRequest.
 * executeAfterInit passes the email to requestEmailAuthCode, which first has buildEmailRequestBody
 * produce a JSON body. It stops quietly when that body is blank, because the builder has already
 * reported any failure. The body is then posted with the shared header map through the account
 * client, and the response callback resolves the completer: the parsed result on success, or a
 * BranelinSDKError whose code separates a business refusal (10014), an unsuccessful HTTP response
 * (10013) and a transport failure (10012).
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.StringUtil;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKError;

import org.json.JSONObject;

import api.EmailAuthCodeSendService;
import app.loghost.HostManager;
import httpcall.NetworkCall;
import http.NetworkResponse;
import auth.EmailAuthRequest;
import net.ApiResponse;
import net.NetworkClient;

public class EmailAuthCodeTask extends InitGatedTask<EmailAuthRequest, String> {
    @Override
    protected void executeAfterInit(EmailAuthRequest inputValue, TaskCompleter completer) {
        requestEmailAuthCode(inputValue.getEmail(), completer);
    }

    // 仅在有回调时构建请求体，否则返回 null 不发起请求
    private String buildEmailRequestBody(String email, TaskCompleter completer) {
        String requestBody = null;
        if (completer != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("email", email);
                // The timestamp is in whole seconds: integer division drops the milliseconds, so
                // 12,345 ms becomes 12.
                jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
                // Runs after both fields are in the object and before toString, so the serialized
                // body reflects the object as this call leaves it.
                WebUtil.encryptSHA256(jsonObject);
                requestBody = jsonObject.toString();
                // An empty body is reported here as error 10059, and the blank check in
                // requestEmailAuthCode then stops the send.
                if (TextUtils.isEmpty(requestBody)) {
                    completer.fail(BranelinSDKError.newBuilder(10059)
                            .setMessage("fetchEmailAuthCodeNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            } catch (Exception e) {
                // An exception from put or encryptSHA256 comes before requestBody is assigned, so
                // it stays null and the caller sends nothing after this failure.
                completer.fail(BranelinSDKError.newBuilder(10059)
                        .setMessage("fetchEmailAuthCodeNetworkError")
                        .setException(e)
                        .setDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }
        return requestBody;
    }

    private void requestEmailAuthCode(String email,  final TaskCompleter completer) {
        String body = buildEmailRequestBody(email, completer);
        // Covers both the null returned when there is no completer and a body the builder already
        // failed on, so no request goes out and the completer is not called a second time.
        if (StringUtil.isBlank(body)) {
            return;
        }
        NetworkCall<ApiResponse> networkCall = HostManager.createAccountClient().create(EmailAuthCodeSendService.class)
                .requestWithParam(HeaderManager.getInstance().getHeadersMap(), body);
        NetworkClient.getInstance().execute(networkCall, new NetworkClient.NetworkCallback<ApiResponse>() {
            @Override
            public void onResponse(NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> response) {
                if (response.isSuccessful()) {
                    // HTTP success is not enough: the business result carried in the body must
                    // also pass NetworkClient.isBusinessSuccess before the parsed result is
                    // delivered.
                    if (NetworkClient.isBusinessSuccess(response.getApiResponse().getBusinessResult())) {
                        if (completer != null) {
                            completer.finish(response.getParsedResult());
                        }
                    } else {
                        if (completer != null) {
                            completer.fail(BranelinSDKError.newBuilder(10014)
                                    .setMessage("fetchEmailAuthCodeNetworkError")
                                    .setDomainCode(response.getApiResponse().getBusinessResult().getCode())
                                    .setDomainMessage(response.getApiResponse().getBusinessResult().getMessage())
                                    .setDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (completer != null) {
                        completer.fail(BranelinSDKError.newBuilder(10013)
                                .setMessage("fetchEmailAuthCodeNetworkError")
                                .setDomainCode(response.getErrorMessage())
                                .setDomainMessage(response.getApiResponse() == null ? "" : response.getApiResponse().toString())
                                .setDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

            @Override
            public void onFailure(NetworkCall<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                if (completer != null) {
                    completer.fail(BranelinSDKError.newBuilder(10012)
                            .setMessage("fetchEmailAuthCodeNetworkError")
                            .setException(t)
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public long getTimeoutMillis(int attempt) {
                // Every attempt number gets the same 5000 ms timeout.
                return 5 * 1000;
            }

            @Override
            public void onRetry(NetworkCall<ApiResponse> call, Throwable t, int retry) {
                // ignore
            }
        },1);
    }

    @Override
    protected boolean handleError(EmailAuthRequest inputValue, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
