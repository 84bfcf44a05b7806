/*
 * Builds a new set from the SSID field of each entry in NetworkUtil.scanResults on every call.
 */
package com.tencent.qmethod.monitor.ext.traffic

import functions.Action
import app.provider.NetworkUtil

internal object NetworkCaptureDefine16 : Action<MutableSet<String>> {
    override fun invoke(): MutableSet<String> {
        val ssidList = mutableSetOf<String>()
        val results = NetworkUtil.scanResults
        // If scanResults is null, the result is empty. Entries that share an SSID add only one
        // element.
        results?.forEach {
            ssidList.add(it.SSID)
        }
        return ssidList
    }
}
