package app.upload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.qcloud.R;

import app.event.EventCenter;
import app.event.model.BaseUploadBoxFragment;

/**
 * Upload box variant that starts in the current cloud directory and uploads only when the user
 * taps the upload button.
 */
public class UploadBoxFragment2 extends BaseUploadBoxFragment {
    @Override
    public void onClick(View view) {
        if (view == uploadBtn) {
            startUpload(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        handler = getHandler();
        View rootView = layoutInflater.inflate(R.layout.fragment_upload_box_backup, viewGroup, false);
        uploadBtn = rootView.findViewById(R.id.upload_btn);
        uploadToDirText = (TextView) rootView.findViewById(R.id.upload_to_dir_text);
        selectNumText = (TextView) rootView.findViewById(R.id.upload_select_num);
        EventCenter.getInstance().register(this);
        uploadBtn.setOnClickListener(this);
        // Starts disabled; nothing shown here enables it, so a subclass or callback must turn it
        // on once the directory and selection are ready.
        uploadBtn.setEnabled(false);
        // The directory load is asynchronous, so fromCloudDir is already true before showDir runs.
        loadDir(getApp().getStarManager().getCurrentDirId(), false);
        fromCloudDir = true;
        return rootView;
    }
}
