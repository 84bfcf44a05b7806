package app.event.model;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.UploadTaskHelper;

import app.inode.CloudNode;
import app.model.NotePathBuilder;
import app.picker.RecentRecords;
import app.upload.BaseDirPickerFragment;

import java.util.List;

/**
 * Bottom box of an upload picker: shows the target directory and the selected count, and uploads
 * the host's selected paths into that directory. The host activity must be a PickerCallback.
 */
public abstract class BaseUploadBoxFragment extends BaseDirPickerFragment {

    public Handler handler;
    public View uploadBtn;
    public TextView uploadToDirText;
    public TextView selectNumText;
    /** True once the target is a cloud directory loaded by id. */
    public boolean fromCloudDir;
    /** The flag given to startUploadToDir, used once the directory has loaded. */
    public boolean pendingUploadSelected;

    @Override
    public void showDir(NotePathBuilder dir, String dirPath, String dirDisplayPath) {
        currentDir = dir;
        if (uploadToDirText != null) {
            uploadToDirText.setText(dirDisplayPath);
        }
    }

    @Override
    public void onDirSelected(NotePathBuilder dir, String dirPath, String dirDisplayPath) {
        startUpload(pendingUploadSelected);
    }

    /** The upload button works only while something is selected; the count shows as "(n)". */
    public void onSelectedCountChanged(int count) {
        if (uploadBtn != null) {
            uploadBtn.setEnabled(count > 0);
        }
        if (selectNumText != null) {
            selectNumText.setVisibility(View.VISIBLE);
            selectNumText.setText("(" + count + ")");
        }
    }

    /** Loads the directory with this id as the target, then uploads into it. */
    public void startUploadToDir(long dirId, boolean uploadSelected) {
        pendingUploadSelected = uploadSelected;
        fromCloudDir = true;
        loadDir(dirId, true);
    }

    /**
     * Uploads the host's selected paths into the current directory; uploadSelected asks for the
     * upload toast. Resized copies are made for users without VIP. Nothing happens before a
     * directory is shown or with an empty selection.
     */
    public void startUpload(boolean uploadSelected) {
        Activity activity = getActivity();
        if (!(activity instanceof PickerCallback) || currentDir == null || currentDir.getNote() == null) {
            return;
        }
        List<String> paths = ((PickerCallback) activity).getSelectedPaths();
        if (paths == null || paths.isEmpty()) {
            showBubble(R.string.select_none_file);
            return;
        }
        CloudNode dest = currentDir.getNote();
        ListItems.DirItem dirItem = new ListItems.DirItem();
        dirItem.setKey(dest.getKey());
        dirItem.setName(dest.getName());
        dirItem.setParentKey(dest.getParentKey());
        UploadTaskHelper.uploadItems(dirItem, currentDir.buildPath(), paths, !getApp().isVip(), uploadSelected);
        RecentRecords.saveId(dest.getId());
    }
}
