/*
 * Acts as a chain of two child screens whose results arrive in onActivityResult, told apart by
 * request code. onCreate gathers the files and opSource from the intent and starts the friends
 * picker. When the picker returns OK, the files and the picked uins go to the send screen. When
 * the send screen returns OK, this screen returns OK to its caller. Any other result from either
 * child closes this screen at once.
 */
package com.qq.qcloud.share2qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.proto.QQDiskJsonProto$Share2FriendsReqMessage$Share2FriendsReqBody$ShareFileInfo;
import com.qq.qcloud.ps.view.PSViewerTencentGallery$Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the files of the extra "files" to QQ friends, for the older share target picker: the
 * friends are picked in QQFriendsPickerActivity and the files sent by Share2QQSendActivity. The
 * extra "opSource" is 1 for a photo-stream picture, which is sent as such. The result is
 * RESULT_OK once sent.
 */
public class Share2QQActivity extends BaseActivity {
    private static final int REQUEST_PICK_FRIENDS = 1000;
    private static final int REQUEST_SEND = 1002;

    private final List<QQDiskJsonProto$Share2FriendsReqMessage$Share2FriendsReqBody$ShareFileInfo> files =
            new ArrayList<QQDiskJsonProto$Share2FriendsReqMessage$Share2FriendsReqBody$ShareFileInfo>();
    private int opSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each element of the serializable array is cast to ShareFileInfo one by one, so a wrong
        // element type throws ClassCastException here.
        Object[] extra = (Object[]) getIntent().getSerializableExtra("files");
        if (extra != null) {
            for (Object file : extra) {
                files.add((QQDiskJsonProto$Share2FriendsReqMessage$Share2FriendsReqBody$ShareFileInfo) file);
            }
        }
        opSource = getIntent().getIntExtra("opSource", 0);
        // A missing or empty "files" extra ends the screen without setResult, so the caller gets
        // RESULT_CANCELED.
        if (files.isEmpty()) {
            finish();
            return;
        }
        // The picker is started only on the first creation. After a recreation the picker is
        // already running, and its result still comes back through onActivityResult.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, QQFriendsPickerActivity.class), REQUEST_PICK_FRIENDS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel in either the picker or the send screen ends the whole flow, and the caller
        // sees RESULT_CANCELED.
        if (resultCode != Activity.RESULT_OK) {
            finish();
            return;
        }
        if (requestCode == REQUEST_PICK_FRIENDS) {
            Intent intent = new Intent(this, Share2QQSendActivity.class);
            if (opSource == 1) {
                // The send screen reads a photo-stream picture back from these fields.
                QQDiskJsonProto$Share2FriendsReqMessage$Share2FriendsReqBody$ShareFileInfo file = files.get(0);
                PSViewerTencentGallery$Item item = new PSViewerTencentGallery$Item();
                item.downloadUrl = file.getPdir_key();
                item.downloadKey = file.getFile_id();
                item.fileSize = file.getFile_name();
                item.modifyTime = file.getFile_size();
                item.fileName = file.getFile_md5();
                intent.putExtra("item", item);
            } else {
                // Plain cloud files go to the send screen through the app context under list id 1,
                // not through the intent.
                List<FileInfo> infos = new ArrayList<FileInfo>();
                for (QQDiskJsonProto$Share2FriendsReqMessage$Share2FriendsReqBody$ShareFileInfo file : files) {
                    FileInfo info = new FileInfo();
                    info.pdirKey = file.getPdir_key();
                    info.key = file.getFile_id();
                    info.md5 = file.getFile_md5();
                    info.setName(file.getFile_name());
                    info.fileSize = file.getFile_size();
                    infos.add(info);
                }
                appContext.putFileInfoList(1, infos);
            }
            // The uins array from the picker's result is passed to the send screen unchanged.
            intent.putExtra("uins", data.getLongArrayExtra("uins"));
            startActivityForResult(intent, REQUEST_SEND);
        } else if (requestCode == REQUEST_SEND) {
            // Success is reported only after the send screen itself returns OK.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
