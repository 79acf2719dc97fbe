/*
 * Checks an ID card number and real name with the server after InitGatedTask's SDK init. The
 * request body is a JSON object holding both values and a timestamp in seconds, passed through
 * WebUtil.encryptSHA256. It is posted with the shared headers through the service built by
 * HostManager.createAddictionPreventClient. The completer finishes with the server's status
 * message, or fails with 10062 when the body cannot be built, 10012 on a transport failure, 10013
 * on an HTTP error and 10014 on a non-success status.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.StringUtil;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKError;

import org.json.JSONObject;

import api.DeprecatedIdCardIdentifyService;
import app.loghost.HostManager;
import httpcall.NetworkCall;
import http.NetworkResponse;
import net.ApiResponse;
import net.NetworkClient;
import request.IdCardRequest;
import task.AbstractTask;

/**
 * 验证实名认证
 */
@Deprecated
public class IdCardVerifyTask extends InitGatedTask<IdCardRequest, String> {

    @Override
    protected void executeAfterInit(final IdCardRequest startInfo, final AbstractTask<IdCardRequest, String>.TaskCompleter completer) {


        String requestBody = null;
        // buildRequestBody reports its own failures through the completer, so a blank body returns
        // here with no request sent and no second failure. With a null completer it returns null
        // and nothing happens.
        requestBody = buildRequestBody(startInfo.getIdCardNum(), startInfo.getRealName(), completer);
        if (StringUtil.isBlank(requestBody)) {
            return;
        }

        NetworkClient.getInstance().enqueue(HostManager.createAddictionPreventClient().create(DeprecatedIdCardIdentifyService.class)
                .requestWithParam(HeaderManager.getInstance().getHeadersMap(), requestBody),
                new NetworkClient.NetworkCallback<ApiResponse>() {
                    @Override
                    public long getRetryDelay(int failTime) {
                        // Retries wait a fixed 5000 ms, whatever failTime is.
                        return 5 * 1000;
                    }

                    @Override
                    public void onRetry(NetworkCall<ApiResponse> call, Throwable t, int failTime) {
                        // 重试时不做处理
                    }

                    @Override
                    public void onResponse(NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> response) {

                        if (response.isSuccessful()) {

                            // A successful HTTP response still fails unless
                            // NetworkClient.isSuccess accepts the body's status; the status
                            // message becomes the result.
                            if (NetworkClient.isSuccess(response.body().getStatus())) {

                                if (null != completer) {
                                    completer.finish(response.body().getStatus().getMessage());
                                }
                            } else {

                                if (null != completer) {
                                    // 10014 keeps the server's own status code and message as the
                                    // domain code and domain message.
                                    completer.fail(BranelinSDKError.newBuilder(10014)
                                            .setErrorMessage("verifyIdCardNetworkError")
                                            .setDomainCode(response.body().getStatus().getCode())
                                            .setDomainMessage(response.body().getStatus().getMessage())
                                            .setDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                            }
                        } else {

                            if (null != completer) {
                                // 10013 uses the HTTP status code as the domain code, and the body
                                // text, or an empty string when the body is null, as the domain
                                // message.
                                completer.fail(BranelinSDKError.newBuilder(10013)
                                        .setErrorMessage("verifyIdCardNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                        .setDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(NetworkCall<ApiResponse> call, Throwable t) {
                        t.printStackTrace();


                        if (null != completer) {
                            // 10012 carries the Throwable as its exception.
                            completer.fail(BranelinSDKError.newBuilder(10012)
                                    .setErrorMessage("verifyIdCardNetworkError")
                                    .setException(t)
                                    .setDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }

                }, 1);

    }

    @Override
    protected boolean handleError(IdCardRequest startInfo, BranelinSDKError error) {
        // Returning false makes InitCheckRunnable fail the task with 10022 on any init error.
        return false;
    }

    private String buildRequestBody(String idCardNum, String realName, AbstractTask<IdCardRequest, String>.TaskCompleter completer) {
        String requestBody = null;
        try {
            // With a null completer nothing is built and null is returned.
            if (null != completer) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("id_card_num", idCardNum);
                jsonObj.put("real_name", realName);
                // The timestamp is in seconds, not milliseconds: 12,345 ms gives 12.
                jsonObj.put("timestamp", System.currentTimeMillis() / 1000);
                WebUtil.encryptSHA256(jsonObj);

                requestBody = jsonObj.toString();
                if (TextUtils.isEmpty(requestBody)) {
                    completer.fail(BranelinSDKError.newBuilder(10062)
                            .setErrorMessage("verifyIdCardNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            }

        } catch (Exception ex) {

            // A JSON or encryption exception fails the task with 10062 and returns requestBody,
            // which is null when the throw came before serialization.
            if (null != completer) {
                completer.fail(BranelinSDKError.newBuilder(10062)
                        .setErrorMessage("verifyIdCardNetworkError")
                        .setException(ex)
                        .setDomain("SDKErrorDomainSDKClient")
                        .build());
            }
            return requestBody;
        }
        return requestBody;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
