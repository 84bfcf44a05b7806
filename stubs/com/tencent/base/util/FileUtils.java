// Stand-in for the Tencent base library: file deletion and object files.
package com.tencent.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes a file, or a directory with everything under it; true when it is gone. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /** Reads one serialized object from the file; null when it is missing or unreadable. */
    public static Object readObjFromFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            DataUtils.closeDataObject(in);
        }
    }

    /** Writes the object to the file, replacing what it held; false when writing fails. */
    public static boolean writeObj2File(File file, Object obj) {
        if (file == null) {
            return false;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(obj);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            DataUtils.closeDataObject(out);
        }
    }
}
