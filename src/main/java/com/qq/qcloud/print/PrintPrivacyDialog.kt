/*
 * Dialog fragment asking the user to accept print privacy terms before printing.
 * showPrintPrivacyDialog creates it with a confirm callback and shows it under a fixed tag.
 * onCreateView fills in a message whose two placeholders become links to a service agreement and a
 * privacy policy, and those links open in WebViewActivity. Confirm runs the callback and
 * dismisses, while cancel only dismisses. The window is made untitled, transparent and
 * non-cancelable when the view is created. Its width is set to 80% of the screen in onStart.
 */
package com.qq.qcloud.print

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.qq.qcloud.R
import com.qq.qcloud.activity.WebViewActivity
import com.qq.qcloud.utils.LogUtils
import com.tencent.weiyun.lite.utils.UIHelper
import ui.dialog.BaseDialogFragment

class PrintPrivacyDialog : BaseDialogFragment() {

    /**
     * Held only in memory and set by showPrintPrivacyDialog. When it is null, confirm just closes
     * the dialog.
     */
    private var onConfirm: (() -> Unit)? = null

    companion object {

        fun showPrintPrivacyDialog(manager: FragmentManager, onConfirm: () -> Unit) {
            // An existing fragment with this tag means a copy is already added, so a second tap
            // does not stack another dialog.
            if (manager.findFragmentByTag(DIALOG_TAG) != null) {
                return
            }
            PrintPrivacyDialog().apply {
                this.onConfirm = onConfirm
            }.show(manager, DIALOG_TAG)
        }

        private const val DIALOG_TAG = "PrintPrivacyDialog"
    }

    private fun createLinkSpan(url: String, title: String): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                openInWebView(url, title)
            }

            /**
             * Replaces the default link styling with a fixed text color and no underline.
             */
            override fun updateDrawState(ds: TextPaint) {
                ds.color = -13338378
                ds.isUnderlineText = false
            }

        }
    }

    /**
     * Returns silently if the dialog or its window does not exist yet. Disabling cancel and
     * outside touch leaves the two buttons as the only way to close.
     */
    private fun configureDialogWindow() {
        val dialog = dialog ?: return
        val win = dialog.window ?: return
        win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        win.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
    }

    private fun openInWebView(url: String, title: String) {
        val activity = activity
        // Link taps after the host activity is gone or finishing are logged and dropped.
        if (activity == null || activity.isFinishing) {
            LogUtils.logWarn("PrintPrivacyDialog", "openInWebView ignored, activity invalid")
            return
        }

        try {
            WebViewActivity.openUrlWithTitle(activity, title, url)
        } catch (e: Throwable) {
            LogUtils.logWarnThrowable("PrintPrivacyDialog", "openInWebView failed: $url", e)
        }
    }

    private fun setPrivacyMessage(view: TextView) {
        val context: Context = view.context
        val messageStr = context.getString(R.string.print_privacy_message)
        val protocolTitle = context.getString(R.string.print_privacy_service_protocol)
        val policyTitle = context.getString(R.string.print_privacy_privacy_policy)
        
        val toProtocol = SpannableString(protocolTitle).apply {
            setSpan(
                createLinkSpan(
                    "https://mobileweb.xiaohouyunyin.com/userAgreement.html",
                    protocolTitle
                ), 0, length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        val toPolicy = SpannableString(policyTitle).apply {
            setSpan(
                createLinkSpan(
                    "https://mobileweb.xiaohouyunyin.com/privacyPolicy.html",
                    policyTitle
                ), 0, length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Rebuilds the message, putting a link span wherever a literal %1$s (protocol) or %2$s
        // (policy) placeholder appears. For example, "Read %2$s and %1$s." becomes "Read ", policy
        // link, " and ", protocol link, ".".
        val ssb = SpannableStringBuilder()
        var remaining = messageStr
        var has = false
        while (remaining.isNotEmpty()) {
            val idx1 = remaining.indexOf("%1\$s")
            val idx2 = remaining.indexOf("%2\$s")
            // Picks whichever placeholder comes first; -1 means neither is left.
            val firstIndex = when {
                idx1 < 0 && idx2 < 0 -> -1
                idx1 < 0 -> idx2
                idx2 < 0 -> idx1
                else -> minOf(idx1, idx2)
            }

            if (firstIndex < 0) {
                ssb.append(remaining)
                break
            }

            // Text before the placeholder is copied as plain text.
            if (firstIndex > 0) {
                ssb.append(remaining, 0, firstIndex)
            }
            if (firstIndex == idx1) {
                ssb.append(toProtocol)
                remaining = remaining.substring(firstIndex + "%1\$s".length)
            } else {
                ssb.append(toPolicy)
                remaining = remaining.substring(firstIndex + "%2\$s".length)
            }
            has = true
        }

        // If the message has no placeholder, including an empty message, both links are appended
        // after it, each preceded by a space.
        if (!has) {
            ssb.append(' ').append(toProtocol).append(' ').append(toPolicy)
        }
        view.text = ssb
        // ClickableSpan onClick only fires when the TextView uses LinkMovementMethod.
        view.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight stops links from flashing a background color when tapped.
        view.highlightColor = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retained across a screen rotation, so a confirm tapped after it still runs onConfirm and the
        // print goes on.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_print_privacy, container, false)

        val title = view.requireViewById<TextView>(R.id.print_privacy_title)
        title.paint.isFakeBoldText = true

        val message = view.requireViewById<TextView>(R.id.print_privacy_message)
        setPrivacyMessage(message)

        view.requireViewById<TextView>(R.id.print_privacy_cancel).setOnClickListener {
            // Cancel never calls onConfirm. dismissAllowingStateLoss avoids an exception if the
            // tap lands after the activity has saved its state.
            dismissAllowingStateLoss()
        }

        val confirm = view.requireViewById<TextView>(R.id.print_privacy_confirm)
        confirm.paint.isFakeBoldText = true
        confirm.setOnClickListener {
            // The callback runs before dismissal, while the fragment is still attached.
            onConfirm?.invoke()
            dismissAllowingStateLoss()
        }

        configureDialogWindow()

        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            // Integer math divides by 10 before multiplying by 8, so 1080 px gives 864, and 1085
            // also gives 864. This runs after configureDialogWindow set WRAP_CONTENT, so this
            // width takes over while the height stays wrapped.
            params.width = UIHelper.getScreenWidth(context) / 10 * 8
            window.attributes = params
        }
    }

}
