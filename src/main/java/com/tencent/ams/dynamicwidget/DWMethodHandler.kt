/*
 * Answers script calls from the dynamic engine. invoke picks a branch by method name: render and
 * will-show notices, exposure reporting, config lookups and template loading, and each branch
 * replies through the engine callback via onSuccess or onFail. For template loading, a template
 * manager is chosen by bundle id. A cached template file is read on a background thread;
 * otherwise, if allowed, a download is started and a separate task waits on a latch with a timeout
 * before reading the file. The Boolean result tells the engine whether this handler took the call.
 */
package com.tencent.ams.dynamicwidget

import android.text.TextUtils

import com.tencent.ams.dsdk.core.DKEngine
import com.tencent.ams.dsdk.data.TemplateInfo
import com.tencent.ams.dsdk.event.DKMethodHandler
import com.tencent.ams.dsdk.fodder.TemplateManager
import com.tencent.ams.dsdk.utils.FileUtils
import com.tencent.ams.dynamicwidget.data.AdInfo
import com.tencent.ams.dynamicwidget.landingpage.LandingPageTemplateManager
import com.tencent.ams.dynamicwidget.utils.Log
import com.tencent.ams.dynamicwidget.utils.ThreadUtil
import com.tencent.ams.dynamicwidget.utils.Utils
import com.tencent.ams.dynamicwidget.xjpage.PicassoTemplateManager
import com.tencent.ams.dynamicwidget.xjpage.XJPageTemplateManager

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

/**
 * moduleId and adInfo are only passed on to listener events. The two lambdas run on whatever
 * thread calls invoke, and they run before the callback is answered.
 */
