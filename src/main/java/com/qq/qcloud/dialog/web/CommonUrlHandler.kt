/*
 * Routes URIs whose host is "web" to actions on the hosting WebViewInterface, chosen by the URI
 * path, with parameters taken from query parameters. handle returns true once a path is
 * recognised, even when the action then does nothing, and false for another host, a null path or
 * an unknown path. Dialogs and the pay page are opened on the main thread, and image saving runs
 * on the application's uiShortThread. launchNativePage only starts an activity after several
 * checks show the target belongs to this app's own package.
 */
package com.qq.qcloud.dialog.web

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.thread.ThreadUtil2
import com.qq.qcloud.R
import com.qq.qcloud.VelneliaApplication
import com.qq.qcloud.activity.WebViewActivity
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity
import com.qq.qcloud.helper.UIHelper2
import com.qq.qcloud.utils.LogUtils
import com.qq.qcloud.utils.StorageUtils
import com.qq.qcloud.utils.ThumbnailUtils
import com.qq.qcloud.utils.ToastUtils
import com.qq.qcloud.widget.TopToast
import org.json.JSONObject
import share.OtherShareUtils
import kotlin.random.Random

class CommonUrlHandler : UrlHandler {

    companion object {

    }

    override fun handle(webView: WebViewInterface, uri: Uri): Boolean {
        // Any other host is left unconsumed, so handle returns false.
        if (uri.host != "web") {
            return false
        }
        // A URI without a path is treated like an unknown path and returns false.
        when (uri.path ?: return false) {
            "/showDone" -> {
                webView.showStatus(2)
            }
            "/showTips" -> {
                val error = uri.getQueryParameter("error")
                val info = uri.getQueryParameter("info")
                // With neither parameter present, the URI still counts as handled but no toast is
                // shown.
                if (error.isNullOrEmpty() && info.isNullOrEmpty()) {
                    return true
                }
                // When both are present, info wins and is shown as a normal toast; error is shown
                // only when info is missing.
                if (info.isNullOrEmpty()) {
                    ToastUtils.showTextToastContextTypeOnly(webView.context, error, TopToast.Type.ERROR)
                } else {
                    ToastUtils.showTextToastContextTypeOnly(webView.context, info, TopToast.Type.NORMAL)
                }
            }
            "/openDialog" -> {
                // Run directly when already on the main thread, otherwise posted there with
                // runOnMainThread.
                if (ThreadUtil2.isMainThread()) {
                    openWebDialog(webView, uri)
                } else {
                    ThreadUtil2.runOnMainThread { openWebDialog(webView, uri) }
                }
            }
            "/close" -> {
                webView.close()
            }
            "/ready" -> {
                webView.setReady(true)
            }
            "/openPay" -> {
                if (ThreadUtil2.isMainThread()) {
                    openVipPayPage(uri, webView)
                } else {
                    ThreadUtil2.runOnMainThread {openVipPayPage(uri, webView)}
                }
            }
            "/open" -> {
                val url = uri.getQueryParameter("url")
                val context = webView.context
                // Without a url or an Activity context, nothing opens but handle still returns
                // true.
                if (url != null && context is Activity) {
                    WebViewActivity.openUrl(context, url)
                }
            }
            "/saveImage" -> {
                val url = uri.getQueryParameter("url")
                // Loading, writing and the MediaStore lookup run on uiShortThread rather than the
                // caller's thread. The toast reports success only when the saved path maps to a
                // non-empty Uri.
                VelneliaApplication.getInstance().uiShortThread.submit {
                    val bitmap = ThumbnailUtils.loadPathThumbnail(url)
                    // The file name is a random Int, which can be negative, placed under the save
                    // directory, for example "<dir>/-1234.jpg".
                    val filePath = StorageUtils.getSaveDir() + "/" + Random(System.currentTimeMillis()).nextInt() + ".jpg"
                    ThumbnailUtils.saveBitmapToFile(bitmap, filePath)
                    val imageUri = OtherShareUtils.queryImageUri(webView.context, filePath)
                    if (imageUri != null && imageUri != Uri.EMPTY) {
                        ToastUtils.showResToastContextType(webView.context, R.string.view_save_to_disk_suc, TopToast.Type.SUCCEED)
                    } else {
                        ToastUtils.showResToastContextType(webView.context, R.string.view_save_to_disk_fail, TopToast.Type.ERROR)
                    }
                }

            }
            "/launchNativePage" -> launchNativePage(webView, uri)
            else -> return false
        }
        return true
    }

