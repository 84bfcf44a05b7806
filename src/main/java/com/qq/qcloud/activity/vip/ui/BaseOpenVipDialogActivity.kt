/*
 * Shows a dialog-styled activity with an image, title, optional content text, one action button
 * and a close button. The static launchers put the display values, an aid and a mode flag into
 * intent extras and start the activity. onCreate sets orientation, inflates the layout, copies the
 * extras into fields and then wires the views. The action button sends the aid to a web page when
 * mode is 1 or to the pay web view when mode is 0, reports the click and finishes. The close
 * button reports the close and finishes.
 */
package com.qq.qcloud.activity.vip.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.qq.qcloud.R
import com.qq.qcloud.activity.BaseFragmentActivity
import com.qq.qcloud.utils.CouponAndCapacityManager
import com.qq.qcloud.utils.DeviceUtils2
import ui.dialog.AlertDialogFragment
import app.provider.UserActivityTracker
import app.res.ResourceIds
import app.space.SpaceLackDialogs

class BaseOpenVipDialogActivity : BaseFragmentActivity() {
    /**
     * Header image resource; readIntentExtras swaps 0 for the default drawable.
     */
    private var imageResId = 0
    private lateinit var title: String
    private lateinit var content: String
    private lateinit var btText: String
    /**
     * Set from the extra; -1 when the extra is missing, which matches no branch in the button
     * handler, so the button only reports and finishes.
     */
    private var mode = -1
    /**
     * Forwarded unchanged to whichever page the button opens; empty string when not passed.
     */
    private lateinit var aid: String

    companion object {
        /**
         * 启动扩容引导弹窗
         */
        @JvmStatic
        fun startSpaceLack(context: Context?, img: Int?, title: String?, content: String?, buttonText: String?, aid: String?) {
            // A null context starts nothing and raises no error.
            context ?: return
            val intent = Intent(context, BaseOpenVipDialogActivity::class.java).apply {
                putExtra("intent_ext_img", img)
                putExtra("intent_ext_title", title)
                putExtra("intent_ext_content", content)
                putExtra("intent_ext_button", buttonText)
                putExtra("intent_ext_aid", aid)
                // Mode 1 selects the SpaceLackDialogs branch in bindViews.
                putExtra("intent_ext_mode", 1)
            }
            context.startActivity(intent)
        }

        /**
         * 启动购买订单弹窗
         */
        @JvmStatic
        fun startPayWebView(context: Context?, img: Int?, title: String?, content: String?, buttonText: String?, aid: String?) {
            context ?: return
            val intent = Intent(context, BaseOpenVipDialogActivity::class.java).apply {
                putExtra("intent_ext_img", img)
                putExtra("intent_ext_title", title)
                putExtra("intent_ext_content", content)
                putExtra("intent_ext_button", buttonText)
                putExtra("intent_ext_aid", aid)
                // Mode 0 selects the VipPayWebViewActivity branch in bindViews.
                putExtra("intent_ext_mode", 0)
            }
            context.startActivity(intent)
        }

        /** Same as startSpaceLack: the capacity guide shown to VIP users. */
        @JvmStatic
        fun start(context: Context?, img: Int?, title: String?, content: String?, buttonText: String?, aid: String?) =
                startSpaceLack(context, img, title, content, buttonText, aid)

        /** Same as startSpaceLack. */
        @JvmStatic
        fun showVipDialog(context: Context?, img: Int?, title: String?, content: String?, buttonText: String?, aid: String?) =
                startSpaceLack(context, img, title, content, buttonText, aid)

        /** Same as startPayWebView: the order dialog shown to users without VIP. */
        @JvmStatic
        fun startWithPayWebView(context: Context?, img: Int?, title: String?, content: String?, buttonText: String?, aid: String?) =
                startPayWebView(context, img, title, content, buttonText, aid)

        /** Same as startPayWebView. */
        @JvmStatic
        fun showNonVipDialog(context: Context?, img: Int?, title: String?, content: String?, buttonText: String?, aid: String?) =
                startPayWebView(context, img, title, content, buttonText, aid)

    }

