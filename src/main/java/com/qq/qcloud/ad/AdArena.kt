/*
 * Picks the ad to show for a position, always the first loaded item. For the splash launch
 * position, that item is dropped once its expired_time has passed.
 */
package com.qq.qcloud.ad

import AlreTra.AdItem
import androidx.annotation.MainThread
import com.qq.qcloud.utils.LogUtils
import java.util.Date

/**
 * 广告竞技场，选择广告，主要捆绑业务逻辑
 */
@MainThread
open class AdArena {


    open fun selectAd(pos: AdPos, ads: List<AdItem>): AdItem? {
        val ad = ads.firstOrNull()
        return when (pos) {
            /**
             * 启动页广告业务
             */
            AdPos.SPLASH_LAUNCH -> {
                ad ?: return null
                // A missing or non-numeric expired_time keeps the ad. The value is compared in
                // epoch seconds, so an expiry of 1000 hides the ad from second 1000 on.
                val expiredTime = ad.getExpiredTime().toLongOrNull()
                    ?: return ad
                LogUtils.debug("AdService_AdArena", "splash ad ${ad.iAdId} expired time $expiredTime")
                val currentS = (Date().time / 1000)
                if (currentS >= expiredTime) {
                    return null
                }
                return ad
            }

            else -> ad
        }

    }

    companion object

}
