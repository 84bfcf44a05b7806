/*
 * Queues note attachment uploads and runs them one at a time, oldest first. enqueue stores an
 * UploadFile and its listeners under a flow id built from the file id and path. startNextUpload
 * sends the oldest queued file to UploadPreprocessService and records its flow as currentFlowId.
 * onPreprocessFinished either reports at once (on failure or a direct upload) or starts a
 * TransferTask whose onUploadFinished reports later; each terminal path drops the flow's entries
 * and calls startIfCurrent to move on. Each of the three SparseArrays is locked on itself, and
 * listeners are called on copies outside those locks.
 */
package com.qq.qcloud.note.attachment.upload;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.BaseIntentService;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.weiyun.lite.WeiyunLiteStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import background.BackgroundTaskManager;

import errors.TransferErrors;

import app.collect.NetworkChecker;
import app.collect.SingletonFactory;

import transfer.TransferCallback;
import transfer.TransferError;
import transfer.TransferTask;

public final class NoteUploadManager implements TransferCallback, WeiyunLiteStatus.StatusListener {

    /**
     * These are callbacks for one flow; every listener enqueued under the same flow id receives
     * that flow's single result.
     */
    public interface UploadListener {
        void onUploadSucceeded(long key, String locaPath, String fileAttrJson, String uploadResultJson);

        void onUploadFailed(long key, String localPath, int errorCode, String errorMsg);
    }

    /**
     * The factory creates the shared instance lazily; getInstance passes null because creation
     * takes no argument.
     */
    public static SingletonFactory<NoteUploadManager, Void> FACTORY = new SingletonFactory<NoteUploadManager, Void>() {
        @Override
        public NoteUploadManager create(Void aVoid) {
            return new NoteUploadManager();
        }
    };

    public static NoteUploadManager getInstance() {
        return FACTORY.get(null);
    }

    //当前传输任务所属的flow id
    public volatile int currentFlowId;

    //待上传文件列表
    public final SparseArray<UploadFile> uploadFiles;

    //上传文件监听器列表
    public final SparseArray<List<UploadListener>> listenersByFlow;

    //当前进行中的任务
    public final SparseArray<TransferTask> uploadTasks;

    public NoteUploadManager() {
        // The manager registers for status type 4, the type onStatusChanged checks before
        // cancelling all uploads.
        WeiyunLiteStatus.getInstance().addListener(4, this);
        this.uploadFiles = new SparseArray<UploadFile>();
        this.listenersByFlow = new SparseArray<List<UploadListener>>();
        this.uploadTasks = new SparseArray<TransferTask>();
    }

    public static int computeFlowId(long fileId, String filePath) {
        // The 64-bit id is folded into 32 bits and the path hash is mixed in like a standard
        // hashCode. For fileId 1 and path "a": (int)(1 ^ 0) = 1, then 31 * 1 + 97 = 128. A null
        // path adds 0.
        int result = (int) (fileId ^ (fileId >>> 32));
        result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
        return result;
    }

    public void enqueue(long fileId, String path, UploadListener listener) {
        // Null or empty paths are dropped silently, and the listener is never called for them.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        int flowId = computeFlowId(fileId, path);
        boolean needStart = false;
        UploadFile oldUploadFile = null, uploadFile = null;
        synchronized (uploadFiles) {
            oldUploadFile = uploadFiles.get(flowId);
            // A new chain starts only when the queue was empty before this call. Otherwise an
            // upload is already under way, and its completion pulls in the next file.
            needStart = (uploadFiles.size() <= 0);
        }

        // Enqueuing the same id and path again keeps the existing entry and its createTime, and
        // only adds another listener.
        if (oldUploadFile == null) {
            uploadFile = new UploadFile(fileId, path);
            synchronized (uploadFiles) {
                uploadFiles.put(flowId, uploadFile);
            }
        }

        synchronized (listenersByFlow) {
            List<UploadListener> listeners = listenersByFlow.get(flowId);
            if (listeners == null) {
                listeners = new ArrayList<UploadListener>();
                listenersByFlow.put(flowId, listeners);
            }
            // Listeners are not de-duplicated, so a listener added twice for one flow is called
            // twice.
            listeners.add(listener);
        }
        if (needStart) {
            startNextUpload();
        }
    }

