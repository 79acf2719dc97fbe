/*
 * Passes on the result of the device login that LoginAdditionCallback starts after the first login
 * was canceled, using that callback's completer. Success finishes with the account, cancel fails
 * with code 2 "cancel" in the client domain, and failure passes the error on. Unlike
 * LoginDeviceCallback, no account bind follows.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;

import app.account.LoginManager2;
import account.cache.GameAccount;

class CancelRelayCallback implements LoginManager2.LoginCallback {
    final LoginAdditionCallback loginAdditionCallback;

    CancelRelayCallback(LoginAdditionCallback loginAdditionCallback) {
        this.loginAdditionCallback = loginAdditionCallback;
    }

    @Override
    public void onSuccess(GameAccount account) {
        loginAdditionCallback.completer.finish(account);
    }

    @Override
    public void onCancel() {
        loginAdditionCallback.completer.fail(BranelinSDKError.newBuilder(2)
                .setErrorMessage("cancel")
                .setDomain("SDKErrorDomainSDKClient")
                .build());
    }

    @Override
    public void onFail(BranelinSDKError error) {
        loginAdditionCallback.completer.fail(error);
    }
}
