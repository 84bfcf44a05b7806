/*
 * Turns ASWLCfg records into Activity launches. Configs come from a key-value group request and
 * are parsed one JSON item at a time. isValid checks them against device identities, and one
 * config can be saved as JSON under a single preference key and loaded back. launch builds an
 * explicit or implicit Intent and reports whether startActivity succeeded. Failures are logged and
 * mapped to empty arrays, null or false instead of being thrown.
 */
package com.qq.qcloud.utils.whitelist

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.qq.qcloud.proto.VelneliaClient
import com.qq.qcloud.proto.cmd.AnnoCmdChannel
import com.qq.qcloud.proto.helper.QQDiskReqArg
import com.qq.qcloud.utils.LogUtils
import com.qq.qcloud.utils.PreferenceUtil
import deviceinfo.DeviceInfoUtil
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object ASWLCfgHelper {


    var currentConfig: ASWLCfg? = null


    @JvmStatic
    fun launch(context: Context, config: ASWLCfg): Boolean {

        val intent = if (config.action == "") Intent() else Intent(config.action)

        val cls = config.componentClass
        val pkg = config.componentPackage
        // The component is set only when both package and class are non-empty; otherwise it stays
        // null and the Intent is resolved implicitly.
        val component = if (cls.isNullOrEmpty() || pkg.isNullOrEmpty()) {
            null
        } else ComponentName(pkg, cls)
        intent.component = component

        config.flags.forEach { intent.addFlags(it) }
        config.extras.forEach { (key, value) -> intent.putExtra(key, value) }
        // Data takes precedence over type, so a type is applied only when data is empty, because
        // setting one on an Intent clears the other.
        if (!TextUtils.isEmpty(config.data)) {
            try {
                intent.data = Uri.parse(config.data)
            } catch (e: Exception) {
                LogUtils.logWarnThrowable("ASWLCfgHelper", e.localizedMessage, e)
            }
        } else if (!TextUtils.isEmpty(config.type)) {
            intent.type = config.type
        }

        // Launch failures, such as no matching activity, are logged and reported as false.
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            LogUtils.logErrorThrowable("ASWLCfgHelper", e.localizedMessage, e)
            false
        }
    }




    fun parseOnlineConfigs(rsp: VelneliaClient.CloudKvGetByGroupMsgRsp): Array<ASWLCfg> {
        val items = rsp.key_value_info.takeIf { it.has() }?.items?.takeIf { it.has() }

        if (items == null) {
            LogUtils.logWarn("ASWLCfgHelper", "no data")
            return emptyArray()
        }
        val results = arrayListOf<ASWLCfg>()
        for (i in 0 until items.size()) {
            // Each item is parsed on its own, so a malformed entry is logged and skipped while the
            // rest are kept; with 3 items and one bad, 2 configs are returned.
            try {
                val json = JSONObject(items.get(i).value.get())
                val config = ASWLCfg.fromJson(json)
                results.add(config)
            } catch (e: Exception) {
                LogUtils.logErrorThrowable("ASWLCfgHelper", e.localizedMessage, e)
                LogUtils.logWarn("ASWLCfgHelper", "wrong json content: ${items.get(i).value.get()}")
            }
        }
        return results.toTypedArray()
    }



    fun isValid(config: ASWLCfg): Boolean {
        // key@value，value为空时仅需判断key是否存在，全部满足才有效
        var match = true
        // The first mismatch ends the loop; an empty map leaves match true, so a config without
        // identities passes on every device.
        for ((key, value) in config.osIdentities) {
            // Only the first value returned for a key is compared, e.g. osIdentities {"k" to "v"}
            // passes when getValues("k")[0] is "v".
            match = if (value == "") DeviceInfoUtil.hasKey(key) else DeviceInfoUtil.getValues(key)[0] == value
            if (!match) break
        }

        LogUtils.logVerbose("ASWLCfgHelper", "isValid: $match --> $config")
        return match
    }





    fun saveLocal(config: ASWLCfg): Boolean = try {
        PreferenceUtil.setRawString("white_list_config", config.toJson().toString())
        true
    } catch (e: Exception) {
        LogUtils.logErrorThrowable("ASWLCfgHelper", e.localizedMessage, e)
        false
    }


    /**
     * Returns null both when nothing is stored and when the stored JSON fails to parse.
     */
    fun loadLocal(): ASWLCfg? {
        val rawJson = PreferenceUtil.getRawString("white_list_config", "")
        if (rawJson == "") return null
        return try {
            val cfg = ASWLCfg.fromJson(JSONObject(rawJson))
            LogUtils.logDebug("ASWLCfgHelper", "take local success")
            cfg
        } catch (e: Exception) {
            LogUtils.logErrorThrowable("ASWLCfgHelper", e.localizedMessage, e)
            null
        }
    }



    fun fetchOnline(): Array<ASWLCfg> {
        val arg = QQDiskReqArg.CloudKvGetByGroupMsgReq_Arg()
        arg.group_id = 1
        val resp: VelneliaClient.CloudKvGetByGroupMsgRsp
        try {
            // The reply is cast to the response type; a failed send or a wrong reply type is
            // logged and yields an empty array.
            resp = AnnoCmdChannel.sendCmdAnno(arg) as VelneliaClient.CloudKvGetByGroupMsgRsp
        } catch (e: Exception) {
            LogUtils.logErrorThrowable("ASWLCfgHelper", e.localizedMessage, e)
            return emptyArray()
        }

        if (resp != null) {
            val result = parseOnlineConfigs(resp)
            LogUtils.logDebug("ASWLCfgHelper", "take online success")
            return result
        }
        return emptyArray()
    }



}
