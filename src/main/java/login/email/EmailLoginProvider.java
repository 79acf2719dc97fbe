/*
 * Supplies email logins as a LoginHandler backed by one static instance that holds the latest
 * values passed to configure. login and silentLogin log an SDK event, told apart by its isSilently
 * flag. Each then at once gives the callback a new EmailCredential built from those values; the
 * credentials are not checked here. logout logs an event and reports success. getInstance returns
 * null until configure has been called.
 */
package login.email;

import android.app.Activity;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;

import java.util.HashMap;

import app.account.LoginHandler;

/**
 * 邮件登录提供类
 */
public class EmailLoginProvider extends LoginHandler<EmailCredential> {

    private static EmailLoginProvider instance;

    private boolean codeLogin;
    private String email;
    private String password;
    private String code;

    private EmailLoginProvider(boolean codeLogin, String email, String password, String code) {
        this.codeLogin = codeLogin;
        this.email = email;
        this.password = password;
        this.code = code;
    }


    /**
     * The first call creates the instance; later calls overwrite all four fields, nulls included,
     * so each login uses only the latest configuration.
     */
    public static void configure(boolean codeLogin, String email, String password, String code) {
        if (instance == null) {
            instance = new EmailLoginProvider(codeLogin, email, password, code);
        } else {
            instance.codeLogin = codeLogin;
            instance.email = email;
            instance.password = password;
            instance.code = code;
        }
    }

    @Override
    public void login(Activity activity, LoginCallback<EmailCredential> callback) {

        // Double-brace initialization makes an anonymous HashMap subclass holding the single
        // isSilently entry.
        BranelinSDKEvents.logSDKInfo("SDK_EmailLogin", new HashMap() {
            {
                put("isSilently", false);
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));


        // A null callback still logs the event but produces no credential.
        if (callback != null) {
            EmailCredential emailCredential = new EmailCredential(this.codeLogin, this.email, this.password, this.code);
            callback.onSuccess(emailCredential);
        }
    }

    @Override
    public void logout(Activity activity, LogoutCallback logoutCallback) {

        BranelinSDKEvents.logSDKInfo("SDK_EmailLogout", new BranelinSDKModuleInfo("sdk", "login"));

        if (logoutCallback != null) {
            logoutCallback.onSuccess();
        }
    }

    @Override
    public void silentLogin(Activity activity, LoginCallback<EmailCredential> callback) {
        BranelinSDKEvents.logSDKInfo("SDK_EmailLogin", new HashMap() {
            {
                put("isSilently", true);
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));

        if (callback != null) {
            EmailCredential emailCredential = new EmailCredential(this.codeLogin, this.email, this.password, this.code);
            callback.onSuccess(emailCredential);
        }
    }

    public static EmailLoginProvider getInstance() {
        return instance;
    }
}
