/*
 * Routes the coupon and storage-full prompts. The job calls go to one CouponAndCapacityJob that
 * the object holds for its whole life. A bar click opens the bar's link in WebViewActivity, and
 * each show, click or close is reported to AttaReporter. Every report depends on the prompt id and
 * on whether the user is a VIP, which is read fresh from VelneliaApplication on each call. Bar
 * tags also depend on the current main tab.
 */
package com.qq.qcloud.utils

import android.content.Context
import android.content.Intent
import com.qq.qcloud.VelneliaApplication
import com.qq.qcloud.activity.WebViewActivity
import com.qq.qcloud.global.ui.MainFrameActivity
import com.qq.qcloud.report.AttaReporter

/**
 * Id 2 drives the velnelia_spacefull reports and id 1 the velnelia_coupon reports; other ids produce
 * no report and an empty bar tag.
 */
object CouponAndCapacityManager {
    /**
     * Checked by isAlertId and handed out by getAlertIds; nothing here changes it.
     */
    private val alertIds = listOf(
            2L,
            1L
    )

    /**
     * One instance, shared by the start, stop, init and update calls below.
     */
    private val job = CouponAndCapacityJob()

    @JvmStatic
    fun startCouponJob() {
        job.cancelJobs()
    }

    @JvmStatic
    fun onCouponUpdate(id: Long, hasAlertMsg: Boolean) {
        job.dismissVelraTo(id, hasAlertMsg)
    }

    @JvmStatic
    fun isAlertId(id: Long): Boolean = id in alertIds

    @JvmStatic
    fun openVelraToUrl(context: Context?, aid: Long, aurl: String?) {
        Logger2.logDebug("CouponAndCapacityManager", "open yellow bar url: $aurl")
        // A null context or a null or empty link opens nothing and sends no click report, but the
        // link is still logged first.
        if (context == null || aurl.isNullOrEmpty()) {
            return
        }

        val extraArgs = if (aid == 1L) {
            "&isShowCouponAlert=1"
        } else ""
        val intent = Intent(context, WebViewActivity::class.java).apply {
            // The context has to be a MainFrameActivity, because its currentTab picks the bar tag.
            val activity = context as MainFrameActivity
            putExtra("url", "$aurl&aid=${getBarTag(aid, activity.currentTab)}$extraArgs")
        }
        context.startActivity(intent)
        // The click is reported only after the page has been started.
        reportBarClick(aid)
    }

    /**
     * The three popup reports fire only for id 2, and any other id is ignored. Members are
     * labelled expand and member, non-members upgrade and nomember.
     */
    @JvmStatic
    fun reportFullPopupClick(aid: Long) {
        if (aid == 2L) {
            val isMember = VelneliaApplication.getInstance().isVip()
            AttaReporter.reportDetailed("velnelia_spacefull_popup_click", "velnelia_spacefull",
                    mapOf("btnname" to if (isMember) "expand" else "upgrade",
                            "usertype" to if (isMember) "member" else "nomember")
            )
        }
    }

    @JvmStatic
    fun reportFullPopupClose(aid: Long) {
        if (aid == 2L) {
            val isMember = VelneliaApplication.getInstance().isVip()
            AttaReporter.reportDetailed("velnelia_spacefull_popup_click", "velnelia_spacefull",
                    mapOf("btnname" to "close",
                            "usertype" to if (isMember) "member" else "nomember")
            )
        }
    }

    @JvmStatic
    fun reportFullPopupShow(aid: Long) {
        if (aid == 2L) {
            val isMember = VelneliaApplication.getInstance().isVip()
            AttaReporter.reportDetailed("velnelia_spacefull_popup_show", "velnelia_spacefull",
                    mapOf("usertype" to if (isMember) "member" else "nomember")
            )
        }
    }

    @JvmStatic
    fun reportBarClose(aid: Long) {
        val isMember = VelneliaApplication.getInstance().isVip()
        if (aid == 2L) {
            AttaReporter.reportDetailed("velnelia_spacefull_bar_click", "velnelia_spacefull",
                    mapOf("btnname" to "close",
                            "usertype" to if (isMember) "member" else "nomember")
            )
        } else if (aid == 1L) {
            // For coupons, pagename maps a member to willexpire_bar and a non-member to
            // expired_bar, and reportBarClick and reportBarShow use the same mapping.
            AttaReporter.reportDetailed("velnelia_coupon_send_click", "velnelia_coupon",
                    mapOf("pagename" to if (isMember) "willexpire_bar" else "expired_bar",
                            "btnname" to "close",
                            "usertype" to if (isMember) "member" else "nomember")
            )
        }
    }