internal class DWMethodHandler(
    private val moduleId: String?,
    private val adInfo: AdInfo?,
    private val dynamicViewListener: DynamicViewEvent?,
    private val onRenderFinish: () -> Unit,
    private val onOriginalExposure: (Int) -> Unit
) : DKMethodHandler {

    companion object {
        private const val TAG = "MWMethodHandler"
    }

    /**
     * 获取模板错误码
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class GetTemplateErrorCode {
        companion object {
            /**
             * Codes from realtime loading: -31 when no template item ever started before timeout
             * or interrupt, -32 when loading ended without success or the file could not be read,
             * and -33 when an item started but onFinish did not arrive within the timeout.
             */
            const val LOAD_CONFIG_FAILED = -31
            const val LOAD_TEMPLATE_FAILED = -32
            const val LOAD_TEMPLATE_TIMEOUT = -33
        }
    }

    /**
     * This returns a fixed name that does not depend on the moduleId constructor argument.
     */
    override fun getModuleId(): String {
        return "AdCommon"
    }

    @Throws(JSONException::class)
    override fun invoke(
        dkEngine: DKEngine<DKEngine.OnCreateEngineListener>?,
        methodName: String?,
        params: JSONObject?,
        callback: DKMethodHandler.Callback?
    ): Boolean {
        // A null or empty name counts as not handled, and no callback is answered.
        if (TextUtils.isEmpty(methodName)) {
            return false
        }
        Log.i(TAG, "js invoke: $methodName, params:$params")
        when (methodName) {
            "onRenderFinish" -> {
                onRenderFinish()
                // The listener event is posted to the UI thread, so the success reply below can
                // reach the script before the listener runs.
                Utils.runOnUiThread {
                    fireViewRenderFinish(moduleId, adInfo)
                }
                onSuccess(callback, null)
                return true
            }

            "onViewWillShow" -> {
                Utils.runOnUiThread {
                    fireViewWillShow(moduleId, adInfo)
                }
                onSuccess(callback, null)
                return true
            }

            "onOriginalExposure" -> {
                // 上报mosaic原样露出事件
                val exposureArea = params?.optInt("exposureArea") ?: 0
                // optInt yields 0 for a missing or non-numeric key, and a null params object also
                // gives 0.
                onOriginalExposure(exposureArea)
                onSuccess(callback, null)
                return true
            }

            "getTemplateWithInfo" -> {
                // This can return false even after a failure was already sent to the callback.
                return invokeGetTemplateWithInfo(methodName, params, callback)
            }

            "getConfig" -> {
                if (params != null) {
                    val path = params.optString("path")
                    // optString gives an empty string and optInt gives 0 when the key is absent;
                    // opt gives null.
                    val returnType = params.optInt("returnType")
                    val defaultValue = params.opt("defaultValue")

                    var value: Any? = null
                    val configGetter = DWConfig.getOutConfigGetter()
                    if (configGetter != null) {
                        value = configGetter.getConfig(path, returnType, defaultValue)
                    }

                    val resultMap: MutableMap<String, Any?> = HashMap()
                    // The default is used when no getter is registered or the getter returns null.
                    // For example, with no getter and defaultValue 5, the reply is {"value": 5}.
                    resultMap["value"] = value ?: defaultValue

                    onSuccess(callback, resultMap)
                } else {
                    onFail(callback, -1, "params error method: $methodName")
                }
                // The call counts as handled even when params is null and a failure was sent.
                return true
            }

            "getAppConfig" -> {
                if (params != null) {
                    val keys = params.optJSONArray("keys")
                    val keyList = mutableListOf<String>()

                    if (keys != null && keys.length() != 0) {
                        for (i in 0 until keys.length()) {
                            val key = keys[i]
                            // Non-string entries are skipped without notice, so ["a", 1] queries
                            // only "a". An array holding only non-strings passes an empty array to
                            // the getter.
                            if (key is String) {
                                keyList.add(key)
                            }
                        }

                        var valueMap: Map<String, Any?>? = null
                        val configGetter = DWConfig.getAppConfigGetter()
                        if (configGetter != null) {
                            valueMap = configGetter.getConfig(keyList.toTypedArray())
                        }

                        if (valueMap != null) {
                            // The getter's map is copied into a new HashMap before it is returned.
                            onSuccess(callback, HashMap(valueMap))
                        } else {
                            onFail(callback, -1, "value is null, method: $methodName")
                        }

                    } else {
                        onFail(callback, -1, "keys is empty method: $methodName")
                    }
                } else {
                    onFail(callback, -1, "params error method: $methodName")
                }
                return true
            }
        }
        return false
    }

    private fun invokeGetTemplateWithInfo(
        methodName: String, params: JSONObject?,
        callback: DKMethodHandler.Callback?
    ): Boolean {
        // optString turns an absent key into an empty string, so the isNullOrEmpty check also
        // rejects missing keys.
        val templateId = params?.optString("templateId")
        val aid = params?.optString("aid")
        val bundleId = params?.optString("bundleId")
        val enableRealtimeDownloadWhenNotCache =
            params?.optBoolean("enableRealtimeDownloadWhenNotCache") ?: false
        // The wait limit for realtime download is in milliseconds and defaults to 3000.
        val timeout = params?.optLong("timeout", 3000L) ?: 3000L
        if (templateId.isNullOrEmpty() || aid.isNullOrEmpty()) {
            onFail(callback, -1, "params error method: $methodName")
            return false
        }
        // Only these two bundle ids are served here. Any other id returns false without answering
        // the callback, leaving the call to the engine's default template loading.
        if (bundleId != null) {
            when (bundleId) {
                "ad-dynamic-canvas" -> {
                    // pass
                }

                "landing-page-mosaic" -> {
                    // pass
                }

                else -> {
                    Log.w(
                        TAG,
                        "js invoke: $methodName, use default template load for bundle:$bundleId"
                    )
                    return false
                }
            }
        } else {
            return false
        }
        // templateId不为空，使用templateId进行模板加载
        val adInfoList: MutableList<AdInfo> = ArrayList<AdInfo>()
        // The preload receives a one-item list, so its listener events all refer to this single
        // template.
        adInfoList.add(AdInfo(aid, templateId))

        // The content task captures this variable. It is assigned below before the task can run in
        // either branch.
        var templateManager: PicassoTemplateManager? = null

        // 获取模板内容方法
        val getTemplateContentTask = object : Runnable {
            override fun run() {
                val templatePath = templateManager?.getTemplatePath(templateId)
                // With a null callback the file is never read.
                if (null != callback) {
                    val templateBytes: ByteArray? = FileUtils.readBytesFromFile(templatePath)
                    if (null != templateBytes) {
                        // The template text is returned as a raw string, not a map; Kotlin's
                        // String(ByteArray) decodes it as UTF-8.
                        callback.onResult(String(templateBytes))
                    } else {
                        onFail(callback, GetTemplateErrorCode.LOAD_TEMPLATE_FAILED, "content is empty.")
                    }
                }
            }
        }

        // 根据业务场景选择TemplateManager
        val selectedManager: PicassoTemplateManager = if (bundleId == "ad-dynamic-canvas") {
            // "ad-dynamic-canvas" uses XJPageTemplateManager, and "landing-page-mosaic" falls
            // through to LandingPageTemplateManager.
            XJPageTemplateManager
        } else {
            LandingPageTemplateManager
        }
        templateManager = selectedManager
        if (!selectedManager.isTemplateExist(templateId)) {
            // 如果模板不存在，则判断是否强制实时下载
            if (enableRealtimeDownloadWhenNotCache) {
                // 实时发起模板下载
                realtimeGetTemplateWithInfo(
                    selectedManager, adInfoList, timeout, callback,
                    getTemplateContentTask
                )
            } else {
                onFail(callback, -3, "not find local template and disable realtime load")
            }
            // The call returns true here, although the callback is answered later from a
            // background task.
            return true
        }
        // 本地已存在模板，直接执行获取模板内容逻辑
        ThreadUtil.runOnAsyncThread(getTemplateContentTask)
        return true
    }

    private fun realtimeGetTemplateWithInfo(
        templateManager: PicassoTemplateManager, adInfoList: List<AdInfo>,
        timeout: Long, callback: DKMethodHandler.Callback?, getTemplateContentTask: Runnable
    ) {
        // 阻塞等待下载结果
        val latch = CountDownLatch(1)
        // These flags are set by the preload listener and read by the waiting task. itemLoadStart
        // separates a failure before any item began (config stage) from a failure during the
        // template download.
        var itemLoadStart = false
        var itemLoadSuccess = false
        // The download starts before the waiting task. If onFinish fires first, the count is
        // already zero and await returns at once.
        templateManager.preloadTemplate(
            adInfoList, object : TemplateManager.UpdateTemplateListener {
                override fun onStart() {
                    Log.i(TAG, "realtimeGetTemplateWithInfo - onStart")
                }

                override fun onFinish() {
                    Log.i(TAG, "realtimeGetTemplateWithInfo - onFinish")
                    // Only onFinish releases the latch, so success or failure is decided by the
                    // flags at that moment.
                    latch.countDown()
                }

                override fun onItemStart(templateInfo: TemplateInfo?) {
                    Log.d(TAG, "realtimeGetTemplateWithInfo - onItemStart:${templateInfo?.templateId}")
                    itemLoadStart = true
                }

                override fun onItemSuccess(templateInfo: TemplateInfo?) {
                    Log.i(
                        TAG,
                        "realtimeGetTemplateWithInfo - onItemSuccess:${templateInfo?.templateId}"
                    )
                    itemLoadSuccess = true
                }

                override fun onItemFailed(templateInfo: TemplateInfo?) {
                    // A failed item is only logged; it is reported once onFinish releases the
                    // latch with itemLoadSuccess still false.
                    Log.e(
                        TAG,
                        "realtimeGetTemplateWithInfo - onItemFailed: ${templateInfo?.templateId}"
                    )
                }

                override fun onItemCancelled(templateInfo: TemplateInfo?) {
                    // ignore
                }
            })
        //开启异步线程等待拉取模板结果
        ThreadUtil.runImmediateTask {
            try {
                // Waiting happens on a separate task, so invoke never blocks its caller. For
                // example, with timeout 3000 and no onFinish, after about 3 s the result is -33 if
                // an item started, otherwise -31.
                val finished = latch.await(timeout, TimeUnit.MILLISECONDS)
                if (finished) {
                    if (itemLoadSuccess) {
                        // The content is read on this waiting task's thread rather than being
                        // posted again.
                        getTemplateContentTask.run()
                    } else {
                        onFail(callback, GetTemplateErrorCode.LOAD_TEMPLATE_FAILED, "load template failed")
                    }
                } else {
                    if (itemLoadStart) {
                        onFail(callback, GetTemplateErrorCode.LOAD_TEMPLATE_TIMEOUT, "load template timeout")
                    } else {
                        onFail(callback, GetTemplateErrorCode.LOAD_CONFIG_FAILED, "load config failed")
                    }
                }
            } catch (e: InterruptedException) {
                Log.e(TAG, "fillIntoBody wait error.", e)
                // Interruption is mapped by the same start flag, but a started item reports -32
                // here instead of the timeout code.
                if (itemLoadStart) {
                    onFail(callback, GetTemplateErrorCode.LOAD_TEMPLATE_FAILED, "load template interrupted")
                } else {
                    onFail(callback, GetTemplateErrorCode.LOAD_CONFIG_FAILED, "load config interrupted")
                }
            }
        }
    }

    private fun onFail(
        callback: DKMethodHandler.Callback?,
        errorCode: Int,
        message: String
    ) {
        // With a null callback the failure is only logged.
        callback?.onFailure(errorCode, message)
        Log.w(TAG, "js invoke failed  errorCode:$errorCode, message: $message")
    }

    private fun onSuccess(
        callback: DKMethodHandler.Callback?,
        resultMap: Map<String, Any?>?
    ) {
        // resultMap may be null, as with the notice methods, which reply with an empty result.
        callback?.onResult(resultMap)
        Log.i(TAG, "js invoke success  resultMap:$resultMap")
    }

    private fun fireViewRenderFinish(moduleId: String?, adInfo: AdInfo?) {
        // Without a listener these events are dropped.
        dynamicViewListener?.onViewRenderFinish(moduleId, adInfo)
    }

    private fun fireViewWillShow(moduleId: String?, adInfo: AdInfo?) {
        dynamicViewListener?.onViewWillShow(moduleId, adInfo)
    }

}
