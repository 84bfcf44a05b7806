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
