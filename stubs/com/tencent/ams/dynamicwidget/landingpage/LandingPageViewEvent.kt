// Stand-in for the dynamic widget library's landing page callbacks.
package com.tencent.ams.dynamicwidget.landingpage

import com.tencent.ams.dynamicwidget.data.AdInfo

interface LandingPageViewEvent {
    fun onAdClick(downX: Float, downY: Float)
    fun onAdClose(downX: Float, downY: Float, clickArea: Int)
    fun onEngineLoadStart(traceId: String?, adInfo: AdInfo?)
    fun onEngineLoadFinish(traceId: String?, adInfo: AdInfo?, cost: Long)
    fun onEngineNotReady(traceId: String?, adInfo: AdInfo?, cost: Long, errorCode: Int)
    fun onJsRuntimeError(traceId: String?, adInfo: AdInfo?, errorMsg: String?)
    fun onLandingPageWillShow()
    fun onOriginalExposure(exposureArea: Int)
    fun onVideoSwitchToFullScreen()
    fun onVideoSwitchToSmallScreen()
    fun onViewCreateStart(traceId: String?, adInfo: AdInfo?, cost: Long)
    fun onViewCreateSuccess(traceId: String?, adInfo: AdInfo?)
    fun onViewCreateFailed(traceId: String?, adInfo: AdInfo?, code: Int)
    fun onViewWillShow(traceId: String?, adInfo: AdInfo?)
    fun onViewRenderFinish(traceId: String?, adInfo: AdInfo?)
    fun onViewRenderTimeout(traceId: String?, adInfo: AdInfo?)
}
