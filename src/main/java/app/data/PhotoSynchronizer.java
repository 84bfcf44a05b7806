/*
 * Synchronizes photos on two levels. pull, moved to the work thread when called on the main
 * thread, fetches the group list with the version saved under "LibGetPicGroup". When the server
 * flags an update, PhotoGroupStore applies the list; the new version is then saved and the
 * callback told. start runs only while the photo library is not first-synced: it reads one local
 * group, builds a PhotoGroupJob with the version cached in CacheManager, registers it as
 * PullDispatcher's current key and dispatches. Each response is handed to CacheManager, and its
 * version is stored for the next round.
 */
package app.data;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.channel.CmdChannel;
import app.event.EventCenter;
import app.task.TaskRunner;
import app.thread.ThreadUtil2;
import cache.category.CacheManager;
import cache.category.CacheRequest;
import cmd.CmdContext;
import cmd.ProtoCallback;
import filelist.SerializeDbHelper;
import message.MessageBase;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import java.util.List;

/**
 * 工作流程：
 * 1. pull的时候，把同步请求发给服务器，拿到分组信息和分组成员个数
 * 2. 服务端若有更新，客户端会将更新的分组信息记录到本地
 */
public class PhotoSynchronizer implements Synchronizer {

    public VelneliaApplication application;
    /**
     * Static and replaced by each constructor; getPhotoDao hands this latest store to the
     * group-list success callback.
     */
    public static PhotoGroupStore photoGroupStore;
    public final Handler mainHandler;

    public PhotoSynchronizer(Context context) {
        application = VelneliaApplication.getInstance();
        photoGroupStore = new PhotoGroupStore(application);
        mainHandler = new Handler(application.getMainLooper());
    }

    @Override
    public void start(final String key, List<Object> extras, final Object token, final SyncCallback<String> callback, final int loadType) {
        LogUtils.logError("PhotoSynchronizer:","start Sync photosync");
        // isFirstSync holds the result of isPhotoFirstLibSynced, so the group sync runs only while
        // that is false; otherwise start returns without calling the callback.
        boolean isFirstSync = CategoryConfig.isPhotoFirstLibSynced();
        if (!isFirstSync) {
            syncGroupPhotos(key, token, callback, loadType);
        }
    }

    @Override
    public void pull(List<Object> extras, final Object token, final SyncCallback<String> callback) {
        if (ThreadUtil2.isMainThread()) {
            application.getWorkThread().execute(new TaskRunner.Task<Void>() {

                @Override
                public Void run(TaskRunner.TaskContext taskContext) {
                    pullPhotos(token, callback);
                    return null;
                }
            });
        } else {
            pullPhotos(token, callback);
        }
    }

    @Override
    public void resync(String key, List<Object> extras, final Object token, final SyncCallback<String> callback) {
        LogUtils.logInfo("PhotoSynchronizer:","do nothing");
    }

    public final void pullGroupList(final Object token,final SyncCallback<String>callback){
            // The version is kept as bytes. A missing value becomes an empty string, and the bytes
            // are converted with the default charset here and again when saved below.
            byte[] tempVersion = SerializeDbHelper.readByteArray("LibGetPicGroup");
            String version = null;
            if(tempVersion != null){
                version = new String(tempVersion);
            }else{
                version = "";
            }
            LogUtils.logInfo("mingyue","PhotoSynchronizer:pullGroupList,"+version);
            QQDiskReqArg.LibGetPicGroupReq_Arg photoGroupReqArg = new QQDiskReqArg.LibGetPicGroupReq_Arg(false,version);
            CmdChannel.getInstance().sendArgAsync(photoGroupReqArg, new ProtoCallback<VelneliaClient.LibGetPicGroupRsp>() {
                @Override
                public void onError(int errCode, String msg, VelneliaClient.LibGetPicGroupRsp result) {
                    LogUtils.logError("PhotoSynchronizer:","sync photo group fail");
                    if(callback != null){
                        // The error goes to the callback with null data. No version is saved, so
                        // the next pull sends the same version again.
                        callback.onError(null, token, errCode, msg);
                    }
                }

                @Override
                public void onSuccess(VelneliaClient.LibGetPicGroupRsp result, CmdContext.CallbackInfo callbackInfo) {
                    LogUtils.logDebug("mingyue", "PhotoSynchronizer:pullGroupList,"
                            +result.need_update.b()+","+result.server_version.b());
                    for(VelneliaClient.LibPicGroupItem item : result.groups.e()){
                        LogUtils.logDebug("mingyue", "PhotoSynchronizer:pullGroupList,"
                         +item.top_time.b()+","+ item.total_count.b() + ","+item.video_count.b()+"," +
                                item.pic_count.b()+","+item.group_name.b()+ ","+item.group_id.b() + "," +
                                item.group_ctime.b() + "," +item.file_item.file_id.b());
                    }
                    // Groups are applied only when the server sets need_update, but the server
                    // version is saved and success reported either way.
                    if(result.need_update.b()){
                        getPhotoDao().syncGroups(VelneliaApplication.getInstance().getUin(), result.groups.e());
                    }
                    SerializeDbHelper.saveByteArray("LibGetPicGroup", result.server_version.b().getBytes());
                    if(callback != null){
                        callback.onSuccess(null, token);
                    }
                }
            });
    }

    public final void pullPhotos(final Object token, final SyncCallback<String> callback) {
        pullGroupList(token, callback);
    }

