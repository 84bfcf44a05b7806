/*
 * Records each user interaction with UserActivityTracker before the usual WebViewActivity handling
 * runs.
 */
package com.qq.qcloud.cts

import com.qq.qcloud.activity.WebViewActivity
import app.provider.UserActivityTracker

class WebViewActivity4ZeroFlow : WebViewActivity() {

    override fun onUserInteraction() {
        UserActivityTracker.recordInteraction()
        super.onUserInteraction()
    }
}
