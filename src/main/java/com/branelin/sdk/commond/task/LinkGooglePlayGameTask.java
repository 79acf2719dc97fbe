/*
 * Links a Google Play Games account to the player through LoginManager2. It fails without an
 * Activity context and finishes with the current cached account once the bind succeeds.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;

import app.account.Account;
import app.account.LoginManager2;
import account.cache.AccountCache;
import account.cache.GameAccount;
import task.AbstractTask;
import task.CommandRequest;

public class LinkGooglePlayGameTask extends CommandTask<CommandRequest, GameAccount> {
    @Override
    protected boolean handleError(CommandRequest startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void executeWhenInitialized(CommandRequest startInfo, final AbstractTask.TaskCompleter callback) {

        // A null or non-Activity context fails with error 4, tag contextError, and no bind is
        // attempted.
        if(startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity)){
            callback.fail(BranelinSDKError.newBuilder(4).tag("contextError").build());
            return;
        }
        final Activity activity = (Activity) startInfo.getContext();
        LoginManager2.getInstance().bindAdditionAccount(activity, Account.AccountType.GOOGLE_PLAY_GAME,
                new LoginManager2.BindCallback() {
            @Override
            public void onSuccess() {
                // The result is read from AccountCache after onSuccess; the bind callback does not
                // pass it in.
                callback.finish(AccountCache.getInstance(activity).getCurrentAccount());
            }

            @Override
            public void onCancel() {
                // Cancel is mapped to error 2, tag cancel; bind failures pass their own error
                // through unchanged.
                callback.fail(BranelinSDKError.newBuilder(2).tag("cancel").build());
            }

            @Override
            public void onFail(BranelinSDKError error) {
                callback.fail(error);
            }
        });
    }

    @Override
    public String getTaskName() {
        return "CmdLinkGooglePlayGame";
    }
}
