/*
 * Returns a one-element set with the string CacheHookManager caches under group "device" and key
 * "TM#G_SIM_SE_NUM".
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.CacheHookManager
import functions.Action
internal object NetworkCaptureDefine6 : Action<MutableSet<String>> {
    override operator fun invoke(): MutableSet<String> = mutableSetOf(
        CacheHookManager.getInstance().getStringValue("device", "TM#G_SIM_SE_NUM")
    )
}
