/*
 * Detects how the app's foreground page reacts after a system screen is launched. register()
 * resets the timestamps and attaches the lifecycle callbacks, and the first activity paused
 * afterwards is remembered. Its later stop or resume records a result code and releases a one-shot
 * latch. unregisterAndGetResult() then blocks for up to timeoutMs on that latch, detaches the
 * callbacks and returns the code. Calls must alternate, because register returns false while a
 * previous registration is still active.
 */
package com.qq.e.comm.plugin.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.GDTLogger;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 检测拉起系统界面后本应用页面的暂停、停止、恢复情况。<br>
 * <p>
 * 仅检测 Application.ActivityLifecycleCallbacks 的 onActivityPaused、onActivityStopped、onActivityResumed <br>
 * 其他流程无需检测。<br>
 */
public class SystemWindowChecker implements Application.ActivityLifecycleCallbacks {
  /**
   * Both constructors overwrite these initial values.
   */
  private int quickReturnMs = 1500;
  private int timeoutMs = 6000;

  /**
   * Created with a count of 1 in register and cleared after waiting, so each cycle waits on its
   * own latch. The first matching stop or resume releases the waiter.
   */
  private volatile CountDownLatch latch;
  private volatile boolean registered = false;
  private volatile long pauseTime = 0;
  private volatile long stopTime = 0;
  private volatile long resumeTime = 0;
  /**
   * Held weakly so the checker does not keep the activity alive. Once the activity is collected,
   * its stop and resume no longer match.
   */
  private WeakReference<Activity> pausedActivity;
  private volatile int result = 0;

  private static final int RESULT_NO_CHECK = 0;
  private static final int RESULT_SHORT_PAUSE = 1;
  private static final int RESULT_NORMAL_PAUSE = 2;
  private static final int RESULT_RESUMED = 3;
  private static final int RESULT_DEFAULT_TIMEOUT = 4;

  private static final String TAG = "SystemWindowChecker";

  @Override public void onActivityCreated(@NonNull Activity activity,
      @Nullable Bundle savedInstanceState) {

  }

  @Override public void onActivityDestroyed(@NonNull Activity activity) {

  }

  @Override public void onActivityPaused(@NonNull Activity activity) {
    try {
      GDTLogger.i(String.format(Locale.getDefault(),
              "%s onActivityPaused timestamp:%d, pre pauseTime:%d, pre resumeTime:%d",
          TAG, System.currentTimeMillis(), pauseTime, resumeTime));
      // Only the first pause after register is recorded. Later pauses leave pauseTime and the
      // remembered activity unchanged until register resets the times.
      if (pauseTime == 0) {
        pausedActivity = new WeakReference<>(activity);
        pauseTime = System.currentTimeMillis();
      }
    } catch (Throwable e) {
      GDTLogger.e(String.format(Locale.getDefault(), "%s onActivityPaused error:%s", TAG,
              e.getMessage()));
    }
  }

  @Override public void onActivityResumed(@NonNull Activity activity) {
    try {
      GDTLogger.i(String.format(Locale.getDefault(),
              "%s onActivityResumed timestamp:%d, pre pauseTime:%d, pre resumeTime:%d",
          TAG, System.currentTimeMillis(), pauseTime, resumeTime));
      // The identity check ignores resumes of any activity other than the one that paused.
      if (pauseTime > 0 && (pausedActivity != null && activity == pausedActivity.get())) {
        resumeTime = System.currentTimeMillis();
        // A resume that follows a stop overwrites the pause result, so the value read at
        // unregister depends on which events have arrived by then.
        result = RESULT_RESUMED;
        if (latch != null) {
          latch.countDown();
        }
      }
    } catch (Throwable e) {
      GDTLogger.e(String.format(Locale.getDefault(), "%s onActivityResumed error:%s", TAG,
              e.getMessage()));
    }
  }

  @Override public void onActivitySaveInstanceState(@NonNull Activity activity,
      @NonNull Bundle outState) {

  }

  @Override public void onActivityStarted(@NonNull Activity activity) {

  }

  @Override public void onActivityStopped(@NonNull Activity activity) {
    try {
      GDTLogger.i(String.format(Locale.getDefault(),
              "%s onActivityStopped timestamp:%d, pre pauseTime:%d",
          TAG, System.currentTimeMillis(), pauseTime));
      if (pauseTime > 0 && (pausedActivity != null && activity == pausedActivity.get())) {
        stopTime = System.currentTimeMillis();
        // With the default 1500 ms, a pause at 1000 and a stop at 2200 differ by 1200, which gives
        // RESULT_SHORT_PAUSE. A stop at 3000 differs by 2000 and gives RESULT_NORMAL_PAUSE.
        result = stopTime - pauseTime <= quickReturnMs ? RESULT_SHORT_PAUSE : RESULT_NORMAL_PAUSE;
        if (latch != null) {
          latch.countDown();
        }
      }
    } catch (Throwable e) {
      GDTLogger.e(String.format(Locale.getDefault(), "%s onActivityStopped error:%s", TAG,
              e.getMessage()));
    }
  }

