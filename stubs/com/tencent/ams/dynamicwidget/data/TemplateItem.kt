// Stand-in for the dynamic widget library's template list entry, as the template server describes it.
package com.tencent.ams.dynamicwidget.data

class TemplateItem {
    var templateId: String? = null
    var templateVersion: String? = null
    var md5: String? = null
    var url: String? = null
    var code: Int = 0
}
