/*
 * Pulls the note library from the server in pages and keeps the local version string that each
 * request sends back. pull and resync move onto the work thread when called on the main thread,
 * then build a NoteSyncJob from the stored version, register it with PullDispatcher and dispatch.
 * On success the job applies the items under CacheManager.lock, saves the server version and,
 * while a page had items, starts the next pull. An empty page marks the note library first-synced.
 * resync clears the stored version before pulling.
 */
package app.data;

import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import app.action.FileSystemServiceHelper;
import app.callback.CallbackRegistry;
import app.config.PathUris;
import app.provider.ContentQueryHelper;
import app.sync.NoteSyncHandler;
import task.TaskRunner;
import app.thread.ThreadUtil2;
import cache.category.CacheManager;
import category.CategoryDbHelper;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.LogUtils;

import java.util.List;

public class NoteSynchronizer implements Synchronizer{
    public final TaskRunner executor;
    /**
     * Static and replaced by each constructor; pullNoteList hands this latest handler to jobs so
     * their callbacks are posted through the main looper.
     */
    public static Handler mainHandler;
    public NoteSynchronizer(VelneliaApplication app){
        executor = app.getWorkThread();
        mainHandler = new Handler(app.getMainLooper());
    }
    public static QQDiskReqArg.Req_Arg_Base buildNoteListRequest(long uin) {
        QQDiskReqArg.NoteInfoListGet_Req_Arg arg = new QQDiskReqArg.NoteInfoListGet_Req_Arg();
        String version = getLocalVersion(uin);
        // At most 50 items per page, requested from the version stored for this account.
        arg.setCount(50);
        arg.setLocal_version(version);
        return arg;
    }

    public static String getLocalVersion(long uin) {
        CategoryDbHelper cdh = new CategoryDbHelper(VelneliaApplication.getInstance());
        // Stored per library id and account in the category table; every page request reads it
        // again, so a saved version moves the next page forward.
        return cdh.getVersionByLibId(Category.CategoryKey.NOTE.getKey(), uin);
    }

    public static void syncNotesNow(final Object token, final SyncCallback<String> callback) {
        pullNoteList(token, callback);
    }


    public static void saveLocalVersion(long uin, String serverVersion) {
        CategoryDbHelper cdh = new CategoryDbHelper(VelneliaApplication.getInstance());
        cdh.updateVersion(Category.CategoryKey.NOTE.getKey(), uin, serverVersion);
    }
    public final void syncNotes(Object token, SyncCallback<String> callback) {
        VelneliaApplication app = VelneliaApplication.getInstance();
        long uin = app.getUin();
        // 重新做第一次同步
        saveLocalVersion(uin, "");
        pullNoteList(token, callback);
    }
    public static void pullNoteList(final Object token, final SyncCallback<String> callback) {
        VelneliaApplication app = VelneliaApplication.getInstance();
        long uin = app.getUin();
        // The key is the note library id as a string, which matches the key PullDispatcher builds
        // from the active category id, so this job is preferred while notes are the active
        // category.
        BaseSyncJob<VelneliaClient.NoteInfoListGetMsgRsp> syncJob = new NoteSyncJob(uin, Category.CategoryKey.NOTE.getKey() + "");
        syncJob.setRequest(buildNoteListRequest(uin));
        // Only a caller that passes both callback and token is notified; the paging loop passes
        // nulls, so follow-up pages report to no one.
        if (callback != null && token != null) {
            syncJob.setCallback(callback, token, mainHandler);
        }

        // If a job with this key is already registered, addRunningJob calls this new job's
        // notifyCallback and keeps the existing job in place.
        PullDispatcher.addRunningJob(syncJob.getKey(), syncJob);

        PullDispatcher.dispatch();
    }
    @Override
    public void start(String key, List<Object> extras, Object token, SyncCallback<String> callback, int type) {
        pull(extras, token, callback);
    }

    @Override
    public void pull(final List<Object> extras, final Object token, final SyncCallback<String> callback) {
        // The first extra, when present, is cast to Boolean and decides whether the dirty-note
        // check is queued after the pull starts.
        Boolean isNeedProcess = false;
        if(extras != null && extras.size()>0){
            isNeedProcess = (Boolean) extras.get(0);
        }
        // Off the main thread the pull runs on the calling thread; on it, the pull is moved to the
        // work thread.
        if (ThreadUtil2.isMainThread()) {
            executor.execute(new TaskRunner.Task<Void>() {

                @Override
                public Void run(TaskRunner.TaskContext taskContext) {
                    syncNotesNow(token, callback);
                    return null;
                }
            });
        } else {
            pullNoteList(token, callback);
        }
        if(isNeedProcess){
            executor.execute(new DirtyNoteCheckTask());
        }
        // Requested on every pull, whatever the thread or extras.
        FileSystemServiceHelper.getNoteGroupList(VelneliaApplication.getInstance().getUin(), false, null);
    }

