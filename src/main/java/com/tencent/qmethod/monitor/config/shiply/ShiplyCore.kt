/*
 * Builds a remote-configuration client once and gives callers JSON and string lookups plus a
 * batched network pull. initWhenReady either builds the client at once when PMonitor is ready or
 * registers a listener that builds it after a successful ready event. The getters and
 * updateNetworkConfig check the shared rDelivery field first: before a build has succeeded they
 * log and return null or do nothing. ConfigFetchCallback flattens fetched entries into a
 * key-to-text map for the caller's success lambda, and RDeliveryLogger routes the client's log
 * output into PandoraLog.
 */
package com.tencent.qmethod.monitor.config.shiply

import android.annotation.SuppressLint
import com.tencent.qmethod.monitor.base.PMonitorInitParam.Property
import com.tencent.qmethod.monitor.config.ConfigManager
import com.tencent.qmethod.pandoraex.core.PandoraLog
import com.tencent.rdelivery.RDeliverySetting
import com.tencent.rdelivery.data.RDeliveryData
import com.tencent.rdelivery.dependency.AbsLog
import com.tencent.rdelivery.dependencyimpl.MmkvStorage
import com.tencent.rdelivery.dependencyimpl.c_2
import com.tencent.rdelivery.net.BaseProto
import device.DeviceInfo
import listener.MonitorReadyListener
import monitor.PMonitor
import org.json.JSONObject
import util.ProcessUtil
import yi.b_2
import zi.g_2

@PublishedApi
internal object ShiplyCore {
    @SuppressLint("StaticFieldLeak")
    private var rDelivery: b_2? = null

    private var initialized = false

    // rdelivery appID
    private var appId = "YOUR_RDELIVERY_APP_ID"

    // rdelivery appkey
    private var appKey = "YOUR_RDELIVERY_APP_KEY"

    /**
     * 获取拉取条件配置
     */
    fun getConfig(key: String): JSONObject? {
        // The nullable field is copied into a local, so the null check and the call use the same
        // reference. Before initialization this logs and returns null.
        val delivery = rDelivery
            ?: run {
                PandoraLog.error("ShiplyCore", "shiply is not init for getConfig=$key")
                return null
            }
        return delivery.i(key, null, true)
    }

    fun getStringConfig(key: String): String? {
        val delivery = rDelivery
            ?: run {
                PandoraLog.error("ShiplyCore", "shiply is not init for getStringConfig=$key")
                return null
            }
        return delivery.m(key, null, true)
    }

    /**
     * 如果 Shiply 未初始化，会在 PMonitor Ready 时初始化
     */
    fun initWhenReady() {
        val pMonitor = PMonitor
        // When PMonitor is not ready yet, the build is deferred to ConfigReadyListener, which
        // builds only if the ready event reports success.
        if (pMonitor.isReady()) {
            initRDelivery()
        } else {
            pMonitor.addListener(ConfigReadyListener())
        }
    }

    /**
     * Synchronized together with the initialized check, so the direct call and the listener call
     * build the client at most once. initialized is set only after construction returns, so a
     * later call can retry after a failed attempt.
     */
    @Synchronized
    private fun initRDelivery() {
        if (initialized) {
            return
        }

        val pMonitor = PMonitor
        val build = RDeliverySetting.a_2()
            .apply {
                M(appId)
                N(appKey)
                e0(pMonitor.getProperty(Property.APP_USER_ID))
                Y(pMonitor.config.isDebug)
                O(pMonitor.config.context.packageName)
                W(DeviceInfo.instance.id)
                T(pMonitor.getProperty(Property.SYS_MODEL))
                S(pMonitor.getProperty(Property.SYS_BRAND))
                L(pMonitor.getProperty(Property.SYS_VERSION_INT))
                U(pMonitor.config.isDebug)
                // Outside the main process the refresh mode is set to FROM_LOCAL_STORAGE. This
                // matches updateNetworkConfig, which refuses to pull there.
                if (!ProcessUtil.isMainProcess(pMonitor.config.context)) {
                    R(BaseProto.DataRefreshMode.FROM_LOCAL_STORAGE)
                }
            }
            .P(
                mapOf(
                    "packageName" to
                            pMonitor.config.context.packageName
                )
            )
            .a()

        val dependencies =
            yi.a_2(
                c_2(pMonitor.config.context),
                MmkvStorage.a_2(),
                com.tencent.rdelivery.dependencyimpl.a_2(),
                RDeliveryLogger(),
            )

        // If construction throws, the exception is logged and swallowed, and rDelivery stays null,
        // so the getters keep returning null. ConfigManager.updateConfig runs only after a
        // successful build.
        try {
            rDelivery = b_2.o.a(pMonitor.config.context, build, dependencies, null)
            initialized = true
            PandoraLog.info("ShiplyCore", "shiply init success")
            ConfigManager.updateConfig()
        } catch (e: Exception) {
            PandoraLog.error("ShiplyCore", "shiply init fail", e)
        }
    }

