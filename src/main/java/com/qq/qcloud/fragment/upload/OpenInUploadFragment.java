/*
 * Lets the user pick a cloud folder in which to save files handed to the app by another one.
 * onCreateView shows an empty path label and starts loading the last upload folder. Each
 * onDirSelected updates the label and selectedDir, tapping the save-as row hands selectedDir to
 * chooseDir, and onDirConfirmed asks the hosting HandleOpenInActivity to start the upload.
 * getSelectedDir converts the chosen meta-model folder into the data-package DirItem that the host
 * reads.
 */
package com.qq.qcloud.fragment.upload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.meta.model.DirItem;
import com.qq.qcloud.openin.HandleOpenInActivity;
import com.qq.qcloud.utils.PreferenceUtil;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

public class OpenInUploadFragment extends BaseUploadDirFragment implements View.OnClickListener {
    private TextView saveFilePathView;

    public OpenInUploadFragment() {
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_openin_upload_box, container, false);

        saveFilePathView = (TextView) rootView.findViewById(R.id.save_file_path);
        // The label stays blank until onDirSelected supplies a path for the folder that loadDir
        // reports.
        saveFilePathView.setText("");
        loadDir(PreferenceUtil.getLastUploadDir(), false);

        View saveAsLayoutView = rootView.findViewById(R.id.line_save_as);
        saveAsLayoutView.setOnClickListener(this);

        return rootView;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.openin_save_to_dir);
    }

    @Override
    protected void onDirSelected(DirItem dir, String absPathName, String ownerName) {
        saveFilePathView.setText(absPathName);
        selectedDir = dir;
    }

    @Override
    protected void onDirConfirmed(DirItem dir, String str, String ownerName) {
        // The cast assumes the host activity is a HandleOpenInActivity. getActivity() is null once
        // the fragment is detached, and then the confirmation does nothing.
        HandleOpenInActivity uploadActivity = (HandleOpenInActivity) getActivity();
        if (uploadActivity != null) {
            uploadActivity.startUpload();
        }
    }

    /** The folder chosen so far, as the older open-in screen saves into it; null before one is. */
    public com.qq.qcloud.data.DirItem getSelectedDir() {
        // Looks the folder up again by the cloud key of its record's node and pairs the result
        // with the path built from that record.
        return selectedDir == null ? null : new com.qq.qcloud.data.DirItem(com.qq.qcloud.meta.datasource.MetaItemQuery
                .getDirItem(selectedDir.getRecord().getNode().getCloudKey(), false), selectedDir.getRecord().buildPath());
    }

    @Override
    public void onClick(View v) {
        // Taps on the save-as row before any folder has been selected are ignored.
        if (selectedDir != null)
            chooseDir(selectedDir);
    }
}
