/*
 * Resends the consume request by calling the owner task's consumeOrder with the handler's order
 * id; that builds a new body and a new response handler.
 */
package com.branelin.sdk.commond.task;

class ConsumeRetryRunnable implements Runnable
{
	final ConsumeResponseHandler responseHandler;
	ConsumeRetryRunnable(ConsumeResponseHandler responseHandler)
	{
		this.responseHandler = responseHandler;
	}
	@Override
	public void run()
	{
		responseHandler.owner.consumeOrder(responseHandler.orderId);
	}
}