    /**
     * Keyed by view id. getOrPut reuses a found view, but a null result is looked up again on the
     * next call.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        // The cast is unchecked, so the type the caller asks for must match the view with that id.
        return viewCache.getOrPut(id) { findViewById<T>(id) } as T?
    }

    private fun readIntentExtras() = intent.run {
        // 0 means no image was passed, so the default image is used
        imageResId = getIntExtra("intent_ext_img", 0).let { if (it == 0) R.drawable.dialog_vip_recycle else it }
        // Missing string extras become "", so every lateinit field is set before bindViews reads
        // it.
        this@BaseOpenVipDialogActivity.title = getStringExtra("intent_ext_title") ?: ""
        this@BaseOpenVipDialogActivity.content = getStringExtra("intent_ext_content") ?: ""
        this@BaseOpenVipDialogActivity.btText = getStringExtra("intent_ext_button") ?: ""
        this@BaseOpenVipDialogActivity.aid = getStringExtra("intent_ext_aid") ?: ""
        this@BaseOpenVipDialogActivity.mode = getIntExtra("intent_ext_mode", -1)
    }

    private fun bindViews() {
        setTitleImage(imageResId)
        setTitleText2(title)

        // When content is empty, the content view keeps the visibility set in the layout;
        // setContentText makes it visible only for non-empty text.
        if (!content.isEmpty()) {
            setContentText(content)
        }

        setButtonText(btText)
        // The !! throws if the inflated layout has no view with this id; the same holds for each
        // lookup below.
        findCachedView<Button>(ResourceIds.dialog_button)!!.setOnClickListener {
            when (mode) {
                // space lack mode
                1 -> {
                    SpaceLackDialogs.openWebPage(this, aid)
                    (fragmentManager.findFragmentByTag("space_lack") as AlertDialogFragment?)?.dismissAllowingStateLoss()
                }
                // pay web view mode
                0 -> {
                    VipPayWebViewActivity.openUrl(this@BaseOpenVipDialogActivity, aid)
                }
            }

            // Runs after either branch and also for an unknown mode, so every button tap is
            // reported before the activity closes.
            CouponAndCapacityManager.reportFullPopupClick(2)
            finish()
        }
        findCachedView<ImageView>(ResourceIds.close_bt)!!.setOnClickListener {
            // Close taps are reported separately from button taps, with the same argument.
            CouponAndCapacityManager.reportFullPopupClose(2)
            finish()
        }
    }

    private fun setTitleImage(resId: Int) {
        findCachedView<ImageView>(ResourceIds.dialog_title_image)!!.setImageDrawable(this@BaseOpenVipDialogActivity.resources.getDrawable(resId))
    }

    private fun setTitleText2(text: String) {
        findCachedView<TextView>(ResourceIds.dialog_title_tv)!!.let {
            // The title is always bold, whatever style the layout gives it.
            it.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            it.text = text
        }
    }


    private fun setButtonText(text: String) {
        findCachedView<Button>(ResourceIds.dialog_button)!!.text = text
    }

    private fun setContentText(content: String) {
        findCachedView<TextView>(ResourceIds.dialog_content_tv)!!.visibility = View.VISIBLE
        findCachedView<TextView>(ResourceIds.dialog_content_tv)!!.text = content
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // No fixed orientation on Android 8.0 when the target SDK is 28 or higher
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || DeviceUtils2.getTargetSdkVersion() < Build.VERSION_CODES.P) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentViewNoTitle(R.layout.activity_open_vip_dialog)
        // Must come before bindViews, which reads the lateinit fields; in the other order it
        // throws UninitializedPropertyAccessException.
        readIntentExtras()
        bindViews()
    }

    override fun onUserInteraction() {
        // Records the interaction before the default handling runs.
        UserActivityTracker.recordInteraction()
        super.onUserInteraction()
    }
}
