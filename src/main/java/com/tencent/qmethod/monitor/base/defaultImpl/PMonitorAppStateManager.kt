/*
 * Detects foreground and background state from Activity lifecycle events and notifies registered
 * callbacks on each change. init runs realInit once, which seeds the state from ActivityManager's
 * view of this process and then registers LifecycleCallback for Activity and component callbacks.
 * LifecycleCallback counts started minus stopped activities: the first start moves the state to
 * foreground, and the count reaching zero on a stop moves it to background. Callbacks fire only
 * when the state actually changes, under the class lock that registerCallback also takes, and they
 * receive no observer.
 */
package com.tencent.qmethod.monitor.base.defaultImpl

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Process

import com.tencent.qmethod.pandoraex.api.AppStateChecker
import com.tencent.qmethod.pandoraex.api.StateListener
import com.tencent.qmethod.pandoraex.core.PandoraLog

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.ReplaceWith

import host.PandoraHost
import registry.ListenerRegistry

/**
 * upgrade to BumblebeeAppStateManager
 */
@Deprecated("不兼容跨进程逻辑,现已经废弃",
    ReplaceWith("BumblebeeAppStateManager")
)
object PMonitorAppStateManager : AppStateChecker, AppStateManager {

    private val initialized = AtomicBoolean()
    /**
     * Plain list guarded by the class lock; registerCallback skips a callback already present, so
     * each is notified once per change.
     */
    private val callbacks = ArrayList<AppStateCallback>()
    private val lifecycleCallback =
        LifecycleCallback(
            onForeground = {
                synchronized(PMonitorAppStateManager::class.java) {
                    callbacks.forEach {
                        it.onForeground()
                    }
                }
            },
            onBackground = {
                synchronized(PMonitorAppStateManager::class.java) {
                    callbacks.forEach {
                        it.onBackground()
                    }
                }
            }
        )


    override fun isAppOnForeground(): Boolean {
        // Reads the cached state, so this returns false before init because the state is still 0.
        return lifecycleCallback.isForeground()
    }

    /**
     * 注册一个回调
     * @param appStateCallback AppStateCallback
     */
    override fun registerCallback(appStateCallback: AppStateCallback) {
        synchronized(PMonitorAppStateManager::class.java) {
            if (!callbacks.contains(appStateCallback)) {
                callbacks.add(appStateCallback)
            }
        }
    }

    /**
     * 初始化前后台 ActivityLifecycleCallbacks
     */
    override fun init() {
        // compareAndSet lets only the first caller, on any thread, reach realInit; later calls do
        // nothing.
        if (initialized.compareAndSet(false, true)) {
            lifecycleCallback.realInit(PandoraHost.config.application)
        }
    }

