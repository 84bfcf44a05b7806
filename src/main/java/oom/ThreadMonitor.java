package oom;

import android.content.Context;

import app.thread.Lazy;
import app.thread.Logger2;

/**
 * Logs the number of live threads every minute on the tracer thread, with a warning when it grows
 * past the limit.
 */
public final class ThreadMonitor extends DebugBase {
  public static final Lazy<ThreadMonitor, Context> factory = new Lazy<ThreadMonitor, Context>() {
    @Override
    public ThreadMonitor create(Context context) {
      return new ThreadMonitor();
    }
  };

  public static ThreadMonitor getInstance(Context context) {
    return factory.get(context);
  }

  public static final long INTERVAL_MS = 60 * 1000L;
  public static final int WARN_COUNT = 200;

  public volatile Context context;

  public void start(Context c) {
    if (context != null) {
      return;
    }
    context = c.getApplicationContext();
    getHandler().post(check);
  }

  public final Runnable check = new Runnable() {
    @Override
    public void run() {
      int count = Thread.getAllStackTraces().size();
      if (count > WARN_COUNT) {
        Logger2.w("ThreadMonitor", "thread count " + count + " over " + WARN_COUNT, null);
      } else {
        Logger2.i2("ThreadMonitor", "thread count " + count);
      }
      getHandler().postDelayed(this, INTERVAL_MS);
    }
  };
}
