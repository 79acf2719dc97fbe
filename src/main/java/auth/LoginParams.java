package auth;

import android.content.Context;

import task.CommandRequest;

/**
 * Start info of the login tasks: whether a new account may be created, and the player's active
 * code. The tasks read the two values under the names of their own step.
 */
public class LoginParams extends CommandRequest {

    private boolean createAccount;
    private String activeCode;

    public LoginParams(Context context, boolean createAccount, String activeCode) {
        super(context);
        this.createAccount = createAccount;
        this.activeCode = activeCode;
    }

    public boolean isBind() {
        return createAccount;
    }

    public boolean isAutoLogin() {
        return createAccount;
    }

    public boolean getExtra() {
        return createAccount;
    }

    public String getParams() {
        return activeCode;
    }

    public String getLoginToken() {
        return activeCode;
    }
}
