/*
 * Entry point that forwards setup, upload and guid association to TDosDiagnoseCore. Each method
 * wraps its core calls in the same guard: a Throwable is rethrown unless DebugFlags.DEBUG is
 * false, in which case it is printed and dropped. init must run before the others, since it calls
 * DebugFlags.init and hands the core its context.
 */
package com.tencent.tddiag

import android.app.Activity
import android.content.Context
import com.tencent.tddiag.core.TDosDiagnoseCore
import com.tencent.tddiag.util.DebugFlags
import com.tencent.tddiag.util.FeatureSwitches

object TDDiag {

    @JvmStatic
    @JvmOverloads
    fun init(context: Context, config: TDDiagConfig, host: Boolean? = null) {
        // The core receives the application context, never an Activity's.
        val appContext = if (context is Activity) context.applicationContext else context
        DebugFlags.init(appContext)
        try {
            TDosDiagnoseCore.init(
                appContext,
                config,
                host ?: FeatureSwitches.isHostAgent(appContext)
            )
        } catch (e: Throwable) {
            // Only swallow the error when debug mode is explicitly off
            if (DebugFlags.DEBUG != false) throw e
            e.printStackTrace()
        }
    }

    /**
     * 尝试上传
     */
    @JvmStatic
    fun tryUpload(ignoreFrequency: Boolean) = try {
        // getAppContext runs first so an uninitialized core fails before any sync attempt.
        TDosDiagnoseCore.getAppContext()
        TDosDiagnoseCore.sync(ignoreFrequency)
    } catch (e: Throwable) {
        if (DebugFlags.DEBUG != false) throw e
        e.printStackTrace()
        // The result is the sync value, or false when the error is swallowed.
        false
    }

    /**
     * 关联日志平台ID（guid）
     */
    @JvmStatic
    fun reportWithId(id: String) {
        try {
            TDosDiagnoseCore.getAppContext()
            TDosDiagnoseCore.setGuid(id)
        } catch (e: Throwable) {
            if (DebugFlags.DEBUG != false) throw e
            e.printStackTrace()
        }
    }
}