  /**
   * 注册系统监听
   *
   * @return 是否注册成功
   */
  public boolean register() {
    // A second register while active returns false without resetting any state.
    if (registered) {
      return false;
    }
    if (latch == null) {
      synchronized (this) {
        if (latch == null) {
          latch = new CountDownLatch(1);
        }
      }
    }
    // Cleared before attaching the callbacks, so times from a previous cycle cannot leak into this
    // one's result.
    pauseTime = 0;
    resumeTime = 0;
    stopTime = 0;
    result = 0;

    Context app = GDTADManager.getInstance().getAppContext();
    if (app instanceof Application) {
      try {
        ((Application) app).registerActivityLifecycleCallbacks(this);
        GDTLogger.i(String.format(Locale.getDefault(), "%s register checker:%s", TAG, this));
        // Set only when registration succeeds. If the context is not an Application,
        // unregisterAndGetResult returns RESULT_NO_CHECK without waiting.
        registered = true;
        return true;
      } catch (Throwable e) {
        GDTLogger.e(TAG, e);
      }
    } else {
      GDTLogger.d(TAG + " context is not application");
    }
    return false;
  }

  /**
   * 最多等待{@link #timeoutMs} 毫秒获取检测结果，然后注销系统监听；未注册时返回{@link #RESULT_NO_CHECK}
   *
   * @return 检测结果 {@link #RESULT_NO_CHECK}、{@link #RESULT_SHORT_PAUSE}、{@link #RESULT_NORMAL_PAUSE}、 {@link #RESULT_RESUMED}、{@link #RESULT_DEFAULT_TIMEOUT}
   */
  public int unregisterAndGetResult() {
    if (registered && latch != null) {
      try {
        // Lifecycle callbacks are delivered on the main thread, so waiting there would keep the
        // latch closed until the timeout.
        if (!latch.await(timeoutMs, TimeUnit.MILLISECONDS)) {
          // A timeout maps to RESULT_DEFAULT_TIMEOUT only when no lifecycle event has set a
          // result.
          if (result == RESULT_NO_CHECK) {
            result = RESULT_DEFAULT_TIMEOUT;
          }
        }
        synchronized (this) {
          // A counted-down latch cannot be reused, so clearing it makes the next register build a
          // new one.
          latch = null;
        }
        Context app = GDTADManager.getInstance().getAppContext();
        if (app instanceof Application) {
          ((Application) app).unregisterActivityLifecycleCallbacks(this);
          GDTLogger.i(String.format(Locale.getDefault(), "%s unregister checker:%s", TAG,
                  this));
        }
      } catch (Throwable e) {
        GDTLogger.e(TAG, e);
      }
      // Cleared even if unregistering throws, so register can run again.
      registered = false;
      GDTLogger.d(String.format(Locale.getDefault(), "%s getResult:%d", TAG, result));
      return result;
    }
    return RESULT_NO_CHECK;
  }

  /**
   * 获取该应用在系统拉起后page被暂停的时间
   *
   * @return 时间戳，pause时间
   */
  public long getPauseTime() {
    // Returns 0 until the first pause after the latest register; the stop and resume getters below
    // work the same way for their events.
    return pauseTime;
  }


  /**
   * 获取page被停止的时间
   *
   * @return 时间戳，stop时间
   */
  public long getStopTime() {
    return stopTime;
  }

  /**
   * 获取page被唤醒的时间
   *
   * @return 时间戳, resume时间
   */
  public long getResumeTime() {
    return resumeTime;
  }

  /**
   * 初始化默认{@link #quickReturnMs}、{@link #timeoutMs}
   */
  public SystemWindowChecker() {
    this.quickReturnMs = 1500;
    this.timeoutMs = 6000;
  }

  /**
   * 指定 {@link #quickReturnMs}、{@link #timeoutMs} 的值
   *
   * @param quickReturnMs page从暂停到停止的时间阈值，单位毫秒
   * @param timeoutMs 主动拉起系统等待响应超时时间
   */
  public SystemWindowChecker(int quickReturnMs, int timeoutMs) {
    this.quickReturnMs = quickReturnMs;
    this.timeoutMs = timeoutMs;
  }
}
