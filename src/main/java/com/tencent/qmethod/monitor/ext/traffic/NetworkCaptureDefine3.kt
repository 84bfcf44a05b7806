/*
 * Collects five "device" group values from CacheHookManager into one set: "BU#SER" plus the plain
 * and "#I" forms of "TM#G_DID" and "TM#G_IM".
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.CacheHookManager
import functions.Action
internal object NetworkCaptureDefine3 : Action<MutableSet<String>> {
    /**
     * Lookups that return the same string merge, so the set can hold fewer than five entries.
     */
    override operator fun invoke(): MutableSet<String> = mutableSetOf(
        CacheHookManager.getInstance().getStringValue("device", "BU#SER"),
        CacheHookManager.getInstance().getStringValue("device", "TM#G_DID"),
        CacheHookManager.getInstance().getStringValue("device", "TM#G_DID#I"),
        CacheHookManager.getInstance().getStringValue("device", "TM#G_IM"),
        CacheHookManager.getInstance().getStringValue("device", "TM#G_IM#I")
    )
}
