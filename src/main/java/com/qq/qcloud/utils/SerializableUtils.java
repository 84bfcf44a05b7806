/*
 * Turns an object into Java serialization bytes in memory, logging and returning null when writing
 * fails, for instance when the object graph holds a non-serializable member.
 */
package com.qq.qcloud.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import app.collect.CursorUtils;

public class SerializableUtils {

    public static byte[] serialize(Object value) {

        ByteArrayOutputStream byteArrayOutputStream = null;
        ObjectOutputStream oos = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(byteArrayOutputStream);
            oos.writeObject(value);
            // Flushing pushes the object stream's buffered data into the byte stream before the
            // array is copied out.
            oos.flush();
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            LogUtils.logError("SerializableUtils", e.getMessage());
            return null;
        } finally {
            // Both streams are closed quietly in finally, after the bytes were already taken.
            CursorUtils.closeQuietly(byteArrayOutputStream);
            CursorUtils.closeQuietly(oos);
        }

    }
}
