/*
 * Runs an email login after SdkGatedTask has run SDK init. It configures EmailLoginProvider from
 * the request's code-login flag, email, password and verify code, then asks LoginManager2 for an
 * EMAIL login with the request's extra data. Outcomes become finish, code 2 on cancel, or the
 * passed error.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;

import app.account.Account.AccountType;
import app.account.LoginManager2;
import account.cache.GameAccount;
import login.email.EmailLoginProvider;
import auth.EmailAuthRequest;
import task.AbstractTask;

public class LoginTypeTask extends SdkGatedTask<EmailAuthRequest, GameAccount> {

    @Override
    protected void executeAfterSdkInit(EmailAuthRequest startInfo, final AbstractTask<EmailAuthRequest, GameAccount>.TaskCompleter completer) {
        // The context must be an Activity because it is cast and handed to LoginManager2;
        // otherwise the task fails with code 4, which carries no domain.
        if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity)) {
            completer.fail(BranelinSDKError.newBuilder(4).setErrorMessage("contextError").build());
            return;
        }

        Activity activity = (Activity)startInfo.getContext();

        // A non-null email sets the bind flag to true. An empty email string still counts as
        // non-null. Configuration is applied before the login call starts.
        EmailLoginProvider.configure(startInfo.isCodeLogin(), startInfo.getEmail(), startInfo.getPassword(), startInfo.getVerifyCode());
        LoginManager2.getInstance().loginAdditionAccount(activity, AccountType.EMAIL, startInfo.getEmail() != null, startInfo.getExtra(), new LoginManager2.LoginCallback() {

            @Override
            public void onSuccess(GameAccount account) {
                completer.finish(account);
            }

            @Override
            public void onCancel() {
                completer.fail(BranelinSDKError.newBuilder(2).setErrorMessage("cancel").build());
            }

            @Override
            public void onFail(BranelinSDKError error) {
                completer.fail(error);
            }

        });
    }

    @Override
    protected boolean handleError(EmailAuthRequest startInfo, BranelinSDKError error) {
        return false;
    }



    @Override
    public String getTaskName() {
        return null;
    }
}
