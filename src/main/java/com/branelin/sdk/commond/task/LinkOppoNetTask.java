/*
 * Links an additional account of type OPPO_NET to the current login. It requires the request's
 * context to be an Activity and calls LoginManager2.bindAdditionAccount. The bind outcome becomes
 * the task result: success finishes with AccountCache's current account, cancel fails with code 2,
 * and a bind failure forwards its own error.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;

import account.cache.AccountCache;
import account.cache.GameAccount;
import login.LoginConstants;
import app.account.LoginManager2;
import task.CommandRequest;

public class LinkOppoNetTask extends CommandTask<CommandRequest, GameAccount> {

    @Override
    protected boolean handleError(CommandRequest startInfo, BranelinSDKError error) {
        // Returns false, so an error passed here, such as the uninitialized-app error, still fails
        // the completer.
        return false;
    }

    @Override
    protected void executeWhenInitialized(CommandRequest startInfo, final TaskCompleter completer) {
        // A null or non-Activity context fails with code 4 before any bind starts, since the bind
        // call needs an Activity.
        if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity)) {
            completer.fail(BranelinSDKError.newBuilder(4).message("contextError").build());
            return;
        }

        final Activity activity = (Activity) startInfo.getContext();

        LoginManager2.getInstance().bindAdditionAccount(activity, LoginConstants.AccountType.OPPO_NET, new LoginManager2.BindCallback() {
            @Override
            public void onSuccess() {
                // The cache is read only after onSuccess, so the finished result is whatever
                // account is current once the bind has completed.
                completer.finish(AccountCache.getInstance(activity).getCurrentAccount());
            }

            @Override
            public void onCancel() {
                completer.fail(BranelinSDKError.newBuilder(2).message("cancel").build());
            }

            @Override
            public void onFail(BranelinSDKError error) {
                completer.fail(error);
            }
        });
    }

    @Override
    public String getTaskName() {
        return "CmdLinkOppoNet";
    }
}
