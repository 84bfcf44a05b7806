/*
 * Returns a one-element set with the string CacheHookManager caches under group "device" and key
 * "BU#SER".
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.CacheHookManager
import functions.Action
internal object NetworkCaptureDefine2 : Action<MutableSet<String>> {
    override operator fun invoke(): MutableSet<String> = mutableSetOf(
        CacheHookManager.getInstance().getStringValue("device", "BU#SER")
    )
}
