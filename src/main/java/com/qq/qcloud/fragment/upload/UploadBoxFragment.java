package com.qq.qcloud.fragment.upload;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.picker.PickerBaseActivity;

import app.event.model.BaseUploadBoxFragment;

/**
 * Upload box at the bottom of the local pickers: shows the target cloud directory (or secret-box
 * folder) and the selected count, and uploads the selection there on the upload button. In
 * selection mode it hides while nothing is selected, unless suppressHide was called.
 */
public class UploadBoxFragment extends BaseUploadBoxFragment {

    public static final String ARG_DIR_ID = "upload_path_id";
    public static final String ARG_DIR_KEY = "upload_path_key";

    /** True keeps the box shown even with an empty selection. */
    public boolean hideSuppressed;
    /** The user asked for original-quality (HD) upload. */
    public boolean qualityChecked;
    /** Target folder given by key (secret box or the folder picker result). */
    public String uploadDirKey;
    public String uploadParentKey;

    /** A box that uploads into the cloud folder with this id (empty: the current folder). */
    public static UploadBoxFragment newInstanceWithId(String dirId) {
        UploadBoxFragment fragment = new UploadBoxFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DIR_ID, dirId);
        fragment.setArguments(args);
        return fragment;
    }

    /** A box that uploads into the secret-box folder with this key. */
    public static UploadBoxFragment newInstanceWithKey(String dirKey) {
        UploadBoxFragment fragment = new UploadBoxFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DIR_KEY, dirKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = getHandler();
        View rootView = inflater.inflate(R.layout.fragment_upload_box_backup, container, false);
        uploadBtn = rootView.findViewById(R.id.upload_btn);
        uploadToDirText = (TextView) rootView.findViewById(R.id.upload_to_dir_text);
        selectNumText = (TextView) rootView.findViewById(R.id.upload_select_num);
        uploadBtn.setOnClickListener(this);
        uploadBtn.setEnabled(false);
        Bundle args = getArguments();
        String dirKey = args == null ? null : args.getString(ARG_DIR_KEY);
        String dirId = args == null ? null : args.getString(ARG_DIR_ID);
        if (!TextUtils.isEmpty(dirKey)) {
            loadSecretDir(dirKey);
        } else {
            long id = TextUtils.isEmpty(dirId) || !TextUtils.isDigitsOnly(dirId)
                    ? getApp().getStarManager().folderId : Long.parseLong(dirId);
            loadDir(id, false);
            fromCloudDir = true;
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view == uploadBtn) {
            startUpload(true);
        }
    }

    /** Shows the selected count and, in auto-hide mode, shows or hides the box with it. */
    public void setSelectedCount(int count) {
        onSelectedCountChanged(count);
        View view = getView();
        Activity activity = getActivity();
        if (view == null || hideSuppressed) {
            return;
        }
        if (activity instanceof PickerBaseActivity && ((PickerBaseActivity) activity).shouldAutoHideBox()) {
            view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void updateSelectedCount(int count) {
        setSelectedCount(count);
    }

    @Override
    public void onSecretDirLoaded(String dirKey, String parentKey, String dirName) {
        setUploadDir(dirKey, parentKey, dirName);
    }

    /** Sets the target folder by key, with the path shown in the box. */
    public void setUploadDir(String dirKey, String parentKey, String dirPath) {
        uploadDirKey = dirKey;
        uploadParentKey = parentKey;
        if (uploadToDirText != null && dirPath != null) {
            uploadToDirText.setText(dirPath);
        }
    }

    /** The id of the target cloud folder, 0 before it is loaded. */
    public long getUploadDirId() {
        if (currentDir == null || currentDir.getNote() == null || currentDir.getNote().getId() == null) {
            return 0L;
        }
        return currentDir.getNote().getId();
    }

    /** True once a target folder is known. */
    public boolean isReady() {
        return currentDir != null || !TextUtils.isEmpty(uploadDirKey);
    }

    public void showPicker(boolean animate) {
        View view = getView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hidePicker(boolean animate) {
        View view = getView();
        if (view != null && !hideSuppressed) {
            view.setVisibility(View.GONE);
        }
    }

    public void setQualityChecked(boolean checked) {
        qualityChecked = checked;
    }

    /** Enables or disables the upload button and shows the destination path. */
    public void setQualityOptions(boolean enabled, String dstPath) {
        if (uploadBtn != null) {
            uploadBtn.setEnabled(enabled);
        }
        if (uploadToDirText != null && dstPath != null) {
            uploadToDirText.setText(dstPath);
        }
    }

    /** Keeps the box shown from now on, whatever the selection. */
    public void suppressHide() {
        hideSuppressed = true;
        View view = getView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
