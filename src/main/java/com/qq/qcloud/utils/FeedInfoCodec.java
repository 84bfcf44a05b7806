package com.qq.qcloud.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Keeps a Serializable object in a preference as text: its serialized bytes in Base64.
 */
public class FeedInfoCodec {

    private static final String TAG = "FeedInfoCodec";

    /**
     * The object as text, or null when it can't be serialized.
     */
    public static String encode(Object value) {
        byte[] bytes = SerializableUtils.serialize(value);
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * The object back from its text, or null when the text is empty or unreadable.
     */
    public static Object decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            LogUtils.logWarnError(TAG, e);
            return null;
        }
    }

    public static String serialize(Object value) {
        return encode(value);
    }

    public static Object deserialize(String text) {
        return decode(text);
    }
}
