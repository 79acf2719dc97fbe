package model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of the id card query: the reply's data as JSON text.
 */
public class IdCardInfoResult {
    private final String json;

    public IdCardInfoResult(String json) {
        this.json = json;
    }

    public JSONObject getJson() throws JSONException {
        return new JSONObject(json);
    }
}
