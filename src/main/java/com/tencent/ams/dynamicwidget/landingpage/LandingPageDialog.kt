/*
 * Wraps a LandingPageView in a dialog-like show/dismiss lifecycle. show() first tries to attach
 * the view to the hosting Activity's decor view, and otherwise adds it to the WindowManager as a
 * full-screen, non-focusable window. isAddToDecorView records which path was taken, so dismiss()
 * removes the view the same way. The nested TransmitLandingPageView runs its base handling for
 * each event and then forwards it to this dialog, whose default handlers only log, except that a
 * close event dismisses the dialog. Touches in the view's bottom padding strip are re-dispatched
 * to the Activity beneath.
 */
package com.tencent.ams.dynamicwidget.landingpage

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.app.Activity

import com.qq.e.comm.plugin.base.ad.landingpage.compat.AdShowManager
import com.tencent.ams.dsdk.utils.DynamicUtils
import com.tencent.ams.dynamicwidget.DWConfig
import com.tencent.ams.dynamicwidget.data.AdInfo
import com.tencent.ams.dynamicwidget.utils.Log
import com.tencent.ams.dynamicwidget.utils.Utils

/**
 * 混合落地页。
 *
 * 负责封装/转发[LandingPageView]的所有实现接口。
 */
open class LandingPageDialog(
    val context: Context,
    adInfo: AdInfo,
    private val bottomPadding: Int = 0
) : LandingPageViewEvent {

    // 落地页子View
    private val landingPageView: LandingPageView by lazy {
        // Created on first access, which can come from show(), dismiss() or the isDarkMode setter;
        // the dialog is passed in as the receiver of every forwarded view event.
        TransmitLandingPageView(context, adInfo, this).apply {
            // The label is required because inside apply the bare this is the view; this reads the
            // dialog's current dark-mode flag.
            this.setDarkMode(this@LandingPageDialog.isDarkMode)
        }
    }

    private val windowManager by lazy {
        // Resolved lazily from the constructor context, and only needed when the decor-view path
        // is not available.
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    // 表示自身被添加到decorView
    private var isAddToDecorView = false
    // 表示是否正在显示中
    private var isShowing = false

    /**
     * 是否开启暗黑模式。默认和[DWConfig.isDarkMode]保持一致。
     */
    var isDarkMode: Boolean = DWConfig.isDarkMode()
        set(value) {
            // The field is stored before the view is touched, so if this access is what creates
            // the view lazily, its apply block already reads the new value.
            field = value
            landingPageView.setDarkMode(value)
        }

    /**
     * 添加自身到DecorView中
     *
     * @return true代表成功，否则代表失败
     */
    private fun addToDecorView(): Boolean {
        // Only an Activity context has a decor view to attach to; any other context makes this
        // return false, and show() then falls back to the WindowManager.
        val decorView = (context as? Activity)?.window?.decorView
        if (decorView is ViewGroup) {
            // The bottom padding reserves the navigation bar plus the caller's extra space. For
            // example, a 126 px bar with bottomPadding 40 gives 166 px, and touches in that strip
            // are passed back to the Activity.
            landingPageView.setPadding(0, 0, 0, getDecorBottomPadding())
            // Added as the last child, so it draws above the Activity's own content at full size.
            decorView.addView(landingPageView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return true
        }
        return false
    }

    private fun getDecorBottomPadding() =
        Utils.getCurrentNavigationBarHeight(context) + bottomPadding

    /**
     * 获取添加到WindowManager的[WindowManager.LayoutParams]
     */
    private fun getWindowParams(): WindowManager.LayoutParams {
        // A full-screen application-level window. FLAG_NOT_FOCUSABLE leaves key input with the
        // window underneath, and TRANSPARENT lets uncovered areas show through.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSPARENT
        )
        // The cutout mode exists only from API 28; SHORT_EDGES lets the content extend into the
        // display cutout area.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            AdShowManager.setDisplayCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
        }
        return params
    }

    /**
     * 从DecorView中移除自身
     *
     * @return true代表成功，否则代表失败
     */
    private fun removeFromDecorView(): Boolean {
        // Detaches from whatever parent currently holds the view, and returns false when the view
        // is already detached.
        val parent = landingPageView.parent
        if (parent is ViewGroup) {
            parent.removeView(landingPageView)
            return true
        }
        return false
    }

    /**
     * 取消弹窗
     */
    open fun cancel() {
        // Cancelling behaves exactly like dismissing; no separate cancel callback exists.
        dismiss()
    }

    /**
     * 关闭弹窗
     */
    open fun dismiss() {
        // Repeated calls are no-ops because isShowing is cleared before the removal is posted, so
        // a second call while removal is pending does nothing.
        if (isShowing) {
            Log.i(TAG, "dismiss")
            isShowing = false
            if (isAddToDecorView) {
                try {
                    // destroy() runs right away on the calling thread, while detaching and
                    // onDismiss() go through runOnUiThread, so onDismiss() fires only after the
                    // view has been removed.
                    landingPageView.destroy()
                    DynamicUtils.runOnUiThread {
                        removeFromDecorView()
                        Log.i(TAG, "dismiss removeFromDecorView")
                        this@LandingPageDialog.onDismiss()
                    }
                } catch (t: Throwable) {
                    Log.e(TAG, "dismiss failed", t)
                }
            } else {
                // Window path: the view must be removed from the same manager it was added to in
                // show().
                windowManager?.let { manager ->
                    try {
                        landingPageView.destroy()
                        DynamicUtils.runOnUiThread {
                            manager.removeView(landingPageView)
                            this@LandingPageDialog.onDismiss()
                        }
                    } catch (t: Throwable) {
                        Log.e(TAG, "dismiss failed", t)
                    }
                }
            }
        }
    }

    /**
     * The default event handlers only log. Subclasses can override them, since the view forwards
     * every event here.
     */
    override fun onAdClick(downX: Float, downY: Float) {
        Log.i(TAG, "onAdClick downX:$downX, downY:$downY")
    }

    override fun onAdClose(downX: Float, downY: Float, clickArea: Int) {
        Log.i(TAG, "onAdClose downX:$downX, downY:$downY, clickArea:$clickArea")
        // A close event from the landing page content closes the whole dialog through the normal
        // dismiss path.
        dismiss()
    }

    /**
     * 弹窗消失的回调
     */
    open fun onDismiss() {
        // Hook for subclasses; it is reached only from the posted removal block in dismiss().
        Log.i(TAG, "onDismiss")
    }

    override fun onEngineLoadFinish(traceId: String?, adInfo: AdInfo?, cost: Long) {
        Log.i(TAG, "onEngineLoadFinish cost:$cost")
    }

    override fun onEngineLoadStart(traceId: String?, adInfo: AdInfo?) {
        Log.i(TAG, "onEngineLoadStart")
    }

    override fun onEngineNotReady(traceId: String?, adInfo: AdInfo?, cost: Long, errorCode: Int) {
        Log.w(TAG, "onEngineNotReady cost:$cost, error:$errorCode")
    }

    override fun onJsRuntimeError(traceId: String?, adInfo: AdInfo?, errorMsg: String?) {
        Log.w(TAG, "onJsRuntimeError errorMsg:$errorMsg")
    }

    override fun onLandingPageWillShow() {
        Log.i(TAG, "onLandingPageWillShow")
    }

    override fun onOriginalExposure(exposureArea: Int) {
        Log.w(TAG, "onOriginalExposure exposureArea:$exposureArea")
    }

    override fun onVideoSwitchToFullScreen() {
        Log.w(TAG, "onVideoSwitchToFullScreen")
    }

    override fun onVideoSwitchToSmallScreen() {
        Log.w(TAG, "onVideoSwitchToSmallScreen")
    }

    override fun onViewCreateFailed(traceId: String?, adInfo: AdInfo?, code: Int) {
        Log.w(TAG, "onViewCreateFailed code:$code")
    }

    override fun onViewCreateStart(traceId: String?, adInfo: AdInfo?, cost: Long) {
        Log.i(TAG, "onViewCreateStart cost:$cost")
    }

    override fun onViewCreateSuccess(traceId: String?, adInfo: AdInfo?) {
        Log.i(TAG, "onViewCreateSuccess")
    }

    override fun onViewRenderFinish(traceId: String?, adInfo: AdInfo?) {
        Log.i(TAG, "onViewRenderFinish")
    }

    override fun onViewRenderTimeout(traceId: String?, adInfo: AdInfo?) {
        Log.w(TAG, "onViewRenderTimeout")
    }

    override fun onViewWillShow(traceId: String?, adInfo: AdInfo?) {
        Log.i(TAG, "onViewWillShow")
    }

    /**
     * 展示弹窗
     */
    open fun show() {
        // Showing twice is ignored; dismiss() must run first before the view can be re-added.
        if (isShowing) {
            return
        }
        Log.i(TAG, "show")
        try {
            // The decor view is preferred. The WindowManager window is used only when the context
            // is not an Activity with a ViewGroup decor.
            if (addToDecorView()) {
                isAddToDecorView = true
                Log.i(TAG, "addToDecorView success")
            } else {
                windowManager?.let {
                    // In the window path the padding is just bottomPadding, without the navigation
                    // bar height added in addToDecorView().
                    landingPageView.setPadding(0, 0, 0, bottomPadding)
                    val params = getWindowParams()
                    it.addView(landingPageView, params)
                    Log.i(TAG, "addToWindow success")
                } ?: run {
                    Log.w(TAG, "show failed: null window manager")
                }
            }
            // Skipped when addView throws, so isShowing stays false and a later show() can try
            // again.
            isShowing = true
        } catch (t: Throwable) {
            Log.e(TAG, "show failed", t)
        }
    }

    /**
     * 辅助转发事件使用的子View
     */
    @SuppressLint("ViewConstructor")
    class TransmitLandingPageView(
        context: Context,
        adInfo: AdInfo,
        private val transmitEvent: LandingPageViewEvent?
    ) : LandingPageView(
        context,
        adInfo,
        false
    ) {

        /**
         * Runs after transmitEvent is assigned, so events raised synchronously during creation
         * already reach the dialog.
         */
        init {
            initAndCreate()
        }

        /**
         * Every override follows the same order: base handling first, then forwarding; a null
         * transmitEvent simply drops the forward.
         */
        override fun onAdClick(downX: Float, downY: Float) {
            super.onAdClick(downX, downY)
            transmitEvent?.onAdClick(downX, downY)
        }

        override fun onAdClose(downX: Float, downY: Float, clickArea: Int) {
            super.onAdClose(downX, downY, clickArea)
            transmitEvent?.onAdClose(downX, downY, clickArea)
        }

        override fun onEngineLoadFinish(traceId: String?, adInfo: AdInfo?, cost: Long) {
            super.onEngineLoadFinish(traceId, adInfo, cost)
            transmitEvent?.onEngineLoadFinish(traceId, adInfo, cost)
        }

        override fun onEngineLoadStart(traceId: String?, adInfo: AdInfo?) {
            super.onEngineLoadStart(traceId, adInfo)
            transmitEvent?.onEngineLoadStart(traceId, adInfo)
        }

        override fun onEngineNotReady(traceId: String?, adInfo: AdInfo?, cost: Long, errorCode: Int) {
            super.onEngineNotReady(traceId, adInfo, cost, errorCode)
            transmitEvent?.onEngineNotReady(traceId, adInfo, cost, errorCode)
        }

        override fun onJsRuntimeError(traceId: String?, adInfo: AdInfo?, errorMsg: String?) {
            super.onJsRuntimeError(traceId, adInfo, errorMsg)
            transmitEvent?.onJsRuntimeError(traceId, adInfo, errorMsg)
        }

        override fun onLandingPageWillShow() {
            super.onLandingPageWillShow()
            transmitEvent?.onLandingPageWillShow()
        }

        override fun onOriginalExposure(exposureArea: Int) {
            super.onOriginalExposure(exposureArea)
            transmitEvent?.onOriginalExposure(exposureArea)
        }

        // True while a touch is being passed on to the Activity, so an event routed back to this
        // view is left to the views below it.
        private var isRedirecting = false

        /**
         * The guard stops recursion. While the Activity dispatches the copied event, it can travel
         * back down the hierarchy into this view, and returning false then leaves it to the views
         * below.
         */
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent?): Boolean {
            if (isRedirecting) {
                return false
            }
            // 底部padding区域内的触摸事件转发给所在的Activity
            if (event != null && event.y > height - paddingBottom) {
                // Touches below height minus paddingBottom are redirected. For example, with
                // height 2000 and paddingBottom 166, any y above 1834 qualifies. The copy uses raw
                // screen coordinates because the Activity dispatches from the top of the window.
                val redirectEvent = MotionEvent.obtain(
                    event.downTime,
                    event.eventTime,
                    event.action,
                    event.rawX,
                    event.rawY,
                    event.pressure,
                    event.size,
                    event.metaState,
                    event.xPrecision,
                    event.yPrecision,
                    event.deviceId,
                    event.edgeFlags
                )
                isRedirecting = true
                try {
                    // Returns the Activity's own result, or false when no Activity can be found
                    // from the context, so the event is then treated as unhandled.
                    return Utils.getActivityFromContext(context)?.dispatchTouchEvent(redirectEvent)
                        ?: false
                } finally {
                    // The reset in finally keeps the guard from staying set if dispatch throws,
                    // which would otherwise disable all later touches.
                    isRedirecting = false
                }
            }
            // Touches above the padding strip are handled by the base landing page view as usual.
            return super.onTouchEvent(event)
        }

        override fun onVideoSwitchToFullScreen() {
            super.onVideoSwitchToFullScreen()
            transmitEvent?.onVideoSwitchToFullScreen()
        }

        override fun onVideoSwitchToSmallScreen() {
            super.onVideoSwitchToSmallScreen()
            transmitEvent?.onVideoSwitchToSmallScreen()
        }

        override fun onViewCreateFailed(traceId: String?, adInfo: AdInfo?, code: Int) {
            super.onViewCreateFailed(traceId, adInfo, code)
            transmitEvent?.onViewCreateFailed(traceId, adInfo, code)
        }

        override fun onViewCreateStart(traceId: String?, adInfo: AdInfo?, cost: Long) {
            super.onViewCreateStart(traceId, adInfo, cost)
            transmitEvent?.onViewCreateStart(traceId, adInfo, cost)
        }

        override fun onViewCreateSuccess(traceId: String?, adInfo: AdInfo?) {
            super.onViewCreateSuccess(traceId, adInfo)
            transmitEvent?.onViewCreateSuccess(traceId, adInfo)
        }

        override fun onViewRenderFinish(traceId: String?, adInfo: AdInfo?) {
            super.onViewRenderFinish(traceId, adInfo)
            transmitEvent?.onViewRenderFinish(traceId, adInfo)
        }

        override fun onViewRenderTimeout(traceId: String?, adInfo: AdInfo?) {
            super.onViewRenderTimeout(traceId, adInfo)
            transmitEvent?.onViewRenderTimeout(traceId, adInfo)
        }

        override fun onViewWillShow(traceId: String?, adInfo: AdInfo?) {
            super.onViewWillShow(traceId, adInfo)
            transmitEvent?.onViewWillShow(traceId, adInfo)
        }
    }

    companion object {
        private const val TAG = "LandingPageDialog"
    }
}
