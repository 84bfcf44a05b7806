package com.qq.qcloud.ad

import AlreTra.AdItem
import AlreTra.ENUM_ACTION_ID
import com.qq.qcloud.utils.LogUtils
import java.util.Date

/**
 * 广告上报接口
 */
interface AdReporter {
    /**
     * 上报广告事件ID
     * @param adItem
     */
    fun reportItemAction(adItem: AdItem, action: ENUM_ACTION_ID)

    fun reportItemClick(item: AdItem) = reportItemAction(item, ENUM_ACTION_ID.ENUM_ITEM_CLICK)

    fun reportItemExport(item: AdItem) = reportItemAction(item, ENUM_ACTION_ID.ENUM_ITEM_EXPORT)
    fun reportIdAction(adId: String, action: ENUM_ACTION_ID)
    fun reportIdClick(adId: String) = reportIdAction(adId, ENUM_ACTION_ID.ENUM_ITEM_CLICK)

    /**
     * 上报广告事件ID
     * @param adItem
     * @param duration 时长
     */
    fun reportActionWithDuration(adItem: AdItem, action: ENUM_ACTION_ID, duration: Long)

    /**
     * 上报广告事件ID
     * @param adItem
     * @param startTime 开始时间
     */
    fun reportActionWithTimes(
        adItem: AdItem,
        action: ENUM_ACTION_ID,
        startTime: Long,
        endTime: Long
    )

    /**
     * 上报广告事件ID
     * @param item
     * @param startTime 开始时间
     */
    fun reportActionWithStart(item: AdItem, action: ENUM_ACTION_ID, startTime: Long) =
        reportActionWithTimes(item, action, startTime, Date().time)

    /**
     * A fixed duration of 1 marks a single occurrence.
     */
    fun reportItemActionOnce(item: AdItem, action: ENUM_ACTION_ID) =
        reportActionWithDuration(item, action, 1L)

    /**
     * The default only logs, so skip events go unreported unless this is overridden.
     */
    fun ignoreSkipReport(item: AdItem) {
        LogUtils.debug("AdService_AdReporter", "ad skip report ignore")
    }
}
