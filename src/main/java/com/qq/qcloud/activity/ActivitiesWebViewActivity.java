package com.qq.qcloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.group.GroupListActivity;
import com.qq.qcloud.activity.picker.PickerActivity;
import com.qq.qcloud.activity.picker.PickerLocalMediaConfig;
import com.qq.qcloud.activity.setting.FeedbackActivity;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.cleanup.cleanVelnelia.ScanCleanFilesActivity;
import com.qq.qcloud.framework.content.DirActivity;
import com.qq.qcloud.helper.ExploreHelper;
import com.qq.qcloud.note.NoteListActivity;
import com.qq.qcloud.plugin.backup.album.ui.activity.AlbumBackupSettingActivity;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StringUtil;
import com.tencent.smtt.sdk.WebView;

import app.devicecompat.AppDetailOpener;

import java.util.Map;

import app.provider.UserActivityTracker;

import app.picker.RecentRecords;

public class ActivitiesWebViewActivity extends WebViewNoTitleBarActivity {
    /**
     * Set in onPause and cleared in onResume, so the first resume after creation does not trigger
     * a refresh.
     */
    public boolean paused = false;

    public static void start(Activity activity, String title, String url, String leftTextView) {
        Intent intent = new Intent(activity, ActivitiesWebViewActivity.class);
        // An empty or null URL falls back to the cloud config value, which itself defaults to an
        // empty string.
        if (TextUtils.isEmpty(url)) {
            url = VelneliaApplication.getInstance().getCloudConfig().getConfigString("ClientParam_activity_url_no_ptlogin", "");
        }
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("left_textview", leftTextView);
        activity.startActivity(intent);
    }

    @Override
    public boolean handleUrl2(WebView view, String url) {
        // A null URL is reported as not handled without reaching the superclass.
        if (null == url) {
            return false;
        }

        LogUtils.logInfo("ActivitiesWebViewActivity", "url=" + url);

        //笔记模块
        if (url.startsWith("velnelia://notelist")) {
            NoteListActivity.start(this);
            return true;
        }
        //共享相册模块
        else if (url.startsWith("velnelia://share_group")) {
            GroupListActivity.startGroupList(this);
            return true;
        }
        //自动同步模块
        else if (url.startsWith("velnelia://backupsetting")) {
            AlbumBackupSettingActivity.start(this, "");
            return true;
        }
        //意见反馈
        else if (url.startsWith("velnelia://feedback")) {
            FeedbackActivity.start(this);
            return true;
        }
        //应用设置
        else if (url.startsWith("velnelia://appsettings")) {
            AppDetailOpener.getInstance().openAppDetails(getApp(), getPackageName());
            return true;
        }
        //开始备份
        else if (url.startsWith("velnelia://backup")) {
            PickerLocalMediaConfig config = new PickerLocalMediaConfig();
            config.showAll = true;
            config.hideUploadBox = true;
            config.excludeAutoBackup = false;
            config.includeVideo = true;
            config.supportHd = true;
            config.supportHistory = false;
            config.showVideoQuality = true;
            config.fromUpload = true;
            PickerActivity.start2(this, getString(R.string.picker_all_photo), 11, false, false, true, RecentRecords.getSavedRecords(), config, false, 0);
            return true;
        } else if (url.startsWith("velnelia://vipcenter/poppay") || url.startsWith("velnelia://web/poppay")) {
            ReportDispatcher.reportById(42017);
            // The aid query parameter goes to the pay screen; if parsing gives null, the literal
            // string "null" is passed. The result comes back to onActivityResult under request
            // code 1233.
            Map<String, String> params = StringUtil.parseQueryParams(url);
            VipPayWebViewActivity.openUrlForResult(this, params != null ? params.get("aid") : "null", 1233);
            return true;

        } else if (url.startsWith("velnelia://cleardisk")) {
            ScanCleanFilesActivity.start(this);
            return true;
        }
        //微云主目录
        else if (url.startsWith("velnelia://maindirectory")) {
            DirActivity.startWithPlusFlag(this, null, true, false);
            return true;
        }
        //微云拓展卡片
        else if (url.startsWith("velnelia://explorer")) {
            ExploreHelper.openExploreCenter(this, getString(R.string.tools_setting_item_explore_centre), "");
            return true;
        }
        return super.handleUrl2(view, url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pay screen's result is handled; the result code and data are not checked, so
        // cancelling also refreshes the page.
        if (requestCode == 1233) {
            // 支付弹窗返回后通知页面刷新
            webView.loadUrl("javascript:clientCallAfterPopPay()");
            webView.loadUrl("javascript:clientCallForNewTaskList()");
        }
    }

    @Override
    public void onClickWebBackward(View view) {
        // The pageLoading guard stops repeated taps from queuing several reloads of the same page.
        if (pageLoading) {
            LogUtils.logInfo("ActivitiesWebViewActivity", "ignore back click");
            return;
        }
        pageLoading = true;
        // History and cache are cleared before loading, so the back control acts as a fresh reload
        // of the starting url rather than a step back.
        webView.clearHistory();
        webView.clearCache(true);
        webView.loadUrl(url);
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            webView.loadUrl("javascript:clientCallForNewTaskList()");
        }
        paused = false;
    }

    @Override
    public void onUserInteraction() {
        // Pending tracker log entries are flushed on every touch, key or trackball event, before
        // the default handling runs.
        UserActivityTracker.flushLog();
        super.onUserInteraction();
    }

}
