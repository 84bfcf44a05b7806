/*
 * Fetches a notice message from the server on a background coroutine, then switches to the main
 * thread to act on it. If the message has a bar section, a CouponCapacityState.FinishEvent is
 * posted on the EventBus, unless dismissVelraTo has been called since the last reset. If the
 * message has a popup that needs showing, act id 2 opens a native VIP dialog and any other id
 * opens a web dialog. showJob keeps fetches from overlapping, and cancelJobs stops the fetch and
 * any pending close request.
 */
package com.qq.qcloud.utils

import android.content.Context
import android.widget.FrameLayout
import com.qq.qcloud.R
import com.qq.qcloud.VelneliaApplication
import com.qq.qcloud.activity.vip.ui.BaseOpenVipDialogActivity
import com.qq.qcloud.dialog.web.WebDialog
import com.qq.qcloud.helper.UIHelper2
import com.qq.qcloud.proto.VelneliaClient
import com.qq.qcloud.proto.helper.QQDiskReqArg
import com.qq.qcloud.utils.CouponAndCapacityManager.BarInfo
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import barstate.CouponCapacityState

/**
 * File Description:
 *
 * 给定上下文，拉取活动信息后弹出容量不足或优惠券的Dialog，并展示黄条。
 */
class CouponAndCapacityJob {

    /**
     * Uses the Default dispatcher so the network calls run off the main thread; each UI step
     * switches to Main explicitly with withContext.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * The active check in showDialogAndVelraTo reads this job. It stays active while a web dialog
     * is still waiting for its callback, so repeated calls are ignored until that dialog finishes.
     */
    private var showJob: Job? = null

    private var velraToJob: Job? = null

    /**
     * Gates only the bar event, not the popups. dismissVelraTo sets it and reset clears it.
     */
    private var dialogShown = false

    fun showDialogAndVelraTo(context: Context) {
        if (showJob?.isActive == true) {
            return
        }

        showJob = scope.launch {
            LogUtils.logDebug(TAG, "try start fetch and show")
            val arg = QQDiskReqArg.VelneliaActGetNotionMsgReq_Arg()
            // When the response or its notion is null, nothing is posted or shown.
            val rsp: VelneliaClient.VelneliaActGetNotionMsgRsp? = SuspendCallFunctions.sendRequest(arg)
            rsp?.notion
                    ?.let {
                        withContext(Dispatchers.Main) {
                            it.yellow_bar?.let {
                                val barInfo = BarInfo(it.act_id.get(), it.text.get(), it.url.get(), it.button_text.get())
                                // 黄条已被关闭过则不再展示
                                if (!dialogShown) {
                                    np.EventBus.getInstance().post(CouponCapacityState.FinishEvent(barInfo))
                                }
                            }

                            // The bar and the popup are handled independently, so one response can
                            // trigger both.
                            it.popup?.takeIf { it.need_popup.get() }?.let {
                                val actId = it.act_id.get()
                                if (actId == URS) {
                                    showCapacityDialog(context)
                                } else {
                                    // For example, act id 1 with a non-VIP user gives popup_url
                                    // followed by "?aid=an_app_recent_space_couponpop_novip". Any
                                    // other id gets an empty aid value.
                                    val url = "${it.popup_url.get()}?aid=${getTrackName(actId)}"
                                    // This call suspends until the dialog's callback resumes it,
                                    // so for web dialogs reportFullPopupShow runs only after that
                                    // callback. For the capacity dialog the report runs right
                                    // away.
                                    showWebDialog(context, url)
                                }
                                CouponAndCapacityManager.reportFullPopupShow(actId)
                            }
                        }
                    }
        }
    }

    /**
     * 重置触发状态：Dialog 或者 Bar 已经触发后不在触发。
     */
    fun reset() {
        LogUtils.logDebug(TAG, "reset")
        dialogShown = false
    }

    fun cancelJobs() {
        LogUtils.logDebug(TAG, "cancel job")
        showJob?.cancel()
        velraToJob?.cancel()
    }

    private fun getTrackName(actId: Long): String {
        return when (actId) {
            ACTION_ID_COUPON -> if (VelneliaApplication.getInstance().isVip) {
                "an_app_recent_space_couponpop_vip"
            } else {
                "an_app_recent_space_couponpop_novip"
            }
            else -> ""
        }
    }

    /**
     * Marks the bar as dismissed even when close is false. Only when close is true does it send
     * the close request and report the bar close.
     */
    fun dismissVelraTo(actId: Long, close: Boolean) {
        dialogShown = true

        if (!close) {
            return
        }

        velraToJob = scope.launch {
            val closeMsgReq = QQDiskReqArg.VelneliaActCloseVelraToMsgReq_Arg()
            // The request field is an Int, so actId is narrowed here.
            closeMsgReq.act_id = actId.toInt()
            SuspendCallFunctions.sendRequest<QQDiskReqArg.VelneliaActCloseVelraToMsgReq_Arg, Any>(closeMsgReq)
        }

        CouponAndCapacityManager.reportBarClose(actId)
    }

    /**
     * Completes with the Boolean that WebDialog passes to its callback.
     */
    private suspend fun showWebDialog(context: Context, url: String): Boolean = suspendCancellableCoroutine<Boolean> { cont ->
        if (url.isNotEmpty()) {
            val params = FrameLayout.LayoutParams(
                    context.resources.getDimensionPixelSize(R.dimen.coupon_dialog_width),
                    context.resources.getDimensionPixelSize(R.dimen.coupon_dialog_height))

            val dialog = WebDialog.createDialog(
                    context, url, true, false,
                    UIHelper2.dpToPx(context, 3f).toFloat(), { b: Boolean ->
                cont.resume(b)
            }, params)
            WebDialog.installDefaultHandlers(dialog)
            // Registered before show(), so cancelling showJob while the dialog is on screen
            // dismisses it.
            cont.invokeOnCancellation {
                LogUtils.logWarnThrowable(TAG, "cancel dialog show", it)
                dialog.dismiss()
            }
            dialog.show()
            LogUtils.logDebug(TAG, "web dialog show")
        }
    }

    private fun showCapacityDialog(context: Context) {
        // VIP and non-VIP users get different message text, button text and tracking labels. The
        // image and title are the same for both.
        if (VelneliaApplication.getInstance().isVip) {
            BaseOpenVipDialogActivity.showVipDialog(
                    context,
                    R.drawable.dialog_vip_storage,
                    context.getString(R.string.remain_less_capacity),
                    context.getString(R.string.remain_less_capacity_message_vip),
                    context.getString(R.string.expansion_immediate),
                    "an_app_recent_space_notenoughpop_vip")

        } else {
            BaseOpenVipDialogActivity.showNonVipDialog(
                    context,
                    R.drawable.dialog_vip_storage,
                    context.getString(R.string.remain_less_capacity),
                    context.getString(R.string.remain_less_capacity_message_not_vip),
                    context.getString(R.string.open_vip_immediate),
                    "an_app_recent_space_notenoughpop_novip")
        }
    }

    companion object {
        private const val TAG = "CouponAndCapacityJob"

        // 优惠券活动，弹网页 Dialog
        private const val ACTION_ID_COUPON = 1L

        // 容量不足活动，弹原生 Dialog
        private const val URS = 2L
    }
}
