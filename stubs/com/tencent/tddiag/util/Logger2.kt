// Stand-in for the diagnosis SDK's own logger: writes through the host's logger adapter, or to logcat before init.
package com.tencent.tddiag.util

import android.util.Log
import com.tencent.tddiag.protocol.LoggerAdapter

object Logger2 {
    @Volatile
    private var adapter: LoggerAdapter? = null

    val instance: Logger2
        get() = this

    fun init(loggerAdapter: LoggerAdapter) {
        adapter = loggerAdapter
    }

    fun debug(tag: String, msg: String) = print(Log.DEBUG, tag, msg, null)

    fun i(tag: String, msg: String) = print(Log.INFO, tag, msg, null)

    fun info(tag: String, msg: String) = print(Log.INFO, tag, msg, null)

    fun warn(tag: String, msg: String) = print(Log.WARN, tag, msg, null)

    fun e(tag: String, msg: String, e: Throwable? = null) = print(Log.ERROR, tag, msg, e)

    fun error(tag: String, msg: String, e: Throwable? = null) = print(Log.ERROR, tag, msg, e)

    private fun print(priority: Int, tag: String, msg: String, e: Throwable?) {
        val a = adapter
        if (a != null) {
            a.printDiagnoseLog(tag, msg, e)
        } else {
            Log.println(priority, tag, if (e == null) msg else msg + '\n' + Log.getStackTraceString(e))
        }
    }
}
