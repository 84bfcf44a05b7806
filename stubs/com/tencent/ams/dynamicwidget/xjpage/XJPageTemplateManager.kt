// Stand-in for the dynamic widget library's store of page templates.
package com.tencent.ams.dynamicwidget.xjpage

object XJPageTemplateManager : PicassoTemplateManager("dw_xjpage_templates")
