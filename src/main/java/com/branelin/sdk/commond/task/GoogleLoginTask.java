/*
 * Starts a GOOGLE_PLAY_GAME sign-in as an added account once SdkGatedTask lets the request
 * through. Success finishes the task with the account, cancel fails with code 2, and login errors
 * pass through unchanged.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;

import app.account.Account;
import app.account.LoginManager2;
import account.cache.GameAccount;
import auth.LoginParams;
import task.AbstractTask;

public class GoogleLoginTask extends SdkGatedTask<LoginParams, GameAccount>
{
	@Override
	protected void executeAfterSdkInit(final LoginParams request, final AbstractTask<LoginParams, GameAccount>.TaskCompleter completer)
	{
		// The context must be an Activity for loginAdditionAccount. Anything else, including null,
		// fails with code 4 before any login call.
		if(request.getContext() != null && request.getContext() instanceof Activity)
		{
			LoginManager2.getInstance().loginAdditionAccount((Activity) request.getContext(),
															 Account.AccountType.GOOGLE_PLAY_GAME,
															 request.getExtra(),
															 request.getParams(), new LoginManager2.LoginCallback()
			{
				@Override
				public void onSuccess(GameAccount account)
				{
					completer.finish(account);
				}

				@Override
				public void onCancel()
				{
					// Uses code 2 with message "cancel", kept separate from the code 4 context
					// error.
					completer.fail(BranelinSDKError.newBuilder(2).setMessage("cancel").build());
				}

				@Override
				public void onFail(BranelinSDKError error)
				{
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
		return "CmdLoginGoogle";
	}
	@Override
	protected boolean handleError(LoginParams request, BranelinSDKError error)
	{
		return false;
	}

}
