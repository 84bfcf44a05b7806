/*
 * Holds one download's runtime record: the task it fetches, where the file goes, a mutable
 * JobState shared by reference with whoever calls getState, and the DownloadRequest built once the
 * server hands back an address. The usual order is create, then setDbId once the row is stored,
 * then applyUrlInfo to build the request, then cancelTransfer or reset before requeueing. Listener
 * bookkeeping and the request/removed pair are guarded by the job's monitor. The removed flag is
 * volatile, so isCanceled reads it without the lock.
 */
package download;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.download.DownloadListener2;
import app.download.DownloadRequest;
import com.qq.qcloud.utils.FileUtils2;

/**
 * 一个下载任务的运行实体：任务描述、保存位置、状态以及正在进行的下载请求。
 * 状态值：0 初始，1 排队，2 下载中，3 暂停，4 完成，5 失败。
 */
public class DownloadJob implements Comparable<DownloadJob> {
    private final String uid;
    private final DownloadTask task;
    private final String destDir;
    private final JobState state;
    /**
     * Row id from the download table; 0 until setDbId. It is part of the request key and decides
     * ordering.
     */
    private long dbId;
    /**
     * Final local path once known; setDestPath mirrors it into state.localPath so snapshots carry
     * it.
     */
    private String destPath;
    private String url;
    private String serverToken;
    private boolean autoResume;
    private boolean wifiOnly;
    /**
     * Set by cancelTransfer and cleared by applyUrlInfo and reset. It is volatile because
     * setRemoved and isCanceled skip the lock.
     */
    private volatile boolean removed;
    private DownloadRequest request;
    /**
     * getListenerSet hands out this set itself, not a copy, and setListeners adopts the caller's
     * set as is.
     */
    private Set<DownloadManager2.DownloadJobListener> listeners = new HashSet<>();

    private DownloadJob(String uid, DownloadTask task, String destDir, JobState state) {
        this.uid = uid;
        this.task = task;
        // A folder named without a root (the account's own, as the screens name it) sits in the app's download folder.
        this.destDir = destDir == null || new File(destDir).isAbsolute() ? destDir
                : new File(FileUtils2.getDownloadDir(), destDir).getPath();
        // A missing state starts as a fresh JobState, status 0.
        this.state = state == null ? new JobState() : state;
        if (task != null) {
            this.url = task.url;
        }
    }

    public static DownloadJob create(String uid, DownloadTask task, String destDir, JobState state) {
        return new DownloadJob(uid, task, destDir, state);
    }

    public String getUid() {
        return uid;
    }

    public DownloadTask getTask() {
        return task;
    }

    /**
     * 任务要下载的文件的描述
     */
    public DownloadTask getFileInfo() {
        return task;
    }

    /**
     * 文件所有者的 uin
     */
    public String getOwnerId() {
        return task.ownerUin;
    }

    public String getDestDir() {
        return destDir;
    }

    public String getLocalDir() {
        return destDir;
    }