    @Override
    public void resync(String key, List<Object> extras, final Object token, final SyncCallback<String> callback) {
        if (ThreadUtil2.isMainThread()) {
            executor.execute(new TaskRunner.Task<Void>() {

                @Override
                public Void run(TaskRunner.TaskContext taskContext) {
                    syncNotes(token, callback);
                    return null;
                }
            });
        } else {
            syncNotes(token, callback);
        }
    }
    public static class NoteSyncJob extends BaseSyncJob<VelneliaClient.NoteInfoListGetMsgRsp> {
        public long uin;

        public NoteSyncJob(long uin, String key) {
            this.uin = uin;
            this.key = key;
        }

        @Override
        public void handleSuccess(VelneliaClient.NoteInfoListGetMsgRsp rsp) {
                   LogUtils.logInfo("NoteSynchronizer", " server version:" + rsp.server_version.b()
                            + "     finish flag: " + rsp.finish_flag.b() + ".    list count:" + rsp.items.e().size());
            String serverVersion = rsp.server_version.b();
            // An empty server version leaves nothing to apply: the note library is marked
            // first-synced and the stored version stays unchanged.
            if (TextUtils.isEmpty(serverVersion)) {
                LogUtils.logWarn("NoteSynchronizer", "server version is :" + serverVersion);
                CategoryConfig.getInstance().setFirstLibSynced(Category.CategoryKey.NOTE.getKey());
                return;
            }

            boolean handleResult = true;
            if (rsp.items.e().size() > 0) {
                NoteSyncHandler notesSyncHandler = new NoteSyncHandler();
                // Item writes hold CacheManager.lock so they cannot interleave with other code
                // that synchronizes on the same lock.
                synchronized (CacheManager.lock) {
                    handleResult = notesSyncHandler.handleNoteItems(uin, rsp.items.e());
                }
            }

            // When handling fails, the version is not saved, so the next pull asks for the same
            // page again. A non-empty page triggers another pull from the new version until an
            // empty page arrives. For example, 120 new notes come as pages of 50, 50 and 20, then
            // an empty page ends the loop.
            if(handleResult) {
                saveLocalVersion(uin, serverVersion);
                if (rsp.items.e().size() > 0) {
                    LogUtils.logInfo("NoteSynchronizer", "need next loop!");
                    syncNotesNow(null,null);
                } else {
                    CategoryConfig.getInstance().setFirstLibSynced(Category.CategoryKey.NOTE.getKey());

                    LogUtils.logInfo("NoteSynchronizer", "pull completed!");
                }
            }
        }



    }

    // 检查云笔记脏数据的task
    public class DirtyNoteCheckTask implements TaskRunner.Task<Void> {
        /**
         * Listeners are notified only when at least one dirty note exists for the current account.
         */
        @Override
        public Void run(TaskRunner.TaskContext taskContext) {
            if (hasDirtyNotes()) {
                CallbackRegistry.getInstance().notifyListeners();
            }
            return null;
        }

        public final boolean hasDirtyNotes() {
            VelneliaApplication app = VelneliaApplication.getInstance();
            {
                // Columns are qualified by table: uin from work_basic_meta_big and dirty from
                // work_note_extra, with the account uin as the only argument.
                StringBuilder selection = new StringBuilder();
                selection.append("work_basic_meta_big").append(".")
                        .append("uin").append(" = ? AND ")
                        .append("work_note_extra").append(".")
                        .append("dirty").append(" = 1 ");
                String[] selectionArgs = new String[] { Long.toString(app.getUin()) };
                String[] projection = new String[] { "COUNT(*)" };
                Cursor c = ContentQueryHelper.query(app.getContentResolver(),
                        PathUris.workbaseNotePathUri, projection,
                        selection.toString(), selectionArgs, null);
                try {
                    // A single COUNT(*) row is read. No row yields false, and the finally block
                    // closes the cursor on every path.
                    if (c.moveToNext()) {
                        return c.getInt(0) > 0 ? true : false;
                    }
                }
                finally {
                    c.close();
                }
            }
            return false;
        }
    }
}
