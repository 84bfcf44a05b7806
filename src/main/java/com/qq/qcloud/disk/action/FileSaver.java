/*
 * Saves each file passed to execute in turn. save makes the destination folder and builds a
 * common-download task from the file's key, name, digest, size, login key and parent key. It then
 * hands the task to the shared DownloadManager2, with this object as the job listener. Each status
 * change that completes or fails a job becomes a toast posted through the handler.
 */
package com.qq.qcloud.disk.action;

import android.os.Handler;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.lite.UDCmdChannelImpl;

import java.io.File;

import download.DownloadJob;
import download.DownloadManager2;
import download.DownloadTask;
import util.DigestFormatter;

/**
 * "Save as" of the older disk screens: downloads each file into the local folder the user picked,
 * then tells the user, on the screen's handler, that it is saved or that it failed.
 */
public class FileSaver implements DownloadManager2.DownloadJobListener {
    private final BaseActivity activity;
    private final Handler handler;
    private final String destDir;

    public FileSaver(BaseActivity activity, Handler handler, String destDir) {
        this.activity = activity;
        this.handler = handler;
        this.destDir = destDir;
    }

    public void execute(FileInfo... files) {
        for (FileInfo file : files) {
            save(file);
        }
    }

    /** Starts the download of file into the folder. */
    public void save(FileInfo file) {
        // Called before every download so that the target folder exists; a folder that already
        // exists is left as it is.
        new File(destDir).mkdirs();
        DownloadTask task = DownloadTask.create(UDCmdChannelImpl.UDCmdType.keyOf(UDCmdChannelImpl.UDCmdType.DOWNLOAD_COMMON),
                file.key, file.getName(), DigestFormatter.toBytes(file.sha), file.fileSize, 0,
                VelneliaApplication.getInstance().getLoginKey(), DigestFormatter.toBytes(file.pdirKey), null);
        String flowId = DownloadManager2.getInstance().nextIdString();
        // Each call gets a fresh flow id from the manager. When download refuses the job, the
        // error text is shown at once.
        if (!DownloadManager2.getInstance().download(flowId, task, destDir, false, false, this)) {
            tell(activity.getString(R.string.save_file_error_tips));
        }
    }

    @Override
    public void onDownloadJobAdded(String flowId, long key, DownloadJob.JobState state) {
    }

    @Override
    public void onDownloadStatusChanged(String uid, long key, DownloadJob.JobState state, boolean changed) {
        // Only completed and failed states produce a toast; other state changes are ignored. A
        // failure shows the job's own errorMsg when it has one, and the generic save error
        // otherwise.
        if (state.isCompleted()) {
            tell(activity.getString(R.string.save_success));
        } else if (state.hasFailed()) {
            tell(state.errorMsg != null ? state.errorMsg : activity.getString(R.string.save_file_error_tips));
        }
    }

    private void tell(final String text) {
        // Posting to the handler shows the toast on the handler's thread, whatever thread the
        // listener callback ran on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.showToastMessage(text);
            }
        });
    }
}
