/*
 * Gson-mapped request extras: a type, an optional session id, and header and parameter maps that
 * start empty.
 */
package app.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class ExtraConfig {

    @SerializedName("")
    private String type;

    @SerializedName("")
    private String sessionId = null;

    @SerializedName("")
    private Map<String, String> headers = new HashMap<>();

    @SerializedName("")
    private Map<String, String> params = new HashMap<>();

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Takes a raw Map and stores it without copying or type checks, so getHeaders returns this
     * same object; passing null replaces the empty default. setParams behaves the same way.
     */
    public void setHeaders(Map headers) {
        this.headers = headers;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map params) {
        this.params = params;
    }

}
