package com.qq.qcloud.wt;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qq.qcloud.R;

/**
 * Ends the folder picker once its {@link CopyTask} has copied the files: the spinner goes away, the
 * user is told how it went and the screen closes.
 */
final class FolderHandler extends Handler {
    static final int MSG_COPY_DONE = 1;
    static final int MSG_COPY_FAILED = 2;

    private final SelectFolderActivity activity;

    FolderHandler(SelectFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        switch (msg.what) {
            case MSG_COPY_DONE:
                Toast.makeText(activity, activity.getString(R.string.wording_copy_done_text, activity.targetFolder),
                        Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
            case MSG_COPY_FAILED:
                Toast.makeText(activity, R.string.wording_copy_failed_text, Toast.LENGTH_SHORT).show();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
