/*
 * Wraps the credential from a mobile login as an Account in one of two forms: a one-click access
 * token, or an app token with a code. Which constructor ran decides the output. toJson and
 * getAuthType check accessToken first, while getToken and getAccountId return the token field,
 * which only the two-argument constructor sets.
 */
package mobileauth;

import app.account.Account;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileAuthToken extends Account {

    private String accessToken;

    private String token;

    private String code;

    MobileAuthToken(String accessToken, String code) {
        this.token = accessToken;
        this.code = code;
    }

    MobileAuthToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public Object getToken() {
        return getToken3();
    }

    @Override
    public String getAccountKey() {
        return null;
    }

    @Override
    public JSONObject toJson() {
        // With neither accessToken nor code set, an empty JSON object is returned rather than
        // null.
        JSONObject jsonObject = new JSONObject();
        if (accessToken != null) {
            try {
                jsonObject.put("access_token", accessToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (this.code != null) {
                try {
                    jsonObject.put("code", this.code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.MOBILE;
    }

    @Override
    public String getAuthType() {
        if (accessToken != null) {
            return "MOBILE_ONE_CLICK_AUTH";
        }
        return "MOBILE_AUTH";
    }

    @Override
    public String getAccountId() {
        return token;
    }


    public String getToken3() {
        return token;
    }

}
