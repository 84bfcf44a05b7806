/*
 * Operations URL handlers invoke on the hosting web view, plus its Context for toasts and
 * launches.
 */
package com.qq.qcloud.dialog.web

import android.content.Context
import android.net.Uri

interface WebViewInterface {

    fun showStatus(status: Int)

    fun close()

    fun loadUrl(uri: Uri)

    fun setReady(ready: Boolean)

    val context: Context
}
