package login;

import app.account.Account;

/**
 * Login constants; the account types are the ones of Account.AccountType.
 */
public class LoginConstants {

    public static class AccountType {
        public static final Account.AccountType OPPO_NET = Account.AccountType.OPPO_NET;
        public static final Account.AccountType VIVO_NET = Account.AccountType.VIVO_NET;
        public static final Account.AccountType WECHAT = Account.AccountType.WECHAT;
    }
}
