/*
 * Plays a video that a web share link points to. handlePlayVideoAction reads the link's query
 * parameters and, if the link names a different account, lets the user cancel, switch or continue.
 * It then calls viewWebShare, whose result goes to ShareViewCallback. That callback either sends
 * password-protected shares to the password screen, plays the video straight from the share, or
 * asks for the share record through ShareRecordCallback. ShareRecordCallback plays the user's own
 * stored copy, or hands the share to HandleOpenInActivity. Before leaving, both paths store a
 * SizedItemInfo under key 11 in the event tracker, and reportStage logs each step.
 */
package app.openin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.action.FileSystemServiceHelper
import app.action.WeakResultCallback
import app.settings.AppConfig
import com.qq.qcloud.R
import com.qq.qcloud.VelneliaApplication
import com.qq.qcloud.activity.BaseFragmentActivity
import com.qq.qcloud.activity.VelneliaRootActivity
import com.qq.qcloud.adapter.ListItems
import com.qq.qcloud.openin.HandleOpenInActivity
import com.qq.qcloud.openin.OpenInUtils
import com.qq.qcloud.outlink.OutLinkVideoActivity
import com.qq.qcloud.outlink.OutlinkItem
import com.qq.qcloud.proto.VelneliaClient
import com.qq.qcloud.report.AttaReporter
import com.qq.qcloud.service.PackMap
import com.qq.qcloud.share.ui.ValidateSharePasswordActivity
import com.qq.qcloud.utils.LogUtils
import com.qq.qcloud.utils.StringUtil
import ui.dialog.SwitchAccountDialog
import kotlin.jvm.JvmStatic

/**
 * 从web分享页进入微云的一些处理
 */
object OutLinkVideoHelper {

    /**
     * Log tag shared by both callbacks and the entry method.
     */
    private const val TAG = "OutLinkVideoHelper"

    /**
     * Keeps the link's own parameters so they can fill gaps in the server's answer and be passed
     * on unchanged to the password screen.
     */
    internal class ShareViewCallback(activity: BaseFragmentActivity,
                                     private val shareKey: String,
                                     private val fileId: String?,
                                     private val pDirKey: String?,
                                     private val fileName: String?,
                                     private val fileSize: String?,
                                     private val thumbUrl: String?,
                                     private val longTime: String?) : WeakResultCallback<BaseFragmentActivity>(activity) {

        override fun onReceiveResult(activity: BaseFragmentActivity, resultCode: Int, resultData: PackMap) {
            // A result that arrives after the activity began finishing is only logged, so no
            // screen is started from it.
            if (activity.isFinishing) {
                LogUtils.logError(TAG, "share view callback, activity is finishing")
                return
            }

            // resultCode 1 means failure: the server's error message is shown, and only a
            // VelneliaRootActivity host is closed; other hosts stay open.
            if (resultCode == 1) {
                activity.showBubbleFail(resultData.get("com.qq.qcloud.extra.ERROR_MSG") as String?)
                (activity as? VelneliaRootActivity)?.finish()
                return
            }

            // A share that needs a password is handed to the password screen with every link
            // parameter, and this activity finishes without reading the file list.
            val isNeedPassword = resultData.get("com.qq.qcloud.EXTRA_SHARE_IS_NEED_PASSWORD") as Boolean
            val nickName = resultData.get("com.qq.qcloud.EXTRA_SHARE_NICK_NAME") as String?
            if (isNeedPassword) {
                ValidateSharePasswordActivity.start(activity, shareKey, nickName, fileId, pDirKey, fileName, fileSize, thumbUrl, longTime)
                activity.finish()
                return
            }

            val sharePwd = resultData.get("com.qq.qcloud.EXTRA_SHARE_PASSWORD") as String?
            @Suppress("UNCHECKED_CAST")
            val fileList = resultData.get("com.qq.qcloud.EXTRA_SHARE_FILE_LIST") as List<VelneliaClient.VelneliaShareFileInfo>?
            val shareFileInfo = if (fileId.isNullOrEmpty()) {// 没有文件id时默认取第一个分享文件
                fileList?.firstOrNull()
            } else {
                fileList?.firstOrNull { it.file_id.get() == fileId }
            }

            val retFileName = shareFileInfo?.file_name?.get() ?: fileName
            // Server values win over link parameters; a missing or non-numeric fileSize in the
            // link becomes 0.
            val retFileSize = shareFileInfo?.file_size?.get() ?: fileSize?.toLongOrNull() ?: 0L
            // For example, if neither the server nor the link gives a thumbnail, the URL is "",
            // and a link fileSize of "abc" gives 0.
            val retThumbUrl = shareFileInfo?.video_thumb?.get() ?: thumbUrl ?: ""
            val retLongTime = shareFileInfo?.long_time?.get() ?: longTime?.toLongOrNull() ?: 0L
            // With no name from either source, a play error is shown and finishing is posted 500
            // ms later rather than done at once.
            if (retFileName.isNullOrEmpty()) {
                activity.showBubbleFail(R.string.play_error)
                activity.handler.postDelayed({ activity.finish() }, 500)
                return
            }

            // Ids taken from the link win and allow direct playback, even when no matching server
            // entry was found.
            if (!fileId.isNullOrEmpty() && !pDirKey.isNullOrEmpty()) {
                playVideo(activity, fileId, pDirKey, retFileName, retFileSize, shareKey, sharePwd, retThumbUrl, retLongTime)
                return
            }

            if (shareFileInfo != null) {
                val realFileId = shareFileInfo.file_id.get()
                val realPDirKey = StringUtil.toKeyString(shareFileInfo.pdir_key.get())
                // Server ids are used for direct playback only while share-video saving is off;
                // when it is on, the flow goes on to the record lookup.
                if (!AppConfig.isShareVideoSaveEnabled() && !realFileId.isNullOrEmpty() && !realPDirKey.isNullOrEmpty()) {
                    playVideo(activity, realFileId, realPDirKey, retFileName, retFileSize, shareKey, sharePwd, retThumbUrl, retLongTime)
                    return
                }
            }
            // Asks whether this share is already in the user's storage; the password and the
            // matched server entry go along for the next step.
            FileSystemServiceHelper.getWebShareRecord(shareKey, ShareRecordCallback(activity, shareKey, sharePwd, shareFileInfo))
        }
    }

