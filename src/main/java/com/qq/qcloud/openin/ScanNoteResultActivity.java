/*
 * Displays the notes of a scanned share and offers two actions: open them in a web view, or save
 * the share to the user's storage. onCreate reads the share list result from object cache slot 11.
 * It turns the result's notes, or its first file when there are no notes, into list items, and
 * closes the screen if the list is empty. Saving sends an asynchronous share-save command named
 * after the first item. Its weakly referenced callback sends a message, and handleMsg turns that
 * message into a result and finish, or into an error bubble.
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
import java.util.ArrayList;
import java.util.List;

import app.provider.UserActivityTracker;

public class ScanNoteResultActivity extends BaseFragmentActivity {
    public ShowFilesInfoView fileInfoView;
    public TwoLineBtn saveBtn;
    public TwoLineBtn openFileBtn;
    public List<ListItems.CommonItem> noteItems;
    public String scanResult;
    public OpenInUtils.ShareListResult shareInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_note_result);
        initTitleBar();
        // Share data left by the previous screen
        shareInfo = (OpenInUtils.ShareListResult) VelneliaApplication.getInstance().getObjectCache().get(11);
        // Must come after the cache read, since parseIntent reads shareInfo.
        parseIntent(getIntent());
        // An empty list closes the screen before any view is bound or given items.
        if (noteItems == null || noteItems.isEmpty()) {
            finish();
            return;
        }
        fileInfoView = (ShowFilesInfoView) findViewById(R.id.show_files_info);
        fileInfoView.setShowItemSepcial(true);
        fileInfoView.setItems(noteItems);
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
     * Keeps the "scanResult" extra and builds one NoteItem per shared note, using the note's id
     * and title; for example, a share with three notes yields three items in note order.
     */
    public final void parseIntent(Intent intent) {
        scanResult = intent.getStringExtra("scanResult");
        List<VelneliaClient.VelneliaShareNoteInfo> notes = shareInfo.getNotes();
        if (notes.isEmpty()) {
            // No note list: fall back to the first shared file
            noteItems = new ArrayList<ListItems.CommonItem>(1);
            // A single item is built from the first file's id and name.
            ListItems.CommonItem item = new ListItems.NoteItem();
            item.setFileId(shareInfo.getFiles().get(0).file_id.get());
            item.setName(shareInfo.getFiles().get(0).file_name.get());
            noteItems.add(item);
        } else {
            // The list is sized to the note count up front.
            noteItems = new ArrayList<ListItems.CommonItem>(notes.size());
            for (VelneliaClient.VelneliaShareNoteInfo note : notes) {
                ListItems.CommonItem item = new ListItems.NoteItem();
                item.setFileId(note.note_id.get());
                item.setName(note.note_title.get());
                noteItems.add(item);
            }
        }
    }

    public void openFile(View view) {
        Intent intent = new Intent(this, NoteWebViewActivity.class);
        // Appends show_header=0 with "&" when the URL already has a query and with "?" otherwise.
        String scanUrl = scanResult.contains("?") ? scanResult + "&show_header=0" : scanResult + "?show_header=0";
        // Slot 11 is filled again for NoteWebViewActivity to read.
        VelneliaApplication.getInstance().getObjectCache().put(11, shareInfo);
        WebViewActivity.putUrlAndTitle(intent, scanUrl, getResources().getString(R.string.note_openIn_title));
        startActivity(intent);
    }

    public void saveFileToVelnelia(View view) {
        // Saving goes no further when the network check fails.
        if (!checkAndShowNetworkStatus()) {
            return;
        }
        saveToVelnelia();
    }

    /**
     * Only the first item's name is sent as the new name, even when several notes are listed; for
     * example, notes "A" and "B" are saved under "A". The save runs without overwriting, and the
     * loading dialog stays up until handleMsg dismisses it.
     */
    public final void saveToVelnelia() {
        showLoadingDialog(false, "");
        String name = noteItems.get(0).getName();
        QQDiskReqArg.VelneliaShareSaveDataReq_Arg arg = new QQDiskReqArg.VelneliaShareSaveDataReq_Arg();
        arg.setShare_key(shareInfo.getOwnerName());
        arg.setNew_name(name);
        arg.setOver_write(false);
        LogUtils.logDebug(TAG, "[OpenIn] save note to velnelia, shareKey:" + shareInfo.getOwnerName() + " itemName:" + name);
        CmdChannel.getInstance().sendArgAsync(arg, new NoteSaveCallback(this));
    }

    /**
     * Static, with a weak activity reference, so a pending reply does not keep a closed screen
     * reachable and skips one that is finishing.
     */
    public static class NoteSaveCallback implements ProtoCallback<VelneliaClient.VelneliaShareSaveDataRsp> {
        public WeakReference<ScanNoteResultActivity> activityRef;
        public NoteSaveCallback(ScanNoteResultActivity activity) {
            activityRef = new WeakReference<ScanNoteResultActivity>(activity);
        }

        @Override
        public void onError(int errorCode, String msg, VelneliaClient.VelneliaShareSaveDataRsp entity) {
            ScanNoteResultActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The error code goes in arg1 and the server's text in obj, sent without delay.
            activity.sendMessage(MSG_WEB_SAVE_NOTE, errorCode, 0, msg, 0L);
        }

        @Override
        public void onSuccess(VelneliaClient.VelneliaShareSaveDataRsp entity, CmdContext.CallbackInfo callbackInfo) {
            ScanNoteResultActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The success marker goes in arg1, and the message is sent with a delay of 1500L.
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
        setTitleText(R.string.note_openIn_title);
    }

    private static final String TAG = "ScanNoteResultActivity";

    /**
     * One message code, plus the success marker that handleMsg compares against arg1.
     */
    private static final int MSG_WEB_SAVE_NOTE = 1001;
    private static final int MSG_WEB_SAVE_NOTE_SUCCESS = 1002;
}
