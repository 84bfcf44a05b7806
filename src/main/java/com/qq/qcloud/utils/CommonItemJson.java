package com.qq.qcloud.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qq.qcloud.adapter.ListItems.CommonItem;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps an item's cloud key in a tagged JSON object and reads it back; the tag marks objects that
 * came from commonItemToJson.
 */
public class CommonItemJson {
    private static final String CLOUD_KEY = "cloudKey";
    private static final String CLOUD_KEY_ITEM_TAG = "velnelia_common_item";
    public static final Gson gson = new GsonBuilder().serializeNulls().create();

    public static JSONObject commonItemToJson(CommonItem item) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(CLOUD_KEY_ITEM_TAG, true);
        jsonObject.put(CLOUD_KEY, item.getCloudKey());

        return jsonObject;
    }

    public static String cloudKeyFromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        // getBoolean throws JSONException when the tag is absent, so untagged objects fail here
        // instead of returning null.
        boolean isCommonItem = jsonObject.getBoolean(CLOUD_KEY_ITEM_TAG);
        if (!isCommonItem) {
            return null;
        }
        return jsonObject.getString(CLOUD_KEY);
    }

    /**
     * Keys are lower-cased, so keys differing only in case collapse and the last one wins.
     */
    public static LinkedHashMap<String, String> parseStringMap(String str) {
        String[] strings;
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        if (str == null)
            return map;

        // strip braces and quotes, then split into "key:value" entries
        str = str.replace("{", "");
        str = str.replace("}", "");
        str = str.replace("\"", "");
        strings = str.split(",");

        for (int i = 0; i < strings.length; i++) {
            String[] entry = strings[i].split(":");
            // A piece with no colon, including the single empty piece from "", maps to an empty
            // value.
            if (entry.length == 1) {
                map.put(entry[0].toLowerCase(), "");
                continue;
            }
            if (entry.length > 2) {
                String temp = entry[1];
                for (int k = 2; k < entry.length; k++) {
                    temp += ":" + entry[k];
                }
                map.put(entry[0].toLowerCase(), temp);
            } else {
                map.put(entry[0].toLowerCase(), entry[1]);
            }
        }

        return map;
    }

    /**
     * Any failure while building the JSON is swallowed and reported as null.
     */
    public static String mapToJsonString(Map map) {
        try {
            return new JSONObject(map).toString();
        } catch (Exception e) {
        }
        return null;
    }

    public static LinkedHashMap<String, String> parseToMap(String str) {
        return parseStringMap(str);
    }
}
