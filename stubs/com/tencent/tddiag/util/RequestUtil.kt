// Stand-in for the diagnosis SDK's request helper: JSON coding, signed headers, the POST to the log server, server clock and network state.
package com.tencent.tddiag.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object RequestUtil {
    private val gson = Gson()
    private val seq = AtomicInteger(0)
    private val JSON = MediaType.parse("application/json; charset=utf-8")

    /** Base url of the log server; the request paths are relative to it. */
    @JvmField
    @Volatile
    var serverUrl: String = ""

    /** The server's clock, in seconds, as last told by the server. */
    object SERVER_TIME {
        @Volatile
        private var offsetS = 0L

        fun now(): Long = System.currentTimeMillis() / 1000 + offsetS

        fun set(serverTimeS: Long) {
            offsetS = serverTimeS - System.currentTimeMillis() / 1000
        }
    }

    fun currentServerTime(): Long = SERVER_TIME.now()

    fun setServerTime(serverTimeS: Long) = SERVER_TIME.set(serverTimeS)

    /** Local time of a request, in seconds. */
    fun currentTimestamp(): Long = System.currentTimeMillis() / 1000

    fun nextSeq(): Int = seq.incrementAndGet()

    fun toJson(value: Any): String = gson.toJson(value)

    @Throws(JsonSyntaxException::class)
    fun <T> fromJson(text: String, clazz: Class<T>): T =
        gson.fromJson(text, clazz) ?: throw JsonSyntaxException("empty json")

    fun encodeRequest(req: Any): String = toJson(req)

    @Throws(JsonSyntaxException::class)
    fun <T> decodeResponse(text: String, clazz: Class<T>): T = fromJson(text, clazz)

    /** Headers that name the app and sign the body with its key. */
    fun buildHeaders(appId: String, appKey: String, body: String): Map<String, String> {
        val timestamp = currentTimestamp().toString()
        val signature = CryptoUtil.toHexString(CryptoUtil.hmacSha1("$appId\n$timestamp\n$body", appKey))
        return mapOf(
            "X-App-Id" to appId,
            "X-Timestamp" to timestamp,
            "X-Signature" to signature,
        )
    }

    @Throws(IOException::class)
    fun post(path: String, headers: Map<String, String>, body: String): String =
        sendRequest(path, headers, body, 0)

    /**
     * Posts the JSON body to [serverUrl] + [path] and returns the answer's body. With [retryCount]
     * above 1, failed connections are tried again that many times in all.
     */
    @Throws(IOException::class)
    fun sendRequest(path: String, headers: Map<String, String>, body: String, retryCount: Int): String {
        val builder = Request.Builder().url(serverUrl + path).post(RequestBody.create(JSON, body))
        for ((k, v) in headers) {
            builder.header(k, v)
        }
        val clientBuilder = OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
        if (retryCount > 1) {
            clientBuilder.addInterceptor(RetryInterceptor(retryCount))
        }
        clientBuilder.build().newCall(builder.build()).execute().use { rsp ->
            val text = rsp.body()?.string().orEmpty()
            if (!rsp.isSuccessful) {
                throw IOException("http ${rsp.code()} $text")
            }
            return text
        }
    }

    /** The first [max] characters of [text]. */
    fun truncate(text: String, max: Int): String = if (text.length > max) text.substring(0, max) else text

    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun isMeteredNetwork(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.isActiveNetworkMetered
    }

    fun isMobileNetwork(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }
}
