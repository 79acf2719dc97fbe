/*
 * Signs request parameters in two ways. signMapInto sorts a flat string map by key, joins
 * key=value pairs with '&', appends the secret as one more pair, and stores the uppercase MD5 hex
 * under the sign name. signJsonInto first flattens nested JSON into sorted dotted and indexed keys
 * through JsonFlattener's work stacks, joins them the same way, and stores a lowercase SHA-256
 * hex. Both write the signature into the structure they receive.
 */
package com.galvono;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUtils {

  /**
   * Uses "key" as the secret's name and "sign" as the output key, and changes the map in place.
   */
  public static void signMapDefault(Map<String, String> apiMap) {
    signMap(apiMap, "key", "YOUR_MAP_SIGN_SECRET");
  }

  static class JsonFlattener {

    /**
     * The comparator matches natural String order by UTF-16 code unit, so uppercase sorts before
     * lowercase, and "a.b" sorts before "a[0]" because '.' precedes '['.
     */
    SortedMap<String, String> sortedValues = new TreeMap<String, String>(
        new Comparator<String>() {

          @Override
          public int compare(String o1, String o2) {
            return o1.compareTo(o2);
          }
        });

    Stack<ObjectEntry> objectStack = new Stack<ObjectEntry>();

    Stack<ArrayEntry> arrayStack = new Stack<ArrayEntry>();

    public SortedMap<String, String> getSortedValues() {
      return sortedValues;
    }

    public Stack<ObjectEntry> getObjectStack() {
      return objectStack;
    }

    public JsonFlattener putString(String key, String value) {
      if (key != null && value != null) {
        sortedValues.put(key, value);
      }
      return this;
    }

    public JsonFlattener pushObject(String key, JSONObject value) {
      if (value != null) {
        objectStack.push(new ObjectEntry(key, value));
      }
      return this;
    }

    public JsonFlattener pushArray(String key, JSONArray value) {
      if (value != null) {
        arrayStack.push(new ArrayEntry(key, value));
      }
      return this;
    }

    public Stack<ArrayEntry> getArrayStack() {
      return arrayStack;
    }

    /**
     * Values from the other flattener overwrite equal keys here, and its stacks are drained into
     * this one, which reverses their order; order does not change the sorted result.
     */
    public JsonFlattener merge(JsonFlattener jsonFlattener) {
      if (jsonFlattener != null) {
        sortedValues.putAll(jsonFlattener.sortedValues);
        while (!jsonFlattener.objectStack.isEmpty()) {
          ObjectEntry entry = jsonFlattener.objectStack.pop();
          if (entry != null) {
            objectStack.push(entry);
          }
        }
        while (!jsonFlattener.arrayStack.isEmpty()) {
          ArrayEntry entry = jsonFlattener.arrayStack.pop();
          if (entry != null) {
            arrayStack.push(entry);
          }
        }
      }
      return this;
    }

    static class ObjectEntry {
      String key;

      JSONObject object;

      public ObjectEntry(String k, JSONObject v) {
        this.key = k != null ? k : "";
        this.object = v;
      }

      public JSONObject getObject() {
        return object;
      }

      public String getKey() {
        return key;
      }
    }

    static class ArrayEntry {
      String key;

      JSONArray array;

      public ArrayEntry(String k, JSONArray v) {
        this.key = k != null ? k : "";
        this.array = v;
      }

      public JSONArray getArray() {
        return array;
      }

      public String getKey() {
        return key;
      }

    }
  }

  private static SortedMap<String,String> flattenToSortedMap(JSONObject jObject){
    SortedMap<String, String> result = null;
      JsonFlattener jsonFlattener = flattenObject("", jObject);
      // Each pass pops at most one object entry and one array entry, flattens each under its key
      // and merges back any deeper containers, until both stacks are empty. For
      // {"a":{"b":1},"c":[2,"x"]} the first call fills both stacks, then the passes yield a.b=1,
      // c[0]=2 and c[1]=x. The result is null only for a null input.
      while (jsonFlattener != null
          && (!jsonFlattener.getObjectStack().isEmpty() || !jsonFlattener
              .getArrayStack().isEmpty())) {
        if (!jsonFlattener.getObjectStack().isEmpty()) {
          JsonFlattener.ObjectEntry e = jsonFlattener.getObjectStack().pop();
          if (e != null) {
            jsonFlattener.merge(flattenObject(e.getKey(), e.getObject()));
          }
        }

        if (!jsonFlattener.getArrayStack().isEmpty()) {
          JsonFlattener.ArrayEntry e = jsonFlattener.getArrayStack().pop();
          if (e != null) {
            jsonFlattener.merge(flattenArray(e.getKey(), e.getArray()));
          }
        }

      }
      if (jsonFlattener != null) {
        result = jsonFlattener.getSortedValues();
      }
      return result;
  }

  public static void signMap(Map<String, String> apiMap, String keyName,
                             String secret) {
    signMapInto(apiMap, keyName, secret, "sign");
  }

  public static boolean isBlank(String str) {
    // Treats null, whitespace-only text and the exact string "null" as blank; "NULL" is not blank
    // because the comparison is case-sensitive.
    return (str == null) || (str.trim().length() == 0 || "null".equals(str));
  }

  public static void signMapInto(Map<String, String> apiMap,
                                 String secretKeyName, String secret,
                                 String signName) {
    // If any guard fails, the map is left unchanged and no error is raised. Keys are read from the
    // map itself, so an existing sign entry is hashed into the new signature.
    if (apiMap != null && !isBlank(secretKeyName) && !isBlank(secret)
        && !isBlank(signName)) {
      List<String> keys = new ArrayList<String>(apiMap.keySet());
      Collections.sort(keys, new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
          return o1.compareTo(o2);
        }
      });

      Iterator<String> iter = keys.iterator();
      String key = "";
      StringBuilder stringBuilder = new StringBuilder();
      while (iter.hasNext()) {
        key = iter.next();
        stringBuilder.append(key).append("=").append(apiMap.get(key))
            .append("&");
      }

      // For {b=2, a=1} with key name "key" and secret s, the hashed text is "a=1&b=2&key=s"; a
      // null map value is appended as "null".
      stringBuilder.append(secretKeyName).append("=").append(secret);
      apiMap.put(signName,
          Md5Utils.md5Hex(stringBuilder.toString()).toUpperCase());
    }
  }

  private static String sha256Hex(String data) {
    byte[] result = null;
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
      messageDigest.reset();
      // Hashes the UTF-8 bytes, whereas md5Hex uses the platform default charset; either caught
      // exception returns null.
      messageDigest.update(data.getBytes("UTF-8"));
      byte[] digest = messageDigest.digest();
      result = digest;
      return toHexUpper(result);
    } catch (NoSuchAlgorithmException e) {
      return null;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      return null;
    }
  }

  public static void signJsonDefault(JSONObject body) {
    signJson(body, "secret", "YOUR_JSON_SIGN_SECRET");
  }

  public static void signJson(JSONObject body,
                              String secretKeyName, String secret) {
    signJsonInto(body, secretKeyName, secret, "sign");
  }

  public static void signJsonInto(JSONObject jObject,
                                  String secretKeyName, String secret, String signName) {
    // Only the object and the secret key name must be non-null, and a null secret is appended as
    // "null". As with maps, an existing sign field is flattened into the hashed text.
    if (jObject != null && secretKeyName != null) {

      SortedMap<String, String> sortedValues = flattenToSortedMap(jObject);

      StringBuilder stringBuilder = new StringBuilder();

      if (sortedValues != null) {
        Iterator<Map.Entry<String, String>> iter = sortedValues.entrySet()
            .iterator();
        while (iter.hasNext()) {
          Map.Entry<String, String> entry = iter.next();
          stringBuilder.append(entry.getKey()).append("=")
              .append(entry.getValue());
          stringBuilder.append("&");
        }
      }

      stringBuilder.append(secretKeyName).append("=").append(secret);

      // toHexUpper gives 64 uppercase characters for the 32-byte digest; lowercasing here gives
      // the stored form.
      String digest = sha256Hex(stringBuilder.toString()).toLowerCase();

      try {
        jObject.putOpt(signName, digest);
      } catch (JSONException e) {
        e.printStackTrace();
      }

    }
  }

  private static JsonFlattener flattenObject(String parentKey,
                                             JSONObject jObject) {
    if (jObject == null) {
      return null;
    }
    String prefix = parentKey != null ? parentKey : "";
    // Adds a single '.' separator so that child keys read parent.child; an empty prefix leaves
    // top-level keys bare, and a prefix already ending in '.' gets no second dot.
    if (prefix.length() > 0 && !prefix.endsWith(".")) {
      prefix += ".";
    }

    JsonFlattener jsonFlattener = new JsonFlattener();
 
    String k;
    Object v;
    Iterator<String> keys = jObject.keys();
    while (keys.hasNext()) {
      k = keys.next();
      v = jObject.opt(k);
      String key = prefix + k;
      // opt returns Java null only for absent keys; a JSON null is JSONObject.NULL and is stored
      // as the text "null". Empty strings are kept here, giving "k=" in the signed text.
      if (v == null) {
        continue;
      }
      if (v instanceof JSONObject) {
        jsonFlattener.pushObject(key, (JSONObject) v);
      } else if (v instanceof JSONArray) {
        jsonFlattener.pushArray(key, (JSONArray) v);
      } else {
        try {
          jsonFlattener.putString(key, v.toString());
        } catch (Throwable t) {
        	t.printStackTrace();
        }
      }
    }
    return jsonFlattener;
  }

  private static JsonFlattener flattenArray(String parentKey,
                                            JSONArray jArrary)  {
    if (jArrary == null) {
      return null;
    }

    String prefix = parentKey != null ? parentKey : "";
    // Array keys attach indexes directly, as parent[0], so a trailing '.' is removed; nested
    // arrays give keys such as c[0][1].
    if (prefix.length() > 0 && prefix.trim().endsWith(".")) {
      prefix = prefix.substring(0, prefix.length() - 1);
    }

    JsonFlattener jsonFlattener = new JsonFlattener();

    int length = jArrary.length();
    for (int i = 0; i < length; i++) {
      String key = prefix + "[" + i + "]";
      Object v = jArrary.opt(i);
      if (v == null) {
        continue;
      }
      if (v instanceof JSONObject) {
        jsonFlattener.pushObject(key, (JSONObject) v);
      } else if (v instanceof JSONArray) {
        jsonFlattener.pushArray(key, (JSONArray) v);
      } else if(v instanceof String && ((String)v).length() ==0){
        continue;
      } else {
        try {
          jsonFlattener.putString(key, v.toString());
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
    }

    return jsonFlattener;
  }

  private static String toHexUpper(byte[] digest) {
    char[] DIGITS = "0123456789ABCDEF".toCharArray();
    char[] chars = new char[digest.length * 2];
    int b;
    for (int i = 0; i < digest.length; ++i) {
      // Masking with 0xFF removes sign extension, so byte -1 becomes 255 and renders as "FF", high
      // nibble first.
      b = digest[i] & 0xFF;
      chars[i * 2] = DIGITS[b >>> 4];
      chars[i * 2 + 1] = DIGITS[b & 0x0F];
    }

    return new String(chars);
  }
}
