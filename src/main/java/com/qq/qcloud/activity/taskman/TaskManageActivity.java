/*
 * Hosts the transfer list screen: the "loader_id" extra (2, 5, 6 or 7 from the static starters, 6
 * by default) picks the list that TransferListFragment shows, and 5 also enters and leaves the
 * secret space. It also follows web-download save sessions. List ids come from the intent and from
 * a stored JSON map of listId to owner, and each one is polled with getWebSaveProgress. When a
 * session reaches status 100, the app fetches its share list, batch-queries the files and starts a
 * batch download. Service callbacks never touch the UI directly; they post numbered messages that
 * handleMsg turns into onListProgress calls, queries or bubbles. Message 101 polls the BT task
 * list every 30 seconds, and event-bus subscriptions forward to the TransferBarController.
 */
package com.qq.qcloud.activity.taskman;

import com.qq.qcloud.adapter.ListItems;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.proto.VelneliaClient.DiskFileBatchQueryMsgRsp;
import com.qq.qcloud.proto.VelneliaClient.FileItem;
import com.qq.qcloud.proto.VelneliaClient.VelneliaShareFileInfo;
import com.qq.qcloud.proto.helper.QQDiskReqArg.DiskFileBatchQueryMsgReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.utils.StringUtil;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.helper.DownloadHelper;

