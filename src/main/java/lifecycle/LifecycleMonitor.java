/*
 * Passes the application's activity lifecycle events on to a shared list of LifecycleListener
 * callbacks. It adds app-wide foreground and background events based on a count of started
 * activities. Registration installs one ActivityLifecycleCallbacks on the Application, the first
 * time Global already knows that context; until then, callbacks are only stored. Each event
 * reaches the callbacks in registration order.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tencent.base.Global;

import java.util.concurrent.CopyOnWriteArrayList;

import app.scene.LifecycleListener;

/**
 * Passes the application's activity lifecycle to registered callbacks, and tells them when the
 * app as a whole goes to the foreground (first activity started) or the background (last one
 * stopped). It hooks into the application on the first registration made once the application
 * context is known.
 */
public final class LifecycleMonitor {
    /**
     * Copy-on-write, so a listener may register or unregister from inside an event while the
     * running loop keeps its own snapshot.
     */
    private static final CopyOnWriteArrayList<LifecycleListener> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Set only after the hook succeeds. A registration made before Global is ready leaves it
     * false, and a later registration tries again.
     */
    private static boolean installed;
    /**
     * Counts started activities not yet stopped; it changes only inside the lifecycle events.
     */
    private static int startedCount;

    private LifecycleMonitor() {
    }

    public static void registerCallback(LifecycleListener callback) {
        if (callback == null) {
            return;
        }
        install();
        // addIfAbsent keeps one entry per listener, so a repeated registration does not make it
        // hear each event twice.
        callbacks.addIfAbsent(callback);
    }

    public static void unregisterCallback(LifecycleListener callback) {
        callbacks.remove(callback);
    }

    private static synchronized void install() {
        if (installed) {
            return;
        }
        Context context = Global.isInit() ? Global.getApplicationContext() : null;
        if (!(context instanceof Application)) {
            return;
        }
        installed = true;
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                for (LifecycleListener callback : callbacks) {
                    callback.onCreate(activity);
                }
            }

            @Override
            public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
                // The platform calls onActivityPostCreated only from Android 10 on, so earlier
                // versions never send onPostCreate.
                for (LifecycleListener callback : callbacks) {
                    callback.onPostCreate(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: A starts (0 to 1, foreground), B starts (1 to 2), A stops (2 to 1), B
                // stops (1 to 0, background). Each callback gets onStart before onForeground.
                boolean foreground = startedCount++ == 0;
                for (LifecycleListener callback : callbacks) {
                    callback.onStart(activity);
                    if (foreground) {
                        callback.onForeground();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (LifecycleListener callback : callbacks) {
                    callback.onResume(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (LifecycleListener callback : callbacks) {
                    callback.onPause(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The count never drops below zero. A stop without a matching start, such as for
                // an activity started before the hook, is not taken as going to the background.
                boolean background = startedCount > 0 && --startedCount == 0;
                for (LifecycleListener callback : callbacks) {
                    callback.onStop(activity);
                    if (background) {
                        callback.onBackground();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (LifecycleListener callback : callbacks) {
                    callback.onDestroy(activity);
                }
            }
        });
    }
}
