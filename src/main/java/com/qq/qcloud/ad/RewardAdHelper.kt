/*
 * Loads a rewarded ad through TangramRewardAD, shows it as soon as it loads if it has not expired,
 * and tells a CloseListener whether a reward was granted once the ad closes or fails. loadAd
 * builds the ad with this helper as its listener, so from then on the SDK drives the flow through
 * the callbacks below. onReward sets the shared rewarded flag, and onADClose and onError later
 * pass it on. The companion object holds event reporters that send only when adType is 1, and each
 * one goes through sendEvent, which tags the event with the user's membership status.
 */
package com.qq.qcloud.ad

import android.content.Context
import android.os.SystemClock
import com.qq.e.comm.constants.LoadAdParams
import com.qq.e.comm.constants.LoginType
import com.qq.e.comm.util.AdError
import com.qq.e.tg.rewardAD.RewardResult
import com.qq.e.tg.rewardAD.TangramRewardAD
import com.qq.e.tg.rewardAD.TangramRewardADData
import com.qq.e.tg.rewardAD.TangramRewardADListener
import com.qq.qcloud.VelneliaApplication
import com.qq.qcloud.report.AttaReporter
import com.qq.qcloud.utils.DeviceUtils2
import com.qq.qcloud.utils.LogUtils
import app.thread.ThreadUtil2

class RewardAdHelper(private val adType: Int, private val onADCloseListener: CloseListener) : TangramRewardADListener {

    /**
     * A new ad is created on each loadAd call and is null until then, which is why onADLoad reads
     * it through a safe call.
     */
    private var rewardAd: TangramRewardAD? = null

    /**
     * Only onReward(result) sets this, and nothing here clears it; it is read when the listener is
     * told the ad flow has ended.
     */
    private var rewarded = false

    fun loadAd(context: Context) {
        // This helper is registered as the listener, so every SDK callback for this ad arrives at
        // the overrides below.
        rewardAd = TangramRewardAD(context, "YOUR_AD_APP_ID", "YOUR_AD_POS_ID", this)
        val isWxLogin = VelneliaApplication.getInstance().isWxLogin
        val loadAdParams = LoadAdParams()
        // The login type and the app id below use the same isWxLogin check, so the pair always
        // matches.
        loadAdParams.loginType = if (isWxLogin) { //登录设备类型，分为QQ、微信登录
            LoginType.WeiXin
        } else {
            LoginType.QQ
        }
        loadAdParams.loginAppId = if (isWxLogin) { //与loginType对应的AppId，QQ登录设置QQ互联的AppId，微信登录设置微信开放平台的AppId
            "YOUR_WX_APP_ID"
        } else {
            "YOUR_QQ_APP_ID"
        }
        loadAdParams.loginOpenid = VelneliaApplication.getInstance().openId //当前用户登录后的openid
        loadAdParams.flowSourceId = DeviceUtils2.getFlowSourceId() //流水事件标识
        // The params are set before loadAD so that the request carries the login details.
        rewardAd!!.setLoadAdParams(loadAdParams)
        rewardAd!!.loadAD()// 拉取广告
    }


    override fun onADCached() {
        LogUtils.logInfo(TAG, "onADCached")
    }

    override fun onADClick() {
        LogUtils.logInfo(TAG, "onADClick")
        reportRewardAd(adType, "click")
    }

    override fun onADClose() {
        LogUtils.logInfo(TAG, "onADClose")
        // The listener is called 500 ms later on ThreadUtil2 and reads rewarded when it runs, not
        // at the moment the ad closes.
        ThreadUtil2.postDelayed({ onADCloseListener.onClose(rewarded) }, 500)
        reportRewardAd(adType, "close")
    }

    override fun onADComplete() {
        LogUtils.logInfo(TAG, "onADComplete")
    }

    override fun onADExpose() {
        LogUtils.logInfo(TAG, "onADExpose")
    }

    override fun onADLoad() {
        LogUtils.logInfo(TAG, "load ad success, expireTime:" + rewardAd?.expireTimestamp)
        rewardAd?.let {
            // The hasShown check keeps a loaded ad from being shown twice.
            if (it.hasShown().not()) {
                // 预留1秒，避免展示时广告已过期
                if (SystemClock.elapsedRealtime() < it.expireTimestamp - 1000) {
                    it.showAD()
                } else {
                    LogUtils.logInfo(TAG, "reward ad is expired")
                }
            }
        }
    }

