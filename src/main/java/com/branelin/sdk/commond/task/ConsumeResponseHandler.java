/*
 * Handles the pay server's reply to one consume request for its owner task and order id. Success
 * calls onConsumed, and error code 1022 schedules a resend on the main thread after 15 seconds.
 * Other server errors fail with 10014, a non-successful HTTP reply with 10013, and a transport
 * failure with 10012. Each listener call is skipped when owner.listener is null.
 */
package com.branelin.sdk.commond.task;

import android.os.Handler;
import android.os.Looper;

import com.base.util.LogUtil;
import com.branelin.core.info.BranelinSDKError;

import httpcall.NetworkCall;
import http.NetworkResponse;
import net.ApiResponse;
import net.NetworkClient;

class ConsumeResponseHandler implements NetworkClient.NetworkCallback<ApiResponse>
{
	/**
	 * Read by ConsumeRetryRunnable to resend the same order through the same task.
	 */
	final ConsumePurchaseTask owner;
	final String orderId;
	ConsumeResponseHandler(ConsumePurchaseTask owner, String orderId)
	{
		this.owner = owner;
		this.orderId = orderId;
	}


	@Override
	public void onRetryFailed(NetworkCall<ApiResponse> call, Throwable t, int attempt)
	{
		// Only logs; the listener is not told that retries ran out.
		LogUtil.e("消耗商品重试失败");
	}

	@Override
	public void onResponse(NetworkCall<ApiResponse> call, NetworkResponse<ApiResponse> result)
	{
		if (result.isSuccessful())
		{
			if(NetworkClient.isSuccess(result.body().getErrorInfo()))
			{
				if(owner.listener != null)
				{
					owner.listener.onConsumed();
				}
			}
			else if (owner.isRetryCode(result.body().getErrorInfo()))
			{
				LogUtil.e("SDK消耗返回1022，重试");
				// Each 1022 reply schedules another resend 15000 ms later, and this handler sets
				// no limit on how many. Each resend builds a fresh body with a new timestamp.
				new Handler(Looper.getMainLooper()).postDelayed(new ConsumeRetryRunnable(this),15*1000);
			}
			else
			{
				if(owner.listener != null)
				{
					owner.listener.onFail(BranelinSDKError.newBuilder(10014)
											  .setMessage("consumePurchasedNetworkError")
											  .setExtraCode(result.body().getErrorInfo().getCode())
											  .setExtraMessage(result.body().getErrorInfo().getMessage())
											  .setDomain("SDKErrorDomainSDKServer").build());
				}
			}
		}
		else
		{
			if(owner.listener != null)
			{
				owner.listener.onFail(BranelinSDKError.newBuilder(10013)
										  .setMessage("consumePurchasedNetworkError")
										  .setExtraCode(result.code())
										  .setExtraMessage(result.body() == null ? "" : result.body().toString())
										  .setDomain("SDKErrorDomainSDKServer").build());
			}
		}
	}

	@Override
	public void onFailure(NetworkCall<ApiResponse> call, Throwable t)
	{
		t.printStackTrace();
		if(owner.listener != null)
		{
			owner.listener.onFail(BranelinSDKError.newBuilder(10012)
									  .setMessage("consumePurchasedNetworkError")
									  .setCause(t)
									  .setDomain("SDKErrorDomainSDKServer").build());
		}
	}

	@Override
	public long getRetryDelay(int attempt)
	{
		// Fixed at 15 seconds for every attempt, the same delay used for the 1022 resend.
		return 15*1000;
	}
}
