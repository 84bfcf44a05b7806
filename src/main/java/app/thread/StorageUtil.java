package app.thread;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StorageUtil {
    private StorageUtil() {
    }

    /**
     * The path of sub under the app's external files directory when external storage is mounted,
     * else under its internal files directory; with create the directory is made. Null when it
     * cannot be made.
     */
    public static String getDirPath(Context context, String sub, boolean create) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalFilesDir(null);
        }
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, sub);
        if (create && !dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }
}
