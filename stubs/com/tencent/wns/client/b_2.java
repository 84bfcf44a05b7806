// Stand-in for the WNS client library: the client's log, kept in a file beside the system log.
package com.tencent.wns.client;

import android.util.Log;

import com.tencent.base.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Each line goes to the system log and, when the host names a log folder, is appended to the file
 * wns-client.log there. v/w: debug, x/y: error, B/C: info, F/G: verbose, H/I: warning (the second
 * form of each takes a throwable); z() flushes; E() zips the log files written since a time.
 */
public final class b_2 {
    private static final b_2 INSTANCE = new b_2();
    private static final String FILE_NAME = "wns-client.log";

    private b_2() {
    }

    public static b_2 A() {
        return INSTANCE;
    }

    /** Logs at an android.util.Log priority. */
    public void t(int priority, String tag, String msg, Throwable tr) {
        write(priority, tag, msg, tr);
    }

    private static File logFile() {
        if (!Global.isInit() || Global.getHostInterface() == null) {
            return null;
        }
        File dir = Global.getHostInterface().getWnsLogPath();
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        return new File(dir, FILE_NAME);
    }

    private static synchronized void write(int priority, String tag, String msg, Throwable tr) {
        String text = tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr);
        Log.println(priority, tag, text);
        File file = logFile();
        if (file == null) {
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            out.println(time + " " + priority + " " + tag + ": " + text);
        } catch (IOException e) {
            Log.w("WnsClientLog", "cannot write " + file, e);
        }
    }

    public static void v(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        write(Log.DEBUG, tag, msg, tr);
    }

    public static void x(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void y(String tag, String msg, Throwable tr) {
        write(Log.ERROR, tag, msg, tr);
    }

    public static void B(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void C(String tag, String msg, Throwable tr) {
        write(Log.INFO, tag, msg, tr);
    }

    public static void F(String tag, String msg) {
        write(Log.VERBOSE, tag, msg, null);
    }

    public static void G(String tag, String msg, Throwable tr) {
        write(Log.VERBOSE, tag, msg, tr);
    }

    public static void H(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void I(String tag, String msg, Throwable tr) {
        write(Log.WARN, tag, msg, tr);
    }

    /** Lines are written straight through, so there is nothing held back to flush. */
    public static void z() {
    }

    /**
     * Zips the log files of the client's log folder that changed at or after since into archive;
     * false when there is no such file or the archive cannot be written.
     */
    public static synchronized boolean E(long since, File folder, File archive) {
        File log = logFile();
        File dir = log != null ? log.getParentFile() : folder;
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return false;
        }
        boolean any = false;
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            byte[] buf = new byte[8192];
            for (File f : files) {
                if (!f.isFile() || f.equals(archive) || f.getName().endsWith(".zip") || f.lastModified() < since) {
                    continue;
                }
                zip.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        zip.write(buf, 0, n);
                    }
                }
                zip.closeEntry();
                any = true;
            }
        } catch (IOException e) {
            Log.w("WnsClientLog", "cannot archive logs", e);
            return false;
        }
        if (!any) {
            archive.delete();
        }
        return any;
    }
}
