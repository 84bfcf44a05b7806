/*
 * Supplies shared debugging helpers: a HandlerThread named Tracer at the lowest thread priority,
 * whose Looper is obtained through a Lazy factory, a Handler bound to that looper, and per-feature
 * directories under a debug folder resolved by StorageUtil. getHandler goes through
 * getTracerLooper, so asking for the handler also starts the tracer thread whenever the looper
 * factory creates it.
 */
package oom;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import app.thread.Lazy;
import app.thread.StorageUtil;

import java.io.File;

public abstract class DebugBase {
  public static final class TracerThread extends HandlerThread {
    public TracerThread(String name) {
      super(name, Process.THREAD_PRIORITY_LOWEST);
    }
  }

  public static final Lazy<Looper, Void> tracerLooperFactory = new Lazy<Looper, Void>() {
    @Override
    public Looper create(Void params) {
      HandlerThread t = new TracerThread("Tracer");
      // start must come before getLooper, because HandlerThread.getLooper waits for the running
      // thread to prepare its looper and returns null for a thread that is not alive.
      t.start();
      return t.getLooper();
    }
  };

  public static String getDebugDir(Context context, String sub) {
    return StorageUtil.getDirPath(context, "debug" + File.separator + sub, true);
  }

  public static Lazy<Handler, Void> handlerFactory = new Lazy<Handler, Void>() {
    @Override
    public Handler create(Void params) {
      return new Handler(getTracerLooper());
    }
  };

  public static Handler getHandler() {
    return handlerFactory.get(null);
  }

  // looper of a low-priority background thread
  public static Looper getTracerLooper() {
    return tracerLooperFactory.get(null);
  }

  public static boolean isTracerThread() {
    // Compares the calling thread with the thread that owns the looper the factory returns.
    return Thread.currentThread() == getTracerLooper().getThread();
  }

}
