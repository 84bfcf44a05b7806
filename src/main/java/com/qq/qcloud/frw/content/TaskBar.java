/*
 * Shows a one-line summary of the user's ordinary uploads and downloads: remaining and failed task
 * counts, a carousel with upload and download speeds, overall progress, a preview of the file
 * being transferred, and boost or VIP prompts. attachActivity hides the bar and asks TaskStats to
 * load running tasks; its callback posts message 450, which starts the task queue and then
 * startWork, which restores the saved preview, builds the speed counters, registers listeners and
 * shows the bar. From then on the weakly held upload and download listeners feed sizes into
 * taskStats and call updateTaskCounts. updateTaskCounts reads the global counters and posts
 * message codes to the handler, so handleMessage makes all view changes on the handler's thread.
 * release must be called to unregister everything, stop the counters and drop pending messages.
 */
package com.qq.qcloud.frw.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.activity.taskman.TaskManageActivity;
import com.qq.qcloud.activity.taskman.TaskManager;
import com.qq.qcloud.activity.taskman.helper.TaskKeyHelper;
import com.qq.qcloud.activity.taskman.progress.TaskLoadCallback;
import com.qq.qcloud.activity.taskman.progress.TaskStats;
import com.qq.qcloud.activity.taskman.queue.TaskBarFactory;
import com.qq.qcloud.activity.vip.ui.VipUploadDialog;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.config.AppConfig;
import com.qq.qcloud.dialog.DialogClickListener;
import com.qq.qcloud.dialog.NetTypeDialog;
import com.qq.qcloud.fragment.vip.VipPayDialog;
import com.qq.qcloud.frw.content.view.CarouselView;
import com.qq.qcloud.helper.DensityUtil;
import com.qq.qcloud.helper.FileTypeHelper;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.lite.LiteDownloadCounter;
import com.qq.qcloud.lite.LiteUploadCounter;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.meta.user.info.UserInfo;
import com.qq.qcloud.provider.cloud.CloudContract;
import com.qq.qcloud.stat.StatReporter;
import com.qq.qcloud.utils.AppLog;
import com.qq.qcloud.utils.AppSettings;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.CommonUtils;
import com.qq.qcloud.utils.FileUtils;
import com.qq.qcloud.utils.NetworkUtils;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.utils.TaskProgressBinder;
import com.qq.qcloud.utils.ToastUtil;
import com.qq.qcloud.widget.TopToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import vapor.event.EventBus;

/**
 * The bar is its own Handler.Callback, so listener callbacks change views only by posting message
 * codes to handleMessage. It also handles clicks on its controls and the button results of the
 * network-type dialog.
 */
public class TaskBar extends FrameLayout implements Handler.Callback, View.OnClickListener,DialogClickListener {
    private static final String tag = "TaskBar";

    /**
     * Set only by attachActivity. The network dialog, the task manager, the VIP pay dialog and the
     * colouring in setStateText all use it, so those paths need attachActivity to have run first.
     */
    protected BaseFragmentActivity activity;

    /**
     * Built in initViews with this class as callback, so it runs on the looper of the thread that
     * constructs the view.
     */
    protected Handler handler;

    private Context context;
    protected TextView transferNumText;
    protected CarouselView speedCarousel;
    protected TextView uploadSpeedText;
    protected TextView uploadSpeedExtText;
    protected TextView downloadSpeedText;
    protected TextView downloadSpeedExtText;
    protected TextView boostText;
    protected TextView tryBoostButton;
    protected TextView tryBoostInfoText;
    protected TextView showDetailButton;
    protected ImageBox transferImage;
    protected ImageView operationButton;
    protected ProgressBar progressBar;
    
    protected TextView stateInfoText;
    protected TextView sizeInfoText;
    
    protected TextView stateInfoBigText;
    protected TextView showDetailBigButton;
    protected RelativeLayout failTab;
    

    /**
     * These hold the counts last published through message 410. updateTaskCounts compares fresh
     * counts against them to decide whether a new count message is needed, and case 410 reads
     * failedTaskCount directly.
     */
    protected int remainTaskCount;
    protected int failedTaskCount;
    
    /**
     * Records which page refreshSpeed last switched to. It is true after a switch caused by
     * running uploads and false after a switch caused by running downloads.
     */
    protected boolean carouselActive = false;
    protected TaskBarFactory taskQueue;
    protected TaskStateListener taskStateListener;
    /**
     * Holds one of the three STATE_ constants, set in handleMessage. onOperationClick reads it to
     * choose between pausing all tasks and resuming them; the waiting case also stores
     * STATE_RUNNING.
     */
    protected int taskState;
    protected final int STATE_RUNNING = 0;
    protected final int STATE_SUSPENDED = 1;
    protected final int STATE_FAILED = 2;

    protected TaskProgressBinder uploadSpeedCounter;
    protected TaskProgressBinder downloadSpeedCounter;

    protected com.tencent.velnelia.lite.upload.UploadManager.UploadListener uploadListener;
    protected com.tencent.velnelia.lite.download.DownloadManager.DownloadListener downloadListener;

    protected TaskManager taskManager;

    /**
     * Becomes true in startWork. refreshAll does nothing until then, so refresh requests that
     * arrive while running tasks are still loading are ignored.
     */
    protected boolean initialized;
    protected NetTypeDialog netTypeDialog;

    /**
     * Per-task transferred and total sizes, fed by the listeners. updateProgress reads its sums,
     * and case 410 clears it once no remaining or failed tasks are left.
     */
    protected TaskStats taskStats;
    protected final int NO_TASK_TYPE = -1;
    // 1: 上传任务, 0: 下载任务
    protected int lastTaskType = NO_TASK_TYPE;
    /**
     * Together with lastTaskType, this names the task whose preview is shown. NO_TASK_TYPE with id
     * -1 means none is chosen, which is the condition startUploadTask and startDownloadTask check
     * before claiming the preview.
     */
    protected long lastTaskId = -1;

    public TaskBar(Context context) {
        this(context, null);
    }