    override fun onADPlay(data: TangramRewardADData?) {
        LogUtils.logInfo(TAG, "onADPlay, id:" + data?.adId)
    }

    override fun onADShow() {
        LogUtils.logInfo(TAG, "onADShow")
        reportRewardAd(adType, "show")
    }

    override fun onError(adError: AdError) {
        LogUtils.logInfo(TAG, "onError, error code:" + adError.errorCode + " sub error code:" + adError.subErrorCode + " error msg:" + adError.errorMsg)
        // On an error the listener is told at once, with no delay, and gets whatever rewarded
        // currently holds.
        onADCloseListener.onClose(rewarded)
    }

    @Deprecated("Deprecated in Java")
    override fun onReward() {
    }

    /**
     * This overload is the only one that records a reward; the deprecated no-argument one does
     * nothing.
     */
    override fun onReward(result: RewardResult?) {
        LogUtils.logInfo(TAG, "onReward")
        rewarded = true
    }


    /**
     * Gets the outcome once the ad flow ends, either from onADClose or from onError.
     */
    interface CloseListener {
        fun onClose(rewarded: Boolean)
    }

    companion object {

        private const val TAG = "TangramRewardADHelper"

        /**
         * Reports under the shared ad id; for example, "click" is sent as
         * "wy_ads_unzip-rewardad-click".
         */
        private fun reportRewardAd(adType: Int, eventMode: String) {
            if (adType == 1) {
                sendEvent("wy_ads_unzip-rewardad", eventMode)
            }
        }

        @JvmStatic
        fun showCloseFailBar(adType: Int) {
            if (adType == 1) {
                sendEvent("wy_ads_unzip-rewardad_close_failbar", "show")
            }
        }

        @JvmStatic
        fun reportEndPopupChoice(adType: Int, giveUp: Boolean) {
            if (adType == 1) {
                // The choice selects the event id, while the mode is always "click".
                val action = if (giveUp) "wy_ads_unzip-rewardad_endpopup_giveup" else "wy_ads_unzip-rewardad_endpopup_unzip"
                sendEvent(action, "click")
            }
        }

        @JvmStatic
        fun showEndPopup(adType: Int) {
            if (adType == 1) {
                sendEvent("wy_ads_unzip-rewardad_endpopup", "show")
            }
        }

        /**
         * Builds the reported name as id, a dash and eventMode, and adds usertype "member" or
         * "nomember" from the app's VIP flag. Unlike the other reporters, it does not check
         * adType.
         */
        fun sendEvent(id: String, eventMode: String) {
            val userType = if (VelneliaApplication.getInstance().isVip) "member" else "nomember"
            AttaReporter.reportDetailed("$id-$eventMode", eventMode, mapOf("usertype" to userType))
        }

        @JvmStatic
        fun reportRetentionChoice(adType: Int, giveUp: Boolean) {
            if (adType == 1) {
                val action = if (giveUp) "wy_ads_unzip-retention_popup_giveup" else "wy_ads_unzip-retention_popup_pay"
                sendEvent(action, "click")
            }
        }

        @JvmStatic
        fun showRetentionPopup(adType: Int) {
            if (adType == 1) {
                sendEvent("wy_ads_unzip-retention_popup", "show")
            }
        }

        @JvmStatic
        fun reportStarPopupChoice(adType: Int, giveUp: Boolean) {
            if (adType == 1) {
                // Giving up reports the plain star popup id with "cancel"; otherwise it reports
                // the "_free" id with "click".
                sendEvent(if (giveUp) "wy_ads_unzip-rewardad_starpopup" else "wy_ads_unzip-rewardad_starpopup_free", if (giveUp) "cancel" else "click")
            }
        }

        @JvmStatic
        fun showStarPopup(adType: Int) {
            if (adType == 1) {
                sendEvent("wy_ads_unzip-rewardad_starpopup", "show")
            }
        }

        @JvmStatic
        fun reportUnzipSuccessClick(adType: Int) {
            if (adType == 1) {
                sendEvent("wy_ads_unzip-rewardad_successunzip_view", "click")
            }
        }
    }
}
