/*
 * Logs in with the WECHAT account type through LoginManager2 and resolves the completer with the
 * GameAccount, a cancel or an error. executeAfterSdkInit stores the context and completer in
 * fields and resets the retry flag. loginWithWx then reads those fields, including when it calls
 * itself for the single retry. Because that state lives on the instance, only one login should run
 * at a time per WxLoginTask.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.content.Context;

import com.base.util.io.PreferencesUtil;
import com.branelin.core.info.BranelinSDKError;

import account.cache.GameAccount;
import app.account.Account;
import app.account.LoginManager2;
import auth.LoginParams;

public class WxLoginTask extends SdkGatedTask<LoginParams, GameAccount> {

    /**
     * Saved before the Activity check; loginWithWx casts it to Activity and uses it to remove
     * preferences on retry.
     */
    private Context context;
    private TaskCompleter callback;
    /**
     * Reset on every execution, so each call to executeAfterSdkInit allows one retry of its own.
     */
    private boolean retried;

    @Override
    protected void executeAfterSdkInit(LoginParams value, TaskCompleter completer) {
        context = value.getContext();
        callback = completer;
        retried = false;

        // Fails with code 4 and contextError when the context is null or not an Activity, before
        // loginWithWx is reached.
        if (value.getContext() == null || (!(value.getContext() instanceof Activity))) {
            completer.fail(BranelinSDKError.newBuilder(4)
                    .setMessage("contextError")
                    .build());
            return;
        }
        loginWithWx(value.isAutoLogin(), value.getLoginToken());
    }

    @Override
    protected boolean handleError(LoginParams inputValue, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }

    // 微信登录
    private void loginWithWx(boolean autoLogin, String token) {
        LoginManager2.getInstance().loginAdditionAccount((Activity)context,
                Account.AccountType.WECHAT, autoLogin, token, new LoginManager2.LoginCallback() {
                    @Override
                    public void onSuccess(GameAccount result) {
                        callback.finish(result);
                    }

                    @Override
                    public void onCancel() {
                        callback.fail(BranelinSDKError.newBuilder(2)
                                .setMessage("cancel")
                                .build());
                    }

                    @Override
                    public void onFail(BranelinSDKError error) {
                        // Domain code 5001 clears the stored openid and login token and starts the
                        // WeChat login again once with the same autoLogin and token. Any other code,
                        // or a repeated 5001, fails the completer.
                        if (error.getDomainCode() == 5001 && !retried) {
                            retried = true;
                            PreferencesUtil.removeKey(context, "wx_openid");
                            PreferencesUtil.removeKey(context, "wx_login_token");
                            // 重新发送微信请求
                            loginWithWx(autoLogin,token);
                        } else {
                            callback.fail(error);
                        }
                    }
                });
    }
}
