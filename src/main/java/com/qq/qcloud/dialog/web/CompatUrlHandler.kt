/*
 * Routes in-app URIs coming from a web view to native screens by matching the URI host. handle
 * returns true once it has claimed a URI and launched the matching screen. It returns false for a
 * missing or unlisted host, and for a "vipcenter" or "web" URI whose path is not "/poppay". Each
 * screen is launched inside a runWithActivity or runWithFragmentActivity block, and the block's
 * receiver supplies the context and string resources.
 */
package com.qq.qcloud.dialog.web

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.devicecompat.AppDetailOpener
import com.qq.qcloud.R
import com.qq.qcloud.activity.ManagerUserSpaceActivity
import com.qq.qcloud.activity.group.GroupListActivity
import com.qq.qcloud.activity.picker.PickerActivity
import com.qq.qcloud.activity.picker.PickerLocalMediaConfig
import com.qq.qcloud.activity.setting.FeedbackActivity
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity
import com.qq.qcloud.framework.content.DirActivity
import com.qq.qcloud.helper.ExploreHelper
import com.qq.qcloud.note.NoteListActivity
import com.qq.qcloud.plugin.backup.album.ui.activity.AlbumBackupSettingActivity
import com.qq.qcloud.utils.StringUtil
import flow.HighSpeedFlowManager
import app.picker.RecentRecords

class CompatUrlHandler : UrlHandler {
    override fun handle(webView: WebViewInterface, uri: Uri): Boolean {
        // A null host ends handling with false before any branch is tried.
        when (uri.host ?: return false) {
            "vipcenter", "web" -> {
                if (uri.path != "/poppay") return false
                val params = StringUtil.getUrlParams(uri)
                // A missing aid parameter falls back to an empty string.
                var aid = params["aid"] ?: ""

                // When the whole URI equals the configured high-speed flow value, aid becomes
                // "an_plus_cl", replacing whatever the query held.
                if (TextUtils.equals(uri.toString(), HighSpeedFlowManager.getFlowConfigValue())) {
                    aid = "an_plus_cl"
                }

                // The pay page is the only route opened through the fragment-activity variant.
                runWithFragmentActivity(webView) {
                    VipPayWebViewActivity.openUrl(this, aid)
                }
                return true
            }

            "appsettings" -> {
                runWithActivity(webView) {
                    // Opens the details page for this app's own package, taking the context from
                    // the web view rather than from the block's receiver.
                    AppDetailOpener.getInstance().openAppDetails(webView.context, webView.context.packageName)
                }
                return true
            }

            "backup" -> {
                // The picker shows all media including video, with HD and video quality options,
                // history turned off, the upload box hidden and auto-backup items kept.
                val config = PickerLocalMediaConfig().apply {
                    this.showAll = true
                    this.hideUploadBox = true
                    this.excludeAutoBackup = false
                    this.includeVideo = true
                    this.supportHd = true
                    this.supportHistory = false
                    this.showVideoQuality = true
                    this.fromUpload = true
                }
                runWithActivity(webView) {
                    // The title comes from picker_all_photo and the recent records are the saved
                    // ones; the other positional arguments are passed as fixed values.
                    PickerActivity.start2(
                        this,
                        getString(R.string.picker_all_photo),
                        11,
                        false,
                        false,
                        true,
                        RecentRecords.getSavedRecords(),
                        config,
                        false,
                        0
                    )
                }
                return true
            }

            "backupsetting" -> {
                runWithActivity(webView) {
                    AlbumBackupSettingActivity.launch(this, "")
                }
                return true
            }

            "cleardisk" -> {
                runWithActivity(webView) {
                    startActivity(Intent(this, ManagerUserSpaceActivity::class.java))
                }
                return true
            }

            "explorer" -> {
                runWithActivity(webView) {
                    ExploreHelper.openExploreCenter(this, getString(R.string.tools_setting_item_explore_centre), "")
                }
                return true
            }

            "feedback" -> {
                runWithActivity(webView) {
                    FeedbackActivity.start(this)
                }
                return true
            }

            "maindirectory" -> {
                runWithActivity(webView) {
                    DirActivity.startWithPlusFlag(this, null, true, false)
                }
                return true
            }

            "share_group" -> {
                runWithActivity(webView) {
                    GroupListActivity.startGroupList(this)
                }
                return true
            }

            "notelist" -> {
                runWithActivity(webView) {
                    NoteListActivity.start(this)
                }
                return true
            }
        }

        // Hosts that match no branch reach this line and report the URI as not handled.
        return false
    }

    companion object
}
