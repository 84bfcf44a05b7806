/*
 * Coordinates downloads through a native download library: callers submit requests, which are
 * grouped by request key so that any number of requests for the same key share one native task.
 * Starting runs on a dedicated start thread, and cancelling or clearing runs on a separate stop
 * thread, both fed by handler messages, while the native library reports progress and completion
 * back through the callback methods. Three shared maps, each guarded by locking on itself, link
 * these paths: pending requests per key, the key-to-task-id mapping, and a progress tracker per
 * task id. On completion the temporary file is moved or copied to each request's target paths and
 * the requests' listeners are notified. The static init must run before any controller is built,
 * because the constructor reads the stored configuration.
 */
package app.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.tencent.velnelia.downloader.xplatform.DownloadNative;
import com.tencent.velnelia.downloader.xplatform.DownloadSDKContext;
import com.tencent.velnelia.downloader.xplatform.HttpSessionCenter;
import com.tencent.weiyun.downloader.utils.MultiHashMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import app.provider.DeviceInfo;
import downloadkit.ConfigStore;
import downloadkit.DownloadLog;
import downloadkit.ProgressTracker;
import downloadkit.TmpFileUtils;
import app.collect.BiMap;
import app.collect.CursorUtils;
import app.collect.LogHandler;
import app.collect.NetworkChecker;

/**
 * Downloader, use {@link DownloadNative} to start and stop download tasks for all requests.<br>
 *
 */
public class DownloadController implements DownloadSDKContext.IDownloadSDKCallback {
    // download task manager
    public final DownloadContext taskManager;

    // messages
    private static final int MSG_DOWNLOAD = 3030;
    /**
     * MSG_DOWNLOAD is understood only by the start handler, and these three codes only by the stop
     * handler; a message with any other code, or with an object of the wrong type, is consumed and
     * ignored.
     */
    private static final int MSG_STOP_ONE = 3031;
    private static final int MSG_STOP_ALL = 3032;
    private static final int MSG_REMOVE = 3033;

    // handler for dispatch start message
    public final Handler startHandler;
    // handler for dispatch stop message
    public final Handler stopHandler;

    // downloader tmp dir
    public final String tmpDir;

    // requests, key=requestKey,values=requests
    public final MultiHashMap<String, DownloadRequest> pendingRequests = new MultiHashMap<>();

    // key=requestKey, value=taskId, taskId is created by download sdk
    public final BiMap<String, String> taskIds = new BiMap<>();

    // download progress tracker
    public final Map<String, ProgressTracker> progressTrackers = new HashMap<>();

    /**
     * Stores the configuration and log handler globally and installs a network provider that
     * reports the active network, or null when there is no context or no connectivity service.
     * Call it before constructing a controller, since the constructor passes ConfigStore values to
     * the native library.
     */
    public static void init(DownloadConfig config, LogHandler log) {
        ConfigStore.setConfig(config);
        DownloadLog.setLogHandler(log);
        NetworkChecker.setNetworkInfoProvider(
                new NetworkChecker.NetworkInfoProvider() {
                    @Override
                    public NetworkInfo getNetworkInfo(Context context) {
                        if (context == null)
                            return null;
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        return connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
                    }
                });
    }

