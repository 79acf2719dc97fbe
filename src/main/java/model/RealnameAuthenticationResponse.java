package model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a real-name request: the server's whole envelope as JSON text.
 */
public class RealnameAuthenticationResponse {
    private final String json;

    public RealnameAuthenticationResponse(String json) {
        this.json = json;
    }

    public JSONObject getJson() throws JSONException {
        return new JSONObject(json);
    }
}
