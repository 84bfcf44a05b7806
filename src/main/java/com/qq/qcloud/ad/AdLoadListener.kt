/*
 * Callback that receives the list of ads loaded for one ad position.
 */
package com.qq.qcloud.ad

import AlreTra.AdItem

/**
 * 单个pos广告加载结果监听器
 */
interface AdLoadListener {
    fun onAdsLoaded(pos: AdPos, ads: List<AdItem>)
}
