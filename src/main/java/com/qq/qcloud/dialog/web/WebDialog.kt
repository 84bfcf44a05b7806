/*
 * Shows a web page in a dialog through an X5 web view and lets that page drive the dialog through
 * custom-scheme links. onCreate sets up the window, and each onStart builds the views and loads
 * the URL. When the page commits or finishes, the web view is resized to fit its content, up to a
 * height limit. Links with the "velnelia" scheme go through the registered UrlHandlers in order,
 * and those handlers act on the dialog through WebViewInterfaceImpl. Closing dismisses the dialog,
 * destroys the web view and tells the listener whether the close button was used.
 */
package com.qq.qcloud.dialog.web

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.qq.qcloud.R
import com.qq.qcloud.helper.UIHelper2
import com.qq.qcloud.login.CookieHelper
import com.qq.qcloud.utils.DeviceUtils2
import com.qq.qcloud.utils.LogUtils
import com.qq.qcloud.utils.X5WebView
import com.qq.qcloud.utils.international.LocaleUtils
import com.qq.qcloud.widget.RCFrameLayout
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import ui.dialog.TouchInterceptDialog

/**
 * With null layoutParams, the web view fills the width and takes half the screen height. radius
 * rounds the container's corners, and visibleOnStart sets both the first visibility of the content
 * and the first dim.
 */
