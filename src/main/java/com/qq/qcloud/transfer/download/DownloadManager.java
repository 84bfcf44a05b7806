/*
 * Adapts the shared DownloadManager2 to per-file callbacks. Observers and listeners are kept in
 * maps keyed by the file's cloud key, and this singleton adds itself to DownloadManager2 lazily,
 * on the first successful registration. Each status change is routed by the state's fileId:
 * listeners hear only the end (completed or failed), and observers hear progress, completion and
 * failure. startDownload looks the file up in the local meta, builds a task and queues it under
 * the current user's key; cancelDownload cancels by cloud key.
 */
package com.qq.qcloud.transfer.download;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.lite.TransferCmdFactory;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.utils.FileUtils2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.cache.OfflineFileHelper;
import digest.DigestFormatter;
import download.DownloadJob;
import download.DownloadManager2;
import download.DownloadTask;

/**
 * The older screens' downloads of single cloud files, known by their cloud key: the download
 * itself is the current app's {@link DownloadManager2}, whose job states are handed to the
 * observers of that file, and its end to the listeners of that file. A finished file is kept as
 * an offline copy, as the detail page does.
 */
public final class DownloadManager implements DownloadManager2.DownloadJobListener {

    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * Per-file lists are copy-on-write so the callback loops can iterate while other threads add
     * or remove entries.
     */
    private final Map<String, CopyOnWriteArrayList<DownloadObserver>> observers =
            new ConcurrentHashMap<String, CopyOnWriteArrayList<DownloadObserver>>();

    private final Map<String, CopyOnWriteArrayList<DownloadListener>> listeners =
            new ConcurrentHashMap<String, CopyOnWriteArrayList<DownloadListener>>();

    /**
     * Read and set only inside listen, which the synchronized register methods call, so the
     * manager adds itself to DownloadManager2 once.
     */
    private boolean listening;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Returns false when the observer was already registered for the file. */
    public synchronized boolean registerObserver(String fileId, DownloadObserver observer) {
        if (TextUtils.isEmpty(fileId) || observer == null) {
            return false;
        }
        listen();
        CopyOnWriteArrayList<DownloadObserver> list = observers.get(fileId);
        if (list == null) {
            list = new CopyOnWriteArrayList<DownloadObserver>();
            observers.put(fileId, list);
        }
        // Registering the same observer twice for one file gives true and then false, and the list
        // keeps one copy.
        return list.addIfAbsent(observer);
    }

    public synchronized void unregisterObserver(String fileId, DownloadObserver observer) {
        List<DownloadObserver> list = observers.get(fileId);
        if (list != null) {
            list.remove(observer);
            if (list.isEmpty()) {
                // An emptied list is dropped so the map holds only files that still have
                // observers.
                observers.remove(fileId);
            }
        }
    }

    /** False when the file is not in the local meta, so it cannot be downloaded. */
    public synchronized boolean registerListener(String fileId, DownloadListener listener) {
        if (fileId == null || MetaItemQuery.getItemByKey(fileId) == null) {
            return false;
        }
        listen();
        CopyOnWriteArrayList<DownloadListener> list = listeners.get(fileId);
        if (list == null) {
            list = new CopyOnWriteArrayList<DownloadListener>();
            listeners.put(fileId, list);
        }
        // Unlike observers, the same listener can be added more than once and is then told of the
        // end once per entry.
        list.add(listener);
        return true;
    }

    public void removeListener(String fileId, DownloadListener listener) {
        List<DownloadListener> list = fileId == null ? null : listeners.get(fileId);
        if (list != null) {
            list.remove(listener);
        }
    }

    private void listen() {
        if (!listening) {
            DownloadManager2.getInstance().addListener(this);
            listening = true;
        }
    }

    /** Queues the download of the stored file with this cloud key; false when it cannot be. */
    public boolean startDownload(String fileId) {
        ListItems.CommonItem item = MetaItemQuery.getItemByKey(fileId);
        DownloadTask task = item == null ? null : TransferCmdFactory.createDownloadCmd(item);
        if (task == null) {
            return false;
        }
        // The current user's uin, turned into a file-name-safe string, is the key the download is
        // queued under.
        String uinKey = FileUtils2.toFileName(Long.toString(VelneliaApplication.getInstance().getUin()));
        DownloadManager2 manager = DownloadManager2.getInstance();
        return manager.download(manager.nextIdString(), task, uinKey, true, false, null);
    }

    public boolean cancelDownload(String fileId) {
        if (TextUtils.isEmpty(fileId)) {
            return false;
        }
        DownloadManager2.getInstance().cancelByCloudKey(fileId);
        // Returns true for any non-empty key, whether or not a download with that key existed.
        return true;
    }

    @Override
    public void onDownloadJobAdded(String flowId, long key, DownloadJob.JobState state) {
    }

    @Override
    public void onDownloadStatusChanged(String uid, long key, DownloadJob.JobState state, boolean changed) {
        // Listeners are told only once the job has completed or failed, with success meaning it
        // completed; a null state reaches neither map.
        List<DownloadListener> ends = state == null || !(state.isCompleted() || state.hasFailed())
                ? null : listeners.get(state.fileId);
        if (ends != null) {
            for (DownloadListener listener : ends) {
                listener.onDownloadFinished(state.fileId, state.isCompleted());
            }
        }
        List<DownloadObserver> list = state == null ? null : observers.get(state.fileId);
        if (list == null) {
            return;
        }
        // 2 running, 4 done, 5 failed
        if (state.status == 2) {
            for (DownloadObserver observer : list) {
                observer.onDownloadProgress(state.fileId, state.doneSize, state.totalSize);
            }
        } else if (state.status == 4) {
            // The offline record is written before observers hear of success, with the sha taken
            // from the job's file info and formatted as a digest string.
            OfflineFileHelper.insertOfflineRecord(state.fileId, 0, state.fileName,
                    DigestFormatter.format(state.job.getFileInfo().sha), state.localPath);
            for (DownloadObserver observer : list) {
                observer.onDownloadFinished(state.fileId, true, 0);
            }
        } else if (state.status == 5) {
            for (DownloadObserver observer : list) {
                observer.onDownloadFinished(state.fileId, false, state.errorCode);
            }
        }
    }
}
