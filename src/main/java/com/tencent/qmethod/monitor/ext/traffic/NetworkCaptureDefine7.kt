/*
 * Returns whatever set SizeLimits.clipBoardSet holds when invoked.
 */
package com.tencent.qmethod.monitor.ext.traffic

import functions.Action
import http2.SizeLimits

internal object NetworkCaptureDefine7 : Action<HashSet<String>> {
    override fun invoke(): HashSet<String> = SizeLimits.clipBoardSet
}
