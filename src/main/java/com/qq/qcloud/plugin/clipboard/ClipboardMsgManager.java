/*
 * Keeps the five newest clipboard messages received from the server, caches them as JSON in a
 * per-user file and tells registered listeners when the list changes. startFetch runs a FetchJob
 * on the application work thread, which loads the cache when no version is known yet, then asks
 * the server for messages newer than localVersion, merges them with mergeMessages and saves the
 * cache. localVersion is shared state: 0 means nothing has been loaded or synced, and in that case
 * a merge replaces the list instead of adding to it. The messages list is guarded by its own
 * monitor, while listeners use a copy-on-write set so they can be changed during notification.
 * sendMessage uploads one message on its own and does not change the local list.
 */
package com.qq.qcloud.plugin.clipboard;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.DeviceInfo;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.StorageUtils;

import app.channel.CmdChannel;

import cmd.CmdContext;
import cmd.ProtoCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArraySet;

import task.TaskFuture;
import task.TaskRunner;

public class ClipboardMsgManager {

    private static final String TAG = "ClipboardMsgManager";
    public static final int MAX_MESSAGE_COUNT = 5;

    public static ClipboardMsgManager instance;

    public VelneliaApplication application;

    public FetchJob fetchJob;
    public long localVersion = 0L;

    // 按时间倒序排列
    public Comparator<ClipboardMsg> messageComparator = new Comparator<ClipboardMsg>() {
        @Override
        public int compare(ClipboardMsg lhs, ClipboardMsg rhs) {
            if (rhs.time > lhs.time)
                return 1;
            else return rhs.time == lhs.time ? 0 : -1;
        }
    };
    // 数据列表
    public final List<ClipboardMsg> messages = new ArrayList<ClipboardMsg>(MAX_MESSAGE_COUNT);
    /**
     * Copy-on-write set, so a listener may add or remove listeners from inside onDataChanged
     * without disturbing the loop in notifyDataChanged.
     */
    public CopyOnWriteArraySet<ChangeListener> listeners = new CopyOnWriteArraySet<ChangeListener>();

    public ClipboardMsgManager() {
        application = VelneliaApplication.getInstance();
    }

    /**
     * Lazily builds the single shared instance; the static synchronized method stops two threads
     * from creating two managers.
     */
    public synchronized static ClipboardMsgManager getInstance() {
        if (instance == null) {
            instance = new ClipboardMsgManager();
        }
        return instance;
    }

    public interface ChangeListener {
        void onDataChanged();
    }

    /**
     * Gson shape of the cache file, whose field names become the JSON keys, so renaming them makes
     * older cache files load without their data.
     */
    public class CacheData {
        private long localVersion;
        private List<ClipboardMsg> messageList;

        public CacheData(long localVersion, List<ClipboardMsg> messageList) {
            this.localVersion = localVersion;
            this.messageList = messageList;
        }
    }

