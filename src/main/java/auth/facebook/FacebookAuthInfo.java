/*
 * Wraps a Facebook access token as an Account for the app's account layer, reporting the FACEBOOK
 * type and the token string as its token. The display name is not stored here: toJson and
 * getAccountKey read it from the SDK's current Profile at call time, so their result depends on
 * whichever profile the login flow last set.
 */
package auth.facebook;

import com.facebook.AccessToken;
import com.facebook.Profile;

import app.account.Account;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAuthInfo extends Account {
    private AccessToken accessToken = null;
    public FacebookAuthInfo(AccessToken token) {
        accessToken = token;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.FACEBOOK;
    }

    @Override
    public Object getToken() {
        return getToken2();
    }

    @Override
    public JSONObject toJson() {
        JSONObject retObj = new JSONObject();
        // With no token, the empty object created above is returned rather than null.
        if (accessToken!=null){
            retObj = new JSONObject();
            try {
                retObj.put("user_token", accessToken.getToken());
                Profile p = Profile.getCurrentProfile();
                if (p != null) {
                    retObj.put("nickname", p.getName());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return retObj;
    }

    @Override
    public String getAccountId() {
        return accessToken.getUserId();
    }

    @Override
    public String getAccountKey() {
        Profile p = Profile.getCurrentProfile();
        return p != null ? p.getName() : null;
    }

    @Override
    public String getAuthType() {
        return "FACEBOOK_AUTH";
    }

    String appId = null;
    public String getToken2(){
        return accessToken.getToken();
    }
}
