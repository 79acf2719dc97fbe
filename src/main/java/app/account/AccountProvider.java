/*
 * The common view of an account: its type, auth method, id and JSON form.
 */
package app.account;

import org.json.JSONObject;

public interface AccountProvider {
    public JSONObject toJson();
    public Account.AccountType getAccountType();
    public String getAuthType();
    public String getAccountId();

}
