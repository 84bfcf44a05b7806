/*
 * Refreshes a batch of files from the server on request of an intent. handle copies the event
 * name, file ids, parent-dir keys and ResultReceiver into fields; checkArgs validates them and
 * querySyncFiles builds a batch query. The query is queued on PullDispatcher as a
 * SyncFilesCallback job keyed by the event name. The callback writes returned file items into the
 * local cache under CacheManager.lock and reports through the receiver: result code 0 for success,
 * 1 for any failure. Because arguments live in fields, one instance serves one intent at a time.
 */
package intent.action;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.LogUtils;

import java.util.List;

import cache.category.CacheManager;
import app.data.BaseSyncJob;
import app.data.PullDispatcher;
import message.MessageBase;
import app.sync.FileSyncHandle;

public class SyncFilesAction implements IntentHandler {
    /**
     * Prefix for the queue key used when the intent supplies no event name.
     */
    public final String eventNamePrefix = "event_name_";
    public ResultReceiver receiver;
    public String eventName;
    public String[] fileIds;
    public String[] pdirKeys;

    @Override
    public void handle(Intent intent) {
        eventName = intent.getStringExtra("com.qq.qcloud.extra.EVENT_NAME");
        fileIds = intent.getStringArrayExtra("com.qq.qcloud.extra.FILE_IDS");
        pdirKeys = intent.getStringArrayExtra("com.qq.qcloud.extra.PDIRKEYS");
        receiver = intent.getParcelableExtra("com.qq.qcloud.extra.RECEIVER");
        // Invalid arguments are reported as code 1 with a null bundle, and no request is sent.
        if (!checkArgs()) {
            if (receiver != null) {
                receiver.send(1, null);
            }
            return;
        }

        querySyncFiles();
    }

    public final boolean checkArgs() {
        boolean ret;
        // fileIds and pdirKeys are parallel arrays, so 3 ids with 2 keys is rejected; an empty id
        // array is also rejected.
        if (fileIds == null || fileIds.length <= 0 || pdirKeys == null || fileIds.length != pdirKeys.length) {
            ret = false;
        } else {
            ret = true;
        }
        if (ret == false) {
            LogUtils.logError("SyncFilesAction", "check return false");
        }
        return ret;
    }

    public final void querySyncFiles() {
        QQDiskReqArg.DiskFileBatchQueryMsgReqArg request = new QQDiskReqArg.DiskFileBatchQueryMsgReqArg();
        boolean hasRequestItem = false;
        for (int i = 0; i < fileIds.length; i++) {
            // Pairs with an empty id or key are skipped rather than failing the batch: ids
            // ["a",""] with keys ["k1","k2"] queries only a/k1.
            if (!TextUtils.isEmpty(fileIds[i]) && !TextUtils.isEmpty(pdirKeys[i])) {
                request.add(fileIds[i], "", pdirKeys[i]);
                hasRequestItem = true;
            }
        }
        if (hasRequestItem) {
            //defaultKey
            if (TextUtils.isEmpty(eventName)) {
                // fileIds[0] is used even when that pair was skipped, so ids ["","b"] give the key
                // "event_name_".
                eventName = eventNamePrefix + fileIds[0];
            }
            BaseSyncJob<MessageBase> job = new SyncFilesCallback(eventName, receiver);
            job.setRequest(request);
            // Queueing only registers the job under its key; dispatch then starts processing the
            // queue.
            PullDispatcher.queueJob(eventName, job);
            PullDispatcher.dispatch();
        } else {
            LogUtils.logError("SyncFilesAction", "all of file_id or pdirkey is null ");
            if (receiver != null) {
                receiver.send(1, null);
            }
        }
    }

    public static class SyncFilesCallback extends BaseSyncJob<MessageBase> {
        public ResultReceiver receiver;

        public SyncFilesCallback(String key, ResultReceiver rece) {
            this.key = key;
            this.receiver = rece;
        }

        @Override
        public void handleError(int errCode, String errMsg, MessageBase req) {
            LogUtils.logError("SyncFilesAction", "SyncFiles error:" + errCode);
            if (receiver != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("com.qq.qcloud.extra.ERROR_CODE", errCode);
                bundle.putString("com.qq.qcloud.extra.ERROR_MSG", errMsg);
                receiver.send(1, bundle);
            }
        }

        @Override
        public void handleSuccess(MessageBase rspMessage) {
            try {
                // Responses of any other type are ignored and the receiver is not notified.
                if (rspMessage instanceof VelneliaClient.DiskFileBatchQueryMsgRsp) {
                    handleQueryRsp((VelneliaClient.DiskFileBatchQueryMsgRsp) rspMessage);
                }
            } catch (Throwable e) {
                LogUtils.logWarnThrowable("SyncFilesAction",e.getMessage(), e);
                if (receiver != null) {
                    receiver.send(1, null);
                }
            }
        }

        public void handleQueryRsp(VelneliaClient.DiskFileBatchQueryMsgRsp rsp) {
            // A null response or a failed cache write both report code 1.
            if (rsp == null || !saveFileItems(rsp.file_list.get())) {
                if (receiver != null) {
                    receiver.send(1, null);
                }
                return;
            }
            if (receiver != null) {
                receiver.send(0, null);
            }
        }

        public final boolean saveFileItems(List<VelneliaClient.FileItem> items) {
            FileSyncHandle handle = new FileSyncHandle();
            // Holding CacheManager.lock serialises this write with other cache users of the same
            // lock.
            synchronized (CacheManager.lock) {
                // Non-short-circuit & makes flush run even when syncFileItems fails; success
                // requires both to return true.
                boolean success = handle.syncFileItems(items) & handle.flush(true);
                handle.clear();
                return success;
            }
        }
    }
}
