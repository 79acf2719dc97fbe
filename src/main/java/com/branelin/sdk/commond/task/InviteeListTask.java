/*
 * Fetches a list of invitee ids from the account client and returns them as strings.
 * executeAfterInit ignores its CommandRequest and sends a request that carries only the shared
 * headers. On a response that passes both the HTTP and business checks, the body is parsed as JSON
 * and each entry of its invitee_ids array is turned into a decimal string. A parse failure, a
 * business refusal, an unsuccessful response and a transport failure each fail the completer with
 * a BranelinSDKError. The caller therefore gets either the whole list or an error, never part of
 * one.
 */
package com.branelin.sdk.commond.task;

import com.base.network.HeaderManager;
import com.branelin.core.info.BranelinSDKError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.InviteeListService;
import app.loghost.HostManager;
import httpcall.NetworkCall;
import http.NetworkResponse;
import net.ApiResponse;
import net.NetworkClient;
import task.CommandRequest;

public class InviteeListTask extends InitGatedTask<CommandRequest, List<String>> {
    @Override
    protected void executeAfterInit(CommandRequest inputValue, final TaskCompleter completer) {
        NetworkCall<ApiResponse> networkCall = HostManager.createAccountClient().create(InviteeListService.class)
                .request(HeaderManager.getInstance().getHeadersMap());
        NetworkClient.getInstance().execute(networkCall, new NetworkClient.NetworkCallback<ApiResponse>() {
            @Override
            public void onResponse(NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> response) {
                if (response.isSuccessful()) {
                    if (NetworkClient.isBusinessSuccess(response.getApiResponse().getBusinessResult())) {
                        try {

                            // A body that is not a JSON object throws here and is reported as
                            // fetchInviteeListParamsParseError with the exception attached.
                            JSONObject jsonObject = new JSONObject(response.getApiResponse().getBody());
                            // getJSONArray throws when invitee_ids is missing or is not an array,
                            // which takes the same parse-error path; an empty array is valid and
                            // finishes with an empty list.
                            JSONArray inviteeIdsArray = jsonObject.getJSONArray("invitee_ids");

                            List<String> list = new ArrayList<>();
                            for (int i = 0; i <inviteeIdsArray.length(); i++) {
                                // Each id is read as a long and then formatted, so the number 1024
                                // becomes "1024"; an entry that cannot be read as a long throws,
                                // and the list built so far is dropped.
                                list.add(String.valueOf(inviteeIdsArray.getLong(i)));
                            }

                            if (completer != null) {
                                completer.finish(list);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (completer != null) {
                                // Parse failures reuse code 10014, the code of a business refusal,
                                // and differ from it by message and by carrying the exception
                                // instead of a server code and message.
                                completer.fail(BranelinSDKError.newBuilder(10014)
                                        .setMessage("fetchInviteeListParamsParseError")
                                        .setException(e)
                                        .setDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    } else {
                        if (completer != null) {
                            // The business result's code and message are copied into domainCode
                            // and domainMessage.
                            completer.fail(BranelinSDKError.newBuilder(10014)
                                    .setMessage("fetchInviteeListNetworkError")
                                    .setDomainCode(response.getApiResponse().getBusinessResult().getCode())
                                    .setDomainMessage(response.getApiResponse().getBusinessResult().getMessage())
                                    .setDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (completer != null) {
                        completer.fail(BranelinSDKError.newBuilder(10013)
                                .setMessage("fetchInviteeListNetworkError")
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
                            .setMessage("fetchInviteeListNetworkError")
                            .setException(t)
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public long getTimeoutMillis(int attempt) {
                // The same 5000 ms for every attempt.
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
