/*
 * Carries a vivo account login as an Account: the auth token is the token and the openId is the
 * account id. A single static appId, empty until setAppId is called, is shared by all instances
 * and read each time toJson runs.
 */
package app.vivo;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.Account;

public class VivoCredential extends Account {
    String authToken;
    String openId;

    /**
     * Static, so setting it once applies to every credential, including ones created earlier.
     */
    static String appId = "";


    public static void setAppId(String appId) {
        VivoCredential.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }

    public VivoCredential(String authToken, String openId) {
        this.authToken = authToken;
        this.openId = openId;
    }


    @Override
    public AccountType getAccountType() {
        return AccountType.VIVO_NET;
    }

    @Override
    public Object getToken() {
        return getAuthToken();
    }

    @Override
    public String getAccountId() {
        return openId;
    }

    public String getAuthToken() {
        return authToken;
    }

    /**
     * Returns null when authToken is null or empty; otherwise it returns an object with authtoken
     * and the current shared appId.
     */
    @Override
    public JSONObject toJson() {
        if (authToken != null && authToken.length() > 0) {
            JSONObject vivoNetAuthInfo = new JSONObject();
            try {
                vivoNetAuthInfo.put("authtoken", authToken);
                vivoNetAuthInfo.put("appId", appId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return vivoNetAuthInfo;

        } else {
            return null;
        }
    }

    @Override
    public String getAuthType() {
        return "VIVO_NET_AUTH";
    }

    @Override
    public String getAccountKey() {
        return null;
    }
}
