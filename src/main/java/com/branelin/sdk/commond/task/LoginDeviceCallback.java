/*
 * Handles the device login that LoginAdditionCallback starts after the first login failed. Success
 * finishes the task first and then may bind the account type LoginTask chose. Cancel fails with
 * code 2 "cancel" in the client domain, and failure passes the error through.
 */
package com.branelin.sdk.commond.task;

import com.base.util.LogUtil;
import com.branelin.core.info.BranelinSDKError;

import app.account.Account.AccountType;
import app.account.LoginManager2;
import account.cache.GameAccount;

class LoginDeviceCallback implements LoginManager2.LoginCallback {
    final LoginAdditionCallback loginAdditionCallback;

    LoginDeviceCallback(LoginAdditionCallback loginAdditionCallback) {
        this.loginAdditionCallback = loginAdditionCallback;
    }

    @Override
    public void onSuccess(GameAccount account) {
        LogUtil.i("CmdLogin---loginDeviceAccount---onSucceed");

        loginAdditionCallback.completer.finish(account);

        // && binds tighter than ||, so googleAvailable gates only GOOGLE_PLAY_GAME; OPPO_NET,
        // VIVO_NET, FACEBOOK and WECHAT bind regardless of it. DEVICE or any other type starts no
        // bind.
        if(loginAdditionCallback.googleAvailable && loginAdditionCallback.loginType == AccountType.GOOGLE_PLAY_GAME||
                loginAdditionCallback.loginType == AccountType.OPPO_NET ||
                loginAdditionCallback.loginType == AccountType.VIVO_NET ||
                loginAdditionCallback.loginType == AccountType.FACEBOOK ||
                loginAdditionCallback.loginType == AccountType.WECHAT
                ) {
            LoginManager2.getInstance().bindAdditionAccount(loginAdditionCallback.activity, loginAdditionCallback.loginType, new BindAccountCallback(LoginDeviceCallback.this));
        }
    }

    @Override
    public void onCancel() {
        LogUtil.e("CmdLogin---loginDeviceAccount---onCancel");
        loginAdditionCallback.completer.fail(BranelinSDKError.newBuilder(2)
                .setErrorMessage("cancel")
                .setDomain("SDKErrorDomainSDKClient")
                .build());
    }

    @Override
    public void onFail(BranelinSDKError error) {
        LogUtil.e("CmdLogin---loginDeviceAccount---onFail:" + error.toString());
        loginAdditionCallback.completer.fail(error);
    }
}
