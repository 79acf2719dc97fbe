/*
 * Sends an accumulated-time heartbeat to the addiction-prevention host and passes the server's
 * total_time back through HeartBeatCallback. sendHeartBeat builds a signed body with
 * buildRequestBody. It then enqueues one request on the shared NetworkClient with a count of 1 and
 * a fixed 5000 ms retry interval. The body is built whether or not a callback is given, but only a
 * callback holder is told about errors. The class is marked @Deprecated.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKError;

import api.HeartBeatService;
import app.loghost.HostManager;
import httpcall.NetworkCall;
import http.NetworkResponse;
import net.ApiResponse;
import net.NetworkClient;

import org.json.JSONObject;

/**
 * Des:游戏内心跳 -- 用于通知服务器
 */
@Deprecated
public class HeartBeatTask {

    /**
     * onHeartBeat receives the server's total_time, or 0 when data has no such field, because
     * optLong defaults to 0.
     */
    public interface HeartBeatCallback{
        void onHeartBeat(long second);
        void onFail(BranelinSDKError error);
    }

    /**
     * accumulate is sent unchanged under the key accumulate. A null callback changes only how
     * build errors are handled, not whether the request is sent.
     */
    public void sendHeartBeat(final long accumulate, final HeartBeatCallback callback){
        String requestBody = null;
        if (callback != null) {
            try {
                // With a callback, a build exception or an empty body reports client error 10064
                // and returns before any network call.
                requestBody = buildRequestBody(accumulate);
                if (TextUtils.isEmpty(requestBody)) {
                    callback.onFail(BranelinSDKError.newBuilder(10064)
                            .setMessage("heartBeatNetworkError")
                            .setCause(new Exception("requestBody is null"))
                            .setDomain("SDKErrorDomainSDKClient")
                            .build());
                    return;
                }
            } catch (Exception e) {
                callback.onFail(BranelinSDKError.newBuilder(10064)
                        .setMessage("heartBeatNetworkError")
                        .setCause(e)
                        .setDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
        } else {
            try {
                // Without a callback there is no one to notify, so a build failure only prints the
                // stack trace and skips the request.
                requestBody = buildRequestBody(accumulate);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        //默认请求1次
        NetworkCall networkCall = HostManager.createAddictionPreventClient().create(HeartBeatService.class).requestWithParam(HeaderManager.getInstance().getHeadersMap(), requestBody);
        NetworkClient.getInstance().enqueue(networkCall, new NetworkClient.NetworkCallback<ApiResponse>() {
            @Override
            public void onRetry(final NetworkCall<ApiResponse> call, final Throwable tr, final int attempt) {
            }

            @Override
            public long getRetryInterval(final int attempt) {
                // The retry delay is a constant 5000 ms for every attempt.
                return 5000;
            }

            @Override
            public void onFailure(final NetworkCall<ApiResponse> call, final Throwable tr) {
                tr.printStackTrace();

                if (callback != null) {
                    // A transport failure maps to server-domain 10012, with the throwable as its
                    // cause.
                    callback.onFail(BranelinSDKError.newBuilder(10012)
                            .setMessage("heartBeatNetworkError")
                            .setCause(tr)
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onResponse(final NetworkCall<ApiResponse> call, final NetworkResponse<ApiResponse> response) {
                // A 2xx reply whose API status is a success is the only path to reading
                // total_time. Other API statuses report 10014 with the status code and message.
                if (response.isSuccessful()) {
                    if (NetworkClient.isSuccess(response.body().getStatus())) {
                        try {
                            if(callback != null){
                                // data is a JSON string, and only its total_time field is read.
                                JSONObject jsonObject = new JSONObject(response.body().getData());
                                long totalTime = jsonObject.optLong("total_time");
                                callback.onHeartBeat(totalTime);
                            }

                        } catch (Exception e) {
                            callback.onFail(BranelinSDKError.newBuilder(10014)
                                    .setMessage("heartBeatParamsParseError")
                                    .setCause(e)
                                    .setDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(BranelinSDKError.newBuilder(10014)
                                    .setMessage("heartBeatNetworkError")
                                    .setServerCode(response.body().getStatus().getCode())
                                    .setServerMessage(response.body().getStatus().getMessage())
                                    .setDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (callback != null) {
                        // A non-2xx reply reports 10013 with the HTTP code and the body's string
                        // form, or an empty string when there is no body.
                        callback.onFail(BranelinSDKError.newBuilder(10013)
                                .setMessage("heartBeatNetworkError")
                                .setServerCode(response.code())
                                .setServerMessage(response.body() == null ? "" : response.body().toString())
                                .setDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

        }, 1);
    }

    /**
     * The body holds accumulate and timestamp in whole seconds (for example, 9876543 ms becomes
     * 9876). WebUtil.encryptSHA256 is called on the object for its effect before it is serialised.
     */
    private String buildRequestBody(final long accumulate) throws Exception {
        JSONObject object = new JSONObject();
        object.put("accumulate", accumulate);
        object.put("timestamp", System.currentTimeMillis() / 1000);
        WebUtil.encryptSHA256(object);
        return object.toString();
    }
}
