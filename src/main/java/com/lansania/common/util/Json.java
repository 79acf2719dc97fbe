package com.lansania.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Json {
    /** A JSON object's members as text; an empty or null string gives an empty map. */
    public static Map<String, String> jsonStringToMap(String jsonString) throws JSONException {
        Map<String, String> map = new HashMap<>();
        if (jsonString == null || jsonString.length() == 0) {
            return map;
        }
        JSONObject json = new JSONObject(jsonString);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        return map;
    }

    /** A map as a JSON object's text; a null map gives "{}". */
    public static String mapToJsonString(Map map) {
        return map == null ? "{}" : new JSONObject(map).toString();
    }

    public static String[] jsonArrayToStringArray(String jsonString) throws JSONException {
        JSONArray array = new JSONArray(jsonString);
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            result[i] = array.getString(i);
        }
        return result;
    }
}
