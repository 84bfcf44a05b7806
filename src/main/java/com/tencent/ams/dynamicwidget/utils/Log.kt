/*
 * Forwards each log level to the fusion widget Logger, prefixing every tag with a fixed marker so
 * this module's messages can be filtered together.
 */
package com.tencent.ams.dynamicwidget.utils

import com.tencent.ams.fusion.widget.utils.Logger

/**
 * 详见[com.tencent.ams.fusion.widget.utils.Logger]
 */
object Log {
    /**
     * A null tag still logs as the marker followed by the text null, because Kotlin string
     * concatenation renders null that way.
     */
    private const val MARK = " [DynamicWidget] "

    fun v(tag: String?, msg: String?) {
        Logger.v(MARK + tag, msg)
    }

    fun d(tag: String?, msg: String?) {
        Logger.d(MARK + tag, msg)
    }

    fun w(tag: String?, msg: String?) {
        Logger.w(MARK + tag, msg)
    }

    fun i(tag: String?, msg: String?) {
        Logger.i(MARK + tag, msg)
    }

    fun e(tag: String?, msg: String?) {
        Logger.e(MARK + tag, msg)
    }

    fun e(tag: String?, msg: String?, throwable: Throwable?) {
        Logger.e(MARK + tag, msg, throwable)
    }
}
