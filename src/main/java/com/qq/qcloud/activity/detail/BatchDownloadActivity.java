/*
 * Downloads one or more cloud items, one at a time, into a local directory or the user's cache
 * directory, and shows progress and a final summary. The static launch methods pass the items in
 * one of several intent forms. onCreate loads them on a background task and then starts the first
 * item. Each item is enqueued with DownloadManager under a shared DownloadJobListener, which turns
 * job state changes into handler messages. handleMsg records successes in finishedItems and moves
 * currentIndex forward through advanceDownload. pendingJobKey/pendingJobId tie listener callbacks
 * to the job started last, and pendingItem holds the item while the network warning callback is
 * outstanding.
 */
package com.qq.qcloud.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.setting.FreeNativeSpaceActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.dialog.CommonDialog;
import com.qq.qcloud.helper.NetworkHelper;
import com.qq.qcloud.lite.TransferCmdFactory;
import com.qq.qcloud.meta.datasource.ItemDataSource;
import com.qq.qcloud.service.TransferReporter;
import app.media.WifiTransferWarning;
import com.qq.qcloud.utils.ArrayUtils;
import com.qq.qcloud.utils.BackgroundTask;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.FileUtils;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.PathUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.utils.lazy.lite.DownloadManager;
import com.qq.qcloud.utils.task.TaskRunner;
import com.qq.qcloud.widget.DownloadFileControlView;
import com.qq.qcloud.widget.ShowFilesInfoView;
import com.qq.qcloud.widget.TitleBar;
import com.tencent.base.os.Device;
import download.DownloadTask;
import com.tencent.weiyun.lite.download.event.DownloadEventListener;
import com.tencent.weiyun.lite.download.job.DownloadJobState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BatchDownloadActivity extends BaseFragmentActivity implements WifiTransferWarning.TransferCallback,
                                                                           DownloadFileControlView.ControlListener {
    private static final String TAG = "BatchDownloadActivity";

    /**
     * Intent extra key; when true, onCreate replaces LOCAL_DIR with the user's cache directory and
     * uses the cache-specific titles and texts.
     */
    private final static String SAVE_TO_CACHE = "SAVE_TO_CACHE";
    private TitleBar titleBar;
    private TextView statusText;
    private DownloadFileControlView controlView;
    private ShowFilesInfoView filesInfoView;
    /**
     * Target directory passed to every enqueue and to the storage check; it is set only after the
     * items load successfully.
     */
    private String localDir;

    /**
     * Filled once by loadItemsFromIntent; list order is download order and currentIndex indexes
     * into it.
     */
    private List<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>();
    private boolean saveToCache = false;
    /**
     * Reset to 0 by startDownload and advanced only by advanceDownload, which keeps it below
     * items.size() so currentItem() stays in range.
     */
    private int currentIndex = 0;

    /**
     * Items reported as downloaded; contains() lets a retry skip them, and comparing its size with
     * items.size() decides whether the whole batch succeeded.
     */
    private List<ListItems.CommonItem> finishedItems = new ArrayList<ListItems.CommonItem>();
    /**
     * Lets handleMsg show the waiting-for-Wi-Fi bubble once per wait instead of on every state-1
     * event.
     */
    private boolean waitingForNetwork = false;
    /**
     * Key of the job enqueued last; it is volatile because the listener callback writes
     * pendingJobId and the UI thread reads it, and -1 means no id has been reported yet.
     */
    private volatile String pendingJobKey = null;
    private volatile long pendingJobId = -1;

    /**
     * Created once after loading and shared by every enqueue made with a listener; it only holds
     * the activity weakly.
     */
    private DownloadEventListener downloadListener;

    private WifiTransferWarning transferService;
    /**
     * Last choice made in startItemDownload; later items and the Wi-Fi check in handleMsg reuse
     * it.
     */
    private boolean allowCellular;
    /**
     * First item handed to the network warning; once it is non-null, downloadItem skips the
     * warning and starts items directly with allowCellular. This class never clears it, so the
     * warning is shown at most once per activity instance.
     */
    private CommonItem pendingItem;

    /**
     * 下载单个文件
     */
    public static void launchForItem(Context context, Fragment fromFragment, ListItems.CommonItem item, String toDir, boolean saveToCache) {
        if (item == null)
            return;
        Intent intent = new Intent(context, BatchDownloadActivity.class);
        if (saveToCache) {
            intent.putExtra(SAVE_TO_CACHE, true);
            Logger.info(TAG, "save to cache :" + toDir);
        } else {
            Logger.info(TAG, "save to dst dir " + toDir);
        }
        intent.putExtra("LOCAL_DIR", toDir);
        // Folders, local files and items with a negative id travel as the parcelled item; other
        // items travel as id plus cloud key and are looked up again in loadItemsFromIntent.
        if (item.isFolder() || item.isLocalFile() || item.getId() < 0) {
            intent.putExtra("file_item", item);
        } else {
            intent.putExtra("file_id", item.getId());
            intent.putExtra("cloud_key", item.getCloudKey());
        }
        // Starting through the fragment when there is one; otherwise the plain context starts the
        // activity.
        if (fromFragment != null) {
            fromFragment.startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 批量下载文件
     */
    public static void launchForList(Context context, Fragment fromFragment, List<ListItems.CommonItem> items, String localDir) {
        if (items == null || items.isEmpty())
            return;
        Intent intent = new Intent(context, BatchDownloadActivity.class);
        intent.putExtra("LOCAL_DIR", localDir);
        // Only the batch id travels in the intent; the list is persisted under it by
        // ItemDataSource.save and read back with loadBatch.
        String batchId = "batch_download" + "-" + System.currentTimeMillis();
        ItemDataSource.save(batchId, items);
        intent.putExtra("batch_id", batchId);
        if (fromFragment != null) {
            fromFragment.startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 批量下载文件
     * 
     * @param cloudKeys 待下载的云文件路径列表
     * @param localDir 本地目录
     */
    public static void launchForPaths(Context context, Fragment fromFragment, ArrayList<String> cloudKeys, String localDir) {
        if (cloudKeys == null || cloudKeys.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, BatchDownloadActivity.class);
        intent.putExtra("LOCAL_DIR", localDir);
        // The paths go into the application data cache under the same key that loadItemsFromIntent
        // reads when the intent carries no item, id or batch id.
        VelneliaApplication.getInstance().getDataCache().put(24, cloudKeys);
        if (fromFragment != null) {
            fromFragment.startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Fills list from the intent in priority order: parcelled file_item, then file_id/cloud_key
     * lookup, then batch_id, then cached paths. It returns true only if at least one item was
     * added. It runs in the background task started by onCreate.
     */
    private boolean loadItemsFromIntent(Activity activity, List<CommonItem> list) {
        Intent intent = activity.getIntent();
        CommonItem item = intent.getParcelableExtra("file_item");
        if (item != null) {
            list.add(item);
        } else {
            long fileId = intent.getLongExtra("file_id", -1);
            String cloudId = intent.getStringExtra("cloud_key");

            // flag1 means a file_id extra was present, and flag2 means a non-empty cloud_key.
            boolean flag1 = fileId != -1;
            boolean flag2 = !TextUtils.isEmpty(cloudId);
            // With neither id nor key, the batch id is tried first, and the cached path list is
            // tried only when there is no batch id.
            if (!flag1 && !flag2) {
                // read intent data fail then read batch info
                String batchId = intent.getStringExtra("batch_id");
                if (!TextUtils.isEmpty(batchId)) {
                    List<CommonItem> tmpItems = ItemDataSource.loadBatch(batchId);
                    if (ArrayUtils.isNotEmpty(tmpItems)) {
                        list.addAll(tmpItems);
                    }
                } else {
                    // The cached entry is read but not removed here.
                    List<String> cloudPaths = (List<String>) VelneliaApplication.getInstance().getDataCache()
                            .get(24);
                    if (ArrayUtils.isNotEmpty(cloudPaths)) {// load batch files from path
                        list.addAll(ItemDataSource.fromPaths(cloudPaths));
                    }
                }
            } else {
                // The id lookup wins; the cloud key is tried only if there was no id or the id
                // lookup returned null. Example: file_id absent (-1) and cloud_key set, so only
                // getByCloudKey runs.
                if (flag1) {
                    item = ItemDataSource.getById(fileId);
                }
                if (item != null) {
                    list.add(item);
                } else {
                    if (flag2) {
                        item = ItemDataSource.getByCloudKey(cloudId);
                    }
                    if (item != null) {
                        list.add(item);
                    }
                }
            }
        }
        // A false result makes handleLoadResult finish the activity.
        return list.size() > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_save_to_disk);
        initTitleBar();
        // Read before the title is set, because the title resource depends on it.
        saveToCache = getIntent().getBooleanExtra(SAVE_TO_CACHE, false);
        titleBar.setTitleText(saveToCache ? R.string.save_file_to_cache_title : R.string.view_save_to_disk_title);
        setShieldMessageWhenPaused(false);
        transferService = new WifiTransferWarning(getApplicationContext());

        // Content stays hidden behind the loading dialog until handleLoadResult reports a
        // successful load.
        findViewById(R.id.content_container).setVisibility(View.GONE);
        showLoadingDialog(getString(R.string.data_loading));
        BackgroundTask.execute(new BackgroundTask(){

            /**
             * 检查传递过来的item是否有效
             */
            protected Boolean checkIntentData(TaskRunner.TaskContext ctx) {

                // Writes into the items field from the background task; handleLoadResult reads the
                // list only after this completes.
                if (!loadItemsFromIntent(BatchDownloadActivity.this, items)) {
                    Logger.error(TAG, " read intent data fail ");
                    return false;
                }
                return true;
            }

            @Override
            public Object doInBackground(TaskRunner.TaskContext ctx) {
                return checkIntentData(ctx);
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext ctx, Object res) {
                handleLoadResult(ctx, (Boolean) res);
            }

            protected void handleLoadResult(TaskRunner.TaskContext ctx, Boolean arg) {
                Boolean result = arg;
                dismissLoadingDialog();
                if (result) {
                    findViewById(R.id.content_container).setVisibility(View.VISIBLE);
                    // saveToCache overrides any LOCAL_DIR value the caller passed.
                    localDir = getIntent().getStringExtra("LOCAL_DIR");
                    if (saveToCache) {
                        localDir = PathUtils.getUserCacheDir(getUin());
                    }
                    // The listener must exist before the first enqueue, so it is created before
                    // downloadItem runs.
                    downloadListener = new DownloadJobListener(BatchDownloadActivity.this);
                    initViews();
                    // The first item starts automatically only if free space suffices; otherwise
                    // control state 1 leaves the start to the user via onStartClick.
                    if (checkStorageForDownload()) {
                        downloadItem(currentItem());
                        TransferReporter.report(items, 4);
                    } else {
                        controlView.setState(1);
                    }
                } else {
                    // 读取传过来参数失败
                    finish();
                }
            }
        });
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBg(R.drawable.bg_navbar_white);
        titleBar.setTitleTextWithColor("", R.color.black);
        titleBar.setLeftBtnTextAndIcon(getString(R.string.back_text), R.drawable.icon_titlebar_back_blue_selector);
        titleBar.setLeftBtnTextColor(getResources().getColor(R.color.text_color_default_blue));
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 存储空间是否够了,不够了引导用户处理
     */
    private boolean checkStorageForDownload() {
        // Needed space counts only unfinished items. Example: items of 10, 20 and 30 MB with the
        // 10 MB one finished need 50 MB. The dialog's request codes 10 and 1 are handled in
        // onDialogClick.
        long storageLeft = StorageUtils.getAvailableSize(localDir);
        long needSpace = ListItemUtils.totalFileSize(items) - ListItemUtils.totalFileSize(finishedItems);
        // 存储空间不够
        if (storageLeft < needSpace) {
            Logger.warn(TAG, "storage too small can't start download");
            new CommonDialog.Builder().setMessage(getString(R.string.dialog_storage_unavailable))
                    .setCancelable()
                    .setPositiveButton(getString(R.string.dialog_storage_unavailable_release), 10)
                    .setNegativeButton(getString(R.string.dialog_storage_unavailable_cancel), 1)
                    .build()
                    .show(getSupportFragmentManager(), "release_storage");
            return false;
        }
        return true;
    }

    private void initViews() {
        statusText = (TextView) findViewById(R.id.save_file_status);
        filesInfoView = (ShowFilesInfoView) findViewById(R.id.show_files_info);
        controlView = (DownloadFileControlView) findViewById(R.id.download_control);
        controlView.setControlListener(this);
        if (saveToCache) {
            statusText.setText(getString(R.string.view_save_file_to_cache_tips, items.size()));
        } else {
            statusText.setText(getString(R.string.view_save_file_tips, items.size()));
        }
        // Batch mode disables the control, shows the batch icon and the n/m progress text; a
        // single item shows its own file info instead.
        if (items.size() != 1) {
            controlView.setControlEnabled(false);
            filesInfoView.iconView.setImageResource(R.drawable.batch_offline_icon);
            updateStatusText();
        } else {
            filesInfoView.setItems(items);
        }
    }

    /** 更新下载状态 */
    private void updateStatusText() {
        if (isSingleItem())
            return;
        // The position is shown one-based: index 0 of 3 items is formatted with 1 and 3.
        filesInfoView.fileSizeView.setText(getString(R.string.view_save_process, currentIndex + 1, items.size()));
        filesInfoView.fileNameView.setText(currentItem().getName());
    }

    private boolean isSingleItem() {
        return this.items.size() == 1;
    }

    /**
     * TransferCallback hook. It can only detect a running job after onDownloadJobAdded has filled
     * pendingJobId, and it sets control state 1 when that job is still active.
     */
    @Override
    public void resumePendingDownload() {
        boolean isRunning = false;
        if (pendingJobId != -1) {
            isRunning = DownloadManager.getInstance().isJobActive(pendingJobId);
        }
        if (isRunning) {
            controlView.setState(1);
        }
    }

    /**
     * Order matters: storage first, then the network-type confirmation, whose continue button
     * (code 6) restarts through startDownload(true). handleMsg also calls this when the control is
     * in state 1.
     */
    @Override
    public void onStartClick() {
        // 存储空间不够
        if (!checkStorageForDownload()) {
            controlView.setState(1);
            return;
        }

        if (NetworkHelper.getInstance().shouldConfirmNetType()) {
            showNetTypeDialog();
            return;
        }

        this.startDownload(false);
    }

    private void startDownload(boolean allowUseCellular) {
        // Always restarts from the first item; items already in finishedItems are skipped because
        // downloadItem and enqueueItem post the success message for them at once.
        currentIndex = 0;
        controlView.setState(0);
        if (saveToCache) {
            statusText.setText(getString(R.string.view_save_file_to_cache_tips, items.size()));
        } else {
            statusText.setText(getString(R.string.view_save_file_tips, items.size()));
        }
        // true takes the cellular-permitted path with no warning dialog; false goes through the
        // network checks in downloadItem.
        if (allowUseCellular) {
            enqueueItem(currentItem());
        } else {
            downloadItem(currentItem());
        }
    }

    @Override
    public void onOpenClick() {
        // With exactly one finished file it opens the file in a system app; with none or several
        // it just closes the activity.
        if (finishedItems.size() == 1) {
            String localPath = finishedItems.get(0).getLocalPath();
            if (!TextUtils.isEmpty(localPath)) {
                FileIntent.openFileWithSystemApp(this, localPath, finishedItems.get(0).getId());
            } else {
                Logger.error(TAG, "can't open offline file with null return");
                showBubbleFail(getString(R.string.view_local_file_not_exist));
            }
        } else
            finish();
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            // Posted by the listener for job state 1. Off Wi-Fi without cellular permission it
            // only marks the wait; otherwise it restores the status text and restarts through
            // onStartClick if the control is in state 1.
            case 100: {
                // 检查是否需要等待WIFI
                if (!NetworkHelper.getInstance().isWifi() && !allowCellular) {
                    if (!waitingForNetwork) {
                        waitingForNetwork = true;
                        showBubble(R.string.upload_waiting_wifi);
                        statusText.setText(R.string.upload_waiting_wifi);
                    }
                } else {
                    waitingForNetwork = false;
                    if (saveToCache) {
                        statusText.setText(getString(R.string.view_save_file_to_cache_tips, items.size()));
                    } else {
                        statusText.setText(getString(R.string.view_save_file_tips, items.size()));
                    }
                    if (1 == controlView.getState()) {
                        onStartClick();
                    }
                }
                break;
            }
            case 102: {
                controlView.setState(1);
                break;
            }
            // The failure bubble is suppressed for one specific error code, but the batch still
            // advances, so one failed item never stops the others.
            case 103: {
                // 下载失败
                if (1810002 != msg.arg1) {
                    showBubbleFail(getString(R.string.view_save_download_fail, currentItem().getName(), msg.obj));
                }
                advanceDownload();
                break;
            }
            // Also reached directly for items already finished; the contains() check keeps
            // finishedItems free of duplicates.
            case 104: {
                // 下载成功
                currentItem().setLocalized(true);
                if (!finishedItems.contains(currentItem())) {
                    finishedItems.add(currentItem());
                }
                advanceDownload();
                break;
            }
            case 105: {
                // 下载进度
                long[] data = (long[]) (msg.obj);
                long progress = data[0];
                long total = data[1];
                controlView.setProgress(progress, total);
                break;
            }
            default:
                break;
        }

    }

    private CommonItem currentItem() {
        return items.get(currentIndex);
    }

    /** 提前下一个文件传输 */
    private void advanceDownload() {
        // Example: with 3 items and currentIndex 2, nextIndex 3 is not below 3, so the summary
        // runs instead of another download.
        int nextIndex = currentIndex + 1;
        if (nextIndex < items.size()) {
            currentIndex = nextIndex;
            downloadItem(currentItem());
        } else {
            // Success is judged by count only: every item must be in finishedItems.
            if (finishedItems.size() == items.size()) {
                filesInfoView.setItems(items);
                controlView.setState(2);
                if (finishedItems.size() == 1) {
                    if ("apk".equals(FileUtils.getExtension(finishedItems.get(0).getName()))) {
                        controlView.actionButton.setText(R.string.download_finish_apk);
                    } else {
                        controlView.actionButton.setText(R.string.download_finish_single_file);
                    }
                } else {
                    controlView.actionButton.setText(R.string.download_finish);
                }
                if (saveToCache) {
                    statusText.setText(getString(R.string.view_save_file_to_cache_succ));
                } else {
                    statusText.setText(getString(R.string.view_save_file_show_location, localDir));
                }
            } else {
                // Example: 3 items with 2 finished gives the partial-failure text with 2 and 1.
                // State 1 plus the retry label routes the next tap to onStartClick.
                if (finishedItems.size() == 0) {
                    statusText.setText(getString(R.string.view_save_file_all_fail));
                } else {
                    statusText.setText(getString(R.string.view_save_file_fail, finishedItems.size(),
                            items.size() - finishedItems.size()));
                }
                controlView.setState(1);
                controlView.actionButton.setText(R.string.retry_download);
            }
        }

    }

    /**
     * Cellular-permitted enqueue used by startDownload(true). It returns false without sending any
     * message when no download command can be built for the item.
     */
    private boolean enqueueItem(CommonItem item) {
        if (finishedItems.contains(item)) {
            getHandler().sendEmptyMessage(104);
            return true;
        }
        updateStatusText();
        DownloadTask downloadTask = TransferCmdFactory.createDownloadCmd(item);
        if (downloadTask != null) {
            String jobKey = DownloadManager.getInstance().generateJobKey();
            // The id is cleared and the key recorded before enqueue, so onDownloadJobAdded can
            // match this job's key and fill in its id, and a cancel never targets the previous
            // job.
            pendingJobId = -1;
            pendingJobKey = jobKey;
            DownloadManager.getInstance().enqueue(jobKey, downloadTask, localDir, true, true, downloadListener);
            Logger.info(TAG, "download file:" + item.getName());
            if (!Device.Network.isAvailable()) {
                waitingForNetwork = true;
                statusText.setText(R.string.tips_network_unavailable);
            }
            // When checkAndShowNetworkStatus returns false, the control goes to state 1.
            if (!checkAndShowNetworkStatus()) {
                controlView.setState(1);
            }
            return true;
        } else {
            Logger.error(TAG, "start download fail");
            return false;
        }
    }

    /**
     * 开始下载item, 先检测网络，有网络才传输
     */
    private void downloadItem(CommonItem item) {
        // Without a network the item is still queued to wait for Wi-Fi. With a network, the first
        // call stashes the item and shows the warning, whose forceTransfer callback starts it;
        // later calls reuse allowCellular.
        if (finishedItems.contains(item)) {
            getHandler().sendEmptyMessage(104);
            return;
        }
        updateStatusText();
        if (!Device.Network.isAvailable()) {
            queueItemForWifi(item);
            waitingForNetwork = true;
            showBubbleFail(R.string.tips_network_unavailable);
            statusText.setText(R.string.tips_network_unavailable);
            if (!checkAndShowNetworkStatus()) {
                controlView.setState(1);
            }
        } else {
            // 检测网络有没,如果还没回调，先保存
            if (this.pendingItem == null) {
                this.pendingItem = item;
                transferService.showWarning(getSupportFragmentManager(), this);
            } else {
                startItemDownload(allowCellular, item);
            }
        }
    }

    @Override
    public boolean onDialogClick(int requestCode, Bundle passthrough) {

        // Codes 6 and 7 come from showNetTypeDialog and codes 10 and 1 from the storage dialog.
        // Code 6 restarts the whole batch from index 0 with cellular allowed. Every code returns
        // true.
        switch (requestCode) {
            case 6:
                startDownload(true);
                dismissDialog("download_net_type");
                break;
            case 7:
                dismissDialog("download_net_type");
                break;
            case 10:
                startActivity(new Intent(this, FreeNativeSpaceActivity.class));
                dismissDialog("release_storage");
                break;
            case 1:
                dismissDialog("release_storage");
                break;
            default:
                break;
        }
        return true;
    }

    private void showNetTypeDialog() {
        // The dialog's own request code equals the cancel button's, so both lead to the same
        // branch in onDialogClick.
        CommonDialog.Builder.create().setMessage(getString(R.string.transfer_net_type_not_match_tips))
                .setRequestCode(7)
                .setPositiveButton(getString(R.string.contitue), 6)
                .setNegativeButton(getString(R.string.cancel_text), 7)
                .build()
                .show(getSupportFragmentManager(), "download_net_type");

    }

    /**
     * The activity is held weakly so a listener kept by DownloadManager does not keep it alive;
     * each callback bails out once the activity is gone or finishing.
     */
    static private class DownloadJobListener implements DownloadEventListener {
        private WeakReference<BatchDownloadActivity> activityRef;

        DownloadJobListener(BatchDownloadActivity activity) {
            activityRef = new WeakReference<BatchDownloadActivity>(activity);
        }

        @Override
        public void onDownloadJobAdded(final String tag, long jobId, DownloadJobState jobInfo) {
            final BatchDownloadActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                Logger.info(TAG, "activity has been destroyed.");
                return;
            }
            // The tag is the job key, so only the job started last updates pendingJobId and late
            // events from earlier jobs cannot overwrite it.
            if (TextUtils.equals(activity.pendingJobKey, tag)) {
                activity.pendingJobId = jobId;
            }
        }

        @Override
        public void onDownloadStatusChanged(String tag, long jobId, DownloadJobState jobInfo, boolean isOnPullThread) {
            Logger.warn(TAG, "Download item state changed. id: " + jobInfo.jobId + " new state:" + jobInfo.state);

            final BatchDownloadActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                Logger.info(TAG, "activity has been destroyed.");
                return;
            }

            // Status events are not filtered by tag, so any job using this listener drives
            // handleMsg. State 4 maps to success (104), state 5 to failure (103, with the error
            // message as obj), and state 2 to progress (105) unless it arrives on the pull thread.
            switch (jobInfo.state) {
                case 1:
                    activity.sendMessage(100, jobInfo.errorCode, 0);
                    break;
                case 2: {
                    if (isOnPullThread) {
                        activity.sendMessage(101, jobInfo.errorCode, 0);
                    } else {
                        activity.sendMessage(105,
                                new long[]{jobInfo.downloaded, jobInfo.total});
                    }
                    break;
                }
                case 3: {
                    activity.sendMessage(102, jobInfo.errorCode, 0);
                    break;
                }
                case 4: {
                    Logger.info(TAG, "Download success id " + jobInfo.jobId);
                    activity.getHandler().sendEmptyMessage(104);
                    break;
                }
                case 5: {
                    Logger.warn(TAG, "Download fail id " + jobInfo.jobId + " error code :" + jobInfo.errorCode);
                    activity.sendMessage(103, jobInfo.errorCode, 0, jobInfo.errorMsg, 0L);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onBackBtnClick() {
        // The title bar's back button and the system back key both cancel pending work before
        // finishing.
        cancelPendingDownloads();
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        cancelPendingDownloads();
        finish();
    }

    private void cancelPendingDownloads() {
        // The tracked job is cancelled first. A single item stops there. In batch mode every
        // unfinished item with a cloud key, including the cancelled one, is re-enqueued without a
        // listener so it continues after the activity closes.
        if (pendingJobId != -1) {
            DownloadManager.getInstance().cancel(pendingJobId, downloadListener);
        }
        if (isSingleItem())
            return;
        // If the warning was never shown, a new warning decides the cellular flag through its
        // forceTransfer callback; otherwise the earlier allowCellular choice is reused.
        if (this.pendingItem == null) {
            new WifiTransferWarning(getApp()).showWarning(getSupportFragmentManager(), new WifiTransferWarning.TransferCallback() {
                @Override
                public void forceTransfer(boolean force) {
                    for (CommonItem item : items) {
                        if (finishedItems.contains(item)) {// 已经下载完成
                            continue;
                        }
                        if (item == null || TextUtils.isEmpty(item.getCloudKey())) {
                            continue;
                        }
                        DownloadTask downloadTask = TransferCmdFactory.createDownloadCmd(item);
                        if (downloadTask != null) {
                            String jobKey = DownloadManager.getInstance().generateJobKey();
                            DownloadManager.getInstance().enqueue(jobKey, downloadTask, localDir, false, force, null);
                        }

                    }
                }
            });
        } else {
            for (CommonItem item : items) {
                if (finishedItems.contains(item)) {// 已经下载完成
                    continue;
                }
                if (item == null || TextUtils.isEmpty(item.getCloudKey())) {
                    continue;
                }
                DownloadTask downloadTask = TransferCmdFactory.createDownloadCmd(item);
                if (downloadTask != null) {
                    String jobKey = DownloadManager.getInstance().generateJobKey();
                    DownloadManager.getInstance().enqueue(jobKey, downloadTask, localDir, false, allowCellular, null);
                }
            }
        }
    }

    @Override
    public void forceTransfer(boolean force) {
        // Answer to the warning shown by downloadItem; it starts the stashed item with the user's
        // choice.
        if (pendingItem != null) {
            startItemDownload(force, pendingItem);
        }
    }

    /**
     * 开始文件下载
     */
    private void startItemDownload(boolean force, CommonItem item) {
        // The choice is stored so later items in downloadItem and the Wi-Fi check in handleMsg
        // follow it.
        allowCellular = force;
        // 用户选择继续用非WIFI传输
        if (force) {
            DownloadTask downloadTask = TransferCmdFactory.createDownloadCmd(item);
            if (downloadTask != null) {
                String jobKey = DownloadManager.getInstance().generateJobKey();
                pendingJobId = -1;
                pendingJobKey = jobKey;
                DownloadManager.getInstance().enqueue(jobKey, downloadTask, localDir, true, true, downloadListener);
            }
        } else {
            queueItemForWifi(item);
        }
    }

    /** 加入下载队列, 通知正在等待WIFI */
    private void queueItemForWifi(CommonItem item) {
        // Enqueues with the cellular flag false. On a non-Wi-Fi but available network it shows the
        // waiting text, and handleMsg re-checks the network when the listener reports the job.
        DownloadTask downloadTask = TransferCmdFactory.createDownloadCmd(item);
        if (downloadTask != null) {
            String jobKey = DownloadManager.getInstance().generateJobKey();
            pendingJobId = -1;
            pendingJobKey = jobKey;
            DownloadManager.getInstance().enqueue(jobKey, downloadTask, localDir, true, false, downloadListener);
            if (!NetworkHelper.getInstance().isWifi() && Device.Network.isAvailable()) {
                showBubble(R.string.upload_waiting_wifi);
                waitingForNetwork = true;
                statusText.setText(R.string.upload_waiting_wifi);
            }
        }
    }
}
