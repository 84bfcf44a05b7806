/*
 * Singleton that receives ThumbPlayer's log output and forwards each of the five levels to the
 * matching LogUtils call. Each method prefixes the tag with "ThumbPlayer-", and every method
 * returns 0.
 */
package com.qq.qcloud.media

import com.qq.qcloud.utils.LogUtils
import com.tencent.thumbplayer.api.TPPlayerMgr

object ThumbPlayerLogger : TPPlayerMgr.OnLogListener {
    /** The logger as Java callers name it. */
    @JvmField
    val instance: ThumbPlayerLogger = this

    /**
     * A tag "Decoder" is logged as "ThumbPlayer-Decoder". The other four levels build the tag the
     * same way.
     */
    override fun d(tag: String, msg: String): Int {
        LogUtils.logDebug("ThumbPlayer-$tag", msg)
        return 0
    }

    override fun e(tag: String, msg: String): Int {
        LogUtils.logError("ThumbPlayer-$tag", msg)
        return 0
    }

    override fun i(tag: String, msg: String): Int {
        LogUtils.logInfo("ThumbPlayer-$tag", msg)
        return 0
    }

    override fun v(tag: String, msg: String): Int {
        LogUtils.logVerbose("ThumbPlayer-$tag", msg)
        return 0
    }

    override fun w(tag: String, msg: String): Int {
        LogUtils.logWarn("ThumbPlayer-$tag", msg)
        return 0
    }

}
