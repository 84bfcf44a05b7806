package logging;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's log files: where they are, and packing the ones of a time window into one zip file
 * for upload.
 */
public final class LogFileUtil {

    private LogFileUtil() {
    }

    /** The directory the app writes its logs to. */
    public static File getLogDir() {
        File dir = StorageUtils.getLogDir();
        if (dir == null) {
            dir = new File(VelneliaApplication.getInstance().getFilesDir(), "log");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Local time of a millisecond timestamp, as the upload messages print it. */
    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }

    /** Replaces the file's content with the text, in UTF-8; false when it cannot be written. */
    public static boolean writeFile(File file, String content) {
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8);
            writer.write(content == null ? "" : content);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Zips the log files written to during the spanMillis before endTimeMillis (those last changed
     * in that window or later) into one file in the app's cache, and returns it; null when there is
     * no such log or the zip cannot be written.
     */
    public static File getLogFile(long endTimeMillis, long spanMillis) {
        File[] files = getLogDir().listFiles();
        if (files == null) {
            return null;
        }
        long since = endTimeMillis - spanMillis;
        List<File> picked = new ArrayList<File>();
        for (File file : files) {
            if (file.isFile() && file.length() > 0 && file.lastModified() >= since) {
                picked.add(file);
            }
        }
        if (picked.isEmpty()) {
            return null;
        }
        File zipFile = new File(VelneliaApplication.getInstance().getCacheDir(), "log_" + endTimeMillis + ".zip");
        ZipOutputStream zip = null;
        try {
            zip = new ZipOutputStream(new FileOutputStream(zipFile));
            byte[] buffer = new byte[8192];
            for (File file : picked) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        zip.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                zip.closeEntry();
            }
        } catch (IOException e) {
            zipFile.delete();
            return null;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
        return zipFile;
    }
}
