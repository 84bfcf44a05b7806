/*
 * Shows an article web page with a Save button in the title bar and saves the article to the
 * user's cloud storage. onCreate reads the pending open-in data from the application's event
 * tracker. A tap on Save runs saveArticle only if the network check passes; saveArticle shows a
 * loading dialog and sends an async request. ArticleSaveCallback turns the reply into message
 * 1001, and handleMsg closes the dialog and shows the outcome. The callback holds the activity
 * weakly and drops replies once the activity is gone or finishing.
 */
package com.qq.qcloud.openin;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import app.provider.UserActivityTracker;

import cmd.CmdContext;
import cmd.ProtoCallback;

import java.lang.ref.WeakReference;

public class ArticleWebViewActivity extends WebViewActivity {
    /**
     * Read once in onCreate; while it is null, saveArticle returns without showing a dialog or
     * sending anything.
     */
    public OpenInUtils.ShareListResult openInData;

    public View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Saving starts only when checkAndShowNetworkStatus returns true.
            if (checkAndShowNetworkStatus()) {
                saveArticle();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // slot 11 holds the pending open-in data
        openInData = (OpenInUtils.ShareListResult) VelneliaApplication.getInstance().getEventTracker()
                .getData(11);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.onInteraction();
        super.onUserInteraction();
    }

    @Override
    public void initTitleBar() {
        setTitleText(getIntent().getStringExtra("title"));
        setRightTextBtn(getResources().getString(R.string.action_save), saveClickListener);
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            // 1001 is posted by ArticleSaveCallback; success carries arg1 1002 and no text, so it
            // shows the success notice, and other nonzero arg1 values show msg.obj as a bubble.
            case 1001:
                dismissLoadingDialog();
                if (msg.arg1 == 1002) {
                    showBubble(R.string.save_to_velnelia_success);
                } else if (msg.arg1 != 0) {
                    showBubble((String) msg.obj);
                }
                break;
            default:
                break;
        }
    }

    public static class ArticleSaveCallback implements ProtoCallback<VelneliaClient.VelneliaShareSaveDataRsp> {
        /**
         * A weak reference means a pending request does not keep the activity alive; a cleared
         * reference makes both callbacks do nothing.
         */
        public WeakReference<BaseFragmentActivity> activityRef;

        public ArticleSaveCallback(BaseFragmentActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onError(int errCode, String errMsg, VelneliaClient.VelneliaShareSaveDataRsp result) {
            BaseFragmentActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // The server error code becomes arg1 and errMsg becomes obj, so handleMsg shows
                // errMsg as a bubble; an errCode of 0 would only dismiss the loading dialog.
                activity.sendMessage(1001, errCode, 0, errMsg, 0L);
            }
        }

        @Override
        public void onSuccess(VelneliaClient.VelneliaShareSaveDataRsp result,
                              CmdContext.CallbackInfo callbackInfo) {
            BaseFragmentActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // Success carries arg1 1002 and a null obj, which selects the success branch in
                // handleMsg.
                activity.sendMessage(1001, 1002, 0, null, 1500L);
            }
        }
    }

    /**
     * Does nothing without openInData, which then needs at least one file; only the first file's
     * name is used as the saved name, and existing files are not overwritten.
     */
    public final void saveArticle() {
        if (openInData == null) {
            return;
        }
        // The dialog opened here is closed only by handleMsg on message 1001, so it stays open if
        // the callback drops the reply.
        showLoadingDialog(false, "");
        QQDiskReqArg.VelneliaShareSaveDataReq_Arg arg = new QQDiskReqArg.VelneliaShareSaveDataReq_Arg();
        // The owner name from the open-in data is sent as the share key.
        arg.setShare_key(openInData.getOwnerName());
        arg.setNew_name(openInData.getFiles().get(0).file_name.get());
        arg.setOver_write(false);
        LogUtils.logDebug("ArticleWebViewActivity", "[OpenIn] save article to velnelia, shareKey:" + openInData.getOwnerName()
                + " itemName:" + openInData.getFiles().get(0).file_name.get());
        // The callback is bound to this activity so that the reply is routed back to handleMsg.
        CmdChannel.getInstance().sendArgAsync(arg, new ArticleSaveCallback(this));
    }

}
