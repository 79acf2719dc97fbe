package net;

import org.json.JSONException;
import org.json.JSONObject;

import network.ApiErrorInfo;

/**
 * The server's envelope {"state":{"code":..,"message":..},"data":..}. toString() gives the whole
 * envelope as it was received, which some callers parse again.
 */
public class ApiResponse {
    private final String text;
    private final ApiErrorInfo state;
    private final String data;

    private ApiResponse(String text, ApiErrorInfo state, String data) {
        this.text = text;
        this.state = state;
        this.data = data;
    }

    public static ApiResponse parse(String text) throws JSONException {
        JSONObject envelope = new JSONObject(text);
        JSONObject state = envelope.optJSONObject("state");
        ApiErrorInfo info = state == null ? null : new ApiErrorInfo(state.optInt("code", -1), state.optString("message"));
        Object data = envelope.opt("data");
        return new ApiResponse(text, info, data == null || data == JSONObject.NULL ? null : data.toString());
    }

    public ApiErrorInfo getStatus() {
        return state;
    }

    public ApiErrorInfo getBusinessResult() {
        return state;
    }

    public ApiErrorInfo getErrorInfo() {
        return state;
    }

    public ApiErrorInfo getSdkState() {
        return state;
    }

    /** The "data" value as JSON text, or null when the envelope has none. */
    public String getData() {
        return data;
    }

    public String getBody() {
        return data;
    }

    @Override
    public String toString() {
        return text;
    }
}