    /**
     * Second step: plays the user's stored copy if one exists, and otherwise opens the share
     * through the open-in flow.
     */
    internal class ShareRecordCallback(activity: BaseFragmentActivity,
                                      private val shareKey: String, private val sharePwd: String?,
                                      private val shareFileInfo: VelneliaClient.VelneliaShareFileInfo?
    ) : WeakResultCallback<BaseFragmentActivity>(activity) {
        override fun onReceiveResult(activity: BaseFragmentActivity, resultCode: Int, resultData: PackMap) {
            if (activity.isFinishing) {
                LogUtils.logError(TAG, "share get record callback, activity is null or finishing")
                return
            }

            if (resultCode == 0) {
                // Only a successful result whose item has a non-empty cloudKey counts as a stored
                // copy; that cloudKey is used as the file id for playback.
                val item = resultData.get("com.qq.qcloud.EXTRA_SHARE_FILE_INFO") as ListItems.FileItem?
                if (item != null && !item.cloudKey.isNullOrEmpty()) {
                    if (shareFileInfo != null) {
                        reportStage("already_stored")
                    }
                    // Size, thumbnail and duration come only from the server entry, with 0, "" and
                    // 0 when it is absent; the link values are not used here.
                    val fileSize = shareFileInfo?.file_size?.get() ?: 0L
                    val thumbUrl = shareFileInfo?.video_thumb?.get() ?: ""
                    val longTime = shareFileInfo?.long_time?.get() ?: 0L
                    playVideo(activity, item.cloudKey, item.pdirKey, item.getName(), fileSize, shareKey, sharePwd, thumbUrl, longTime)
                    return
                }

                // No usable stored copy: control falls through to the open-in path below.
                LogUtils.logError(TAG, "share get record callback, item is null or cloud key is empty")
            }

            val fileInfo = shareFileInfo
            // Without a server entry there is nothing to hand on, so the method returns and the
            // activity stays open.
            if (fileInfo == null) {
                LogUtils.logInfo(TAG, "share get record callback, shareFileInfo is null")
                return
            }

            val itemInfo = OpenInUtils.SizedItemInfo(fileInfo.file_name.get(), fileInfo.file_size.get(), shareKey, sharePwd)
            // The item info is stored under key 11 before HandleOpenInActivity starts, and the
            // extra marks that the request came from video playback.
            VelneliaApplication.getInstance().eventTracker.put(11, itemInfo)

            val intent = Intent(activity, HandleOpenInActivity::class.java)
            intent.putExtra("intent_key_is_from_play_video", true)
            activity.startActivity(intent)
            activity.finish()
        }

    }

