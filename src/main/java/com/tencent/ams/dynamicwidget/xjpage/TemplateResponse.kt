/*
 * Reads the template list from a JSON reply. Each template_info.template_list entry becomes a
 * TemplateItem, and this happens after the HttpResponse base has done its own parsing in
 * super.parse.
 */
package com.tencent.ams.dynamicwidget.xjpage

import com.tencent.ams.dynamicwidget.data.TemplateItem
import com.tencent.ams.dynamicwidget.http.HttpResponse
import org.json.JSONObject

class TemplateResponse(data: String?) : HttpResponse(data) {
    /**
     * Stays null when the reply has no template_list array. An array with no usable object entries
     * gives an empty list instead.
     */
    var templateList: List<TemplateItem>? = null

    override fun getTag(): String {
        return "TemplateResponse"
    }

    override fun parse(obj: JSONObject?) {
        super.parse(obj)

        //解析template_info
        val templateInfoObj = obj?.optJSONObject("template_info")
        val templateList = templateInfoObj?.optJSONArray("template_list")
        if (templateList != null) {
            val list = ArrayList<TemplateItem>()
            // Assigned before the loop, so the field holds the list even if every entry is
            // skipped. Non-object entries give null here and are dropped.
            this.templateList = list
            for (i in 0 until templateList.length()) {
                val itemObj = parseTemplateItem(templateList.optJSONObject(i))
                if (itemObj != null) {
                    list.add(itemObj)
                }
            }
        }
    }

    private fun parseTemplateItem(json: JSONObject?): TemplateItem? {
        json ?: return null
        TemplateItem().also {
            // Missing keys fall back to the opt defaults: an empty string for each text field and
            // 0 for code.
            it.templateId = json.optString("template_id")
            it.templateVersion = json.optString("template_version")
            it.md5 = json.optString("mosaic_dsl_md5")
            it.url = json.optString("mosaic_dsl_url")
            it.code = json.optInt("code")
            return it
        }
    }
}