    public long getJobId() {
        return dbId;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public String getDestPath() {
        return destPath;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
        state.localPath = destPath;
    }

    /**
     * 任务自身在本地的文件路径：已定下保存路径时为它，否则为保存目录下的文件名
     */
    public String getFilePath() {
        // An empty destPath counts as unset; e.g. destDir /a and fileName b.txt give /a/b.txt.
        if (destPath != null && destPath.length() > 0) {
            return destPath;
        }
        return new File(destDir, task.fileName).getPath();
    }

    /**
     * 本地已有的同路径文件信息
     */
    public LocalFileInfo getLocalFileInfo() {
        File file = new File(getFilePath());
        LocalFileInfo info = new LocalFileInfo();
        info.path = file.getPath();
        // A missing path or a directory reports size 0.
        info.size = file.isFile() ? file.length() : 0L;
        return info;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public String getServerToken() {
        return serverToken;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public JobState getState() {
        return state;
    }

    public JobState getStateSnapshot() {
        // A shallow copy: the strings and the job back-reference are shared but the numbers are
        // not, so later progress updates don't show in it.
        return state.clone();
    }

    /**
     * Null is ignored, and adding the same listener twice keeps one entry.
     */
    public void addListener(DownloadManager2.DownloadJobListener listener) {
        if (listener != null) {
            synchronized (this) {
                listeners.add(listener);
            }
        }
    }

    public synchronized void removeListener(DownloadManager2.DownloadJobListener listener) {
        listeners.remove(listener);
    }

    /**
     * Leaves only this listener, or none when it is null.
     */
    public synchronized void replaceListener(DownloadManager2.DownloadJobListener listener) {
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public synchronized Set<DownloadManager2.DownloadJobListener> getListenerSet() {
        return listeners;
    }

    public synchronized void setListeners(Set<DownloadManager2.DownloadJobListener> listenerSet) {
        listeners = listenerSet == null ? new HashSet<DownloadManager2.DownloadJobListener>() : listenerSet;
    }

    /**
     * 按服务器返回的下载地址建立下载请求；请求的业务数据带上任务的库内 id（db_id）。
     */
    public void applyUrlInfo(DownloadTask.DownloadUrlInfo info, DownloadListener2 listener) {
        // The task keeps the address info for later. The request reads the file path now, so
        // destPath must be set first, or the destDir/fileName default is used.
        task.urlInfo = info;
        HashMap<String, String> params = new HashMap<>();
        // Read when the request is built, so setDbId must come first; e.g. fileId abc with dbId 7
        // gives request key abc_7.
        params.put("db_id", Long.toString(dbId));
        DownloadRequest.RequestBuilder builder = new DownloadRequest.RequestBuilder()
                .setUrl(info.url)
                .setHost(info.host)
                .setIp(info.ip)
                .setPaths(new String[]{getFilePath()})
                .setListener(listener)
                .setAutoResume(autoResume)
                .setRequestKey(task.fileId + "_" + dbId)
                .setBusinessData(params);
        // Zero or negative concurrency or block size leaves the request builder's defaults.
        if (info.concurrent > 0) {
            builder.setThreads(info.concurrent);
        }
        if (info.blockSize > 0) {
            builder.chunkSize = info.blockSize;
        }
        if (info.cookie != null) {
            builder.putHeader("Cookie", info.cookie);
        }
        builder.name = task.fileName;
        // The new request and the cleared cancel flag are published together under the lock, so a
        // reader never sees the new request still marked removed.
        synchronized (this) {
            request = builder.build();
            removed = false;
        }
    }

    public synchronized DownloadRequest getRequest() {
        return request;
    }

    /**
     * 停止当前的传输：之后到达的回调都被忽略，直到任务重新排队
     */
    public synchronized void cancelTransfer() {
        // Only the flag is set here; the request object is kept until reset or the next
        // applyUrlInfo.
        removed = true;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public boolean isCanceled() {
        return removed;
    }

    /**
     * 重新开始前清掉上一次传输的请求与进度
     */
    public synchronized void reset() {
        // Sizes and timing go back to zero, but status, totalSize and the error fields stay for
        // the caller to set.
        request = null;
        removed = false;
        state.doneSize = 0;
        state.speed = 0;
        state.avgSpeed = 0;
        state.leftTime = 0;
    }

    /**
     * 先加入的任务先下载
     */
    @Override
    public int compareTo(DownloadJob other) {
        // Jobs not yet stored all have dbId 0 and compare equal.
        return Long.compare(dbId, other.dbId);
    }

    public static class LocalFileInfo {
        public String path;
        public long size;
    }

    public static class JobState implements Cloneable {
        public int status;
        public int errorCode;
        public String errorMsg;
        public String fileId;
        public String fileName;
        public int category;
        public int cmdType;
        public long totalSize;
        public long doneSize;
        public long speed;
        public long avgSpeed;
        public long accelerateSpeed;
        public long leftTime;
        public String localPath;
        public String finalPath;
        public String serverToken;
        /**
         * 完成或删除后任务已不在管理器中，通过它把最后的状态交给监听者
         */
        public DownloadJob job;

        /**
         * 排队中，可以开始下载
         */
        public boolean canDownload() {
            return status == 1;
        }

        /**
         * 排队或下载中，可以暂停
         */
        public boolean canResume() {
            return status == 1 || status == 2;
        }

        /**
         * 暂停或失败，可以重新开始
         */
        public boolean isStartable() {
            return status == 3 || status == 5;
        }

        /**
         * 初始、暂停或失败，可以重新排队
         */
        public boolean canRequeue() {
            return status == 0 || status == 3 || status == 5;
        }

        public boolean isRunning() {
            return status == 2;
        }

        public boolean isPending() {
            return status == 1;
        }

        public boolean hasFailed() {
            return status == 5;
        }

        public boolean isCompleted() {
            return status == 4;
        }

        @Override
        public JobState clone() {
            try {
                return (JobState) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
