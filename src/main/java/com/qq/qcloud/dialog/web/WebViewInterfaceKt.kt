@file:JvmName("WebViewInterfaceKt")

package com.qq.qcloud.dialog.web

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.qq.qcloud.utils.LogUtils

fun WebViewInterface.runOnActivity(activityBlock: (Activity) -> Unit) {
    val context = context
    if (context is Activity) {
        context.runOnUiThread {
            activityBlock.invoke(context)
        }
    } else {
        LogUtils.logWarn("WebViewInterface", "no context to launch with activity")
    }
}

fun WebViewInterface.runOnFragmentActivity(activityBlock: (FragmentActivity) -> Unit) {
    val context = context
    if (context is FragmentActivity) {
        context.runOnUiThread {
            activityBlock.invoke(context)
        }
    } else {
        LogUtils.logWarn("WebViewInterface", "no context to launch with FragmentActivity")
    }
}

/** Runs the block on the UI thread with the host Activity as receiver. */
fun runWithActivity(webView: WebViewInterface, block: Activity.() -> Unit) {
    webView.runOnActivity { it.block() }
}

/** Runs the block on the UI thread with the host FragmentActivity as receiver. */
fun runWithFragmentActivity(webView: WebViewInterface, block: FragmentActivity.() -> Unit) {
    webView.runOnFragmentActivity { it.block() }
}
