/*
 * Holds one whitelist entry: OS identity fields, intent-style action, data, type and component,
 * flags, string extras and a tip. toJson writes every field under the companion's key constants,
 * and fromJson reads them back from a JSON object with the same keys.
 */
package com.qq.qcloud.utils.whitelist

import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable

data class ASWLCfg(
    val osIdentities: Map<String, String>,
    val action: String?,
    val data: String?,
    val type: String?,
    val componentPackage: String?,
    val componentClass: String?,
    val flags: List<Int>,
    val extras: Map<String, String>,
    val tips: String
) : Serializable {
    /**
     * Copies the ints into the array in list order.
     */
    fun toJsonArray(source: List<Int>): JSONArray {
        val jsonArray = JSONArray()
        for (item in source) {
            jsonArray.put(item)
        }
        return jsonArray
    }

    /**
     * Each map entry becomes a string property of the same name, in the map's iteration order.
     */
    fun toJsonObject(source: Map<String, String>): JSONObject {
        val jsonObject = JSONObject()
        for ((key, value) in source) {
            jsonObject.put(key, value)
        }
        return jsonObject
    }

    fun toJson(): JSONObject = JSONObject()
        .put(OS_IDENTITIES, toJsonObject(osIdentities))
        .put(ACTION, action)
        .put(DATA, data)
        .put(TYPE, type)
        .put(COMPONENT_PACKAGE, componentPackage)
        .put(COMPONENT_CLASS, componentClass)
        .put(FLAGS, toJsonArray(flags))
        .put(EXTRAS, toJsonObject(extras))
        .put(TIPS, tips)

    companion object {
        const val TIPS = "tips"
        const val OS_IDENTITIES = "osIdentities"
        const val ACTION = "action"
        const val DATA = "data"
        const val TYPE = "type"
        const val COMPONENT_PACKAGE = "componentPackage"
        const val COMPONENT_CLASS = "componentClass"
        const val FLAGS = "flags"
        const val EXTRAS = "extras"

        // Reads elements by index with getInt, so any element that cannot be read as an int
        // throws. toList returns a read-only copy.
        fun parseIntList(source: JSONArray): List<Int> {
            val list = mutableListOf<Int>()
            for (i in 0 until source.length()) {
                list.add(source.getInt(i))
            }
            return list.toList()
        }

        // Walks every key and reads its value with getString. toMap hands back a copy, so callers
        // never hold the mutable working map.
        fun parseStringMap(source: JSONObject): Map<String, String> {
            val map = mutableMapOf<String, String>()
            val keys = source.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = source.getString(key)
                map[key] = value
            }
            return map.toMap()
        }

        // @JvmStatic lets Java call this as ASWLCfg.fromJson. Every key is read with a getter that
        // throws when the key is absent, so one missing field fails the whole parse.
        @JvmStatic
        fun fromJson(jsonObject: JSONObject) = ASWLCfg(
            parseStringMap(jsonObject.getJSONObject(OS_IDENTITIES)),
            jsonObject.getString(ACTION),
            jsonObject.getString(DATA),
            jsonObject.getString(TYPE),
            jsonObject.getString(COMPONENT_PACKAGE),
            jsonObject.getString(COMPONENT_CLASS),
            parseIntList(jsonObject.getJSONArray(FLAGS)),
            parseStringMap(jsonObject.getJSONObject(EXTRAS)),
            jsonObject.getString(TIPS)
        )
    }
}
