/*
 * Deletes an app's stored files while keeping entries whose names match a caller-given exclusion
 * list. clearAppCache runs three passes in order: the app's whole data directory (the parent of
 * its files directory) recursively, then the top-level entries of the external files directory and
 * of the external cache directory. Each pass catches its own exceptions, so a failure in one does
 * not stop the others. Names are compared case-insensitively against the bare file or directory
 * name at every level, never against a full path.
 */
package app.safemode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.base.util.FileUtils;

import java.io.File;

public final class FileCleaner {
    public static void clearAppCache(Context ctx, String... excludeDirs) {
        if (ctx == null) {
            return;
        }
        //清理内部data缓存
        clearInternalFilesDir(ctx, excludeDirs);

        //清理外部私有目录
        clearExternalFilesDir(ctx, excludeDirs);

        //清理外部私有缓存目录
        clearExternalCacheDir(ctx, excludeDirs);

    }

    public static void clearInternalFilesDir(Context ctx, String... excludeDirs) {
        if (ctx == null) {
            return;
        }
        try {
            // The parent of getFilesDir is the app's data directory, so this also reaches every
            // sibling of the files directory.
            clearDirectoryRecursively(ctx.getFilesDir().getParentFile(), excludeDirs);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

    }


    public static void clearExternalFilesDir(Context ctx, String... excludeDirs) {
        if (ctx == null) {
            return;
        }
        try {
            // Only the directory's direct entries are handled here; whether a subdirectory goes
            // with its contents depends on FileUtils.deleteFile.
            clearFiles(ctx.getExternalFilesDir(null), excludeDirs);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

    }

    @SuppressLint("NewApi")
    public static void clearExternalCacheDir(Context ctx, String... excludeDirs) {
        if (ctx == null) {
            return;
        }
        try {
            clearFiles(ctx.getExternalCacheDir(), excludeDirs);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

    }


    public static void clearDirectoryRecursively(File dir, String... excludeDirs) {
        if (dir == null || !dir.exists()) {
            return;
        }
        // An excluded directory is neither cleared nor deleted, and nothing below it is visited.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                if (f == null) {
                    continue;
                }
                if (f.isDirectory()) {
                    if (!isExcluded(f.getName(), excludeDirs)) {
                        clearDirectoryRecursively(f, excludeDirs);
                        // Reassigning files does not disturb the loop, which keeps iterating the
                        // array it started with; the fresh listing only decides whether the child
                        // is now empty, so a directory still holding excluded entries is kept.
                        files = f.listFiles();
                        if (files != null && files.length == 0) {
                            deleteIfNotExcluded(f, excludeDirs);
                        }
                    }
                } else {
                    deleteIfNotExcluded(f, excludeDirs);
                }
            }
        } else {
            deleteIfNotExcluded(dir, excludeDirs);
        }

    }

    /**
     * Returns false for an empty name or a null list; null entries in the list never match,
     * because equalsIgnoreCase(null) is false. An exclusion of "Lib" matches a directory named
     * "lib".
     */
    public static boolean isExcluded(String s, String... excludeDirs) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        boolean result = false;
        if (excludeDirs != null) {
            for (String dir : excludeDirs) {
                if (s.equalsIgnoreCase(dir)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public static void deleteIfNotExcluded(File f, String... excludeDirs) {
        if (!isExcluded(f.getName(), excludeDirs)) {
            FileUtils.deleteFile(f);
        }
    }

    /**
     * Non-recursive: a plain file argument is itself deleted unless excluded, and a null or
     * missing target is ignored.
     */
    public static void clearFiles(File file, String... excludeDirs) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null) {
                    return;
                }
                for (File f : files) {
                    if (f == null) {
                        continue;
                    }
                    deleteIfNotExcluded(f, excludeDirs);
                }
            } else {
                deleteIfNotExcluded(file, excludeDirs);
            }
        }
    }
}
