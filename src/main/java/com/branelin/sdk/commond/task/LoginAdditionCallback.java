/*
 * Handles the result of LoginTask's first login attempt. Success finishes the task with the
 * account. Cancel or failure falls back to a device login through LoginManager2, using
 * CancelRelayCallback after a cancel and LoginDeviceCallback after a failure, so only the failure
 * path can bind loginType afterwards. The fields carry LoginTask's state to those follow-up
 * callbacks.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.base.util.LogUtil;
import com.base.util.io.PreferencesUtil;
import com.branelin.core.info.BranelinSDKError;

import app.account.Account.AccountType;
import app.account.LoginManager2;
import account.cache.GameAccount;
import auth.AutoLoginRequest;
import task.AbstractTask;

class LoginAdditionCallback implements LoginManager2.LoginCallback {
    final LoginTask loginTask;
    final AbstractTask.TaskCompleter completer;
    final AutoLoginRequest request;
    final Activity activity;
    final boolean googleAvailable;
    final AccountType loginType;

    LoginAdditionCallback(LoginTask loginTask, AbstractTask.TaskCompleter completer, AutoLoginRequest request, Activity activity, boolean googleAvailable, AccountType loginType) {
        this.loginTask = loginTask;
        this.completer = completer;
        this.request = request;
        this.activity = activity;
        this.googleAvailable = googleAvailable;
        this.loginType = loginType;
    }

    @Override
    public void onSuccess(GameAccount account) {
        LogUtil.i("CmdLogin---loginAdditionAccount---onSucceed");
        completer.finish(account);
    }

    @Override
    public void onCancel() {
        LogUtil.e("CmdLogin---loginAdditionAccount---onCancel");
        LoginManager2.getInstance().loginWithDevice(activity, new CancelRelayCallback(LoginAdditionCallback.this));
    }

    @Override
    public void onFail(BranelinSDKError error) {
        LogUtil.e("CmdLogin---loginAdditionAccount---onFail:" + error.toString());

        // 5001 时清除保存的微信登录信息
        if (error.getDomainCode() == 5001) {

            // With both stored WeChat values removed, LoginTask's next run picks WECHAT only when
            // the request declares it, because its stored-value check needs both values non-blank.
            PreferencesUtil.removeKey(request.getContext(), "wx_openid");
            PreferencesUtil.removeKey(request.getContext(), "wx_login_token");
        }
        LoginManager2.getInstance().loginWithDevice(activity, new LoginDeviceCallback(LoginAdditionCallback.this));
    }
}
