package auth;

import android.app.Activity;

import app.account.Account;
import task.CommandRequest;

/**
 * Start info of the automatic login: the account type the game asks to start with.
 */
public class AutoLoginRequest extends CommandRequest {

    private Account.AccountType startLoginType;

    public AutoLoginRequest(Activity activity) {
        super(activity);
    }

    public AutoLoginRequest withType(String name) {
        this.startLoginType = Account.AccountType.fromName(name);
        return this;
    }

    public Account.AccountType getStartLoginType() {
        return startLoginType;
    }
}
