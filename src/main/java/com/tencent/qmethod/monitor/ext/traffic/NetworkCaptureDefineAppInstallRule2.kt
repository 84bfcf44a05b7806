/*
 * Collects package names from PackageCompat.applicationInfoList whose FLAG_SYSTEM bit is clear,
 * then adds SizeLimits.packageInfoPkgSet. It then removes this app's own package name and the
 * empty string.
 */
package com.tencent.qmethod.monitor.ext.traffic

import android.content.pm.ApplicationInfo
import com.tencent.qmethod.pandoraex.api.PandoraContext
import functions.Action
import http2.SizeLimits
import app.provider.PackageCompat

internal object NetworkCaptureDefineAppInstallRule2 : Action<MutableSet<String>> {
  override fun invoke(): MutableSet<String> = mutableSetOf<String>().apply {
    PackageCompat.packageInfoList?.forEach { info ->
      val applicationInfo = info.applicationInfo
      applicationInfo?.flags
    }
    PackageCompat.applicationInfoList?.forEach { info ->
      if ((info.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
        add(info.packageName)
      }
    }
    addAll(SizeLimits.packageInfoPkgSet)
    // These removals come after addAll, so the own package name is dropped even when
    // packageInfoPkgSet contains it.
    remove(PandoraContext.getPackageName())
    remove("")
  }
}
