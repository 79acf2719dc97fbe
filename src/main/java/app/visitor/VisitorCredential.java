/*
 * Carries a visitor login as an Account, where the single token string serves as both the token
 * and the account id. Its JSON form holds only the device's Android id.
 */
package app.visitor;

import android.content.Context;

import com.base.device.FingerInfo;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.Account;

/**
 * 游客登录凭证
 */
public class VisitorCredential extends Account {
    private Context context;
    private String token;
    public VisitorCredential(Context context, String token) {
        this.context = context;
        this.token = token;
    }


    @Override
    public AccountType getAccountType() {
        return AccountType.TOURIST;
    }

    @Override
    public Object getToken() {
        return getToken5();
    }

    /**
     * If the Android id is null, the result is an empty JSON object; otherwise it is a fresh
     * object holding device_id.
     */
    @Override
    public  JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        String deviceId = FingerInfo.getFinger(context).getAndroid_id(context);
        if (deviceId != null) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("device_id", deviceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    @Override
    public String getAccountId() {
        return token;
    }

    /**
     * Returns the same string as getAccountId.
     */
    public String getToken5() {
        return token;
    }

    @Override
    public String getAuthType() {
        return "TOURIST_AUTH";
    }

    @Override
    public String getAccountKey() {
        return null;
    }
}
