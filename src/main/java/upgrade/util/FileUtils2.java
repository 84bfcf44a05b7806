/*
 * Provides file helpers. clearDirectory and deleteFile call each other to delete a tree
 * depth-first, children before their parents. The quiet variants log errors and return booleans
 * instead of throwing. There is also a close that never throws and a free-space check on the app's
 * external Download directory.
 */
package upgrade.util;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileUtils2
{
    /**
     * Empties the directory but keeps it. A null argument does nothing, while a missing path or a
     * non-directory throws IllegalArgumentException. Every child is attempted even after one
     * fails, and only the last IOException is rethrown at the end.
     */
    public static void clearDirectory(File directory) throws IOException, IllegalArgumentException
    {
        if (directory == null)
            return;
        if (!directory.exists())
        {
            String message = directory + " does not exist";
            throw new IllegalArgumentException(message);
        }

        if (!directory.isDirectory())
        {
            String message = directory + " is not a directory";
            throw new IllegalArgumentException(message);
        }
        IOException lastException = null;

        File[] files = null;
        try
        {
            files = directory.listFiles();
        }
        catch (Error error)
        {
            Log.e("Debug_FileUtils", Log.getStackTraceString(error));
        }
        // Both a null result from listFiles and a caught Error end up in this IOException.
        if (files == null)
        {
            throw new IOException("Failed to list contents of " + directory);
        }
        int i = 0;
        int j = files.length;
        for (; i < j; ++i)
        {
            File child = files[i];
            try
            {
                deleteFile(child);
            }
            catch (IOException e)
            {
                lastException = e;
                Log.e("Debug_FileUtils", Log.getStackTraceString(lastException));
            }
        }
        if (lastException != null)
            throw lastException;
    }

    public static void closeQuietly(Closeable closeable)
    {
        if (closeable == null)
            return;
        try
        {
            closeable.close();
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Directories are emptied first because File.delete removes only empty directories.
     */
    public static void deleteFile(File file)
            throws IOException, IllegalArgumentException
    {
        if (file == null)
            return;
        if (file.isDirectory())
            clearDirectory(file);

        // Existence is recorded before deleting so that a failure can be classified: a missing
        // file throws FileNotFoundException, and any other failure throws IOException.
        boolean existed = file.exists();
        if (!file.delete())
        {
            if (!existed)
            {
                throw new FileNotFoundException("File does not exist: " + file);
            }
            throw new IOException("Unable to delete file: " + file);
        }
    }

    /**
     * Unlike deleteQuietly, this returns false for a path that does not exist.
     */
    public static boolean deleteByPath(String fileUrl)
    {
        boolean deletedResult = false;
        File file = new File(fileUrl);
        if (file.exists())
            deletedResult = deleteQuietly(file);
        return deletedResult;
    }

    public static boolean deleteQuietly(File file)
    {
        if (file == null)
            return false;
        if (!file.exists())
            return true;
        // Errors while emptying the directory are only logged. The delete below then fails on a
        // directory that is still non-empty and returns false.
        try
        {
            if (file.isDirectory())
                clearDirectory(file);
        }
        catch (Exception e)
        {
            Log.e("Debug_FileUtils", Log.getStackTraceString(e));
        }
        try
        {
            return file.delete();
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Returns false when no external files directory is available. The comparison is inclusive, so
     * 100 free bytes with a minimum of 100 returns true.
     */
    public static boolean hasExternalFreeSpace(Context context, long minFreeBytes)
    {
        File externalDir = context.getExternalFilesDir("Download");
        if (externalDir == null)
            return false;
        return (externalDir.getFreeSpace() >= minFreeBytes);
    }
}
