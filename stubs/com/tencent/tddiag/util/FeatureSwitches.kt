// Stand-in for the diagnosis SDK's process switches: which process hosts the uploads.
package com.tencent.tddiag.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

object FeatureSwitches {
    /** Set at init: whether this process hosts the SDK's uploads and config requests. */
    @JvmField
    @Volatile
    var isHostProcess: Boolean = false

    /** The host agent is the app's main process, the one named after the package. */
    fun isHostAgent(context: Context): Boolean {
        return context.packageName == processName(context)
    }

    fun isMainProcess(): Boolean = isHostProcess

    private fun processName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        val pid = Process.myPid()
        return am.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }
}
