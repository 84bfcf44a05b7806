/*
 * Collects the "location" group values CacheHookManager caches under five keys into one set, then
 * drops any empty-string entry.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.CacheHookManager
import functions.Action
internal object NetworkCaptureDefine8 : Action<MutableSet<String>> {
    /**
     * The removal runs after all five lookups, so blanks never reach the caller. For example,
     * "12", "", "12", "", "34" end as {"12", "34"}.
     */
    override operator fun invoke(): MutableSet<String> = mutableSetOf(
        CacheHookManager.getInstance().getStringValue("location", "GCL#G_CID"),
        CacheHookManager.getInstance().getStringValue("location", "CCL#G_BASE_STAT_ID"),
        CacheHookManager.getInstance().getStringValue("location", "CIT#G_CID"),
        CacheHookManager.getInstance().getStringValue("location", "CIL#G_CI"),
        CacheHookManager.getInstance().getStringValue("location", "CIW#G_CID")
    ).apply { remove("") }
}
