/*
 * Starts a Facebook sign-in as an added account through LoginManager2 once SdkGatedTask lets the
 * request through. The login callback is mapped to the task completer: success finishes with the
 * account, cancel fails with code 2, and any other failure passes the login error through
 * unchanged.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;

import app.account.Account;
import app.account.LoginManager2;
import account.cache.GameAccount;
import auth.LoginParams;
import task.AbstractTask;

public class FacebookLoginTask extends SdkGatedTask<LoginParams, GameAccount>
{
	LoginParams							m_request	= null;
	AbstractTask<LoginParams, GameAccount>.TaskCompleter
							m_callback	= null;

	@Override
	protected void executeAfterSdkInit(final LoginParams request, final AbstractTask<LoginParams, GameAccount>.TaskCompleter completer)
	{
		m_request = request;
		m_callback = completer;

		// loginAdditionAccount needs an Activity. A missing, application or service context fails
		// with code 4, and no login is started.
		if(request.getContext() != null && request.getContext() instanceof Activity)
		{
			LoginManager2.getInstance().loginAdditionAccount((Activity) request.getContext(),
															 Account.AccountType.FACEBOOK,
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
					// Cancel gets its own code 2 with message "cancel", so callers can tell it
					// apart from the code 4 context error.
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
		return "CmdLoginFacebook";
	}

	@Override
	protected boolean handleError(LoginParams request, BranelinSDKError error)
	{
		return false;
	}
}
