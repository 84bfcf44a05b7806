/*
 * A lazily created singleton that runs named tasks on two TrackingThreadPool executors. Each task
 * is wrapped in a TaskRunnable that records a name, priority and creation time. onBeforeExecute,
 * registered as each pool's before-execute listener, copies that name and priority onto the worker
 * thread. When a pool rejects a task, its handler starts a new standalone thread instead of
 * dropping it. Every post method shown submits to the common pool.
 */
package talvarix.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager
   implements RequestExecutor, TrackingThreadPool.BeforeExecuteListener
{
  public static volatile ThreadPoolManager instance;
  public TrackingThreadPool commonExecutor = null;
  public TrackingThreadPool specExecutor = null;

  public ThreadPoolManager() {
    // The queue holds 20 tasks. A rejected task runs on a new thread named talvarix_COMMON_ plus
    // the current time, so bursts beyond the pool create extra threads outside it.
    this.commonExecutor = new TrackingThreadPool(4, 6, TimeUnit.SECONDS, new ArrayBlockingQueue<>(20), new RejectedExecutionHandler()
    {
      @Override
      public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor)
      {
        new Thread(runnable, "talvarix_COMMON_" + System.currentTimeMillis()).start();
      }
    });
    // Idle core threads may also time out, but only when the reported build version is 9 or
    // higher.
    if (PhoneInfoHelper.getBuildVersion() >= 9) {
      this.commonExecutor.allowCoreThreadTimeOut(true);
    }
    this.commonExecutor.beforeListener = this;
    // The same setup as the common pool, with a 10-slot queue and rejected tasks run on
    // talvarix_SPEC_ threads.
    this.specExecutor = new TrackingThreadPool(2, 4, TimeUnit.SECONDS, new ArrayBlockingQueue<>(10), new RejectedExecutionHandler()
    {
      @Override
      public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor)
      {
        new Thread(runnable, "talvarix_SPEC_" + System.currentTimeMillis()).start();
      }
    });
    if (PhoneInfoHelper.getBuildVersion() >= 9) {
      this.specExecutor.allowCoreThreadTimeOut(true);
    }
    this.specExecutor.beforeListener = this;
  }

  /**
   * Double-checked locking: the volatile field makes other threads see a fully constructed
   * instance.
   */
  public static ThreadPoolManager getInstance() {
    if (instance == null) {
      synchronized (ThreadPoolManager.class) {
        if (instance == null)
          instance = new ThreadPoolManager();
      }
    }
    return instance;
  }

  @Override
  public final Handler createHandler(Looper looper) {
    try {
      // A null looper falls back to the looper from MainLooperHolder. Any exception while creating
      // the handler yields null.
      if (looper == null) {
        looper = MainLooperHolder.get();
        return new LooperHandler(looper);
      }
      return new LooperHandler(looper);
    } catch (Exception e) {
    }
    return null;
  }

  @Override
  public final void onBeforeExecute(Thread thread, Runnable r) {
    // Only a TaskRunnable carries a name and priority. Other runnables keep whatever name and
    // priority the previous task left on the worker thread.
    if ((r instanceof TaskRunnable)) {
      thread.setName(TaskRunnable.getInfo((TaskRunnable)r).name);
      thread.setPriority(TaskRunnable.getInfo((TaskRunnable)r).priority);
    }
  }

  /**
   * The priority is applied to the worker thread just before the task runs.
   */
  @Override
  public final boolean post(Runnable runnable, String name)
  {
    TaskRunnable task = new TaskRunnable(runnable, name, false);
    TaskRunnable.getInfo(task).priority = Thread.MAX_PRIORITY;
    return this.commonExecutor.tryExecute(task);
  }

  @Override
  public final boolean postDelayed(Runnable runnable, String name)
  {
    // Submits at once, the same as post, but with Thread.MIN_PRIORITY.
    TaskRunnable task = new TaskRunnable(runnable, name, false);
    TaskRunnable.getInfo(task).priority = Thread.MIN_PRIORITY;
    return this.commonExecutor.tryExecute(task);
  }

  @Override
  public final boolean postAtTime(Runnable runnable, String name)
  {
    // The only entry point that sets safeRun, so only tasks posted here have their throwables
    // caught and reported.
    return this.commonExecutor.tryExecute(new TaskRunnable(runnable, name, true));
  }

  @Override
  public final boolean postAtFrontOfQueue(Runnable runnable, String name)
  {
    // Submits with the default NORM_PRIORITY and no safeRun.
    return this.commonExecutor.tryExecute(new TaskRunnable(runnable, name, false));
  }

  @Override
  public final Looper getLooper()
  {
    return MainLooperHolder.get();
  }

  public final class TaskRunnable
    implements Runnable
  {
    public boolean safeRun;
    public RequestExecutor.TaskInfo info = new RequestExecutor.TaskInfo();

    public TaskRunnable(Runnable runnable, String name, boolean safeRun)
    {
      // A null or empty name falls back to the wrapped runnable's class name.
      if ((name == null) || (name.length() == 0))
        name = runnable.getClass().getName();
      // Example: name "sync" with safeRun gives "talvarix__s_sync", and without it gives
      // "talvarix_sync".
      this.info.name = ("talvarix_" + (safeRun ? "_s_" : "") + name);
      this.info.type = 1;
      this.info.priority = Thread.NORM_PRIORITY;
      this.info.runnable = runnable;
      this.info.createTime = System.currentTimeMillis();
      this.safeRun = safeRun;
    }

    public static RequestExecutor.TaskInfo getInfo(TaskRunnable task)
    {
      return task.info;
    }

    @Override
    public final void run() {
      if (this.safeRun)
        try {
          if ((this.info != null) && (this.info.runnable != null)) {
            this.info.runnable.run();
          }
        } catch (Throwable throwable) {
          // An empty stack trace or a failing reporter is swallowed by this inner catch.
          try {
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            String str = stackTrace[0].getClassName() + "-" + stackTrace[0].getMethodName() + "-" + stackTrace[0].getLineNumber();
            ErrorReporter.log("ThreadPoolManager", str);
            str = throwable.getMessage() + "[" + str.replace("$", "#") + "]";
            ServiceLocator.get(SharkStatReporter.class).report(410009, str);
          } catch (Throwable ignored) {
          }
        }
      else if ((this.info != null) && (this.info.runnable != null)) {
        this.info.runnable.run();
      }
    }
  }
}
