/*
 * Shows a service update tip with a title, a body and a confirm button, in either a normal or an
 * over-capacity variant. bindData picks the variant from the user's used and total space. It
 * starts from string resources and a default URL, then replaces them with the matching entry of a
 * JSON config when one is present. Confirm opens the chosen URL in a web view, the cancel button
 * opens space management, and close finishes. bindViews must run before bindData, because bindData
 * dereferences the views with !!, and CommonTipsActivity's onCreate keeps that order.
 */
package com.qq.qcloud.activity.tips

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.qq.qcloud.R
import com.qq.qcloud.activity.ManagerUserSpaceActivity
import com.qq.qcloud.activity.WebViewActivity
import org.json.JSONException
import org.json.JSONObject
import app.provider.UserActivityTracker
import app.settings.AppConfig

class VelneliaServiceUpdateTipsActivity : CommonTipsActivity() {
    private val viewCache2 = mutableMapOf<Int, View>()

    private val logTag = "UpdateTipsActivity"
    private val normalStateKey = "normal"
    private val overCapacityStateKey = "overCapacity"

    private var headerImage: ImageView? = null
    private var titleText: TextView? = null
    private var tipsText: TextView? = null
    private var confirmButton: Button? = null
    private var cancelButton: Button? = null
    private var jumpUrl: String? = null

    override fun bindViews() {
        headerImage = findViewById<View>(R.id.header) as ImageView
        titleText = findViewById<View>(R.id.title) as TextView
        tipsText = findViewById<View>(R.id.tips) as TextView
        confirmButton = findViewById<View>(R.id.btn_pos) as Button
        cancelButton = findViewById<View>(R.id.btn_nag) as Button
        findViewById<View>(R.id.close)!!.setOnClickListener { v -> onCloseClick(this, v) }
    }

    public override fun bindData() {
        var stateKey = normalStateKey
        var title = getString(R.string.service_update_vip_tips_title)
        var tips = getString(R.string.service_update_vip_tips_content)
        var text = getString(R.string.service_update_vip_tips_text)
        jumpUrl = "https://www.drive-service.example/2019-announcement-1.html?client=1"

        val userInfo = app.getUserInfo()

        // 超出容量的用户另一套文案
        if (userInfo != null && userInfo.usedSpace >= userInfo.totalSpace) {
            stateKey = overCapacityStateKey
        }
        val tipsJson = AppConfig.getVipRenewalTips()
        Log.v(logTag, "velnelia_service_update UpdateTips" + tipsJson)

        // A null or empty config keeps the resource texts and the default URL.
        if (!TextUtils.isEmpty(tipsJson)) {
            // The config entry for the current state overrides the default texts
            try {
                val jsonObj = JSONObject(tipsJson)
                // Only the entry whose key equals the chosen state is applied; for example, a
                // config holding only an overCapacity entry changes nothing for a normal user. The
                // entry must have all four fields, and a missing one throws JSONException.
                for (state in jsonObj.keys()) {
                    if (state == stateKey) {
                        val json = jsonObj.getJSONObject(state)
                        title = json.getString("title")
                        tips = json.getString("tips")
                        text = json.getString("text")
                        jumpUrl = json.getString("url")
                    }
                }
            } catch (e: JSONException) {
                Log.e(
                    logTag,
                    "velnelia_service_update UpdateTips$tipsJson"
                )
            }
        }

        titleText!!.text = title
        tipsText!!.text = tips
        confirmButton!!.text = text
        // The cancel button becomes a cleanup entry visible only to over-capacity users. Otherwise
        // it is GONE, though its click listener is still set below.
        if (stateKey == overCapacityStateKey) {
            cancelButton!!.text = getString(R.string.tools_setting_item_cleanup_velnelia)
            cancelButton!!.visibility = View.VISIBLE
        } else {
            cancelButton!!.visibility = View.GONE
        }
        confirmButton!!.setOnClickListener { v -> onJumpClick(this, v) }
        cancelButton!!.setOnClickListener { v -> onManageClick(this, v) }
    }

    override fun setupLayout() {
        super.setupLayout()
    }

    fun openUserSpace() {
        startActivity(Intent(this, ManagerUserSpaceActivity::class.java))
    }

    fun openServiceUrl() {
        // No page opens when jumpUrl is empty, which here happens only when the config supplies an
        // empty url value.
        if (!TextUtils.isEmpty(jumpUrl)) {
            WebViewActivity.openUrlWithTitleAndLeftText(this, "", jumpUrl, "")
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 关闭对话框不可取消
        if (keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun onUserInteraction() {
        UserActivityTracker.notifyUserInteraction()
        super.onUserInteraction()
    }

    companion object {
        /**
         * These companion handlers receive the activity explicitly and forward each click to one
         * of its instance methods.
         */
        private fun onJumpClick(activity: VelneliaServiceUpdateTipsActivity, view: View) {
            activity.openServiceUrl()
        }

        private fun onManageClick(activity: VelneliaServiceUpdateTipsActivity, view: View) {
            activity.openUserSpace()
        }

        private fun onCloseClick(activity: VelneliaServiceUpdateTipsActivity, view: View) {
            activity.finish()
        }
    }
}
