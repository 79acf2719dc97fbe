/*
 * Binds an email account to the player. After checking for an Activity context, it loads the
 * email, password, code and code-login flag into EmailLoginProvider, then runs the EMAIL bind
 * through LoginManager2 and reports either the cached current account or an error.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;

import app.account.Account;
import app.account.LoginManager2;
import account.cache.AccountCache;
import account.cache.GameAccount;
import auth.EmailAuthRequest;
import login.email.EmailLoginProvider;
import task.AbstractTask;

public class LinkSecondaryPlatformTask extends AuthTask<EmailAuthRequest, GameAccount> {
    @Override
    protected boolean handleError(EmailAuthRequest startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void executeWhenInitialized(EmailAuthRequest startInfo, final AbstractTask<EmailAuthRequest, GameAccount>.TaskCompleter callback) {
        // Without an Activity the task fails with error 4 before EmailLoginProvider is configured.
        if(startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity)){
            callback.fail(BranelinSDKError.newBuilder(4).tag("contextError").build());
            return;
        }
        // 配置邮箱登录信息
        EmailLoginProvider.configure(startInfo.isCodeLogin(),startInfo.getEmail(),startInfo.getPassword(),startInfo.getCode());
        // EmailLoginProvider.configure has already run at this point, so the bind starts with this
        // request's email settings in place.
        final Activity activity = (Activity) startInfo.getContext();
        LoginManager2.getInstance().bindAdditionAccount(activity, Account.AccountType.EMAIL,
                new LoginManager2.BindCallback() {
                    @Override
                    public void onSuccess() {
                        callback.finish(AccountCache.getInstance(activity).getCurrentAccount());
                    }

                    @Override
                    public void onCancel() {
                        // Cancel becomes error 2, tag cancel; bind failures are passed on as
                        // given.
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
        return null;
    }
}
