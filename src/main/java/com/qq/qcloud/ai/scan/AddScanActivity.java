/*
 * Hosts the screen for adding an OCR or ID-card scan and hands nearly all of its work to an
 * AddAIPresenter. onCreate reads the file path, image item and note item from the launching intent
 * and passes them to the presenter. Picker results, dialog clicks, permission outcomes and
 * lifecycle events are then forwarded to the presenter as they arrive. The one exception is a
 * multi-file pick made while a note item is present: those files are stored on the note item
 * instead. The presenter field is read from onCreate onward, so it must be usable by then.
 */
package com.qq.qcloud.ai.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ListItems;

import java.util.ArrayList;

import app.provider.UserActivityTracker;

import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;

import beldevik.AddAIPresenter;

/**
 * 添加OCR/证件扫描页
 */
public class AddScanActivity extends BaseFragmentActivity {
    public String filePath;

    public ListItems.ImageItem imageItem;
    public ListItems.NoteItem noteItem;

    public AddAIPresenter presenter;

    /**
     * Only the note item goes into the intent, so a screen opened this way has no file path or
     * image item to start from.
     */
    static public void start(Activity activity, ListItems.NoteItem noteItem, int requestCode) {
        Intent it = new Intent(activity, AddScanActivity.class);
        it.putExtra("intent_key_note_item", noteItem);
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * Finds the shown dialog by its tag and closes it with dismissAllowingStateLoss, so it can
     * also be called after the activity state has been saved; if no fragment has that tag, nothing
     * happens.
     */
    public void dismissDialogFragment(String tag) {
        BaseDialogFragment fragment = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child screens are ignored for every request code, including those
        // the superclass would otherwise handle.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 1000:
                // Request 1000 returns one browsed image; an empty or missing path is dropped
                // without telling the presenter.
                String path = data.getStringExtra("IMAGE_PATH");
                if (!TextUtils.isEmpty(path))
                    presenter.onImageBrowsed(path);
                break;
            case 1003:
                ArrayList fileList = data.getParcelableArrayListExtra("com.qq.qcloud.BASE_ACTIVITY_EXTRA_DATA");
                // When editing a note, the picked files become the note's OCR files and the
                // presenter's onPhotosPicked is skipped.
                if (noteItem != null) {
                    noteItem.ocrFiles = noteItem.toOcrFiles(fileList);
                    return;
                }
                presenter.onPhotosPicked(fileList);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        presenter.exit(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_add_scan);
        Intent intent = getIntent();
        filePath = intent.getStringExtra("intent_key_file_path");
        imageItem = intent.getParcelableExtra("intent_key_image_item");
        noteItem = (ListItems.NoteItem) intent.getParcelableExtra("intent_key_note_item");//传进笔记

        // Passed before init so the presenter already has the note when init runs.
        presenter.setNoteItem(noteItem);//note item也传给AddAiPresenter

        // 图片项自带本地路径时改用该路径
        if (imageItem != null) {
            String path = imageItem.getLocalPath();
            if (!TextUtils.isEmpty(path)) {
                // Clearing imageItem makes a local copy take priority: from here on the presenter
                // sees only a file path, not the item.
                filePath = path;
                imageItem = null;
            }
        }
        // The first argument is true when there is a local path or an image item still without
        // one. It is false only when the screen was opened with neither, as start does.
        presenter.init(!TextUtils.isEmpty(filePath) || imageItem != null, noteItem);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle extras) {
        switch (dialogId) {
            // Dialog 104 leaves through the same presenter exit as the back button. Dialog 204
            // only closes the delete dialog, and every dialog click is reported as handled.
            case 104:
                presenter.exit(false);
                break;
            case 204:
                dismissDialogFragment("tag_delete");
                break;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onRequestPermissionsHasGranted(int requestCode, @NonNull String[] permissions, @NonNull boolean[] grantResults) {
        switch (requestCode) {
            // Request code 1 is the presenter's permission request; granting it resumes the
            // presenter's flow.
            case 1:
                presenter.onPermissionGranted();
                break;
            default:
                super.onRequestPermissionsHasGranted(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResultUnknown(int requestCode) {
        switch (requestCode) {
            case 1:
                // Without a clear answer to permission request 1 the screen cannot go on, so it
                // closes.
                finish();
                break;
            default:
                super.onRequestPermissionsResultUnknown(requestCode);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
