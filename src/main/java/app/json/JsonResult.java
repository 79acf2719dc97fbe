package app.json;

import org.json.JSONObject;

import java.util.Map;

/**
 * Something that can hand its data out as JSON plus extra parameters.
 */
public interface JsonResult {
    JSONObject getJson();

    Map<String, Object> getParams();
}
