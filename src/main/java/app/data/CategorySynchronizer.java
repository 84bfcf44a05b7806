/*
 * Synchronizes category contents with the server by building LibSyncJob requests and registering
 * them with PullDispatcher. pull fetches the category list with extension names, refreshes
 * extension caches and tables, and then queues syncs for photo, video, audio and doc. start parses
 * a category id and runs syncLib, which reads the stored version, builds a paged request and
 * registers the job. Each job's reply feeds file items into CacheManager, stores the server
 * version and requests the next page until the server reports completion. The static fields are
 * set by the constructor and read by jobs and callbacks, so a synchronizer must exist first.
 */
package app.data;

import android.content.Context;
import android.os.Handler;

import app.cache.CategoryFactory;
import app.channel.CmdChannel;
import app.event.EventDispatcher;
import message.MessageBase;
import task.TaskRunner;
import app.thread.ThreadUtil2;
import cache.category.CacheManager;
import cache.category.CacheRequest;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.OverFlowHelper;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import java.util.List;

public class CategorySynchronizer implements Synchronizer {

    /**
     * Static and replaced by each construction; LibSyncJob and the list callback read these shared
     * instances.
     */
    public static CategoryDBHelper categoryDb;
    public static Handler mainHandler;
    public final TaskRunner executor;
    public static VelneliaApplication app;

    public CategorySynchronizer(Context context) {
        mainHandler = new Handler(context.getMainLooper());
        categoryDb = new CategoryDBHelper(context);
        app = VelneliaApplication.getInstance();
        executor = app.getWorkThread();
    }

    /**
     * Intentionally empty: resync requests are ignored.
     */
    @Override
    public void resync(String key, List<Object> groupKeys, Object param, SyncCallback<String> callback) {
    }

    @Override
    public void start(String key, List<Object> groupKeys, final Object param, final SyncCallback<String> callback, final int load_type) {
        LogUtils.logInfo("CategorySynchronizer", "start sync" + key);
        final long libId = parseLibId(key);
        // On the main thread, syncLib is handed to the work thread because it reads the cache and
        // the database; on any other thread it runs inline.
        if (ThreadUtil2.isMainThread())
            executor.submit(new TaskRunner.Task<Boolean>() {

                @Override
                public Boolean run(TaskRunner.TaskContext context) {
                    syncLib(libId, param, callback, load_type);
                    return true;
                }
            });
        else
            syncLib(libId, param, callback, load_type);
    }

    @Override
    public void pull(List<Object> groupKeys, Object param, SyncCallback<String> callback) {
        LogUtils.logInfo("CategorySynchronizer", "start sync category list");
        syncCategoryList();

    }

    /**
     * A non-numeric key yields -1, e.g. "abc" becomes -1, which syncLib then looks up like any
     * other id.
     */
    public final long parseLibId(String key) {
        long libId = -1;
        try {
            libId = Long.parseLong(key);
        } catch (NumberFormatException e) {
            LogUtils.logWarnError(key, e);
        }
        return libId;
    }

    public final void insertDefaultCategories() {
        long uin = app.getUin();
        new CategoryDBHelper(app.getApplicationContext()).insertMissingCategories(uin);
    }

    /**
     * Sets the job's request and registers it with PullDispatcher as a running job; syncLib calls
     * dispatch right after. Each page asks for up to 500 items.
     */
    public final void sendIncrementalRequest(LibSyncJob job) {
        LogUtils.logInfo("CategorySynchronizer", "start increaset cmd Lib:" + job.getKey() + " version:" + job.getVersion()
                + " load_type:" + job.getLoadType());

        QQDiskReqArg.LibInfoListGetMsgReq_Arg reqArgs = new QQDiskReqArg.LibInfoListGetMsgReq_Arg();
        reqArgs.setLib_id((int) job.getLibId());
        reqArgs.setCount(500);
        reqArgs.setLoad_type(job.getLoadType());
        // No stored version, or "0", means a first load: an empty local version is sent and the
        // load type is forced to 1, whatever the job carried.
        if (job.getVersion() == null || job.getVersion().equals("0")) {
            reqArgs.setLocal_version("");
            reqArgs.setLoad_type(1);
        } else {
            reqArgs.setLocal_version(job.getVersion());
        }
        job.setRequest(reqArgs);
        PullDispatcher.addRunningJob(job.getKey(), job);
    }