    private class LifecycleCallback(
        private val onForeground: (() -> Unit)?,
        private val onBackground: (() -> Unit)?
    ) : Application.ActivityLifecycleCallbacks, ComponentCallbacks2,
        StateListener {

        companion object {
            /**
             * Indexed by state for logging, so appState must stay within 0 (unknown), 1
             * (foreground) and 2 (background).
             */
            private val appStateNames = arrayListOf("unknown", "foreground", "background")
        }

        /**
         * True from realInit until the first activity start or stop; only while it is set does a
         * stop consult the system's process state.
         */
        private var initialized = false
        private var foregroundCount = AtomicInteger(0)
        private var appState = 0

        /**
         * App是否处在前台
         * @return Boolean
         */
        fun isForeground(): Boolean = appState == 1

        /**
         * 真正做初始化
         * @param application Application
         */
        fun realInit(application: Application) {
            // Any state other than 0 means the state was already seeded, so a second call only
            // logs an error.
            if (appState != 0) {
                PandoraLog.error(
                    "LifecycleCallback",
                    "init error when lastAppState is not unknown."
                )
                return
            }

            // 按进程当前是否处于前台确定初始状态,前后台计数置为0
            val curAppState = if (isAppForeground(application)) {
                foregroundCount.set(0)
                1
            } else {
                foregroundCount.set(0)
                2
            }
            initialized = true
            // Moving off state 0 always counts as a change, so callbacks registered before init
            // receive the initial foreground or background event.
            updateAppState(curAppState)
            PandoraLog.debug(
                "LifecycleCallback",
                "realInit, appState: ${appStateNames[curAppState]}, foregroundCount: ${foregroundCount.get()}"
            )
            // Listeners are registered only after the state is seeded, so lifecycle events always
            // find a known state.
            application.registerActivityLifecycleCallbacks(this)
            application.registerComponentCallbacks(this)
            ListenerRegistry.register(this)
        }

        /**
         * 查询进程是否在前台运行
         * @param ctx Context?
         * @return Boolean
         */
        fun isAppForeground(ctx: Context?): Boolean {
            // A null context, a null process list, no entry for this pid or any thrown exception
            // all leave the result false.
            var foreground = false

            if (ctx != null) {
                try {
                    val pid = Process.myPid()
                    val activityManager =
                        ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    // 以本进程最后一条进程信息的前台状态为准
                    activityManager.runningAppProcesses
                        ?.filter { runningAppProcInfo ->
                            runningAppProcInfo?.pid == pid
                        }?.forEach {
                            // An entry counts as foreground only with IMPORTANCE_FOREGROUND and an
                            // importanceReasonCode of 0.
                            foreground = it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                                    it.importanceReasonCode == 0
                        }
                } catch (t: Throwable) {
                }
            }
            return foreground
        }

        private fun updateAppState(targetAppState: Int) {
            val preAppState = appState
            val preForegroundCount = foregroundCount.get()
            // Same-state updates only log, so repeated calls, such as one per activity pre-create,
            // do not re-notify callbacks.
            if (targetAppState != appState) {
                appState = targetAppState
                if (isForeground()) {
                    onForeground?.invoke()
                } else {
                    onBackground?.invoke()
                }
            }

            PandoraLog.debug(
                "LifecycleCallback",
                "updateAppState, preAppState: ${appStateNames[preAppState]}, curAppState: ${appStateNames[appState]}, preForeCount: $preForegroundCount, curForeCount: ${foregroundCount.get()}"
            )
        }

        override fun onConfigurationChanged(newConfig: Configuration) {
        }

        override fun onLowMemory() {
        }

        override fun onTrimMemory(level: Int) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStarted(activity: Activity) {
            foregroundCount.incrementAndGet()
            // Clamps a count left negative by extra stops: for example, -2 rises to -1 and is then
            // reset to 0.
            if (foregroundCount.get() < 0) {
                foregroundCount.set(0)
            }

            PandoraLog.debug(
                "LifecycleCallback",
                "onActivityStarted, foregroundCount: ${foregroundCount.get()}"
            )

            // Only the first started activity (count 0 to 1) can switch to foreground; a second
            // one starting raises the count to 2 and changes nothing.
            if (foregroundCount.get() <= 1) {
                updateAppState(1)
            }
            if (initialized) {
                initialized = false
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(
            activity: Activity,
            outState: Bundle
        ) {
        }

        override fun onActivityStopped(activity: Activity) {
            foregroundCount.decrementAndGet()

            PandoraLog.debug(
                "LifecycleCallback",
                "onActivityStopped, foregroundCount: ${foregroundCount.get()}"
            )
            // Zero or less means no started activity remains; if a new activity starts before the
            // old one stops, the count goes 1→2→1 and no switch happens.
            if (foregroundCount.get() <= 0) {
                // initialized 为 true 时以进程实际的前后台状态为依据
                val targetAppState = if (initialized && isAppForeground(activity.applicationContext)) {
                    1
                } else {
                    2
                }
                // The count is reset to 0 either way, so later starts count up from zero.
                if (targetAppState == 1) {
                    foregroundCount.set(0)
                } else {
                    foregroundCount.set(0)
                }
                updateAppState(targetAppState)
            }
            if (initialized) {
                initialized = false
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Each activity about to be created forces foreground before its start is counted;
            // updateAppState makes this a no-op when the state is already foreground, and the
            // platform calls this hook only from Android 10.
            updateAppState(1)
        }

        override fun onActivityResumed(activity: Activity) {
        }
    }

}