    fun updateNetworkConfig(
        success: (configData: Map<String, String>) -> Unit,
        fail: (String) -> Unit = {}
    ) {
        if (!ProcessUtil.isMainProcess(PMonitor.config.context)) {
            PandoraLog.info("ShiplyCore", "not main process, ignore pull config")
            return
        }

        rDelivery
            ?: run {
                PandoraLog.info("ShiplyCore", "not init, ignore pull config")
                return
            }

        // Both keys go in one request. For example, appName "demo" yields "rightly-app_demo",
        // alongside the shared Android key.
        rDelivery?.q(
            listOf(
                "rightly-app_" + PMonitor.config.appName,
                "rightly-constitution-android"
            ),
            ConfigFetchCallback(
                fail,
                success,
            )
        )
    }

    private class ConfigFetchCallback(
        private val fail: (String) -> Unit,
        private val success: (configData: Map<String, String>) -> Unit,
    ) : g_2 {
        /**
         * The map is keyed by each entry's h() and holds its b() text. Entries whose b() is null
         * are skipped, and a later duplicate key overwrites an earlier one. A null list still
         * calls success, with an empty map.
         */
        override fun c(configList: List<RDeliveryData>?) {
            if (PMonitor.config.isDebug) {
                configList?.forEach {
                    PandoraLog.debug(
                        "ShiplyCore",
                        "onSuccess data: $it"
                    )
                }
            }

            val configData = mutableMapOf<String, String>()
            configList?.forEach {
                it.b()?.let { text ->
                    configData[it.h()] = text
                }
            }
            success.invoke(configData)
        }

        override fun onFail(errorMsg: String) {
            PandoraLog.error("ShiplyCore", "requestMultiRemoteData fail: $errorMsg")
            // The "config result empty" error is routed through c(null), so the caller gets
            // success with an empty map instead of fail. Any other message goes to fail.
            when (errorMsg) {
                "config result empty" ->
                    c(null)
                else ->
                    fail.invoke(errorMsg)
            }
        }
    }

    /**
     * VERBOSE is logged through PandoraLog.debug and WARN through PandoraLog.error. The other
     * levels map to their same-named calls.
     */
    private class RDeliveryLogger : AbsLog() {
        override fun b(tag: String?, level: Level, message: String?) {
            when (level) {
                Level.VERBOSE -> PandoraLog.debug(tag, message)
                Level.DEBUG -> PandoraLog.debug(tag, message)
                Level.INFO -> PandoraLog.info(tag, message)
                Level.ERROR -> PandoraLog.error(tag, message)
                Level.WARN -> PandoraLog.error(tag, message)
            }
        }

        /**
         * Uses the same level mapping as b and also forwards the throwable.
         */
        override fun c(
            tag: String?,
            level: Level,
            message: String?,
            throwable: Throwable?,
        ) {
            when (level) {
                Level.VERBOSE -> PandoraLog.debug(tag, message, throwable)
                Level.DEBUG -> PandoraLog.debug(tag, message, throwable)
                Level.INFO -> PandoraLog.info(tag, message, throwable)
                Level.ERROR -> PandoraLog.error(tag, message, throwable)
                Level.WARN -> PandoraLog.error(tag, message, throwable)
            }
        }
    }

    private class ConfigReadyListener : MonitorReadyListener {
        /**
         * When success is false no build is attempted, so the client stays null unless
         * initWhenReady is called again later.
         */
        override fun onReady(success: Boolean) {
            if (success) {
                initRDelivery()
            }
        }
    }
}
