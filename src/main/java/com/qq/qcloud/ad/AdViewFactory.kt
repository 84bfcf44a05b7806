/*
 * Builds a SplashOperationView for an ad item by default, storing the item and setting show type
 * 0.
 */
package com.qq.qcloud.ad

import AlreTra.AdItem
import android.app.Activity
import app.splash.SplashOperationView

interface AdViewFactory {
    fun createAdView(context: Activity,item: AdItem):SplashOperationView{
        return SplashOperationView(context).apply {
            this.adItem = item
            setShowType(0)
        }
    }
}
