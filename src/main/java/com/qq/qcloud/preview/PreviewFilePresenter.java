/*
 * Keeps the download state for one file preview and starts, restores or suspends its download
 * through the DownloadManager2 singleton. startDownload and forceDownload build a task whose type
 * depends on file size, take a fresh flow id, clear the job key and queue the task with the
 * caller's listener. loadDownloadState copies state, directory and job key from a job the manager
 * already holds for the file. stopDownload can only suspend once a job key has been set by
 * loadDownloadState or setCurrentJobKey, because each new start resets the key to -1.
 */
package com.qq.qcloud.preview;

import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.lite.TransferCmdFactory;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;
import com.tencent.weiyun.lite.download.DownloadType;

import download.DownloadJob;
import download.DownloadTask;

import download.DownloadManager2;

import app.media.WifiTransferWarning;

import app.action.FileSystemServiceHelper;

/**
 * 文件预览界面下载相关操作的管理类
 */
public class PreviewFilePresenter {

    private static final String TAG = "PreviewFilePresenter";
    /**
     * -1 means no known job, and stopDownload skips suspending while the key holds this value.
     */
    private long mCurrentJobKey = -1;
    private boolean mIsForceDownload;

    /**
     * Stays 0 until a download is requested or restored. Both start methods raise 0 to 1 and leave
     * any other value alone, while loadDownloadState overwrites it with the job's status.
     */
    private int mJobState = 0;
    /**
     * Volatile so a read on another thread sees the id of the latest queued task; in startDownload
     * this id is only set inside the warning callback.
     */
    private volatile String mCurrentFlowId;
    private String mDstDir;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes. Files strictly smaller are queued as FILE_PREVIEW
     * downloads, and a file of exactly this size takes the plain command.
     */
    private final long _5M = 5 * 1024 * 1024;

    /**
     * 下载文件
     */
    public void forceDownload(CommonItem file, final String dstDir, DownloadManager2.DownloadJobListener listener) {
        // Unlike startDownload, this skips the network check and the Wi-Fi warning and always
        // queues the task with the Wi-Fi-only flag false, so it runs on mobile data too.
        mDstDir = dstDir;
        if (mJobState == 0) {
            mJobState = 1;
        }
        DownloadTask task;

        if (file != null && file.getSize() < _5M) {
            task = TransferCmdFactory.createDownloadCmdWithType(file, DownloadType.FILE_PREVIEW);
        } else {
            task = TransferCmdFactory.createDownloadCmd(file);
        }

        if (task != null) {
            String flowId = DownloadManager2.getInstance().nextIdString();
            // The new task has no database id yet, so until setCurrentJobKey supplies one,
            // stopDownload does nothing.
            mCurrentJobKey = -1;
            mCurrentFlowId = flowId;
            mIsForceDownload = true;
            DownloadManager2.getInstance().download(flowId, task, mDstDir, true, false, listener);
        }
    }

    public String getCurrentFlowId() {
        return mCurrentFlowId;
    }

    public long getCurrentJobKey() {
        return mCurrentJobKey;
    }

    public String getDstDir() {
        return mDstDir;
    }

    public int getJobState() {
        return mJobState;
    }

    public boolean isForceDownload() {
        return mIsForceDownload;
    }

    /**
     * Uses plain equals against four markdown spellings, so the match is case-sensitive on
     * whatever getExtension returns.
     */
    public boolean isMD(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        final String extension = FileUtils2.getExtension(filePath);
        return extension.equals("md")
                || extension.equals("mmd")
                || extension.equals("mdown")
                || extension.equals("markdown");
    }

    /**
     * True only when PreviewConstants.getFileType maps the extension to type 8; a null or empty
     * path gives false.
     */
    public boolean isPDF(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        final String extension = FileUtils2.getExtension(filePath);

        return 8 == PreviewConstants.getFileType(extension);
    }

    /**
     * Resets the state to 0 first. A null file, or a file with no job in DownloadManager2, then
     * returns false with state 0, while the directory and job key keep their old values.
     */
    public boolean loadDownloadState(CommonItem file) {
        mJobState = 0;
        if (file == null) {
            return false;
        }
        DownloadJob job = DownloadManager2.getInstance().findJob(file.getKey());
        if (job == null) {
            return false;
        }
        mJobState = job.getState().status;
        mDstDir = job.getDestDir();
        mCurrentJobKey = job.getDbId();
        return true;
    }

    public void setCurrentJobKey(long currentJobKey) {
        mCurrentJobKey = currentJobKey;
    }

    /**
     * 开始下载文件
     */
    public void startDownload(final BaseFragment fragment, final CommonItem file, final String dstDir, DownloadManager2.DownloadJobListener listener) {
        // Runs before the task is built, so it happens even when no task can be created.
        FileSystemServiceHelper.notifyUserOperItem(file, 4);
        mDstDir = dstDir;
        if (mJobState == 0) {
            mJobState = 1;
        }

        final DownloadTask download;
        if (file != null && file.getSize() < _5M) {
            // less than 5M
            download = TransferCmdFactory.createDownloadCmdWithType(file, DownloadType.FILE_PREVIEW);
        } else {
            download = TransferCmdFactory.createDownloadCmd(file);
        }
        // When the task is null nothing is queued, and the flow id and job key stay unchanged.
        if (download != null) {
            // When offline, a bubble is shown and the task is still queued at once with the
            // Wi-Fi-only flag false, without the warning dialog.
            if (!NetworkUtils2.isNetworkAvailable(fragment.getApp())) {
                fragment.showBubble(R.string.network_disconnected);
                String flowId = DownloadManager2.getInstance().nextIdString();
                mCurrentJobKey = -1;
                mCurrentFlowId = flowId;
                DownloadManager2.getInstance().download(flowId, download, mDstDir, true, false, listener);
            } else {
                WifiTransferWarning warning = new WifiTransferWarning(fragment.getApp());
                // On this path the task is queued only from the warning's callback. force true
                // passes Wi-Fi-only false and records a forced download; force false passes
                // Wi-Fi-only true.
                warning.showWarning(fragment.getFragmentManager(), new WifiTransferWarning.TransferCallback() {
                    @Override
                    public void forceTransfer(boolean force) {
                        mIsForceDownload = force;
                        String flowId = DownloadManager2.getInstance().nextIdString();
                        mCurrentJobKey = -1;
                        mCurrentFlowId = flowId;
                        DownloadManager2.getInstance().download(flowId, download, mDstDir, true, !force, listener);
                    }
                });
            }
        }
    }

    /**
     * 停止下载
     */
    public void stopDownload() {
        LogUtils.d(TAG, "stop Download Job --- currentJob = " + mCurrentJobKey);
        if (mCurrentJobKey != -1) {
            DownloadManager2.getInstance().suspendJob(mCurrentJobKey);
        }
    }
}