    public final void syncLib(long libId, Object param, SyncCallback<String> callback, int load_type) {
        // A null version means the category is not known locally. The caller is told success at
        // once, and default rows are inserted for later syncs; exceptions from either step are
        // logged and swallowed.
        String version = CacheManager.getInstance().getOrLoadValue(libId, app.getUin());
        LibSyncJob job = null;
        if (version != null) {
            job = new LibSyncJob(libId, version);
        }
        if (job == null) {
            LogUtils.logError("CategorySynchronizer", "lib is not exist. libId = " + libId);
            try {
                if (callback != null) {
                    callback.onSuccess(String.valueOf(libId), param);
                }
                insertDefaultCategories();
            } catch (Exception e) {
                LogUtils.logErrorThrowable("CategorySynchronizer", "lib is not exist", e);
            }
            return;
        }
        job.setLoadType(load_type);
        // OTHER, NOTE and DIR are never requested, and their callback is not called, but dispatch
        // still runs so queued jobs proceed.
        if (libId == Category.CategoryKey.OTHER.getKey()
                || libId == Category.CategoryKey.NOTE.getKey()
                || libId == Category.CategoryKey.DIR.getKey()) {
            PullDispatcher.dispatch();
            return;
        }

        // An empty version skips the "0" check in sendIncrementalRequest, so favorites send an
        // empty local version with load type 0 rather than 1.
        if (libId == Category.CategoryKey.FAVORITE.getKey()) {
            // 收藏分类不增量同步
            job.setVersion("");
            job.setLoadType(0);
        }
        // The callback is attached only when both it and param are non-null; with a null param the
        // caller is never notified.
        if (callback != null && param != null) {
            job.setCallback(callback, param, mainHandler);
        }

        sendIncrementalRequest(job);
        PullDispatcher.dispatch();

        if (libId == Category.CategoryKey.RECENT.getKey() || libId == Category.CategoryKey.FAVORITE.getKey()) {
            VelneliaApplication.getInstance().getSyncService().request(10,
                    null, null);
        }

    }

    /**
     * The dispatcher is marked running for the duration of the list request and reset on both
     * success and error before dispatch is called.
     */
    public final void syncCategoryList() {
        LogUtils.logInfo("CategorySynchronizer", "sync category list");
        QQDiskReqArg.LibListNumGetReq_Arg reqArgs = new QQDiskReqArg.LibListNumGetReq_Arg();
        reqArgs.setExt_name_flag(1);
        PullDispatcher.setRunning(true);
        CmdChannel.getInstance().sendArgAsync(reqArgs,
                new ProtoCallback<VelneliaClient.LibListNumGetRsp>() {
                    @Override
                    public void onSuccess(VelneliaClient.LibListNumGetRsp msgBody, CmdContext.CallbackInfo callbackInfo) {
                        try {
                            // Any exception in this block, including from a null body, is logged;
                            // the follow-up sync requests below still run.
                            List<VelneliaClient.LibViewItem> itemList = msgBody.LibViewItem_items.get();
                            updateExtNames(itemList);
                            for (VelneliaClient.LibViewItem libViewItem : itemList) {

                                LogUtils.logInfo("CategorySynchronizer", "Lib Id:" + libViewItem.lib_id.get()
                                        + ",Lib Name:" + libViewItem.lib_name.get() + ",total count:" + libViewItem.total_count.get()
                                        + ",version:" + libViewItem.diff_version.get());

                                // Categories with no local row are skipped for the table update,
                                // although updateExtNames has already cached their extensions.
                                LibSyncJob existedCategory = categoryDb.queryCategory(libViewItem.lib_id.get());
                                if (existedCategory == null) {
                                    LogUtils.logWarn("CategorySynchronizer", "category is not exist. category:" + libViewItem.lib_name.get());
                                    continue;
                                }

                                List<String> exts = libViewItem.ext_name.getAll();
                                // libIdOf returns the cloud_key read from the local row, which is
                                // the same id that was looked up.
                                categoryDb.syncExtNames(LibSyncJob.libIdOf(existedCategory), exts);
                            }
                            LogUtils.logInfo("CategorySynchronizer", "update category list finish.");
                        } catch (Exception e) {
                            LogUtils.logInfoThrowable("CategorySynchronizer", "msgBody == null", e);
                        }

                        PullDispatcher.setRunning(false);
                        TaskDispatcher lsh = VelneliaApplication.getInstance().getSyncService();
                        // After the list arrives, syncs for photo, video, audio and doc are queued
                        // with index 2 and load type 0.
                        lsh.requestWithIndex(2, Long.toString(Category.CategoryKey.PHOTO.getKey()), null, null, 0);
                        lsh.requestWithIndex(2, Long.toString(Category.CategoryKey.VIDEO.getKey()), null, null, 0);
                        lsh.requestWithIndex(2, Long.toString(Category.CategoryKey.AUDIO.getKey()), null, null, 0);
                        lsh.requestWithIndex(2, Long.toString(Category.CategoryKey.DOC.getKey()), null, null, 0);

                        PullDispatcher.dispatch();
                    }

                    @Override
                    public void onError(int errorCode, String errMessage, VelneliaClient.LibListNumGetRsp msgBody) {
                        LogUtils.logError("CategorySynchronizer", "update category list error. errorCode:" + errorCode);
                        PullDispatcher.setRunning(false);
                        PullDispatcher.dispatch();
                    }
                });
    }

