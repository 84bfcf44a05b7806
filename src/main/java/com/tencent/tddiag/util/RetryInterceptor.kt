/*
 * Retries an OkHttp request when proceeding throws IOException, sleeping the calling thread
 * between attempts with a linear back-off; other exceptions propagate at once.
 */
package com.tencent.tddiag.util

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class RetryInterceptor(private val maxRetry: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        var attempts = 0
        while (true) {
            // Linear back-off: wait 5 seconds for every attempt made so far
            if (attempts > 0) {
                val backOff = 5000L * attempts
                Logger2.info(TAG, "retry $attempts for ${request.url()} in ${backOff}ms")
                Thread.sleep(backOff)
            }

            try {
                return chain.proceed(request)
            } catch (e: IOException) {
                // maxRetry counts total attempts, so with maxRetry 3 the call runs, waits 5000ms,
                // runs, waits 10000ms, runs, then rethrows; maxRetry of 1 or less rethrows the
                // first failure.
                if (++attempts >= maxRetry) throw e
            }
        }
    }

    companion object {
        private const val TAG: String = "tddiag.retry"
    }
}
