package app.json;

import org.json.JSONObject;

import java.util.Map;

/**
 * Receives the data of a JsonResult.
 */
public interface JsonCallback {
    void onGetData(JSONObject json, Map<String, Object> params);
}
