/*
 * Sets up a remote configuration client and reads JSON and boolean values from it, falling back to
 * the caller's default. initRDelivery must run before the getters. Until then client is null,
 * every getter returns defaultValue, and switchUserId does nothing. initRDelivery builds the
 * setting and the client dependencies, including the storage and log adapters, creates the client,
 * then adds login type and channel as custom parameters. The client's log output is routed to
 * LogUtils through RDeliveryLogAdapter.
 */
package app.feature

import android.content.Context
import android.os.Build
import callback.LocalDataInitListener
import com.qq.qcloud.VelneliaApplication
import com.qq.qcloud.utils.DeviceUtils2
import com.qq.qcloud.utils.LogUtils
import com.tencent.rdelivery.RDeliverySetting
import com.tencent.rdelivery.dependency.AbsLog
import com.tencent.rdelivery.dependencyimpl.MmkvStorage
import common.SingletonHolder
import config.RDeliveryClient
import config.RDeliveryClientBuilder
import app.provider.DeviceInfo
import device.info.BuildInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * RDelivery：拉取远程配置&本地缓存&兜底
 */
class RDeliveryManager {
    /**
     * Null until initRDelivery runs. The getters and switchUserId all treat null as "not ready"
     * through ?.
     */
    private var client: RDeliveryClient? = null

    fun initRDelivery(context: Context) {
        // The three update triggers are combined as Int bit flags with or, so the setting receives
        // all of them in one value.
        val updateStrategy = RDeliverySetting.UpdateStrategy.START_UP.a() or
                RDeliverySetting.UpdateStrategy.PERIODIC.a() or
                RDeliverySetting.UpdateStrategy.NETWORK_RECONNECT.a()
        val rDeliverySetting = RDeliverySetting.a_2()
                .M("YOUR_APP_ID")
                .N("YOUR_APP_KEY")
                .e0(VelneliaApplication.getInstance().getUin().toString())
                .Y(false)
                .d0(updateStrategy)
                .c0(4 * 60 * 60)
                .O("com.qq.qcloud")
                .W(DeviceUtils2.getVersionWithBuildNum())
                .T(DeviceInfo.getModel())
                .S(BuildInfo.getManufacturer())
                .L(Build.VERSION.SDK_INT.toString())
                .X(true)
                .U(true)
                .a()
        // Four dependencies go into the client context: two built from the library's
        // dependencyimpl classes, the MMKV storage, and the log adapter below.
        val rDeliveryContext = RDeliveryClientBuilder(
                com.tencent.rdelivery.dependencyimpl.c_2(context),
                MmkvStorage.a_2(),
                com.tencent.rdelivery.dependencyimpl.a_2(),
                RDeliveryLogAdapter()
        )
        // RDeliveryInitCallback only logs once local data is ready. Nothing here waits for it, so
        // the getters may run before that point.
        client = RDeliveryClient.create(context, rDeliverySetting, rDeliveryContext, RDeliveryInitCallback())
        val loginType = if (VelneliaApplication.getInstance().isWxLogin()) "wx" else "qq"
        // Custom params are added after create, using the same login_type and channel values as
        // the upgrade config.
        client!!.putCustomParam("login_type", loginType)
        client!!.putCustomParam("channel", DeviceUtils2.getChannel().toString())
    }

    fun switchUserId(userId: String) {
        client?.switchUserId(userId, RDeliverySwitchCallback())
    }

    @JvmOverloads
    fun getObject(key: String, defaultValue: JSONObject? = null): JSONObject? {
        // The trailing true is passed to each getter. If the client is null or returns null, ?:
        // falls back to defaultValue, so a null default gives null.
        return client?.getJSONObject(key, defaultValue, true) ?: defaultValue
    }

    fun getArray(key: String, defaultValue: JSONArray?): JSONArray? {
        return client?.getJSONArray(key, defaultValue, true) ?: defaultValue
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return client?.getBoolean(key, defaultValue, true) ?: defaultValue
    }

    /**
     * Levels other than the five listed fall into the empty else branch and are dropped.
     */
    class RDeliveryLogAdapter : AbsLog() {
        override fun c(tag: String?, logLevel: AbsLog.Level, msg: String?, e: Throwable?) {
            when (logLevel) {
                AbsLog.Level.VERBOSE -> LogUtils.verbose(tag, msg, e)
                AbsLog.Level.DEBUG -> LogUtils.debug(tag, msg, e)
                AbsLog.Level.INFO -> LogUtils.info(tag, msg, e)
                AbsLog.Level.WARN -> LogUtils.warn(tag, msg, e)
                AbsLog.Level.ERROR -> LogUtils.error(tag, msg, e)
                else -> {
                }
            }
        }

        /**
         * Same mapping as c, for calls that carry no throwable.
         */
        override fun b(tag: String?, logLevel: AbsLog.Level, msg: String?) {
            when (logLevel) {
                AbsLog.Level.VERBOSE -> LogUtils.verbose(tag, msg)
                AbsLog.Level.DEBUG -> LogUtils.debug(tag, msg)
                AbsLog.Level.INFO -> LogUtils.info(tag, msg)
                AbsLog.Level.WARN -> LogUtils.warn(tag, msg)
                AbsLog.Level.ERROR -> LogUtils.error(tag, msg)
                else -> {
                }
            }
        }
    }

    /**
     * Only logs. switchUserId gives callers no other signal that the switch has finished.
     */
    class RDeliverySwitchCallback : LocalDataInitListener {
        override fun onInitFinish() {
            LogUtils.info(TAG, "[switchUserId] local data init finish")
        }
    }

    class RDeliveryInitCallback : LocalDataInitListener {
        override fun onInitFinish() {
            LogUtils.info(TAG, "[initRDelivery] local data init finish")
        }
    }

    companion object {
        private const val TAG = "RDeliveryManager"
        private val sInstance = object : SingletonHolder<RDeliveryManager, Void?>() {
            override fun create(param: Void?): RDeliveryManager {
                return RDeliveryManager()
            }
        }

        @JvmStatic
        fun getInstance(): RDeliveryManager = sInstance.get(null)
    }
}
