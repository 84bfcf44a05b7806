/*
 * Shows one shared file from a link and lets the user save it into their own disk. The screen is
 * opened for a result through start, which packs the share key, title, size and thumbnail address
 * into extras that onCreate reads back. Without a share key the screen closes at once. The save
 * button calls saveToDisk, which needs the signed-in user's folder keys and shows a loading dialog
 * while the save runs. handleMsg then closes the dialog. On success it returns RESULT_OK and
 * finishes; on failure it shows the error and leaves the screen open, so the user can try again.
 */
package com.qq.qcloud.openin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.meta.config.UserConfig;

import app.action.FileSystemServiceHelper;

/**
 * 外链文件转存页：显示别人分享的一个文件（名称、大小、缩略图），点“保存到网盘”把它存进自己网盘的
 * 主目录。保存走网页分享转存，结果和进度与打开方式页相同（消息 1001，arg1 为 1002 表示成功）。
 */
public class TransferFileActivity extends BaseFragmentActivity {
    /**
     * start and onCreate share these keys, so renaming one on only one side loses that value.
     */
    private static final String EXTRA_SHARE_KEY = "share_key";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_FILE_SIZE = "file_size";
    private static final String EXTRA_THUMB_URL = "thumb_url";

    /**
     * Kept from onCreate so saveToDisk can send it without reading the intent again.
     */
    private String shareKey;

    public static void start(Activity activity, int requestCode, String shareKey, String title, long fileSize, String thumbUrl) {
        Intent intent = new Intent(activity, TransferFileActivity.class);
        intent.putExtra(EXTRA_SHARE_KEY, shareKey);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_FILE_SIZE, fileSize);
        intent.putExtra(EXTRA_THUMB_URL, thumbUrl);
        // Started for a result so the caller can tell a save happened: RESULT_OK is set only on
        // success.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        shareKey = intent.getStringExtra(EXTRA_SHARE_KEY);
        // Checked before setContentView, so a missing or empty key ends the screen before any view
        // is looked up.
        if (TextUtils.isEmpty(shareKey)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_transfer_file);
        setTitleText(R.string.transfer_file_title);
        ((TextView) findViewById(R.id.transfer_file_name)).setText(intent.getStringExtra(EXTRA_TITLE));
        ((TextView) findViewById(R.id.transfer_file_size)).setText(
                Formatter.formatFileSize(this, intent.getLongExtra(EXTRA_FILE_SIZE, 0L)));
        String thumbUrl = intent.getStringExtra(EXTRA_THUMB_URL);
        // With no thumbnail address the thumbnail view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(thumbUrl)) {
            ((ImageBox) findViewById(R.id.transfer_file_thumb)).setImageUrl(thumbUrl);
        }
        findViewById(R.id.transfer_file_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveToDisk();
            }
        });
    }

    /**
     * Saves the whole share into the main directory, which lies under the root.
     */
    private void saveToDisk() {
        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
        // With no user info there are no folder keys to save into, so it fails at once, before any
        // loading dialog is shown.
        if (userInfo == null) {
            showBubbleFail(R.string.save_to_velnelia_failed);
            return;
        }
        // Shown before the save call and dismissed in handleMsg.
        showLoadingDialog(getString(R.string.transfer_file_saving));
        FileSystemServiceHelper.savePartWebShare(shareKey, null, userInfo.getRootDirKey(), userInfo.getMainDirKey(), true,
                new HandleOpenInActivity.ShareSaveCallback(this, shareKey, false));
    }

    @Override
    public void handleMsg(Message msg) {
        // Any other message goes on to the base class.
        if (msg.what == 1001) {
            dismissLoadingDialog();
            if (msg.arg1 == 1002) {
                showBubbleSucc(R.string.save_to_velnelia_success);
                setResult(RESULT_OK);
                finish();
            } else {
                String errMsg = (String) msg.obj;
                // Uses the message's own text when there is one, and the generic failure text
                // otherwise.
                showBubbleFail(TextUtils.isEmpty(errMsg) ? getString(R.string.save_to_velnelia_failed) : errMsg);
            }
            return;
        }
        super.handleMsg(msg);
    }
}
