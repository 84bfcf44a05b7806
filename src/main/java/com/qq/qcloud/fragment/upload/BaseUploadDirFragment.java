package com.qq.qcloud.fragment.upload;

import android.app.Activity;
import android.content.Intent;

import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.meta.model.DirItem;
import com.qq.qcloud.utils.PreferenceUtil;

import app.model.NotePathBuilder;
import app.upload.BaseDirPickerFragment;

/**
 * Base of the screens that pick the folder an upload goes to. loadDir shows a folder
 * (onDirSelected); a folder picked in the folder chooser (chooseDir) is confirmed: it becomes the
 * last upload folder and onDirConfirmed runs.
 */
public abstract class BaseUploadDirFragment extends BaseDirPickerFragment {

    protected DirItem selectedDir;

    protected abstract String getTitleText();

    protected abstract void onDirSelected(DirItem dir, String absPathName, String ownerName);

    protected abstract void onDirConfirmed(DirItem dir, String str, String ownerName);

    public final void chooseDir(DirItem dir) {
        startFolderPicker(dir.getRecord());
    }

    @Override
    public void showDir(NotePathBuilder dir, String dirPath, String dirDisplayPath) {
        if (dir != null) {
            onDirSelected(new DirItem(dir), dirPath, dirDisplayPath);
        }
    }

    @Override
    public void onDirSelected(NotePathBuilder dir, String dirPath, String dirDisplayPath) {
        if (dir != null) {
            PreferenceUtil.setLastSelectUploadDestDirId(dir.getNote().getId());
            onDirConfirmed(new DirItem(dir), dirPath, dirDisplayPath);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A folder picked in the chooser is shown and confirmed at once.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            loadDir(PickerVelneliaFolderActivity.getSelectedDirId(data), true);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
