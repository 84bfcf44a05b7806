/*
 * Fans out Android activity lifecycle events to ActivityListener objects. register installs one
 * Application.ActivityLifecycleCallbacks whose methods pass through the static dispatch helpers to
 * the notify methods. Each notify method copies the listener list under its lock and calls every
 * listener outside it. Listeners can be added only after registration has succeeded; removing
 * works at any time. The instance is obtained through a Lazy factory.
 */
package oom;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import app.thread.Lazy;

import java.util.ArrayList;

public final class LifecycleDispatcher extends DebugBase {
  public static final Lazy<LifecycleDispatcher, Void> factory = new Lazy<LifecycleDispatcher, Void>() {
    @Override
    public LifecycleDispatcher create(Void params) {
      return new LifecycleDispatcher();
    }
  };

  /**
   * Guarded by its own monitor; every read and change happens inside synchronized (listeners).
   */
  public final ArrayList<ActivityListener> listeners = new ArrayList<ActivityListener>();
  /**
   * Volatile so register and addListener can check it without taking a lock.
   */
  public volatile boolean registered;
  /**
   * Holds the callbacks object built in registerCallbacks; it is reused if registration runs again
   * and cast back to ActivityLifecycleCallbacks before use.
   */
  public Object lifecycleCallbacks;

  public LifecycleDispatcher() {
  }

  /**
   * Each static dispatch helper forwards one lifecycle event to the matching notify method of the
   * given dispatcher.
   */
  public static void dispatchActivityCreated(LifecycleDispatcher d, Activity activity, Bundle savedInstanceState) {
    d.notifyActivityCreated(activity, savedInstanceState);
  }

  public static void dispatchActivityStarted(LifecycleDispatcher d, Activity activity) {
    d.notifyActivityStarted(activity);
  }

  public static void dispatchActivityResumed(LifecycleDispatcher d, Activity activity) {
    d.notifyActivityResumed(activity);
  }

  public static void dispatchActivityPaused(LifecycleDispatcher d, Activity activity) {
    d.notifyActivityPaused(activity);
  }

  public static void dispatchActivityStopped(LifecycleDispatcher d, Activity activity) {
    d.notifyActivityStopped(activity);
  }

  public static void dispatchActivityDestroyed(LifecycleDispatcher d, Activity activity) {
    d.notifyActivityDestroyed(activity);
  }

  public static void dispatchActivitySaveInstanceState(LifecycleDispatcher d, Activity activity, Bundle outState) {
    d.notifyActivitySaveInstanceState(activity, outState);
  }


  /**
   * Has one method per ActivityLifecycleCallbacks method, with the same arguments, so a listener
   * sees every activity event of the application.
   */
  public interface ActivityListener {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);
  }

  public static LifecycleDispatcher getInstance() {
    return factory.get(null);
  }

  /**
   * Returns a copy so that listeners may add or remove listeners during a callback without a
   * ConcurrentModificationException, and so no listener code runs while the lock is held. Returns
   * null instead of an empty array when nothing is registered, and each caller then skips its
   * loop.
   */
  public final Object[] snapshotListeners() {
    synchronized(listeners) {
      if (listeners.size() > 0) {
        return listeners.toArray();
      } else {
        return null;
      }
    }
  }

  /**
   * Listeners are called in the order they were added; one added twice is called twice.
   */
  public final void notifyActivityCreated(Activity activity, Bundle savedInstanceState) {
    Object[] snapshot = snapshotListeners();
    if (snapshot != null) {
      for (int i = 0; i < snapshot.length; i++) {
        ((ActivityListener) snapshot[i]).onActivityCreated(activity, savedInstanceState);
      }
    }
  }

  public final void notifyActivityDestroyed(Activity activity) {
    Object[] snapshot = snapshotListeners();
    if (snapshot != null) {
      for (int i = 0; i < snapshot.length; i++) {
        ((ActivityListener) snapshot[i]).onActivityDestroyed(activity);
      }
    }
  }

  public final void notifyActivityPaused(Activity activity) {
    Object[] snapshot = snapshotListeners();
    if (snapshot != null) {
      for (int i = 0; i < snapshot.length; i++) {
        ((ActivityListener) snapshot[i]).onActivityPaused(activity);
      }
    }
  }

  public final void notifyActivityResumed(Activity activity) {
    Object[] snapshot = snapshotListeners();
    if (snapshot != null) {
      for (int i = 0; i < snapshot.length; i++) {
        ((ActivityListener) snapshot[i]).onActivityResumed(activity);
      }
    }
  }

  public final void notifyActivitySaveInstanceState(Activity activity, Bundle outState) {
    Object[] snapshot = snapshotListeners();
    if (snapshot != null) {
      for (int i = 0; i < snapshot.length; i++) {
        ((ActivityListener) snapshot[i]).onActivitySaveInstanceState(activity, outState);
      }
    }
  }

  public final void notifyActivityStarted(Activity activity) {
    Object[] snapshot = snapshotListeners();
    if (snapshot != null) {
      for (int i = 0; i < snapshot.length; i++) {
        ((ActivityListener) snapshot[i]).onActivityStarted(activity);
      }
    }
  }

  public final void notifyActivityStopped(Activity activity) {
    Object[] snapshot = snapshotListeners();
    if (snapshot != null) {
      for (int i = 0; i < snapshot.length; i++) {
        ((ActivityListener) snapshot[i]).onActivityStopped(activity);
      }
    }
  }

  /**
   * Double-checked: the volatile read skips the lock once registration has succeeded, and the
   * second check inside the lock stops two threads from both registering callbacks. If
   * registerCallbacks throws, registered stays false and the exception reaches the caller.
   */
  @SuppressLint("NewApi")
  public boolean register(Application application) {
    if (!registered) {
      synchronized (this) {
        if (!registered) {
          registered = registerCallbacks(application);
        }
      }
    }
    return registered;
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public final boolean registerCallbacks(Application application) {
    if (null == lifecycleCallbacks) {
      lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
          dispatchActivityCreated(LifecycleDispatcher.this, activity, savedInstanceState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
          dispatchActivityDestroyed(LifecycleDispatcher.this, activity);

        }

        @Override
        public void onActivityPaused(Activity activity) {
          dispatchActivityPaused(LifecycleDispatcher.this, activity);

        }

        @Override
        public void onActivityResumed(Activity activity) {
          dispatchActivityResumed(LifecycleDispatcher.this, activity);

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
          dispatchActivitySaveInstanceState(LifecycleDispatcher.this, activity, outState);

        }

        @Override
        public void onActivityStarted(Activity activity) {
          dispatchActivityStarted(LifecycleDispatcher.this, activity);

        }

        @Override
        public void onActivityStopped(Activity activity) {
          dispatchActivityStopped(LifecycleDispatcher.this, activity);

        }
      };
    }
    // registerActivityLifecycleCallbacks exists from API 14, the level named in TargetApi.
    application.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) lifecycleCallbacks);
    return true;
  }

  public boolean addListener(ActivityListener listener) {
    // Before register has succeeded, the listener is not stored and false is returned, so register
    // must be called first.
    if (registered) {
      synchronized (listeners) {
        listeners.add(listener);
        return true;
      }
    } else {
      return false;
    }
  }

  public void removeListener(ActivityListener listener) {
    synchronized (listeners) {
      // ArrayList.remove drops only the first equal entry, so a listener added twice needs two
      // removals.
      listeners.remove(listener);
    }
  }
}
