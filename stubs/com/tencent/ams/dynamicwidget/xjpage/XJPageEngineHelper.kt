// Stand-in for the dynamic widget library's engine choice for page views.
package com.tencent.ams.dynamicwidget.xjpage

import com.tencent.ams.dynamicwidget.DynamicEngineHelper

object XJPageEngineHelper : DynamicEngineHelper
