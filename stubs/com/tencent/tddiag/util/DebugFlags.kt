// Stand-in for the diagnosis SDK's debug switch: whether the host app is a debuggable build.
package com.tencent.tddiag.util

import android.content.Context
import android.content.pm.ApplicationInfo

object DebugFlags {
    /** null until [init]; then whether the host app is debuggable. */
    @JvmField
    @Volatile
    var DEBUG: Boolean? = null

    fun init(context: Context) {
        DEBUG = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    /** Runs the block only in a debuggable host. */
    inline fun ifDebuggable(block: () -> Unit) {
        if (DEBUG == true) {
            block()
        }
    }
}
