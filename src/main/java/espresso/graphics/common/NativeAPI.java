/*
 * Static bindings to the imagebox-core native library, whose method bodies live in that library;
 * they work on long handles with byte-array offsets and lengths, plus one Bitmap call.
 */
package espresso.graphics.common;

import android.graphics.Bitmap;

public class NativeAPI {

    static {
        System.loadLibrary("imagebox-core");
    }

    public static native long nativeMalloc(int size, boolean clear);

    public static native void nativeFree(long h);

    public static native long nativeRealloc(long h, int size);

    public static native int nativeSizeOf(long h);

    public static native int nativeWrite(long h, int offset, byte[] buf, int spos, int len);

    public static native int nativeRead(long h, int offset, byte[] buf, int dpos, int len);

    public static native boolean nativeLockPixels(Bitmap bitmap);
}
