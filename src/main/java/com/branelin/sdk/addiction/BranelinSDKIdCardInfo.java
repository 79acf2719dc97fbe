/*
 * Deprecated holder for the birthday read from an id-card JSON object; the constructor throws
 * JSONException when the key is absent, so every instance holds a birthday string.
 */
package com.branelin.sdk.addiction;

import com.base.IPublic;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class BranelinSDKIdCardInfo implements IPublic {
    private String birthday;

    public BranelinSDKIdCardInfo(JSONObject json) throws JSONException {
        birthday = json.getString("birthday");
    }

    public String getBirthday() {
        return birthday;
    }

    @Override
    public String toString() {
        return "BranelinSDKIdCardInfo{" +
                "birthday='" + birthday + '\'' +
                '}';
    }
}
