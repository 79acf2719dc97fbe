/*
 * Declares the contract for login handlers. login and silentLogin report success with the typed
 * account, a cancel, or a failure with an SDK error through LoginCallback. logout reports success
 * or failure through LogoutCallback.
 */
package app.account;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;

/**
 * 处理账号登录、登出
 */
public abstract class LoginHandler<AdditionAccount extends Account> {

    public interface LoginCallback<AdditionAccount extends Account> {
        public void onSuccess(AdditionAccount account);
        public void onCancel();

        public void onFail(BranelinSDKError error);
    }

    public interface LogoutCallback {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }
    /**
     * 登录
     */
    abstract public void login(Activity activity, LoginCallback<AdditionAccount> callback);

    abstract public void silentLogin(Activity activity, LoginCallback<AdditionAccount> callback);

    /**
     * 登出
     */
    abstract public void logout(Activity activity, LogoutCallback callback);
}
