package cache;

import android.content.Context;

import java.io.File;

/**
 * The app's folder for files it makes for itself, such as log archives: "files" under the
 * external cache folder, or under the internal one when no external storage is mounted.
 */
public class CacheDirManager {
    public static volatile CacheDirManager instance;

    public final Context context;

    public CacheDirManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CacheDirManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheDirManager.class) {
                if (instance == null) {
                    instance = new CacheDirManager(context);
                }
            }
        }
        return instance;
    }

    /** The path of the named file in the folder; the folder is made when missing. */
    public String getFilePath(String name) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, "files");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name).getAbsolutePath();
    }
}
