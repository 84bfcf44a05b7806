/*
 * Keeps the last fetch time for each ad position and reports whether a new fetch is still inside
 * the cooldown window. init seeds every AdPos with the epoch, so the first check passes,
 * setLastFetchTime records fetches, and destroy clears all entries.
 */
package com.qq.qcloud.ad

import com.qq.qcloud.VelneliaApplication
import com.qq.qcloud.utils.LogUtils
import java.util.Date
import java.util.concurrent.TimeUnit

class AdFetchTimer : AdLifecycle {

    companion object

    private val fetchTimes = mutableMapOf<AdPos, Date>()

    // Cloud value is in minutes; falls back to two hours when not set
    private val fetchCooldown by lazy {
        val cloudValue = VelneliaApplication.getInstance().cloudConfig.getAdFetchCooldownMinutes()
        LogUtils.logDebug("AdService_AdFetchTimer", "cloud fetch cd time $cloudValue")
        // Example: a cloud value of 30 gives 1,800,000 ms; 0 or a negative value gives 7,200,000
        // ms.
        if (cloudValue > 0) cloudValue * 60 * 1000 else TimeUnit.HOURS.toMillis(2)
    }

    override suspend fun init() {
        super.init()
        AdPos.values().forEach {
            fetchTimes[it] = Date(0)
        }
    }

    fun getLastFetchTime(adPos: AdPos): Date {
        // A position with no entry counts as never fetched.
        return fetchTimes[adPos] ?: Date(0)
    }

    fun isFetchCoolingDown(adPos: AdPos): Boolean {
        // The first call reads the cloud config once through the lazy delegate.
        return Date().time - getLastFetchTime(adPos).time < fetchCooldown
    }

    fun setLastFetchTime(adPos: AdPos, fetchTime: Date = Date()) {
        fetchTimes[adPos] = fetchTime
    }

    override suspend fun destroy() {
        super.destroy()
        fetchTimes.clear()
    }
}
