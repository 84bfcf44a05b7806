// Stand-in for the Tencent base library: byte arrays in parcels, where null is kept apart from empty.
package com.tencent.base.util;

import android.os.Parcel;

public final class DataUtils {
    private DataUtils() {
    }

    /** Writes the length (-1 for null) and then the bytes. */
    public static void writeParcelBytes(Parcel dest, byte[] bytes) {
        if (bytes == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(bytes.length);
            dest.writeByteArray(bytes);
        }
    }

    /** Closes the stream, if any, ignoring a failure to close. */
    public static void closeDataObject(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    /** Reads what writeParcelBytes wrote. */
    public static byte[] readParcelBytes(Parcel src) {
        int length = src.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        src.readByteArray(bytes);
        return bytes;
    }
}
