/*
 * Shares a file as its local path once the file is downloaded. init starts a download for the item
 * under a fresh key. The listener learns the job id when the job with that key is added. On a
 * status change it reports an error or the local path, then removes the job by that id.
 */
package com.qq.qcloud.share.creator;

import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.lite.TransferCmdFactory;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.utils.StorageUtils;
import app.share4.ShareListener;
import app.share4.TextShareCreator;
import download.DownloadManager2;
import download.DownloadJob;
import download.DownloadTask;

// 添加下载任务，返回下载后的路径，完成后删除下载任务
public class DownloadShareCreator extends TextShareCreator {
    /**
     * Key generated for this creator's download; the added event is matched against it.
     */
    public String downloadKey;
    /**
     * Reset to -1 before each download, and -1 makes removeDownload do nothing until the added
     * event supplies a real id.
     */
    public long downloadId;
    public ListItems.CommonItem item;
    public long fileId;

    public DownloadShareCreator(long fileId, ListItems.CommonItem item) {
        this.fileId = fileId;
        this.item = item;
    }

    @Override
    public void init(int type, ShareListener<String> callback) {
        super.init(type, callback);
        startDownload();
    }

    public final void removeDownload(ListItems.CommonItem item) {
        if (item == null || downloadId == -1) {
            return;
        }
        DownloadManager2.getInstance().removeJob(downloadId);
    }

    public final void startDownload() {
        DownloadTask comtask = TransferCmdFactory.createDownloadCmd(item);
        // If no download task can be built from the item, nothing is started and this class
        // reports nothing.
        if (comtask != null) {
            String tmp_downloadkey = DownloadManager2.getInstance().nextIdString();
            downloadId = -1;
            downloadKey = tmp_downloadkey;
            DownloadManager2.getInstance().download(tmp_downloadkey, comtask, StorageUtils.getDownloadPath(Long.toString(fileId)), true, false,
                    new DownloadListener2());
        }
    }

    public class DownloadListener2 implements DownloadManager2.DownloadJobListener {
        @Override
        public void onDownloadJobAdded(String key, long transYingId, DownloadJob.JobState state) {
            if (TextUtils.equals(downloadKey, key)) {
                downloadId = transYingId;
            }
        }

        @Override
        public void onDownloadStatusChanged(String key, long transYingId, DownloadJob.JobState state, boolean userCancel) {
            // Status 5 reports a retryable error with code -17. Status 4 reports the item's local
            // path, or the default failure when that path is empty. Either way the job is then
            // removed, and other statuses are ignored.
            switch (state.status) {
                case 5:
                    notifyError(new ShareException(state.errorMsg, -17), true);
                    removeDownload(item);
                    break;
                case 4:
                    String url = item.getLocalPath();
                    if (TextUtils.isEmpty(url)) {
                        failDefault();
                    } else {
                        notifySuccess(url);
                    }
                    removeDownload(item);
                default:
                    break;
            }

        }
    }
}