    public TaskBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here. This one stores the context used to inflate the speed pages
     * and builds the views at once, so the fields are non-null before attachActivity is called.
     */
    public TaskBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Creates the handler and taskStats before any view work, because later messages and listener
     * callbacks depend on both.
     */
    private void initViews() {
        handler = new Handler(this);
        taskStats = new TaskStats();
        // Passing this as the root attaches the inflated layout as a child of the bar, so the
        // lookups below search that attached tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_task_bar, this);
        AppLog.info(tag, "init --- LayoutInflater");

        sizeInfoText = (TextView) view.findViewById(R.id.size_info);
        stateInfoText = (TextView) view.findViewById(R.id.tv_transfer_state_info);
        transferNumText = (TextView) view.findViewById(R.id.tv_transfer_num);
        boostText = (TextView) view.findViewById(R.id.tv_transfer_boost);
        tryBoostButton = (TextView) view.findViewById(R.id.btn_transfer_try_boost);
        tryBoostInfoText = (TextView) view.findViewById(R.id.tv_transfer_try_boost_info);
        showDetailButton = (TextView) view.findViewById(R.id.btn_show_detail);
        transferImage = (ImageBox) view.findViewById(R.id.tools_img_transfer_pic);
        operationButton = (ImageView) view.findViewById(R.id.tools_operation_btn);
        progressBar = (ProgressBar) view.findViewById(R.id.tools_task_progressbar);
        speedCarousel = (CarouselView) view.findViewById(R.id.speed_carousel_view);
        failTab = (RelativeLayout) view.findViewById(R.id.tab_fail);
        stateInfoBigText = (TextView) view.findViewById(R.id.tv_transfer_state_info_big);
        showDetailBigButton = (TextView) view.findViewById(R.id.btn_show_detail_big);
        
        initSpeedViews();

        view.findViewById(R.id.transfer_layout).setOnClickListener(this);
        operationButton.setOnClickListener(this);
        boostText.setOnClickListener(this);
        tryBoostButton.setOnClickListener(this);

        // Picks the initial progress drawable by membership. updateProgressDrawable later
        // re-evaluates it, also taking boost time and ordinary VIP into account.
        if (isSvip()) {
            progressBar.setProgressDrawable(VelneliaApplication.getInstance().getResources().getDrawable(R.drawable.task_svip_progress_bar));
        } else {
            progressBar.setProgressDrawable(VelneliaApplication.getInstance().getResources().getDrawable(R.drawable.task_progress_bar));
        }
        // The failure tab stays hidden until setStateText is called with isFailed true.
        failTab.setVisibility(GONE);
    }
    
    /**
     * Inflates the same speed layout twice, once for downloads and once for uploads, and differs
     * only in the icon. The download page is added first; refreshSpeed toggles between the two
     * pages with switchToNext.
     */
    private void initSpeedViews() {
        LinearLayout uploadSpeedView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_speed, null);
        uploadSpeedText = (TextView) uploadSpeedView.findViewById(R.id.tv_transfer_speed);
        uploadSpeedExtText = (TextView) uploadSpeedView.findViewById(R.id.tv_transfer_speed_ext);
        ImageView uploadIcon = (ImageView) uploadSpeedView.findViewById(R.id.task_icon);
        uploadIcon.setImageResource(R.drawable.ic_upload);