class WebDialog(private val context: Context, private val url: String, private val closeable: Boolean,
                private val visibleOnStart: Boolean, private val radius: Float,
                private val onCloseListener: ((Boolean) -> Unit)?,
                private val layoutParams: FrameLayout.LayoutParams?)
    : TouchInterceptDialog(context, false, null) {

    /**
     * Reports whether resizeToContent could measure a nonzero width and height and apply them.
     */
    interface ResizeCallback {
        fun onResult(result: Boolean)
    }

    private var webView: X5WebView? = null
    private val urlHandlers = ArrayList<UrlHandler>()
    private val jsInterface = WebViewInterfaceImpl()
    /**
     * Null until the first resize attempt. Once it is true, later page callbacks skip resizing;
     * while it is false, each callback tries again.
     */
    private var resizeResult: Boolean? = null

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(context: Context, url: String, closeable: Boolean, visibleOnStart: Boolean, radius: Float) : WebDialog = createDialog(context, url, closeable, visibleOnStart, radius)

        /**
         * The order matters: shouldHandleUrl stops at the first handler that consumes a URL, so
         * CompatUrlHandler is asked first.
         */
        @JvmStatic
        fun installDefaultHandlers(dialog: WebDialog) : WebDialog {
            dialog.addUrlHandler(CompatUrlHandler())
            dialog.addUrlHandler(CommonUrlHandler())
            dialog.addUrlHandler(FreezeUrlHandler())
            return dialog
        }

        /**
         * Unlike calling the constructor directly, this always installs the default handlers.
         */
        @JvmStatic
        @JvmOverloads
        fun createDialog(context: Context, url: String = "", closeable: Boolean = true,
                         visibleOnStart: Boolean = true, radius: Float = 0.0f,
                         onCloseListener: ((Boolean) -> Unit)? = null,
                         layoutParams: FrameLayout.LayoutParams? = null) : WebDialog {
            return installDefaultHandlers(WebDialog(context, url, closeable, visibleOnStart, radius, onCloseListener, layoutParams))
        }
    }

    /**
     * This is the object handlers receive. Each action is launched on MainScope, so dialog and
     * view changes run on the main dispatcher.
     */
    inner class WebViewInterfaceImpl : WebViewInterface {
        override fun showStatus(status: Int) {
        }

        override val context: Context
            get() = this@WebDialog.context

        override fun loadUrl(url: Uri) {
            MainScope().launch {
                // A URL that a handler consumes is not loaded again. A velnelia URL that no
                // handler consumes is dropped instead of being loaded.
                if (!shouldHandleUrl(webView, url.toString()) && !TextUtils.equals("velnelia", url.scheme)) {
                    webView?.loadUrl(url.toString())
                }
            }
        }

        override fun close() {
            MainScope().launch {
                closeIfShowing()
            }
        }

        /**
         * The isShowing check stops a second close from dismissing again and calling the listener
         * twice. It passes false because the close came from the page, not the button.
         */
        fun closeIfShowing() {
            if(isShowing) {
                closeDialog(false)
            }
        }

        override fun setReady(show: Boolean) {
            MainScope().launch {
                applyVisibility(show)
            }
        }

        /**
         * INVISIBLE keeps the layout's space, unlike GONE. The dim is 0.5 when shown and 0 when
         * hidden, the same values configureWindow uses.
         */
        fun applyVisibility(visible: Boolean) {
            requireViewById<LinearLayout>(R.id.dialog_web_layout).visibility = if(visible) View.VISIBLE else View.INVISIBLE
            window?.setDimAmount(if(visible) 0.5f else 0.0f)
        }
    }

    /**
     * Handlers are tried in the order they were added, and duplicates are kept.
     */
    fun addUrlHandler(handler: UrlHandler) {
        urlHandlers.add(handler)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(bridge: X5WebView) {
        // Cookies are set here, before initViews calls loadUrl, so the first request carries them.
        CookieHelper.setVelneliaCookies(bridge)
        bridge.isHorizontalScrollBarEnabled = false

        bridge.layoutParams = layoutParams
                ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIHelper2.getScreenHeight(context) / 2)
        val settings = bridge.settings

        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)

        settings.setJavaScriptEnabled(true)
        settings.setSupportZoom(true)
        settings.setDomStorageEnabled(true)
        appendUserAgent(bridge)
        settings.setBuiltInZoomControls(true)
        settings.setDisplayZoomControls(false)
        bridge.isVerticalScrollBarEnabled = true
        bridge.scrollBarStyle = ViewGroup.SCROLLBARS_OUTSIDE_OVERLAY

        // Both page callbacks below try to resize, because the content may not be measurable at
        // commit time. The first attempt that succeeds sets resizeResult to true and ends further
        // tries.
        bridge.webViewClient = object : WebViewClient() {
            override fun onPageCommitVisible(webView: WebView?, url: String?) {
                LogUtils.logDebug("WebDialog", "onPageCommitVisible")
                webView?.let {
                    if (resizeResult != true) {
                        measureAndResize(it, object : ResizeCallback {
                            override fun onResult(result: Boolean) {
                                resizeResult = result
                            }

                        })
                    }
                }
            }

            override fun onPageFinished(webView: WebView?, url: String?) {
                LogUtils.logDebug("WebDialog", "onPageFinished")
                webView?.let {
                    if (resizeResult != true) {
                        LogUtils.logDebug("WebDialog", "previous resize result is $resizeResult")
                        measureAndResize(it, object : ResizeCallback {
                            override fun onResult(result: Boolean) {
                                resizeResult = result
                            }

                        })
                    }
                }
            }

            // Returning true stops the web view from navigating to a URL that a handler consumed.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if(shouldHandleUrl(view, url)) {
                    return true
                }

                LogUtils.logDebug("WebDialog", "shouldOverrideUrlLoading:$url" )
                return false
            }
        }
    }

    /**
     * The dialog is dismissed first, then the web view is detached, destroyed and set to null. The
     * listener is called on every call, even when webView was already null.
     */
    private fun closeDialog(isOK: Boolean) {
        dismiss()
        requireViewById<RCFrameLayout>(R.id.fl_web_container).removeView(webView)
        webView?.let {
            webView?.visibility = View.GONE
            webView?.removeAllViews()
            webView?.destroy()
            webView = null
        }

        onCloseListener?.invoke(isOK)
    }

    private fun getUserAgent(webView: X5WebView) : String{
        val settings = webView.settings
        // Returns an empty string when settings is null, so the result is never null.
        return settings?.userAgentString.orEmpty()
    }

    /**
     * This runs on every onStart, so a restarted dialog destroys the old web view and creates and
     * loads a new one.
     */
    private fun initViews() {
        setContentView(R.layout.dialog_web)

		requireViewById<ImageView>(R.id.close).visibility = if(closeable) View.VISIBLE else View.GONE
        requireViewById<ImageView>(R.id.close).setOnClickListener {
            onCloseClicked(it)
        }

        requireViewById<RCFrameLayout>(R.id.fl_web_container).setRadius(radius)

        webView?.destroy()
        val bridge = X5WebView(context)
        setupWebView(bridge)
        bridge.loadUrl(url)
        requireViewById<RCFrameLayout>(R.id.fl_web_container).addView(bridge)

        // When visibleOnStart is false, the content stays hidden until the page calls
        // setReady(true).
        requireViewById<LinearLayout>(R.id.dialog_web_layout).visibility = if(!visibleOnStart) View.INVISIBLE else View.VISIBLE

        webView = bridge
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureWindow()
    }

    override fun onStart() {
        super.onStart()
        initViews()
    }

    private fun onCloseClicked(v: View) {
	  // When the dialog is not closeable, clicks are ignored; the button is also hidden in that
	  // case.
	  if(closeable) {
	  		closeDialog(true)
	  } 
    }

    private fun measureAndResize(webView: WebView, callback: ResizeCallback) {
        // The height limit is the screen height minus 75 dp above and below. For example, on a
        // 2000 px screen where 75 dp is 225 px, the limit is 2000 − 450 = 1550 px.
        val maxHeight = UIHelper2.getScreenHeight(context) - UIHelper2.dpToPx(context, 75.0f) * 2
        // Posting waits until after the current layout pass, so the measured and content sizes are
        // up to date.
        webView.post {
            resizeToContent(webView, maxHeight, callback)
        }
    }

    private fun resizeToContent(webView: WebView, maxHeight: Int, callback: ResizeCallback) {
        // The larger of the measured and content heights is capped at maxHeight. For example,
        // measured 1000, content 1800 and a limit of 1550 give 1550. The width has no cap.
        val height = Math.min(Math.max(webView.measuredHeight, webView.contentHeight), maxHeight)
        val width = Math.max(webView.measuredWidth, webView.contentWidth)
        // A zero size means the page is not laid out yet. Reporting false lets the next page
        // callback try again.
        if (height != 0 && width != 0) {
            val params = webView.layoutParams

            params.height = height
            params.width = width
            LogUtils.logDebug("WebDialog", "adjust width:${webView.measuredWidth} ${webView.contentWidth}, "
                    + "height:$maxHeight ${webView.measuredHeight} ${webView.contentHeight}")
            webView.layoutParams = params
            callback.onResult(true)
        } else {
            LogUtils.logWarn("WebDialog", "can not measure height or width $height $width")
            callback.onResult(false)
        }
    }

    /**
     * Appends the app version and language tag to the user agent if not already present.
     */
    private fun appendUserAgent(webView: X5WebView) {
        val userAgent = getUserAgent(webView)
        val version = " Velnelia/" + DeviceUtils2.appVersion() + " (Android)"
        val lang = (if (LocaleUtils.isChinese(context)) LocaleUtils.LanguageKey.CHINESE else LocaleUtils.LanguageKey.ENGLISH).languageTag()
        if (userAgent != null) {
            // Looking for the version text first keeps a repeated call from appending it twice.
            // The language tag is joined straight after the version text.
            if (userAgent.indexOf(version) < 0) {
                val newUserAgent = userAgent + version + lang
                webView.settings.userAgentString = newUserAgent
            }
        } else {
            webView.settings.userAgentString = version + lang
        }
    }

    private fun shouldHandleUrl(webView: WebView?, url: String?) : Boolean{
        if(webView != null && url != null) {
            val uri = Uri.parse(url)
            // Only velnelia-scheme URLs go to the handlers; any other scheme returns false, so
            // shouldOverrideUrlLoading lets the web view load it normally.
            if(!TextUtils.equals("velnelia", uri.scheme)) {
                LogUtils.logWarn("WebDialog", "$url not velnelia scheme")
                return false
            }

            // The first handler that returns true consumes the URL, and no later handler is asked.
            urlHandlers.forEach {
                handler ->
                if (handler.handle(jsInterface, uri)) {
                    LogUtils.logDebug("WebDialog", "url has been consumed")
                    return true
                }
            }
        }

        return false
    }

    private fun configureWindow() {
        // Without a window, the dialog closes itself with false and skips the rest of the setup.
        val giveUp = window ?: run {
            closeDialog(false)
            return@configureWindow
        }

        giveUp.setBackgroundDrawableResource(R.color.transparent)

        // The starting dim matches visibleOnStart, just as applyVisibility keeps it in step with
        // visibility later.
        giveUp.setDimAmount(if(visibleOnStart) 0.5f else 0.0f)
    }
}
