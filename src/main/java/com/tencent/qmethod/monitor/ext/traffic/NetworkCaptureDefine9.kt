/*
 * Returns the "device" group values cached under "TM#G_SID" and "TM#G_SID_I" as one set. The set
 * has one entry when the two values are equal.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.CacheHookManager
import functions.Action
internal object NetworkCaptureDefine9 : Action<MutableSet<String>> {
    override operator fun invoke(): MutableSet<String> = mutableSetOf(
        CacheHookManager.getInstance().getStringValue("device", "TM#G_SID"),
        CacheHookManager.getInstance().getStringValue("device", "TM#G_SID_I")
    )
}
