/*
 * Writes an hprof heap dump into the debug/oom directory when handed an OutOfMemoryError or
 * InflateException. Before each dump it prunes that directory: for a non-debuggable app it is
 * cleared, and for a debuggable app only files older than three days are deleted. Instances come
 * from a Lazy factory that takes a Context.
 */
package oom;

import android.content.Context;
import android.os.Debug;
import android.view.InflateException;

import app.thread.FileUtil;
import app.thread.Lazy;
import app.thread.Logger2;
import app.thread.TimeFormatter;

import java.io.File;
import java.io.FileFilter;

public final class HeapDumper extends DebugBase {
  public static final Lazy<HeapDumper, Context> factory = new Lazy<HeapDumper, Context>() {
    @Override
    public HeapDumper create(Context context) {
      return new HeapDumper(context);
    }
  };

  public static boolean isOomOrInflate(Throwable e) {
    return e == null ? false : e instanceof OutOfMemoryError || e instanceof InflateException;
  }

  public static HeapDumper getInstance(Context context) {
    return factory.get(context);
  }

  public final Context context;
  public final Object lock = new Object();

  public HeapDumper(Context c) {
    // Keeps the application context rather than the one passed in, so a long-lived instance does
    // not hold on to an Activity.
    this.context = c.getApplicationContext();
  }

  public boolean dumpHeap(Throwable oom) {
    return dumpHprof(oom);
  }

  public final boolean dumpHprof(final Throwable oom) {
    if (oom == null || !isOomOrInflate(oom)) {
      return false;
    }
    try {
      final String dir = getDumpDirectory();
      if (dir == null) {
        return false;
      }
      // The name joins TimeFormatter.now() and the throwable's simple class name, for example a
      // prefix followed by #OutOfMemoryError.hprof.
      final String fileName = TimeFormatter.now() + "#" + oom.getClass().getSimpleName() + ".hprof";
      final File dump = new File(dir + File.separator + fileName);
      if (!DebugFlags.isAppDebuggable(context)) {
        FileUtil.clearDir(dump.getParentFile(), true);
      } else {
        final long now = System.currentTimeMillis();
        FileUtil.deleteFiles(dump.getParentFile(), new FileFilter() {
          @Override
          public boolean accept(File file) {
            // 259200000 ms is 3 × 24 × 3600 × 1000; a file last modified four days ago gives
            // 345600000, which is larger, so it is deleted.
            return now - file.lastModified() > 259200000L; // 3 days
          }
        });
      }
      if (FileUtil.ensureDir(dump.getParentFile())) {
        Debug.dumpHprofData(dump.getAbsolutePath());
      }
    } catch (Throwable e) {
      Logger2.w("OOMUtils", "fail to dump hprof", e);
    }
    // Only the type check and a null directory return false; every other path returns true,
    // including when the catch block ran.
    return true;
  }

  public String getDumpDirectory() {
    return getDebugDir(context, "oom");
  }
}
