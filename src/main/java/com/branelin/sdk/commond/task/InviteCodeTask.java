/*
 * Asks the account server to create an invite code and finishes the task with the code string. It
 * runs only after InitGatedTask lets the request through, and sends one request carrying the
 * shared headers and no body. The reply is mapped as follows: the "code" field finishes the task,
 * parse and server errors fail with 10014, a non-successful HTTP reply fails with 10013, and a
 * transport failure fails with 10012.
 */
package com.branelin.sdk.commond.task;

import com.base.network.HeaderManager;
import com.branelin.core.info.BranelinSDKError;

import org.json.JSONObject;

import api.InviteCodeCreateService;
import httpcall.NetworkCall;
import http.NetworkResponse;
import app.loghost.HostManager;
import net.ApiResponse;
import net.NetworkClient;
import task.AbstractTask;
import task.CommandRequest;

public class InviteCodeTask extends InitGatedTask<CommandRequest, String>
{
	@Override
	protected void executeAfterInit(CommandRequest request, final AbstractTask<CommandRequest, String>.TaskCompleter completer)
	{
		// The request carries only the shared header map, which AppInitTask fills with the session
		// token and account id when a cached account exists.
		NetworkCall<ApiResponse> call = HostManager.createAccountClient()
				.create(InviteCodeCreateService.class)
				.request(HeaderManager.getInstance().getHeadersMap());
		NetworkClient.getInstance().enqueue(call, new NetworkClient.NetworkCallback<ApiResponse>() {
			@Override
			public void onResponse(NetworkCall<ApiResponse> networkCall, NetworkResponse<ApiResponse> result) {
				if (result.isSuccessful()) {
					if(NetworkClient.isSuccess(result.body().getErrorInfo())) {
						try {
							JSONObject jsonObject = new JSONObject(result.body().getData());
							// getString throws when the data is not a JSON object or has no "code"
							// field, and that lands in the 10014 parse failure. For example,
							// {"code":"AB12CD"} finishes the task with "AB12CD".
							String code = jsonObject.getString("code");
							if(completer != null) {
								completer.finish(code);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if(completer != null)
								completer.fail(BranelinSDKError.newBuilder(10014)
										.setMessage("createInviteCodeParamsParseError")
										.setCause(e)
										.setDomain("SDKErrorDomainSDKServer").build());
						}
					} else {
						if(completer != null)
							completer.fail(BranelinSDKError.newBuilder(10014)
									.setMessage("createInviteCodeNetworkError")
									.setExtraCode(result.body().getErrorInfo().getCode())
									.setExtraMessage(result.body().getErrorInfo().getMessage())
									.setDomain("SDKErrorDomainSDKServer").build());
					}
				} else {
					if(completer != null)
						completer.fail(BranelinSDKError.newBuilder(10013)
								.setMessage("createInviteCodeNetworkError")
								.setExtraCode(result.code())
								.setExtraMessage(result.body() == null ? "" : result.body().toString())
								.setDomain("SDKErrorDomainSDKServer").build());
				}
			}

			@Override
			public void onFailure(NetworkCall<ApiResponse> networkCall, Throwable t) {
				t.printStackTrace();
				if(completer != null)
					completer.fail(BranelinSDKError.newBuilder(10012)
							.setMessage("createInviteCodeNetworkError")
							.setCause(t)
							.setDomain("SDKErrorDomainSDKServer").build());
			}

			@Override
			public void onRetryFailed(NetworkCall<ApiResponse> networkCall, Throwable t, int attempt) {
			}

			@Override
			public long getRetryDelay(int attempt) {
				// A fixed 5 second delay, with a third enqueue argument of 1, as in the heartbeat
				// request.
				return 5000L;
			}
		},1);
	}

	@Override
	public String getTaskName()
	{
		// Returns null, while the login tasks return a command name.
		return null;
	}

	@Override
	protected boolean handleError(CommandRequest request, BranelinSDKError error)
	{
		return false;
	}
}