    @JvmStatic
    fun reportBarClick(aid: Long) {
        val isMember = VelneliaApplication.getInstance().isVip()
        if (aid == 2L) {
            AttaReporter.reportDetailed("velnelia_spacefull_bar_click", "velnelia_spacefull",
                    mapOf("btnname" to if (isMember) "expand" else "upgrade",
                            "usertype" to if (isMember) "member" else "nomember")
            )
        } else if (aid == 1L) {
            AttaReporter.reportDetailed("velnelia_coupon_send_click", "velnelia_coupon",
                    mapOf("pagename" to if (isMember) "willexpire_bar" else "expired_bar",
                            "btnname" to "get",
                            "usertype" to if (isMember) "member" else "nomember")
            )
        }
    }

    @JvmStatic
    fun reportBarShow(aid: Long) {
        val isMember = VelneliaApplication.getInstance().isVip()
        if (aid == 2L) {
            AttaReporter.reportDetailed("velnelia_spacefull_bar_show", "velnelia_spacefull",
                    mapOf("usertype" to if (isMember) "member" else "nomember")
            )
        } else if (aid == 1L) {
            AttaReporter.reportDetailed("velnelia_coupon_send_show", "velnelia_coupon",
                    mapOf("pagename" to if (isMember) "willexpire_bar" else "expired_bar",
                            "usertype" to if (isMember) "member" else "nomember")
            )
        }
    }

    @JvmStatic
    fun stopCouponJob() {
        job.reset()
    }

    @JvmStatic
    fun initCouponJob(context: Context) {
        job.showDialogAndVelraTo(context)
    }

    /**
     * Tabs 0, 1 and 2 map to the recent, document and photo pages, and a null or any other tab
     * gives an empty tag. For example, a non-VIP on tab 1 gets
     * an_app_document_space_notenoughbar_novip.
     */
    fun getNotEnoughBarTag(currTab: Int?): String {
        val isMember = VelneliaApplication.getInstance().isVip()
        return when (currTab) {
            0 -> if (isMember) "an_app_recent_space_notenoughbar_vip" else "an_app_recent_space_notenoughbar_novip"
            1 -> if (isMember) "an_app_document_space_notenoughbar_vip" else "an_app_document_space_notenoughbar_novip"
            2 -> if (isMember) "an_app_photo_space_notenoughbar_vip" else "an_app_photo_space_notenoughbar_novip"
            else -> ""
        }
    }

    /**
     * Uses the same tab and VIP mapping as getNotEnoughBarTag, with couponbar in place of
     * notenoughbar.
     */
    fun getCouponBarTag(currTab: Int?): String {
        val isMember = VelneliaApplication.getInstance().isVip()
        return when (currTab) {
            0 -> if (isMember) "an_app_recent_space_couponbar_vip" else "an_app_recent_space_couponbar_novip"
            1 -> if (isMember) "an_app_document_space_couponbar_vip" else "an_app_document_space_couponbar_novip"
            2 -> if (isMember) "an_app_photo_space_couponbar_vip" else "an_app_photo_space_couponbar_novip"
            else -> ""
        }
    }

    /**
     * Dispatches by id to getCouponBarTag for 1 or getNotEnoughBarTag for 2 and passes the tab
     * through unchanged.
     */
    fun getBarTag(id: Long, currTab: Int?): String {
        return when (id) {
            1L -> getCouponBarTag(currTab)
            2L -> getNotEnoughBarTag(currTab)
            else -> ""
        }
    }

    /**
     * Returns the field itself, a read-only list, not a copy.
     */
    fun getAlertIds(): List<Long> = alertIds

    /**
     * A plain holder for one bar's id, text, link and button label; nothing in this object reads
     * it.
     */
    class BarInfo(
            val id: Long,
            val text: String,
            val url: String,
            val buttonText: String
    )
}
