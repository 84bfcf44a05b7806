/*
 * Carries diagnostics commands between processes of the same app as package-scoped broadcasts
 * guarded by a permission. The companion sends color-level and flush intents limited to the app's
 * package and registers one receiver per process, with a filter chosen by the multiProcess flag.
 * onReceive dispatches by action to TDosDiagnoseCore. Color levels apply only outside the main
 * process, JSON upload tasks run only in the main process, and flushes run in any process.
 */
package com.tencent.tddiag.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.google.gson.JsonSyntaxException
import com.tencent.tddiag.protocol.LogLevel
import com.tencent.tddiag.upload.UploadTask
import com.tencent.tddiag.util.FeatureSwitches
import com.tencent.tddiag.util.Logger2
import com.tencent.tddiag.util.RequestUtil

import java.util.concurrent.atomic.AtomicBoolean

import app.provider.AppBroadcastHelper
import app.provider.ServiceBinder

private const val TAG = "tddiag.receiver"

class TDosDiagnoseBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "com.tencent.tddiag.ACTION_SET_COLOR_LEVEL" -> if (!FeatureSwitches.isMainProcess()) {
                // A missing extra reads as 0 and, like any value outside 1..7, is ignored.
                val level = intent.getIntExtra("level", 0)
                Logger2.i(TAG, "onReceive setColorLevel $level")
                if (level in 1..7) {
                    TDosDiagnoseCore.setColorLevel(level, reportEvent = false)
                }
            }
            "com.tencent.tddiag.ACTION_UPLOAD_LOG" -> if (FeatureSwitches.isMainProcess()) {
                val task = intent.getStringExtra("task")
                val sync = intent.getBooleanExtra("saveSync", false)
                Logger2.i(TAG, "onReceive uploadLog $task")
                try {
                    // A null task, or JSON that parses to null, does nothing; malformed JSON is
                    // logged and dropped.
                    task?.let { RequestUtil.fromJson(it, UploadTask::class.java) }?.let {
                        TDosDiagnoseCore.uploadLogInternal(it, sync)
                    }
                } catch (e: JsonSyntaxException) {
                    Logger2.e(TAG, "parse task error", e)
                }
            }
            "com.tencent.tddiag.ACTION_FLUSH_LOG" -> TDosDiagnoseCore.flushLog()
        }
    }

    companion object BroadcastHelper {
        private val registered = AtomicBoolean(false)

        fun sendSetColorLevel(context: Context, @LogLevel level: Int) {
            val intent = Intent("com.tencent.tddiag.ACTION_SET_COLOR_LEVEL").putExtra("level", level)
            context.sendBroadcastInPackage(intent)
        }

        fun sendFlushLog(context: Context) {
            context.sendBroadcastInPackage(Intent("com.tencent.tddiag.ACTION_FLUSH_LOG"))
        }

        fun registerReceiver(context: Context, multiProcess: Boolean) {
            // Only the first call in a process registers, so later calls with a different
            // multiProcess value change nothing.
            if (registered.compareAndSet(false, true)) {
                val filter = IntentFilter()
                filter.addAction("com.tencent.tddiag.ACTION_FLUSH_LOG")
                if (multiProcess) {
                    filter.addAction("com.tencent.tddiag.ACTION_UPLOAD_LOG")
                } else {
                    filter.addAction("com.tencent.tddiag.ACTION_SET_COLOR_LEVEL")
                }
                // The same permission string, built from the package name, is passed here and in
                // sendBroadcastInPackage.
                val permission = "${context.packageName}.permission.TDOS_DIAGNOSE_BROADCAST"
                AppBroadcastHelper.registerReceiver(
                    context, TDosDiagnoseBroadcastReceiver(), filter, permission, null
                )
            }
        }

        private fun Context.sendBroadcastInPackage(intent: Intent) {
            val pkg = packageName
            // setPackage limits delivery to receivers inside this app's own package.
            intent.setPackage(pkg)
            val permission = "$pkg.permission.TDOS_DIAGNOSE_BROADCAST"
            ServiceBinder.sendBroadcast(
                this, intent, permission
            )
        }
    }
}
