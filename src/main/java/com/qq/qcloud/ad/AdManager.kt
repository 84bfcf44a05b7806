/*
 * Declares the ad service: AdLoadListener registration per AdPos, loading and checking ads,
 * fetching and clearing an AdItem's files, showing it in an ImageView, choosing one from a list,
 * and reporting what the user saw or did.
 */
package com.qq.qcloud.ad

import AlreTra.AdItem
import android.widget.ImageView

/**
 * 广告服务对外接口：监听、加载、下载、展示和上报
 */
interface AdManager {
    /**
     * pos is nullable here and in removeListener, while loadAd and checkAd take a non-null pos.
     */
    fun addListener(pos: AdPos?, listener: AdLoadListener)

    fun removeListener(pos: AdPos?, listener: AdLoadListener)

    /**
     * Removes the listener from every pos.
     */
    fun unregisterListener(listener: AdLoadListener)

    fun loadAd(pos: AdPos, force: Boolean, listener: AdLoadListener?): Boolean

    fun checkAd(pos: AdPos, force: Boolean): Boolean

    /**
     * The outcome comes through callback as a Boolean rather than as a return value.
     */
    fun downloadAd(item: AdItem, adPos: AdPos, callback: (Boolean) -> Unit)

    fun clearAd(item: AdItem, adPos: AdPos)

    /**
     * callback is nullable here, unlike the one in downloadAd.
     */
    fun <T : ImageView> showAdImage(
        imageBox: T,
        defResId: Int,
        adItem: AdItem,
        adPos: AdPos,
        fileDensity: Int,
        callback: ((Boolean) -> Unit)?,
    )

    fun getAds(adPos: AdPos): List<AdItem>

    fun selectAd(pos: AdPos, items: List<AdItem>): AdItem?

    fun isDownloaded(item: AdItem, adPos: AdPos): Boolean

    fun isFetchDue(adPos: AdPos): Boolean

    fun reportShow(item: AdItem)

    fun reportCancel(adId: String)

    fun reportExpose(item: AdItem)

    fun reportClose(item: AdItem)
}