    /**
     * Each path becomes its own flow under the same file id, and all of them report to the one
     * listener.
     */
    public void enqueueAll(long fileId, List<String> paths, UploadListener listener) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        for (String path : paths) {
            enqueue(fileId, path, listener);
        }
    }

    /**
     * The chosen file is not removed here. It stays first in the queue until a result for its flow
     * arrives, so calling this again picks it again.
     */
    public final synchronized void startNextUpload() {
        List<UploadFile> sortUploadFiles = new ArrayList<UploadFile>();
        synchronized (uploadFiles) {
            for (int i = 0; i < uploadFiles.size(); i++) {
                UploadFile uploadFile = uploadFiles.valueAt(i);
                sortUploadFiles.add(uploadFile);
            }
        }

        if (sortUploadFiles.isEmpty()) {
            return;
        }

        // Files are sorted by createTime ascending through UploadFile.compareTo, so the earliest
        // enqueued file goes first.
        Collections.sort(sortUploadFiles);
        UploadFile uploadFile = sortUploadFiles.get(0);
        // The flow is recorded so that only results for this flow advance the queue in
        // startIfCurrent.
        currentFlowId = computeFlowId(uploadFile.fileId, uploadFile.filePath);

        VelneliaApplication application = VelneliaApplication.getInstance();
        Context context = application.getApplicationContext();
        Intent intent = new Intent(context, UploadPreprocessService.class);
        intent.putExtra("intent_key_file", uploadFile);
        // Preprocessing runs in the service, and its result returns through onPreprocessFinished.
        BaseIntentService.enqueue(intent);
    }

    public void onPreprocessFinished(UploadFile uploadFile, int errorCode) {
        if (uploadFile == null) {
            return;
        }

        if (errorCode == 0) {
            // A reported success with no server info, or with neither the direct flag nor a host
            // or IP, becomes an error. As a result, succeed below implies serverInfo is set.
            if (uploadFile.serverInfo == null
                    || !(uploadFile.serverInfo.isDirect || !TextUtils.isEmpty(uploadFile.serverInfo.serverHost) || !TextUtils.isEmpty(uploadFile.serverInfo.serverIp))) {
                errorCode = 1810040;
            } else if (!NetworkChecker.isNetworkAvailable(VelneliaApplication.getInstance())) {
                errorCode = 1810004;
            }

        }
        // Since succeed is tested first, the next line reads serverInfo only when it is non-null.
        boolean succeed = (errorCode == 0);
        // a non-direct successful upload stays queued until the transfer task finishes
        boolean remove = !(succeed && !uploadFile.serverInfo.isDirect);
        int flowId = computeFlowId(uploadFile.fileId, uploadFile.filePath);
        LogUtils.logDebug("NoteUploadManager", "onPreprocessFinished: flowId=" + flowId + ", succeed=" + succeed);

        UploadFile oldUploadFile = null; //本次flow对应的上传文件
        List<UploadListener> listeners = null; //本次flow对应的上传监听器

        synchronized (uploadFiles) {
            // A missing entry means the queue was cleared while preprocessing ran, so no listener
            // is notified below.
            oldUploadFile = uploadFiles.get(flowId);
            if (oldUploadFile != null && remove) {
                uploadFiles.remove(flowId);
            }
            if (oldUploadFile != null && !remove) {
                // The preprocessed copy, which carries server info and hashes, replaces the queued
                // one so onUploadFinished sees those fields.
                uploadFiles.put(flowId, uploadFile);
            }
        }
        synchronized (listenersByFlow) {
            List<UploadListener> oldListeners = listenersByFlow.get(flowId);
            // The list is copied under the lock so the callbacks below run without holding it.
            listeners = (oldListeners == null) ? null : new ArrayList<UploadListener>(oldListeners);
            if (oldListeners != null && remove) {
                listenersByFlow.remove(flowId);
            }
        }
        if (oldUploadFile != null) {
            if (succeed) {
                if (uploadFile.serverInfo.isDirect) {
                    if (listeners != null) {
                        for (UploadListener listener : listeners) {
                            if (listener != null) {
                                // A direct upload is complete once preprocessing ends. Listeners
                                // get the file URL and a null attribute JSON.
                                listener.onUploadSucceeded(uploadFile.fileId, uploadFile.filePath, null, uploadFile.fileUrl);
                            }
                        }
                    }
                } else {
                    Map<String, String> uploadExtra = new HashMap<String, String>();
                    // The flow id travels in the task extras so onUploadFinished and
                    // onTaskReleased can find this flow again.
                    uploadExtra.put("flow_id", Integer.toString(flowId));
                    long[] stageDurations = uploadFile.statisticsTimes.getStageDurations();
                    // The task key joins the file id and path as one string; for example, 12 and
                    // "/a.jpg" give "12/a.jpg".
                    TransferTask task = new TransferTask.Builder().key(uploadFile.fileId + uploadFile.filePath).listener(this)
                            .userId(VelneliaApplication.getInstance().getUin())
                            .filePath(uploadFile.filePath)
                            .path(uploadFile.serverInfo.path)
                            .serverIp(uploadFile.serverInfo.serverIp)
                            .serverHost(uploadFile.serverInfo.serverHost)
                            .port(uploadFile.serverInfo.port)
                            .protocol(uploadFile.serverInfo.protocol)
                            .ttl(uploadFile.serverInfo.ttl)
                            .fileType(uploadFile.fileType)
                            .token(uploadFile.serverInfo.token)
                            .extras(uploadExtra)
                            .localPath(uploadFile.filePath)
                            .fileSha1(uploadFile.fileSha1)
                            .fileHashes(uploadFile.fileHashes)
                            .fileSize(uploadFile.fileSize)
                            .stageDurations(stageDurations[0], stageDurations[1], stageDurations[2])
                            .build();
                    synchronized (uploadTasks) {
                        // The task is recorded so cancelAllTasks can cancel it.
                        uploadTasks.put(flowId, task);
                    }
                    BackgroundTaskManager.getInstance().addTask(task, true);
                }
            } else {
                if (listeners != null) {
                    for (UploadListener listener : listeners) {
                        if (listener != null) {
                            listener.onUploadFailed(uploadFile.fileId, uploadFile.filePath, errorCode, null);
                        }
                    }
                }
            }
            // When the entry stays queued, the queue advances later, from the transfer callbacks.
            if (remove) {
                startIfCurrent(flowId);
            }
        } else {
            // Even a flow whose entry is gone can still advance the queue if it is the current
            // one.
            startIfCurrent(flowId);
        }
    }

    /**
     * Queued files and listeners are dropped without notifying anyone. Running tasks are collected
     * under the lock and cancelled after it is released.
     */
    public final void cancelAllTasks() {
        List<TransferTask> tasks = new ArrayList<TransferTask>();
        synchronized (uploadFiles) {
            uploadFiles.clear();
        }
        synchronized (listenersByFlow) {
            listenersByFlow.clear();
        }

        synchronized (uploadTasks) {
            for (int i = 0; i < uploadTasks.size(); i++) {
                TransferTask task = uploadTasks.valueAt(i);
                tasks.add(task);
            }
            uploadTasks.clear();
        }
        for (TransferTask task : tasks) {
            BackgroundTaskManager.getInstance().cancelTask(task);
        }
    }

    @Override
    public void onTaskReleased(TransferTask task) {
        // This relies on the flow_id extra set when the task was built.
        int flowId = Integer.parseInt(((HashMap<String, String>) task.getExtras()).get("flow_id"));
        startIfCurrent(flowId);
    }

    /**
     * Results from a flow that is no longer current do nothing. If onUploadFinished and
     * onTaskReleased both fire for one flow, the first advances the queue; if another file was
     * waiting, currentFlowId now names it, and the second call starts nothing.
     */
    public final synchronized void startIfCurrent(int flowId) {
        if (flowId == currentFlowId) {
            startNextUpload();
        }
    }

    @Override
    public void onStatusChanged(int type, int detailStatus, int status) {
        // Type 4 is the type registered in the constructor. Status 1 cancels every queued and
        // running upload.
        if (type == 4 && status == 1) {
            cancelAllTasks();
        }
    }

    @Override
    public void onProgress(TransferTask task, long uploadedBytes, float speed, long totalTime, long expectSize, long fileSize, int retCode) {

    }

    @Override
    public void onUploadFinished(TransferTask task, boolean success, TransferError error) {
        // The task, file and listener entries for the flow are removed first, then listeners are
        // notified from the copies.
        int flowId = Integer.parseInt(((HashMap<String, String>) task.getExtras()).get("flow_id"));
        LogUtils.logDebug("NoteUploadManager", "onUploadFinished: flowId=" + flowId + ", succeed=" + success);

        synchronized (uploadTasks) {
            uploadTasks.remove(flowId);
        }
        UploadFile uploadFile = null;
        List<UploadListener> listeners = null;
        synchronized (uploadFiles) {
            uploadFile = uploadFiles.get(flowId);
            if (uploadFile != null) {
                uploadFiles.remove(flowId);
            }
        }
        synchronized (listenersByFlow) {
            List<UploadListener> oldListeners = listenersByFlow.get(flowId);
            listeners = (oldListeners == null) ? null : new ArrayList<UploadListener>(oldListeners);
            if (oldListeners != null) {
                listenersByFlow.remove(flowId);
            }
        }
        if (uploadFile != null) {
            if (success) {
                if (listeners != null) {
                    for (UploadListener listener : listeners) {
                        if (listener != null) {
                            // The URL comes from the stored UploadFile, which is the copy
                            // preprocessing filled in.
                            listener.onUploadSucceeded(uploadFile.fileId, uploadFile.filePath, null, uploadFile.fileUrl);
                        }
                    }
                }
            } else {
                // The transfer error is converted to the integer code that listeners receive.
                int code = TransferErrors.toErrorCode(error);
                if (listeners != null) {
                    for (UploadListener listener : listeners) {
                        if (listener != null) {
                            listener.onUploadFailed(uploadFile.fileId, uploadFile.filePath, code, null);
                        }
                    }
                }
            }
            // Both branches advance the queue only when this flow is current.
            startIfCurrent(flowId);
        } else {
            startIfCurrent(flowId);
        }
    }
}
