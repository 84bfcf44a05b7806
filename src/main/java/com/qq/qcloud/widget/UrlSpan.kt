/*
 * Span that, when tapped, opens its url in WebViewActivity with an empty title. pure_mode comes
 * from the constructor and defaults to false, unlike LinkSpan, which always passes true.
 */
package com.qq.qcloud.widget

import android.content.Intent
import android.content.res.ColorStateList
import android.view.View
import com.qq.qcloud.activity.WebViewActivity

class UrlSpan(
    textColor: ColorStateList,
    bgColor: ColorStateList? = null,
    var url: String = "",
    private val pureMode: Boolean = false
) : NonULineTextView.TouchableSpan(textColor, bgColor) {
    override fun onClick(widget: View) {
        val intent = Intent(widget.context, WebViewActivity::class.java)
        intent.putExtra(
            "url",
            url
        )
        intent.putExtra("title", "")
        intent.putExtra("pure_mode", pureMode)
        widget.context.startActivity(intent)
    }
}
