package storage;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Small file helpers of the transfer list.
 */
public class FileUtils {

    /**
     * Closes the cursor, stream or file given, if any, and swallows the error of closing.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException ignored) {
        }
    }

    /**
     * Deletes the file at the path and tells whether it is gone now because of this call.
     */
    public static boolean deleteFile(Context context, String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    public static String getParentPath(String path) {
        return new File(path).getParent();
    }
}
