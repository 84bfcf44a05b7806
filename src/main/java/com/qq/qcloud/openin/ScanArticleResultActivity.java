/*
 * Displays a scanned shared article and offers two actions: open it in a web view, or save it to
 * the user's storage. onCreate reads the share list result left in object cache slot 11, builds
 * one ArticleItem from that result's first file, and shows it. Saving sends an asynchronous
 * share-save command. Its weakly referenced callback sends a message, and handleMsg then either
 * closes the screen with a result or shows the error text.
 */
package com.qq.qcloud.openin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import app.channel.CmdChannel;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.ShowFilesInfoView;
import com.qq.qcloud.widget.TwoLineBtn;

import cmd.CmdContext;
import cmd.ProtoCallback;

import java.lang.ref.WeakReference;

import app.provider.UserActivityTracker;

public class ScanArticleResultActivity extends BaseFragmentActivity {
    public ShowFilesInfoView fileInfoView;
    public TwoLineBtn saveBtn;
    public TwoLineBtn openFileBtn;
    public ListItems.ArticleItem articleItem;
    public String scanResult;
    public OpenInUtils.ShareListResult shareInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_note_result);
        initTitleBar();
        // Share data left by the previous screen
        shareInfo = (OpenInUtils.ShareListResult) VelneliaApplication.getInstance().getObjectCache().get(11);
        // Runs before the views are bound because setItem needs articleItem.
        parseIntent(getIntent());
        fileInfoView = (ShowFilesInfoView) findViewById(R.id.show_files_info);
        fileInfoView.setShowItemSepcial(true);
        fileInfoView.setItem(articleItem);
        saveBtn = (TwoLineBtn) findViewById(R.id.saveFileToVelnelia);
        saveBtn.setSecondTextVisible(false);
        openFileBtn = (TwoLineBtn) findViewById(R.id.openFile);
        openFileBtn.setSecondTextVisible(false);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.onUserInteraction();
        super.onUserInteraction();
    }

    /**
     * Keeps the scanned URL from the "scanResult" extra and takes the article's id and name from
     * the share's first file.
     */
    public final void parseIntent(Intent intent) {
        scanResult = intent.getStringExtra("scanResult");
        articleItem = new ListItems.ArticleItem();
        articleItem.setFileId(shareInfo.getFiles().get(0).file_id.get());
        articleItem.setName(shareInfo.getFiles().get(0).file_name.get());
    }

    public void openFile(View view) {
        Intent intent = new Intent(this, ArticleWebViewActivity.class);
        // Appends show_header=0 with the right separator: "page" becomes "page?show_header=0" and
        // "page?a=1" becomes "page?a=1&show_header=0".
        String scanUrl = scanResult.contains("?") ? scanResult + "&show_header=0" : scanResult + "?show_header=0";
        // Puts the share back in slot 11 for the web view screen to read.
        VelneliaApplication.getInstance().getObjectCache().put(11, shareInfo);
        WebViewActivity.putUrlAndTitle(intent, scanUrl, getResources().getString(R.string.article_openIn_title));
        startActivity(intent);
    }

    public void saveFileToVelnelia(View view) {
        if (!checkAndShowNetworkStatus()) {
            return;
        }
        saveToVelnelia();
    }

    /**
     * Asks the server to copy the share into the user's storage under the article name without
     * overwriting; the loading dialog stays up until handleMsg dismisses it.
     */
    public final void saveToVelnelia() {
        showLoadingDialog(false, "");
        QQDiskReqArg.VelneliaShareSaveDataReq_Arg arg = new QQDiskReqArg.VelneliaShareSaveDataReq_Arg();
        arg.setShare_key(shareInfo.getOwnerName());
        arg.setNew_name(articleItem.getName());
        arg.setOver_write(false);
        LogUtils.logDebug(TAG, "[OpenIn] save article to velnelia, shareKey:" + shareInfo.getOwnerName() + " itemName:" + articleItem.getName());
        CmdChannel.getInstance().sendArgAsync(arg, new ArticleSaveCallback(this));
    }

    /**
     * Static, with a weak activity reference, so a pending reply does not keep a closed screen
     * reachable and skips one that is finishing.
     */
    public static class ArticleSaveCallback implements ProtoCallback<VelneliaClient.VelneliaShareSaveDataRsp> {
        public WeakReference<ScanArticleResultActivity> activityRef;
        public ArticleSaveCallback(ScanArticleResultActivity activity) {
            activityRef = new WeakReference<ScanArticleResultActivity>(activity);
        }

        @Override
        public void onError(int errorCode, String msg, VelneliaClient.VelneliaShareSaveDataRsp entity) {
            ScanArticleResultActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The error code travels in arg1 and the server's message in obj, with no delay.
            activity.sendMessage(MSG_WEB_SAVE_NOTE, errorCode, 0, msg, 0L);
        }

        @Override
        public void onSuccess(VelneliaClient.VelneliaShareSaveDataRsp entity, CmdContext.CallbackInfo callbackInfo) {
            ScanArticleResultActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Success is signalled by MSG_WEB_SAVE_NOTE_SUCCESS in arg1, and the message is sent
            // with a delay of 1500L.
            activity.sendMessage(MSG_WEB_SAVE_NOTE, MSG_WEB_SAVE_NOTE_SUCCESS, 0, null, 1500L);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_WEB_SAVE_NOTE:
                dismissLoadingDialog();
                // On success, the screen returns RESULT_OK with "save_as_note" set and closes;
                // otherwise the server's message text is shown.
                if (msg.arg1 == MSG_WEB_SAVE_NOTE_SUCCESS) {
                    showBubble(R.string.save_to_velnelia_success);
                    Intent result = new Intent();
                    result.putExtra("save_as_note", true);
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    showBubble((String) msg.obj);
                }
                break;
            default:
                break;
        }
    }

    public final void initTitleBar() {
        setTitleText(R.string.article_openIn_title);
    }

    private static final String TAG = "ScanArticleResultActivity";

    /**
     * One message code, plus the success marker that is carried in arg1 rather than in what.
     */
    private static final int MSG_WEB_SAVE_NOTE = 1001;
    private static final int MSG_WEB_SAVE_NOTE_SUCCESS = 1002;
}
