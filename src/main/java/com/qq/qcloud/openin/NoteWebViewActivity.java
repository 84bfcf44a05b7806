/*
 * Displays a shared note in the inherited web view and lets the user save the share from a
 * title-bar button. onCreate reads the share from slot 11 of the application's event tracker, so
 * whichever screen starts this one must have stored a ShareListResult there first. Tapping save
 * checks the network, shows a loading dialog and sends an asynchronous save-share request.
 * SaveNoteCallback reports back by posting message 1001 to the activity, and handleMsg then
 * dismisses the dialog and shows a success or error bubble.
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

import cmd.CmdContext;
import cmd.ProtoCallback;

import app.provider.UserActivityTracker;

import java.lang.ref.WeakReference;

/**
 * Shows a shared note in a web view and saves the share to Velnelia from the title bar's save
 * button.
 */
public class NoteWebViewActivity extends WebViewActivity {
    /**
     * Set up in the constructor, so it is ready whenever initTitleBar attaches it to the save
     * button; it does nothing when checkAndShowNetworkStatus returns false.
     */
    public View.OnClickListener saveClickListener;
    /**
     * Null until onCreate reads it, and stays null if the tracker slot is empty, in which case
     * tapping save does nothing at all.
     */
    public OpenInUtils.ShareListResult shareInfo;

    public NoteWebViewActivity() {
        this.saveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAndShowNetworkStatus()) {
                    runSaveNote(NoteWebViewActivity.this);
                }
            }
        };
    }

    @Override
    public void handleMsg(Message msg) {
        // Only message 1001 is handled here; SaveNoteCallback sets arg1 to 1002 on success, or to
        // the error code with the error text in obj on failure.
        if (msg.what != 1001) {
            return;
        }
        dismissLoadingDialog();
        if (msg.arg1 == 1002) {
            showBubble(R.string.save_to_velnelia_success);
        } else {
            showBubble((String) msg.obj);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.shareInfo = (OpenInUtils.ShareListResult) VelneliaApplication.getInstance().getEventTracker().get(11);
    }

    public static void runSaveNote(NoteWebViewActivity activity) {
        activity.saveNoteToVelnelia();
    }

    public final void saveNoteToVelnelia() {
        // Stays empty when the share has neither notes nor files, and is then sent as the new name
        // unchanged.
        String itemName = "";
        if (this.shareInfo == null) {
            return;
        }
        // The null check above returns before this, so no loading dialog is left open when there
        // is no share; once shown, only handleMsg dismisses it.
        showLoadingDialog(false, "");
        // The title of the first note is used, otherwise the name of the first file
        if (this.shareInfo.getNotes().isEmpty()) {
            if (!this.shareInfo.getFiles().isEmpty()) {
                itemName = this.shareInfo.getFiles().get(0).file_name.getValue();
            }
        } else {
            itemName = this.shareInfo.getNotes().get(0).note_title.getValue();
        }
        QQDiskReqArg.VelneliaShareSaveDataReq_Arg arg = new QQDiskReqArg.VelneliaShareSaveDataReq_Arg();
        arg.setShare_key(this.shareInfo.getShareKey());
        arg.setNew_name(itemName);
        arg.setOver_write(false);
        LogUtils.logDebug("NoteWebViewActivity", "[OpenIn] save note to velnelia, shareKey:" + this.shareInfo.getShareKey() + " itemName:" + itemName);
        // The callback holds the activity weakly, so a result that arrives after the activity is
        // finished or collected is simply dropped.
        CmdChannel.getInstance().sendArgAsync(arg, new SaveNoteCallback(this));
    }

    @Override
    public void initTitleBar() {
        setTitleText(getIntent().getStringExtra("title"));
        setRightTextBtn(getResources().getString(R.string.action_save), this.saveClickListener);
    }

    public static class SaveNoteCallback implements ProtoCallback<VelneliaClient.VelneliaShareSaveDataRsp> {
        public WeakReference<BaseFragmentActivity> activityRef;

        public SaveNoteCallback(BaseFragmentActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override // cmd.ProtoCallback
        public void onSuccess(VelneliaClient.VelneliaShareSaveDataRsp response, CmdContext.CallbackInfo info) {
            BaseFragmentActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.sendMessage(1001, 1002, 0, null, 1500L);
            }
        }

        @Override // cmd.ProtoCallback
        public void onError(int errorCode, String errorMessage, VelneliaClient.VelneliaShareSaveDataRsp response) {
            BaseFragmentActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.sendMessage(1001, errorCode, 0, errorMessage, 0L);
            }
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.track();
        super.onUserInteraction();
    }
}
