package corona.graffito.bitmap;

import android.graphics.Bitmap;

import corona.graffito.Config;
import corona.graffito.GSystem;
import corona.graffito.Graffito;

public final class BitmapNative {

    /**
     * Loaded once when the class initializes; false keeps the native calls unused.
     */
    static volatile boolean libOK = GSystem.loadLibrary("graffito-bitmap");

    public static boolean isAvailable() {
        // Requires both the loaded library and the BITMAP_NATIVE_ENABLED config flag.
        return libOK && Graffito.get().getConfig(Config.BITMAP_NATIVE_ENABLED);
    }

    /**
     * Copy a Bitmap's raw byte pixels to another Bitmap.
     *
     * @param src The bitmap to copy from
     * @param dst The bitmap to copy to
     */
    public static native boolean copyPixels(Bitmap src, Bitmap dst, int x, int y, int width, int height);

    /**
     * Lock a Bitmap's raw byte pixels.
     *
     * @param bitmap The bitmap to lock
     */
    public static native int lockPixels(Bitmap bitmap);

    /**
     * Unlock a Bitmap's raw byte pixels.
     *
     * @param bitmap The bitmap to unlock
     */
    public static native int unlockPixels(Bitmap bitmap);

}
