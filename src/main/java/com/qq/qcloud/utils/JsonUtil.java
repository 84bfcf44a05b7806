package com.qq.qcloud.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.Reader;

/**
 * Reads JSON into objects of a given class.
 */
public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /**
     * @return the object read from the reader, or null when the text is not JSON of that shape
     */
    public static <T> T fromJson(Reader reader, Class<T> type) {
        try {
            return GSON.fromJson(reader, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
