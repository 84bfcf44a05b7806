// Stand-in for the dynamic widget library's template-rendered landing page: no script engine runs here, so creating it reports that the engine is not ready; the event methods are hooks for subclasses.
package com.tencent.ams.dynamicwidget.landingpage

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import com.tencent.ams.dynamicwidget.MosaicEngineGetter
import com.tencent.ams.dynamicwidget.data.AdInfo

@SuppressLint("ViewConstructor")
open class LandingPageView(
    context: Context,
    private val adInfo: AdInfo,
    halfScreen: Boolean
) : FrameLayout(context), LandingPageViewEvent {

    var darkMode: Boolean = false
        private set

    fun setDarkMode(dark: Boolean) {
        darkMode = dark
    }

    /** Starts the engine and creates the page; with no engine, reports it not ready. */
    fun initAndCreate() {
        onEngineLoadStart(null, adInfo)
        onEngineNotReady(null, adInfo, 0L, MosaicEngineGetter.ENGINE_GET_FAILED_ERROR_NOT_READY)
    }

    open fun destroy() {
        removeAllViews()
    }

    /** How long the page may take to render before onViewRenderTimeout, in ms. */
    open fun getRenderTimeout(): Long = 3000L

    /** The view's tag, or its class name when none is set. */
    open fun getTag_2(): Any = super.getTag() ?: javaClass.simpleName

    override fun onAdClick(downX: Float, downY: Float) {}
    override fun onAdClose(downX: Float, downY: Float, clickArea: Int) {}
    override fun onEngineLoadStart(traceId: String?, adInfo: AdInfo?) {}
    override fun onEngineLoadFinish(traceId: String?, adInfo: AdInfo?, cost: Long) {}
    override fun onEngineNotReady(traceId: String?, adInfo: AdInfo?, cost: Long, errorCode: Int) {}
    override fun onJsRuntimeError(traceId: String?, adInfo: AdInfo?, errorMsg: String?) {}
    override fun onLandingPageWillShow() {}
    override fun onOriginalExposure(exposureArea: Int) {}
    override fun onVideoSwitchToFullScreen() {}
    override fun onVideoSwitchToSmallScreen() {}
    override fun onViewCreateStart(traceId: String?, adInfo: AdInfo?, cost: Long) {}
    override fun onViewCreateSuccess(traceId: String?, adInfo: AdInfo?) {}
    override fun onViewCreateFailed(traceId: String?, adInfo: AdInfo?, code: Int) {}
    override fun onViewWillShow(traceId: String?, adInfo: AdInfo?) {}
    override fun onViewRenderFinish(traceId: String?, adInfo: AdInfo?) {}
    override fun onViewRenderTimeout(traceId: String?, adInfo: AdInfo?) {}
}
