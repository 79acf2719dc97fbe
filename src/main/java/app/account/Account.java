/*
 * Defines the abstract account model that login handlers hand back: a subclass supplies its token,
 * id, key, type and JSON form, while the base class reports the device auth constant by default
 * and maps a null type to UNKNOWN for display. AuthType holds the auth-method string constants.
 * AccountType is a closed set of named singletons that fromName resolves by scanning its own
 * public static fields, so a new constant becomes resolvable with no extra registration.
 */
package app.account;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 账号系统基类
 */
public abstract class Account<AccountToken> implements AccountProvider {

    abstract public AccountToken getToken();
    @Override
    public abstract String getAccountId();
    public abstract String getAccountKey();
    @Override
    public abstract AccountType getAccountType();
    /**
     * Never returns null: a subclass whose getAccountType returns null gets the UNKNOWN constant's
     * name instead.
     */
    public String getAccountTypeName() {
        AccountType type = getAccountType();
        if (type == null) {
            type = AccountType.UNKNOWN;
        }
        return type.getName();
    }
    /**
     * Every account reports DEVICE_AUTH unless its subclass overrides this.
     */
    @Override
    public String getAuthType() {
        return AuthType.DEVICE;
    }
    @Override
    public abstract JSONObject toJson();

    public static class AuthType{
        public static final String DEVICE = "DEVICE_AUTH";
        public static final String RELOGIN = "RELOGIN_AUTH";
        public static final String PLAY_GAMES_ID = "PLAY_GAMES_ID_TOKEN";
        public static final String OAUTH2 = "OAUTH_2";
        public static final String GOOGLE_PLAY_GAMES = "GOOGLE_PLAY_GAMES_AUTH";
        public static final String OPPO_NET = "OPPO_NET_AUTH";
        public static final String VIVO_NET = "VIVO_NET_AUTH";
        public static final String WECHAT = "WECHAT_AUTH";
        public static final String FACEBOOK = "FACEBOOK_AUTH";
        public static final String MOBILE = "MOBILE_AUTH";
        public static final String MOBILE_ONE_CLICK = "MOBILE_ONE_CLICK_AUTH";
        public static final String EMAIL_CODE = "EMAIL_CODE_AUTH";
        public static final String EMAIL_PASSWORD = "EMAIL_PASSWORD_AUTH";
        public static final String TOURIST = "TOURIST_AUTH";
    }

    /**
     * 所有账号类型
     */
    public static class AccountType {

        /**
         * The private constructor keeps the set of types to the constants below, which is what
         * lets isValid compare by reference.
         */
        private AccountType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return getName();
        }

        public String getName() {
            return this.name;
        }

        String name = null;

        public static final AccountType GOOGLE_PLAY_GAME = new AccountType("GOOGLE_PLAY_GAME");
        public static final AccountType DEVICE = new AccountType("DEVICE");
        public static final AccountType UNKNOWN = new AccountType("UNKNOW");
        public static final AccountType OPPO_NET = new AccountType("OPPO_NET");
        public static final AccountType VIVO_NET = new AccountType("VIVO_NET");
        public static final AccountType WECHAT = new AccountType("WECHAT");
        public static final AccountType FACEBOOK = new AccountType("FACEBOOK");
        public static final AccountType MOBILE = new AccountType("MOBILE");
        public static final AccountType EMAIL = new AccountType("EMAIL");
        public static final AccountType TOURIST = new AccountType("TOURIST");

        /**
         * Reflects over the public fields, keeps those typed AccountType and returns the first
         * whose name equals the argument. For example, fromName("WECHAT") returns WECHAT. A null
         * or unmatched string, or a field that can't be read, falls through to UNKNOWN.
         */
        public static AccountType fromName(String name) {
            Field[] fields = AccountType.class.getFields();
            if (fields != null) {
                for (Field field : fields) {
                    try {
                        if (field.getType() == AccountType.class) {
                            AccountType accountType = (AccountType) field.get(null);
                            if (accountType != null) {
                                if (accountType.getName().equals(name)) {
                                    return accountType;
                                }
                            }
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            return UNKNOWN;
        }

        /**
         * Uses reference comparison, so the fallback result of fromName counts as invalid, and so
         * does null.
         */
        public static boolean isValid(AccountType type) {
            return type != null && UNKNOWN != type;
        }
    }
}
