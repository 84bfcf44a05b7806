/*
 * Shows a web page with an agreement checkbox and a confirm button, and returns RESULT_OK to the
 * caller once the user ticks the box and confirms. launchForResult passes the URL and title as
 * extras. onCreate adds the base class's web view to the container, loads the URL and wires the
 * controls. Confirm starts disabled at half opacity, and each checkbox click flips it between
 * disabled and enabled. Back key presses are consumed, so Back does not close this screen.
 */
package com.qq.qcloud.activity.tips

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.qq.qcloud.R
import com.qq.qcloud.activity.BaseWebViewActivity
import com.qq.qcloud.widget.AnimateCheckBox
import app.provider.UserActivityTracker
import app.res.ResourceIds

class ServiceAnnouncementWebActivity : BaseWebViewActivity() {
    private val viewCache = mutableMapOf<Int, View>()

    private var webContainer: ViewGroup? = null
    private var checkLayout: LinearLayout? = null
    private var confirmButton: Button? = null
    private var pageUrl: String? = null

    companion object {
        fun launchForResult(activity: Activity, title: String, url: String, requestCode: Int) {
            val intent = Intent(activity, ServiceAnnouncementWebActivity::class.java)
            intent.putExtra(urlKey, url)
            intent.putExtra(titleKey, title)
            activity.startActivityForResult(intent, requestCode)
        }

        /** Same as launchForResult. */
        fun startForResult(activity: Activity, title: String, url: String, requestCode: Int) =
                launchForResult(activity, title, url, requestCode)

        /**
         * These extra keys are shared by launchForResult and onCreate, and titleExtraKey and
         * urlExtraKey expose them outside the class.
         */
        private val titleKey = "title"
        private val urlKey = "url"
        val titleExtraKey
            get() = titleKey
        val urlExtraKey
            get() = urlKey

        private fun onConfirm(activity: ServiceAnnouncementWebActivity, view: View) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }

        private fun onAgreementToggled(activity: ServiceAnnouncementWebActivity, view: View) {
            val id = ResourceIds.confirm_agreement
            // The current checkbox state decides the direction. A checked box becomes unchecked
            // and confirm is disabled at alpha 0.5. An unchecked box becomes checked with
            // animation and confirm is enabled at full opacity.
            if ((activity.findCachedView(id) as AnimateCheckBox).isChecked()) {
                (activity.findCachedView(id) as AnimateCheckBox).uncheck()
                activity.confirmButton?.let {
                    it.isEnabled = false
                    it.alpha = 0.5F
                }
            } else {
                (activity.findCachedView(id) as AnimateCheckBox).checkAnimated()
                activity.confirmButton?.let {
                    it.isEnabled = true
                    it.alpha = 1F
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_update_web)
        initWebView()
        //设置标题
        setTitleText(R.string.velnelia_service_update_title)
        webContainer = findViewById<View>(R.id.webview_container) as ViewGroup
        checkLayout = findViewById(R.id.service_check_layout)
        // WebView
        initWebSettings(webView)
        // The web view comes from the base class and is attached to this activity's container, the
        // same container that getWebContainer returns.
        webContainer!!.addView(webView)
        syncCookies()
        pageUrl = intent.getStringExtra(urlKey)
        // Without a URL extra, onCreate returns here, so the confirm button and checkbox listener
        // are not set up.
        val url = pageUrl ?: return
        webView.loadUrl(url)
        confirmButton = ((findViewById<View>(R.id.btn_pos) as Button).apply {
            // Confirm stays disabled until onAgreementToggled sees the checkbox become checked.
            isEnabled = false
            alpha = 0.5F
            setOnClickListener { v -> onConfirm(this@ServiceAnnouncementWebActivity, v) }
        })
        checkLayout!!.apply {
            this.visibility = View.VISIBLE
            (findCachedView(ResourceIds.confirm_agreement) as AnimateCheckBox).setOnClickListener { v ->
                onAgreementToggled(this@ServiceAnnouncementWebActivity, v)

            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back before the base class sees it, so the page stays open
            // until confirm finishes it.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onUserInteraction() {
        UserActivityTracker.notifyUserInteraction()
        super.onUserInteraction()
    }

    override fun getWebContainer(): ViewGroup? = webContainer

    /**
     * Caches each non-null findViewById result by id. A null lookup is not cached, so the next
     * call tries findViewById again.
     */
    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
}