    /**
     * 更新小分类扩展名的缓存
     */
    public void updateExtNames(List<VelneliaClient.LibViewItem> itemList) {
        // Caches each item's extension list under its lib id, whether or not the category exists
        // locally; items with a null list are skipped.
        CategoryFactory factory = CategoryFactory.getInstance(VelneliaApplication.getInstance());
        for (VelneliaClient.LibViewItem item : itemList) {
            if (item.ext_name.getAll() != null) {
                factory.putExtCategories(item.lib_id.get(), item.ext_name.getAll());
            }
        }
    }

    /**
     * The job key is the decimal lib id, e.g. 4 gives "4", which is the same string start parses
     * back.
     */
    public static class LibSyncJob extends BaseSyncJob<MessageBase> {
        public final long libId;

        public LibSyncJob(long libId, String version) {
            this.libId = libId;
            this.key = libId + "";
            this.version = version;
        }

        public long getLibId() {
            return libId;
        }

        public static long libIdOf(LibSyncJob job) {
            return job.libId;
        }

        @Override
        public void handleSuccess(MessageBase msgBody) {
            try {
                // Any throwable, including a failed cast, is logged and swallowed, so BaseSyncJob
                // still posts the callback and dispatches the next job.
                handleLibInfoResponse((VelneliaClient.LibInfoListGetMsgRsp) msgBody);
            } catch (Throwable throwable) {
                LogUtils.logWarnError("CategorySynchronizer", throwable);
            }
        }

        @Override
        public void handleError(int errorCode, String errMessage, MessageBase msgBody) {
            // Posts a sticky NetworkStateEvent whose flag is true only while the first sync has
            // not finished.
            boolean flag = !PreferenceUtil.isFirstSyncFinished();
            EventDispatcher.getInstance().postSticky(new NetworkStateEvent(flag));
        }

        public void handleLibInfoResponse(VelneliaClient.LibInfoListGetMsgRsp msgBody) {
            // An overflowing reply refreshes space info only: nothing is cached, no version is
            // stored and no next page is requested.
            if (msgBody.overflow_flag.get()) {
                LogUtils.logInfo("CategorySynchronizer", "category overflow libid=" + getLibId());
                OverFlowHelper.refreshSpaceInfo();
            } else {
                String version = msgBody.server_version.get();

                LogUtils.logInfo("CategorySynchronizer", "serverVersion:" + version + ",finish_flag"
                        + msgBody.finish_flag.get() + "count:" + msgBody.FileItem_items.size());
                // Items are queued for caching before the new version is stored, so the next
                // request resumes from this page's server version.
                CacheManager.getInstance().enqueue(new CacheRequest((int) getLibId(), "", msgBody, getLoadType()));
                CacheManager.getInstance().putValue(getLibId(), app.getUin(), version);
                handleSyncFinish(msgBody.finish_flag.get() == 1);
            }

        }

        public void handleSyncFinish(boolean isSyncFinished) {

            // Recent and favorite stop after a single page, whatever the finish flag says.
            if (getLibId() == Category.CategoryKey.RECENT.getKey() || getLibId() == Category.CategoryKey.FAVORITE.getKey()) {
                LogUtils.logInfo("CategorySynchronizer", "sync finish. " + getLibId());
                return;

            }

            if (isSyncFinished) {
                LogUtils.logInfo("CategorySynchronizer", "sync finish. " + getLibId() + " load_type:" + getLoadType());
                // A finished load-type-0 pass for a category not yet first-synced queues one more
                // pass with load type 1.
                if (getLoadType() == 0 && !CategoryConfig.isFirstLibSyncedById((int) getLibId())) {
                    VelneliaApplication.getInstance().getSyncService().requestWithIndex(2, String.valueOf(getLibId()), null, null, 1);
                }
                return;
            }
            if (getLibId() == Category.CategoryKey.RECENT.getKey() && getLibId() == Category.CategoryKey.FAVORITE.getKey()){
                return;
            }
            LogUtils.logInfo("CategorySynchronizer", getLibId() + " need next sync. load_type:" + getLoadType());
            // An unfinished category requests its next page with the same load type, but only
            // while the cache is enabled; otherwise syncing stops here.
            if (CacheManager.getInstance().isEnabled()) {
                VelneliaApplication.getInstance().getSyncService().requestWithIndex(2, String.valueOf(getLibId()), null, null, getLoadType());
            }
        }
    }
}
