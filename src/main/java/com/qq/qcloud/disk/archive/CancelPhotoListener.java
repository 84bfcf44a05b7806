/*
 * A caller fills the fields through the setters, then calls execute, which posts the work onto the
 * ArchiveTaskManager's single worker, so tasks run in the order they are posted. On the worker the
 * fields become an ARCHIVE_DIR_LIST request that the app's request sender sends. The answer goes
 * to a ServiceCallback that stores the listing with putListing and passes the code and map on. The
 * cancelled flag is checked both before the request is sent and when the answer comes.
 */
package com.qq.qcloud.disk.archive;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.proto.QQDiskJsonProto$GetArchiveDirListReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto$GetArchiveDirListReqMessage$GetArchiveDirListReqBody;
import com.qq.qcloud.proto.QQDiskJsonProto$GetArchiveDirListRspMessage;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Syncs one folder of a cloud archive: asks the server for its entries (ARCHIVE_DIR_LIST), keeps
 * them in the ArchiveTaskManager and tells the callback the server's code. A cancelled task tells
 * no one.
 */
public class CancelPhotoListener {
    /** The answer's map holds the server's response under this key. */
    public static final String KEY_RSP = "rsp";

    private final AppContext app;
    private String fileId;
    private String fileMd5;
    private String fileName;
    private String pdirKey;
    /**
     * Defaults to "/", the archive's root, which is the listing ArchiveTaskManager.isArchiveReady
     * looks for.
     */
    private String path = "/";
    /**
     * Volatile because a click handler on another thread sets it, while the worker and the answer
     * callback read it.
     */
    private volatile boolean cancelled;

    public CancelPhotoListener(AppContext app) {
        this.app = app;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPdirKey(String pdirKey) {
        this.pdirKey = pdirKey;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Sends the request off the main thread; the callback hears the answer on the main thread. */
    public void execute(final ArchiveTaskManager taskManager, final ServiceCallback callback) {
        taskManager.post(new Runnable() {
            @Override
            public void run() {
                // A task cancelled before its turn on the worker sends no request at all.
                if (cancelled) {
                    return;
                }
                QQDiskJsonProtoParser.CMD cmd = QQDiskJsonProtoParser.CMD.ARCHIVE_DIR_LIST;
                QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
                parser.setCmd(cmd);
                QQDiskJsonProto$GetArchiveDirListReqMessage message = new QQDiskJsonProto$GetArchiveDirListReqMessage();
                message.setReq_header(parser.getCloudMessageReqHeader(app.getSeq()));
                message.setReq_body(new QQDiskJsonProto$GetArchiveDirListReqMessage$GetArchiveDirListReqBody(fileId,
                        fileMd5, fileName, pdirKey, path));
                message.setServiceCallback(new ServiceCallback(CancelPhotoListener.this) {
                    @Override
                    protected void onReceiveResult(Object receiver, int resultCode, PackMap resultMap) {
                        // An answer that arrives after cancelling stores nothing and calls no one
                        // back.
                        if (cancelled) {
                            return;
                        }
                        if (resultCode == 0) {
                            QQDiskJsonProto$GetArchiveDirListRspMessage rsp = (QQDiskJsonProto$GetArchiveDirListRspMessage) resultMap.get(KEY_RSP);
                            // A missing response or item list counts as an empty folder, so the
                            // path is still stored; for "/" this makes isArchiveReady true.
                            List<ArchiveItem> items = rsp == null || rsp.getItems() == null
                                    ? new ArrayList<ArchiveItem>() : rsp.getItems();
                            // The fields are read again when the answer arrives, so they must not
                            // change between execute and the answer.
                            taskManager.putListing(fileId, fileMd5, path, items);
                        }
                        // Non-zero codes are passed on without storing anything; SyncCallback, for
                        // example, asks again while the server is busy.
                        callback.callback(resultCode, resultMap);
                    }
                });
                app.getCloudRequestSender().send(cmd, message);
            }
        });
    }
}
