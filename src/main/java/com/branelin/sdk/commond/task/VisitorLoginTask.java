/*
 * Logs in with the TOURIST account type through LoginManager2 and reports the GameAccount, a
 * cancel or an error to the completer. executeAfterSdkInit first requires an Activity context,
 * then starts the login. When the login fails with domain code 5028, it removes the stored visitor
 * uuid preference and runs the same login once more. The second attempt's callback passes any
 * failure straight to the completer, so there is at most one retry.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.base.util.io.PreferencesUtil;
import com.branelin.core.info.BranelinSDKError;

import account.cache.GameAccount;
import app.account.Account;
import app.account.LoginManager2;
import auth.LoginParams;

public class VisitorLoginTask extends SdkGatedTask<LoginParams, GameAccount> {

    @Override
    protected void executeAfterSdkInit(LoginParams value, TaskCompleter completer) {
        // A null context or a Context that is not an Activity fails with code 4 and contextError
        // before any login starts, since the login call casts the context to Activity.
        if (value.getContext() == null || (!(value.getContext() instanceof Activity))) {
            completer.fail(BranelinSDKError.newBuilder(4)
                    .setMessage("contextError")
                    .build());
            return;
        }
        LoginManager2.getInstance().loginAdditionAccount((Activity)value.getContext(),
                    Account.AccountType.TOURIST, value.isAutoLogin(), value.getLoginToken(), new LoginManager2.LoginCallback() {
                        @Override
                        public void onSuccess(GameAccount result) {
                            completer.finish(result);
                        }

                        @Override
                        public void onCancel() {
                            // A user cancel is reported as code 2 with message cancel.
                            completer.fail(BranelinSDKError.newBuilder(2)
                                    .setMessage("cancel")
                                    .build());
                        }

                        @Override
                        public void onFail(BranelinSDKError error) {
                            // Only domain code 5028 triggers the retry; every other failure goes
                            // to the completer unchanged.
                            if (error.getDomainCode() == 5028) {
                                // 1.清除游客登录uuid
                                PreferencesUtil.removeKey(value.getContext(), "login_visitor_uuid");
                                // 2.重新发送游客登陆请求
                                LoginManager2.getInstance().loginAdditionAccount((Activity)value.getContext(),
                                        Account.AccountType.TOURIST, value.isAutoLogin(), value.getLoginToken(), new LoginManager2.LoginCallback() {
                                            @Override
                                            public void onSuccess(GameAccount result) {
                                                completer.finish(result);
                                            }

                                            @Override
                                            public void onCancel() {
                                                completer.fail(BranelinSDKError.newBuilder(2)
                                                        .setMessage("cancel")
                                                        .build());
                                            }

                                            @Override
                                            public void onFail(BranelinSDKError error) {
                                                // The nesting is not recursive: this callback has no
                                                // 5028 check, so a second 5028 fails the completer.
                                                completer.fail(error);
                                            }
                                        });
                            } else {
                                completer.fail(error);
                            }
                        }
                    });


    }

    @Override
    protected boolean handleError(LoginParams inputValue, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
