// Stand-in for the dynamic widget library's store of landing page templates.
package com.tencent.ams.dynamicwidget.landingpage

import com.tencent.ams.dynamicwidget.xjpage.PicassoTemplateManager

object LandingPageTemplateManager : PicassoTemplateManager("dw_landing_templates")
