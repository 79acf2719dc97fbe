/*
 * Sends an invite code to the account host's InviteCodeUploadService and finishes with the
 * inviter's game account id read from the reply's data. The body holds the code and a timestamp in
 * seconds, and is passed to WebUtil.encryptSHA256 before sending. A body that cannot be built
 * fails with 10061; transport, HTTP and server outcomes map to 10012, 10013 and 10014.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.StringUtil;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKError;

import org.json.JSONObject;

import api.InviteCodeUploadService;
import app.loghost.HostManager;
import command.InviteCodeRequest;
import httpcall.NetworkCall;
import http.NetworkResponse;
import net.ApiResponse;
import net.NetworkClient;
import task.AbstractTask;

public class UploadInviteCodeTask extends AuthTask<InviteCodeRequest, String> {
      @Override
    public String getTaskName() {
            return null;
    }

    @Override
    protected boolean handleError(InviteCodeRequest startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void executeWhenInitialized(InviteCodeRequest startInfo, final AbstractTask<InviteCodeRequest, String>.TaskCompleter callback) {
        // A blank result comes only after the callback was failed, or when there is no callback;
        // either way nothing is sent.
        String requestBody = buildRequestBody(startInfo.getCode(),callback);
        if (StringUtil.isBlank(requestBody)) {
            return;
        }

        NetworkCall<ApiResponse> uploadInviteCodeApi = HostManager
                .createAccountClient()
                .create(InviteCodeUploadService.class)
                .requestWithParam(HeaderManager.getInstance().getHeadersMap(),requestBody);

        // The anonymous listener captures callback, and each outcome checks callback for null
        // before using it.
        NetworkClient.getInstance().enqueue(uploadInviteCodeApi, new NetworkClient.NetworkCallback<ApiResponse>() {

            @Override
            public void onResponse(NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> response) {
                if (response.isSuccessful()) {
                    // Only a body whose error info passes NetworkClient.isSuccess is parsed for
                    // the inviter id.
                    if (NetworkClient.isSuccess(response.getBody().getErrorInfo())) {
                        String gameInviterId;
                        try {
                            // The data field is parsed as a JSON object string. A missing
                            // invitor_game_account_id makes getString throw, which lands in the
                            // catch below.
                            JSONObject responseBody = new JSONObject(response.getBody().getData());
                            gameInviterId = responseBody.getString("invitor_game_account_id");
                            if (null != callback) {
                                callback.finish(gameInviterId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (null != callback) {
                                // Parse failures reuse code 10014, but with tag
                                // uploadInviteCodeParamsParseError and the exception as cause.
                                callback.fail(BranelinSDKError.newBuilder(10014)
                                        .tag("uploadInviteCodeParamsParseError")
                                        .cause(e)
                                        .domain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }

                    } else {
                        if (null != callback) {
                            // A server-side rejection carries the server's code and message.
                            callback.fail(BranelinSDKError.newBuilder(10014)
                                    .tag("uploadInviteCodeNetworkError")
                                    .code(response.getBody().getErrorInfo().getCode())
                                    .msg(response.getBody().getErrorInfo().getMessage())
                                    .domain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }

                } else {
                    if (null != callback) {
                        // An unsuccessful HTTP response gives 10013 with the status code and the
                        // body text, or an empty message when there is no body.
                        callback.fail(BranelinSDKError.newBuilder(10013)
                                .tag("uploadInviteCodeNetworkError")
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
                    // A transport failure gives 10012 with the throwable as cause.
                    callback.fail(BranelinSDKError.newBuilder(10012)
                            .tag("uploadInviteCodeNetworkError")
                            .cause(t)
                            .domain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public long getRetryDelay(int retryNum) {
                // Retries wait a flat 5000 ms regardless of retryNum.
                return 5 * 1000;
            }

            @Override
            public void onRetry(NetworkCall<ApiResponse> call, Throwable error, int retryNum) {
            }
        }, 1);
    }

    /**
     * Returns null when callback is null or an exception was thrown, and otherwise the serialized
     * body. When a callback is present and the result is null or empty, that callback has already
     * been failed with 10061.
     */
    private String buildRequestBody(String inviteCode,
                                    final AbstractTask<InviteCodeRequest, String>.TaskCompleter callback) {
        String requestBody = null;
        try {
            if (null != callback) {
                JSONObject body = new JSONObject();
                body.put("code", inviteCode);
                // The timestamp is in whole seconds: 1700000000999 ms gives 1700000000.
                body.put("timestamp", System.currentTimeMillis() / 1000);
                // Called after the code and timestamp are put, so it gets the complete body.
                WebUtil.encryptSHA256(body);
                requestBody = body.toString();
                if (TextUtils.isEmpty(requestBody)) {
                    callback.fail(BranelinSDKError.newBuilder(10061)
                            .tag("uploadInviteCodeNetworkError")
                            .cause(new Exception("requestBody is null"))
                            .domain("SDKErrorDomainSDKClient")
                            .build());
                }
            }
        } catch (Exception e) {
            // Only reached from inside the callback check, so callback is non-null.
            callback.fail(BranelinSDKError.newBuilder(10061)
                    .tag("uploadInviteCodeNetworkError")
                    .cause(e)
                    .domain("SDKErrorDomainSDKClient")
                    .build());
        }
        return requestBody;
    }
}
