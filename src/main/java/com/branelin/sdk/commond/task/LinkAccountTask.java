/*
 * Links a phone account to the current login. After checking that the request carries an Activity,
 * it hands the link target and extra to LoginManager2.bindPhoneAccount and maps the bind callback
 * onto the completer. Success finishes with the account AccountCache holds as current once the
 * bind reports success. Cancel fails with code 2, and a bind failure passes its own error through
 * unchanged.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;

import account.cache.AccountCache;
import account.cache.GameAccount;
import app.account.LoginManager2;
import auth.LinkStartInfo;

public class LinkAccountTask extends AuthTask<LinkStartInfo, GameAccount> {


    @Override
    protected boolean handleError(LinkStartInfo startInfo, BranelinSDKError error) {
        // Returns false, so no error is absorbed here and each one passed in goes on to the
        // completer.
        return false;
    }

    @Override
    protected void executeWhenInitialized(LinkStartInfo startInfo, final TaskCompleter completer) {
        // bindPhoneAccount needs an Activity, so a null or non-Activity context fails at once with
        // code 4 and nothing is bound.
        if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity)) {
            completer.fail(BranelinSDKError.newBuilder(4).message("contextError").build());
            return;
        }

        final Activity activity = (Activity) startInfo.getContext();

        LoginManager2.getInstance().bindPhoneAccount(activity, startInfo.getLinkTarget(), startInfo.getLinkExtra(), new LoginManager2.BindCallback() {
            @Override
            public void onSuccess() {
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
        return null;
    }
}
