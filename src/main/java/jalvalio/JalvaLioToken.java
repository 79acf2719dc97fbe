/*
 * Holds the token and ssoid pair from a successful game-center login and exposes it through the
 * Account interface. The token doubles as getToken's value, the ssoid serves as the account id,
 * and toJson serializes both.
 */
package jalvalio;

import com.base.util.LogUtil;

import app.account.Account;

import org.json.JSONException;
import org.json.JSONObject;

public class JalvaLioToken extends Account {

    public String getToken4() {
        return token;
    }

    String token;

    String ssoid;

    public JalvaLioToken(String token, String ssoid) {
        this.token = token;
        this.ssoid = ssoid;
    }

    @Override
    public Object getToken() {
        return getToken4();
    }

    @Override
    public JSONObject toJson() {
        // A null or empty token yields null instead of a JSON object, so callers must handle a
        // missing payload.
        if (this.token != null && this.token.length() > 0) {
            JSONObject res = new JSONObject();
            try {
                res.put("token", this.token);
                res.put("ssoid", this.ssoid);
                LogUtil.e("oppo：" + this.ssoid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return res;
        }
        return null;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.OPPO_NET;
    }

    @Override
    public String getAuthType() {
        return "OPPO_NET_AUTH";
    }

    @Override
    public String getAccountId() {
        return ssoid;
    }

    @Override
    public String getAccountKey() {
        return null;
    }
}
