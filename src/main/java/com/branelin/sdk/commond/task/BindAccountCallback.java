/*
 * Receives the outcome of binding an extra account after a fallback device login and only logs it.
 * LoginDeviceCallback finishes the login completer before it starts the bind, so success, cancel
 * or failure here never changes the login result.
 */
package com.branelin.sdk.commond.task;

import com.base.util.LogUtil;
import com.branelin.core.info.BranelinSDKError;

import app.account.LoginManager2;

//登录授权
class BindAccountCallback implements LoginManager2.BindCallback {
    final LoginDeviceCallback loginDeviceCallback;

    BindAccountCallback(LoginDeviceCallback loginDeviceCallback) {
        this.loginDeviceCallback = loginDeviceCallback;
    }

    @Override
    public void onSuccess() {
        LogUtil.i("CmdLogin---bindAdditionAccount---onSucceed");
    }

    @Override
    public void onCancel() {
        LogUtil.e("CmdLogin---bindAdditionAccount---onCancel");
    }

    @Override
    public void onFail(BranelinSDKError error) {
        LogUtil.e("CmdLogin---bindAdditionAccount---onFail" + error.toString());
    }
}
