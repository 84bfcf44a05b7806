package app.core

import android.app.ActivityManager

/**
 * Entry of the foreground framework for its observers: the framework's config and logger (held by
 * AdFetchManager) and the app state of this process.
 */
object RightlyCore {

    /** The framework config as the observers read it. */
    class Config {
        @Volatile
        private var processObserverEnabled = true

        fun isProcessObserverEnabled(): Boolean = processObserverEnabled

        fun getListener(): ChangeListener? = AdFetchManager.config.listener
    }

    /** 1 when this process is in the foreground, 2 when it is not. */
    class AppState(private val state: Int) {
        fun getState(): Int = state
    }

    private val config = Config()

    fun getConfig(): Config = config

    fun getLogger(): Logger2 = AdFetchManager.logger

    /** Reads the state of this process now; the read itself never notifies the listener. */
    fun getAppState(notify: Boolean = true): AppState {
        val info = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(info)
        return AppState(if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) 1 else 2)
    }
}
