/*
 * Returns a new set with one entry: the "device" group value CacheHookManager caches under the key
 * "TM#G_NWK_OP".
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.CacheHookManager
import functions.Action
internal object NetworkCaptureDefine17 : Action<MutableSet<String>> {
    override fun invoke(): MutableSet<String> {
      val networkOperatorNameSet = mutableSetOf<String>()
      networkOperatorNameSet.add(
          CacheHookManager.getInstance().getStringValue("device", "TM#G_NWK_OP")
      )
      return networkOperatorNameSet
    }
}
