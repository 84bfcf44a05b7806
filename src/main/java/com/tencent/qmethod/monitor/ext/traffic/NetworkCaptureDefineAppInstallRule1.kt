/*
 * Returns true unless the name starts with one of the three prefixes. "androidx.core" is rejected
 * as well, because it begins with "android".
 */
package com.tencent.qmethod.monitor.ext.traffic

import functions.KotlinFunction1

internal object NetworkCaptureDefineAppInstallRule1 : KotlinFunction1<String, Boolean> {
  override fun invoke(value: String): Boolean =
      !value.startsWith("android") && !value.startsWith("com.android") &&
      !value.startsWith("com.huawei.hwid")
}
