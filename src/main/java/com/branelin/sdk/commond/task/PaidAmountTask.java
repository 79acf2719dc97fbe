/*
 * Reads the amount field from the paid-amount query endpoint on the addiction-prevention client
 * and returns it as a string. executeAfterInit ignores its CommandRequest and sends a request that
 * carries only the shared headers. A response that passes the HTTP and business checks is parsed
 * as a JSON object. Reading failures fail the completer with fetchPaidAmountParamsParseError. A
 * business refusal, an unsuccessful response and a transport failure fail it with
 * fetchPaidAmountNetworkError, carrying 10014, 10013 and 10012 respectively.
 */
package com.branelin.sdk.commond.task;

import com.base.network.HeaderManager;
import com.branelin.core.info.BranelinSDKError;

import org.json.JSONObject;

import api.PaidAmountQueryService;
import app.loghost.HostManager;
import httpcall.NetworkCall;
import http.NetworkResponse;
import net.ApiResponse;
import net.NetworkClient;
import task.CommandRequest;

/**
 * 查询充值数额
 */
public class PaidAmountTask extends InitGatedTask<CommandRequest, String> {
    @Override
    protected void executeAfterInit(CommandRequest inputValue, final TaskCompleter completer) {
        NetworkCall<ApiResponse> networkCall = HostManager.createAddictionPreventClient().create(PaidAmountQueryService.class)
                .request(HeaderManager.getInstance().getHeadersMap());
        NetworkClient.getInstance().execute(networkCall, new NetworkClient.NetworkCallback<ApiResponse>() {
            @Override
            public void onResponse(NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> response) {
                if (response.isSuccessful()) {
                    if (NetworkClient.isBusinessSuccess(response.getApiResponse().getBusinessResult())) {
                        try {

                            // The body must parse as a JSON object; anything else throws into the
                            // catch below.
                            JSONObject jsonObject = new JSONObject(response.getApiResponse().getBody());
                            // A missing amount key throws and is reported as a parse error rather
                            // than finishing with null.
                            String amount = jsonObject.getString("amount");
                            if (completer != null) {
                                completer.finish(amount);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (completer != null) {
                                // Uses code 10014 like the business-refusal branch, but with the
                                // exception attached and no server code or message.
                                completer.fail(BranelinSDKError.newBuilder(10014)
                                        .setMessage("fetchPaidAmountParamsParseError")
                                        .setException(e)
                                        .setDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    } else {
                        if (completer != null) {
                            // The business result's code and message become domainCode and
                            // domainMessage.
                            completer.fail(BranelinSDKError.newBuilder(10014)
                                    .setMessage("fetchPaidAmountNetworkError")
                                    .setDomainCode(response.getApiResponse().getBusinessResult().getCode())
                                    .setDomainMessage(response.getApiResponse().getBusinessResult().getMessage())
                                    .setDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (completer != null) {
                        // For an unsuccessful response the transport error message fills
                        // domainCode, and domainMessage is the ApiResponse's toString, or empty
                        // when there is none.
                        completer.fail(BranelinSDKError.newBuilder(10013)
                                .setMessage("fetchPaidAmountNetworkError")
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
                            .setMessage("fetchPaidAmountNetworkError")
                            .setException(t)
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public long getTimeoutMillis(int attempt) {
                // A constant 5000 ms timeout for all attempts.
                return 5 * 1000;
            }

            @Override
            public void onRetry(NetworkCall<ApiResponse> call, Throwable t, int retry) {
                // ignore
            }
        },1);
    }

    @Override
    protected boolean handleError(CommandRequest inputValue, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