    public void addListener(ChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Builds the combined list outside the lock, sorts it newest first and keeps at most
     * MAX_MESSAGE_COUNT. For example 4 held plus 3 incoming gives 7, and only the newest 5 remain.
     * When localVersion is 0 the held messages are ignored and the incoming ones replace them.
     * Duplicates are not removed.
     */
    public final void mergeMessages(List<ClipboardMsg> toAddMessages) {
        LogUtils.logDebug(TAG, "add clipboard messages:" + toAddMessages);
        List<ClipboardMsg> tmpMsgList = new ArrayList<ClipboardMsg>();
        tmpMsgList.addAll(toAddMessages);
        if (localVersion != 0) {
            synchronized (messages) {
                tmpMsgList.addAll(messages);
            }
        }
        Collections.sort(tmpMsgList, messageComparator);
        synchronized (messages) {
            final int listCount = Math.min(MAX_MESSAGE_COUNT, tmpMsgList.size());
            // Clearing and refilling inside one locked block means readers holding the lock never
            // see a half-filled list.
            messages.clear();
            messages.addAll(tmpMsgList.subList(0, listCount));
        }
        notifyDataChanged();
    }

    public final void cancelFetchJob() {
        if (fetchJob != null) {
            fetchJob.cancel();
            fetchJob = null;
        }
    }

    /**
     * Resets to the not-yet-synced state, so the next fetch reads the cache file again; it also
     * drops every listener and stops any running fetch.
     */
    public void clear() {
        localVersion = 0L;
        synchronized (messages) {
            messages.clear();
        }
        listeners.clear();
        cancelFetchJob();
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate it while a fetch replaces the
     * shared list.
     */
    public List<ClipboardMsg> getMessages() {
        List<ClipboardMsg> result = new ArrayList<ClipboardMsg>();
        synchronized (messages) {
            for (ClipboardMsg message : messages) {
                result.add(message);
            }
            return result;
        }
    }

    public void removeListener(ChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Removes only the first message with a matching id. Listeners are told and a save is queued
     * only when a message was removed, so an unknown id causes no write.
     */
    public void removeMessage(long id){
        boolean isFound=false;
        synchronized (messages) {
            Iterator<ClipboardMsg> it = messages.iterator();
            while (it.hasNext()) {
                if(it.next().id==id){
                    it.remove();
                    isFound=true;
                    break;
                }
            }
        }
    if(isFound){
        LogUtils.logInfo(TAG,"successful remove message:"+id);
        notifyDataChanged();
        // The file write runs on the work thread, keeping disk I/O off the caller's thread.
        scheduleSave();
    }
    }

    /**
     * Cancels any earlier fetch first, so only the newest job is held in fetchJob.
     */
    public void startFetch() {
        cancelFetchJob();
        fetchJob = new FetchJob();
        fetchJob.start();
    }

    public final String getCacheFilePath() {
        String cacheDir = StorageUtils.getUserDir(Long.toString(application.getUin()));
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is appended directly to the directory string with no separator added.
        return cacheDir + ".receive_msg";
    }

    public final boolean readCacheFile() {
        String cacheFilePath = getCacheFilePath();
        // Returns false when there is no file, so the caller keeps localVersion at 0.
        if (cacheFilePath == null || !new File(cacheFilePath).exists()) {
            // 缓存文件不存在
            LogUtils.logWarn(TAG, "clipboard message list cache file is not exists.");
            return false;
        }
        BufferedReader br = null;
        try {
            Gson gson = new GsonBuilder().serializeNulls().create();
            br = new BufferedReader(new FileReader(cacheFilePath));
            // An empty file parses to null, which is logged and still counted as a successful
            // read.
            CacheData cacheData = gson.fromJson(br, (new TypeToken<CacheData>() {
            }).getType());
            if (cacheData != null) {
                LogUtils.logInfo(TAG, String.format("successful load cache from file:%s", cacheFilePath));
                if (cacheData.messageList != null) {
                    // Messages are merged before localVersion is assigned, so while the version is
                    // still 0 the cached list replaces the in-memory one rather than joining it.
                    mergeMessages(cacheData.messageList);
                }
                localVersion = cacheData.localVersion;
            } else {
                LogUtils.logInfo(TAG, String.format("load empty cache from file:%s", cacheFilePath));
            }
            return true;
        } catch (JsonIOException e) {
            LogUtils.logError(TAG, " fail to convert json to object from path:" + cacheFilePath);
        } catch (JsonSyntaxException e) {
            LogUtils.logError(TAG, " fail to convert json to object from path:" + cacheFilePath);
            // A file that is not valid JSON is deleted, so later reads stop failing on it and the
            // next successful fetch writes a fresh one.
            new File(cacheFilePath).delete();
        } catch (FileNotFoundException e) {
            LogUtils.logWarnError(TAG, e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    LogUtils.logWarnError(TAG, e);
                    // A return inside finally overrides the earlier return true, so a failed close
                    // reports the read as failed.
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Calls listeners on the calling thread, which is the work thread during a fetch, so listeners
     * that touch UI must switch threads themselves.
     */
    public final void notifyDataChanged() {
        for (ChangeListener listener : listeners) {
            LogUtils.logDebug(TAG, "notifyDataChanged:" + listener);
            listener.onDataChanged();
        }
    }

    public final void writeCacheFile() {
        BufferedWriter br = null;
        String cacheFilePath = getCacheFilePath();
        try {
            // FileWriter truncates any existing cache before writing.
            FileWriter fw = new FileWriter(cacheFilePath);
            br = new BufferedWriter(fw);
            JsonWriter jw = new JsonWriter(br);
            Gson gson = new GsonBuilder().serializeNulls().create();
            // Serializes while holding the list lock, so a merge or removal cannot change the list
            // halfway through the JSON.
            synchronized (messages) {
                gson.toJson(new CacheData(localVersion, messages), (new TypeToken<CacheData>() {
                }).getType(), jw);
            }
        } catch (JsonIOException e) {
            LogUtils.logErrorThrowable(TAG, " fail to convert obj to json string from path:" + cacheFilePath, e);
        } catch (IOException e) {
            LogUtils.logErrorThrowable(TAG, "write cache file failed: " + cacheFilePath, e);
        } finally {
            if (br != null) {
                try {
                    // Closing the buffered writer flushes what JsonWriter wrote; without it the
                    // file could stay empty.
                    br.close();
                } catch (IOException e) {
                    LogUtils.logErrorThrowable(TAG, "write cache file failed: " + cacheFilePath, e);
                }
            }
        }
    }

    public final void scheduleSave() {
        application.getWorkThread().submit(new TaskRunner.Task<Boolean>() {
            @Override
            public Boolean run(TaskRunner.TaskContext taskContext) {
                writeCacheFile();
                return true;
            }
        });
    }

    /**
     * One fetch pass that is submitted as a task to the work thread; request holds its future so
     * cancel can stop it.
     */
    public class FetchJob implements TaskRunner.Task<Object> {

        public TaskFuture<Object> request;

        public FetchJob() {
        }

        /**
         * Always returns true, even when the job was never started.
         */
        public boolean cancel() {
            if (request != null) {
                request.cancel();
            }
            return true;
        }

        public void start() {
            request = VelneliaApplication.getInstance().getWorkThread().submit(this);
        }

        @Override
        public Object run(TaskRunner.TaskContext aJobContext) {
            // 1. 从本地加载缓存
            if (aJobContext.isCancelled()) {
                LogUtils.logInfo(TAG, "FetchMessageJob is canceled before loadCacheFromFile.");
                return Boolean.FALSE;
            }
            // The cache is read only while the version is 0, so later fetches build on the
            // in-memory list.
            if (localVersion == 0) {
                readCacheFile();
            }

            if (aJobContext.isCancelled()) {
                LogUtils.logInfo(TAG, "FetchMessageJob is canceled before fetch from server.");
                return Boolean.FALSE;
            }

            if (!NetworkUtils2.isNetworkAvailable(application)) {
                LogUtils.logInfo(TAG, "FetchMessageJob is terminated while hasn't internet.");
                return Boolean.FALSE;
            }

            // 网络请求
            LogUtils.logDebug(TAG, "fetchMessage with localVersion:" + localVersion);
            QQDiskReqArg.ClipBoardDownloadReq_Arg arg = new QQDiskReqArg.ClipBoardDownloadReq_Arg();
            arg.setDevice_id(DeviceInfo.getDeviceId(application));
            // Sends the current version so the server can return only messages after it; 0 asks
            // with no known version.
            arg.setLocal_version(localVersion);
            try {
                Object msgBody = CmdChannel.getInstance().sendArgSync(arg);
                if (aJobContext.isCancelled()) {
                    LogUtils.logInfo(TAG, "FetchMessageJob is canceled after fetch from server.");
                    return Boolean.FALSE;
                }
                if (msgBody instanceof VelneliaClient.ClipBoardDownloadRsp) {
                    VelneliaClient.ClipBoardDownloadRsp rsp = (VelneliaClient.ClipBoardDownloadRsp) msgBody;
                    LogUtils.logInfo(TAG, "download clipboard succeed. server version:" + rsp.server_version.get());
                    List<VelneliaClient.ClipBoardMsgInfo> msgInfoList = rsp.msg_infos.getList();
                    if (msgInfoList != null && msgInfoList.size() > 0) {
                        List<ClipboardMsg> newMsgList = new ArrayList<ClipboardMsg>();
                        // Ids start at a random value seeded by the clock and count up, so one
                        // response gets consecutive ids, such as N, N+1 and N+2 for three
                        // messages.
                        long newId = new Random(System.currentTimeMillis()).nextLong();
                        for (VelneliaClient.ClipBoardMsgInfo msgInfo : msgInfoList) {
                            ClipboardMsg msg = new ClipboardMsg(newId++);
                            msg.content = "";
                            List<VelneliaClient.ClipBoardItem> clipBoardItems = msgInfo.items.getList();
                            // Joins the text of every item that has content into one string; items
                            // without content add nothing.
                            for (VelneliaClient.ClipBoardItem item : clipBoardItems) {
                                if (item.content.has()) {
                                    msg.content += item.content.get();
                                }
                            }
                            msg.from = msgInfo.msg_info.get();
                            msg.time = msgInfo.ctime.get();
                            newMsgList.add(msg);
                        }

                        mergeMessages(newMsgList);
                        // The version advances only after the merge, and only when the server
                        // returned messages; an empty response leaves it unchanged.
                        localVersion = rsp.server_version.get();
                        // Written synchronously because run already executes on the work thread.
                        writeCacheFile();
                    } else {
                        LogUtils.logInfo(TAG, "clipboard msg info list is empty on server");
                        return Boolean.FALSE;
                    }
                } else {
                    LogUtils.logWarn(TAG, "msgBody is null while download clipboard message.");
                    return Boolean.FALSE;
                }
            } catch (ProtoException e) {
                // Caught failures are logged only; run then falls through and returns TRUE.
                LogUtils.logInfoThrowable(TAG, "download clipboard failed. errorCode = " + e.getErrorCode(), e);
            } catch (Exception e) {
                LogUtils.logInfoThrowable(TAG, "download clipboard failed.", e);
            }
            return Boolean.TRUE;
        }
    }

    public void sendMessage(Context context, String msgInfoContent, final SendCallback callback) {
        QQDiskReqArg.ClipBoardUploadReq_Arg arg = new QQDiskReqArg.ClipBoardUploadReq_Arg();
        arg.setDevice_id(DeviceInfo.getDeviceId(context));
        // The message is labelled with a localized "from" string built with this device's name,
        // and stamped with the current time.
        arg.setMsg_info(context.getString(R.string.clipboard_msg_from, DeviceInfo.getDeviceName()));
        arg.setCTime(System.currentTimeMillis());
        arg.addItem(1, msgInfoContent);
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.ClipBoardUploadRsp>() {
            @Override
            public void onError(int errorcode, String msg, VelneliaClient.ClipBoardUploadRsp rsp) {
                LogUtils.logInfo(TAG, "send clipboard message  failed. errorCode = " + errorcode);
                // The callback receives the server error code and message; on success it gets
                // true, code 0 and a null message.
                callback.onResult(false, errorcode, msg);
            }

            @Override
            public void onSuccess(VelneliaClient.ClipBoardUploadRsp rsp, CmdContext.CallbackInfo callbackInfo) {
                LogUtils.logInfo(TAG, "send clipboard message succeed.");
                callback.onResult(true, 0, null);
            }
        });
    }

    public interface SendCallback {
        void onResult(boolean success, int errorCode, String errorMessage);
    }
}
