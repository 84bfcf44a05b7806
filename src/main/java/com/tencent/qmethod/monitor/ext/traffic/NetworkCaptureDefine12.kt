/*
 * Returns a one-element set with the string CacheHookManager caches under group "network" and key
 * "WI#G_BSSID".
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.CacheHookManager
import functions.Action
internal object NetworkCaptureDefine12 : Action<MutableSet<String>> {
    override operator fun invoke(): MutableSet<String> = mutableSetOf(
        CacheHookManager.getInstance().getStringValue("network", "WI#G_BSSID")
    )
}
