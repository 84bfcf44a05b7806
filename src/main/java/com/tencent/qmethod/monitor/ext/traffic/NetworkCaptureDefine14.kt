/*
 * Returns whatever set SizeLimits.broadcastPkgSet holds when invoked.
 */
package com.tencent.qmethod.monitor.ext.traffic

import functions.Action
import http2.SizeLimits

internal object NetworkCaptureDefine14 : Action<LinkedHashSet<String>> {
    override fun invoke(): LinkedHashSet<String> = SizeLimits.broadcastPkgSet
}
