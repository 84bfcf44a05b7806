/*
 * Checks files against the cloud through SyncFilesAction and, when that succeeds, marks the
 * matching local records as checked before reporting to the caller's ResultReceiver. execute
 * unpacks the PackMap and hands SyncFilesAction an intent carrying the file ids, the parent dir
 * keys and a CheckReceiver. That receiver keeps the record type, uin and local ids that are needed
 * once the result arrives. Success sends 0 with an empty bundle, and failures send 1.
 */
package com.qq.qcloud.service.filesystem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import app.action.Action;
import album.backup2.BackupProviderHelper;
import app.transfer.db.TaskDataManager;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.WeakResultReceiver;
import intent.action.SyncFilesAction;

public class CheckCloudFilesAction implements Action {
    public Context context;

    public CheckCloudFilesAction(Context context) {
        this.context = context;
    }

    @Override
    public void execute(PackMap data) {
        String fileIds[] = (String[]) data.get("com.qq.qcloud.extra.FILE_IDS");
        String pdirKeys[] = (String[]) data.get("com.qq.qcloud.extra.PDIRKEYS");
        Long[] localIds = (Long[]) data.get("com.qq.qcloud.extra.IDS");
        // These unboxing casts throw NullPointerException if UIN or TYPE is absent.
        long uin = (long) data.get("com.qq.qcloud.extra.UIN");
        int localFileType = (int) data.get("com.qq.qcloud.extra.TYPE");
        ResultReceiver receiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");

        SyncFilesAction action = new SyncFilesAction();
        action.handle(buildIntent(fileIds, pdirKeys, new CheckReceiver(this, localFileType, uin, localIds, receiver, null)));
    }

    public final Intent buildIntent(String[] fileIds, String[] pdirKeys, ResultReceiver receiver) {
        // Only extras are set, since the intent is passed straight to SyncFilesAction.handle
        // rather than started.
        Intent intent = new Intent();
        intent.putExtra("com.qq.qcloud.extra.FILE_IDS", fileIds)
                .putExtra("com.qq.qcloud.extra.PDIRKEYS", pdirKeys)
                .putExtra("com.qq.qcloud.extra.RECEIVER", receiver);

        return intent;
    }

    /**
     * Gets the action back from the base class in deliverResult and uses its context to reach the
     * content resolver.
     */
    public static class CheckReceiver extends WeakResultReceiver<CheckCloudFilesAction> {
        public ResultReceiver receiver;
        public int type;
        public long uin;
        public Long[] localIds;
        public CheckCloudFilesAction action;

        public CheckReceiver(CheckCloudFilesAction action, int type, long uin, Long[] localIds, ResultReceiver receiver,
                             Handler handler) {
            super(action, handler);
            this.type = type;
            this.uin = uin;
            this.localIds = localIds;
            this.receiver = receiver;
            this.action = action;
        }

        public final void notifyResult(CheckCloudFilesAction action) {
            // Type 0 marks rows through TaskDataManager; any other type marks them through
            // BackupProviderHelper for this uin.
            if (type == 0) {
                TaskDataManager taskDataManager = new TaskDataManager(action.context.getContentResolver());
                taskDataManager.markCheckedCloud(localIds, uin);
            } else {
                BackupProviderHelper batchResultSaver = new BackupProviderHelper(action.context.getContentResolver(), uin);
                batchResultSaver.markCheckedCloud(localIds);
            }

            if (receiver != null) {
                // Sent only after the mark calls return.
                receiver.send(0, Bundle.EMPTY);
            }
        }

        @Override
        public void deliverResult(CheckCloudFilesAction action, int resultCode, final Bundle resultData) {
            if (resultCode == 0) {
                notifyResult(action);
            } else  {
                // A failure without data is passed on as 1, and nothing is marked.
                if (resultData == null) {
                    if (receiver != null) {
                        receiver.send(1, Bundle.EMPTY);
                    }
                    return;
                }

                int errCode = 0;
                // Bundle.getInt gives 0 for a missing key, which then falls through as an ordinary
                // failure.
                try {
                    errCode = resultData.getInt("com.qq.qcloud.extra.ERROR_CODE");
                } catch (Exception e) {
                    LogUtils.logErrorThrowable("CheckCloudFilesAction", "get errorCode null", e);
                }
                // Error code 1020 is handled like success: the records are marked and 0 is sent.
                if (errCode == 1020) {
                    notifyResult(action);
                } else if (receiver != null) {
                    receiver.send(1, Bundle.EMPTY);
                }
            }
        }
    }
}
