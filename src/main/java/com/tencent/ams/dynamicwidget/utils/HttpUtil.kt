/*
 * Thin wrappers that forward GET and POST requests to the dsdk HttpUtils, filling in a default
 * timeout and retry count, and return its String result, which may be null.
 */
package com.tencent.ams.dynamicwidget.utils

import com.tencent.ams.dsdk.utils.HttpUtils

/**
 * 发送http请求
 */
object HttpUtil {
    private const val DEFAULT_RETRY_TIMES: Int = 1

    private const val DEFAULT_TIMEOUT: Int = 30 * 1000

    /**
     * JvmOverloads lets Java callers omit the trailing timeout and retry arguments.
     */
    @JvmOverloads
    fun getHttpJson(urlStr: String, timeout: Int = DEFAULT_TIMEOUT, maxRetryTimes: Int = DEFAULT_RETRY_TIMES): String? {
        return HttpUtils.getHttpJson(urlStr, timeout, maxRetryTimes)
    }

    @JvmOverloads
    fun postHttpJson(
        urlStr: String,
        body: ByteArray?,
        timeout: Int = DEFAULT_TIMEOUT,
        maxRetryTimes: Int = DEFAULT_RETRY_TIMES
    ): String? {
        return HttpUtils.postHttpJson(urlStr, body, timeout, maxRetryTimes)
    }
}
