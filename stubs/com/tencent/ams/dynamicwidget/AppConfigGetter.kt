// Stand-in for the dynamic widget library's hook through which templates read the host's settings.
package com.tencent.ams.dynamicwidget

interface AppConfigGetter {
    fun getConfig(keyArr: Array<String>): Map<String, Map<String, String>>?
}
