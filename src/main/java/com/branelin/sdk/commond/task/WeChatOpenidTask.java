/*
 * Exchanges a WeChat authorization code for openid data on the account host and gives the
 * key-value pairs of that data to a callback. fetchWeChatOpenid stores the callback in a field
 * before calling sendOpenidRequest, because buildRequestBody and the response handler read that
 * field. The request is enqueued with a count of 2, logs a message on each retry, and waits 15000
 * ms between attempts. Starting a new fetch on the same instance replaces the stored callback, so
 * an earlier request still in flight reports to the newer callback.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.JsonUtil;
import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKError;

import api.OpenIdService;
import app.loghost.HostManager;
import httpcall.NetworkCall;
import http.NetworkResponse;
import net.ApiResponse;
import net.NetworkClient;

import java.util.Map;

import org.json.JSONObject;

/**
 * Des:微信的openid相关
 */
public class WeChatOpenidTask {

    public interface WeChatOpenidCallback {
        void onOpenid(Map<String, String> openidMap);
        void onFail(BranelinSDKError error);
    }

    /**
     * This field is shared between the request builder and the asynchronous response handler. It
     * is set at the start of each fetch.
     */
    private WeChatOpenidCallback callback;

    //获取微信openid
    public void fetchWeChatOpenid(WeChatOpenidCallback callback, final String authorizationCode) {
        // This must be assigned before sending, because buildRequestBody returns null when the
        // field is null.
        this.callback = callback;
        sendOpenidRequest(authorizationCode);
    }
    private void sendOpenidRequest(final String authorizationCode){
        String requestBody = buildRequestBody(authorizationCode);

        // A null callback leaves the body null, so nothing is sent. With a callback, any build
        // error has already been reported.
        if (StringUtil.isBlank(requestBody)) {
            return;
        }

        NetworkCall networkCall = HostManager.createAccountClient().create(OpenIdService.class).requestWithParam(HeaderManager.getInstance().getHeadersMap(), requestBody);
        NetworkClient.getInstance().enqueue(networkCall, new NetworkClient.NetworkCallback<ApiResponse>() {
            @Override
            public void onRetry(final NetworkCall<ApiResponse> call, final Throwable tr, final int attempt) {
                // Each retry only logs a message, and the caller is not notified.
                LogUtil.e("获取微信openid网络问题");
            }

            @Override
            public long getRetryInterval(final int attempt) {
                // Attempts are spaced by a constant 15000 ms.
                return 15000;
            }

            @Override
            public void onFailure(final NetworkCall<ApiResponse> call, final Throwable tr) {
                tr.printStackTrace();

                if (callback != null) {
                    // A transport failure reports server-domain 10012, with the throwable as its
                    // cause.
                    callback.onFail(BranelinSDKError.newBuilder(10012)
                            .setMessage("getWeChatOpenidNetworkError")
                            .setCause(tr)
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onResponse(final NetworkCall<ApiResponse> call, final NetworkResponse<ApiResponse> response) {
                if (response.isSuccessful()) {
                    if (NetworkClient.isSuccess(response.body().getStatus())) {
                        if (callback != null) {
                            String oriStr = response.body().getData();
                            // data is a JSON string, and JsonUtil.parseKeyAndValueToMap turns it
                            // into the map passed to onOpenid.
                            callback.onOpenid(JsonUtil.parseKeyAndValueToMap(oriStr));
                        }
                    } else {
                        if (callback != null) {
                            // An API-level failure reports 10014 with the status code and message
                            // from the body.
                            callback.onFail(BranelinSDKError.newBuilder(10014)
                                    .setMessage("getWeChatOpenidNetworkError")
                                    .setServerCode(response.body().getStatus().getCode())
                                    .setServerMessage(response.body().getStatus().getMessage())
                                    .setDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (callback != null) {
                        // A non-2xx reply reports 10013 with the HTTP code, and the body text when
                        // a body exists.
                        callback.onFail(BranelinSDKError.newBuilder(10013)
                                .setMessage("getWeChatOpenidNetworkError")
                                .setServerCode(response.code())
                                .setServerMessage(response.body() == null ? "" : response.body().toString())
                                .setDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

        }, 2);
    }

    /**
     * The body carries only code, with no timestamp. It is signed by WebUtil.encryptSHA256 on the
     * object before serialising, and client errors use 10056.
     */
    private String buildRequestBody(String authorizationCode) {
        String requestBody = null;
        if (callback != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("code", authorizationCode);
                WebUtil.encryptSHA256(object);
                requestBody = object.toString();
                if (TextUtils.isEmpty(requestBody)) {
                    callback.onFail(BranelinSDKError.newBuilder(10056)
                            .setMessage("getWeChatOpenidNetworkError")
                            .setCause(new Exception("requestBody is null"))
                            .setDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            } catch (Exception e) {
                callback.onFail(BranelinSDKError.newBuilder(10056)
                        .setMessage("getWeChatOpenidNetworkError")
                        .setCause(e)
                        .setDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }
        return requestBody;
    }
}
