// Stand-in for the diagnosis SDK's quota: at most `limit` units per period, counted in SharedPreferences so it holds across restarts.
package com.tencent.tddiag.util

import android.content.Context
import java.util.concurrent.TimeUnit

class QuotaLimiter(
    context: Context,
    private val name: String,
    private val limit: Long,
    period: Long,
    unit: TimeUnit,
) {
    private val prefs = context.getSharedPreferences("tddiag_quota", Context.MODE_PRIVATE)
    private val periodMs = unit.toMillis(period)

    /**
     * Takes [amount] units of this period's quota. Returns false, taking nothing, when they don't
     * fit; with [force] they are always counted and true is returned.
     */
    @Synchronized
    fun acquire(amount: Long = 1L, force: Boolean = false): Boolean {
        val now = System.currentTimeMillis()
        var start = prefs.getLong("${name}_start", 0L)
        var used = prefs.getLong("${name}_used", 0L)
        if (now < start || now - start >= periodMs) {
            start = now
            used = 0L
        }
        if (!force && used + amount > limit) {
            return false
        }
        prefs.edit()
            .putLong("${name}_start", start)
            .putLong("${name}_used", used + amount)
            .apply()
        return true
    }
}
