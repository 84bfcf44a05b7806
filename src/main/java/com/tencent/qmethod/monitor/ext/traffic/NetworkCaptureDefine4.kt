/*
 * Puts the "network" group values cached under "NI#G_HW_ADDR" and "WI#G_MA_ADDR" into one set. The
 * set has a single entry when both values match.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.CacheHookManager
import functions.Action
internal object NetworkCaptureDefine4 : Action<MutableSet<String>> {
    override operator fun invoke(): MutableSet<String> = mutableSetOf(
        CacheHookManager.getInstance().getStringValue("network", "NI#G_HW_ADDR"),
        CacheHookManager.getInstance().getStringValue("network", "WI#G_MA_ADDR")
    )
}
