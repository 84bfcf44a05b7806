// Stand-in for the dynamic widget library's hook through which templates read the host's remote config.
package com.tencent.ams.dynamicwidget

interface OutConfigGetter {
    fun getConfig(path: String?, returnType: Int, defaultValue: Any?): Any?
}
