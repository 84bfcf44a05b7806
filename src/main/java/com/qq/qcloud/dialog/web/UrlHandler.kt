/*
 * Contract for URI handlers: true means consumed, false means unrecognised.
 */
package com.qq.qcloud.dialog.web

import android.net.Uri

interface UrlHandler {
    fun handle(webView: WebViewInterface, uri: Uri): Boolean
}
