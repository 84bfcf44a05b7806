/*
 * Base for tip screens. onCreate locks the orientation, then calls setupLayout, bindViews and
 * bindData in that order, so subclasses look up views in bindViews and fill them in bindData.
 */
package com.qq.qcloud.activity.tips

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import com.qq.qcloud.R
import com.qq.qcloud.activity.BaseFragmentActivity
import com.qq.qcloud.utils.DeviceUtils2

abstract class CommonTipsActivity : BaseFragmentActivity() {
    private val viewCache = mutableMapOf<Int, View>()

    abstract fun bindViews()

    abstract fun bindData()

    open fun setupLayout() {
        setContentViewNoTitle(R.layout.common_tips)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is locked except on API 26 when the target SDK is 28 or higher; for example,
        // API 26 with target 27 still locks.
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O
            || DeviceUtils2.getTargetSdkVersion() < 28
        ) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setupLayout()
        bindViews()
        bindData()
    }
}