    /**
     * Builds an Intent from the query parameters class, package, action, data, type and extras. It
     * returns early at each check that points outside this app's package and logs the reason
     * instead.
     */
    private fun launchNativePage(webView: WebViewInterface, uri: Uri) {
        val context = webView.context
        // 使用当前app, 以避免外部启动
        val pkg = context.packageName

        val clazz = uri.getQueryParameter("class")

        val packageName = uri.getQueryParameter("package")
        val action = uri.getQueryParameter("action")
        val data = uri.getQueryParameter("data")
        val type = uri.getQueryParameter("type")
        val extras = uri.getQueryParameter("extras")

        // 指定了包名不符合, 阻止
        if (packageName != null && packageName != pkg) {
            LogUtils.logError("CommonUrlHandler", "launchNativePage blocked: external package $packageName")
            return
        }

        // 指定了数据, 但是URI的协议有问题, 阻止
        if (data != null) {
            // Only http and https pass, compared without regard to case; a data value with no
            // scheme has a null scheme and is rejected.
            val uri = Uri.parse(data)
            val urlscheme = uri.scheme
            if(!"http".equals(urlscheme, ignoreCase = true) && !"https".equals(urlscheme, ignoreCase = true)) {
                LogUtils.logError("CommonUrlHandler", "launchNativePage blocked: illegal data scheme $urlscheme")
                return
            }
        }

        try {
            val intent = Intent()
            // clazz 存在, 使用默认的packageName, 或者 packageName(和当前包名一致的情况)
            if (clazz != null) {
                // When package is omitted, the component falls back to this app's package.
                val component = ComponentName(packageName ?: pkg, clazz)
                // 显示声明的组件是别人的APP, 阻止
                if (component.packageName != pkg) {
                    LogUtils.logError("CommonUrlHandler", "launchNativePage blocked: external component $component")
                    return
                }
                intent.component = component
            }
            intent.action = action

            if (data != null) {
                intent.data = Uri.parse(data)
            }
            if (type != null) {
                intent.type = type
            }
            if (extras != null) {
                // Each JSON value is put in as a String via getString. Malformed JSON throws,
                // which the catch block below logs, so nothing is launched.
                val json = JSONObject(extras)
                for (key in json.keys()) {
                    intent.putExtra(key, json.getString(key))
                }
            }

            // This also covers intents that give only an action: if that action would resolve to
            // an activity in another package, the launch is blocked.
            val info = context.packageManager.resolveActivity(intent, 0)
            // 找不到, 或不是自己的包名, 阻止
            if (info == null || info.activityInfo.packageName != pkg) {
                LogUtils.logError("CommonUrlHandler", "launchNativePage blocked: resolve fail or external target")
                return
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // Catches JSON and launch failures, so a bad URI never escapes handle.
            LogUtils.logErrorThrowable("CommonUrlHandler", "can not parse to launch", e)
        }
    }

    /**
     * Shows a WebDialog for url with corner radius given in dp. For example radius=8 becomes
     * dpToPx(context, 8f); a missing or unparsable radius gives 0.
     */
    private fun openWebDialog(webView: WebViewInterface, uri: Uri) {
        val url =  uri.getQueryParameter("url")
        val radius = uri.getQueryParameter("radius")

        val s = if (radius != null) {
            val dp = try {
                radius.toFloat()
            } catch (e: Exception) { 0F }
            UIHelper2.dpToPx(webView.context, dp).toFloat()
        } else { 0F }
        if (url != null) {
            WebDialog.createDialog(webView.context, url, true, false, s).show()
        }
    }

    /**
     * Opens the pay page only when a url is given and the context is a FragmentActivity; otherwise
     * it does nothing.
     */
    private fun openVipPayPage(uri: Uri, webView: WebViewInterface) {
        val url =  uri.getQueryParameter("url")
        val context = webView.context
        if (url != null && context is FragmentActivity) {
            VipPayWebViewActivity.openUrl(context, url)
        }
    }
}
