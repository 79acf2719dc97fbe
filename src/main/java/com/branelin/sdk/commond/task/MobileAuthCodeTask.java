/*
 * Runs once init has passed. executeAfterInit builds a signed JSON body from the phone number and
 * a seconds timestamp, sends it through the account client and maps the outcome onto the
 * completer. Each branch ends in one finish or fail call, with a distinct error code per stage:
 * 10059 for building the body, 10012 for a transport failure, 10013 for an unsuccessful HTTP
 * response and 10014 for a business error. All of them share the message
 * fetchMobileAuthCodeNetworkError, so callers tell the stages apart by code.
 */
package com.branelin.sdk.commond.task;

import com.base.network.HeaderManager;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKError;

import org.json.JSONObject;

import api.MobileAuthCodeSendService;
import app.loghost.HostManager;
import auth.LinkStartInfo;
import httpcall.NetworkCall;
import http.NetworkResponse;
import net.ApiResponse;
import net.NetworkClient;

/**
 * Asks the account server to send an SMS code to the given phone number and delivers the server
 * result as a String.
 */
public class MobileAuthCodeTask extends InitGatedTask<LinkStartInfo, String> {

    @Override
    protected void executeAfterInit(LinkStartInfo startInfo, final TaskCompleter completer) {
        String body;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", startInfo.getPhoneNumber());
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(jsonObject);
            body = jsonObject.toString();
        } catch (Exception e) {
            // A failure here is a client-side error, so it carries the client domain, unlike the
            // server errors below.
            completer.fail(BranelinSDKError.newBuilder(10059)
                    .setMessage("fetchMobileAuthCodeNetworkError")
                    .setException(e)
                    .setDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        NetworkCall<ApiResponse> networkCall = HostManager.createAccountClient().create(MobileAuthCodeSendService.class)
                .requestWithParam(HeaderManager.getInstance().getHeadersMap(), body);
        NetworkClient.getInstance().execute(networkCall, new NetworkClient.NetworkCallback<ApiResponse>() {
            @Override
            public void onResponse(NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> response) {
                // HTTP failure is checked first, so getApiResponse is only read from a successful
                // response.
                if (!response.isSuccessful()) {
                    completer.fail(BranelinSDKError.newBuilder(10013)
                            .setMessage("fetchMobileAuthCodeNetworkError")
                            .setDomainCode(response.getErrorMessage())
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                } else if (NetworkClient.isBusinessSuccess(response.getApiResponse().getBusinessResult())) {
                    completer.finish(response.getParsedResult());
                } else {
                    // The server's own code and message travel in the domain fields, so the caller
                    // can show or log them.
                    completer.fail(BranelinSDKError.newBuilder(10014)
                            .setMessage("fetchMobileAuthCodeNetworkError")
                            .setDomainCode(response.getApiResponse().getBusinessResult().getCode())
                            .setDomainMessage(response.getApiResponse().getBusinessResult().getMessage())
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onFailure(NetworkCall<ApiResponse> call, Throwable t) {
                completer.fail(BranelinSDKError.newBuilder(10012)
                        .setMessage("fetchMobileAuthCodeNetworkError")
                        .setException(t)
                        .setDomain("SDKErrorDomainSDKServer")
                        .build());
            }
        }, 1);
    }

    @Override
    protected boolean handleError(LinkStartInfo startInfo, BranelinSDKError error) {
        // Returns false for every error this task raises.
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
