/*
 * Span that, when tapped, opens its url in WebViewActivity4ZeroFlow with an empty title and
 * pure_mode always true, while TouchableSpan supplies its pressed-state colours.
 */
package com.qq.qcloud.widget

import android.content.Intent
import android.content.res.ColorStateList
import android.view.View
import com.qq.qcloud.cts.WebViewActivity4ZeroFlow

class LinkSpan(
    textColor: ColorStateList,
    bgColor: ColorStateList? = null,
    var url: String = ""
) : NonULineTextView.TouchableSpan(textColor, bgColor) {
    override fun onClick(widget: View) {
        val intent = Intent(widget.context, WebViewActivity4ZeroFlow::class.java)
        intent.putExtra(
            "url",
            url
        )
        intent.putExtra("title", "")
        intent.putExtra("pure_mode", true)
        widget.context.startActivity(intent)
    }
}
