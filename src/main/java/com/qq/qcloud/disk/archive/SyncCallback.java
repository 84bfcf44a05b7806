package com.qq.qcloud.disk.archive;

import android.content.Intent;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;

/**
 * Hears the sync of an archive's root: once listed, the archive's list opens and the sync screen
 * closes. While the server is still busy preparing the archive, the sync is asked again until the
 * deadline; any other failure shows the failure text and the continue button.
 */
class SyncCallback extends ServiceCallback {
    private static final long RETRY_DELAY_MS = 1000;

    private final long endTime;
    private final ArchiveTaskManager taskManager;

    SyncCallback(ArchiveSyncActivity activity, long endTime, ArchiveTaskManager taskManager) {
        super(activity);
        this.endTime = endTime;
        this.taskManager = taskManager;
    }

    @Override
    protected void onReceiveResult(Object receiver, int resultCode, PackMap resultMap) {
        final ArchiveSyncActivity activity = (ArchiveSyncActivity) receiver;
        if (activity.isFinishing() || activity.syncTask == null || activity.syncTask.isCancelled()) {
            return;
        }
        if (resultCode == 0) {
            Intent i = new Intent(activity, ArchiveListActivity.class);
            i.putExtra("FILE_ID", activity.fileId);
            i.putExtra("FILE_NAME", activity.fileName);
            i.putExtra("FILE_MD5", activity.fileMd5);
            i.putExtra("FILE_PDIRKEY", activity.pdirKey);
            activity.startActivity(i);
            activity.finish();
        } else if (resultCode == QQDiskJsonProtoParser.ERR_QDISK_SP_BUSY && System.currentTimeMillis() < endTime) {
            final CancelPhotoListener task = activity.syncTask;
            activity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!task.isCancelled()) {
                        task.execute(taskManager, SyncCallback.this);
                    }
                }
            }, RETRY_DELAY_MS);
        } else {
            activity.handler.removeMessages(1);
            activity.progressView.setVisibility(View.GONE);
            activity.failText.setText(R.string.archive_get_file_list_fail);
            activity.failText.setVisibility(View.VISIBLE);
            activity.syncButton.setText(activity.getString(R.string.archive_preview_continue));
            activity.syncButton.setVisibility(View.VISIBLE);
        }
    }
}
