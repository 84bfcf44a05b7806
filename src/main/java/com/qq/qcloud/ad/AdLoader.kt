/*
 * Loads ads for positions and requests single ads, with force to ignore caches and an optional
 * listener for results.
 */
package com.qq.qcloud.ad

/**
 * 加载广告接口
 */
interface AdLoader {
    fun loadAds(
        poses: List<AdPos>,
        force: Boolean = false,
        listener: AdLoadListener? = null
    ): List<AdPos>

    /**
     * True only when loadAds, called with just this position, returns that position in its list.
     */
    fun isAdAvailable(pos: AdPos, force: Boolean = false, listener: AdLoadListener? = null) =
        loadAds(poses = listOf(pos), force = force, listener).contains(pos)

    /**
     * 请求广告，在广告接口请求回调通知监听者
     * @param force 是否无视缓存
     * @param listener 广告加载回调
     * @return 是否有缓存有的话则不请求广告直接回调
     */
    fun requestAd(pos: AdPos, force: Boolean = false, listener: AdLoadListener? = null): Boolean

    fun requestAdDefault(pos: AdPos, isForce: Boolean = false) = requestAd(pos, isForce, null)
}
