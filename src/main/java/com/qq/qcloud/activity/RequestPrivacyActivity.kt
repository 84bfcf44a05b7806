/*
 * Shows the privacy agreement dialog over the splash layout and routes the user's answer back into
 * the activity. Callers start it through launchPrivacy, which sets the INTENT_KEY_JUMP_ROOT extra
 * only when jumpRoot is true. On agreement, exitToRoot reads that extra to choose between starting
 * VelneliaRootActivity and a plain finish with no transition. On rejection, the activity just
 * finishes.
 */
package com.qq.qcloud.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import com.qq.qcloud.R
import privacy.PrivacyHelper
import app.provider.UserActivityTracker

open class RequestPrivacyActivity : Activity() {

    companion object {

        /**
         * 启动隐私协议并且在通过的时候跳转到主界面
         */
        fun startWithRoot(activity: Activity) {
            launchPrivacy(activity, true)
        }

        /**
         * 启动隐私协议界面
         *
         * @param activity 启动源
         * @param jumpRoot 是否跳转到主界面
         */
        fun launchPrivacy(activity: Activity, jumpRoot: Boolean) {
            val intent = Intent(activity, RequestPrivacyActivity::class.java)
            if (jumpRoot) {
                intent.putExtra("INTENT_KEY_JUMP_ROOT", true)
            }
            activity.startActivity(intent)
            // The caller's transition animation is suppressed only for a non-root launch, so a
            // root launch keeps the default animation.
            if (!jumpRoot) {
                activity.overridePendingTransition(0, 0)
            }
        }

        private fun onPrivacyAgreed(activity: RequestPrivacyActivity) {
            activity.handlePrivacyChoice(true)
        }

        private fun onPrivacyRejected(activity: RequestPrivacyActivity) {
            activity.handlePrivacyChoice(false)
        }
    }

    private val viewCache = mutableMapOf<Int, View>()

    open fun handlePrivacyChoice(agreed: Boolean) {
        if (agreed) {
            exitToRoot()
        } else {
            finish()
        }
    }

    fun exitToRoot() {
        val intent = this.intent
        // The ?. handles a null intent, and a missing extra defaults to false, so only launches
        // made with jumpRoot true open the root screen.
        if (intent?.getBooleanExtra("INTENT_KEY_JUMP_ROOT", false) == true) {
            VelneliaRootActivity.startFromActivity(this)
        } else {
            overridePendingTransition(0, 0)
        }
        // finish runs in both branches, so the privacy screen ends whether or not the root screen
        // was started.
        finish()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_splash)
        // The two lambdas send the dialog's outcomes through the companion helpers to
        // handlePrivacyChoice, which subclasses may override to change what either answer does.
        PrivacyHelper.showPrivacyDialog(
            this,
            { onPrivacyAgreed(this) },
            { onPrivacyRejected(this) })
    }

    override fun onUserInteraction() {
        UserActivityTracker.notifyUserInteraction()
        super.onUserInteraction()
    }
}
