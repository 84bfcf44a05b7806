package downloadkit;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The folder where the native downloader writes unfinished downloads, one file per request key.
 */
public class TmpFileUtils {
    /** Temp files untouched for this long belong to downloads nobody resumes any more. */
    private static final long TMP_FILE_MAX_AGE = 7L * 24 * 60 * 60 * 1000;

    public static String getTmpDir(Context context) {
        return new File(context.getCacheDir(), "downloader_tmp").getAbsolutePath();
    }

    /** Creates the folder if it is missing; false when it could not be created. */
    public static boolean ensureTmpDir(Context context) {
        File dir = new File(getTmpDir(context));
        return dir.isDirectory() || dir.mkdirs();
    }

    /** The temp file name of a request key: the MD5 hex of the key, safe as a file name. */
    public static String getTmpFileName(String requestKey) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(requestKey.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes the temp files that have not been written for a week. */
    public static void trimTmpFiles(Context context) {
        File[] files = new File(getTmpDir(context)).listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (file.isFile() && now - file.lastModified() > TMP_FILE_MAX_AGE) {
                file.delete();
            }
        }
    }
}
