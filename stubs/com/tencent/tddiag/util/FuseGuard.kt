// Stand-in for the diagnosis SDK's fuse: trips after `threshold` failures within a period; a success resets it.
package com.tencent.tddiag.util

import android.content.Context
import java.util.concurrent.TimeUnit

class FuseGuard(
    context: Context,
    private val name: String,
    private val threshold: Int,
    period: Long,
    unit: TimeUnit,
) {
    private val prefs = context.getSharedPreferences("tddiag_fuse", Context.MODE_PRIVATE)
    private val periodMs = unit.toMillis(period)

    @Synchronized
    fun isTripped(): Boolean {
        val start = prefs.getLong("${name}_start", 0L)
        val now = System.currentTimeMillis()
        if (now < start || now - start >= periodMs) {
            return false
        }
        return prefs.getInt("${name}_failures", 0) >= threshold
    }

    @Synchronized
    fun recordResult(success: Boolean) {
        if (success) {
            prefs.edit().remove("${name}_start").remove("${name}_failures").apply()
            return
        }
        val now = System.currentTimeMillis()
        var start = prefs.getLong("${name}_start", 0L)
        var failures = prefs.getInt("${name}_failures", 0)
        if (now < start || now - start >= periodMs) {
            start = now
            failures = 0
        }
        prefs.edit()
            .putLong("${name}_start", start)
            .putInt("${name}_failures", failures + 1)
            .apply()
    }
}