import app.action.FileSystemServiceHelper;
import app.action.ServiceActions;
import app.action.WeakResultCallback;
import app.action2.QueryUserInfoAction;
import app.channel.CmdChannel;
import app.notify.OperationsVelraToManagerForDetail;
import app.provider.UserActivityTracker;
import app.thread.ThreadUtil2;
import app.transfer.db.TaskContract;
import app.auth2.AuthHelper;
import cmd.CmdContext;
import cmd.ProtoCallback;
import filelist.ListItemConverter;
import widget2.WidgetManager;
import transfer.BackgroundTaskManager;
import download.DownloadManager2;
import events.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class TaskManageActivity extends BaseFragmentActivity {
    /**
     * Ids of web-download sessions being watched; when the last one is removed in onListProgress,
     * the saving bar is hidden.
     */
    public final HashSet<String> listIds = new HashSet<>();
    /**
     * Chosen list type read from the intent by readIntent; value 5 drives the secret-space title,
     * icon, enter and leave calls.
     */
    public int loaderId;
    public TransferListFragment fragment;
    public TransferBarController presenter;
    /**
     * Set from the "from_widget" extra; when true, the back button sets RESULT_OK before leaving.
     */
    public boolean fromWidget;
    /**
     * Once markClearRequested sets this, every later onListProgress call drops all watched ids and
     * the stored map. Nothing in this class resets it to false.
     */
    public boolean clearRequested = false;

    public static void startUploadList(Activity context) {
        Intent intent = new Intent(context, TaskManageActivity.class);
        intent.putExtra("loader_id", 2);
        context.startActivity(intent);
    }

    public static void startDownloadList(Activity context) {
        Intent intent = new Intent(context, TaskManageActivity.class);
        intent.putExtra("loader_id", 6);
        context.startActivity(intent);
    }

    /**
     * Opens the download list (loader 6) for a result and passes the session owner and id, which
     * restoreListIds picks up because FROM_WEB_DOWNLOAD is true. A null context only logs and
     * returns.
     */
    public static void startWebDownload(Activity context, long listOwner, String listId, int requestCode) {
        LogUtils.logDebug("web_download", "startManagerActivityForWeb  owner = " + listOwner + "   id = " + listId);
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, TaskManageActivity.class);
        intent.putExtra("loader_id", 6);
        intent.putExtra("list_id", listId);
        intent.putExtra("list_owner", listOwner);
        intent.putExtra("FROM_WEB_DOWNLOAD", true);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startSecretTasks(Activity context) {
        Intent intent = new Intent(context, TaskManageActivity.class);
        intent.putExtra("loader_id", 5);
        context.startActivity(intent);
    }

    public static void startOtherList(Activity context) {
        Intent intent = new Intent(context, TaskManageActivity.class);
        intent.putExtra("loader_id", 7);
        context.startActivity(intent);
    }

    /**
     * Static accessor used by the menu click listener and by QueryUploadFlowCallback, which only
     * holds the activity as a parameter.
     */
    public static TransferListFragment getFragment(TaskManageActivity activity) {
        return activity.fragment;
    }

    @Subscribe(EventMode.MAIN)
    private void handleOperationsDataAddEvent(OperationsVelraToManagerForDetail.AddedEvent event) {
        if (presenter != null) {
            presenter.refreshVelraTo();
        }
    }

    /**
     * Any TaskStateEvent refreshes the promote bar through refreshList, which calls
     * loadTasks(null, false, false).
     */
    @Subscribe
    private void updateLimit(final TaskStateEvent event) {
        refreshList();
    }

    /**
     * After the presenter's onTrialEnded, observers of the current user's all-tasks URI are
     * notified so task lists reload.
     */
    @Subscribe
    private void updateVip(QueryUserInfoAction.VipEvent event) {
        reloadTasks();
        VelneliaApplication.getInstance().getContentResolver().notifyChange(TaskContract.allTasksUri(VelneliaApplication.getInstance().getUin()), null);
    }

    /**
     * Does nothing without a coupon. Otherwise it reads the stored boost seconds once, applies the
     * same value to both BackgroundTaskManager and DownloadManager2, consumes the coupon, records
     * the start time and notifies all-tasks observers.
     */
    public void clearAllTasks() {
        if (!TryBoostCountdown.hasCoupons()) {
            return;
        }
        int seconds = TryBoostCountdown.getStoredBoostSeconds();
        BackgroundTaskManager.getInstance().applyBoost(seconds);
        DownloadManager2.getInstance().applyBoost(seconds);
        TryBoostCountdown.consumeCoupon();//消耗体验券
        TryBoostCountdown.recordBoostStart();// 更新体验开始时间
        VelneliaApplication.getInstance().getContentResolver().notifyChange(TaskContract.allTasksUri(VelneliaApplication.getInstance().getUin()), null);
    }

    /**
     * Deletes one session from the persisted listId-to-owner JSON map. The map is written back
     * even when it was empty or lacked the key.
     */
    public final void removeListId(String listId) {
        if (TextUtils.isEmpty(listId)) {
            return;
        }
        JSONObject listIdsObj = CollectionUtils.toJsonObject(PreferenceUtil
                .getWebDownloadSessionMap());
        if (listIdsObj.length() != 0) {
            listIdsObj.remove(listId);
        }

        PreferenceUtil.setWebDownloadSessionMap(listIdsObj.toString());
    }

    public void markClearRequested() {
        clearRequested = true;
    }

    /**
     * Used by TaskStateEvent to redraw the promote bar with no login info, no promote button and
     * no refresh flag.
     */
    public void refreshList() {
        loadTasks(null, false, false);
    }

    @Override
    public void handleMsg(Message msg) {
        // Codes 108 to 111 come from callbacks in this class, and 106/107 come from
        // ShareListCallback.
        switch (msg.what) {
            case 101:
                // Drops any pending 101 first so only one poll is queued, then re-posts it 30000
                // ms later, which gives a poll every 30 seconds.
                removeMessage(101);
                FileSystemServiceHelper.getBtTaskList(null);
                getHandler().sendEmptyMessageDelayed(101, 30000L);
                break;
            case 106:
                List<VelneliaShareFileInfo> fileList = (List<VelneliaShareFileInfo>) msg.obj;
                LogUtils.logDebug("web_download", "MSG_GET_SHARE_DOWNLOAD_LIST = fileList" + fileList.size());
                // An empty share list shows an empty-download bubble instead of starting a batch
                // query.
                if (!fileList.isEmpty()) {
                    queryShareFiles(fileList, this);
                } else {
                    showBubbleFail(getString(R.string.web_share_download_empty));
                }
                break;
            case 107:
                String error = (String) msg.obj;
                if (!TextUtils.isEmpty(error)) {
                    showBubbleFail(error);
                }
                break;
            case 108:
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                int status = (Integer) map.get("status");
                long listOwner = (Long) map.get("listOwner");
                String listId = (String) map.get("listId");
                LogUtils.logDebug("web_download", "MSG_SAVE_PROGRESS_STATUS_LIST status = " + status);
                // Progress goes to onListProgress, which either keeps polling or finishes the
                // session based on status.
                onListProgress(listId, listOwner, status);
                break;
            case 109:
                map = (Map<String, Object>) msg.obj;
                listId = (String) map.get("listId");
                String errorMsg = (String) map.get("errorMsg");
                // Failure is passed as status -1 with owner 0. That status is outside 0 to 99 and
                // is not 100, so the session is dropped and no download is fetched.
                onListProgress(listId, 0L, -1);
                if (!TextUtils.isEmpty(errorMsg)) {
                    showBubbleFail(errorMsg);
                }
                break;
            case 110:
                map = (Map<String, Object>) msg.obj;
                String msgError = (String) map.get("errorMsg");
                if (!TextUtils.isEmpty(msgError)) {
                    showBubbleFail(msgError);
                }
                break;
            case 111:
                showBubble(getString(R.string.web_share_download_note_error));
                break;
            default:
                break;
        }
    }

    /**
     * Runs in two steps: it registers a session carried by a web-download intent, then re-watches
     * every session in the stored map. The map string is read before the new id is put, so the
     * loop iterates that earlier snapshot.
     */
    public final void restoreListIds(Intent intent) {
        if (null == intent) {
            return;
        }
        String webDownloadInfoMap = PreferenceUtil.getWebDownloadSessionMap();
        if (intent.getBooleanExtra("FROM_WEB_DOWNLOAD", false)) {
            long listOwner = intent.getLongExtra("list_owner", 0L);
            String listId = intent.getStringExtra("list_id");
            // Both owner and id are needed; an owner of 0 or an empty id skips registration.
            if (listOwner != 0L && !TextUtils.isEmpty(listId)) {
                listIds.add(listId);
                watchListProgress(listOwner, listId);
                //后台记录UIN,LISTID
                JSONObject listIdsObj = CollectionUtils.toJsonObject(webDownloadInfoMap);
                try {
                    listIdsObj.put(listId, listOwner);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PreferenceUtil.setWebDownloadSessionMap(listIdsObj.toString());
            }
        }
        JSONObject listIdsObj = CollectionUtils.toJsonObject(webDownloadInfoMap);
        if (listIdsObj.length() == 0) {
            return;
        }
        Iterator<String> keys = listIdsObj.keys();
        String listId;
        long listOwner;
        // Rebuilds listIds from persisted sessions, so polling resumes after the activity is
        // recreated or re-entered.
        while (keys != null && keys.hasNext()) {
            listId = keys.next();
            try {
                listOwner = listIdsObj.getLong(listId);
            } catch (Exception e) {
                e.printStackTrace();
                // An unreadable owner becomes 0. The id still joins listIds, but watchListProgress
                // ignores owner 0, so no poll starts for it.
                listOwner = 0L;
            }
            listIds.add(listId);
            watchListProgress(listOwner, listId);
        }
    }

    /**
     * hideLoading, reloadTasks, pauseAll, resumeAll, startTasks, stopTasks and loadTasks each only
     * delegate to one presenter method and do nothing while presenter is null.
     */
    public void hideLoading() {
        if (presenter != null) {
            presenter.closePromoteBar(false);
        }
    }

    public void reloadTasks() {
        if (presenter != null) {
            presenter.onTrialEnded();
        }
    }

    /**
     * Builds one batch request from each share file's id, name and parent-dir key as a string,
     * then sends it asynchronously. Errors come back as message 110; success filters the items and
     * starts the batch download into the storage root's download folder.
     */
    public final void queryShareFiles(List<VelneliaShareFileInfo> velneliaShareFileInfos, final BaseFragmentActivity activity) {
        if (velneliaShareFileInfos == null || activity == null) {
            return;
        }
        // The callback holds the activity through a WeakReference; if the activity has been
        // collected, the error is not shown and the download is not started.
        final WeakReference<BaseFragmentActivity> activityRef = new WeakReference<>(activity);
        DiskFileBatchQueryMsgReqArg arg = new DiskFileBatchQueryMsgReqArg();
        for (VelneliaShareFileInfo velneliaShareFileInfo : velneliaShareFileInfos) {
            LogUtils.logDebug("web_download", "fileBatchQuery velneliaShareFileInfo.file_id = " + velneliaShareFileInfo.file_id.b()
                    + " velneliaShareFileInfo.pdir_key.toString() = " + StringUtil.bytesToString(velneliaShareFileInfo.pdir_key.b()));
            arg.add(velneliaShareFileInfo.file_id.b(), velneliaShareFileInfo.file_name.b(),
                    StringUtil.bytesToString(velneliaShareFileInfo.pdir_key.b()));
        }
        CmdChannel channel = CmdChannel.getInstance();
        channel.sendArgAsync(arg, new ProtoCallback<DiskFileBatchQueryMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, DiskFileBatchQueryMsgRsp rsp) {
                LogUtils.logError("web_download", "DiskFileBatchQueryMsgRsp errorCode = " + errorCode + "  errorMsg =  " + errorMsg);
                Map<String, Object> map = new HashMap<>();
                map.put("errorCode", errorCode);
                map.put("errorMsg", errorMsg);
                BaseFragmentActivity current = activityRef.get();
                if (current != null) {
                    current.sendMessage(110, map);
                }
            }

            @Override
            public void onSuccess(DiskFileBatchQueryMsgRsp rsp, CmdContext.CallbackInfo callbackInfo) {
                BaseFragmentActivity current = activityRef.get();
                if (current == null) {
                    return;
                }
                List<FileItem> file_list = rsp.file_list.e();
                LogUtils.logDebug("web_download", "DiskFileBatchQueryMsgRsp file_list.size() = " + file_list.size());
                boolean hasInvalidFiles = false;
                List<ListItems.CommonItem> commonItemList = new ArrayList<>();
                for (FileItem fileItem : file_list) {
                    ListItems.CommonItem commonItem = ListItemConverter.convertProtoFileItem(fileItem);
                    // Items whose converted state is 6 or 9 are left out of the download and cause
                    // a single message 111 afterwards, however many such items there are.
                    if (commonItem != null && (commonItem.state == 6 || commonItem.state == 9)) {
                        hasInvalidFiles = true;
                    } else {
                        commonItemList.add(commonItem);
                    }
                }
                if (hasInvalidFiles) {
                    current.sendMessage(111, null);
                }
                LogUtils.logDebug("web_download", "DiskFileBatchQueryMsgRsp commonItemList = " + commonItemList.size());
                // For example, a root of /sdcard and a folder name of X give /sdcard/X as the
                // target directory.
                String path = StorageUtils.getStorageRoot() + "/" + StorageUtils.getDownloadFolderName();
                DownloadHelper.startBatchDownload(current, null, commonItemList, path);
            }
        });
    }

    /**
     * Called only from onListProgress at status 100; its result comes back as message 106 or 107.
     */
    public final void fetchDownloadList(long listOwner, String listId) {
        if (listOwner != 0L && !TextUtils.isEmpty(listId)) {
            FileSystemServiceHelper.webShareDownload(listOwner, listId, new ShareListCallback(this));
        }
    }

    /**
     * The fragment always sees the result first. For request 102 with OK the activity finishes;
     * for request 1001 with OK, today's upload flow is queried, and QueryUploadFlowCallback then
     * refreshes the fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        fragment.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                ServiceActions.getTodayUploadFlow(new QueryUploadFlowCallback(this));
            }
        }
    }

    @Override
    public boolean onBackBtnClick() {
        if (fromWidget) {
            setResult(RESULT_OK);
        }
        return super.onBackBtnClick();
    }

    /**
     * onBackBtnClick runs first so the widget RESULT_OK is set before super.onBackPressed finishes
     * the activity.
     */
    @Override
    public void onBackPressed() {
        onBackBtnClick();
        super.onBackPressed();
    }

    /**
     * The presenter must exist before readIntent, because restoreListIds calls watchListProgress,
     * which uses presenter. readIntent must precede the title setup and initViews, which both
     * depend on loaderId. The final message 101 starts the BT task polling.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task_manage);
        presenter = new TransferBarController(this);
        readIntent();
        if (loaderId == 5) {
            setTitleText(R.string.secret_task_list);
            setLeftTitleIcon(R.drawable.ic_nav_safebox);
            setLeftTitleIconVisibility(View.VISIBLE);
        } else {
            setTitleText(getString(R.string.task_manage_title));
        }
        initViews();
        EventBus.getInstance().register(this);

        getHandler().sendEmptyMessage(101);
    }

    /**
     * Unregisters from the event bus, makes one more BT task list request and, for loader 5,
     * leaves the secret space entered in readIntent.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        FileSystemServiceHelper.getBtTaskList(null);
        if (loaderId == 5) {
            AuthHelper.getInstance().onLeaveSecretSpace();
        }
    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle arguments) {
        fragment.onDialogClick(dialogId, arguments);
        return false;
    }

    /**
     * setIntent is needed because readIntent reads getIntent(). Re-reading repeats secret-space
     * entry, the widget call and session restoring for the new extras.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntent();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    /**
     * Shows the saving bar and asks for one progress reading. SaveProgressCallback returns owner
     * and id with the status, so onListProgress can call back here; this forms a repeat loop while
     * the status stays between 0 and 99.
     */
    public final void watchListProgress(long listOwner, String listId) {
        if (listOwner != 0L && !TextUtils.isEmpty(listId)) {
            presenter.setSavingBarVisible(true);
            FileSystemServiceHelper.getWebSaveProgress(listId, new SaveProgressCallback(this, listOwner, listId));
        }
    }

    /**
     * A missing "loader_id" defaults to 6, the same value used by startDownloadList and
     * startWebDownload.
     */
    public final void readIntent() {
        Intent intent = getIntent();
        loaderId = intent.getIntExtra("loader_id", 6);
        if (loaderId == 5) {
            AuthHelper.getInstance().onEnterSecretSpace();
        }
        fromWidget = intent.getBooleanExtra("from_widget", false);
        if (fromWidget) {
            WidgetManager.getInstance().onLaunchedFromWidget();
        }
        restoreListIds(intent);
    }

    /**
     * Decides a session's next step from status. For example, 40 polls again through
     * watchListProgress. 100 removes the session, hides the bar if no ids remain, deletes it from
     * the stored map and fetches its share list. -1 or anything else out of range removes it
     * without fetching.
     */
    public final void onListProgress(String listId, long listOwner, int status) {
        if (TextUtils.isEmpty(listId)) {
            return;
        }
        if (clearRequested) {
            listIds.clear();
            PreferenceUtil.setWebDownloadSessionMap("");
            // Forcing -1 makes the branch below finish this session without a download.
            status = -1;
        }
        if (status < 100 && status >= 0) {
            watchListProgress(listOwner, listId);
        } else {
            listIds.remove(listId);
            if (listIds.size() == 0) {
                presenter.setSavingBarVisible(false);
            }
            removeListId(listId);
            if (status == 100) {
                fetchDownloadList(listOwner, listId);
            }
        }
    }

    public void pauseAll() {
        if (presenter != null) {
            presenter.onVipStatusChanged();
        }
    }

    public void resumeAll() {
        if (presenter != null) {
            presenter.onVipStatusRefreshed();
        }
    }

    /**
     * Reuses a fragment already in R.id.content, for example after recreation, and otherwise
     * creates one for loaderId. The "more" button opens the fragment's task menu.
     */
    public final void initViews() {
        ReportDispatcher.reportById(34008);
        fragment = (TransferListFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment == null) {
            fragment = TransferListFragment.newInstance(loaderId);
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commitAllowingStateLoss();
        }
        setRightBtnAsMore(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragment(TaskManageActivity.this).showTaskMenu();
            }
        });
    }

    public void startTasks() {
        if (presenter != null) {
            presenter.showFlowFinished();
        }
    }

    public void stopTasks() {
        if (presenter != null) {
            presenter.showTransferRunning();
        }
    }

    public void loadTasks(String loginInfo, boolean promoteBtn, boolean refresh) {
        if (presenter != null) {
            presenter.updatePromoteBar(loginInfo, promoteBtn, refresh);
        }
    }

    /**
     * Marker event with no fields; receiving one only triggers refreshList.
     */
    public static class TaskStateEvent {

    }

    /**
     * A result code of 0 posts the share file list as message 106; any other code posts the error
     * string as message 107.
     */
    public static class ShareListCallback extends WeakResultCallback<BaseFragmentActivity> {

        public ShareListCallback(BaseFragmentActivity attach) {
            super(attach);
        }

        @Override
        public void onReceiveResult(BaseFragmentActivity activity, int resultCode, PackMap data) {
            if (resultCode == 0) {
                activity.sendMessage(106, (List) data.get("com.qq.qcloud.EXTRA_SHARE_DOWNLOAD_FILE_LIST"));
            } else {
                activity.sendMessage(107, (String) data.get("com.qq.qcloud.extra.ERROR_MSG"));
            }
        }
    }

    /**
     * Keeps the owner and id of the polled session because the service result carries only the
     * status. A result code of 0 posts message 108, and anything else posts message 109 with the
     * error.
     */
    public static class SaveProgressCallback extends WeakResultCallback<BaseFragmentActivity> {

        public long listOwner;
        public String listId;

        public SaveProgressCallback(BaseFragmentActivity attach, long listOwner, String listId) {
            super(attach);
            this.listOwner = listOwner;
            this.listId = listId;
        }

        @Override
        public void onReceiveResult(BaseFragmentActivity activity, int resultCode, PackMap data) {
            if (resultCode == 0) {
                // The status is unboxed directly, so the result for code 0 must contain this key
                // as an Integer.
                int status = (Integer) data.get("com.qq.qcloud.EXTRA_WEB_DOWNLOAD_SAVE_PROGRESS_STATUS");
                Map<String, Object> map = new HashMap<>();
                map.put("status", status);
                map.put("listOwner", listOwner);
                map.put("listId", listId);
                activity.sendMessage(108, map);
            } else {
                String errorMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                Map<String, Object> map = new HashMap<>();
                map.put("listId", listId);
                map.put("errorMsg", errorMsg);
                activity.sendMessage(109, map);
            }
        }

    }

    /**
     * Results are delivered on ThreadUtil2's handler; only code 0 makes the fragment update its
     * activity state.
     */
    public static class QueryUploadFlowCallback extends WeakResultReceiver<TaskManageActivity> {

        public QueryUploadFlowCallback(TaskManageActivity reference) {
            super(reference, ThreadUtil2.getHandler());
        }

        @Override
        public void deliverResult(TaskManageActivity activity, int resultCode, Bundle resultData) {
            if (resultCode == 0) {
                getFragment(activity).updateActivityState();
            }
        }
    }
}
