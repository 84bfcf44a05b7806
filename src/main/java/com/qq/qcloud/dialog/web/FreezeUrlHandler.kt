/*
 * Handles URIs whose host is "freeze" by path. "/pay" loads a "web/openPay" URI back into the same
 * web view, where CommonUrlHandler handles it. "/refresh" queries user info and may close the
 * view. "/logout" logs out only when the context is an Activity. handle returns false for other
 * hosts or paths.
 */
package com.qq.qcloud.dialog.web

import android.app.Activity
import android.net.Uri
import app.action.ServiceActions
import app.action.WeakResultCallback
import com.qq.qcloud.VelneliaApplication
import com.qq.qcloud.service.PackMap

class FreezeUrlHandler: UrlHandler {
    /**
     * After the user info query, closes the web view unless userCleanInfoStatus is 2. Does nothing
     * when the view is null or no user info exists.
     */
    class RefreshResultCallback(t: WebViewInterface?) : WeakResultCallback<WebViewInterface>(t) {
        override fun onReceiveResult(webView: WebViewInterface?, resultCode: Int, data: PackMap?) {
            webView ?: return
            val userID = VelneliaApplication.getInstance().userInfo ?: return
            if (userID.userCleanInfoStatus != 2) {
                webView.close()
            }
        }
    }

    override fun handle(webView: WebViewInterface, uri: Uri): Boolean {
        if (uri.host != "freeze") {
            return false
        }
        when (uri.path ?: return false) {
            "/pay" -> {
                // The url query parameter is percent-encoded so that it survives as a single
                // value.
                webView.loadUrl(Uri.parse("velnelia://web/openPay?url=https%3a%2f%2fjump.cloudpay.example%2f%3ffrom%3d3050"))
            }
            "/refresh" -> {
                ServiceActions.queryUserInfo(RefreshResultCallback(webView), false)
            }
            "/ready" -> {
                webView.setReady(true)
            }
            "/logout" -> {
                val context = webView.context
                if (context is Activity) {
                    VelneliaApplication.getInstance().logout(context, true)
                }
            }
            else -> return false
        }
        return true
    }
}
