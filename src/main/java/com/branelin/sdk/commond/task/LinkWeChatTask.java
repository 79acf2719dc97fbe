/*
 * Links a WeChat account to the current login through LoginManager2.bindAdditionAccount.
 * executeWhenInitialized stores the context and completer in fields because startLink can run
 * again from its own failure callback and takes no parameters. A failure with domain code 5001
 * removes the stored WeChat openid and login token from preferences and starts the link over.
 * Other outcomes reach the completer as in the other link tasks: the current account on success,
 * code 2 on cancel, the bind error otherwise.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.content.Context;

import com.base.util.io.PreferencesUtil;
import com.branelin.core.info.BranelinSDKError;

import account.cache.AccountCache;
import account.cache.GameAccount;
import login.LoginConstants;
import app.account.LoginManager2;
import task.CommandRequest;

public class LinkWeChatTask extends CommandTask<CommandRequest, GameAccount> {

    /**
     * Set on each execute and read by startLink and its callbacks on every attempt; the Activity
     * cast in startLink relies on the check in executeWhenInitialized having passed.
     */
    private Context context;
    /**
     * The completer kept for later attempts, since a relink after 5001 must still end this same
     * task.
     */
    private TaskCompleter finishCallback = null;

    @Override
    protected boolean handleError(CommandRequest startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void executeWhenInitialized(CommandRequest startInfo, final TaskCompleter completer) {
        context = startInfo.getContext();

        this.finishCallback = completer;

        // Both fields are already assigned when this check fails, but startLink is never reached
        // then.
        if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity)) {
            completer.fail(BranelinSDKError.newBuilder(4).message("contextError").build());
            return;
        }

        startLink();
    }

    private void startLink() {
        // Each call registers a fresh callback, and a relink goes through this same method, so a
        // 5001 on any attempt clears the keys and links again.
        LoginManager2.getInstance().bindAdditionAccount((Activity) context, LoginConstants.AccountType.WECHAT, new LoginManager2.BindCallback() {
            @Override
            public void onSuccess() {
                finishCallback.finish(AccountCache.getInstance(context).getCurrentAccount());
            }

            @Override
            public void onCancel() {
                finishCallback.fail(BranelinSDKError.newBuilder(2).message("cancel").build());
            }

            @Override
            public void onFail(BranelinSDKError error) {
                // 5001: drop the stored WeChat login and link again
                if (error.getDomainCode() == 5001) {
                    // Both keys are removed before startLink runs, so the new attempt starts with
                    // them absent from preferences.
                    PreferencesUtil.removeKey(context, "wx_openid");
                    PreferencesUtil.removeKey(context, "wx_login_token");

                    startLink();

                } else {
                    finishCallback.fail(error);
                }
            }
        });
    }

    @Override
    public String getTaskName() {
        return "CmdLinkWeChat";
    }
}
