/*
 * Passes a phone login to LoginManager2 once SDK init has passed and maps its three outcomes onto
 * the completer: the account finishes the task, while cancel and failure fail it. The context must
 * be an Activity because LoginManager2 takes one.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;

import app.account.LoginManager2;
import account.cache.GameAccount;
import auth.LinkStartInfo;
import task.AbstractTask;

/**
 * Logs in with phone number, verification code and country code. Success delivers the GameAccount,
 * cancel fails with code 2, a non-Activity context fails with code 4, and errors are never
 * retried.
 */
public class PhoneCodeLoginTask extends SdkGatedTask<LinkStartInfo, GameAccount>
{

	@Override
	protected void executeAfterSdkInit(final LinkStartInfo request, final AbstractTask<LinkStartInfo, GameAccount>.TaskCompleter completer)
	{
		// instanceof is false for null, so a missing context takes the same code 4 branch before
		// any login starts.
		if(request.getContext() != null && request.getContext() instanceof Activity)
		{
			LoginManager2.getInstance().loginWithPhoneCode((Activity) request.getContext(),
														 request.getPhoneNumber(),request.getVerifyCode(),
														 request.getParams(),request.isOneClickLogin(),new LoginManager2.LoginCallback()
			{
				@Override
				public void onSuccess(GameAccount account)
				{
					completer.finish(account);
				}

				@Override
				public void onCancel()
				{
					completer.fail(BranelinSDKError.newBuilder(2).setMessage("cancel").build());
				}

				@Override
				public void onFail(BranelinSDKError error)
				{
					// LoginManager2's own error is passed on unchanged, keeping its code and
					// message.
					completer.fail(error);
				}
			});
		}
		else
		{
			completer.fail(BranelinSDKError.newBuilder(4).setMessage("contextError").build());
		}
	}

	@Override
	public String getTaskName()
	{
		return null;
	}

	@Override
	protected boolean handleError(LinkStartInfo request, BranelinSDKError error)
	{
		return false;
	}
}
