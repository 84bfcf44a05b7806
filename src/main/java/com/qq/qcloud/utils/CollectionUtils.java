/*
 * Emptiness checks for collections, maps and arrays that treat a null argument as empty, so
 * callers need no separate null test; the isNotEmpty forms and c just negate them. toJsonObject
 * reads JSON text leniently.
 */
package com.qq.qcloud.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /**
     * Short name of isNotEmpty.
     */
    public static boolean c(Collection<?> collection) {
        return isNotEmpty(collection);
    }

    /**
     * Reads a JSON object text; an empty or unreadable text gives an empty object.
     */
    public static JSONObject toJsonObject(String json) {
        // A null text skips the constructor here, since the catch below only handles
        // JSONException.
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                // A malformed text is logged and then falls through to the empty object.
                LogUtils.logWarnError("CollectionUtils", e);
            }
        }
        return new JSONObject();
    }
}
