/*
 * Implements threading.ThreadRunner by sending each kind of work to an ExecutorManager executor or
 * to the ThreadUtil2 UI helpers, so shared code chooses a thread by purpose. Delayed work is
 * scheduled on the same background executor used for plain background tasks, so the two share one
 * pool.
 */
package com.qq.e.comm.plugin.device;

import java.util.concurrent.TimeUnit;

import app.thread.ThreadUtil2;

public class ThreadPoolAdapter implements threading.ThreadRunner {

  @Override
  public void runOnBackgroundThread(Runnable runnable) {
    ExecutorManager.getBackgroundExecutor().execute(runnable);
  }

  public void runOnCachedThread(Runnable runnable) {
    ExecutorManager.getCachedExecutor().execute(runnable);
  }

  @Override
  public void runOnImmediateThread(Runnable runnable) {
    ExecutorManager.getImmediateExecutor().execute(runnable);
  }

  @Override
  public void runOnResourceDownloadThread(Runnable runnable) {
    ExecutorManager.getResourceDownloadExecutor().execute(runnable);
  }

  @Override
  public void runOnScheduledThread(Runnable runnable, long delayMillis) {
    ExecutorManager.getBackgroundExecutor().schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
  }

  @Override
  public void runOnUIThread(Runnable runnable) {
    ThreadUtil2.runOnUiThread(runnable);
  }

  public void runOnUIThreadDelay(Runnable runnable, long delayMillis) {
    ThreadUtil2.runOnUiThreadDelayed(runnable, delayMillis);
  }
}
