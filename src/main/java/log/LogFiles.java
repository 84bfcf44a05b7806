package log;

import com.qq.qcloud.utils.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The log files the debug screen shows: the app's own logs (this process's folder under the log
 * root) and the WNS logs (the "wns" folder beside it). Page 0 is the newest file, page 1 the one
 * before it.
 */
public final class LogFiles {

    private LogFiles() {
    }

    public static File getAppLogDir() {
        return StorageUtils.getLogDir();
    }

    public static File getWnsLogDir() {
        File appDir = StorageUtils.getLogDir();
        return appDir == null ? null : new File(appDir.getParentFile(), "wns");
    }

    public static BufferedReader openAppLog(int page) {
        return openPage(getAppLogDir(), page);
    }

    public static BufferedReader openWnsLog(int page) {
        return openPage(getWnsLogDir(), page);
    }

    public static void clearAppLogs() {
        clear(getAppLogDir());
    }

    public static void clearWnsLogs() {
        clear(getWnsLogDir());
    }

    /**
     * Writes the app and WNS logs last changed in the spanMillis before endTimeMillis (all of them
     * when spanMillis is 0 or less) one after another into merged_&lt;endTime&gt;.log under the log
     * root; returns that file, or null when nothing could be written.
     */
    public static File mergeLogs(long endTimeMillis, long spanMillis) {
        File appDir = getAppLogDir();
        if (appDir == null) {
            return null;
        }
        List<File> picked = new ArrayList<File>();
        for (File dir : new File[]{appDir, getWnsLogDir()}) {
            for (File file : listNewestFirst(dir)) {
                if (spanMillis <= 0 || file.lastModified() >= endTimeMillis - spanMillis) {
                    picked.add(file);
                }
            }
        }
        File merged = new File(appDir.getParentFile(), "merged_" + endTimeMillis + ".log");
        OutputStream out = null;
        try {
            out = new FileOutputStream(merged);
            byte[] buffer = new byte[8192];
            for (File file : picked) {
                out.write(("==== " + file.getAbsolutePath() + "\n").getBytes(StandardCharsets.UTF_8));
                InputStream in = new FileInputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            return merged;
        } catch (IOException e) {
            merged.delete();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static BufferedReader openPage(File dir, int page) {
        List<File> files = listNewestFirst(dir);
        if (page < 0 || page >= files.size()) {
            return null;
        }
        try {
            return new BufferedReader(new InputStreamReader(new FileInputStream(files.get(page)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
    }

    public static List<File> listNewestFirst(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        List<File> result = new ArrayList<File>();
        if (files == null) {
            return result;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            if (file.isFile()) {
                result.add(file);
            }
        }
        return result;
    }

    public static void clear(File dir) {
        for (File file : listNewestFirst(dir)) {
            file.delete();
        }
    }
}
