/*
 * Wraps a Google sign-in account as an Account of type GOOGLE_PLAY_GAME, exposing its ID token as
 * the token, its id as the account id and its display name as the account key. The getters that
 * read the account return null when it is null.
 */
package auth.google;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import app.account.Account;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAuthInfo extends Account {
    GoogleSignInAccount account = null;
    public GoogleAuthInfo(GoogleSignInAccount account){
        this.account = account;
    }

    public GoogleSignInAccount getAccount(){
        return account;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.GOOGLE_PLAY_GAME;
    }

    @Override
    public Object getToken() {
        return getIdToken();
    }

    @Override
    public JSONObject toJson() {
        // A missing account yields null here rather than an empty object; on a JSONException, the
        // object is returned with whatever keys were already put.
        if(account!=null)
        {
            JSONObject obj = new JSONObject();
            try {
                obj.put("id_token", account.getIdToken());
                obj.put("nickname",account.getDisplayName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj;
        }
        else
        {
            return null;
        }
    }

    @Override
    public String getAccountId() {
        return account != null ? account.getId() : null;
    }

    @Override
    public String getAccountKey() {
        return account != null ? account.getDisplayName() : null;
    }

    @Override
    public String getAuthType() {
        return "GOOGLE_PLAY_GAMES_AUTH";
    }

    public String getIdToken() {
        return account != null ? account.getIdToken() : null;
    }
}
