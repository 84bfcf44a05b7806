/*
 * Shows one transfer list (common, group, team, secret or all tasks) from content-provider cursors
 * and turns taps, long presses, menu picks and dialog buttons into calls on a shared
 * TransferStateManager. newInstance stores a loader id, onCreate maps it to a controller type, and
 * onCreateView starts that loader plus, for the all-tasks id 6, the album backup loader and one
 * loader per backup app id. onLoadFinished merges those cursors through the controller and swaps
 * the result into the adapter. Dialogs are raised with numeric button ids that all come back
 * through onDialogClick, and task arguments travel either in dialog bundles or in the controller's
 * primary and secondary extras. Async results return through weak-reference receivers and Handler
 * messages handled in handleMsg, and a VIP upload dialog waits behind vipDialogPending until an
 * upload or backup event reports a matching error.
 */
package com.qq.qcloud.activity.taskman;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.secret.SecretMainActivity;
import com.qq.qcloud.activity.vip.ui.VipUploadDialog;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.fragment.CreateOperationFragment;
import com.qq.qcloud.framework.content.DirActivity;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.helper.AppealsHelper;
import com.qq.qcloud.helper.NetworkHelper;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.plugin.backup.provider.BackupContract;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LoaderIds;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.qq.qcloud.widget.EmptyView;
import com.qq.qcloud.widget.stickyheader.StickyHeaderRelativeLayout;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;
import com.tencent.base.os.info.NetworkDash;

import app.auth2.AuthHelper;

import transfer.BackgroundTaskManager;

import app.backup.BackupJobManager;

import bus.EventBus;

import app.config.UriParams;

import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;
import ui.dialog.BottomMenuDialog;
import ui.dialog.OnDialogClickListener;

import flow.HighSpeedFlowManager;

import album.backup.AlbumBackupFacade;

import app.upload.UploadBoxFragment2;

import app.collect.NetworkChecker;

import operation.OperationDialogFragment;

import app.devicecompat.AppDetailOpener;

import app.action.FileSystemServiceHelper;
import app.action.ServiceActions;

import app.space.SpaceLackDialogs;

import app.transfer.db.TaskContract;
import app.transfer.db.TaskDataManager;

import app.transfer2.TaskStatusUtils;
import app.transfer2.TransferTaskState;

import app.thread.ThreadUtil2;

import transfer.TaskActionListener;
import transfer.TaskCallback;
import transfer.state.TransferStateManager;

import upload.ProgressStatistics;
import upload.UploadEvents;

