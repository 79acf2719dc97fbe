/*
 * Queries the identify endpoint on the addiction-prevention client and returns the result as an
 * IdCardInfoResult. executeAfterInit ignores its CommandRequest, builds a request that carries
 * only the shared headers, and sends it through NetworkClient with a callback that resolves the
 * completer. A response that passes both the HTTP and business checks has its raw body wrapped.
 * Every other outcome becomes a BranelinSDKError under the fetchIdCardInfoNetworkError message,
 * with 10014, 10013 or 10012 marking a business refusal, an unsuccessful response or a transport
 * failure.
 */
package com.branelin.sdk.commond.task;

import com.base.network.HeaderManager;
import com.branelin.core.info.BranelinSDKError;

import api.DeprecatedIdentifyQueryService;
import app.loghost.HostManager;
import httpcall.NetworkCall;
import http.NetworkResponse;
import model.IdCardInfoResult;
import net.ApiResponse;
import net.NetworkClient;
import task.CommandRequest;

/**
 * 防沉迷实名信息查询
 */
@Deprecated
public class IdCardInfoTask extends InitGatedTask<CommandRequest, IdCardInfoResult> {

    @Override
    protected void executeAfterInit(CommandRequest inputValue, final TaskCompleter completer) {
        // The request takes the headers HeaderManager holds at this moment, so headers added
        // afterwards are not part of this call.
        NetworkCall<ApiResponse> networkCall = HostManager.createAddictionPreventClient().create(DeprecatedIdentifyQueryService.class)
                .request(HeaderManager.getInstance().getHeadersMap());
        NetworkClient.getInstance().execute(networkCall, new NetworkClient.NetworkCallback<ApiResponse>() {
            @Override
            public void onResponse(NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> response) {
                if (response.isSuccessful()) {
                    if (NetworkClient.isBusinessSuccess(response.getApiResponse().getBusinessResult())) {
                        if (completer != null) {
                            // The body string is handed to IdCardInfoResult unparsed; nothing in
                            // this callback catches an exception thrown by that constructor.
                            completer.finish(new IdCardInfoResult(response.getApiResponse().getBody()));
                        }
                    } else {
                        if (completer != null) {
                            completer.fail(BranelinSDKError.newBuilder(10014)
                                    .setMessage("fetchIdCardInfoNetworkError")
                                    .setDomainCode(response.getApiResponse().getBusinessResult().getCode())
                                    .setDomainMessage(response.getApiResponse().getBusinessResult().getMessage())
                                    .setDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (completer != null) {
                        completer.fail(BranelinSDKError.newBuilder(10013)
                                .setMessage("fetchIdCardInfoNetworkError")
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
                            .setMessage("fetchIdCardInfoNetworkError")
                            .setException(t)
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public long getTimeoutMillis(int attempt) {
                // A fixed 5000 ms whatever the attempt number; the final 1 passed to execute
                // differs from the 3 used by PurchaseCatalogTask.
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
