/*
 * Sends one real-name query through the shared NetworkClient and turns the outcome into a finish
 * or a fail on the task's completer. Three error codes tell where it stopped: 10012 when the call
 * itself threw, 10013 when the response was not successful, and 10014 when the server's state is
 * not one of the four accepted codes. On success the caller gets the full envelope as text and
 * reads the state itself. handleError answers false for every error.
 */
package com.branelin.sdk.commond.task;

import com.base.network.HeaderManager;
import com.branelin.core.info.BranelinSDKError;

import api.IdentifyQueryService;
import app.loghost.HostManager;
import httpcall.NetworkCall;
import http.NetworkResponse;
import model.RealnameAuthenticationResponse;
import net.ApiResponse;
import network.ApiErrorInfo;
import net.NetworkClient;
import task.CommandRequest;

/**
 * Queries the real-name state from the addiction-prevention host. The whole envelope
 * {state:{code}, data} is handed on when its state is one the caller maps itself; any other
 * state (such as 5005, not logged in) fails with the server's code and message.
 */
public class RealnameInfoQuery extends InitGatedTask<CommandRequest, RealnameAuthenticationResponse> {

    @Override
    protected void executeAfterInit(CommandRequest inputValue, final TaskCompleter completer) {
        // The headers map is fetched when the call is built, so the request carries whatever
        // headers are current at that moment.
        NetworkCall<ApiResponse> networkCall = HostManager.createAddictionPreventClient().create(IdentifyQueryService.class)
                .request(HeaderManager.getInstance().getHeadersMap());
        NetworkClient.getInstance().execute(networkCall, new NetworkClient.NetworkCallback<ApiResponse>() {
            @Override
            public void onResponse(NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> response) {
                if (response.isSuccessful()) {
                    ApiErrorInfo state = response.getApiResponse().getBusinessResult();
                    int code = state.getCode();
                    // the states BranelinSDKRealNameManager reads as a result: verified, failed, not verified, verifying
                    if (code == 0 || code == 5023 || code == 5024 || code == 5026) {
                        // The envelope goes on in its string form, state included, so 5023, 5024
                        // and 5026 finish here just like 0.
                        completer.finish(new RealnameAuthenticationResponse(response.getApiResponse().toString()));
                    } else {
                        // The server's own code and message pass through unchanged; a 5005 state,
                        // for example, ends as domain code 5005 under error 10014.
                        completer.fail(BranelinSDKError.newBuilder(10014)
                                .setMessage("queryRealnameInfoNetworkError")
                                .setDomainCode(code)
                                .setDomainMessage(state.getMessage())
                                .setDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                } else {
                    // The transport error message becomes the domain code and the body's text
                    // becomes the domain message; a null body gives an empty message.
                    completer.fail(BranelinSDKError.newBuilder(10013)
                            .setMessage("queryRealnameInfoNetworkError")
                            .setDomainCode(response.getErrorMessage())
                            .setDomainMessage(response.getApiResponse() == null ? "" : response.getApiResponse().toString())
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onFailure(NetworkCall<ApiResponse> call, Throwable t) {
                // No response at all; the throwable travels on as the error's exception.
                completer.fail(BranelinSDKError.newBuilder(10012)
                        .setMessage("queryRealnameInfoNetworkError")
                        .setException(t)
                        .setDomain("SDKErrorDomainSDKServer")
                        .build());
            }

            @Override
            public long getTimeoutMillis(int attempt) {
                // Five seconds for each attempt, whatever the attempt number.
                return 5 * 1000;
            }

            @Override
            public void onRetry(NetworkCall<ApiResponse> call, Throwable t, int retry) {
            }
        }, 1);
    }

    @Override
    protected boolean handleError(CommandRequest inputValue, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return "RealnameInfoQuery";
    }
}