import worker.TaskRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class TransferListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        TaskActionListener,
        StickyListHeadersListView.OnHeaderActionClickListener {
    /**
     * Bundle key that carries a backup app id from showBackupNetDialog and showBatteryBackupDialog
     * to applyBackupPolicy; when the key is missing, getInt returns -1, which selects the
     * common-task flags instead of one app's backup flags.
     */
    private static final String DIALOG_KEY_APP_ID = "dialog_key_app_id";
    private static final String TRANSFER_LIST_FRAGMENT = "TransferListFragment";
    /**
     * Key shared by the dialog bundles and the controller's extras bundles; onDialogClick reads
     * the task id back with it.
     */
    private static final String DIALOG_KEY_TASK_ID = "taskid";
    private static final String DIALOG_KEY_TASK_STATUS = "status";
    private static final String DIALOG_KEY_CLOUD_KEY = "cloud_key";
    /**
     * Argument key written by newInstance and read by initFromArguments, which falls back to 6
     * (the all-tasks list) when the key is absent.
     */
    private static final String PARAM_LOADER_ID = "loader_id";

    /**
     * True while the album backup loader (id 4) is started; stopBackupLoader checks it, so the
     * loader is destroyed at most once per start.
     */
    public boolean backupLoaderActive;
    /**
     * True while the per-app backup loaders are started; stopUploadLoaders clears it before
     * destroying them.
     */
    public boolean groupLoaderActive;
    public TaskDataManager taskDataHelper;
    public StickyListHeadersListView listView;
    public TaskBackupAdapter adapter;
    public EmptyView emptyView;
    /**
     * Controller chosen by type in initFromArguments; it holds the cursors that onLoadFinished
     * merges and carries out every start, stop and clear request made here.
     */
    public TransferStateManager taskController;
    /**
     * Callback handed to the controller's post methods; it reports back through Handler messages 3
     * and 2.
     */
    public FragmentRefreshListener refreshListener;
    public BottomMenuDialog actionPopup;
    public UploadStateListener uploadStateListener;
    /**
     * Loader id from the arguments; it picks the query in onCreateLoader, and the value 5 marks
     * the secret list (see isCloudTaskList).
     */
    public int loaderId;
    /**
     * Set by handleTaskResult for a VIP error code and cleared when message 5 opens the VIP
     * dialog; volatile makes the write visible to callbacks that read it on other threads.
     */
    public volatile boolean vipDialogPending;
    /**
     * Lets onLoadFinished pass the speed text to the activity only on the first load that has
     * rows.
     */
    public boolean firstLoad = true;

    /**
     * Stores the loader id in the arguments, so the id survives fragment recreation and is read
     * back in initFromArguments.
     */
    public static TransferListFragment newInstance(int id) {
        TransferListFragment fragment = new TransferListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(PARAM_LOADER_ID, id);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * A removal result from the upload box schedules message 6 after 200 ms. handleMsg then resets
     * the transfer state and refreshes the activity, but only if the controller's finished count
     * has dropped to 0.
     */
    @Subscribe(EventMode.MAIN)
    private void handleSingleRemoveTask(UploadBoxFragment2.ResultHolder msg) {
        getHandler().sendEmptyMessageDelayed(6, 200L);
    }

    /**
     * Speed updates reach the activity only for non-VIP users and only when the host is
     * TaskManageActivity. The two false flags differ from onLoadFinished, which passes the
     * high-speed state.
     */
    @Subscribe
    private void updateAdSpeed(SpeedupStatistics.SpeedMessage msg) {
        if (!(VelneliaApplication.getInstance().isVip()) && getActivity() instanceof TaskManageActivity) {
            ((TaskManageActivity) getActivity()).loadTasks(msg.speedText, false, false);
        }
    }

    /**
     * Delegates to the controller, so the answer reflects whichever cursors it holds at the
     * moment.
     */
    @Override
    public boolean hasTasksToShow() {
        return taskController.hasActiveItems();
    }

    /**
     * Shown only when the device needs a permission guide. The message appends the device's hint
     * text, and the positive button (id 16) is handled by the listener set below.
     */
    public final void showSecurityKeepDialog() {
        if (AppDetailOpener.getInstance().isPermissionGuideNeeded()) {
            final AlertDialogFragment dialogFragment = AlertDialogFragment.Builder.create()
                    .setMessage(getString(R.string.security_safe_keep) + AppDetailOpener.getInstance().getHintText()).setTitleGravity(1)
                    .setTitle2(getString(R.string.securite_safe_keep_titile)).setPositiveButton(getString(R.string.go_open), 16).build();
            dialogFragment.setDialogClickListener(new OnDialogClickListener() {
                @Override
                public boolean onDialogClick(int which, Bundle extra) {
                    // Opens the system app-details page for this package, then dismisses the
                    // dialog itself.
                    AppDetailOpener.getInstance().openAppDetails(getApp(), getActivity().getPackageName());
                    dialogFragment.dismiss();
                    return true;
                }
            });
            dialogFragment.show(getFragmentManager(), TRANSFER_LIST_FRAGMENT);
        }

    }

    /**
     * The buttons come back to onDialogClick as id 21, which shows a loading dialog and closes the
     * running tasks, or id 22, which only dismisses the 'clean_running_task' dialog.
     */
    public final void showCleanRunningTaskDialog() {
        new AlertDialogFragment.Builder().setMessage(getString(R.string.operate_not_effect_backup_and_bt))
                .setMessageGravity(Gravity.CENTER).setNegativeId(22)
                .setPositiveButton(getString(R.string.confirm_clean),
                        21
                ).build().show((getActivity()).getSupportFragmentManager(), "clean_running_task");
    }

    /**
     * Runs the shared error handling first, so a VIP or space error is recorded before the backup
     * task for idInList is resumed.
     */
    @Override
    public void onTaskAction(int errorCode, int idInList) {
        handleTaskResult(errorCode);
        taskController.resumeBackupTask(idInList);
    }

    //确认本地清理文件
    public final void showClearLocalFilesDialog(long taskid, String path, String groupName, String cloudKey, int status) {
        // Builds a dialog whose buttons return as id 4 or id 5. Id 4 calls onFileDeleted with
        // false and no path; id 5 calls it with true and the stored path.
        ReportDispatcher.reportById(34013);
        AlertDialogFragment dialogFragment = new AlertDialogFragment.Builder()
                .setMessage(getString(R.string.clear_downloaded_local_files))
                .setMessageGravity(Gravity.CENTER)
                .setNegativeId(4)
                .setPositiveId(5)
                .build();
        // The task fields travel in the dialog's own arguments so onDialogClick can read them
        // back. An existing arguments bundle is reused, so anything the builder stored there is
        // kept.
        Bundle dialogBundle = dialogFragment.getArguments();
        if (dialogBundle == null) {
            dialogBundle = new Bundle();
        }
        dialogBundle.putLong(DIALOG_KEY_TASK_ID, taskid);
        dialogBundle.putString("path", path);
        dialogBundle.putString("group_name", groupName);
        dialogBundle.putString(DIALOG_KEY_CLOUD_KEY, cloudKey);
        dialogBundle.putInt(DIALOG_KEY_TASK_STATUS, status);
        dialogFragment.setArguments(dialogBundle);
        // Shares the 'clear_all_tasks' tag with the clear-all dialog, so the dismiss at the end of
        // onDialogClick also closes this one.
        dialogFragment.show(getActivity().getSupportFragmentManager(), "clear_all_tasks");
    }

    // 网络切换对话框
    public final void showNetTypeMismatchDialog() {
        // Buttons return as 17, which posts the notify callback through refreshListener, and 18,
        // which only dismisses. onStartAllRequested raises this dialog when the network type needs
        // confirming.
        AlertDialogFragment.Builder.create()
                .setMessage(getString(R.string.transfer_net_type_not_match_tips))
                .setPositiveButton(getString(R.string.contitue), 17)
                .setNegativeButton(getString(R.string.cancel_text), 18)
                .build()
                .show(getChildFragmentManager(), "net_type_not_match");
    }

    // 网络切换对话框
    public final void showUploadNetTypeDialog() {
        // Buttons return as 12 and 13. On 12, onDialogClick reads the task id that
        // showNetTypeDialogAndStart stored in the controller's secondary extras and sets that
        // task's upload flag.
        AlertDialogFragment.Builder.create()
                .setMessage(getString(R.string.transfer_net_type_not_match_tips))
                .setPositiveButton(getString(R.string.contitue), 12)
                .setNegativeButton(getString(R.string.cancel_text), 13)
                .build()
                .show(getChildFragmentManager(), "upload_net_type");
    }

    /**
     * Download counterpart of startTask. Neither method checks the network; the callers in this
     * class run those checks first.
     */
    public final void resumeTask(long id) {
        taskController.startDownloadTask(id);
    }

    /**
     * Status 0 closes the activity and 1 opens the secret space. Any other value treats key as a
     * directory key, posts the directory item on the event bus and opens it.
     */
    @Override
    public void onTargetSelected(String key, int status) {
        if (status == 0) {
            getActivity().finish();
        } else if (status == 1) {
            Intent intent = new Intent(getActivity(), SecretMainActivity.class);
            EventBus.getInstance().post(new CreateOperationFragment.NameClassPair(key, SecretMainActivity.class));
            // CLEAR_TOP together with SINGLE_TOP reuses an existing SecretMainActivity in the back
            // stack instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            // 进入目录
            ListItems.DirItem copiedItem = MetaItemQuery.getDirItem(key, false);
            EventBus.getInstance().post(new CreateOperationFragment.CreateDirSuccessEvent(copiedItem));
            DirActivity.start(getActivity(), copiedItem);
        }
    }

    public final void startTask(long id) {
        taskController.startUploadTask(id);
    }

    /**
     * Picks the activity-wide transfer mode. With high-speed flow active it starts tasks.
     * Otherwise it pauses everything, then stops tasks while a sync is needed and not complete, or
     * resumes them. The casts are unchecked, so the host must be TaskManageActivity.
     */
    public void updateActivityState() {
        Activity activity = getActivity();
        // Callbacks such as QueryUploadFlowCallback can arrive after the activity is gone, so a
        // missing or finishing activity ends the call.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (HighSpeedFlowManager.isHighSpeedActive()) {
            TaskManageActivity tasks = (TaskManageActivity) activity;
            tasks.startTasks();
        } else {
            TaskManageActivity tasks = (TaskManageActivity) activity;
            tasks.pauseAll();

            if (taskController.needsSync() && !taskController.isAllSynced()) {
                tasks.stopTasks();
            } else {
                tasks.resumeAll();
            }
        }
    }

    @Override
    public void refreshActivityUi() {
        // Null-safe, because getTaskManageActivity returns null for any other host or when no
        // activity is attached.
        TaskManageActivity activity = getTaskManageActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.refreshList();
        }
    }

    /**
     * Column 10 of the controller's main cursor (the one stored by setCursor from loader 4,
     * process_error_code in BackupColumns) picks the prompt: 1 asks about low battery, 2 asks
     * about the network only while mobile is connected, and 7 requests storage permissions.
     * Anything else resumes common tasks, but only on Wi-Fi. Example: value 2 on Wi-Fi falls
     * through and resumes. The app id -1 makes the dialogs set the common-task flags.
     */
    @Override
    public void onAutoStartTriggered() {
        int policy = taskController.getCursor().getInt(10);
        if (policy == 1) {
            showBatteryBackupDialog(-1);
        } else if (policy == 2 && (NetworkUtils2.isMobileConnected(VelneliaApplication.getInstance()))) {
            showBackupNetDialog(-1);
        } else if (policy == 7) {
            checkAndRequestStoragePermissions();
        } else if (NetworkDash.isWifi()) {
            taskController.resumeCommonTask();
        }
    }

    /**
     * The flag is cleared before the loader is destroyed, so a repeat call does nothing.
     */
    public final void stopBackupLoader() {
        if (backupLoaderActive) {
            backupLoaderActive = false;
            getLoaderManager().destroyLoader(4);
        }
    }

    /**
     * True only for loader id 5.
     */
    @Override
    public boolean isSecretTaskList() {
        return !isCloudTaskList();
    }

    /**
     * Destroys the per-app loaders for app ids 1001 and 1002. It uses the same
     * LoaderIds.combine(appId, 8) form that startUploadLoader creates its ids with.
     */
    public final void stopUploadLoaders() {
        if (groupLoaderActive) {
            groupLoaderActive = false;
            getLoaderManager().destroyLoader(LoaderIds.combine(1001, 8));
            getLoaderManager().destroyLoader(LoaderIds.combine(1002, 8));
        }
    }

    /**
     * Rows for which the controller reports a file name are resolved as group items by cloud key;
     * other rows are built from their columns. On the secret list the item is marked secret, which
     * makes openItemDetail choose the secret viewers.
     */
    public final ListItems.CommonItem buildItemFromCursor(Cursor cursor, String cloudKey) {
        ListItems.CommonItem item;
        if (taskController.hasFileName(cursor)) {
            item = MetaItemQuery.getGroupItem(cloudKey);
        } else {
            item = MetaItemQuery.buildItem(cursor, taskDataHelper);
        }
        if (item != null) {
            item.isSecret = !isCloudTaskList();
        }
        return item;
    }

    /**
     * Same order as onTaskAction, but it resumes the common tasks instead of one backup task.
     */
    @Override
    public void onResumeAllRequested(int errorCode) {
        handleTaskResult(errorCode);
        taskController.resumeCommonTask();
    }

    public TaskManageActivity getTaskManageActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof TaskManageActivity) {
            return (TaskManageActivity) activity;
        }

        return null;
    }

    /**
     * Starts VipUploadDialog as an activity and passes the triggering error code as
     * 'key_error_code'.
     */
    public final void openVipUploadDialog(int errorCode) {
        final Intent intent = new Intent();
        intent.setClass(getActivity(), VipUploadDialog.class);
        intent.putExtra("key_error_code", errorCode);
        Logger2.logVerbose(TRANSFER_LIST_FRAGMENT, "start open vip");
        this.startActivity(intent);
    }

    /**
     * Column 13 (cloud_key) must hold a decimal number, or parseLong throws. The single id is sent
     * to resumeBtTasks while a loading dialog shows, and the receiver reports only failures.
     */
    public final void checkCloudFileState(final Cursor cursor) {
        long id = Long.parseLong(cursor.getString(13));
        ArrayList<Long> list = new ArrayList<>();
        list.add(id);
        showLoadingDialog(getString(R.string.loading_data));
        FileSystemServiceHelper.resumeBtTasks(list, new WeakResultReceiver<TransferListFragment>(this, getHandler()) {
            @Override
            public void deliverResult(TransferListFragment obj, int resultCode, Bundle resultData) {
                // The result can arrive after the fragment is removed; nothing is touched then,
                // not even the loading dialog.
                if (!obj.isAdded()) {
                    return;
                }
                obj.dismissLoadingDialog();
                if (resultCode != 0) {
                    // A failure without data or without a message shows nothing beyond dismissing
                    // the loading dialog.
                    if (resultData == null) return;
                    String errorMsg = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        showBubbleFail(errorMsg);//操作失败
                    }
                }
            }
        });
    }

    /**
     * Opens the item at once when local metadata already has the cloud key. Otherwise it syncs
     * that key with its parent directory key (column 14), and SyncBtReceiver opens the item once
     * the sync succeeds. Both routes pass isSync true.
     */
    public final void syncBtTask(final Cursor cursor, String cloudKey) {
        String dirKey = cursor.getString(14);
        ListItems.CommonItem item = MetaItemQuery.getItemByKey(cloudKey);
        if (item != null) {//已有的
            openItemDetail(item, false, true);
        } else {
            showLoadingDialog(getString(R.string.loading_data));
            // new Handler() binds to the calling thread's looper, so this call needs a thread with
            // a looper, such as the main thread.
            FileSystemServiceHelper.syncFilesFromCloud(getActivity(), "bt sync",
                    new String[]{cloudKey}, new String[]{dirKey},
                    new SyncBtReceiver(this, new Handler(), cloudKey));
        }
    }

    /**
     * Worked case: 'continue' on the battery dialog (id 8) passes lowPowerMode true, so app id 12
     * in the extras calls setBackupFlags(false, true, 12), and without an app id the common tasks
     * get (false, true). The network dialog (id 10) passes false and gets (true, false).
     */
    public final void applyBackupPolicy(Bundle extras, boolean lowPowerMode) {
        // Null extras apply no flags at all.
        if (extras == null) {
            return;
        }

        int appId = extras.getInt(DIALOG_KEY_APP_ID, -1);
        if (appId == -1) {
            if (lowPowerMode) {
                taskController.setCommonTaskFlags(false, true);
            } else {
                taskController.setCommonTaskFlags(true, false);
            }
        } else {
            if (lowPowerMode) {
                taskController.setBackupFlags(false, true, appId);
            } else {
                taskController.setBackupFlags(true, false, appId);
            }
        }
    }

    /**
     * Opens a finished or idle task's file, asking the cloud first when local metadata has no
     * usable item.
     */
    public final void checkTransferTask(final Cursor cursor, String cloudKey) {
        long taskId = cursor.getLong(0);
        ListItems.CommonItem item;
        // Cloud lists look up stored metadata by key; the secret list builds the item from the row
        // itself.
        if (isCloudTaskList()) {
            item = MetaItemQuery.getItemByKey(cloudKey);
        } else {
            item = SecretItemHelper.createItemFromSearchCursor(cursor);
        }

        if (isMissingItem(item)) {
            // When TaskContract.isRunningStatus holds for column 19, the check ends with a 'file
            // not exist' bubble and no cloud query.
            if (TaskContract.isRunningStatus(cursor.getInt(19))) {
                showBubbleFail(R.string.file_not_exist);//文件不存在
                return;
            }
            Logger2.logInfo(TRANSFER_LIST_FRAGMENT, "checkTransferTaskFromCloud");
            showLoadingDialog(getString(R.string.loading_data));
            // 分享组处理
            if (taskController.hasFileName(cursor)) {
                // Group rows query the group file by cloud key, parent key (column 14), root
                // directory key (column 21) and group uin (column 20, parsed as a long).
                FileSystemServiceHelper.batchQueryGroupFile(cloudKey, cursor.getString(14),
                        cursor.getString(21), Long.parseLong(cursor.getString(20)), getUin(), new GroupCheckReceiver(this, getHandler(), cloudKey));
            } else if (item != null) {
                // A known item with an unset id asks the cloud whether the file exists;
                // CheckReceiver then reloads the meta id and opens the file.
                FileSystemServiceHelper.checkCloudFilesExist(new CheckReceiver(this, getHandler(), item), taskId, item.getCloudKey(), item.getParentDirKey(), VelneliaApplication.getInstance().getUin());
            } else {
                // With no item at all, the code falls back to syncing the key from the cloud, as
                // syncBtTask does.
                String cloudDir = cursor.getString(14);
                FileSystemServiceHelper.syncFilesFromCloud(getActivity(), "bt sync",
                        new String[]{cloudKey}, new String[]{cloudDir},
                        new SyncBtReceiver(this, new Handler(), cloudKey));
            }
            // Marks the task as checked against the cloud right after the request is sent, without
            // waiting for its result.
            submitTaskToQueue(taskId);
        } else {
            if (item == null) {
                return;
            }
            // A syncable item can't be viewed yet, so only a bubble is shown.
            if (item.isSyncable()) {
                showBubbleFail(R.string.upload_not_finish_no_view_detail);//文件尚未传完，无法查看内容
            } else {
                openItemDetail(item, true, false);
            }
        }
    }

    /**
     * initLoader reuses an existing loader with id 4 instead of restarting it.
     */
    public final void startBackupLoader() {
        backupLoaderActive = true;
        getLoaderManager().initLoader(4, null, this);
    }

    /**
     * Finds the per-app backup cursor keyed by id and applies the same column-10 policy as
     * onAutoStartTriggered. It passes the app id, so the dialogs set that app's backup flags.
     * Example: value 1 leads to showBatteryBackupDialog(id), then button 8, then
     * setBackupFlags(false, true, id).
     */
    @Override
    public void onItemOpen(int id) {
        SparseArray<Cursor> loaderArray = taskController.getCursorMap();
        for (int i = 0; i < loaderArray.size(); i++) {
            if (id == loaderArray.keyAt(i)) {
                int count = loaderArray.valueAt(i).getInt(10);
                if (count == 1) {
                    showBatteryBackupDialog(id);
                } else if (count == 2 && (NetworkUtils2.isMobileConnected(VelneliaApplication.getInstance()))) {
                    showBackupNetDialog(id);
                } else if (count == 7) {
                    checkAndRequestStoragePermissions();
                } else if (NetworkDash.isWifi()) {
                    taskController.resumeBackupTask(id);
                }
            }
        }
    }

    /**
     * Passes the raw touch to sticky header layouts so their own controls handle it; other header
     * views ignore the event.
     */
    @Override
    public void onHeaderActionClick(StickyListHeadersListView list, View header, MotionEvent event, int position,
                                    long headerId, float offset, boolean currentlySticky) {
        if (header instanceof StickyHeaderRelativeLayout) {
            ((StickyHeaderRelativeLayout) header).handleHeaderTouch(event);
        }
    }

    /**
     * Must run before onCreateView, which uses taskController and loaderId. Mapping: loader id 5
     * gives controller type 2, id 2 gives 1 and id 1 gives 0. Ids 3, 4, 7 and 8 keep their value,
     * and anything else, including the default 6, gives type 5.
     */
    public final void initFromArguments() {
        int id = getArguments().getInt(PARAM_LOADER_ID, 6);
        loaderId = id;
        // loader id -> controller type
        int type;
        switch (id) {
            case 4:
                type = 4;
                break;
            case 8:
                type = 8;
                break;
            case 3:
                type = 3;
                break;
            case 5:
                type = 2;
                break;
            case 2:
                type = 1;
                break;
            case 1:
                type = 0;
                break;
            case 7:
                type = 7;
                break;
            default:
                type = 5;
                break;
        }
        taskController = TransferStateManager.getInstance(type);
        taskDataHelper = new TaskDataManager(getActivity().getContentResolver());
        refreshListener = new FragmentRefreshListener(this);
        // The secret list activates AuthHelper here and deactivates it in onDestroy.
        if (!isCloudTaskList()) {
            AuthHelper.getInstance().activate();
        }
        setShieldMessageWhenPaused(false);
        // Paired with the unregister in onDestroy; every @Subscribe method in this class depends
        // on it.
        EventBus.getInstance().register(this);
        uploadStateListener = new UploadStateListener();
        // Skipped when the application already holds the upload flow info. Otherwise the callback
        // marks it loaded and runs updateActivityState again.
        if (!VelneliaApplication.getInstance().hasUploadFlowInfo()) {
            ServiceActions.getTodayUploadFlow(new QueryUploadFlowCallback(this));
        }
    }

    /**
     * An album backup job ending with status 6 and a VIP error code schedules the VIP dialog, but
     * only if an earlier task action set vipDialogPending. Any queued message 5 is removed first,
     * so several events in a row leave just one message.
     */
    @Subscribe
    public void handleBackupJobState(AlbumBackupFacade.TaskHolder event) {
        BackupJobManager.Task job = event.task;
        if (job != null && job.response.status == 6 && VipUploadDialog.isVipErrorCode(job.response.errorCode) && vipDialogPending) {
            getHandler().removeMessages(5);
            Message msg = Message.obtain();
            msg.arg1 = job.response.errorCode;
            msg.what = 5;
            getHandler().sendMessage(msg);
        }
    }

    /**
     * Same check as handleBackupJobState on the same event type, so one event reaches both. The
     * removeMessages call before sending keeps at most one message 5 in the queue.
     */
    @Subscribe
    public void handleFileBackupJobState(AlbumBackupFacade.TaskHolder event) {
        BackupJobManager.Task job = event.task;
        if (job != null && job.response.status == 6 && VipUploadDialog.isVipErrorCode(job.response.errorCode) && vipDialogPending) {
            getHandler().removeMessages(5);
            Message msg = Message.obtain();
            msg.arg1 = job.response.errorCode;
            msg.what = 5;
            getHandler().sendMessage(msg);
        }
    }

    /**
     * Message 2 ends the loading dialog, 4 and 23 rebuild the merged adapter cursor after a new
     * backup or per-app cursor, 5 opens the VIP dialog, and 6 resets the shared state when no
     * finished tasks remain.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 2:
                dismissLoadingDialog();
                break;
            case 23: {
                Cursor cursor = (Cursor) msg.obj;
                taskController.setAppCursor(cursor);
                // Stores the app cursor before merging so the merge includes it, as the type-8
                // branch of onLoadFinished does.
                adapter.swapCursor(taskController.mergeCursors(taskController.getCursor(),
                        taskController.getCursorMap(), taskController.getExtraCursor()));
                break;
            }
            case 4: {
                Cursor cursor = (Cursor) msg.obj;
                // Merges the new cursor directly and stores it afterwards, the same order as
                // loader 4 in onLoadFinished.
                adapter.swapCursor(taskController.mergeCursors(cursor, taskController.getCursorMap(),
                        taskController.getExtraCursor()));
                taskController.setCursor(cursor);
                break;
            }
            case 5:
                // Cleared before the dialog opens, so later VIP-error events don't reopen it until
                // handleTaskResult sets the flag again.
                vipDialogPending = false;
                openVipUploadDialog(msg.arg1);
                break;
            case 6:
                if (taskController.getFinishedCount() == 0) {
                    TransferTaskState.getInstance().resetState();
                    refreshActivityUi();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Positions outside the adapter's range are ignored.
     */
    public final void onTaskItemClick(int position) {
        if (position >= 0 && position < adapter.getCount()) {
            Cursor cursor = (Cursor) adapter.getItem(position);
            // Ordinary task rows dispatch on column 15 (type): common types go to
            // handleTaskStatusAction, download types to handleTaskClick and team types to
            // handleDownloadedItem. Other types do nothing.
            if (!taskController.isBackupStatusRow(cursor) && !taskController.isBackupRow(cursor)) {
                int type = cursor.getInt(15);
                if (TaskContract.isCommonType(type)) {
                    handleTaskStatusAction(cursor);
                } else if (TaskContract.isDownloadType(type)) {
                    handleTaskClick(cursor);
                } else if (TaskContract.isTeamType(type)) {
                    handleDownloadedItem(cursor);
                }
            } else {
                // Backup rows open AutoBackupActivity with request code 10002, which
                // onActivityResult handles by starting or stopping the backup loaders. The
                // argument is the album backup type for the status row and the row's app id for an
                // app backup row.
                ReportDispatcher.reportById(34014);
                AutoBackupActivity.launchForResult(this, 10002,
                        taskController.isBackupStatusRow(cursor) ? UDCmdChannelImpl.UDBackUpType.BACKUP_ALBUM.getValue()
                                : taskController.isBackupRow(cursor) ? taskController.getAppId(cursor) : -1);
            }
        }
    }

    /**
     * Each app id gets its own loader id from LoaderIds.combine(appId, 8); onCreateLoader and
     * onLoaderReset recover the app id with LoaderIds.getAppId.
     */
    public final void startUploadLoader(int appId) {
        groupLoaderActive = true;
        getLoaderManager().initLoader(
                LoaderIds.combine(appId, 8),
                null, TransferListFragment.this);
    }

    public boolean isActive() {
        return isAdded() && !isDetached() && !isRemoving();
    }

    /**
     * Group items always pass and a null item fails. Other items need a non-empty path that exists
     * on disk, and on cloud lists also a set meta id.
     */
    public final boolean canDownloadItemWithPath(final ListItems.CommonItem item, String path) {
        if (item == null) {
            return false;
        } else if (item.isGroupItem()) {
            return true;
        } else {
            if (isCloudTaskList()) {
                return !UriParams.isUnset(item.id) && !TextUtils.isEmpty(path) && FileUtils2.exists(path);
            } else {
                return !TextUtils.isEmpty(path) && FileUtils2.exists(path);
            }
        }
    }

    /**
     * Only loader id 5, the secret task list, counts as non-cloud.
     */
    public final boolean isCloudTaskList() {
        return loaderId != 5;
    }

    /**
     * Runs the provider write on the app thread pool instead of the caller's thread; the id is
     * wrapped in a one-element array for markCheckedCloud.
     */
    public final void submitTaskToQueue(final long taskId) {
        getApp().getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                taskDataHelper.markCheckedCloud(new Long[]{ taskId}, getUin());
            }
        });
    }

    /**
     * An item counts as missing when it is null or its meta id is unset.
     */
    public final boolean isMissingItem(final ListItems.CommonItem item) {
        return item == null || UriParams.isUnset(item.id);
    }

    /**
     * Team rows. A VIP error code for a non-VIP user opens the VIP dialog. Otherwise a finished
     * status syncs and opens the file, using column 22 as its key, and a positive error code
     * retries through checkCloudFileState. Rows matching none of these do nothing.
     */
    public final void handleDownloadedItem(Cursor cursor) {
        int errorCode = cursor.getInt(10);
        int status = cursor.getInt(4);
        String cloudKey = cursor.getString(22);
        if (VipUploadDialog.isVipErrorCode(errorCode) && (!VelneliaApplication.getInstance().isVip())) {
            openVipUploadDialog(errorCode);
        } else if (TaskStatusUtils.isFinished(status)) {
            syncBtTask(cursor, cloudKey);
        } else if (errorCode > 0) {
            checkCloudFileState(cursor);
        }
    }

    /**
     * Long press on a team row: the listener gets deleteBt true, so choosing the operation deletes
     * the bt task by the row's cloud key (column 13).
     */
    public final void showCancelBackupDialog(Cursor cursor) {
        final OperationDialogFragment fragment =
                OperationDialogFragment.Builder.newBuilder().build();
        fragment.setListener(new ActionDialogListener(this,
                cursor.getLong(0), 0, "", cursor.getString(13),
                cursor.getInt(4), false, true));
        fragment.select(3);
        fragment.setCancelable(true);
        fragment.show(getChildFragmentManager(), "cancel_task");
    }

    /**
     * Request 630 with RESULT_OK restarts the secret task list, and any other result code is
     * ignored. Request 10002 returns from AutoBackupActivity and brings the extra loaders in line
     * with the new settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 630:
                if (resultCode == Activity.RESULT_OK) {
                    TaskManageActivity.startSecretTasks(getTaskManageActivity());
                } else return;
                break;
            case 10002:
                // When common tasks are no longer running, the backup rows leave the list: the
                // adapter shows only the extra cursor and loader 4 is destroyed.
                if (!taskController.isCommonTaskRunning()) {
                    adapter.swapCursor(taskController.getExtraCursor());
                    taskController.setCursor(null);
                    stopBackupLoader();
                } else if (!taskController.isBackupActive()) {
                    adapter.swapCursor(taskController.getExtraCursor());
                    taskController.closeAllCursors();
                    stopUploadLoaders();
                } else {
                    // Otherwise any missing loaders are started. The active flags keep existing
                    // loaders from being initialised twice, and only the all-tasks list (id 6)
                    // shows backup rows.
                    if (!backupLoaderActive && isCloudTaskList() &&
                            loaderId == 6) {
                        startBackupLoader();
                    }
                    if (!groupLoaderActive && isCloudTaskList() &&
                            loaderId == 6) {
                        for (Integer id : taskController.getBackupIds()) {
                            startUploadLoader(id);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        initFromArguments();
    }

    /**
     * Ids 1 and 3 both query common tasks; 2 queries group tasks, 5 secret tasks, 6 all tasks and
     * 7 team tasks, all with TaskColumns. Id 4 queries album backup progress with BackupColumns.
     * Ids whose LoaderIds type is 8 query one app's file backup progress with columnsWithAppId.
     * Unknown ids return null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (1 == id) {
            return new CursorLoader(getApp(), TaskContract.allCommonTasksUri(getUin()), TaskColumns.columns, null, null, null);
        } else if (2 == id) {
            return new CursorLoader(getApp(), TaskContract.allGroupTasksUri(getUin()), TaskColumns.columns, null, null, null);
        } else if (3 == id) {
            return new CursorLoader(getApp(), TaskContract.allCommonTasksUri(getUin()), TaskColumns.columns, null, null, null);
        } else if (4 == id) {
            return new CursorLoader(getApp(), BackupContract.AlbumBackups.processUri(getUin()), BackupColumns.columns, null, null, null);
        } else if (8 == LoaderIds.getType(id)) {
            Logger2.logError("alice create", BackupContract.FileBackups.processForApp(getUin(), LoaderIds.getAppId(id)).toString());
            return new CursorLoader(getApp(), BackupContract.FileBackups.processForApp(getUin(), LoaderIds.getAppId(id)), BackupColumns.columnsWithAppId, null, null, null);
        } else if (5 == id) {
            return new CursorLoader(getApp(), TaskContract.allSecretTasksUri(getUin()), TaskColumns.columns, null, null, null);
        } else if (6 == id) {
            return new CursorLoader(getApp(), TaskContract.allTasksUri(getUin()), TaskColumns.columns, null, null, null);
        } else if (7 == id) {
            return new CursorLoader(getApp(), TaskContract.allTeamTasksUri(getUin()), TaskColumns.columns, null, null, null);
        }
        return null;
    }

    /**
     * Builds the list with a TaskBackupAdapter over the shared controller and starts the main
     * loader. Backup loaders are added only for the all-tasks list, matching the logic in
     * onActivityResult.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.fragment_task_upload_download, container, false);
        emptyView = (EmptyView) view.findViewById(R.id.list_empty_view);
        emptyView.setEmptyPicture(R.drawable.img_task_list_empty);
        emptyView.setEmptyTextFirst(getString(R.string.transfer_empty_list_wording_task));
        listView = (StickyListHeadersListView) view.findViewById(R.id.listView);
        adapter = new TaskBackupAdapter(getActivity(), taskController, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnHeaderActionClickListener(this);
        listView.setEmptyView(emptyView);
        getLoaderManager().initLoader(loaderId, null, this);
        if (taskController.isCommonTaskRunning() && isCloudTaskList() &&
                loaderId == 6) {
            startBackupLoader();
        }
        if (taskController.isBackupActive() && isCloudTaskList() &&
                loaderId == 6) {
            for (Integer id : taskController.getBackupIds()) {
                startUploadLoader(id);
            }
        }
        return view;
    }

    /**
     * Undoes onCreate and onCreateView: the network listener, every loader this fragment may have
     * started, AuthHelper for the secret list, and the event bus registration.
     */
    @Override
    public void onDestroy() {
        if (taskController != null) {
            taskController.unregisterNetworkListener();
        }
        getLoaderManager().destroyLoader(loaderId);
        stopBackupLoader();
        stopUploadLoaders();
        if (!isCloudTaskList()) {
            AuthHelper.getInstance().deactivate();
        }
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * adapter is null if the view was never created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * Single dispatcher for every dialog button id raised in this fragment. After the switch it
     * always dismisses any 'clear_all_tasks' dialog and reports the click as handled.
     */
    public boolean onDialogClick(int dialogId, Bundle dialogBundle) {
        switch (dialogId) {
            case 2:
                dismissDialog("clear_all_tasks");
                break;
            case 3:
                showLoadingDialog(null, false);
                // The check box exists only when onClearAllRequested added the confirm layout;
                // without it, clearAll stays false.
                Fragment fragment = (getActivity()).getSupportFragmentManager().findFragmentByTag("clear_all_tasks");
                boolean clearAll = false;
                if (fragment != null && fragment instanceof AlertDialogFragment) {
                    CheckBox checkBox = (CheckBox) fragment.getView().findViewById(R.id.checkBox);
                    if (checkBox != null) {
                        clearAll = checkBox.isChecked();
                    }
                }
                // refreshListener lets the controller report back through Handler messages 3 and
                // 2; message 2 dismisses the loading dialog shown above.
                taskController.postCallbackWithFlag(refreshListener, clearAll);
                break;
            case 4:
                // Reads the task back from the bundle that showClearLocalFilesDialog wrote. Case 4
                // passes no path, while case 5 also passes the stored path.
                if (dialogBundle != null) {
                    int status = dialogBundle.getInt(DIALOG_KEY_TASK_STATUS);
                    long taskid = dialogBundle.getLong(DIALOG_KEY_TASK_ID);
                    taskController.onFileDeleted(false, status, taskid, null);
                } else {
                    Logger2.logDebug(TRANSFER_LIST_FRAGMENT, "dialog bundle is null");
                }

                break;
            //确定清除本地文件
            case 5:
                if (dialogBundle != null) {
                    long taskid = dialogBundle.getLong(DIALOG_KEY_TASK_ID);
                    int status = dialogBundle.getInt(DIALOG_KEY_TASK_STATUS);
                    String path = dialogBundle.getString("path");
                    taskController.onFileDeleted(true, status, taskid, path);
                } else {
                    Logger2.logDebug(TRANSFER_LIST_FRAGMENT, "dialog bundle is null");
                }
                break;
            // 下载时的网络类型提醒的确认
            case 6:
                // Reads the task id that showNetTypeDialogAndStart stored in the primary extras.
                BaseBundle downloadBundle = taskController.getPrimaryExtras();
                if (downloadBundle != null) {
                    long taskid = downloadBundle.getLong(DIALOG_KEY_TASK_ID);
                    taskController.setDownloadFlag(taskid, true);
                } else {
                    Logger2.logWarn(TRANSFER_LIST_FRAGMENT, "dialog bundle is null, for case:6");
                }
                dismissDialog("download_net_type");
                break;
            case 7:
                dismissDialog("download_net_type");
                break;
            case 8:
                // 'Continue' on the battery dialog applies the low-power pair of flags; 'continue'
                // on the network dialog (id 10) applies the other pair.
                applyBackupPolicy(dialogBundle, true);
                dismissDialog("battery_backup");
                break;
            case 9:
                dismissDialog("battery_backup");
                break;
            case 10:
                applyBackupPolicy(dialogBundle, false);
                dismissDialog("net_type_backup");
                break;
            case 11:
                dismissDialog("net_type_backup");
                break;
            case 12:
                BaseBundle uploadBundle = taskController.getSecondaryExtras();
                if (uploadBundle != null) {
                    long taskid = uploadBundle.getLong(DIALOG_KEY_TASK_ID);
                    taskController.setUploadFlag(taskid, true);
                } else {
                    Logger2.logWarn(TRANSFER_LIST_FRAGMENT, "dialog bundle is null, for case:12");
                }
                break;
            case 13:
                dismissDialog("upload_net_type");
                break;
            case 17:
                taskController.postCallbackNotify(refreshListener);
                break;
            case 18:
                dismissDialog("net_type_not_match");
                break;
            case 19:
                taskController.applySafeBoxFlags(true);
                dismissDialog("net_type_secret");
                break;
            case 21:
                showLoadingDialog(null, false);
                // Uses a fresh listener instead of refreshListener; it reports through the same
                // Handler messages.
                taskController.postCloseTask(new FragmentRefreshListener(this));
                break;
            case 22:
                dismissDialog("clean_running_task");
                break;
            default:
                break;
        }
        // The cast relies on both dialogs that use this tag in this class being
        // AlertDialogFragment instances.
        BaseDialogFragment clearFragment = (AlertDialogFragment) (getActivity()).getSupportFragmentManager().findFragmentByTag("clear_all_tasks");
        if (clearFragment != null) {
            clearFragment.dismiss();
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onTaskItemClick(position);
    }

    /**
     * Common rows offer cancel with local delete, team rows cancel the bt task, and other task
     * rows get the plain cancel dialog. Backup rows return false, so the long press is not
     * consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= adapter.getCount()) return false;
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        if (cursor == null) {
            return false;
        }
        if (!taskController.isBackupStatusRow(cursor) && !taskController.isBackupRow(cursor)) {
            int type = cursor.getInt(15);
            if (TaskContract.isCommonType(type)) {
                showCancelWithDeleteDialog(cursor);
            } else if (TaskContract.isTeamType(type)) {
                showCancelBackupDialog(cursor);
            } else {
                showCancelTaskDialog(cursor);
            }
            return true;
        }
        return false;
    }

    /**
     * Loader 4 closes the controller's main cursor, per-app loaders close the cursor for their app
     * id, and every task loader (1, 2, 3, 5, 6, 7) closes the extra cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == 4) {
            taskController.closeCursor();
        } else if (LoaderIds.getType(loader.getId()) == 8) {
            taskController.closeCursorAt(LoaderIds.getAppId(loader.getId()));
        } else {
            taskController.closeExtraCursor();
        }

    }

    /**
     * Paired with the registration in onResume, so upload callbacks arrive only while the fragment
     * is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        BackgroundTaskManager.getInstance().removeUploadListener(uploadStateListener);
    }

    /**
     * The safe-keep tip is marked as shown before the dialog appears, so a later resume does not
     * offer it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        BackgroundTaskManager.getInstance().addUploadListener(uploadStateListener);
        if ((taskController.isDownloading() || taskController.hasFinishedBackupItem()) && !PreferenceUtil.isSafeKeepSettingTipsShown()) {
            PreferenceUtil.setSafeKeepSettingTipsShown();
            showSecurityKeepDialog();
        }
    }

    /**
     * Download rows: column 4 is the status, and column 5 (the local path) is read here as
     * groupName.
     */
    public final void handleTaskClick(final Cursor c) {
        int status = c.getInt(4);
        final long taskId = c.getLong(0);
        final String groupName = c.getString(5);
        final String cloudKey = c.getString(13);
        final boolean isShareDownload = taskController.isShareDownload(c);
        // Status 6 with an appeal error code opens an appeal, except for share downloads; it uses
        // the share key or the file parameters, depending on cloud config. Other errors are
        // retried the same way as status 8.
        if (status == 6) {
            ReportDispatcher.reportById(34012);
            int errorCode = c.getInt(10);
            if (!isShareDownload && AppealsHelper.isAppealErrorCode(errorCode)) {
                if (getApp().getCloudConfig().useShareKeyAppeal()) {
                    AppealsHelper.openAppealForCurrentActivity(cloudKey);
                } else {
                    AppealsHelper.openFileAppealByParams(c.getString(14), cloudKey, c.getString(7),
                            c.getString(22), c.getString(3), getActivity());
                }
            } else {
                if (!NetworkChecker.isNetworkAvailable(getContext())) {
                    showBubble(R.string.network_disconnected);
                    return;
                }
                // When the network type must be confirmed, the task id is parked in the
                // controller's extras and the dialog's 'continue' button carries on from there.
                if (NetworkHelper.getInstance().shouldConfirmNetType()) {
                    showNetTypeDialogAndStart(0, taskId, groupName, cloudKey);
                } else {
                    resumeTask(taskId);
                }
            }
        } else if (status == 8) {
            if (!NetworkChecker.isNetworkAvailable(getContext())) {
                showBubble(R.string.network_disconnected);
                return;
            }
            if (NetworkHelper.getInstance().shouldConfirmNetType()) {
                showNetTypeDialogAndStart(0, taskId, groupName, cloudKey);
            } else {
                resumeTask(taskId);
            }
        } else if (status == 4) {
            // Status 4 (running) goes to stopDownloadTask.
            ReportDispatcher.reportById(48005);
            taskController.stopDownloadTask(taskId);
        } else if (status == 1) {
            if (!NetworkChecker.isNetworkAvailable(getContext())) {
                showBubble(R.string.network_disconnected);
                return;
            }
            if (NetworkHelper.getInstance().shouldConfirmNetType()) {
                showNetTypeDialogAndStart(0, taskId, "", cloudKey);
            }
        } else if (TaskStatusUtils.isFinished(status)) {
            // Share downloads open the local path with a system app. Other finished rows open the
            // detail view only if canDownloadItemWithPath accepts the item and path.
            if (isShareDownload) {
                FileIntent.openFileWithSystemApp((BaseFragmentActivity) getActivity(), groupName);
            } else {
                final ListItems.CommonItem builtItem = buildItemFromCursor(c, cloudKey);
                // The background step only passes the prebuilt item and the path through; the
                // file-existence check runs in onPostExecute.
                getApp().getWorkThread()
                        .submit(new AsyncJob<String>(getHandler()) {
                            public ListItems.CommonItem item = null;

                            @Override
                            public String doInBackground(TaskRunner.TaskContext context) {
                                item = builtItem;
                                return groupName;
                            }

                            @Override
                            public void onPostExecute(TaskRunner.TaskContext context, String result) {
                                if (canDownloadItemWithPath(item, result)) {
                                    openItemDetail(item, false, false);
                                } else {
                                    showBubbleFail(R.string.download_fail_file_not_exist);
                                }
                            }
                        });
            }
        } else {
            // Any other status opens the detail view when the row maps to a valid meta item.
            ListItems.CommonItem item = MetaItemQuery.buildItem(c, taskDataHelper);
            if (item == null || FileSystemContract.isInvalidId(item.id)) {
                showBubbleFail(R.string.file_not_exist);
            } else {
                openItemDetail(item, false, false);
            }
        }
    }

    /**
     * With deleteLocal and deleteBt false and actionType 0, choosing the operation leads to
     * showClearLocalFilesDialog for this task.
     */
    public final void showCancelTaskDialog(Cursor cursor) {
        final long taskId = cursor.getLong(0);
        final String path = cursor.getString(5);
        final String cloudKey = cursor.getString(13);
        final int status = cursor.getInt(4);
        final OperationDialogFragment fragment =
                OperationDialogFragment.Builder.newBuilder().build();
        fragment.setListener(new ActionDialogListener(this, taskId, 0, path, cloudKey, status, false, false));
        fragment.select(3);
        fragment.setCancelable(true);
        fragment.show(getChildFragmentManager(), "cancel_task");
    }

    /**
     * Without a network only a bubble appears. Otherwise the report is sent whether the
     * network-type dialog intercepts the start or the resume callback is posted directly.
     */
    @Override
    public void onStartAllRequested() {
        if (!NetworkChecker.isNetworkAvailable(getContext())) {
            showBubble(R.string.network_disconnected);
            return;
        }
        if (NetworkHelper.getInstance().shouldConfirmNetType()) {
            showNetTypeMismatchDialog();
        } else {
            taskController.postResumeCallback(refreshListener);
        }
        ReportDispatcher.reportById(34010);
    }

    /**
     * Single-source lists swap the loader's cursor straight in. Loader 4, the per-app loaders and
     * loader 6 each replace their own part and rebuild the merged cursor of album backup, per-app
     * backups and tasks. cursor is then pointed at what the adapter shows, so the empty check
     * counts the merged rows.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == 1) {
            adapter.swapCursor(cursor);
        } else if (loader.getId() == 2) {
            adapter.swapCursor(cursor);
        } else if (loader.getId() == 3) {
            adapter.swapCursor(cursor);
        } else if (loader.getId() == 4) {
            Cursor merged = taskController.mergeCursors(cursor, taskController.getCursorMap(), taskController.getExtraCursor());
            adapter.swapCursor(merged);
            taskController.setCursor(cursor);
            cursor = merged;
        } else if (LoaderIds.getType(loader.getId()) == 8) {
            taskController.setAppCursor(cursor);
            cursor = taskController.mergeCursors(taskController.getCursor(), taskController.getCursorMap(),
                    taskController.getExtraCursor());
            adapter.swapCursor(cursor);
        } else if (loader.getId() == 5) {
            adapter.swapCursor(cursor);
        } else if (loader.getId() == 6) {
            // In the all-tasks list, the new task cursor goes into the merge as the extra part;
            // onLoaderReset closes it with closeExtraCursor.
            cursor = taskController.mergeCursors(taskController.getCursor(), taskController.getCursorMap(), cursor);
            adapter.swapCursor(cursor);
        } else if (loader.getId() == 7) {
            adapter.swapCursor(cursor);
        } else {
            // Unknown ids count as empty.
            cursor = null;
        }
        // The first non-empty load passes the speed text and high-speed state to the activity
        // once; every empty load tells the activity the list is empty.
        boolean hasItems = cursor != null && cursor.getCount() > 0;
        if (hasItems && firstLoad) {
            firstLoad = false;
            FragmentActivity activity = getActivity();
            if (activity instanceof TaskManageActivity) {
                ((TaskManageActivity) activity).loadTasks(SpeedupStatistics.getInstance().getSpeedText(),
                        HighSpeedFlowManager.isHighSpeedActive(), false);
            }
        } else if (!hasItems) {
            FragmentActivity activity = getActivity();
            if (activity instanceof TaskManageActivity) {
                ((TaskManageActivity) activity).loadTasks(null, false, true);
            }
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof TaskManageActivity) {
            ((TaskManageActivity) activity).hideLoading();
        }
        // State is recomputed after every load, since the task set may have changed.
        updateActivityState();
    }

    /**
     * Three entries: 21 cleans running tasks, while 14 retries and 15 clears through the
     * controller over the adapter's current cursor. The boolean given with each entry comes from
     * needsSync or from a positive finished count.
     */
    public void showTaskMenu() {
        if (!isActive()) {
            return;
        }
        actionPopup = new BottomMenuDialog(getActivity());
        List<BottomMenuDialog.MenuItem2> list = new ArrayList<BottomMenuDialog.MenuItem2>(3);
        list.add(new BottomMenuDialog.MenuItem2(21, getString(R.string.clean_running_task), taskController.needsSync()));
        list.add(new BottomMenuDialog.MenuItem2(14, getString(R.string.retry_all_failed_tasks), taskController.getFinishedCount() > 0));
        list.add(new BottomMenuDialog.MenuItem2(15, getString(R.string.del_all_failed_tasks), taskController.getFinishedCount() > 0));

        actionPopup.show(getActivity(), list, new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(int itemId) {
                // The menu can outlive the fragment, so clicks arriving after the host is gone are
                // dropped.
                if (!ActivityHelper.isActivityAlive(TransferListFragment.this)) {
                    return;
                }
                switch (itemId) {
                    case 14:// 全部重试
                        TransferTaskState.getInstance().resetState();
                        ReportDispatcher.reportById(34012);
                        taskController.handleCursorRows(getActivity(), adapter.getCursor());
                        refreshActivityUi();
                        break;
                    case 15:// 全部清空
                        TransferTaskState.getInstance().resetState();
                        ReportDispatcher.reportById(34013);
                        taskController.onCursorChanged(adapter.getCursor());
                        refreshActivityUi();
                        break;
                    case 21:
                        ReportDispatcher.reportById(34018);
                        showCleanRunningTaskDialog();
                        break;
                    default:
                        break;
                }
                actionPopup.getDialog().dismiss();
                updateActivityState();
            }
        }, null);
    }

    /**
     * Buttons return as 6, which sets the download flag for the task in the primary extras, and 7,
     * which only dismisses.
     */
    public final void showDownloadNetTypeDialog() {
        AlertDialogFragment.Builder.create()
                .setMessage(getString(R.string.transfer_net_type_not_match_tips))
                .setPositiveButton(getString(R.string.contitue), 6)
                .setNegativeButton(getString(R.string.cancel_text), 7)
                .build()
                .show(getChildFragmentManager(), "download_net_type");
    }

    /**
     * status only selects the dialog. When TaskContract.isCommonType(status) holds, the args go to
     * the secondary extras and the upload dialog (12/13) shows; otherwise they go to the primary
     * extras and the download dialog (6/7) shows. handleTaskStatusAction passes 1 and
     * handleTaskClick passes 0.
     */
    public final void showNetTypeDialogAndStart(final int status, long taskId, String groupName, String cloudKey) {
        Bundle args = new Bundle();
        args.putLong(DIALOG_KEY_TASK_ID, taskId);
        args.putString("group_name", groupName);
        args.putString(DIALOG_KEY_CLOUD_KEY, cloudKey);
        if (TaskContract.isCommonType(status)) {
            taskController.setSecondaryExtras(args);
            showUploadNetTypeDialog();
        } else {
            taskController.setPrimaryExtras(args);
            showDownloadNetTypeDialog();
        }
    }

    public final void handleTaskStatusAction(Cursor c) {
        int status = c.getInt(4);
        final long taskId = c.getLong(0);
        final int errorCode = c.getInt(10);
        final String cloudKey = c.getString(13);
        // A running upload goes to stopUploadTask. Paused, waiting and failed uploads need the
        // network and may ask about network type first.
        if (TaskStatusUtils.isRunning(status)) {
            Logger2.logInfo(TRANSFER_LIST_FRAGMENT, "suspendJob");
            ReportDispatcher.reportById(48005);
            taskController.stopUploadTask(taskId);
        } else if (TaskStatusUtils.isPaused(status)) {
            if (!NetworkChecker.isNetworkAvailable(getContext())) {
                showBubble(R.string.network_disconnected);
                return;
            }
            if (NetworkHelper.getInstance().shouldConfirmNetType()) {
                showNetTypeDialogAndStart(1, taskId, null, cloudKey);
            } else {
                startTask(taskId);
            }
        } else if (TaskStatusUtils.isWaiting(status)) {
            Logger2.logInfo(TRANSFER_LIST_FRAGMENT, "startJob");
            if (!NetworkChecker.isNetworkAvailable(getContext())) {
                showBubble(R.string.network_disconnected);
                return;
            }
            if (NetworkHelper.getInstance().shouldConfirmNetType()) {
                showNetTypeDialogAndStart(1, taskId, null, cloudKey);
            } else {
                startTask(taskId);
            }
        } else if (TaskStatusUtils.isFailed(status)) {
            ReportDispatcher.reportById(34012);
            if (!NetworkChecker.isNetworkAvailable(getContext())) {
                showBubble(R.string.network_disconnected);
                return;
            }
            if (NetworkHelper.getInstance().shouldConfirmNetType()) {
                showNetTypeDialogAndStart(1, taskId, null, cloudKey);
            } else {
                // Without a network-type prompt, a failed task goes through handleTaskResult
                // before restarting, which may arm the VIP dialog for its error code.
                handleTaskResult(errorCode);
                startTask(taskId);
            }
        } else {
            // Finished and other rows are opened through checkTransferTask.
            checkTransferTask(c, cloudKey);
        }
    }

    /**
     * Passes column 8 as actionType and deleteLocal true, so the listener calls updateItem for
     * this task and refreshes the activity.
     */
    public final void showCancelWithDeleteDialog(Cursor cursor) {
        final OperationDialogFragment fragment =
                OperationDialogFragment.Builder.newBuilder().build();
        fragment.setListener(new ActionDialogListener(this,
                cursor.getLong(0), cursor.getInt(8),
                cursor.getString(5), cursor.getString(13),
                cursor.getInt(4), true, false));
        fragment.select(3);
        fragment.setCancelable(true);
        fragment.show(getChildFragmentManager(), "cancel_task");
    }

    /**
     * fileType 5 items open in a player: a group item as a one-item batch, others with a one-key
     * play list. Secret or group items open from a one-item list, secret videos by key list. Plain
     * items open by id, and isSync switches the two trailing int arguments between 0, 0 and 6, 5.
     */
    public final void openItemDetail(ListItems.CommonItem item, boolean isFromList, boolean isSync) {
        if (item.fileType == 5) {
            ArrayList<String> keyList = new ArrayList<String>(1);
            keyList.add(item.getCloudKey());
            if (item.isGroupItem()) {
                List<ListItems.CommonItem> itemList = new ArrayList<>();
                itemList.add(item);
                ViewDetailActivity.startActivityWithPlayBatchId(getActivity(), item, itemList, true, false);
            } else {
                ViewDetailActivity.startActivityWithPlayList2(getActivity(), item, keyList, true, !item.isSecret);
            }
        } else {
            if (item.isSecret || item.isGroupItem()) {
                List<ListItems.CommonItem> items = new ArrayList<>();
                items.add(item);
                if (item.isSecret && item.isVideo()) {
                    ViewDetailActivity.startActivityWithKeyList(getActivity(), item, items, true);
                } else {
                    ViewDetailActivity.startActivityWithItemList(getActivity(), item, items, true);
                }
            } else {
                if (isSync) {
                    ViewDetailActivity.startActivityWithId(getActivity(), item, 0L, 0, 0, false, false, true);
                } else {
                    ViewDetailActivity.startActivityWithId(getActivity(), item, 0L, 6, 5, false, false, true);
                }
            }

        }
    }

    /**
     * Needs a network; then posts the suspend callback through refreshListener.
     */
    @Override
    public void onRefreshRequested() {
        if (!NetworkChecker.isNetworkAvailable(getContext())) {
            showBubble(R.string.network_disconnected);
            return;
        }
        ReportDispatcher.reportById(34009);
        taskController.postSuspendCallback(refreshListener);
    }

    /**
     * A non-full 'other space' error resets the shared task state, and the activity is refreshed
     * in every case. A VIP error only arms vipDialogPending; the dialog opens on the next matching
     * upload or backup event.
     */
    public final void handleTaskResult(int errorCode) {
        if (SpaceLackDialogs.isOtherSpaceErrorCode(errorCode) && !SpaceLackDialogs.isSpaceFullNoNull()) {
            TransferTaskState.getInstance().resetState();
        }
        refreshActivityUi();
        if (VipUploadDialog.isVipErrorCode(errorCode)) {
            vipDialogPending = true;
        }
    }

    /**
     * The layout with the check box is added only when the controller has a flagged item;
     * onDialogClick reads that box for id 3.
     */
    @Override
    public void onClearAllRequested() {
        ReportDispatcher.reportById(34011);
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        if (taskController.hasFlaggedItem()) {
            builder.setContentLayout(R.layout.fragment_dialog_content_clear_downloaded_confirm);
        }
        AlertDialogFragment dialogFragment = builder
                .setMessage(getString(R.string.clear_all_suc_tasks))
                .setMessageGravity(Gravity.CENTER)
                .setNegativeId(2)
                .setPositiveId(3)
                .build();
        dialogFragment.show((getActivity()).getSupportFragmentManager(), "clear_all_tasks");
    }

    /**
     * App id -1 adds no extras, so applyBackupPolicy reads -1 and sets the common-task flags.
     */
    public final void showBackupNetDialog(int appId) {
        AlertDialogFragment.Builder builder = AlertDialogFragment.Builder.create()
                .setMessage(getString(R.string.backup_net_type_not_match_tips))
                .setPositiveButton(getString(R.string.contitue), 10)
                .setNegativeButton(getString(R.string.cancel_text), 11);
        if (appId != -1) {
            Bundle bundle = new Bundle();
            bundle.putInt(DIALOG_KEY_APP_ID, appId);
            builder.setExtras(bundle);
        }
        builder.build().show(getChildFragmentManager(), "net_type_backup");
    }

    /**
     * Same pattern as showBackupNetDialog, with buttons 8 and 9 and the low-power flags.
     */
    public final void showBatteryBackupDialog(int appId) {
        AlertDialogFragment.Builder builder = AlertDialogFragment.Builder.create().setMessage(getString(R.string.backup_low_power_tips))
                .setPositiveButton(getString(R.string.contitue), 8)
                .setNegativeButton(getString(R.string.cancel_text), 9);
        if (appId != -1) {
            Bundle bundle = new Bundle();
            bundle.putInt(DIALOG_KEY_APP_ID, appId);
            builder.setExtras(bundle);
        }
        builder.build().show(getChildFragmentManager(), "battery_backup");
    }

    /**
     * The column order fixes the indexes used with getInt and getString on task rows: 0 _id, 4
     * status, 5 path, 10 error_code, 13 cloud_key, 14 parent_key, 15 type. Reordering it breaks
     * every reader in this class.
     */
    public interface TaskColumns {
        // columns from taskTable
        String[] columns = {"_id", "cmd_type", "cur_size", "size", "status", "path", "snapshot_cloud_path", "task_name",
                "category_key", "modify_time", "error_code", "error_msg", "file_last_modify_time", "cloud_key",
                "parent_key", "type", "sub_state", "hd_upload", "thumbnail_url", "is_check_cloud", "group_uin",
                "group_root_dir_key", "sha"};
    }

    /**
     * columnsWithAppId appends appid at index 12 for the per-app loaders. Both arrays have
     * process_error_code at index 10, which onAutoStartTriggered and onItemOpen read.
     */
    public interface BackupColumns {
        // backup columns
        String[] columns = {"_id", "path", "status", "error_code", "error_msg", "sub_state", "remain_count", "finish_count",
                "failed_count", "backup_status", "process_error_code", "process_error_msg"};

        String[] columnsWithAppId = {"_id", "path", "status", "error_code", "error_msg", "sub_state", "remain_count", "finish_count",
                "failed_count", "backup_status", "process_error_code", "process_error_msg", "appid"};
    }

    /**
     * Static, with a weak reference, so a controller holding it does not keep the fragment alive.
     * Callbacks are dropped once the fragment is collected or detached; otherwise they become
     * Handler messages 3 and 2.
     */
    public static class FragmentRefreshListener implements TaskCallback {
        public final WeakReference<TransferListFragment> fragmentRef;

        public FragmentRefreshListener(TransferListFragment fragment) {
            fragmentRef = new WeakReference<TransferListFragment>(fragment);
        }

        @Override
        public void onDataChanged() {
            TransferListFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached()) {
                return;
            }
            fragment.getHandler().sendEmptyMessage(3);
        }

        @Override
        public void onLoadingDone() {
            TransferListFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached()) {
                return;
            }
            fragment.getHandler().sendEmptyMessage(2);
        }
    }

    /**
     * An inner class, so refreshActivityUi and updateActivityState act on the enclosing fragment
     * even after fragmentRef is cleared. The action is picked in this order: deleteLocal, then
     * deleteBt, then actionType -1001, else the clear-local-files dialog. checkId is not read.
     */
    public class ActionDialogListener implements OperationDialogFragment.OnOperationSelectListener {
        public WeakReference<TransferListFragment> fragmentRef;
        public long taskId;
        public int actionType;
        public String path;
        public boolean deleteLocal;
        public String cloudKey;
        public int status;
        // Set to true when cancelling a bt task.
        public boolean deleteBt;

        public ActionDialogListener(TransferListFragment layout, long taskId, int actionType, String path, String cloudKey, int status, boolean deleteLocal, boolean deleteBt) {
            this.fragmentRef = new WeakReference<TransferListFragment>(layout);
            this.taskId = taskId;
            this.actionType = actionType;
            this.path = path;
            this.deleteLocal = deleteLocal;
            this.cloudKey = cloudKey;
            this.status = status;
            this.deleteBt = deleteBt;
        }

        @Override
        public void onSelected(int checkId) {
            TransferListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (deleteLocal) {
                    fragment.taskController.updateItem(taskId, actionType, path, status);
                    refreshActivityUi();
                } else if (deleteBt) {
                    fragment.showLoadingDialog("");
                    // Long.valueOf throws on a non-numeric cloud key.
                    FileSystemServiceHelper.deleteBtTask(Long.valueOf(cloudKey), new DelBtCallback(fragment, fragment.getHandler()));
                } else if (actionType == -1001) {
                    fragment.taskController.clearSafeBoxFlags(getUin());
                } else {
                    fragment.showClearLocalFilesDialog(taskId, path, "", cloudKey, status);
                }
            }
            updateActivityState();
        }
    }

    /**
     * Dismisses the loading dialog shown by onSelected. On failure it shows the error message only
     * while the fragment is added, and then it expects resultData to be non-null.
     */
    public static class DelBtCallback extends WeakResultReceiver<TransferListFragment> {
        public DelBtCallback(TransferListFragment fragment, Handler handler) {
            super(fragment, handler);
        }

        @Override
        public void deliverResult(TransferListFragment obj, int resultCode, Bundle resultData) {
            obj.dismissLoadingDialog();
            if (resultCode != 0 && obj.isAdded()) {
                String errorMsg = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
                obj.showBubbleFail(errorMsg);//操作失败
            }
        }
    }

    /**
     * On success the item's id is reloaded from the task data by cloud key, because it was unset
     * when checkTransferTask sent the query. A failure only ends the loading dialog.
     */
    public static class CheckReceiver extends WeakResultReceiver<TransferListFragment> {
        public ListItems.CommonItem item;

        public CheckReceiver(TransferListFragment fragment, Handler handler, ListItems.CommonItem item) {
            super(fragment, handler);
            this.item = item;
        }

        @Override
        public void deliverResult(TransferListFragment obj, int resultCode, Bundle resultData) {
            Logger2.logDebug(TRANSFER_LIST_FRAGMENT, "onReceiveResult");
            obj.dismissLoadingDialog();
            if (resultCode == 0) {
                item.id = obj.taskDataHelper.getMetaIdByCloudKey(item.getCloudKey());
                if (UriParams.isUnset(item.id)) {
                    obj.showBubbleFail(R.string.file_not_exist);//文件不存在
                } else {
                    obj.openItemDetail(item, true, false);
                }
            }
        }
    }

    /**
     * On success the group item is looked up again by key; if it is still missing, a 'file not
     * exist' bubble is shown.
     */
    public static class GroupCheckReceiver extends WeakResultReceiver<TransferListFragment> {
        public String key;

        public GroupCheckReceiver(TransferListFragment fragment, Handler handler, String key) {
            super(fragment, handler);
            this.key = key;
        }

        @Override
        public void deliverResult(TransferListFragment obj, int resultCode, Bundle resultData) {
            Logger2.logDebug(TRANSFER_LIST_FRAGMENT, "onReceiveResult");
            obj.dismissLoadingDialog();
            if (resultCode == 0) {
                ListItems.CommonItem item = MetaItemQuery.getGroupItem(key);
                if (item == null) {
                    obj.showBubbleFail(R.string.file_not_exist);//文件不存在
                } else {
                    obj.openItemDetail(item, true, false);
                }
            }
        }
    }

    /**
     * Nothing runs once the fragment is no longer added.
     */
    public static class SyncBtReceiver extends WeakResultReceiver<TransferListFragment> {
        public boolean handled;
        public String key;

        public SyncBtReceiver(TransferListFragment fragment, Handler handler, String key) {
            super(fragment, handler);
            this.key = key;
        }

        @Override
        public void deliverResult(TransferListFragment obj, int resultCode, Bundle resultData) {
            if (!obj.isAdded()) {
                return;
            }
            obj.dismissLoadingDialog();
            // Only the first delivery opens the item or shows an error; later ones only dismiss
            // the loading dialog.
            if (handled) return;
            handled = true;
            if (resultCode == 0) {
                ListItems.CommonItem item = MetaItemQuery.getItemByKey(key);
                if (item != null) {
                    obj.openItemDetail(item, false, true);
                }
            } else {
                if (resultData == null) return;
                String errorMsg = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
                if (!TextUtils.isEmpty(errorMsg)) {
                    obj.showBubbleFail(errorMsg);//操作失败
                }
            }
        }
    }

    /**
     * When allDone is reported with status 6 and a VIP error code, this queues message 5 if a task
     * action armed vipDialogPending. Job additions are ignored.
     */
    public class UploadStateListener implements UploadEvents.UploadListener2 {
        @Override
        public void onUploadJobAdded(String cloudKey, long taskId,
                                     ProgressStatistics.ProgressInfo progressInfo) {

        }

        @Override
        public void onUploadStatusChanged(String cloudKey, long taskId,
                                         ProgressStatistics.ProgressInfo progressInfo, boolean allDone) {
            if (allDone && progressInfo.status == 6
                    && VipUploadDialog.isVipErrorCode(progressInfo.errorCode) && vipDialogPending) {
                getHandler().removeMessages(5);
                Message msg = Message.obtain();
                msg.arg1 = progressInfo.errorCode;
                msg.what = 5;
                getHandler().sendMessage(msg);
            }
        }
    }

    /**
     * Uses the main-thread handler; a non-zero result changes nothing.
     */
    public static class QueryUploadFlowCallback extends WeakResultReceiver<TransferListFragment> {
        public QueryUploadFlowCallback(TransferListFragment fragment) {
            super(fragment, ThreadUtil2.mainHandler());
        }

        @Override
        public void deliverResult(final TransferListFragment obj, int resultCode, Bundle resultData) {
            if (resultCode == 0) {
                VelneliaApplication.getInstance().setUploadFlowInfoLoaded();
                obj.updateActivityState();
            }
        }
    }
}
