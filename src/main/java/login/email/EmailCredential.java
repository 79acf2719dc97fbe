/*
 * Carries an email login, by one-time code or by password, as an Account whose id and token are
 * both the email address.
 */
package login.email;

import com.base.util.encrypt.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.Account;

public class EmailCredential extends Account {

    private boolean codeLogin;
    private String email;
    private String password;
    private String code;

    public EmailCredential(boolean codeLogin, String email, String password, String code) {
        this.codeLogin = codeLogin;
        this.email = email;
        this.password = password;
        this.code = code;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.EMAIL;
    }

    /**
     * code and password are each sent only when non-null. The password is sent not as typed but as
     * the MD5 of the email and password joined with dollar signs; e.g. email E and password P hash
     * the text $E$P.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (code != null) {
                json.put("code", code);
            }

            if (password != null) {
                json.put("password", MD5Util.getMD5String("$" + email + "$" + password));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public Object getToken() {
        return this.getEmail();
    }

    /**
     * Picks the auth name from the codeLogin flag set at construction.
     */
    @Override
    public String getAuthType() {
        return codeLogin ? "EMAIL_CODE_AUTH" : "EMAIL_PASSWORD_AUTH";
    }

    @Override
    public String getAccountId() {
        return email;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returning null leaves a linked account's nickname null when GameAccount.addLinkAccount
     * copies it.
     */
    @Override
    public String getAccountKey() {
        return null;
    }
}
