/*
 * Builds dialogs related to the account. createResetAccountDialog inflates a reset notice that
 * cannot be cancelled; its sub-message carries a clickable link, and its close button, through
 * onCloseClicked, records that the notice was acknowledged before dismissing. createCalmDownDialog
 * assembles an AlertDialogFragment that cannot be cancelled, with one confirm button, and passes
 * the caller's positive and cancel ids to the builder.
 */
@file:JvmName("AccountDialogs")

package ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.action.FileSystemServiceHelper
import app.settings.AppConfig
import com.qq.qcloud.R
import com.qq.qcloud.helper.UIHelper2
import com.qq.qcloud.widget.UrlSpan

/*
 * 账号相关的各种弹窗的集合
 */
fun createResetAccountDialog(context: Context): Dialog {
    val mainColor = context.resources.getColor(R.color.text_color_blue_new)
    val urlColor = context.resources.getColor(R.color.url_span_color_normal)
    // States are matched in order and the empty set matches any state, so pressed text uses
    // urlColor and every other state falls back to mainColor.
    val states = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf())
    val colors = intArrayOf(urlColor, mainColor)
    val colorList = ColorStateList(states, colors)

    val subMessage = SpannableString(context.resources.getString(R.string.account_reset_sub_message))
    val url = context.resources.getString(R.string.account_reset_sub_message_span)
    // The link covers the first occurrence of the span string inside the sub-message text.
    val spanStart = subMessage.indexOf(url)
    val span = UrlSpan(colorList, url = "https://support.example/touch/product/app.html?scene_id=284")
    subMessage.setSpan(span, spanStart, spanStart + url.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    val view = LayoutInflater.from(context).inflate(R.layout.dialog_reset_account, null)
    val dialog = Dialog(context, R.style.DialogStyle)
    // Back presses do not close this dialog; the close button wired below is the exit provided
    // here.
    dialog.setCancelable(false)
    dialog.setContentView(view)
    view.findViewById<View>(R.id.close)!!.setOnClickListener { onCloseClicked(dialog, it) }
    view.findViewById<TextView>(R.id.tv_sub_message)!!.apply {
        text = subMessage
        // LinkMovementMethod is what lets the UrlSpan respond to taps.
        movementMethod = LinkMovementMethod.getInstance()
    }

    // Multiplying before dividing keeps precision. A screen width of 1085 gives 1085*8/10 = 868,
    // whereas dividing first would give 864.
    dialog.window?.attributes?.width = UIHelper2.getScreenWidth(context) * 8 / 10
    dialog.window?.attributes?.gravity = Gravity.CENTER

    return dialog
}

private fun onCloseClicked(dialog: Dialog, it: View) {
    // The acknowledgement is stored both in local config and as the cloud config flag set to "1",
    // and only then is the dialog dismissed.
    AppConfig.markServiceTermsKnowReset()
    FileSystemServiceHelper.setCloudConfig("WY_SERVICE_TERMS_KNOW_RESETED", "1", null)
    dialog.dismiss()
}

fun createCalmDownDialog(resources: Resources, positiveId: Int, cancelId: Int): AlertDialogFragment {
    return AlertDialogFragment.Builder()
            .setCancelable(false)
            .setMessage(resources.getString(R.string.calm_down_message))
            .setPositiveButton(resources.getString(R.string.confirm), positiveId)
            .setCancelId(cancelId)
            .build()
}