    public final void syncGroupPhotos(String key, final Object token, final SyncCallback<String> callback, int loadType) {
        LogUtils.logError("PhotoSynchronizer:","sync Group Photo");
        // key is a cloud key string. Without a matching local row the method returns without
        // registering a job or calling back.
        PhotoGroupJob photoJob = photoGroupStore.findLocalGroup(key);
        if (photoJob != null) {
            // Reads the version that handleIncrementRsp stored for this group under the photo
            // category and current account.
            String version = CacheManager.getInstance().getCachedValue(Category.CategoryKey.PHOTO.getKey(), photoJob.getGroupId(), application.getUin());
            photoJob.setVersion(version);
            photoJob.setLoadType(loadType);
        }else{
            return;
        }
        // A callback is attached only when both callback and token are given.
        if (callback != null && token != null) {
            photoJob.setCallback(callback, token, mainHandler);
        }
        startIncrementalSync(photoJob);
        // startIncrementalSync only registers the job, and this call gets the dispatcher going; it
        // returns at once if the dispatcher is already marked running.
        PullDispatcher.dispatch();
    }

    public final void startIncrementalSync(PhotoGroupJob photoSyncJob) {
        LogUtils.logInfo("PhotoSynchronizer:","start increaset cmd" + " groupkey:"+photoSyncJob.getKey()+
                " version:"+photoSyncJob.getVersion()+" load_type:"+photoSyncJob.getLoadType());
        QQDiskReqArg.LibInfoListGetMsgReq_Arg reqlibArg = new QQDiskReqArg.LibInfoListGetMsgReq_Arg();
        reqlibArg.setLib_id((int) Category.CategoryKey.PHOTO.getKey());
        // Asks for up to 500 items in the job's load type. A missing or "0" version is sent as an
        // empty version with load type 0, whatever load type the job carried.
        reqlibArg.setCount(500);
        reqlibArg.setLoad_type(photoSyncJob.getLoadType());

        if (TextUtils.isEmpty(photoSyncJob.getVersion())|| photoSyncJob.getVersion().equals("0")) {
            reqlibArg.setLocal_version("");
            reqlibArg.setLoad_type(0);
        } else {
            reqlibArg.setLocal_version(photoSyncJob.getVersion());
        }

        // The group id is narrowed to int for the request field.
        reqlibArg.setGroup_id((int) photoSyncJob.getGroupId());
        photoSyncJob.setRequest(reqlibArg);
        // Setting the current key lets dispatch prefer this job while the active category is 0,
        // DIR or PHOTO.
        PullDispatcher.setCurrentKey(photoSyncJob.getKey());
        // If the key is already registered, the earlier job stays and this job's callback is
        // notified instead.
        PullDispatcher.addRunningJob(photoSyncJob.getKey(), photoSyncJob);
    }

    public static class PhotoGroupJob extends BaseSyncJob<MessageBase> {

        public final long uin;
        public final long groupId;

        public PhotoGroupJob(long uin, long groupId, String version) {
            this.uin = uin;
            this.groupId = groupId;
            // Keys are unique per group; for example, groupId 12 gives "photogroup_12".
            this.key = "photogroup_" + groupId;
            this.version = version;
        }

        public long getGroupId() {
            return groupId;
        }

        @Override
        public void handleError(int errCode, String msg, MessageBase rsp) {
            // The only effect is the static NetworkStateEvent.enabled flag: true while the first
            // sync has not finished, false afterwards. The error code, message and response are
            // ignored.
            if (!PreferenceUtil.isFirstSyncFinished()) {
                EventCenter.getInstance().post(new NetworkStateEvent(true));
            } else {
                EventCenter.getInstance().post(new NetworkStateEvent(false));
            }
        }

        public void  handleIncrementRsp(VelneliaClient.LibInfoListGetMsgRsp incrementRsp){
            LogUtils.logInfo("PhotoSynchronizer:","increase cmd  success group key:"+groupId);
            // An overflow flag is only logged; processing continues the same way.
            if(incrementRsp.overflow_flag.b()){
                 LogUtils.logInfo("PhotoSynchronizer:","catgory over flow flag true :"+this.getGroupId());
            }

            String serverVersion = incrementRsp.server_version.b();
            LogUtils.logInfo("PhotoSynchronizer:","serverVersion:"+incrementRsp.server_version.b()
                    + ",finish_flag"+incrementRsp.finish_flag.b() +"count:"+incrementRsp.FileItem_items.i());
            // The full response is enqueued with this job's load type, and the server version is
            // stored right after, where syncGroupPhotos reads it for the next request.
            CacheRequest req = new CacheRequest(200, "", incrementRsp, this.getLoadType());
            CacheManager.instance.enqueue(req);
            CacheManager.instance.putKeyedValue(Category.CategoryKey.PHOTO.getKey(), this.getGroupId(), VelneliaApplication.getInstance().getUin(), serverVersion);
        }
        @Override
        public void handleSuccess(MessageBase rsp) {
            // Any Throwable from the cast or the cache calls is caught and logged, so none reaches
            // the caller of handleSuccess.
            Throwable ex = null;
            try {
                handleIncrementRsp((VelneliaClient.LibInfoListGetMsgRsp) rsp);
            } catch (Throwable e) {
                ex = e;
            }
            if (ex != null) {
                LogUtils.logWarnError("PhotoSynchronizer:", ex);
            }
        }
    }
    public static  PhotoGroupStore getPhotoDao(){
        return photoGroupStore;
    }

}
