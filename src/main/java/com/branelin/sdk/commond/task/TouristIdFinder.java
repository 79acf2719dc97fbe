/*
 * Looks up an earlier visitor id for this device. It builds a signed JSON body from the Android ID
 * and the current time in seconds, then posts it to the find-tourist service on the account
 * client. The answer goes to a two-method callback: onSuccess gets the returned device_id, and
 * onFail gets a BranelinSDKError. A body that can't be built fails with 10059 before any request
 * is sent. Every branch below makes one callback call and then ends.
 */
package com.branelin.sdk.commond.task;

import com.base.network.HeaderManager;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKError;

import org.json.JSONObject;

import api.FindTouristService;
import app.loghost.HostManager;
import httpcall.NetworkCall;
import http.NetworkResponse;
import net.ApiResponse;
import net.NetworkClient;

/**
 * Asks the account server for the visitor id an earlier install of this device used, found by its
 * Android ID. An unknown device answers with an empty id.
 */
public class TouristIdFinder {

    /**
     * onSuccess can receive an empty string for two reasons: the device is unknown, or the data
     * has no device_id at all, because optString defaults to empty.
     */
    public interface TouristCallback {
        void onSuccess(String puid);

        void onFail(BranelinSDKError error);
    }

    public void findTourist(String androidId, final TouristCallback callback) {
        String body;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("android_id", androidId);
            // The timestamp is in seconds, not milliseconds; for example, 12,999 ms becomes 12.
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            // The signing result is not used, so whatever it adds must land in jsonObject itself.
            // It runs after both fields are put and before the body string is taken.
            WebUtil.encryptSHA256(jsonObject);
            body = jsonObject.toString();
        } catch (Exception e) {
            callback.onFail(BranelinSDKError.newBuilder(10059)
                    .setMessage("findTouristParamsError")
                    .setException(e)
                    .setDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        NetworkCall<ApiResponse> networkCall = HostManager.createAccountClient().create(FindTouristService.class)
                .requestWithParam(HeaderManager.getInstance().getHeadersMap(), body);
        NetworkClient.getInstance().execute(networkCall, new NetworkClient.NetworkCallback<ApiResponse>() {
            @Override
            public void onResponse(NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> response) {
                // Checks run in order: transport first, then the business state, then parsing.
                // Each failure gets its own code or message.
                if (!response.isSuccessful()) {
                    callback.onFail(BranelinSDKError.newBuilder(10013)
                            .setMessage("findTouristNetworkError")
                            .setDomainCode(response.getErrorMessage())
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                } else if (!NetworkClient.isBusinessSuccess(response.getApiResponse().getBusinessResult())) {
                    // The server's business code and message are passed on unchanged.
                    callback.onFail(BranelinSDKError.newBuilder(10014)
                            .setMessage("findTouristNetworkError")
                            .setDomainCode(response.getApiResponse().getBusinessResult().getCode())
                            .setDomainMessage(response.getApiResponse().getBusinessResult().getMessage())
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                } else {
                    try {
                        // A missing device_id yields an empty id, not an error. Only null or
                        // non-JSON data throws and falls into the catch below.
                        callback.onSuccess(new JSONObject(response.getApiResponse().getData()).optString("device_id"));
                    } catch (Exception e) {
                        callback.onFail(BranelinSDKError.newBuilder(10014)
                                .setMessage("findTouristParamsParseError")
                                .setException(e)
                                .setDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

            @Override
            public void onFailure(NetworkCall<ApiResponse> call, Throwable t) {
                // No response came back at all, so the error is 10012 with the throwable attached.
                callback.onFail(BranelinSDKError.newBuilder(10012)
                        .setMessage("findTouristNetworkError")
                        .setException(t)
                        .setDomain("SDKErrorDomainSDKServer")
                        .build());
            }
        }, 1);
    }
}
