/*
 * Coordinates automatic file backup per backup type (appid). For each registered type it builds a
 * FileWatchManager over a fixed set of directories with a category filter, and every move-in,
 * create or modify callback funnels into runBackup, which sends a start intent through
 * BackupServiceHelper. Status comes back as FileStatusEvent on the event bus; onStateChange stores
 * it in processInfos and fans it out to listeners. Settings changes are persisted through
 * FileBackupConfigHelper, then the watcher is rebuilt or refiltered and a start or restart intent
 * is sent. The constructor subscribes to EventBus, and only release unsubscribes.
 */
package backup;

import android.content.Context;
import android.os.Environment;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.plugin.backup.file.model.FileBackupProcessInfo;
import com.qq.qcloud.plugin.backup.file.model.RequestParams;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.action.FileSystemServiceHelper;
import app.backup.file.BackupFileFilter;
import app.backup.file.FileBackupStore;
import app.res.ExternalPaths;
import backup.condition.FileChangeListener;
import backup.condition.FileWatchManager;
import backup.progress.FileBackupProgress;
import filebackup.FileBackupConfigHelper;

import eventbus.EventBus;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class FileBackupFacade implements FileChangeListener {
    /**
     * getDefaultPaths has directories only for these two values; any other type yields null paths.
     */
    public static final int[] supportedTypes;
    /**
     * Four category keys; createFileFilter compares the number of selected categories against this
     * length.
     */
    public static final long[] categoryKeys;
    /**
     * Localised labels are resolved once at class load from the application's resources, so a
     * later locale change is not reflected.
     */
    public static Map<Long, String> categoryNames;
    /**
     * One watcher per backup type. releaseTask and rebuildTask change it while holding the
     * FileBackupFacade class lock.
     */
    public SparseArray<FileWatchManager> tasks;
    /**
     * Last known status per backup type, seeded from saved progress in the constructor and
     * replaced by each status event.
     */
    public SparseArray<ProcessInfoWrapper> processInfos;
    /**
     * Notified in insertion order by notifyListeners; null entries are skipped.
     */
    public ArrayList<FileBackupFacade.ProcessInfoListener> listeners;
    public Context context;

    static {
        supportedTypes = new int[]{1001, 1002};
        categoryKeys = new long[]{Category.CategoryKey.PHOTO.getKey(), Category.CategoryKey.VIDEO.getKey(), Category.CategoryKey.DOC.getKey(), Category.CategoryKey.OTHER.getKey()};
        categoryNames = new HashMap();
        categoryNames.put(Category.CategoryKey.PHOTO.getKey(), VelneliaApplication.getInstance().getString(R.string.lib_image));
        categoryNames.put(Category.CategoryKey.VIDEO.getKey(), VelneliaApplication.getInstance().getString(R.string.lib_video));
        categoryNames.put(Category.CategoryKey.DOC.getKey(), VelneliaApplication.getInstance().getString(R.string.lib_document));
        categoryNames.put(Category.CategoryKey.OTHER.getKey(), VelneliaApplication.getInstance().getString(R.string.lib_other));
    }

    public FileBackupFacade(Context context) {
        this.context = context;
        this.tasks = new SparseArray();
        this.processInfos = new SparseArray();
        // Each persisted appid gets a watcher, an immediate backup start and its cached progress,
        // in that order.
        List<Integer> appidList = FileBackupConfigHelper.getAppidList();
        FileBackupProgress fileBackupProgress = new FileBackupProgress(VelneliaApplication.getInstance().getUin());
        if (CollectionUtils.isNotEmpty(appidList)) {
            Iterator<Integer> iterator = appidList.iterator();

            while(iterator.hasNext()) {
                int backupType = iterator.next();
                FileWatchManager fileWatchManager = new FileWatchManager(backupType, getDefaultPaths(backupType), this.createFileFilter(backupType), this);
                this.tasks.put(backupType, fileWatchManager);
                // startTask passes false and runBackup negates it, so this initial run sends
                // skipExisting=true, while file events and retryBackup send false.
                this.startTask(backupType);
                this.cacheProcessInfo(fileBackupProgress, backupType);
            }
        }

        // The list is created after the loop; the loop's calls only send intents and never notify,
        // so they don't touch it.
        this.listeners = new ArrayList();
        // Status events are delivered on the main thread to onStateChange.
        EventBus.getInstance().register(this);
    }

    public static List<Long> getBackupTypes(int backupType) {
        return FileBackupConfigHelper.getWechatBackupTypes(backupType);
    }

    public void pauseTask(int backupType) {
        BackupServiceHelper.pauseBackup(this.context, backupType, 0);
    }

    public void resumeTask(int backupType) {
        BackupServiceHelper.resumeBackup(this.context, backupType, 0);
    }

    /**
     * The flag is inverted before it is stored: passing true yields setSkipExisting(false). A null
     * path means a wifi-only run over the type's default directories.
     */
    public final void runBackup(boolean skipExisting, int backupType, String path) {
        if (!FileBackupConfigHelper.isFilterFinished()) {
            // If the filter step hasn't finished, a file-info request is fired with no receiver,
            // so the backup start below does not wait for it.
            FileSystemServiceHelper.getBackupFileInfo((android.os.ResultReceiver) null);
        }

        RequestParams requestParams = this.buildRequestParams(backupType, path);
        requestParams.setSkipExisting(!skipExisting);
        BackupServiceHelper.startBackup(this.context, backupType, requestParams);
    }

    /**
     * The moved-in file name is ignored; the whole default directory set is backed up again, and
     * the three file callbacks behave identically.
     */
    @Override
    public void onFileMovedIn(String newFile, int backupType) {
        this.runBackup(true, backupType, (String)null);
    }

    @Override
    public void onFileCreated(String newFile, int backupType) {
        this.runBackup(true, backupType, (String)null);
    }

    @Override
    public void onFileModified(String newFile, int backupType) {
        this.runBackup(true, backupType, (String)null);
    }

    /**
     * An entry is stored only when saved progress exists, so a type with none has no entry and
     * getProcessInfo returns null for it.
     */
    public final void cacheProcessInfo(FileBackupProgress fileBackupProgress, int backupType) {
        FileBackupProcessInfo fileBackupProcessInfo = fileBackupProgress.getInfo(backupType);
        if (fileBackupProcessInfo != null) {
            FileBackupFacade.ProcessInfoWrapper processInfoWrapper = new FileBackupFacade.ProcessInfoWrapper(fileBackupProcessInfo);
            this.processInfos.put(backupType, processInfoWrapper);
        }

    }

    public void startTask(int backupType) {
        this.runBackup(false, backupType, (String)null);
    }

    public final RequestParams createRequestParams(int backupType) {
        return this.buildRequestParams(backupType, (String)null);
    }

    /**
     * For example, buildRequestParams(1002, null) gives wifiOnly=true with the four QQ
     * directories. A non-null path gives wifiOnly=false with a one-element list holding that path.
     */
    public final RequestParams buildRequestParams(int backupType, String path) {
        // The list is always built, holding null when path is null, but it is only used when path
        // is non-null.
        ArrayList<String> list = new ArrayList(1);
        list.add(path);

        RequestParams requestParams = new RequestParams();
        requestParams.setWifiOnly(path == null);
        requestParams.setFilePaths(requestParams.isWifiOnly() ? this.getDefaultPaths(backupType) : list);
        // Auto-resume and charging-only always start false here; changeCondition overrides them
        // afterwards.
        requestParams.setAutoResume(false);
        requestParams.setChargingOnly(false);
        requestParams.setBackupType(backupType);
        // The file ids sent are the category keys selected for this type.
        requestParams.setFileIds(FileBackupConfigHelper.getWechatBackupTypes(backupType));
        requestParams.setUin(VelneliaApplication.getInstance().getUin());
        return requestParams;
    }

    /**
     * Saves the categories, then swaps the filter on the existing watcher in place instead of
     * rebuilding it, and sends a restart with default parameters.
     */
    public void updateCategories(List<Long> newTypes, int backupType) {
        FileBackupConfigHelper.saveWechatBackupTypes(newTypes, backupType);
        FileWatchManager watchedTask = this.tasks.get(backupType);
        if (watchedTask != null) {
            watchedTask.setFilter(this.createFileFilter(backupType));
        }

        RequestParams params = this.createRequestParams(backupType);
        BackupServiceHelper.restartBackup(this.context, backupType, params);
    }

    /**
     * Only the failed tasks stored for this type and the current uin are deleted.
     */
    public void deleteBackupData(int backupType) {
        FileBackupStore store = new FileBackupStore(this.context.getContentResolver(), VelneliaApplication.getInstance().getUin(), backupType);
        store.deleteFailedTasks();
    }

    /**
     * Closes every registered type but leaves the appids registered, so a new facade restores
     * them. stopBackup, by contrast, unregisters the appid first.
     */
    public void release() {
        List<Integer> appids = FileBackupConfigHelper.getAppidList();
        if (CollectionUtils.isNotEmpty(appids)) {
            Iterator<Integer> iterator = appids.iterator();

            while(iterator.hasNext()) {
                int appid = iterator.next();
                this.releaseTask(appid);
                BackupServiceHelper.closeBackup(this.context, appid);
            }
        }

        EventBus.getInstance().unregister(this);
    }

    public void stopBackup(int backupType) {
        FileBackupConfigHelper.unregisterAppid(backupType);
        this.releaseTask(backupType);
        BackupServiceHelper.closeBackup(this.context, backupType);
    }

    /**
     * Stops the watcher's observation and drops its entry; for a type with no watcher, the remove
     * has nothing to drop.
     */
    public final void releaseTask(int backupType) {
        synchronized(FileBackupFacade.class) {
            FileWatchManager watchedTask = this.tasks.get(backupType);
            if (watchedTask != null) {
                watchedTask.removeAll();
            }

            this.tasks.remove(backupType);
        }

    }

    /**
     * Saving also registers the appid. The watcher is then rebuilt so the new filter applies, and
     * a backup is started that sends skipExisting=false.
     */
    public void changeCategories(List<Long> newTypes, int backupType) {
        FileBackupConfigHelper.saveWechatBackupTypeAndAddAppid(newTypes, backupType);
        this.rebuildTask(backupType);
        this.retryBackup(backupType);
    }

    /**
     * Any existing watcher is stopped and replaced, and one is created even when none existed,
     * which is how a newly enabled type starts being watched.
     */
    public final void rebuildTask(int backupType) {
        synchronized(FileBackupFacade.class) {
            FileWatchManager watchedTask = this.tasks.get(backupType);
            if (watchedTask != null) {
                watchedTask.removeAll();
                this.tasks.remove(backupType);
            }

            watchedTask = new FileWatchManager(backupType, this.getDefaultPaths(backupType), this.createFileFilter(backupType), this);
            this.tasks.put(backupType, watchedTask);
        }
    }

    /**
     * For types other than 1001 or 1002 the default paths are null, so the emptiness check fails
     * and no restart is sent.
     */
    public void changeCondition(boolean chargingOnly, boolean autoResume, int backupType) {
        RequestParams params = this.createRequestParams(backupType);
        if (CollectionUtils.isNotEmpty(params.getFilePaths())) {
            params.setAutoResume(autoResume);
            params.setChargingOnly(chargingOnly);
            BackupServiceHelper.restartBackup(this.context, backupType, params);
        }

    }

    @Subscribe(EventMode.MAIN)
    public void onStateChange(FileBackupProgress.FileStatusEvent statusEvent) {
        LogUtils.logDebug("FileBackupFacade", "onStateChange, newState:" + statusEvent.info.backupStatus);
        if (this.processInfos != null) {
            // The wrapper is keyed by the event's own appid and replaced whole; fields are not
            // merged with the previous entry.
            this.processInfos.put(statusEvent.info.getAppId(), new FileBackupFacade.ProcessInfoWrapper(statusEvent.info));
            this.notifyListeners(statusEvent.info);
        }

    }

    public List<FileBackupProcessInfo> getItems() {
        return getProcessInfos();
    }

    /**
     * SparseArray iterates in ascending key order, so 1001 comes before 1002 in the returned list.
     */
    public List<FileBackupProcessInfo> getProcessInfos() {
        List<FileBackupProcessInfo> list = new ArrayList();

        for(int i = 0; i < this.processInfos.size(); ++i) {
            list.add(FileBackupFacade.ProcessInfoWrapper.getInfo(this.processInfos.valueAt(i)));
        }

        return list;
    }

    public List<Integer> getBackupIds() {
        return FileBackupConfigHelper.getAppidList();
    }

    /**
     * Returns null for a type with no saved progress and no status event yet.
     */
    public ProcessInfoWrapper getProcessInfo(int backupType) {
        return (processInfos.get(backupType));
    }

    /**
     * The initial capacity of 2 is only a hint; the lists grow to six entries for 1001 and four
     * for 1002.
     */
    public final ArrayList<String> getDefaultPaths(int backupType) {
        if (1001 == backupType) {
            String base = ExternalPaths.wechatMsgDir;
            ArrayList<String> paths = new ArrayList(2);
            String sep = File.separator;
            paths.add(base + sep + "WeiXin");
            paths.add(base + sep + "Download");
            paths.add(ExternalPaths.wechatAndroidMsgDir + sep + "Download");
            paths.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + sep + "WeiXin");
            paths.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + sep + "WeiXin");
            paths.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + sep + "WeiXin");
            return paths;
        } else if (1002 == backupType) {
            ArrayList<String> paths = new ArrayList(2);
            paths.add(ExternalPaths.qqFileRecvDir);
            paths.add(ExternalPaths.qqImagesDir);
            paths.add(ExternalPaths.mobileQqFileRecvDir);
            paths.add(ExternalPaths.mobileQqImagesDir);
            return paths;
        } else {
            return null;
        }
    }

    /**
     * Returns the stored backup finish time for the type; no size is computed here.
     */
    public long getCacheSize(int backupType) {
        return (FileBackupConfigHelper.getBackupFinishTime(backupType));
    }

    @Nullable
    public final FileFilter createFileFilter(int backupType) {
        List<Long> categories = FileBackupConfigHelper.getWechatBackupTypes(backupType);
        // No filter is needed when every category is selected.
        return categories != null && categories.size() != categoryKeys.length ? new BackupFileFilter(categories) : null;
    }

    public boolean isAnyEnabled() {
        return (FileBackupConfigHelper.isAppidListEmpty());
    }

    /**
     * A null or empty appid list yields false without checking the type.
     */
    public boolean isTaskExists(int type) {
        List<Integer> appids = FileBackupConfigHelper.getAppidList();
        return CollectionUtils.isNotEmpty(appids) ? appids.contains(type) : false;
    }

    public void retryBackup(int backupType) {
        this.runBackup(true, backupType, (String)null);
    }

    /**
     * Synchronised on the instance, which is a different lock from the class lock used in
     * releaseTask and rebuildTask.
     */
    public final synchronized void notifyListeners(FileBackupProcessInfo info) {
        Iterator<FileBackupFacade.ProcessInfoListener> iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            FileBackupFacade.ProcessInfoListener listener = iterator.next();
            if (listener != null) {
                listener.onProcessInfoChanged(info);
            }
        }

    }

    /**
     * Derives status checks from a wrapped info; a null info is read as status 2, which isPending
     * counts as pending.
     */
    public static class ProcessInfoWrapper {
        public FileBackupProcessInfo info;

        public ProcessInfoWrapper(FileBackupProcessInfo info) {
            this.info = info;
        }

        public int getBackupStatus() {
            return this.info != null ? this.info.backupStatus : 2;
        }

        public boolean isPending() {
            int state = this.getBackupStatus();
            return state == 8 || state == 9 || state == 2 || state == 1;
        }

        public boolean isRunning() {
            return this.getBackupStatus() == 5;
        }

        public boolean isPaused() {
            return this.getBackupStatus() == 4;
        }

        /**
         * True only for status 7 with error code 1; status 7 with any other error code is not
         * reported as failed.
         */
        public boolean hasFailed() {
            return this.info != null && this.getBackupStatus() == 7 ? this.info.errorCode == 1 : false;
        }

        public static FileBackupProcessInfo getInfo(FileBackupFacade.ProcessInfoWrapper wrapper) {
            return wrapper.info;
        }
    }

    public interface ProcessInfoListener {
        void onProcessInfoChanged(FileBackupProcessInfo info);
    }
}
