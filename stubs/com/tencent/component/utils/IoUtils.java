// Stand-in for the component library: closes things without throwing.
package com.tencent.component.utils;

import java.io.Closeable;

public final class IoUtils {
    private IoUtils() {
    }

    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
            // nothing left to do with a stream that failed to close
        }
    }
}
