package oom;

import android.content.Context;

import app.thread.Lazy;
import app.thread.Logger2;

/**
 * Checks the Java heap every 30 seconds on the tracer thread and warns in the log when less than a
 * tenth of the heap limit is left.
 */
public final class OomMonitor extends DebugBase {
  public static final Lazy<OomMonitor, Context> factory = new Lazy<OomMonitor, Context>() {
    @Override
    public OomMonitor create(Context context) {
      return new OomMonitor(context);
    }
  };

  public static OomMonitor getInstance(Context context) {
    return factory.get(context);
  }

  public static final long INTERVAL_MS = 30 * 1000L;

  public final Context context;
  public volatile boolean started;

  public OomMonitor(Context c) {
    context = c.getApplicationContext();
  }

  public void start() {
    if (started) {
      return;
    }
    started = true;
    getHandler().postDelayed(check, INTERVAL_MS);
  }

  public final Runnable check = new Runnable() {
    @Override
    public void run() {
      Runtime rt = Runtime.getRuntime();
      long used = rt.totalMemory() - rt.freeMemory();
      long max = rt.maxMemory();
      if (max - used < max / 10) {
        Logger2.w("OomMonitor", "java heap nearly full: used " + (used >> 10) + "KB of " + (max >> 10) + "KB", null);
      }
      getHandler().postDelayed(this, INTERVAL_MS);
    }
  };
}
