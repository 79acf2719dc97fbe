/*
 * Reports accumulated play time to the addiction-prevention server and passes back the total time
 * the server returns. reportHeartBeat builds a signed JSON body through buildHeartBeatBody, then
 * enqueues it on the shared NetworkClient with a third argument of 1 and a 5 second retry delay.
 * The reply is turned into onHeartBeat or onFail. The callback may be null; then body errors drop
 * the request silently and the reply is ignored.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKError;

import org.json.JSONObject;

import api.HeartBeatService;
import httpcall.NetworkCall;
import http.NetworkResponse;
import app.loghost.HostManager;
import net.ApiResponse;
import net.NetworkClient;

public class HeartBeatTask2 {


	public interface HeartBeatCallback {
		void onHeartBeat(long totalTime);

		void onFail(BranelinSDKError error);
	}

	public void reportHeartBeat(long accumulate, final HeartBeatCallback callback) {
		String requestBody = null;
		// Both branches build the same body. With a callback, an empty body or a build exception
		// reports 10064; without one, the same cases just return without sending.
		if (callback != null) {
			try {
				requestBody = this.buildHeartBeatBody(accumulate);
				if (TextUtils.isEmpty(requestBody)) {
					callback.onFail(BranelinSDKError.newBuilder(10064)
							.setMessage("heartBeatNetworkError")
							.setCause(new Exception("requestBody is null"))
							.setDomain("SDKErrorDomainSDKClient").build());
					return;
				}
			} catch (Exception e) {
				callback.onFail(BranelinSDKError.newBuilder(10064)
						.setMessage("heartBeatNetworkError")
						.setCause(e)
						.setDomain("SDKErrorDomainSDKClient").build());
				return;
			}
		} else {
			try {
				requestBody = this.buildHeartBeatBody(accumulate);
			} catch (Exception e) {
				return;
			}
			if (TextUtils.isEmpty(requestBody)) {
				return;
			}
		}
		// Uses the addiction-prevention client, not the pay or account clients used elsewhere, and
		// sends the shared header map with the body.
		NetworkCall<ApiResponse> networkCall = HostManager.createAddictionPreventClient()
				.create(HeartBeatService.class)
				.requestWithParam(HeaderManager.getInstance().getHeadersMap(), requestBody);
		NetworkClient.getInstance().enqueue(networkCall, new NetworkClient.NetworkCallback<ApiResponse>() {
			@Override
			public void onResponse(NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> result) {
				if (result.isSuccessful()) {
					if (NetworkClient.isSuccess(result.body().getErrorInfo())) {
						if (callback != null) {
							try {
								// The data is parsed as JSON and total_time_idcard is read with
								// optLong, so a missing field gives 0 rather than an error. For
								// example, {"total_time_idcard":3600} calls onHeartBeat(3600),
								// while data that is not JSON fails with 10014
								// "heartBeatParamsParseError".
								JSONObject jsonObject = new JSONObject(result.body().getData());
								long totalTime = jsonObject.optLong("total_time_idcard");
								callback.onHeartBeat(totalTime);
							} catch (Exception e) {
								callback.onFail(BranelinSDKError.newBuilder(10014)
										.setMessage("heartBeatParamsParseError")
										.setCause(e)
										.setDomain("SDKErrorDomainSDKServer").build());
							}
						}
					} else {
						if (callback != null) {
							// The server's own error code and message are copied into the extra
							// fields.
							callback.onFail(BranelinSDKError.newBuilder(10014)
									.setMessage("heartBeatNetworkError")
									.setExtraCode(result.body().getErrorInfo().getCode())
									.setExtraMessage(result.body().getErrorInfo().getMessage())
									.setDomain("SDKErrorDomainSDKServer").build());
						}
					}
				} else {
					if (callback != null) {
						// An HTTP-level failure carries the HTTP status from result.code() as the
						// extra code.
						callback.onFail(BranelinSDKError.newBuilder(10013)
								.setMessage("heartBeatNetworkError")
								.setExtraCode(result.code())
								.setExtraMessage(result.body() == null ? "" : result.body().toString())
								.setDomain("SDKErrorDomainSDKServer").build());
					}
				}
			}

			@Override
			public void onFailure(NetworkCall<ApiResponse> call, Throwable t) {
				t.printStackTrace();
				if (callback != null) {
					// A transport failure keeps the Throwable as its cause.
					callback.onFail(BranelinSDKError.newBuilder(10012)
							.setMessage("heartBeatNetworkError")
							.setCause(t)
							.setDomain("SDKErrorDomainSDKServer").build());
				}
			}

			@Override
			public void onRetryFailed(NetworkCall<ApiResponse> call, Throwable t, int attempt) {
			}

			@Override
			public long getRetryDelay(int attempt) {
				return 5000L;
			}
		}, 1);
	}

	/**
	 * Holds the accumulated time and a seconds timestamp, and encryptSHA256 is applied to the
	 * object before it is serialized. Exceptions propagate so reportHeartBeat decides how to
	 * report them.
	 */
	private String buildHeartBeatBody(long accumulate)
			throws Exception {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("accumulate", accumulate);
		jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
		WebUtil.encryptSHA256(jsonObject);
		return jsonObject.toString();
	}
}
