/*
 * Web page activity that intercepts one custom-scheme URL prefix and passes everything else to the
 * base WebViewActivity handling. On a match, it reads the value of the URL's first query parameter
 * and hands it to InputIndeptPasswdActivity with working mode 3 and a reset title, then closes
 * itself. Every user interaction is also reported to UserActivityTracker before the base class
 * sees it.
 */
package com.qq.qcloud.indept

import android.content.Intent
import android.net.Uri
import com.qq.qcloud.R
import com.qq.qcloud.activity.WebViewActivity
import com.tencent.smtt.sdk.WebView
import app.provider.UserActivityTracker

class IndependentWebViewActivity : WebViewActivity() {

    override fun handleUrl2(webView: WebView?, url: String?): Boolean {
        if (url == null) return false
        if (url.startsWith("velnelia://safebox/answer")) {
            val uri = Uri.parse(url)
            val parameterKey = uri.queryParameterNames.first()
            val answer = uri.getQueryParameter(parameterKey)
            startActivity(Intent(this@IndependentWebViewActivity, InputIndeptPasswdActivity::class.java)
                .putExtra("FORGET_PASSWORD_QA_DATA", answer)
                .putExtra("working_mode", 3)
                .putExtra("title", getString(R.string.reset_indept_passwd))
            )
            // Finishing after startActivity removes this page from the back stack, so the password
            // screen does not return to it.
            finish()
            // True tells the caller the URL was consumed here and must not be loaded.
            return true
        } else {
            return super.handleUrl2(webView, url)
        }
    }

    override fun onUserInteraction() {
        UserActivityTracker.recordActivity()
        super.onUserInteraction()
    }
}
