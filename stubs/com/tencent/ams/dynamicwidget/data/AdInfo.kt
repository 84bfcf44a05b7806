// Stand-in for the dynamic widget library's ad description: which ad, rendered with which template.
package com.tencent.ams.dynamicwidget.data

class AdInfo(
    var aid: String?,
    var templateId: String?
)
