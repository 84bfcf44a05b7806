/*
 * Fans activity lifecycle events out to every registered ActivityLifecycleCallbacks in
 * registration order. Registration and snapshotting lock the same list, and each dispatch walks a
 * copied array outside the lock. A callback may therefore register another during dispatch without
 * breaking iteration, and the new one is called from the next event on. With nothing registered,
 * each dispatch does nothing.
 */
package app.core

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle

object LifecycleDispatcher {
    /**
     * ArrayList keeps duplicates, so a callback registered twice receives every event twice.
     */
    val callbacks = ArrayList<Application.ActivityLifecycleCallbacks>()

    /**
     * 在锁内生成回调快照，列表为空时返回 null。
     */
    inline fun snapshotCallbacks(): Array<Any?>? {
        // Synchronized 能够确保 callbacks 的内容在读取期间不会被修改
        return synchronized(callbacks) {
            if (callbacks.size > 0) callbacks.toArray() else null
        }
    }

    fun dispatchActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        snapshotCallbacks()?.forEach {
            (it as Application.ActivityLifecycleCallbacks).onActivityCreated(activity, savedInstanceState)
        }
    }

    fun dispatchActivityDestroyed(activity: Activity) {
        snapshotCallbacks()?.forEach {
            (it as Application.ActivityLifecycleCallbacks).onActivityDestroyed(activity)
        }
    }

    fun dispatchActivityPaused(activity: Activity) {
        snapshotCallbacks()?.forEach {
            (it as Application.ActivityLifecycleCallbacks).onActivityPaused(activity)
        }
    }

    fun dispatchActivityPreCreated(
        activity: Activity,
        savedInstanceState: Bundle?
    ) {
        snapshotCallbacks()?.let {
            // onActivityPreCreated exists from API 29, so on older devices the snapshot is taken
            // but no callback runs.
            if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q){
                it.forEach {
                    (it as Application.ActivityLifecycleCallbacks).onActivityPreCreated(
                        activity,
                        savedInstanceState
                    )
                }
            }
        }
    }

    fun dispatchActivityResumed(activity: Activity) {
        snapshotCallbacks()?.forEach {
            (it as Application.ActivityLifecycleCallbacks).onActivityResumed(activity)
        }
    }

    fun dispatchActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        snapshotCallbacks()?.forEach {
            (it as Application.ActivityLifecycleCallbacks).onActivitySaveInstanceState(activity, outState)
        }
    }

    fun dispatchActivityStarted(activity: Activity) {
        snapshotCallbacks()?.forEach {
            (it as Application.ActivityLifecycleCallbacks).onActivityStarted(activity)
        }
    }

    fun dispatchActivityStopped(activity: Activity) {
        snapshotCallbacks()?.forEach {
            (it as Application.ActivityLifecycleCallbacks).onActivityStopped(activity)
        }
    }

    /**
     * Locks the same list as snapshotCallbacks, so an add never interleaves with a copy in
     * progress.
     */
    fun registerCallback(callback: Application.ActivityLifecycleCallbacks) {
        synchronized(callbacks) {
            this.callbacks.add(callback)
        }
    }
}
