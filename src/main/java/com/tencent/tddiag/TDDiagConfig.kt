/*
 * Holds the settings passed to TDDiag.init; its setters are private, so values come only through
 * the nested Builder. Builder writes into one TDDiagConfig instance, and build checks the required
 * fields and fills a default device adapter before returning it. Because that same instance is
 * returned, calling build twice yields the same object, and later Builder calls change an already
 * built config.
 */
package com.tencent.tddiag

import app.provider.DeviceInfo
import com.tencent.tddiag.protocol.DeviceInfoAdapter
import com.tencent.tddiag.protocol.LoggerAdapter
import device.info.BuildInfo
import java.util.concurrent.TimeUnit

class TDDiagConfig {
    lateinit var appId: String               //app id
        private set
    lateinit var appKey: String              //app key
        private set
    var appVersion: String? = null               //app版本号
        private set
    var labels: Set<String>? = null          //自定义标签
        private set
    /**
     * Stored as count and period in milliseconds, e.g. rateLimit(10, 1, TimeUnit.MINUTES) gives
     * Pair(10, 60000); it stays null unless rateLimit is called.
     */
    var rateLimit: Pair<Long, Long>? = null     //频率限制（个数，单位时间:毫秒）
        private set
    val quotaLimit: Pair<Long, Long>? = null    //配额限制（个数，单位时间:毫秒），目前不支持
    // 日志服务器地址
    val serverUrl: String = "https://content.rconfig.example/"
    lateinit var loggerAdapter: LoggerAdapter
        private set
    lateinit var deviceInfoAdapter: DeviceInfoAdapter
        private set

    class Builder {
        private val config = TDDiagConfig()

        fun appId(appId: String): Builder {
            config.appId = appId
            return this
        }

        fun appKey(appKey: String): Builder {
            config.appKey = appKey
            return this
        }

        fun appVersion(appVersion: String): Builder {
            config.appVersion = appVersion
            return this
        }

        fun labels(vararg labels: String): Builder {
            // Duplicate labels collapse in the set, and a second call replaces the set rather than
            // adding to it.
            config.labels = hashSetOf(*labels)
            return this
        }

        fun loggerAdapter(loggerAdapter: LoggerAdapter): Builder {
            config.loggerAdapter = loggerAdapter
            return this
        }

        fun rateLimit(limit: Long, period: Long, timeUnit: TimeUnit): Builder {
            // check throws IllegalStateException, so a zero or negative limit or period fails here
            // before anything is stored.
            check(limit > 0) { "expect limit > 0" }
            check(period > 0) { "expect period > 0" }
            config.rateLimit = Pair(limit, timeUnit.toMillis(period))
            return this
        }

        fun build(): TDDiagConfig {
            // A missing appId, appKey or loggerAdapter fails with IllegalStateException;
            // appVersion, labels and rateLimit may stay null.
            check(config::appId.isInitialized) { "appId must set" }
            check(config::appKey.isInitialized) { "appKey must set" }
            check(config::loggerAdapter.isInitialized) { "loggerAdapter must set" }
            if (!config::deviceInfoAdapter.isInitialized) {
                config.deviceInfoAdapter = DefaultDeviceInfoAdapter()
            }
            return config
        }

        /**
         * Installed by build whenever deviceInfoAdapter is uninitialized; the model comes from
         * DeviceInfo and the brand from BuildInfo.
         */
        class DefaultDeviceInfoAdapter : DeviceInfoAdapter {
            override fun getModel(): String {
                return DeviceInfo.getModel()
            }

            override fun getBrand(): String {
                return BuildInfo.getBrand()
            }
        }
    }
}
