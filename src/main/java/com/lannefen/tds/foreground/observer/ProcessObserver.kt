/*
 * Reports whether the current process is in the foreground by querying ActivityManager. initialize
 * only stores the Application, and getForegroundState needs it. getPriority returns 0 when the
 * process observer is disabled in RightlyCore's config. Otherwise it returns 1 for foreground, 2
 * for not foreground, and 0 before initialize or on any error.
 */
package com.lannefen.tds.foreground.observer

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Application
import android.content.Context
import android.os.Process
import app.core.ChangeListener
import app.core.RightlyCore
import java.util.HashMap

/**
 * 前后台进程
 */
class ProcessObserver : Observer {
    @JvmField
    var app: Application? = null

    companion object {
    }

    override fun linkObserver(priority: Int, from: Observer) {
    }

    override fun initialize(application: Application, listener: ChangeListener) {
        this.app = application
    }

    override fun getPriority(): Int {
        return if (RightlyCore.getConfig().isProcessObserverEnabled()) getForegroundState() else 0
    }

    override fun setConfig(config: HashMap<String, String>) {

    }

    override fun getName(): String {
        return "ProcessObserver"
    }

    fun getForegroundState(): Int {
        return app?.let { app ->
            runCatching {
                val pid = Process.myPid()
                val manager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Only entries whose pid matches this process count, and a match is foreground
                // only with IMPORTANCE_FOREGROUND and reason code 0.
                val foreground = manager.runningAppProcesses?.filter {
                    it != null && it.pid == pid
                }?.any {
                    // 当前进程处于前台且原因码为0
                    it.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                            it.importanceReasonCode == 0
                }
                // foreground is null when runningAppProcesses is null, so that case yields 2, the
                // same as having no matching entry.
                if (foreground == true) 1 else 2
            }.getOrDefault(0)
        } ?: 0
    }
}
