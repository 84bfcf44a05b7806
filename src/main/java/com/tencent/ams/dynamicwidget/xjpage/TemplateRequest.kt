/*
 * Builds the JSON body of a POST request that reports user, device, app version and flow details
 * along with a list of ad templates, and turns the reply text into a TemplateResponse. The
 * overrides give the HttpRequest base its path, method, tag, body and parser. body() fills one
 * JSONObject through the private put helper, which turns dot-separated keys into nested objects
 * and drops null values. Fields that the device or config cannot supply are therefore left out of
 * the body rather than sent as null.
 */
package com.tencent.ams.dynamicwidget.xjpage

import com.tencent.ams.dsdk.core.DKBundleManager
import com.tencent.ams.dsdk.core.DKEngine
import com.tencent.ams.dsdk.utility.DKCoreSetting
import com.tencent.ams.dsdk.utils.DynamicUtils
import com.tencent.ams.dynamicwidget.DWConfig
import com.tencent.ams.dynamicwidget.data.AdInfo
import com.tencent.ams.dynamicwidget.http.HttpRequest
import org.json.JSONArray
import org.json.JSONObject

class TemplateRequest(
    private val adInfoList: List<AdInfo>?,
    private val jsBundleId: String? = null
) : HttpRequest<TemplateResponse>() {
    override fun getPath(): String {
        return "/picasso/preload/template_list"
    }

    override fun getTag(): String {
        return "TemplateRequest"
    }

    override fun getMethod(): String {
        return "post"
    }

    /**
     * Returns null when adInfoList is null, so body() leaves out template_info entirely; an empty
     * list gives an empty array. Each AdInfo becomes one {template_id, aid} entry, in list order,
     * with duplicates kept.
     */
    private fun buildTemplateListJson(): JSONArray? {
        return adInfoList?.let { adInfoList ->
            JSONArray().apply {
                for (item in adInfoList) {
                    put(JSONObject().apply {
                        put("template_id", item.templateId)
                        put("aid", item.aid)
                    })
                }
            }
        }
    }

    companion object {
        const val USER_INFO = "user_info"
        const val DEVICE_INFO = "device_info"
        const val APP_INFO = "app_info"
        const val VERSION_INFO = "version_info"
        const val FLOW_INFO = "flow_info"
        const val TEMPLATE_INFO = "template_info" //模板信息
    }

    /**
     * Reads the complete global parameter map on each call; a missing map or a missing key gives
     * null, which put then skips.
     */
    private fun getDKParam(key: String): String? {
        val params = DynamicUtils.getCompleteGlobalParams()
        return params?.get(key)
    }

    // Puts the value under a dot-separated path, creating nested objects as needed
    private fun put(jo: JSONObject, key: String, value: Any?) {
        if (value == null) {
            return
        }
        val keys = key.split(".")
        if (keys.isEmpty()) {
            return
        }
        val theKey = keys.last()
        var currentObj = jo
        // Each leading segment reuses an existing child object, so keys sharing a prefix land in
        // the same branch. For example, after the app_version call creates device_info, app_info
        // and version_info, the ad_sdk_version call finds all three and adds beside it. If a
        // leading segment already holds a non-object value, getJSONObject throws a JSONException.
        if (keys.size > 1) {
            for (index in 0 until keys.size - 1) {
                val childKey = keys[index]
                currentObj = if (currentObj.has(childKey)) {
                    currentObj.getJSONObject(childKey)
                } else {
                    JSONObject().also {
                        currentObj.put(childKey, it)
                    }
                }
            }
        }
        // Writing the same full key twice overwrites the earlier value at that path.
        currentObj.put(theKey, value)
    }

    override fun body(): String {
        val json = JSONObject()
        // Keys under the same top-level name are grouped together, so they all share one nested
        // object built by put.
        put(json, "flow_info.app", DynamicUtils.getApp())
        put(json, "user_info.wx_openid", DWConfig.wxOpenId)
        put(json, "user_info.qq_openid", DWConfig.qqOpenId)
        put(json, "user_info.qimei36", DKEngine.getDeviceInfoGetter()?.getQimei36())

        put(json, "device_info.app_info.app_name", DynamicUtils.getAppName())
        put(json, "device_info.app_info.app_pkg_name", DynamicUtils.getPackageName())
        put(json, "device_info.app_info.version_info.app_version", DynamicUtils.getAppVersion())
        put(json, "device_info.app_info.version_info.ad_sdk_version", getDKParam("ad_sdk_version"))
        put(json, "device_info.app_info.version_info.dsdk_version", DKCoreSetting.getSdkVersion())
        put(
            json,
            "device_info.app_info.version_info.js_bundle_version",
            DKBundleManager.getModuleVersion(jsBundleId ?: "ad-dynamic-canvas")
        )

        put(json, "device_info.machine_model", getDKParam("deviceModel"))
        put(json, "device_info.os_type", 2)
        put(json, "device_info.os_version", getDKParam("osVersion"))
        put(json, "device_info.imei", DWConfig.imei)
        put(json, "device_info.encrpted_oaid", DKEngine.getDeviceInfoGetter()?.getOaid())
        put(json, "device_info.taid_ticket", DKEngine.getDeviceInfoGetter()?.getTaid())

        put(
            json,
            "template_info.template_list",
            buildTemplateListJson()
        )
        // The concatenation calls JSONObject.toString(), which gives compact JSON text with no
        // added whitespace.
        return "" + json
    }

    /**
     * A null reply text yields a null response. Otherwise the whole string is handed to the
     * TemplateResponse constructor.
     */
    override fun parseResponse(data: String?): TemplateResponse? {
        return data?.let {
            TemplateResponse(it)
        }
    }


}
