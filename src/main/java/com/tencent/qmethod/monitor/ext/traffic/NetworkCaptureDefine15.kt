/*
 * Builds a new set from the BSSID field of each entry in NetworkUtil.scanResults on every call.
 */
package com.tencent.qmethod.monitor.ext.traffic

import functions.Action
import app.provider.NetworkUtil

internal object NetworkCaptureDefine15 : Action<MutableSet<String>> {
    override fun invoke(): MutableSet<String> {
        val macAddressList = mutableSetOf<String>()
        val results = NetworkUtil.scanResults
        // If scanResults is null, the loop is skipped and the set stays empty. A repeated BSSID is
        // kept once.
        results?.forEach {
            macAddressList.add(it.BSSID)
        }
        return macAddressList
    }
}
