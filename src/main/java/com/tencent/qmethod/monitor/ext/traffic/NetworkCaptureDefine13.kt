/*
 * Collects the "device" group values CacheHookManager caches under the keys "OAID#OPPO",
 * "OAID#XIAOMI" and "OAID#VIVO" into one set. Equal values merge, so the set may hold fewer than
 * three entries.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.CacheHookManager
import functions.Action
internal object NetworkCaptureDefine13 : Action<MutableSet<String>> {
    override fun invoke(): MutableSet<String> = mutableSetOf(
        CacheHookManager.getInstance().getStringValue("device", "OAID#OPPO"),
        CacheHookManager.getInstance().getStringValue("device", "OAID#XIAOMI"),
        CacheHookManager.getInstance().getStringValue("device", "OAID#VIVO")
    )
}
