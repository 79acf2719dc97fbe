/*
 * Submits an ID card number and real name for real-name authentication to the alternate
 * addiction-prevention host. It runs as an AuthTask whose results go through the UseCase
 * TaskCompleter. executeWhenInitialized builds the signed body, stops if the body is blank, and
 * enqueues one request with a count of 1 and a 5000 ms retry interval. Any 2xx reply finishes the
 * completer with the whole body string wrapped in RealnameAuthenticationResponse. The API status
 * inside that body is passed on without being checked here.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.StringUtil;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKError;

import api.RealnameAuthenticationService;
import app.loghost.HostManager;
import model.RealnameAuthenticationRequest;
import model.RealnameAuthenticationResponse;
import httpcall.NetworkCall;
import http.NetworkResponse;
import net.ApiResponse;
import net.NetworkClient;
import usecase.UseCase;

import org.json.JSONObject;

/**
 * Des:实名认证主动请求
 */
public class RealnameAuthenticationTask extends AuthTask<RealnameAuthenticationRequest, RealnameAuthenticationResponse> {

	@Override
	protected boolean handleError(final RealnameAuthenticationRequest params, final BranelinSDKError error) {
		// Returns false for every request and error, without looking at either one.
		return false;
	}

	@Override
	protected void executeWhenInitialized(final RealnameAuthenticationRequest params, final UseCase<RealnameAuthenticationRequest, RealnameAuthenticationResponse>.TaskCompleter completer) {
		// When a completer exists, buildRequestBody has already reported any build failure to it,
		// so a blank body only needs an early return here.
		String requestBody = buildRequestBody(params.getIdCardNum(), params.getRealName(), completer);
		if (StringUtil.isBlank(requestBody)) {
			return;
		}

		//默认请求1次
		NetworkCall networkCall = HostManager.createAddictionPreventAltClient().create(RealnameAuthenticationService.class).authenticate(HeaderManager.getInstance().getHeadersMap(), requestBody);
		NetworkClient.getInstance().enqueue(networkCall, new NetworkClient.NetworkCallback<ApiResponse>() {
			@Override
			public void onRetry(final NetworkCall<ApiResponse> call, final Throwable tr, final int attempt) {
			}

			@Override
			public long getRetryInterval(final int attempt) {
				// Each retry waits a fixed 5000 ms.
				return 5000;
			}

			@Override
			public void onFailure(final NetworkCall<ApiResponse> call, final Throwable tr) {
				tr.printStackTrace();

				if (completer != null) {
					// A transport failure fails the completer with server-domain 10012, with the
					// throwable as its cause.
					completer.fail(BranelinSDKError.newBuilder(10012)
							.setMessage("realnameAuthenticationNetworkError")
							.setCause(tr)
							.setDomain("SDKErrorDomainSDKServer")
							.build());
				}
			}

			@Override
			public void onResponse(final NetworkCall<ApiResponse> call, final NetworkResponse<ApiResponse> response) {
				if (response.isSuccessful()) {
					if (completer != null) {
						// Any 2xx counts as finished. The body's string form is handed on whole,
						// with no check of its status field.
						completer.finish(new RealnameAuthenticationResponse(response.body().toString()));
					}
				} else {
					if (completer != null) {
						// A non-2xx reply fails with 10013, the HTTP code, and the body text when
						// a body exists.
						completer.fail(BranelinSDKError.newBuilder(10013)
								.setMessage("realnameAuthenticationNetworkError")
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
	 * The body holds id_card_num, real_name and a timestamp in whole seconds, and is signed by
	 * WebUtil.encryptSHA256 before serialising. With no completer nothing is built and null is
	 * returned. A build exception fails the completer with client code 10065 and also returns
	 * null.
	 */
	private String buildRequestBody(final String id_card_num, final String real_name, final UseCase<RealnameAuthenticationRequest, RealnameAuthenticationResponse>.TaskCompleter completer) {
		String requestBody = null;
		if (completer != null) {
			try {
				JSONObject object = new JSONObject();
				object.put("id_card_num", id_card_num);
				object.put("real_name", real_name);
				object.put("timestamp", System.currentTimeMillis() / 1000);

				WebUtil.encryptSHA256(object);
				requestBody = object.toString();
				if (TextUtils.isEmpty(requestBody)) {
					// An empty serialised body is reported as 10065, but the empty string is still
					// returned, and the caller's blank check then stops the request.
					completer.fail(BranelinSDKError.newBuilder(10065)
							.setMessage("realnameAuthenticationNetworkError")
							.setCause(new Exception("requestBody is null"))
							.setDomain("SDKErrorDomainSDKClient")
							.build());
				}
			} catch (Exception e) {
				completer.fail(BranelinSDKError.newBuilder(10065)
						.setMessage("realnameAuthenticationNetworkError")
						.setCause(e)
						.setDomain("SDKErrorDomainSDKClient")
						.build());
			}
		}
		return requestBody;
	}

	@Override
	public String getTaskName() {
		return null;
	}

}
