// Stand-in for the Weiyun downloader SDK: the folder of partly downloaded files, one file a key.
package com.tencent.weiyun.downloader.utils.cache;

import java.io.File;

public class TmpFileCache {
    private final File dir;
    private final File fallbackDir;

    public TmpFileCache(File dir, File fallbackDir) {
        this.dir = dir;
        this.fallbackDir = fallbackDir;
    }

    /** The file of this key, in whichever folder holds it, or null. */
    public File getFile(String key) {
        File file = new File(dir, key);
        if (file.exists()) {
            return file;
        }
        file = new File(fallbackDir, key);
        return file.exists() ? file : null;
    }

    /** The path a new file of this key goes to: the preferred folder, or the fallback one. */
    public String getFilePath(String key, boolean preferred) {
        return new File(preferred ? dir : fallbackDir, key).getAbsolutePath();
    }

    /** Whether the key's file is there to keep. */
    public boolean commit(String key) {
        return getFile(key) != null;
    }

    public void delete(String key) {
        new File(dir, key).delete();
        new File(fallbackDir, key).delete();
    }
}