        LinearLayout downloadSpeedView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_speed, null);
        downloadSpeedText = (TextView) downloadSpeedView.findViewById(R.id.tv_transfer_speed);
        downloadSpeedExtText = (TextView) downloadSpeedView.findViewById(R.id.tv_transfer_speed_ext);
        ImageView downloadIcon = (ImageView) downloadSpeedView.findViewById(R.id.task_icon);
        downloadIcon.setImageResource(R.drawable.ic_download);

        speedCarousel.addView(downloadSpeedView);
        speedCarousel.addView(uploadSpeedView);
    }
    /**
     * Keeps the bar GONE until startWork makes it visible, which happens only after the
     * running-task load has called back.
     */
    public void attachActivity(BaseFragmentActivity activity) {
        this.activity = activity;
        // 初始为隐藏
        setVisibility(GONE);
        // 加载后台任务信息
        loadMonitorTasks();
    }

    /**
     * Loads only the task types from getMonitorTaskTypeList. The callback posts 450 instead of
     * calling initTaskQueue, so queue start-up and the view work in startWork happen on the
     * handler's thread, whatever thread the load reports on.
     */
    protected void loadMonitorTasks() {
        Pair<List<String>, List<String>> typePair = getMonitorTaskTypeList();
        taskStats.loadRunningTasks(typePair.first, typePair.second, new TaskLoadCallback() {
            @Override
            public void onLoaded() {
                AppLog.info(tag, "onLoadRunningTasks  inited: " + initialized);
                handler.sendEmptyMessage(450);
            }
        });
    }

    /**
     * 设置显示在状态栏的任务数量变化监听
     * @param listener listener
     */
    public void setTaskStateChangeListener(TaskStateListener listener) {
        taskStateListener = listener;
    }

    /**
     * Gets the queue instance for argument 0 before startWork, because isTaskQueueActive and the
     * pause and resume actions read taskQueue.
     */
    protected void initTaskQueue() {
        taskQueue = TaskBarFactory.getInstance(0);
        startWork();
    }

    /**
     * The order matters. The preview is restored before counts are computed. The speed counters
     * must exist before listeners register, because listener callbacks and resetLastTask
     * dereference them. refreshAll must follow initialized = true or it does nothing.
     */
    protected void startWork() {
        AppLog.info(tag, "doInitWork");
        initialized = true;
        restoreLastTransfer();
        initSpeedCounters();
        registerTaskListeners();
        registerEventBus();
        refreshAll();
        setVisibility(VISIBLE);
    }

    /**
     * Reads what saveTransferPath or saveTransferTask last stored; the type defaults to 1 when
     * nothing was saved. Type 0 rebuilds a file item, and every other value shows the path
     * preview, so an unknown type falls back like type 1. Both show methods write the values back
     * to settings.
     */
    protected void restoreLastTransfer() {
        int transttype = AppSettings.getInt("key_menu_transfer_type",true, 1);
        String cloudkey = AppSettings.getString("key_menu_transfer_cloudkey", "");
        String pdirKey = AppSettings.getString("key_menu_transfer_pdirkey", "");
        String path = AppSettings.getString("key_menu_transfer_path", "");
        String fName = AppSettings.getString("key_menu_transfer_name", "");
        // 在计算任务数量前显示未完成的任务
        if (transttype == 1) {
            showPathTask(path);
        } else if (transttype == 0) {
            showFileTask(cloudkey, pdirKey, path, fName);
        } else {
            showPathTask(path);
        }
    }

    /**
     * Both counters start with task key -1, so they are bound to no task until a listener sets a
     * key made by TaskKeyHelper. refreshSpeed starts the carousel polling loop.
     */
    protected void initSpeedCounters() {
        uploadSpeedCounter = new TaskProgressBinder();
        uploadSpeedCounter.setTaskKey(-1);
        uploadSpeedCounter.start();
        uploadSpeedCounter.setSpeedView(uploadSpeedText);
        uploadSpeedCounter.setSpeedExtView(uploadSpeedExtText);

        downloadSpeedCounter = new TaskProgressBinder();
        downloadSpeedCounter.setTaskKey(-1);
        downloadSpeedCounter.start();
        downloadSpeedCounter.setSpeedView(downloadSpeedText);
        downloadSpeedCounter.setSpeedExtView(downloadSpeedExtText);

        refreshSpeed();
    }

    /**
     * 轮询刷新速度显示
     */
    protected void refreshSpeed() {
        int upTaskCount = getRunningUploadCount();
        int downTaskCount = getRunningDownloadCount();

        if (carouselActive) {
            if (downTaskCount > 0) {
                carouselActive = false;
                speedCarousel.switchToNext();
            }
        } else {
            if (upTaskCount > 0) {
                carouselActive = true;
                speedCarousel.switchToNext();
            }
        }
        handler.sendEmptyMessageDelayed(440, 6000);
    }


    /**
     * The managers are global instances, so the listeners hold the bar only weakly and the bar can
     * still be collected. unregisterAll must still remove them explicitly.
     */
    protected void registerTaskListeners() {
        uploadListener = new WeakUploadListener<TaskBar>(this);
        downloadListener = new WeakDownloadListener<TaskBar>(this);
        com.tencent.velnelia.lite.upload.UploadManager.getInstance().addListener(uploadListener);
        com.tencent.velnelia.lite.download.DownloadManager.getInstance().addListener(downloadListener);
    }

    protected void registerEventBus() {
        EventBus.getInstance().register(this);
    }

    /**
     * Stops the speed counters only when startWork has created them. It also clears
     * taskStateListener, so no more count callbacks reach the owner after release.
     */
    private void unregisterAll() {
        EventBus.getInstance().unregister(this);
        if (uploadSpeedCounter != null) {
            uploadSpeedCounter.stop();
        }

        if (downloadSpeedCounter != null) {
            downloadSpeedCounter.stop();
        }
        com.tencent.velnelia.lite.upload.UploadManager.getInstance().removeListener(uploadListener);
        com.tencent.velnelia.lite.download.DownloadManager.getInstance().removeListener(downloadListener);

        taskStateListener = null;
    }

    /**
     * Called by the listeners when a job reports state 0 with error code 1810002. For uploads, a
     * match with the previewed task posts 406, which resets the preview on the handler. For
     * downloads, only the two preview fields are cleared here. Either way the task leaves
     * taskStats and the counts are recomputed.
     */
    protected void onTaskStateChanged(boolean upTask, long taskId) {
        if (upTask) {
            if (lastTaskType == 1 && lastTaskId == taskId) {
                handler.sendEmptyMessage(406);
            }
            taskStats.removeUploadTask(taskId); 
        } else {
            if (lastTaskType == 0 &&
                    lastTaskId == taskId) {
                lastTaskType = NO_TASK_TYPE;
                lastTaskId = -1L;
            } 
            taskStats.removeDownloadTask(taskId); 
        }
        updateTaskCounts();
    }

    /**
     * Remaining tasks are running uploads, running downloads, paused and waiting tasks; failed
     * tasks are counted separately. The status message goes by priority: uploading, downloading,
     * all paused, only failures, then waiting. For example, paused 2 and waiting 1 gives remaining
     * 3, which is not equal to 2, so 405 is posted. If every count is zero, no status message is
     * sent.
     */
    public void updateTaskCounts() {
        int failTaskCounts = getFailTaskCount();
        int pausedTaskCounts = getSuspendTaskCount();
        int waitTaskCounts = getWaitTaskCount();
        int upTaskCounts = getRunningUploadCount();
        int downloadTaskCounts = getRunningDownloadCount();
        int remainTasks = upTaskCounts + downloadTaskCounts + pausedTaskCounts + waitTaskCounts;
        Message message = handler.obtainMessage(410);
        message.arg1 = remainTasks;
        if (upTaskCounts > 0) {
            handler.sendEmptyMessage(400);
        } else if (downloadTaskCounts > 0) {
            handler.sendEmptyMessage(401);
        } else if (pausedTaskCounts > 0 && remainTasks == pausedTaskCounts) {
            handler.sendEmptyMessage(403);
        } else if (failTaskCounts > 0 && remainTasks == 0) {
            handler.sendEmptyMessage(404);
        } else if (waitTaskCounts > 0) {
            handler.sendEmptyMessage(405);
        }
        // A count message goes out when both stored counts were zero, or when either count differs
        // from the stored one. The fields are updated before posting, so case 410 reads the new
        // failedTaskCount.
        int ii = remainTaskCount + failedTaskCount;
        AppLog.info(tag,"fail: " + failTaskCounts  + "  paused: " + pausedTaskCounts + " wait: " + waitTaskCounts + " upload: "
                + upTaskCounts + " download: " + downloadTaskCounts  + " remain: " + remainTasks);
        AppLog.info(tag,"RemainTask: " + remainTaskCount + "  FailTask: " + failedTaskCount);
        if (ii == 0 || remainTaskCount != remainTasks || failedTaskCount != failTaskCounts) {
            remainTaskCount = remainTasks;
            failedTaskCount = failTaskCounts;
            //任务数量更新
            Message message2 = handler.obtainMessage(410);
            message2.arg1 = remainTaskCount; // remainTasks
            handler.sendMessage(message2);
        }
        // Posted on every call, so the size text and progress bar follow each listener update even
        // when the counts did not change.
        handler.sendEmptyMessage(413);
    }

    /**
     * 获取失败的任务数
     *
     * @return 失败的任务数
     */
    protected int getFailTaskCount() {
        LiteUploadCounter uploadCounters = LiteUploadCounter.getInstance();
        LiteDownloadCounter downloadCounters = LiteDownloadCounter.getInstance();
        int failTaskCount = uploadCounters.totalFailed + downloadCounters.totalFailed - (uploadCounters.backupFailed + downloadCounters.offlineFailed);
        failTaskCount -= uploadCounters.albumFailed + downloadCounters.silentFailed;
        failTaskCount -= uploadCounters.silentFailed;
        return failTaskCount;
    }

    /**
     * 获取暂停的任务数
     *
     * @return 暂停的任务数
     */
    protected int getSuspendTaskCount() {
        LiteUploadCounter uploadCounters = LiteUploadCounter.getInstance();
        LiteDownloadCounter downloadCounters = LiteDownloadCounter.getInstance();
        int pausedTaskCount = uploadCounters.totalSuspended + downloadCounters.totalSuspended - (uploadCounters.backupSuspended + downloadCounters.offlineSuspended);
        pausedTaskCount -= uploadCounters.albumSuspended + downloadCounters.silentSuspended;
        pausedTaskCount -= uploadCounters.silentSuspended;
        return pausedTaskCount;
    }

    /**
     * 获取等待的任务数
     *
     * @return 等待的任务数
     */
    protected int getWaitTaskCount() {
        LiteUploadCounter uploadCounters = LiteUploadCounter.getInstance();
        LiteDownloadCounter downloadCounters = LiteDownloadCounter.getInstance();
        int waitTaskCount = uploadCounters.totalWaiting + downloadCounters.totalWaiting - (uploadCounters.backupWaiting + downloadCounters.offlineWaiting);
        waitTaskCount -= uploadCounters.albumWaiting + downloadCounters.silentWaiting;
        waitTaskCount -= uploadCounters.silentWaiting;
        return waitTaskCount;
    }

    /**
     * 获取正在进行的上传任务数
     *
     * @return 正在进行的上传任务数
     */
    protected int getRunningUploadCount() {
        // Checking and preparing uploads count as running too, after the same backup, album and
        // silent exclusions. A non-zero result makes updateTaskCounts choose the uploading state
        // first.
        LiteUploadCounter uploadCounters = LiteUploadCounter.getInstance();
        int uploadTaskCount = uploadCounters.totalRunning + uploadCounters.totalChecking + uploadCounters.totalPreparing
                - (uploadCounters.backupRunning + uploadCounters.backupChecking + uploadCounters.backupPreparing)
                - (uploadCounters.albumRunning + uploadCounters.albumChecking + uploadCounters.albumPreparing)
                - (uploadCounters.silentRunning + uploadCounters.silentChecking) - uploadCounters.silentPreparing;
        return uploadTaskCount;
    }

    /**
     * 获取正在进行的下载任务数
     *
     * @return 正在进行的下载任务数
     */
    protected int getRunningDownloadCount() {
        // Counts preparing and running downloads, excluding offline and silent ones. No checking
        // state is included for downloads.
        LiteDownloadCounter downloadCounters = LiteDownloadCounter.getInstance();
        int downloadTaskCount = downloadCounters.totalPreparing + downloadCounters.totalRunning - (downloadCounters.offlinePreparing + downloadCounters.offlineRunning) - downloadCounters.silentPreparing
                - downloadCounters.silentRunning;
        return downloadTaskCount;
    }

    /**
     * Checks the network first, so with no connection neither pause nor resume is sent. Suspended
     * and failed states both resume, but only when NetUtils allows the current network type;
     * otherwise the dialog offers a forced resume.
     */
    protected void onOperationClick() {
        Context context = VelneliaApplication.getInstance();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            String tip = VelneliaApplication.getInstance().getString(R.string.tips_network_unavailable);
            ToastUtil.show(getContext(), tip, TopToast.Type.ERROR);
        } else {
            switch (taskState) {
                case STATE_RUNNING:
                    StatReporter.report(42004);
                    taskQueue.pauseAll(null);
                    break;

                case STATE_SUSPENDED:
                case STATE_FAILED:
                    StatReporter.report(42005);
                    if(com.tencent.velnelia.utils.NetUtils.isNetTypeAllowed(getContext())) {
                        taskQueue.resumeAll(null);
                    } else {
                      showNetTypeDialog();
                    }
                    break;
            }
        }
    }

    /**
     * Every branch changes views, so it relies on running on the handler's looper. Returning false
     * tells the Handler that the message was not consumed here.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 400: {
                //上传中
                taskState = STATE_RUNNING;
                speedCarousel.setVisibility(VISIBLE);
                operationButton.setImageResource(R.drawable.task_operation_pause_selector);
                showDetailButton.setVisibility(GONE);
                updateButtons();
                setStateText(false, "");
                speedCarousel.setVisibility(VISIBLE);
                // Re-arms a 5-second timer at each uploading update. Message 500 replaces the
                // upload speed with the waiting text only if no further 400 arrives within 5 s;
                // case 410 with no remaining tasks also cancels it.
                handler.removeMessages(500);
                handler.sendEmptyMessageDelayed(500, 5000);
            }
                break;

            case 401: {
                //下载中
                taskState = STATE_RUNNING;
                speedCarousel.setVisibility(VISIBLE);
                operationButton.setImageResource(R.drawable.task_operation_pause_selector);
                showDetailButton.setVisibility(GONE);
                updateButtons();
                setStateText(false, "");
                // Same debounce for downloads, using message 501 and the download speed views.
                handler.removeMessages(501);
                handler.sendEmptyMessageDelayed(501, 5000);
            }
                break;

            case 403: {
                //暂停
                taskState = STATE_SUSPENDED;
                updateButtons();
                setStateText(false, VelneliaApplication.getInstance().getString(R.string.suspend_tasks));
                boostText.setVisibility(View.INVISIBLE);
                showDetailButton.setVisibility(GONE);
                operationButton.setImageResource(R.drawable.task_operation_start_selector);
                // Passing true also hides the speed carousel, and clearing the preview task lets
                // the next failed-state callback choose a new one.
                resetLastTask(true);
            }
                break;

            case 404: {
                //失败
                taskState = STATE_FAILED;
                updateButtons();
                setStateText(true, VelneliaApplication.getInstance().getString(R.string.tasks_exception));
                boostText.setVisibility(View.INVISIBLE);
                showDetailButton.setVisibility(VISIBLE);
                operationButton.setImageResource(R.drawable.task_operation_start_selector);
                resetLastTask(true);
                // Runs after setStateText so the large failure text and detail button are replaced
                // with error-specific wording.
                updateFailState();
            }
                break;

            case 405: {
                //等待
                taskState = STATE_RUNNING;
                updateButtons();
                setStateText(false, VelneliaApplication.getInstance().getString(R.string.upload_waiting_for_network));
                boostText.setVisibility(View.INVISIBLE);
                showDetailButton.setVisibility(GONE);
                operationButton.setImageResource(R.drawable.task_operation_start_selector);
                resetLastTask(true);
            }
                break;

            case 406: {
                //把上次传输恢复状态去掉
                resetLastTask(false);
                showDetailButton.setVisibility(GONE);
            }
                break;

            case 410: {
                //任务数量更新
                int tt = message.arg1;
                // For a positive count the number is shown and the operation button made visible.
                // Otherwise the text shows the failed count or the finished message. Example: 3
                // remaining and 1 failed shows 3 and reports 4 to taskStateListener.
                if (tt > 0) {
                    transferNumText.setText(VelneliaApplication.getInstance().getString(R.string.remain_tasks_running, (Integer) tt));
                    operationButton.setVisibility(View.VISIBLE);
                } else {
                    if (failedTaskCount > 0) {
                        transferNumText.setText(VelneliaApplication.getInstance().getString(R.string.has_tasks_failed, (Integer) failedTaskCount));
                    } else {
                        transferImage.setImageResource(R.drawable.small_ico_normal);
                        transferNumText.setText(VelneliaApplication.getInstance().getString(R.string.tasks_finish));
                    }
                    handler.removeMessages(500);
                }
                // Statistics are dropped only when nothing remains and nothing failed, so a later
                // batch starts its progress from zero.
                if (failedTaskCount + tt == 0) {
                    taskStats.clear();
                }
                if (taskStateListener != null) {
                    taskStateListener.onTaskCountChanged(tt + failedTaskCount);
                }
            }
                break;

            case 411: {
                //路径上传预览, 图标
                Bundle data = message.getData();
                int picPath = data.getInt("icon");
                String path = data.getString("path");
                // The file-type icon doubles as placeholder and failure image, and the image is
                // loaded at a maximum size of 256.
                transferImage.setDefaultImageRes(picPath).setFailImageRes(picPath).setMaxImageSize(256).setImagePath(path);
                updateProgressDrawable();
            }
                break;
            case 412:{
                //fileItem预览
                Bundle data = message.getData();
                // The FileItem comes from the bundle built by showFileTask; its path chooses the
                // fallback icon.
                ListItems.FileItem fileItem = data.getParcelable("item");
                int picPath = getItemIcon(fileItem.getPath());
                transferImage.setDefaultImageRes(picPath).setFailImageRes(picPath).setMaxImageSize(256).setImageItem(fileItem);
                updateProgressDrawable();
                break;
            }
            case 413: {
                // 设置百分比
                updateProgress();
            }
                break;

            case 420: {
                // arg1 carries the error code passed on to VipUploadDialog.
                startVipUploadDialog(message.arg1);
            }
                break;

            case 440: {
                // 自动切换上传、下载
                refreshSpeed();
            }
                break;

            case 450: {
                //启动任务队列
                initTaskQueue();
            }
                break;

            case 500: {
                //任务速度等待
                uploadSpeedText.setText(R.string.task_waiting);
                uploadSpeedExtText.setText("");
            }
                break;

            case 501: {
                //任务速度等待
                downloadSpeedText.setText(R.string.task_waiting);
                downloadSpeedExtText.setText("");
            }
                break;
        }
        return false;
    }

    /**
     * Both state texts always change. Colour and failure tab change only while an attached
     * activity is not finishing; when nothing is attached, the tab keeps its previous visibility.
     */
    private void setStateText(boolean isFailed, String text){
        stateInfoText.setText(text);
        stateInfoBigText.setText(text);
        if (activity != null && !activity.isFinishing()) {
            int failColor = VelneliaApplication.getInstance().getResources().getColor(R.color.task_fail_text_color);
            int normalColor = VelneliaApplication.getInstance().getResources().getColor(R.color.lib_file_time_text_color);
            if (isFailed) {
                stateInfoText.setTextColor(failColor);
                failTab.setVisibility(View.VISIBLE);
            } else {
                stateInfoText.setTextColor(normalColor);
                failTab.setVisibility(View.GONE);
            }

            updateTextWidth();
        }
    }

    /**
     * The dialog is built once and reused. Request codes 101 and 102 come back through
     * onDialogClick, and the isAdded check stops a second copy from being shown.
     */
    protected void showNetTypeDialog() {
        if (null == netTypeDialog) {
            Context c = VelneliaApplication.getInstance();
            netTypeDialog = NetTypeDialog.Builder.newBuilder().setMessage(c.getString(R.string.transfer_net_type_not_match_tips))
                .setPositiveButton(c.getString(R.string.contitue), 101).setNegativeButton(c.getString(R.string.cancel_text), 102).build();

        }
        netTypeDialog.setDialogClickListener(this);
        if(!netTypeDialog.isAdded()) {
            netTypeDialog.showDialog(activity.getSupportFragmentManager(), "tag_force_net_type");
        }

        
    }
    
    /**
     * Scans only failed upload jobs and skips entries with missing status or file info. For each
     * job, the no-space check comes before the no-flow check, and the first match ends the scan.
     * Example: a VIP who is not SVIP with a no-space job sees the upgrade-to-super-VIP text and
     * gets the VIP pay dialog on click.
     */
    private void updateFailState() {
        List<com.tencent.velnelia.lite.upload.UploadJob> failUploadTaskList = com.tencent.velnelia.lite.upload.UploadManager.getInstance().getFailedJobs();
        boolean isNoSpaceError = false;
        boolean isNoFlowError = false;
        String failText = VelneliaApplication.getInstance().getString(R.string.tasks_error);
        int errCode;
        if(CollectionUtils.isNotEmpty(failUploadTaskList)) {
            for(com.tencent.velnelia.lite.upload.UploadJob task : failUploadTaskList) {
                if(task == null || task.getFileInfo() == null || task.getStatus() == null) {
                    continue;
                }
                errCode = task.getStatus().errorCode;
                Context c = VelneliaApplication.getInstance();
                if (isNoSpaceError(errCode)) {
                    failText = c.getString(R.string.msg_no_space);
                    isNoSpaceError = true;
                    break;
                }
                if (isNoFlowError(errCode)) {
                    failText = c.getString(R.string.msg_no_flow_today);
                    isNoFlowError = true;
                    break;
                }
            }

        }
        stateInfoBigText.setText(failText);
        String detailText = VelneliaApplication.getInstance().getString(R.string.show_detail);
        if (isNoSpaceError) {
            detailText = isSvip() ? VelneliaApplication.getInstance().getString(R.string.buy_more_space) :
                (isVip() ? VelneliaApplication.getInstance().getString(R.string.upgrade_to_superVip) : VelneliaApplication.getInstance().getString(R.string.open_vip));
        } else if(isNoFlowError) {
            detailText = isSvip() ? VelneliaApplication.getInstance().getString(R.string.show_detail) :
                (isVip() ? VelneliaApplication.getInstance().getString(R.string.upgrade_to_superVip) : VelneliaApplication.getInstance().getString(R.string.open_vip));
        }
        showDetailBigButton.setText(detailText);
        //设置详情监听
        final boolean tempIsNoSpace = isNoSpaceError;
        final boolean tempIsNoFlow = isNoFlowError;
        if (isSvip()) {
            showDetailBigButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An SVIP with no space goes to the buy-space web page; every other SVIP case
                    // opens the task manager.
                    if (tempIsNoSpace) {
                        openDetailPage();
                    } else if(tempIsNoFlow) {
                        openTaskManager();
                    } else {
                        openTaskManager();
                    }
                }
            });
        } else if (isVip()) {
            showDetailBigButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(tempIsNoSpace) {
                        openVipPage();
                    } else if(tempIsNoFlow) {
                        openVipPage();
                    } else {
                        openTaskManager();
                    }
                }
            });
        } else {
            showDetailBigButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(tempIsNoSpace) {
                        openVipPage();
                    } else if(tempIsNoFlow) {
                        openVipPage();
                    } else {
                        openTaskManager();
                    }
                }
            });
        }
        updateTextWidth();
    }

    /**
     * 隐式刷新下列项<br>
     * <li>任务数量</li>
     * <li>button</li>
     */
    public void refreshAll() {
        if (initialized) {
            updateTaskCounts();
            updateButtons();
        }
    }

    /**
     * Shows the pay dialog through the attached activity's fragment manager, so it needs
     * attachActivity first.
     */
    private void openVipPage() {
        String payRefer = "an_wyvip_drawerspeedupbutton";
        VipPayDialog d = VipPayDialog.newInstance(payRefer);
        d.showDialog(activity.getSupportFragmentManager(), "vip_pay");

    }

    private boolean isSvip() {
        UserInfo info = VelneliaApplication.getInstance().getUserInfo();
        return info != null && info.isSvip();
    }

    private boolean isVip() {
        UserInfo info = VelneliaApplication.getInstance().getUserInfo();
        return info != null && info.isVip();
    }

    public void openTaskManager() {
        TaskManageActivity.start(activity);
    }
    
    /**
     * Starts WebViewActivity from the view's context, not the attached activity, passing the
     * buy-space address under the key "url".
     */
    private void openDetailPage() {
        String url = CommonUtils.getBuySpaceUrl();
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", url);
        getContext().startActivity(intent);
    }

    /**
     * 重试加速
     */
    protected void retryBoost() {
        StatReporter.report(4805);
        int priority = TaskManager.getBoostLevel();
        com.tencent.velnelia.lite.upload.UploadManager.getInstance().setSpeedLevel(priority);
        com.tencent.velnelia.lite.download.DownloadManager.getInstance().setSpeedLevel(priority);
        TaskManager.markTrialUsed();
        TaskManager.startTrialTimer();

        VelneliaApplication.getInstance().getContentResolver().notifyChange(CloudContract.CloudUris.buildTaskUri(VelneliaApplication.getInstance().getUin()), null);
        updateButtons();
    }

    /**
     * 更新权利
     */
    protected void updateButtons() {
        if (isVip()) {
            tryBoostButton.setVisibility(View.GONE);
            tryBoostInfoText.setVisibility(GONE);
            boostText.setVisibility(View.GONE);
            if(AppConfig.isSpeedDetailHidden()) {
                setSpeedVisible(false);
            } else {
               setSpeedVisible(true);
            }
        } else {
            long maxBoost = TaskManager.getBoostRemainTime();
            if (maxBoost > 0) {
                if(taskManager == null) {
                    taskManager = new TaskManager();
                }
                setSpeedVisible(true);
                // Created lazily the first time boost time remains, then reused for later
                // refreshes.
                taskManager.showBoostInfo(tryBoostInfoText, boostText, maxBoost, isTaskQueueActive());
                tryBoostButton.setVisibility(View.GONE);
                boostText.setVisibility(View.GONE);
            } else {
                // 加速用完了，不显示剩余任务速度
                setSpeedVisible(false);
                tryBoostInfoText.setVisibility(GONE);
                if (TaskManager.canTryBoost() && isTaskQueueActive()) {
                    tryBoostButton.setVisibility(View.VISIBLE);
                    boostText.setVisibility(View.GONE);
                } else {
                    if(isTaskQueueActive()) {
                        boostText.setVisibility(View.VISIBLE);
                        tryBoostButton.setVisibility(View.GONE);
                    } else {
                        boostText.setVisibility(View.GONE);
                        tryBoostButton.setVisibility(View.GONE);
                    }
                }
            }
        }
        updateProgressDrawable();
    }

    /**
     * 控制速度附加信息的显示
     * @param isVisible true:显示 false:不显示
     */
    private void setSpeedVisible(boolean isVisible) {
        uploadSpeedExtText.setVisibility(isVisible ? VISIBLE : GONE);
        downloadSpeedExtText.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * SVIP users, VIP users and anyone with boost time left get the SVIP-style bar; only non-VIP
     * users without boost get the plain one.
     */
    private void updateProgressDrawable() {
        long maxBoost = TaskManager.getBoostRemainTime();
        if(isSvip()) {
            progressBar.setProgressDrawable(VelneliaApplication.getInstance().getResources().getDrawable(R.drawable.task_svip_progress_bar));
        } else {
            if (maxBoost > 0 || isVip()) {
                progressBar.setProgressDrawable(VelneliaApplication.getInstance().getResources()
                    .getDrawable(R.drawable.task_svip_progress_bar));
            } else {
                progressBar.setProgressDrawable(VelneliaApplication.getInstance().getResources().getDrawable(R.drawable.task_progress_bar));
            }
        }
    }


    /*
     * 设置文字的最大宽度，防止文字太长没有地方显示按钮
     */
    private void updateTextWidth() {
        // Keeps the big state text from pushing the detail button off screen. Example: a 1080 px
        // screen, a 300 px button and 24 dp at density 3 (72 px) give a max width of 708 px. The
        // button width is 0 before layout, and a screen width of 0 leaves the max at 0.
        if((showDetailBigButton == null || stateInfoBigText == null)) {
            return;
        }
        //estimate the width
        int maxWidth = 0;
        int detailButtonWidth = showDetailBigButton.getWidth();
        int screenWidth = DensityUtil.getScreenWidth(getContext());
        if(screenWidth > 0) { //ensure has a value
            int margin = DensityUtil.dp2px(getContext(), 24.0f); //detailTextLayout margin
            maxWidth = screenWidth - detailButtonWidth - margin;
        }
        if(stateInfoBigText != null) {
            stateInfoBigText.setMaxWidth(maxWidth);
        }
    }

    /**
     * False before the queue is created in initTaskQueue, which hides the trial and upsell
     * controls in updateButtons.
     */
    public boolean isTaskQueueActive() {
        if (taskQueue != null) {
            return taskQueue.isRunning();
        }
        return false;
    }

    
    /**
     * Uses the attached activity both as the class context and as the starter, so it needs
     * attachActivity first.
     */
    private void startVipUploadDialog(int errCode) {
        
        Intent openVipIntent = new Intent();
        openVipIntent.setClass(activity, VipUploadDialog.class);
        openVipIntent.putExtra("key_error_code", errCode);
        AppLog.debug(tag, "start open vip");
        activity.startActivity(openVipIntent);
    }

    /**
     * Posts the preview instead of drawing it, so callers on listener threads stay off the views.
     * It also persists the path as a type-1 transfer, so restoreLastTransfer shows it next time.
     */
    protected void showPathTask(String path) {
        Message message = handler.obtainMessage();
        message.what = 411;
        Bundle bundle = new Bundle();
        int dr = getPathIcon(path);
        bundle.putString("path", path);
        bundle.putInt("icon", dr);
        message.setData(bundle);
        handler.sendMessage(message);
        saveTransferPath(path);
    }
    
    /**
     * The extension picks VideoItem, ImageItem or plain FileItem; only the video and image items
     * get the file name. An empty extension falls to FileItem. The item travels as a Parcelable in
     * message 412, and the values are saved as a type-0 transfer.
     */
    protected void showFileTask(String cloudKey, String pDirKey, String path, String fName) {
        ListItems.FileItem item;
        String ext = FileUtils.getExtension(path);
        if (!TextUtils.isEmpty(ext) && FileTypeHelper.getInstance().isVideo(ext)) {
            ListItems.VideoItem videoItem = new ListItems.VideoItem();
            item = videoItem;
            item.setCloudKey(cloudKey);
            item.setParentDirKey(pDirKey);
            item.setPath(path);
            videoItem.setFileName(fName);
        } else if (!TextUtils.isEmpty(ext) && FileTypeHelper.getInstance().isImage(ext)) {
            ListItems.ImageItem imageItem = new ListItems.ImageItem();
            item = imageItem;
            item.setCloudKey(cloudKey);
            item.setParentDirKey(pDirKey);
            item.setPath(path);
            imageItem.setFileName(fName);
        } else {
            item = new ListItems.FileItem();
            item.setCloudKey(cloudKey);
            item.setParentDirKey(pDirKey);
            item.setPath(path);
        }
        
        
            Message message = handler.obtainMessage();
            message.what = 412;
            Bundle bundle = new Bundle();
            bundle.putParcelable("item", item);
            message.setData(bundle);
            handler.sendMessage(message);
            saveTransferTask(cloudKey, pDirKey, fName, path);
    }
    
    
    /**
     * Both icon helpers take the file-type icon from the path's extension.
     */
    private int getPathIcon(String path) {
        String ext = FileUtils.getExtension(path);
        return FileTypeHelper.getInstance().getIconRes(ext);
    }
    
    private int getItemIcon(String path) {
        String ext = FileUtils.getExtension(path);
        return FileTypeHelper.getInstance().getIconRes(ext);
    }
    
    /**
     * save the filePath while show transfer 
     * @param path 文件位置
     */
    protected void saveTransferPath(String path) {
        AppSettings.putInt("key_menu_transfer_type",true, 1);
        AppSettings.putString("key_menu_transfer_path", path);
    }
    
    
    /**
     * protected the ItemTask, while showing in transfer<br>
     * @param cloudKey 用户的cloudKey
     * @param pDirKey 上层目录
     * @param fName 文件名字
     * @param path 文件位置
     */
    protected void saveTransferTask(String cloudKey, String pDirKey, String fName, String path) {
        AppSettings.putInt("key_menu_transfer_type",true, 0);
        AppSettings.putString("key_menu_transfer_cloudkey", cloudKey);
        AppSettings.putString("key_menu_transfer_pdirkey", pDirKey);
        AppSettings.putString("key_menu_transfer_path", path);
        AppSettings.putString("key_menu_transfer_name", fName);
    }

    /**
     * 更新上传进度显示 已经上传 /总大小
     */
    private void updateProgress() {
        long hasUload = taskStats.getTransferredSize();
        long totalULoad = taskStats.getTotalSize();
        StringBuilder builder = new StringBuilder();
        builder.append(SizeFormatter.formatSize(hasUload)).append("/")
            .append(SizeFormatter.formatSize(totalULoad));
        String progressstr = builder.toString();
        sizeInfoText.setText(taskState == STATE_FAILED ? "" : progressstr);
        if (totalULoad > 0) {
            int progress = (int) (10000 * hasUload / totalULoad);
            progressBar.setProgress(progress);
        }
    }


    // 上传状态为 2 或 3 时返回 true
    protected boolean isUploadFailed(com.tencent.velnelia.lite.upload.UploadJob.Status task) {
        return task.state == 3 || task.state == 2;
    }

    // 下载状态为 2 时返回 true
    protected boolean isDownloadFailed(com.tencent.velnelia.lite.download.DownloadJob.Status task) {
        return task.state == 2;
    }

    /**
     * Both error checks delegate to CommonUtils. updateFailState uses them to choose between the
     * space and traffic messages.
     */
    protected boolean isNoSpaceError(int errCode) {
        return CommonUtils.isNoSpaceError(errCode);
    }

    protected boolean isNoFlowError(int errCode) {
    
        return CommonUtils.isNoFlowError(errCode);
    }

    /**
     * Only backup and common uploads, and common and team downloads, count as transfers. Listener
     * events for other types are ignored entirely.
     */
    protected boolean isTransferType(boolean upload, int taskType) {
        boolean isTransferTask = false;
        if (upload) {
            if (taskType == UDCmdChannelImpl.UDCmdType.UPLOAD_BACKUP.getValue()
                    || taskType == UDCmdChannelImpl.UDCmdType.UPLOAD_COMMON.getValue()) {
                isTransferTask = true;
            }
        } else {
            if (taskType == UDCmdChannelImpl.UDCmdType.DOWNLOAD_COMMON.getValue()
                    || taskType == UDCmdChannelImpl.UDCmdType.DOWNLOAD_TEAMS.getValue()) {
                isTransferTask = true;
            }
        }
        return isTransferTask;
    }

    /**
     * Backup uploads are accepted by isTransferType but not loaded here, so they reach taskStats
     * only through listener events. The type values are passed as strings.
     */
    protected Pair<List<String>, List<String>> getMonitorTaskTypeList() {
        List<String> uploadTypes = new ArrayList<String>();
        List<String> downTypes = new ArrayList<String>();
        uploadTypes.add(String.valueOf(UDCmdChannelImpl.UDCmdType.UPLOAD_COMMON.getValue()));
        downTypes.add(String.valueOf(UDCmdChannelImpl.UDCmdType.DOWNLOAD_COMMON.getValue()));
        downTypes.add(String.valueOf(UDCmdChannelImpl.UDCmdType.DOWNLOAD_TEAMS.getValue()));
        return new Pair<List<String>, List<String>>(uploadTypes, downTypes);
    }

    /**
     * Taps outside these four views fall to the default branch and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.transfer_layout:
                StatReporter.report(48002);
                openTaskManager();
                break;
            case R.id.tools_operation_btn:
                onOperationClick();
                break;
            case R.id.tv_transfer_boost:
                openVipPage();
                break;
            case R.id.btn_transfer_try_boost:
                retryBoost();
                break;
            default:
                
                break;
        }
    }

    /**
     * 101 forces a resume, bypassing the network-type check in onOperationClick, then closes the
     * dialog; 102 only closes it. Returning true reports every click as handled.
     */
    @Override
    public boolean onDialogClick(int requestCode, Bundle result) {
        switch (requestCode) {
            case 101: {
                taskQueue.forceResumeAll(null);
                netTypeDialog.dismissDialog();
                break;
            }
                
            case 102: {
                netTypeDialog.dismissDialog();
            }
                
            default:
                break;
        }
        return true;
    }

    /**
     * Holds the bar through a WeakReference, so every callback first checks that the bar is still
     * alive before using it.
     */
    protected static class WeakUploadListener<T extends TaskBar> implements
            com.tencent.velnelia.lite.upload.UploadManager.UploadListener {
        protected WeakReference<T> barRef;

        public WeakUploadListener(T bar) {
            barRef = new WeakReference<T>(bar);
        }

        @Override
        public void onUploadJobAdded(String key, long taskId, com.tencent.velnelia.lite.upload.UploadJob.Status task) {
            T bar = barRef.get();
            if (bar != null) {
                if (bar.isTransferType(true, task.taskType)) {
                    // When the job reports size 0, the local file's length is used if the file
                    // exists, so the progress total is not stuck at 0.
                    if (task.totalSize == 0 && !TextUtils.isEmpty(task.localPath)) {
                        File file = new File(task.localPath);
                        if (file.exists()) {
                            task.totalSize = file.length();
                        }
                    }
                    updateUploadSize(bar, taskId, task);
                }
            }
        }

        @Override
        public void onUploadStatusChanged(String key, long taskId, com.tencent.velnelia.lite.upload.UploadJob.Status task, boolean failed) {
            T bar = barRef.get();
            if (bar != null && bar.isTransferType(true, task.taskType)) {
                if (task.state == 0  && task.errorCode == 1810002) {
                    bar.onTaskStateChanged(true, taskId);
                } else if (bar.isUploadFailed(task)) {
                    updateUploadSpeed(bar, taskId, task);
                    updateUploadSize(bar, taskId, task);
                    startUploadTask(bar, taskId, task);
                } else {
                    if (task.state == 5) {
                        updateUploadSize(bar, taskId, task);
                    }
                    if(bar.lastTaskType == 1
                            && bar.lastTaskId == taskId) {
                        bar.handler.sendEmptyMessage(406);
                    }
                }
                bar.updateTaskCounts();
            }
        }

        protected void updateUploadSpeed(T bar, long taskId, com.tencent.velnelia.lite.upload.UploadJob.Status task) {
            // The key mixes the task id with direction 1. State 2 marks the speed as pending;
            // every other state clears that flag.
            long taskSpeed = TaskKeyHelper.makeKey(taskId, 1);
            bar.uploadSpeedCounter.setTaskKey(taskSpeed);
            if (task.state == 2) {
                bar.uploadSpeedCounter.setPending(true);
            } else {
                bar.uploadSpeedCounter.setPending(false);
            }
        }

        protected void updateUploadSize(T bar, long taskId, com.tencent.velnelia.lite.upload.UploadJob.Status task) {
            long uploadSize = task.uploadedSize;
            // 总共大小
            long totalSize = task.totalSize;
            // The comment marks state 5 as 100%. For example, 120 uploaded of 100 is clamped to
            // 100, so the progress never passes the total.
            if (task.state == 5) {// 100%
                uploadSize = totalSize; 
            } else if (uploadSize > totalSize) {
                uploadSize = totalSize; 
            }
            bar.taskStats.updateUploadProgress(taskId, uploadSize, totalSize); 
        }

        protected void startUploadTask(T bar, long taskId, com.tencent.velnelia.lite.upload.UploadJob.Status task) {
            // Claims the preview only when none is set and some upload is running, so the first
            // such upload keeps it until resetLastTask or 406 clears it.
            if (bar.lastTaskType == bar.NO_TASK_TYPE && bar.getRunningUploadCount() > 0) {
                bar.lastTaskType = 1;
                bar.lastTaskId = taskId;
                bar.showPathTask(task.localPath);
              
            }
        }

    }

    /**
     * Download counterpart of WeakUploadListener. It is also weakly held and also ignores events
     * for non-transfer task types.
     */
    protected static class WeakDownloadListener<T extends TaskBar> implements
            com.tencent.velnelia.lite.download.DownloadManager.DownloadListener {
        protected WeakReference<T> barRef;

        public WeakDownloadListener(T bar) {
            barRef = new WeakReference<T>(bar);
        }

        @Override
        public void onDownloadJobAdded(String banner, long taskId, com.tencent.velnelia.lite.download.DownloadJob.Status task) {
            T bar = barRef.get();
            if (bar != null && bar.isTransferType(false, task.taskType)) {
                updateDownloadSize(bar, taskId, task); 
            }
        }

        @Override
        public void onDownloadStatusChanged(String banner,long taskId,com.tencent.velnelia.lite.download.DownloadJob.Status task, boolean failed) {
            T bar = barRef.get();
            if (bar != null && bar.isTransferType(false, task.taskType)) {
                // Same branching as the upload side, except that the failed check uses state 2
                // only and state 4 records a full size.
                if(task.state == 0 && task.errorCode == 1810002) {
                   bar.onTaskStateChanged(false, taskId);
                } else if (bar.isDownloadFailed(task)) {
                    updateDownloadSize(bar, taskId, task);
                    updateDownloadSpeed(bar, taskId, task);
                    startDownloadTask(bar, taskId, task);
                } else {
                    if (task.state == 4) {
                        updateDownloadSize(bar, taskId, task);
                    }
                    if(bar.lastTaskType == 0
                            && bar.lastTaskId == taskId) {
                        bar.handler.sendEmptyMessage(406);
                    }
                }
                bar.updateTaskCounts();
            }
        }

        protected void updateDownloadSpeed(T bar, long taskId, com.tencent.velnelia.lite.download.DownloadJob.Status task) {
            // Uses direction 0 for the key, and download speed is never marked as pending.
            long taskSpeed = TaskKeyHelper.makeKey(taskId, 0);
            bar.downloadSpeedCounter.setTaskKey(taskSpeed);
            bar.downloadSpeedCounter.setPending(false);
        }

        protected void updateDownloadSize(T bar, long taskId, com.tencent.velnelia.lite.download.DownloadJob.Status task) {
            long downloadSize = task.downloadedSize;
            // 总共大小
            long totalSize = task.totalSize;
            // State 4 is treated as finished and takes the full total; otherwise downloaded bytes
            // are capped at the total.
            if (task.state == 4) {
                downloadSize = totalSize;
            } else if (downloadSize > totalSize) {
                downloadSize = totalSize; 
            }
            bar.taskStats.updateDownloadProgress(taskId, downloadSize, totalSize); 
        }

        protected void startDownloadTask(T bar, long taskId, com.tencent.velnelia.lite.download.DownloadJob.Status task) {
            // Running uploads take priority over downloads for the preview. If the job or its file
            // info is missing, showFileTask receives empty strings and shows the generic file
            // item.
            if (bar.getRunningUploadCount() == 0 && bar.lastTaskType == bar.NO_TASK_TYPE) {
                bar.lastTaskId = taskId;
                bar.lastTaskType = 0;
                String path = "";
                String fName = "";
                String cloudKey = "";
                String pDirKey = "";
                com.tencent.velnelia.lite.download.DownloadJob downloadTask = com.tencent.velnelia.lite
                    .download.DownloadManager.getInstance().getJob(taskId);
                if (downloadTask != null && downloadTask.getFileInfo() != null) {
                    path = downloadTask.getFileInfo().localPath;
                    fName = downloadTask.getFileInfo().fileName;
                    cloudKey = downloadTask.getFileInfo().cloudKey;
                    pDirKey = com.tencent.velnelia.lite.utils.KeyUtils.toKeyString(downloadTask.getFileInfo().parentDirKey);
                }
                bar.showFileTask(cloudKey, pDirKey, path, fName);// 显示图标、提前显示
            }
        }
    }

    /**
     * Receives remaining plus failed tasks after each count message. It is cleared by release.
     */
    public interface TaskStateListener {
        public void onTaskCountChanged(int taskCount); 
    }
    
    /**
     * reset the last task info
     * @param pauseOrFailed task pause, not print speed
     */
    protected void resetLastTask(boolean pauseOrFailed) {
        lastTaskType = NO_TASK_TYPE;
        lastTaskId = -1L;
        uploadSpeedCounter.setTaskKey(-1);
        uploadSpeedCounter.reset();
        uploadSpeedExtText.setText("");
        downloadSpeedCounter.setTaskKey(-1);
        downloadSpeedCounter.reset();
        downloadSpeedExtText.setText("");
        if(pauseOrFailed) {
            speedCarousel.setVisibility(INVISIBLE);
        }
    }

    /**
     * Unregisters first so no listener can post new messages, then drops all queued messages,
     * which stops the 440 polling loop. It detaches the dialog listener before dismissing so no
     * late click calls back into the bar.
     */
    public void release() {
        unregisterAll();
        if(handler != null) {
           handler.removeCallbacksAndMessages(null);
        }
        if(netTypeDialog != null) {
            netTypeDialog.setDialogClickListener(null);
            netTypeDialog.dismissDialog();
        }
    }
}
