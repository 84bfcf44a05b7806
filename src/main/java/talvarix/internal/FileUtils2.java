/*
 * Reads and writes whole files as byte arrays, returning false or null on any failure instead of
 * throwing.
 */
package talvarix.internal;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils2 {
    /**
     * Creates missing parent directories and the file if needed, then truncates and overwrites it,
     * since append is false. Null bytes return false without touching the file.
     */
    public static boolean writeFile(File file, byte[] bytes) {
        if (bytes == null) {
            return false;
        }

        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.getAbsoluteFile().getParentFile().mkdirs();
                file.createNewFile();
            }

            fos = new FileOutputStream(file, false);
            fos.write(bytes);
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the stream into memory in 1024-byte chunks. Returns null if the file is missing or
     * unreadable, so an empty file, which gives an empty array, can be told apart from a failure.
     */
    public static byte[] readFile(File file) {
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } catch (Throwable t) {
            return null;
        } finally {
            if (baos != null) {
                try { baos.close(); } catch (IOException ignored) {}
            }
            if (bis != null) {
                try { bis.close(); } catch (IOException ignored) {}
            }
        }
    }
}
