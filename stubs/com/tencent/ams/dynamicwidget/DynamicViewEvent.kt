// Stand-in for the dynamic widget library's view callbacks that template scripts trigger.
package com.tencent.ams.dynamicwidget

import com.tencent.ams.dynamicwidget.data.AdInfo

interface DynamicViewEvent {
    fun onViewWillShow(moduleId: String?, adInfo: AdInfo?)

    fun onViewRenderFinish(moduleId: String?, adInfo: AdInfo?)
}