    public DownloadController(Context context, String type, ResultListener listener) {
        tmpDir = TmpFileUtils.getTmpDir(context);

        // The instance from getInstance is initialized here with the tmp directory, the identity
        // values and this controller as the target for progress and finish callbacks, so each
        // construction runs init again.
        DownloadNative nativeLib = DownloadNative.getInstance();
        nativeLib.init(tmpDir, ConfigStore.getAppId(), "Android",
                Integer.toString(Build.VERSION.SDK_INT),
                DeviceInfo.getDeviceId(), ConfigStore.getAppVersion(), ConfigStore.getGuid(), new DownloadSDKContext(this), new HttpSessionCenter(context));

        this.taskManager = new DownloadContext(context, type, nativeLib, listener);

        // init start handler
        HandlerThread handlerThread = new HandlerThread(type + "_start");
        // Starting and stopping run on two separate looper threads named after the type, so a
        // cancel is never queued behind a task creation; each thread handles its own messages one
        // at a time in order.
        handlerThread.start();
        this.startHandler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return DownloadController.this.handleStart(msg);
            }
        });

        // init stop handler
        HandlerThread handlerThreadSync = new HandlerThread(type + "_stop");
        handlerThreadSync.start();
        this.stopHandler = new Handler(handlerThreadSync.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return DownloadController.this.handleStop(msg);
            }
        });

        // tmp trim thread
        Thread trimTmpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                TmpFileUtils.trimTmpFiles(taskManager.getContext());
            }
        }, "downloader_tmp_trim");
        // Old temporary files are trimmed on a background thread so construction does not wait on
        // disk work.
        trimTmpThread.start();
    }

    /**
     * Called by the native library with raw progress. If a tracker exists for the task, its update
     * turns cost, ip and port into the three values passed on as speed, pre-ip cost and
     * first-package cost; without one the raw values go through unchanged. Percent is offset over
     * total, and a zero total is reported as 1.0; for example, offset 512 of total 2048 gives
     * 0.25. Progress for a task whose key is no longer mapped is dropped.
     */
    @Override
    public void downloadProgress(String taskId, final long total, final long offset, long cost, long ip, long port) {
        ProgressTracker trackerTmp;
        synchronized (progressTrackers) {
            trackerTmp = progressTrackers.get(taskId);
        }
        final long[] trackerReport;
        if (trackerTmp == null) {
            trackerReport = new long[]{cost, ip, port};
        } else {
            trackerReport = trackerTmp.update(cost, ip, port);
        }
        String requestKey;
        synchronized (taskIds) {
            requestKey = taskIds.getKey(taskId);
        }
        if (requestKey != null) {
            notifyProgress(getRequests(requestKey, false), total,
                    total == 0 ? 1.0f : offset / (float) total,
                    trackerReport[0], trackerReport[1], trackerReport[2]);
        }
    }

    /**
     * Removing the task-id mapping and the pending requests first means a later cancel finds
     * nothing to stop, and a new download for the same key starts a fresh task. The result
     * listener gets a single response built from one of the requests, chosen by HashSet iteration
     * order, and then each request is handled individually.
     */
    @Override
    public void downloadFinish(String taskId, int errCode, String errMsg, String path) {
        String requestKey;
        synchronized (taskIds) {
            requestKey = taskIds.removeByValue(taskId);
        }
        synchronized (progressTrackers) {
            progressTrackers.remove(taskId);
        }
        if (requestKey != null) {
            final Collection<DownloadRequest> requests = getRequests(requestKey, true);
            ResultListener listener = taskManager.getListener();
            if(listener != null && !requests.isEmpty()) {
                listener.onResult(new DownloadResponse.ResponseBuilder()
                        .setRequest(requests.iterator().next())
                        .setCode(errCode)
                        .setPath(path)
                        .build());
            }
            handleFinished(requests, path, errCode, errMsg);
        }
    }

    @Override
    public void downloadCancelled(String taskId) {

    }

    /**
     * Add download request
     *
     * @param downloadKey    requestKey
     * @param request request
     * @return true if no request was pending for this requestKey before
     */
    public final boolean addPendingRequest(String downloadKey, DownloadRequest request) {
        // An empty key or a null request is rejected with false and not stored, so download will
        // not post a start for it.
        if (TextUtils.isEmpty(downloadKey) || request == null) return false;
        synchronized (pendingRequests) {
            Collection<DownloadRequest> requests = pendingRequests.get(downloadKey);
            // The result is computed before the insert, so only the first request for a key
            // returns true; later ones just join the group and share its task.
            boolean isEmpty = requests == null || requests.size() <= 0;
            pendingRequests.putValue(downloadKey, request);
            return isEmpty;
        }
    }

    /**
     * Remove key and request, if request is null , will remove all the request with this key<br>
     *
     * @param downloadKey    requestKey
     * @param request request
     * @param removed removed requests
     * @return if no request left with this requestKey
     */
    public final boolean removeRequest(String downloadKey, DownloadRequest request, Collection<DownloadRequest> removed) {
        // With an empty key nothing is removed and false is returned, which callers treat as
        // requests still remaining.
        if (TextUtils.isEmpty(downloadKey)) return false;
        synchronized (pendingRequests) {
            Collection<DownloadRequest> requests;
            // removed is cleared and filled only when something was actually removed, so a caller
            // passing a fresh list gets it back empty when the request was not pending.
            if (request != null) {
                if (pendingRequests.removeValue(downloadKey, request)) {
                    if (removed != null) {
                        removed.clear();
                        removed.add(request);
                    }
                }
            } else {
                requests = pendingRequests.remove(downloadKey);
                if (requests != null && removed != null) {
                    removed.clear();
                    removed.addAll(requests);
                }
            }
            // The return value reflects the key after removal, so it is also true when the key had
            // no requests to begin with.
            requests = pendingRequests.get(downloadKey);
            return (requests == null || requests.size() <= 0);
        }
    }

    /**
     * Download resource with this downloader
     *
     * @param request request
     */
    public boolean download(final DownloadRequest request) {
        if (request == null) {
            DownloadLog.warn("Unsupported request.");
            return false;
        }
        DownloadLog.info("prepare to download:" + request.getUrl() + ", requestKey=" + request.getRequestKey() + ", listener=" + request.getListener());
        if ((URLUtil.isHttpUrl(request.getUrl()) && request.getUrl().length() > 7)
                || (URLUtil.isHttpsUrl(request.getUrl()) && request.getUrl().length() > 8)) {
            // Only the first request for a key posts a start message; duplicates are served by the
            // task that message creates.
            if (addPendingRequest(request.getRequestKey(), request)) {
                Message.obtain(startHandler, MSG_DOWNLOAD, request).sendToTarget();
            }
        } else {
            // An invalid URL gets a finished callback with this fixed failure code on a new thread
            // rather than the caller's, and the method still returns true; only a null request
            // yields false.
            final DownloadResponse response = new DownloadResponse.ResponseBuilder().setRequest(request).setCode
                    (1829002).build();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DownloadController.this.notifyFinished(response.getRequest(), response);
                }
            }).start();
        }
        return true;
    }

    /**
     * cancel download the request
     *
     * @param request the request
     */
    public void cancel(DownloadRequest request) {
        if (request == null) {
            return;
        }
        DownloadLog.info("prepare to cancel:" + request.getUrl() + ", requestKey=" + request.getRequestKey() + ", listener=" + request.getListener());
        // Cancellation is asynchronous: the request is removed and its task stopped later on the
        // stop thread, which also delivers onRemoved.
        Message.obtain(stopHandler, MSG_STOP_ONE, request).sendToTarget();
    }

    /**
     * cancel all download task
     */
    public void cancelAll() {
        DownloadLog.info("prepare to cancel all from downloader-" + taskManager.getKey());
        Message.obtain(stopHandler, MSG_STOP_ALL).sendToTarget();
    }

    /**
     * clear all tmp files for this requestKey
     *
     * @param downloadKey the requestKey
     */
    public void clearTmpFiles(String downloadKey) {
        if (TextUtils.isEmpty(downloadKey)) {
            return;
        }
        DownloadLog.info("prepare to clear tmp files for requestKey=" + downloadKey);
        // Clearing also stops any running task for the key and cancels all its pending requests
        // before deleting the native task files.
        Message.obtain(stopHandler, MSG_REMOVE, downloadKey).sendToTarget();
    }



    /**
     * dispatch start
     */
    public final boolean handleStart(Message msg) {
        // Runs on the start thread. The pending set is read again here because the stop thread may
        // have cancelled requests since the message was posted; with none left nothing starts, and
        // if only the posted request was removed, another request from the group supplies the task
        // parameters.
        if (msg.what == MSG_DOWNLOAD && msg.obj instanceof DownloadRequest) {
            DownloadRequest request = (DownloadRequest) msg.obj;
            final String requestKey = request.getRequestKey();
            Collection<DownloadRequest> requests = getRequests(requestKey, false);
            if (requests.isEmpty()) {
                return true;
            }
            if(!requests.contains(request)) {
                request = requests.iterator().next();
            }
            if(request == null) return true;

            boolean hasTask;
            synchronized (taskIds) {
                hasTask = taskIds.containsKey(requestKey);
            }
            // A key that already has a task id is not started a second time.
            if (!hasTask) {
                // create task, get task id
                if(!TmpFileUtils.ensureTmpDir(taskManager.getContext())) {
                    DownloadLog.error("ensureTmpDir: tmpDir create failed..please check..");
                }

                // The tmp file name is derived from the request key, which lets MSG_REMOVE locate
                // and clear the same files later.
                String tmpFileName = TmpFileUtils.getTmpFileName(requestKey);
                String taskId = taskManager.getNativeLib().createDownloadTask(request.getUin(), request.getUrl(), request.getIp(), request.getOffset(), tmpFileName, request.getName(),
                        request.getChunkSize(), request.isAutoResume(), request.getRetryCount(), request.getPriority(), request.getHeaders());
                DownloadLog.info("createDownloadTask: url=" + request.getUrl() + ", size=" + request.getOffset() + ", tmpFileName=" + tmpFileName);
                // Pending requests are checked again after the native call, so a cancel that ran
                // during task creation keeps the task from being recorded or started; an empty
                // task id likewise leaves nothing registered.
                if (!getRequests(requestKey, false).isEmpty() && !TextUtils.isEmpty(taskId)) {
                    synchronized (taskIds) {
                        taskIds.put(requestKey, taskId);
                    }
                    synchronized (progressTrackers) {
                        progressTrackers.put(taskId, new ProgressTracker());
                    }
                    taskManager.getNativeLib().startTask(taskId);
                }
            }
        }
        return true;
    }

    /**
     * dispatch stop
     */
    public final boolean handleStop(Message msg) {
        // Runs on the stop thread. The native task is stopped only when the cancelled request was
        // the last one for its key, so other requests for the same key keep downloading; onRemoved
        // is sent only for requests actually removed.
        if (msg.what == MSG_STOP_ONE && msg.obj instanceof DownloadRequest) {
            DownloadRequest request = (DownloadRequest) msg.obj;
            Collection<DownloadRequest> requestsRemoved = new ArrayList<>();
            if (removeRequest(request.getRequestKey(), request, requestsRemoved)) {
                String taskId = null;
                synchronized (taskIds) {
                    taskId = taskIds.removeByKey(request.getRequestKey());
                }
                if (taskId != null) {
                    taskManager.getNativeLib().stopTask(taskId);
                    synchronized (progressTrackers) {
                        progressTrackers.remove(taskId);
                    }
                }
            }
            notifyCancelled(requestsRemoved);
        } else if (msg.what == MSG_STOP_ALL) {
            // All pending requests are drained first so that their listeners receive onRemoved.
            Collection<DownloadRequest> requestsRemoved = getAllRequests(true);
            ArrayList<String> taskIdList = null;
            // Task ids are copied and cleared under the lock and stopped after releasing it, so
            // native stop calls do not block the progress and finish callbacks, which also lock
            // taskIds.
            synchronized (taskIds) {
                taskIdList = new ArrayList<>(taskIds.values());
                taskIds.clear();
            }

            for (String taskId : taskIdList) {
                taskManager.getNativeLib().stopTask(taskId);
            }
            synchronized (progressTrackers) {
                progressTrackers.clear();
            }
            notifyCancelled(requestsRemoved);
        } else if (msg.what == MSG_REMOVE && msg.obj instanceof String) {
            String requestKey = (String) msg.obj;
            // Every request for the key is removed, including those of other callers, and all of
            // them receive onRemoved after the files are cleared.
            Collection<DownloadRequest> requests = getRequests(requestKey, true);
            String taskId = null;
            synchronized (taskIds) {
                taskId = taskIds.removeByKey(requestKey);
            }
            if (taskId != null) {
                taskManager.getNativeLib().stopTask(taskId);
                synchronized (progressTrackers) {
                    progressTrackers.remove(taskId);
                }
            }
            String tmpFileName = TmpFileUtils.getTmpFileName(requestKey);
            taskManager.getNativeLib().clearTaskFiles(tmpDir, tmpFileName);
            notifyCancelled(requests);
        }

        return true;
    }

    /**
     * get requests from download key
     *
     * @param requestKey key
     * @param remove     remove
     * @return requests
     */
    public final Collection<DownloadRequest> getRequests(String requestKey, boolean remove) {
        // Always returns a new set holding a copy of the stored requests, so callers can iterate
        // it outside the lock; an empty key gives an empty set, and with remove the key is
        // detached so later lookups find nothing.
        Collection<DownloadRequest> results = new HashSet<DownloadRequest>();
        if (TextUtils.isEmpty(requestKey)) {
            return results;
        }
        synchronized (pendingRequests) {
            Collection<DownloadRequest> requests = null;
            if (remove) {
                requests = pendingRequests.remove(requestKey);
            } else {
                requests = pendingRequests.get(requestKey);
            }
            if (requests != null) {
                results.addAll(requests);
            }
            return results;
        }
    }

    /**
     * get all requests
     *
     * @param remove remove
     * @return requests
     */
    public final Collection<DownloadRequest> getAllRequests(boolean remove) {
        Collection<DownloadRequest> results = new HashSet<DownloadRequest>();
        synchronized (pendingRequests) {
            // With remove, each entry is dropped through the iterator while it is copied, leaving
            // the map empty.
            for (Iterator<Map.Entry<String, HashSet<DownloadRequest>>> requestsIt = pendingRequests.entrySet()
                    .iterator(); requestsIt.hasNext(); ) {
                Map.Entry<String, HashSet<DownloadRequest>> entry = requestsIt.next();
                if (entry.getValue() != null) {
                    results.addAll(entry.getValue());
                }
                if (remove) requestsIt.remove();
            }
            return results;
        }
    }

    /**
     * handle stop，remove one or more request
     *
     * @param requests one or more request
     */
    public final void notifyCancelled(Collection<DownloadRequest> requests) {
        // Null collections and requests without a listener are skipped; the callbacks run on the
        // caller's thread, which is the stop thread for handleStop.
        if (requests == null) return;
        for (DownloadRequest request : requests) {
            if (request != null && request.getListener() != null) {
                request.getListener().onRemoved(request);
            }
        }
    }

    /**
     * handle download finish
     *
     * @param request request
     */
    public final void notifyFinished(DownloadRequest request, DownloadResponse response) {

        // Success is reported exactly when the response code is 0.
        if (request != null && request.getListener() != null) {
            request.getListener().onFinish(request, response.getCode() == 0, response);
        }
    }

    /**
     * handle download error
     *
     * @param requests one or more requests
     * @param errCode  error code
     * @param errMsg   error msg
     */
    public final void notifyError(Collection<DownloadRequest> requests, int errCode, String errMsg) {
        if (requests == null) return;
        for (DownloadRequest request : requests) {
            if (request != null && request.getListener() != null) {
                // result is true only for code 0, which handleFinished never passes here, since it
                // calls this only for a non-zero library code or a substituted one.
                boolean result = errCode == 0;
                DownloadResponse response = new DownloadResponse.ResponseBuilder().setRequest(request).setCode(errCode)
                        .build();
                request.getListener().onFinish(request, result, response);
            }
        }
    }

    /**
     * report progress
     *
     * @param requests       request
     * @param total          size
     * @param percent        percent
     * @param speed          download speed
     * @param pre_ip_cost    pre download time
     * @param first_pkg_cost first package cost
     */
    public final void notifyProgress(Collection<DownloadRequest> requests, long total, float percent,
                                long speed, long pre_ip_cost, long first_pkg_cost) {
        // Invoked from downloadProgress, so listeners run on the thread of the native callback.
        if (requests == null) return;
        for (DownloadRequest request : requests) {
            if (request != null && request.getListener() != null) {
                request.getListener().onProgress(request, total, percent, speed, pre_ip_cost, first_pkg_cost);
            }
        }
    }

    /**
     * handle download finish
     *
     * @param requests     requests
     * @param tmpFilePath download tmp filepath
     */
    public final void handleFinished(Collection<DownloadRequest> requests, String tmpFilePath, int errCode, String errMsg) {
        if (requests != null && !requests.isEmpty()) {
            DownloadLog.debug("download finish: url=" + requests.iterator().next().getUrl() + ", errCode=" + errCode);
        }
        // A non-zero code from the library is forwarded unchanged to each request's listener;
        // codes 30001 to 30003 also log whether external storage is mounted, its capacity and its
        // remaining space.
        if (errCode != 0) {
            if (errCode == 30001
                    || errCode == 30002
                    || errCode == 30003) {
                DownloadLog.error("Device space info:" + (CursorUtils.isSdcardMounted() ? "sdcard mounted" : "sdcard not mounted")
                        + "|cap=" + CursorUtils.getStorageCapacity() + "|rem=" + CursorUtils.getStorageRemaining());
            }
            notifyError(requests, errCode, errMsg);
            return;
        } else {
            // A success with an empty or missing tmp path is turned into code 1810006 for all the
            // requests.
            if (TextUtils.isEmpty(tmpFilePath)) {
                DownloadLog.error("ERROR: tmp file miss.. :(");
                notifyError(requests, 1810006, errMsg);
                return;
            } else {
                File tmpFileSrc = new File(tmpFilePath);
                long tmpFileLengthSrc = tmpFileSrc.length();
                if (!tmpFileSrc.exists()) {
                    DownloadLog.error("ERROR: tmp file miss.. :(" + tmpFilePath);
                    notifyError(requests, 1810006, errMsg);
                    return;
                }
                boolean transferSuccess = false;
                DownloadResponse.ResponseBuilder response = new DownloadResponse.ResponseBuilder();
                // copyMap records destinations already written during this call, so a path
                // requested by several requests is written once and then reused.
                HashSet<String> copyMap = new HashSet<String>(requests.size());
                // index starts at the request count and is decremented before use, so with three
                // requests it reads 2, 1, 0, and only the last request may rename the tmp file
                // instead of copying it.
                int index = requests.size();
                String path = null;

                for (DownloadRequest request : requests) {
                    --index;
                    if (request == null) continue;
                    // request for each path
                    DownloadLog.debug("copy for:" + request.toString());
                    // The builder is shared across requests, so code and path are reset here for
                    // each one; a request without paths is finished with the tmp file path itself.
                    response.setRequest(request).setCode(errCode).setPath(tmpFilePath);

                    if (request.getPaths() != null) {
                        path = null;
                        // Paths are tried in order, and the first one that succeeds ends the loop,
                        // so each request gets at most one delivered file.
                        for (String requestPath : request.getPaths()) {
                            path = null;
                            if (TextUtils.isEmpty(requestPath)) {
                                continue;
                            }
                            // already delivered to this path for another request
                            if(copyMap.contains(requestPath)) {
                                path = requestPath;
                                break;
                            }
                            String filePath = CursorUtils.resolveFilePath(requestPath);
                            if (TextUtils.isEmpty(filePath)) {
                                continue;
                            }

                            File tmpFileDest = new File(filePath);
                            long tmpFileDestLength = -1;
                            // if one request remain , rename the tmp file for not use-less cpy operation
                            if (index == 0 && tmpFileSrc.exists() && tmpFileSrc.renameTo(tmpFileDest)) {
                                path = requestPath;
                                DownloadLog.debug("rename to " + path + " finished, src length=" + tmpFileLengthSrc);
                            } else {
                                // Up to three copy attempts are made, and a copy is accepted only
                                // if its length equals the source length; a mismatched copy is
                                // deleted before the next attempt.
                                for (int i = 0; i < 3; i++) {
                                    if (CursorUtils.copyFile(taskManager.getContext(),tmpFilePath, requestPath)) {
                                        tmpFileDestLength = tmpFileDest.length();
                                        DownloadLog.debug("copy to " + requestPath + " finished, src length=" + tmpFileLengthSrc
                                                + ", dest length=" + tmpFileDestLength + ", attempt=" + i);
                                        if (tmpFileLengthSrc == tmpFileDestLength) {
                                            path = tmpFileDest.getAbsolutePath();
                                            break;
                                        } else {
                                            CursorUtils.deleteFile(tmpFileDest, true);
                                            continue;
                                        }
                                    }
                                }
                            }
                            // When every attempt failed, any partial destination is deleted and
                            // the next path is tried.
                            if (TextUtils.isEmpty(path)) {
                                CursorUtils.deleteFile(tmpFileDest, true);
                                continue;
                            }
                            copyMap.add(path);
                            transferSuccess = true;
                            break;
                        }
                        // No path worked, so this request finishes with code 1810031 while the
                        // remaining requests are still processed.
                        if (TextUtils.isEmpty(path)) {
                            StringBuilder pathList = new StringBuilder();
                            for (String pathSeg : request.getPaths()) {
                                pathList.append(pathSeg).append(';');
                            }
                            DownloadLog.debug("copy to " + pathList.toString() + " failed.");
                            response.setCode(1810031);
                        } else {
                            response.setPath(path);
                        }
                    }
                    notifyFinished(request, response.build());
                }
                // The tmp file is deleted only after at least one successful delivery; when every
                // delivery failed, it is kept.
                if (transferSuccess) {
                    CursorUtils.deleteFile(tmpFileSrc, true);
                }
                return;
            }
        }
    }

    /**
     * These methods call the native library directly on the caller's thread, bypassing the start
     * and stop queues.
     */
    public void speedUpVip() {
        this.taskManager.getNativeLib().vipSpeedUp();
    }

    public void speedUpTrial(int extraFlag) {
        this.taskManager.getNativeLib().trialSpeedUp(extraFlag);
    }

    public void setEnglishLanguage2(boolean english) {
    	this.taskManager.getNativeLib().setEnglishLanguage(english);
    }

    public void reportError2(long reportId, String message, boolean flag, int errorCode) {
    	this.taskManager.getNativeLib().reportError(reportId, message, flag, errorCode);
    }

    public void setChannelCount2(HashMap<Integer, Integer> channelCounts) {
    	this.taskManager.getNativeLib().setChannelCount(channelCounts);
    }

    public void setIpConfig2(String domain, String ipConfig) {
    	this.taskManager.getNativeLib().setIpConfig(domain, ipConfig);
    }

    public void setNetType2(int netType) {
    	this.taskManager.getNativeLib().setNetType(netType);
    }

    public void speedDown2() {
    	this.taskManager.getNativeLib().speedDown();
    }
}
