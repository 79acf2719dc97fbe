/*
 * Sends a consume request for one purchase order to the pay server and reports the outcome through
 * ConsumeCallback. consume stores the listener, then consumeOrder builds a signed JSON body and
 * enqueues it with a ConsumeResponseHandler. That handler reads the listener field back and may
 * schedule ConsumeRetryRunnable, which calls consumeOrder again with the same order id.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.base.network.HeaderManager;
import com.base.util.StringUtil;
import com.base.util.WebUtil;
import com.branelin.core.info.BranelinSDKError;

import org.json.JSONObject;

import api.ConsumeService;
import httpcall.NetworkCall;
import app.loghost.HostManager;
import network.ApiErrorInfo;
import net.ApiResponse;
import net.NetworkClient;

public class ConsumePurchaseTask
{

	public interface ConsumeCallback
	{
		void onConsumed();

		void onFail(BranelinSDKError error);
	}

	/**
	 * Shared with the response handler and replaced on every consume call, so all outstanding
	 * orders report to the most recent listener.
	 */
	ConsumeCallback listener;

	final void consumeOrder(final String orderId)
	{
		String requestBody = this.buildConsumeBody(orderId);
		// A blank body means no listener was set or buildConsumeBody already reported a failure;
		// either way nothing is sent.
		if(StringUtil.isBlank(requestBody)) return;

		NetworkCall<ApiResponse> networkCall = HostManager.createPayClient()
				.create(ConsumeService.class)
				.requestWithParam(HeaderManager.getInstance().getHeadersMap(), requestBody);
		// Integer.MAX_VALUE is the third enqueue argument here, where the heartbeat and
		// invite-code requests pass 1.
		NetworkClient.getInstance().enqueue(networkCall,new ConsumeResponseHandler(this,orderId), Integer.MAX_VALUE);
	}

	// the server answers 1022 when the consume request should be sent again
	boolean isRetryCode(ApiErrorInfo error)
	{
		if(error == null) return false;

		return error.getCode() == 1022;
	}

	public void consume(String orderId, ConsumeCallback _listener)
	{
		this.listener = _listener;
		this.consumeOrder(orderId);
	}

	/**
	 * Builds a body only when a listener exists, otherwise it returns null. The body holds the
	 * order id and a seconds timestamp (12345678 ms becomes 12345), and encryptSHA256 is applied
	 * to the object before it is serialized.
	 */
	private String buildConsumeBody(String orderId)
	{
		String requestBody = null;
		if(this.listener != null)
		{
			try
			{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("game_order_id", orderId);
				jsonObject.put("timestamp",System.currentTimeMillis() / 1000);
		/* encrypt */
				WebUtil.encryptSHA256(jsonObject);
				requestBody = jsonObject.toString();
				if(TextUtils.isEmpty(requestBody))
				{
					listener.onFail(BranelinSDKError.newBuilder(10032)
											.setMessage("consumePurchasedNetworkError")
											.setCause(new Exception("requestBody is null"))
											.setDomain("SDKErrorDomainSDKClient").build());
				}
			}
			catch (Exception e)
			{
				listener.onFail(BranelinSDKError.newBuilder(10032)
										.setMessage("consumePurchasedNetworkError")
										.setCause(e)
										.setDomain("SDKErrorDomainSDKClient").build());
			}
		}

		return requestBody;
	}
}
