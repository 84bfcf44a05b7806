package app.thread;

import java.io.File;
import java.io.FileFilter;

public final class FileUtil {
    private FileUtil() {
    }

    /**
     * Makes the directory and its parents when missing; false when it cannot be had as a
     * directory.
     */
    public static boolean ensureDir(File dir) {
        if (dir == null) {
            return false;
        }
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes everything inside the directory; with removeSelf the directory goes too.
     */
    public static void clearDir(File dir, boolean removeSelf) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File f : children) {
                if (f.isDirectory()) {
                    clearDir(f, true);
                } else {
                    f.delete();
                }
            }
        }
        if (removeSelf) {
            dir.delete();
        }
    }

    /**
     * Deletes the files directly inside the directory that the filter accepts.
     */
    public static void deleteFiles(File dir, FileFilter filter) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles(filter);
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    clearDir(f, true);
                } else {
                    f.delete();
                }
            }
        }
    }
}