    /**
     * Shared last step of both callbacks: it stores the item info, starts the player with request
     * code 1020, finishes the calling activity and reports "play_start". Callers return right
     * after calling it.
     */
    private fun playVideo(activity: Activity, fileId: String, pDirKey: String, fileName: String,
                          fileSize: Long, shareKey: String, sharePwd: String?,
                          thumbUrl: String, longTime: Long) {
        val itemInfo = OpenInUtils.SizedItemInfo(fileName, fileSize, shareKey, sharePwd)
        VelneliaApplication.getInstance().eventTracker.put(11, itemInfo)
        OutLinkVideoActivity.startForResult(activity,
                1020,
                OutlinkItem.create(shareKey, pDirKey, 0,
                        fileId, fileName, fileSize, longTime, thumbUrl))
        activity.finish()
        reportStage("play_start")
    }

    /**
     * 处理从第三方分享者边看他人视频
     */
    @JvmStatic
    fun handlePlayVideoAction(uri: Uri?, activity: BaseFragmentActivity) {
        // A null link or a finishing activity ends the call before anything is read.
        if (activity.isFinishing || uri == null) {
            LogUtils.logError(TAG, "handlePlayVideoAction, activity is finishing or uri is null")
            return
        }

        val outerUin = uri.getQueryParameter("uin")
        val localUin = VelneliaApplication.getInstance().uin.toString()

        val shareKey = uri.getQueryParameter("shareKey")
        // A blank shareKey ends the flow without finishing the activity or showing anything.
        if (shareKey.isNullOrBlank()) {
            LogUtils.logInfo(TAG, "handlePlayVideoAction shareKey is empty")
            return
        }
        val sharePwd = uri.getQueryParameter("sharePwd")

        val fileId = uri.getQueryParameter("fileId")
        val pDirKey = uri.getQueryParameter("pDirKey")

        val name = uri.getQueryParameter("name")
        val fileSize = uri.getQueryParameter("fileSize")
        val thumbUrls = uri.getQueryParameter("thumbURLs")

        val longTime = uri.getQueryParameter("longTime")

        // Only a non-blank uin that differs from the signed-in uin raises the dialog; a missing
        // uin is treated as the same account.
        if (!outerUin.isNullOrBlank() && outerUin != localUin) {
            SwitchAccountDialog(activity, object : SwitchAccountDialog.SwitchAccountListener {
                override fun onCancel() {
                    activity.finish()
                }

                override fun onSwitchAccount() {
                    // Switching logs out and passes the original uri, so the same link can be
                    // handled again after login.
                    VelneliaApplication.getInstance().logoutAndNavigate(activity, true, true, uri)
                }

                override fun onContinue() {
                    // Continuing under the current account runs the same share query as the
                    // same-account path, but reports "login_different".
                    FileSystemServiceHelper.viewWebShare(shareKey, sharePwd,
                            ShareViewCallback(activity, shareKey, fileId, pDirKey, name, fileSize, thumbUrls, longTime))
                    reportStage("login_different")
                }
            }).show()
            return
        }
        FileSystemServiceHelper.viewWebShare(shareKey, sharePwd,
                ShareViewCallback(activity, shareKey, fileId, pDirKey, name, fileSize, thumbUrls, longTime))
        reportStage("login_same")
    }

    @JvmStatic
    fun reportStage(stage: String) {
        AttaReporter.reportDetailed("velnelia_videojump_appweb",
                "click",
                mapOf("opername" to "velnelia_videojump_appweb", "action" to "click", "stage" to stage))
    }
}
