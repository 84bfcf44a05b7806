package media;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * File and stream helpers.
 */
public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Close quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException e) {
            // Nothing to do.
        }
    }

    /**
     * Delete a file, or a directory.
     *
     * @param recursive True to delete a directory with its content; false deletes a directory only
     *                  when it is empty
     * @return True if nothing is left at the path
     */
    public static boolean delete(File file, boolean recursive) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (recursive && file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child, true);
                }
            }
        }
        return file.delete() || !file.exists();
    }
}
