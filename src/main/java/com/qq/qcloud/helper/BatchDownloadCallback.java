/*
 * Starts a batch download once the Wi-Fi transfer warning lets it go ahead. It holds the chosen
 * items, target directory and activity. It queues every item with the download manager on the
 * app's work thread. It also posts a DownloadStartTask that reads the same three fields to show
 * the start toast and size dialog.
 */
package com.qq.qcloud.helper;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.lite.TransferCmdFactory;
import com.qq.qcloud.utils.LogUtils;

import app.action.FileSystemServiceHelper;
import app.media.WifiTransferWarning;
import app.thread.ThreadUtil2;
import download.DownloadTask;
import java.util.List;
import download.DownloadManager2;
import task.TaskRunner;

/**
 * Instances are built by DownloadHelper.startBatchDownload and handed to
 * WifiTransferWarning.showWarning, so nothing is downloaded until the warning calls forceTransfer.
 */
public class BatchDownloadCallback implements WifiTransferWarning.TransferCallback {
    public final FragmentActivity activity;
    public final String dstDir;
    public final List items;

    public BatchDownloadCallback(List list, String dstDir, FragmentActivity activity) {
        this.items = list;
        this.dstDir = dstDir;
        this.activity = activity;
    }

    @Override
    public void forceTransfer(boolean force) {
        // The force flag from the warning is passed through to every download call. The item loop
        // runs on the work thread, not on the caller's thread.
        VelneliaApplication.getInstance().getWorkThread().submit(taskContext -> transferItems(items, dstDir, force, taskContext));
        // The start feedback is queued separately from the work-thread submission, so it can run
        // before every item has been handed to the download manager.
        ThreadUtil2.post(new DownloadStartTask(this));
    }

    /**
     * Returns Void so it fits the work-thread submit lambda. The result is always null.
     */
    public static Void transferItems(final List<ListItems.CommonItem> items, final String dstDir,
                                   boolean force, TaskRunner.TaskContext context) {
        LogUtils.logInfo("DownloadHelper", "[startBatchDownload] start transfer, size:" + items.size());
        for (ListItems.CommonItem commonItem : items) {
            // Null items, items whose key is empty and items for which the factory builds no
            // command are skipped silently. The remaining items are still downloaded, and an empty
            // list just logs size 0.
            if (null != commonItem) {
                if (!TextUtils.isEmpty(commonItem.getKey())) {
                    DownloadTask cmd = TransferCmdFactory.createDownloadCmd(commonItem);
                    if (cmd != null) {
                        // A fresh task id is requested for each item, so duplicate items in the
                        // list become separate download tasks.
                        DownloadManager2.getInstance().download(
                                DownloadManager2.getInstance().createTaskId(),
                                cmd,
                                dstDir,
                                false,
                                force, null
                        );
                        // The user-operation notice is sent only for items that were actually
                        // handed to the download manager.
                        FileSystemServiceHelper.notifyUserOperItem(commonItem, 4);
                    }
                }
            }
        }
        return null;
    }
}
