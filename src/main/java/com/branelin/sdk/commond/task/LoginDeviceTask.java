/*
 * Logs in with the DEVICE account type once SdkGatedTask has run SDK init, passing the request's
 * bind flag and params straight to LoginManager2. The anonymous callback turns success into
 * finish, cancel into error code 2 and failure into the error itself.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;

import app.account.Account.AccountType;
import app.account.LoginManager2;
import account.cache.GameAccount;
import auth.LoginParams;
import task.AbstractTask;

public class LoginDeviceTask extends SdkGatedTask<LoginParams, GameAccount> {

    @Override
    protected void executeAfterSdkInit(LoginParams startInfo, final AbstractTask<LoginParams, GameAccount>.TaskCompleter completer) {

        // A missing or non-Activity context fails with code 4 before the cast below. Like the
        // cancel error, this error carries no domain.
        if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity)) {
            completer.fail(BranelinSDKError.newBuilder(4).setErrorMessage("contextError").build());
            return;
        }

        LoginManager2.getInstance().loginAdditionAccount((Activity) startInfo.getContext(), AccountType.DEVICE,
                startInfo.isBind(), startInfo.getParams(), new LoginManager2.LoginCallback() {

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
    public String getTaskName() {

        return "CmdLoginDevice";
    }

    @Override
    protected boolean handleError(LoginParams startInfo, BranelinSDKError error) {
        return false;
    }

}
