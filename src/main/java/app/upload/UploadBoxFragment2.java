/*
 * An upload box fragment that inflates its layout and binds the upload button and text views to
 * fields inherited from BaseUploadBoxFragment. It registers itself with EventCenter and starts
 * loading the folder id from getStarManager as the destination. The button starts disabled, and a
 * click on it starts the upload.
 */
package app.upload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.qcloud.R;

import app.event.EventCenter;
import app.event.model.BaseUploadBoxFragment;

public class UploadBoxFragment2 extends BaseUploadBoxFragment {
    public static final String ARG_RECORD_ID = "upload_record_id";

    /** 上传框指向某条最近记录 */
    public static UploadBoxFragment2 newInstanceWithId(String recordId) {
        UploadBoxFragment2 fragment = new UploadBoxFragment2();
        Bundle args = new Bundle();
        args.putString(ARG_RECORD_ID, recordId);
        fragment.setArguments(args);
        return fragment;
    }

    /** 事件：传输列表里的任务被移除或重试 */
    public static class ResultHolder {
    }

    /** 事件：上传状态变了（例如新任务已提交） */
    public static class StateHolder {
    }

    /** 事件：飞入传输入口的动画结束 */
    public static class ShareHolder {
    }

    @Override
    public void onClick(View view) {
        // Only the upload button is handled; clicks on other views do nothing here.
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
        uploadBtn.setEnabled(false);
        // Passes false, so the loaded folder is only shown through showDir and onDirSelected is
        // not triggered.
        loadDir(getApp().getStarManager().getFolderId(), false);
        fromCloudDir = true;
        return rootView;
    }
}
