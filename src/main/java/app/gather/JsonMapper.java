/*
 * Copies flat JSON objects to and from HashMaps, either string to string or int to int, with int
 * keys stored as decimal strings in the JSON. Each method catches any exception and logs its
 * message through GatherLog.errorMessage. It then returns whatever it has built so far instead of
 * throwing.
 */
package app.gather;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JsonMapper {

    /**
     * HashMap<String, String> <--> {"key1":"value1","key2":"value2"}
     */
    public static Map<String, String> parseStringMap(JSONObject jsonObject) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            // JSONObject.NULL.equals is true for both a Java null and the JSON null sentinel, so
            // either one gives an empty map.
            if (!JSONObject.NULL.equals(jsonObject)) {
                Iterator<String> keys = jsonObject.keys();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    // optString turns non-string values into text, so {"a":1} maps a to "1".
                    map.put(key, jsonObject.optString(key));
                }
            }
        } catch (Exception e) {
            GatherLog.errorMessage(e.getMessage());
        }
        return map;
    }

    public static JSONObject toJsonObject(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : map.keySet()) {
                // putOpt skips entries whose value is null, so those keys are absent from the
                // result. A null map throws here and yields an empty object.
                jsonObject.putOpt(key, map.get(key));
            }
        } catch (Exception e) {
            GatherLog.errorMessage(e.getMessage());
        }
        return jsonObject;
    }

    public static Map<Integer, Integer> parseIntMap(JSONObject jsonObject) {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        try {
            if (!JSONObject.NULL.equals(jsonObject)) {
                Iterator<String> keys = jsonObject.keys();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    // optInt gives 0 for values that are not numbers.
                    int value = jsonObject.optInt(key);
                    // A non-numeric key such as "x" throws NumberFormatException, which ends the
                    // loop and leaves only the entries read before it.
                    map.put(Integer.valueOf(key), value);
                }
            }
        } catch (Exception e) {
            GatherLog.errorMessage(e.getMessage());
        }
        return map;
    }

    public static JSONObject intMapToJson(Map<Integer, Integer> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Unboxing a null key throws and ends the copy early.
            for (int key : map.keySet()) {
                jsonObject.putOpt(String.valueOf(key), map.get(key));
            }
        } catch (Exception e) {
            GatherLog.errorMessage(e.getMessage());
        }
        return jsonObject;
    }
}
