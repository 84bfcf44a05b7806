/*
 * Times one callback call with System.nanoTime and logs the elapsed milliseconds under the
 * TICK_TOCK tag.
 */
package com.qq.qcloud.utils

import to.Action
class FuncTimeUtils {

    companion object {

        fun <T> measure(callBack: Action<T?>, tag: String): T? {
            val startTimeNano = System.nanoTime()
            val result = callBack.invoke()
            val elapsedTimeNano = System.nanoTime() - startTimeNano
            // For example, 2,345,678 ns prints as 2.346(ms). If callBack throws, nothing is
            // logged.
            val spentTime = String.format("funcSpentTime: %.3f(ms)", elapsedTimeNano / 1000000.0)
            Logger2.logInfo("TICK_TOCK", "$spentTime, $tag")
            return result
        }
    }
}
