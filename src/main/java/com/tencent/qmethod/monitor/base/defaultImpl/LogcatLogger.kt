/*
 * Routes each ILogger call to Android's Log at the matching debug, error or info level, with or
 * without a Throwable, passing tag and message through unchanged.
 */
package com.tencent.qmethod.monitor.base.defaultImpl

import android.util.Log

import com.tencent.qmethod.pandoraex.api.ILogger

class LogcatLogger : ILogger {

    override fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    override fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    override fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    override fun d(tag: String, msg: String, tr: Throwable?) {
        Log.d(tag, msg, tr)
    }

    override fun e(tag: String, msg: String, tr: Throwable?) {
        Log.e(tag, msg, tr)
    }

    override fun i(tag: String, msg: String, tr: Throwable?) {
        Log.i(tag, msg, tr)
    }
}
