/*
 * Reacts to a reported Throwable. When debugging is on, it asks HeapDumper for a heap dump; then
 * an optional Callback may claim the throwable, and if it does not, an OutOfMemoryError leads to
 * two System.gc requests. The singleton lives in Holder, and init must be given a Context before
 * any dump can happen.
 */
package oom;

import android.content.Context;

import app.thread.ToastUtil;

public final class OomHandler {
  public static interface Callback {
    /**
     * Returns true if the throwable was handled and needs no further action.
     */
    boolean handled(Throwable e);
  }

  public static final class Holder {
    /**
     * The JVM initialises Holder only on first use, so the instance is created once, when
     * getInstance is first called.
     */
    public static final OomHandler instance = new OomHandler();
  }

  public static OomHandler getInstance() {
    return Holder.instance;
  }

  public volatile Context appContext;
  public volatile Callback callback;

  public OomHandler() {
  }

  /**
   * Only the first non-null context is kept; later calls return without changing it.
   */
  public void init(Context context) {
    if (context == null) {
      return;
    }
    if (appContext != null) {
      return;
    }
    synchronized (this) {
      if (appContext != null) {
        return;
      }
      appContext = context.getApplicationContext();
    }
  }

  public void setCallback(Callback c) {
    this.callback = c;
  }

  public void handle(Throwable e) {
    if (e == null) {
      return;
    }
    // The dump runs before the callback is asked, so a throwable the callback handles is still
    // dumped.
    dumpOnOom(e);
    Callback c = this.callback;
    if (c != null && c.handled(e)) {
      return;
    }
    if (e instanceof OutOfMemoryError) {
      forceGc((OutOfMemoryError) e);
    }
  }

  public final void dumpOnOom(Throwable e) {
    Context context = this.appContext;
    if (context == null) {
      return;
    }
    // isDebuggable also honours the force flag, while the toast below needs the app's own
    // debuggable flag, so in forced-only mode a dump is written without a toast.
    if (!DebugFlags.isDebuggable(context)) {
      return;
    }
    boolean dumped = HeapDumper.getInstance(context).dumpHeap(e);
    if (dumped && DebugFlags.isAppDebuggable(context)) {
      ToastUtil.show(context, "OOM occurs!!!");
    }
  }

  public final void forceGc(OutOfMemoryError e) {
    // System.gc only requests a collection; the runtime may ignore it.
    System.gc();
    // more gc
    System.gc();
  }


}
