package com.base.util;

import com.galvono.SignUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request signing: the sorted, flattened "k=v&...&secret=..." SHA-256 of SignUtils, taken over
 * the body without its "sign" field.
 */
public class WebUtil {

    private static final String SIGN = "sign";

    /** Signs the body in place with the default secret. */
    public static void encryptSHA256(JSONObject body) {
        if (body == null) {
            return;
        }
        JSONObject copy = withoutSign(body);
        SignUtils.signJsonDefault(copy);
        try {
            body.put(SIGN, copy.optString(SIGN));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The signature of the body under the given secret, without storing it. */
    public static String encryptSHA256ReturnSign(JSONObject body, String keyName, String secret) {
        if (body == null) {
            return null;
        }
        JSONObject copy = withoutSign(body);
        SignUtils.signJson(copy, keyName, secret);
        return copy.optString(SIGN, null);
    }

    private static JSONObject withoutSign(JSONObject body) {
        JSONObject copy;
        try {
            copy = new JSONObject(body.toString());
        } catch (JSONException e) {
            copy = new JSONObject();
        }
        copy.remove(SIGN);
        // a signed answer carries its sign inside its data
        JSONObject data = copy.optJSONObject("data");
        if (data != null) {
            data.remove(SIGN);
        }
        return copy;
    }
}
