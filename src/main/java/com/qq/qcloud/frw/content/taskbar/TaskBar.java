/*
 * Shows a compact transfer status bar: task counts, one progress bar with the total size, an
 * upload/download speed carousel, and a trial-boost countdown or VIP entry. After bindActivity,
 * the progress tracker loads the monitored tasks and its callback posts an init message. initData
 * then creates the speed controllers, registers the upload and download listeners and computes the
 * first counts. Listener callbacks update the tracker and the boost owner, then call
 * updateTaskCountsDisplay, which derives a mode and counts from the task statistics and posts them
 * to the handler, where MessageCallback updates the views. release removes the listeners and
 * queued messages and nulls the handler, which makes later posts and message handling stop.
 */
package com.qq.qcloud.frw.content.taskbar;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.thread.ThreadUtil2;
import app.transfer.db.TaskContract;
import app.transfer.stats.OverallTaskStats;
import app.transfer.stats.TaskFilters;
import app.transfer.stats.TaskStats;
import app.transfer2.TransferCursorBuilder;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.taskman.TaskManageActivity;
import com.qq.qcloud.activity.taskman.TryBoostCountdown;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.frw.content.view.CarouselView;
import com.qq.qcloud.helper.NetworkHelper;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ProgressItem;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.widget.progress.FlashProgressBar;
import download.DownloadJob;
import download.DownloadManager2.DownloadJobListener;
import flow.HighSpeedFlowManager;
import progress.ProgressTracker;
import progress.TaskLoadCallback;
import transfer.BackgroundTaskManager;
import download.DownloadManager2;
import upload.UploadEvents;
import upload.ProgressStatistics;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields are public and read directly by the static nested callback classes, which hold the bar
 * only through weak references.
 */
public class TaskBar extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "TaskBar";

    //对外发布的协议，在TaskBar上数字显示变更时会被调用一次
    public interface TaskStateListener{
        /**
         * Called from the task-number message with remaining plus failed tasks, so a listener sees
         * 0 once nothing is left; unregisterListeners drops the registered listener.
         */
        void onTaskCountChanged(int taskNum);
    }

    // 私有消息
    private static final int MSG_DOWNLOAD_SPEED_ITEM = 501;
    private static final int MSG_UPLOAD_SPEED_ITEM = 500;
    /**
     * Message codes handled by MessageCallback on the bar's handler; the two speed-item codes post
     * the waiting placeholder and are delayed and removed by code, so every code needs a distinct
     * value.
     */
    private static final int MSG_INIT_DATA = 600;
    private static final int MSG_UPDATE_TASK_STATISTICS = 601;
    private static final int MSG_UPDATE_TASK_NUM = 602;
    private static final int MSG_UPDATE_TASK_PROGRESS = 603;
    private static final int MSG_RESET_SPEED_STATE = 611;
    private static final int MSG_REFRESH_RUNNING_STATE = 612;

    // 任务栏状态
    private static final int MODE_DEFAULT = 0;
    /**
     * Mode values travel as arg1 of the statistics message and are stored in transferMode;
     * isTransferModeActive treats upload, download and network waiting (1, 2, 3) as active, so
     * pause and error get the disabled progress style.
     */
    private static final int MODE_UPLOAD = 1;
    private static final int MODE_DOWNLOAD = 2;
    private static final int MODE_NETWORK_WAITING = 3;
    private static final int MODE_PAUSE_TASK = 4;
    private static final int MODE_ERROR = 5;

    /**
     * Null until bindActivity; the message callback, the countdown timer and updateTryBoost skip
     * their work while it is null or finishing.
     */
    public BaseFragmentActivity activity;
    public Fragment fragment;
    /**
     * Created in initViews and set to null by release; callers check it before posting, and a null
     * value also makes MessageCallback drop messages.
     */
    public Handler handler;
    /**
     * Created on the main looper by the first countdown; its message 0 ticks one second and its
     * message 1 ends the countdown.
     */
    public Handler timerHandler;
    public TaskStateListener stateListener;

    public TextView tasksNumText;
    public TextView tasksStateText;
    public TextView tryBoostText;
    public TextView openVipText;
    public FlashProgressBar progressBar;
    public TextView sizeText;

    /**
     * Holds per-task done and total sizes for monitored uploads and downloads; its sums drive the
     * progress bar and size text, and it is cleared when no task remains or has failed.
     */
    public ProgressTracker progressTracker;

    public CarouselView carouselView;
    public TextView downloadSpeedText;
    public TextView downloadExSpeedText;
    public TextView uploadSpeedText;
    public TextView uploadExSpeedText;
    /**
     * Which carousel page was last switched to: true after flipping to the upload page, false
     * after flipping back to download.
     */
    public boolean hasRunningUpload = false;

    /**
     * Created and started in registerListeners, so code that sets their task key, such as
     * resetSpeedState, must run after initData.
     */
    public ProgressItem downloadSpeedController;
    public ProgressItem uploadSpeedController;

    /**
     * Only an unclaimed slot (-1) can be taken: uploads claim it when any upload is running,
     * downloads only when no upload is running, and a reset returns it to -1.
     */
    public int boostState = -1; // 当前加速状态 -1 无 1 上传 0 下载
    public long boostTaskId = -1L; // 当前加速的上传或下载底层Id

    /**
     * Seconds left in the displayed countdown; a value above zero marks the timer chain as
     * running, so updateTryBoost does not start a second one.
     */
    public long tryBoostSeconds;

    /**
     * Last counts posted to the handler; updateTaskCountsDisplay compares against them so the
     * count message goes out only on change, or whenever both are zero.
     */
    public int lastRemainCount;
    public int lastFailCount;
    public boolean initialized; // 初始化过一次数据后才刷新和显示

    public UploadEvents.UploadListener2 uploadListener;
    public DownloadJobListener downloadListener;

    /**
     * Last mode received in the statistics message; MODE_DEFAULT is never posted, so the previous
     * mode stays when all counts fall to zero.
     */
    public int transferMode;

    public TaskBar(Context context) {
        this(context, null);
    }

    public TaskBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Everything except the listeners is built here; listener registration waits for the data
        // load started by bindActivity.
        initViews(context);
    }

    public final void initSpeedViews(Context context) { // 下载、上传轮播
        // Inflated twice from the same layout: the download page is added to the carousel first
        // and the upload page second, and showNextWithAnimation alternates between them.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_speed, null);
        downloadSpeedText = view.findViewById(R.id.speed_text);
        downloadExSpeedText = view.findViewById(R.id.exspeed_text);
        ((ImageView) view.findViewById(R.id.task_status)).setImageResource(R.drawable.ic_download);
        carouselView.addView(view);

        view = LayoutInflater.from(context).inflate(R.layout.layout_speed, null);
        uploadSpeedText = view.findViewById(R.id.speed_text);
        uploadExSpeedText = view.findViewById(R.id.exspeed_text);
        ((ImageView) view.findViewById(R.id.task_status)).setImageResource(R.drawable.ic_upload);
        carouselView.addView(view);
    }

    public void setFragment(Fragment fragment) { // 开通会员页面需要fragment
        this.fragment = fragment;
    }

    /**
     * Hides the bar until the tracker has loaded tasks; the load callback posts MSG_INIT_DATA, and
     * initData makes the bar visible.
     */
    public void bindActivity(BaseFragmentActivity activity){
        this.activity = activity;
        setVisibility(GONE);
        loadMonitorTasks();
    }

    public final void updateProgressBarState(boolean transferring) { // 更新进度条状态
        // Remaining trial boost time or VIP status selects the premium drawables; when not
        // transferring, the disabled track and a transparent flash drawable are used and the flash
        // stops.
        int priority = 0; // 1:加速或会员样式
        if(TryBoostCountdown.getRemainingBoostSeconds() > 0 || VelneliaApplication.getInstance().isVip()){
            priority = 1;
        }
        progressBar.setProgressDrawable(VelneliaApplication.getInstance().getResources().getDrawable(transferring ?
                (priority!=0 ? R.drawable.flash_progress_bar_progress_svip : R.drawable.flash_progress_bar_progress)
                : R.drawable.flash_progress_bar_progress_disabled));

        progressBar.setFlashDrawable(VelneliaApplication.getInstance().getResources().getDrawable(transferring ?
                (priority != 0 ? R.drawable.flash_progress_bar_flash_svip : R.drawable.flash_progress_bar_flash)
                : R.drawable.transparent));
        if(transferring){
            progressBar.startFlash();
        }else{
            progressBar.stopFlash();
        }
    }

    public final void updateExSpeed() {
        boolean accelerating;
        if (VelneliaApplication.getInstance().isVip()) {// 会员在未开启高速下载时显示倍速
            accelerating = !HighSpeedFlowManager.isHighSpeedActive();
        } else {
            // Non-members see the speed multiplier only while a trial boost has seconds left.
            accelerating = TryBoostCountdown.getRemainingBoostSeconds() > 0;
        }
        setExSpeed(accelerating);
    }

    private void setExSpeed(boolean accelerating) { // 设置倍速显示
        uploadExSpeedText.setVisibility(accelerating ? View.VISIBLE : View.GONE);
        downloadExSpeedText.setVisibility(accelerating ? View.VISIBLE : View.GONE);
    }

    public final void updateTryBoost() { // 更新加速文字
        boolean showBoost = false;
        // Boost and VIP texts show only for non-members in an active mode (upload, download or
        // network waiting), with a live activity and team mode off; otherwise both are hidden.
        if (!VelneliaApplication.getInstance().isVip() && isTransferModeActive()) {
            if(activity != null && !activity.isFinishing() && !VelneliaApplication.getInstance().isTeamMode()){
                showBoost = true;
            }
        }
        if(!showBoost){
            tryBoostText.setVisibility(View.GONE);
            openVipText.setVisibility(View.GONE);
            return;
        }
        long remainSeconds = TryBoostCountdown.getRemainingBoostSeconds();
        if(remainSeconds>0) {//展示倒计时
            if(tryBoostSeconds > 0){//有加速时间，就不再设置加速状态
                return;
            }
            // Captures the remaining seconds once; after that the timer counts down locally
            // instead of re-reading the stored value.
            tryBoostSeconds = remainSeconds;

            if(timerHandler == null){//设置倒计时消息接收，每秒变更秒数显示
                // Runs on the main looper. Starting at 3, the ticks show 02s, 01s and 00s one
                // second apart, then message 1 hides the countdown and calls updateTryBoost again
                // to re-evaluate remaining time and coupons.
                timerHandler = new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        switch (msg.what) {
                            case 0: {
                                tryBoostSeconds--;
                                setTryBoostTv(tryBoostSeconds);
                                // 倒计时未结束则继续，否则发送结束消息
                                timerHandler.sendEmptyMessageDelayed(tryBoostSeconds > 0 ? 0 : 1,1000);
                                break;
                            }
                            case 1: { // 倒计时结束。停止回调
                                tryBoostSeconds = 0;
                                tryBoostText.setVisibility(View.GONE);
                                openVipText.setVisibility(View.VISIBLE);
                                setOpenVipTv(false);
                                updateTryBoost(); // 重新走到优惠券是否存在的判断
                                break;
                            }
                            default:
                                break;
                        }
                    }
                };
            }

            tryBoostText.setVisibility(View.VISIBLE);
            // During a countdown the text is not clickable and is grey; the coupon branch below
            // re-attaches the click listener.
            tryBoostText.setOnClickListener(null);
            tryBoostText.setTextColor(activity.getResources().getColor(R.color.text_color_default_grey_dark));
            setTryBoostTv(tryBoostSeconds);
            //先展示倒计时，再发起倒计时消息
            timerHandler.sendEmptyMessageDelayed(0, 1000);
            // The VIP entry stays beside the countdown with its immediate wording and no badge.
            openVipText.setVisibility(View.VISIBLE);
            setOpenVipTv(true);
        }else{
            // 有优惠券时显示加速按钮，否则显示开通会员
            if(TryBoostCountdown.hasCoupons()){
                tryBoostText.setVisibility(View.VISIBLE);
                tryBoostText.setOnClickListener(this);
                tryBoostText.setTextColor(activity.getResources().getColor(R.color.vip_big_text_color_yellow));
                // Shows the stored boost length that a coupon would grant, in the same format as
                // the countdown.
                setTryBoostTv(TryBoostCountdown.getStoredBoostSeconds());
                openVipText.setVisibility(View.GONE);
            }else{
                tryBoostText.setVisibility(View.GONE);
                openVipText.setVisibility(View.VISIBLE);
                setOpenVipTv(false);
            }
        }
    }

    /**
     * immediate true gives plain text with no drawable, used next to a running countdown; false
     * gives the promotional text with the badge on the left.
     */
    private void setOpenVipTv(boolean immediate){
        if(immediate) {
            openVipText.setText(activity.getString(R.string.open_vip_immediate));
            openVipText.setCompoundDrawables(null, null,  null,  null);
        }else{
            openVipText.setText(activity.getString(R.string.task_promote_open_vip));
            Drawable svipIcon = activity.getResources().getDrawable(R.drawable.ic_accelerate_svip);
            // setCompoundDrawables needs explicit bounds, so they are set to the drawable's
            // minimum size.
            svipIcon.setBounds(0, 0, svipIcon.getMinimumWidth(), svipIcon.getMinimumHeight());
            openVipText.setCompoundDrawables(svipIcon, null,  null,  null);//左侧显示徽章
        }
    }

    /**
     * Values below 10 get a leading zero: 7 becomes "07s" and 42 becomes "42s"; larger values are
     * printed in full.
     */
    private void setTryBoostTv(long boostSeconds){
        StringBuilder boostText = new StringBuilder(activity.getString(R.string.transfer_try_boost));//加速
        boostText.append(' ');
        if (boostSeconds < 10L) {
            boostText.append("0");
            boostText.append(boostSeconds);
            boostText.append("s");
        } else {
            boostText.append(boostSeconds);
            boostText.append("s");
        }
        tryBoostText.setText(boostText);
    }

    /**
     * Task key -1 unbinds both speed controllers from any task and empties the multiplier texts;
     * needs the controllers created by registerListeners.
     */
    public final void resetSpeedState() { // 重置加速状态和倍速显示
        boostState = -1;
        boostTaskId = -1L;
        uploadSpeedController.setTaskKey(boostTaskId);
        uploadExSpeedText.setText("");
        downloadSpeedController.setTaskKey(boostTaskId);
        downloadExSpeedText.setText("");
    }

    public final boolean isTransferModeActive() {
        return transferMode == 3 || transferMode == 1 || transferMode == 2;
    }

    /**
     * Handles every bar message on the handler's thread and holds the bar weakly, so queued
     * messages do not keep a detached view alive. It returns false in every case, which lets the
     * plain Handler's own empty handleMessage run as well.
     */
    public static final class MessageCallback implements Handler.Callback {
        public final WeakReference<TaskBar> barRef;

        public MessageCallback(TaskBar bar) {
            barRef = new WeakReference<>(bar);
        }

        @Override
        public boolean handleMessage(Message msg) {
            final TaskBar bar = barRef.get();
            if (bar == null) {
                return false;
            }
            // Messages are dropped once release has nulled the handler or the activity is gone.
            if (bar.handler == null || bar.activity == null || bar.activity.isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case MSG_INIT_DATA: {
                    bar.initData();
                    break;
                }
                case MSG_UPLOAD_SPEED_ITEM: {
                    // Posted five seconds after an upload mode update; shows the waiting
                    // placeholder unless a newer update has pushed it back.
                    bar.uploadSpeedText.setText(R.string.task_waiting);
                    bar.uploadExSpeedText.setText("");
                    break;
                }
                case MSG_RESET_SPEED_STATE: {
                    bar.resetSpeedState();
                    bar.tasksStateText.setVisibility(View.GONE);
                    break;
                }
                case MSG_REFRESH_RUNNING_STATE:{// 定时刷新轮播
                    bar.refreshRunningState();
                    break;
                }
                case MSG_DOWNLOAD_SPEED_ITEM: {
                    bar.downloadSpeedText.setText(R.string.task_waiting);
                    bar.downloadExSpeedText.setText("");
                    break;
                }
                // arg1 is the unfinished count (running, paused and waiting) and arg2 the failed
                // count, as posted by updateTaskCountsDisplay.
                case MSG_UPDATE_TASK_NUM:
                    int remain = msg.arg1;
                    int fail = msg.arg2;
                    if (remain > 0) {
                        //如果当前模式是暂停，则说明计数只是暂停的下载上传任务，显示“暂停”
                        int resId = (bar.transferMode == MODE_PAUSE_TASK)
                                ? R.string.remain_tasks_pausing : R.string.remain_tasks_running;
                        // transferMode is already current here, because updateTaskCountsDisplay
                        // posts the statistics message before this one and the handler runs them
                        // in order.
                        bar.tasksNumText.setText(VelneliaApplication.getInstance().getString(resId, remain));
                    } else {
                        //展示异常状态，异常大于0
                        if (fail > 0) {
                            bar.tasksNumText.setText(VelneliaApplication.getInstance().getString(R.string.has_tasks_failed, fail));
                        } else {
                            //展示“完成 ”
                            bar.tasksNumText.setText(VelneliaApplication.getInstance().getString(R.string.tasks_finish));
                        }
                        // Nothing is left, so a pending upload placeholder is cancelled.
                        bar.handler.removeMessages(MSG_UPLOAD_SPEED_ITEM);
                    }
                    int taskCount = remain + fail;
                    // The tracker is cleared only when nothing remains or has failed; for example
                    // remain 0 with fail 2 keeps the finished sizes on the bar.
                    if (taskCount == 0) {
                        bar.progressTracker.clear();
                    }
                    //通知监听者任务数变化
                    if (bar.stateListener != null) {
                        bar.stateListener.onTaskCountChanged(remain+fail);
                    }
                    break;
                case MSG_UPDATE_TASK_STATISTICS: {
                    int statue = msg.arg1;
                    // Stored before the switch so isTransferModeActive and later task-number
                    // messages see the new mode.
                    bar.transferMode = statue;
                    switch (statue) {
                        case MODE_DOWNLOAD:
                        case MODE_UPLOAD: {
                            bar.carouselView.setVisibility(View.VISIBLE);
                            bar.tasksStateText.setVisibility(View.GONE);
                            bar.tasksNumText.setText(VelneliaApplication.getInstance().getString(R.string.remain_tasks_running,
                                    bar.lastRemainCount));
                            boolean isUpload = statue == MODE_UPLOAD;
                            // Removing before posting restarts the five-second delay, so the
                            // placeholder appears only after five seconds with no further update
                            // of this kind.
                            bar.handler.removeMessages(isUpload ? MSG_UPLOAD_SPEED_ITEM : MSG_DOWNLOAD_SPEED_ITEM);
                            bar.handler.sendEmptyMessageDelayed(isUpload ? MSG_UPLOAD_SPEED_ITEM : MSG_DOWNLOAD_SPEED_ITEM, 5000);
                            break;
                        }
                        case MODE_PAUSE_TASK: {
                            bar.carouselView.setVisibility(View.GONE);
                            bar.tasksStateText.setVisibility(View.VISIBLE);
                            bar.tasksStateText.setTextColor(bar.activity.getResources().getColor(R.color.text_color_default_grey_dark));
                            bar.tasksStateText.setText(bar.activity.getString(R.string.task_paused));
                            bar.tasksNumText.setText(VelneliaApplication.getInstance().getString(R.string.remain_tasks_pausing, bar.lastRemainCount));
                            bar.resetSpeedState();
                            break;
                        }
                        case MODE_NETWORK_WAITING: {
                            bar.carouselView.setVisibility(View.GONE);
                            bar.tasksStateText.setVisibility(View.VISIBLE);
                            bar.tasksStateText.setTextColor(bar.activity.getResources().getColor(R.color.text_color_default_grey_dark));
                            final int networkType = NetworkHelper.getInstance().getCurrentNetworkType();
                            // A known network that is not Wi-Fi means tasks wait for Wi-Fi;
                            // network type 0 is shown as waiting for any network.
                            boolean waitForWifi = networkType != 0 && !NetworkHelper.getInstance().refreshIsWifi();
                            bar.tasksStateText.setText(bar.activity.getString(waitForWifi ? R.string.upload_waiting_wifi : R.string.upload_waiting_for_network));
                            bar.resetSpeedState();
                            break;
                        }
                        case MODE_ERROR:{
                            bar.carouselView.setVisibility(View.GONE);
                            bar.tasksStateText.setVisibility(View.VISIBLE);
                            bar.tasksStateText.setTextColor(bar.activity.getResources().getColor(R.color.task_fail_text_color));
                            //刷新失败状态
                            final Pair<Integer,String> result = TaskFilters.getFailureReason(bar.getFailUploadList(), bar.getFailDownloadList());
                            bar.tasksStateText.setText(result.second);
                            bar.resetSpeedState();
                            break;
                        }
                        default:
                            // Unknown modes return early and skip refreshAllDisplays.
                            return false;
                    }
                    // After any known mode, the multiplier, boost text and progress bar style are
                    // recomputed for the new mode.
                    bar.refreshAllDisplays();
                    break;
                }
                case MSG_UPDATE_TASK_PROGRESS:
                    bar.refreshProgressDisplay();
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    public final void initViews(Context context) {
        if (context == null)
            return;
        // The handler is bound to the looper of the thread that constructs the view and routes
        // every message to MessageCallback.
        handler = new Handler(new MessageCallback(this));
        progressTracker = new ProgressTracker();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_task_bar, this);
        tasksNumText = (TextView) view.findViewById(R.id.tasks_num);
        tryBoostText = (TextView) view.findViewById(R.id.try_boost);
        openVipText = (TextView) view.findViewById(R.id.open_vip);
        progressBar = (FlashProgressBar) view.findViewById(R.id.task_progressbar);
        // refreshProgressDisplay sets progress on a 0 to 10000 scale, so the maximum matches that
        // scale.
        progressBar.setMax(10000);
        tasksStateText = (TextView) view.findViewById(R.id.tasks_state);
        sizeText = (TextView) view.findViewById(R.id.size_text);
        carouselView = (CarouselView) view.findViewById(R.id.speed_carousel_view);
        initSpeedViews(context);
        // transferMode is still 0 here, so the bar starts in the disabled style.
        updateProgressBarState(isTransferModeActive());
        view.findViewById(R.id.transfer_layout).setOnClickListener(this);
        tryBoostText.setOnClickListener(this);
        openVipText.setOnClickListener(this);
        // The count and list getters return 0 or empty lists while taskManager is null, so it is
        // created here before any count is computed.
        createTaskManager();
    }

    public final void initData() {
        /**
         * 初始化数据
         * 1，注册监听器
         * 2，刷新界面计数
         */
        LogUtils.logDebug(TAG, "initData");
        // Set first, because refreshTaskCounts ignores calls until initialized is true.
        initialized = true;
        registerListeners();
        refreshTaskCounts();

        setVisibility(VISIBLE);
    }

    public void createTaskManager()
    {
        taskManager = new OverallTaskStats();
    }

    /**
     * Uploads match the common and photo-backup types, downloads the common and share types; both
     * callbacks ignore events of any other type.
     */
    public boolean matchesTransferType(boolean isUpload, int transferType) {
        if (isUpload) {
            if(transferType == UDCmdChannelImpl.UDCmdType.UPLOAD_PIC_BACKUP.getKey()
                    || transferType == UDCmdChannelImpl.UDCmdType.UPLOAD_COMMON.getKey()){
                return true;
            }
            return false;
        } else {
            if(transferType == UDCmdChannelImpl.UDCmdType.DOWNLOAD_COMMON.getKey()
                    || transferType == UDCmdChannelImpl.UDCmdType.DOWNLOAD_SHARE.getKey()){
                return true;
            }
            return false;

        }
    }

    //任务加载完成后发送一次初始化消息
    public final void loadMonitorTasks() {
        Pair<List<String>, List<String>> matchType = getMonitorTaskTypeList();
        // Loads only the listed types into the tracker; the callback posts the init message only
        // while the handler still exists.
        progressTracker.loadTasks(matchType.first, matchType.second,new TaskLoadCallback() {
            @Override
            public void onLoaded() {
                LogUtils.logDebug(TAG, "onLoadRunningTasks inited: " + initialized);
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_INIT_DATA);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Matches the request code passed in openVipPage; on return, membership-dependent
            // texts and styles are recomputed.
            case 1231: // 从开通会员页面返回后刷新显示
                if(activity != null && !activity.isFinishing()) {
                    refreshAllDisplays();
                }
                break;
        }
    }

    /**
     * Call when the bar is discarded. Removing the listeners and all queued messages stops the
     * carousel cycle and pending updates, and nulling the handler makes callbacks and
     * updateTaskCountsDisplay return early. The countdown handler only loses its queued messages;
     * the handler itself is kept.
     */
    public void release() {
        /**
         * 销毁时保证不再有消息滞留
         */
        unregisterListeners();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(timerHandler != null){
            timerHandler.removeMessages(0);
            timerHandler.removeMessages(1);
        }
    }

    /**
     * Calls before initData are ignored, so no counts are shown before the tracker has loaded.
     */
    public void refreshTaskCounts() {
        if (initialized) { // 初始化过才刷新
            updateTaskCountsDisplay();
            refreshAllDisplays();
        }
    }

    /**
     * Each step checks for null, so this can run before registerListeners; the state listener is
     * dropped as well.
     */
    public final void unregisterListeners() {
        if (uploadSpeedController != null) {
            uploadSpeedController.stop();
        }
        if (downloadSpeedController != null) {
            downloadSpeedController.stop();
        }

        if (uploadListener != null) {
            BackgroundTaskManager.getInstance().removeUploadListener(uploadListener);
        }

        if (downloadListener != null) {
            DownloadManager2.getInstance().removeListener(downloadListener);
        }
        stateListener = null;
    }

    /**
     * 返回需要监听的上传，下载任务类型
     */
    public Pair<List<String>, List<String>> getMonitorTaskTypeList() {
        // Type keys become strings for the tracker's task load: uploads list only the common type,
        // downloads the common and share types.
        List<String> uploadTypes = new ArrayList<>();
        List<String> downloadTypes = new ArrayList<>();
        uploadTypes.add(String.valueOf(UDCmdChannelImpl.UDCmdType.UPLOAD_COMMON.getKey()));
        downloadTypes.add(String.valueOf(UDCmdChannelImpl.UDCmdType.DOWNLOAD_COMMON.getKey()));
        downloadTypes.add(String.valueOf(UDCmdChannelImpl.UDCmdType.DOWNLOAD_SHARE.getKey()));
        return new Pair<>(uploadTypes, downloadTypes);
    }

    public void reportVipEntryShown() {
        ReportDispatcher.reportById(4805);
    }

    public void setTaskStateChangeListener(TaskStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Upload listener that feeds the tracker and the boost owner, then recomputes counts; it
     * returns early once the weakly held bar has been collected.
     */
    public static final class UploadCallback implements UploadEvents.UploadListener2{
        public final WeakReference<TaskBar> barRef;

        public UploadCallback(TaskBar bar) {
            this.barRef = new WeakReference<>(bar);
        }

        public static void refreshBoost(TaskBar bar){
            bar.updateTaskCountsDisplay();
        }

        @Override
        public void onUploadJobAdded(String batchKey, long taskId, ProgressStatistics.ProgressInfo job) {
            final TaskBar bar = barRef.get();
            if (bar == null) {
                return;
            }
            if (!bar.matchesTransferType(true, job.cmdType)) {
                return;
            }
            // A zero total with a known local path is filled from the file size, so the progress
            // sum includes the new file before the upload reports sizes; this writes into the job
            // object that was passed in.
            if (job.totalSize == 0 && !TextUtils.isEmpty(job.localPath)) {
                File file = new File(job.localPath);
                if (file.exists()) {
                    job.totalSize = file.length();
                }
            }
            updateUploadProgress(bar, taskId,job);
        }

        @Override
        public void onUploadStatusChanged(String batchKey, long taskId, ProgressStatistics.ProgressInfo job, boolean statusChanged) {
            final TaskBar bar = barRef.get();
            if (bar == null) {
                return;
            }
            if (!bar.matchesTransferType(true, job.cmdType)) {
                return;
            }
            // Status 0 with this error code is routed to onTransferStatusChanged, which drops the
            // task from the tracker and resets the boost if this task owned it.
            if (job.status == 0  && job.errorCode == 1810002) {  // 删除task
                bar.onTransferStatusChanged(true, taskId);
            } else if (job.status == 3 || job.status == 2) { // 上传中
                // Binds the upload speed controller to this task before its progress is recorded.
                handleUploadStart(bar, taskId, job);
                updateUploadProgress(bar, taskId, job);
            } else {
                if(job.status == 5) { // 上传成功
                    updateUploadProgress(bar, taskId, job);
                }
                // For any other status, the boosted task's speed display is reset through a
                // message, so the reset runs on the handler's thread.
                if (bar.boostState == 1 && bar.boostTaskId == taskId){ // 若是加速的任务，重置速度显示
                    if (bar.handler != null) {
                        bar.handler.sendEmptyMessage(MSG_RESET_SPEED_STATE);
                    }
                }
            }
            // Counts are recomputed after every status event; after a success the refresh waits
            // 500 ms, and the lambda holds the bar strongly until it runs.
            ThreadUtil2.postDelayed(()->refreshBoost(bar), job.status==5 ? 500L : 0L);
        }

        public final void updateUploadProgress(TaskBar bar, long taskId, ProgressStatistics.ProgressInfo job) {
            // Success, or a done size above the total, reports the task as complete: total 100
            // with done 40 gives 40/100, while status 5 or done 130 gives 100/100.
            long progress = job.totalSize;
            long progressDone = progress;
            if(job.status != 5 &&  job.doneSize<=progress){
                progressDone = job.doneSize;
            }
            bar.progressTracker.setUploadProgress(taskId, progressDone, progress);
        }

        public final void handleUploadStart(TaskBar bar, long taskId, ProgressStatistics.ProgressInfo job) {
            // Claims the boost slot for this upload only if no task holds it and an upload is
            // running.
            if (bar.boostState == -1 && bar.getRunningUploadCount() > 0) {
                bar.boostState = 1;
                bar.boostTaskId = taskId;
            }
            // The controller is keyed by the hash of the task id with second argument 1 (downloads
            // use 0) and is active only for status 2.
            long id = TransferCursorBuilder.buildHashKey(taskId, 1);
            bar.uploadSpeedController.setTaskKey(id);
            bar.uploadSpeedController.setActive(job.status == 2);
        }
    }

    /**
     * Download listener that feeds the tracker and the boost owner, then recomputes counts; it
     * returns early once the weakly held bar has been collected.
     */
    public static final class DownloadCallback implements DownloadJobListener {
        public final WeakReference<TaskBar> barRef;

        public DownloadCallback(TaskBar bar) {
            this.barRef = new WeakReference<>(bar);
        }

        public static void refreshBoost(TaskBar bar){
            bar.updateTaskCountsDisplay();
        }

        @Override
        public void onDownloadJobAdded(String batchKey, long taskId, DownloadJob.JobState jobState) {
            final TaskBar bar = barRef.get();
            if (bar == null) {
                return;
            }
            if (!bar.matchesTransferType(false, jobState.cmdType)) {
                return;
            }
            updateDownloadProgress(bar, taskId, jobState);
        }

        @Override
        public void onDownloadStatusChanged(String batchKey, long taskId, DownloadJob.JobState jobState, boolean statusChanged) {
            final TaskBar bar = barRef.get();
            if (bar == null) {
                return;
            }
            if (!bar.matchesTransferType(false, jobState.cmdType)) {
                return;
            }
            // Status 0 with this error code removes the task from the tracker and clears the boost
            // fields if this task owned them.
            if (jobState.status == 0 && jobState.errorCode == 1810002) {
                bar.onTransferStatusChanged(false, taskId);
            } else if(jobState.status == 2) {
                handleDownloadStart(bar, taskId, jobState);
                updateDownloadProgress(bar, taskId, jobState);
            } else {
                // Status 4 is recorded as complete, matching status 5 for uploads.
                if(jobState.status == 4) {
                    updateDownloadProgress(bar, taskId, jobState);
                }
                if (bar.boostState == 0 && bar.boostTaskId == taskId) {
                    if (bar.handler != null){
                        bar.handler.sendEmptyMessage(MSG_RESET_SPEED_STATE);
                    }
                }
            }
            // After status 4 the count refresh waits 500 ms; every other event refreshes at once.
            ThreadUtil2.postDelayed(()->refreshBoost(bar), jobState.status==4 ? 500L : 0L);
        }

        public final void updateDownloadProgress(TaskBar bar, long taskId, DownloadJob.JobState jobState) {
            long progress = jobState.totalSize;
            long progressDone = progress;
            // Status 4, or a done size above the total, reports the download as complete; total
            // 200 with done 50 gives 50/200.
            if(jobState.status != 4  &&  jobState.doneSize<=progress){
                progressDone = jobState.doneSize;
            }
            bar.progressTracker.setDownloadProgress(taskId, progressDone, progress);
        }

        public final void handleDownloadStart(TaskBar bar, long taskId, DownloadJob.JobState jobState) {
            // Downloads claim the boost slot only when no upload is running, so uploads take
            // precedence.
            if (bar.getRunningUploadCount() == 0 && bar.boostState == -1) {
                bar.boostState = 0;
                bar.boostTaskId = taskId;
            }

            long id = TransferCursorBuilder.buildHashKey(taskId, 0);
            bar.downloadSpeedController.setTaskKey(id);
            // The download controller is set inactive whatever the status, unlike uploads, where
            // status 2 decides.
            bar.downloadSpeedController.setActive(false);
        }
    }

    public final void onTransferStatusChanged(boolean isUpload, long taskId) {
        if (isUpload) {
            // An upload removal resets the speed views through a handler message; a download
            // removal below only clears the two boost fields directly.
            if (boostState == 1 && boostTaskId == taskId) {//若删除的是加速的上传任务，重置速度显示
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_RESET_SPEED_STATE);
                }
            }
            // Removes the task's sizes so the progress sums no longer include it.
            progressTracker.removeUpload(taskId);
        } else {
            if (boostState == 0 && boostTaskId == taskId) {//若删除的下载的加速任务，重置状态
                boostState = -1;
                boostTaskId = -1;
            }
            progressTracker.removeDownload(taskId);
        }
    }

    public final void registerListeners() {
        // Controllers start unbound with key -1 and get a real key when a transfer starts.
        uploadSpeedController = new ProgressItem();
        uploadSpeedController.setTaskKey(-1L);
        uploadSpeedController.start();
        uploadSpeedController.setSpeedView(uploadSpeedText);
        uploadSpeedController.setExSpeedView(uploadExSpeedText);
        downloadSpeedController = new ProgressItem();
        downloadSpeedController.setTaskKey(-1L);
        downloadSpeedController.start();
        downloadSpeedController.setSpeedView(downloadSpeedText);
        downloadSpeedController.setExSpeedView(downloadExSpeedText);

        // Starts the six-second carousel cycle, which reposts itself until release removes the
        // messages.
        refreshRunningState();
        // 加入监听器
        uploadListener = new UploadCallback(this);
        downloadListener = new DownloadCallback(this);
        BackgroundTaskManager.getInstance().addUploadListener(uploadListener);
        DownloadManager2.getInstance().addListener(downloadListener);
    }

    public final void refreshRunningState() { // 轮播
        int uploadNum = getRunningUploadCount();
        int downloadNum = getRunningDownloadCount();
        // If the upload page is not showing and any upload runs, flip to it; while it shows, flip
        // back once any download runs. With only uploads running it stays on the upload page.
        if (!hasRunningUpload) {
            if (uploadNum > 0) {
                hasRunningUpload = true;
                carouselView.showNextWithAnimation();
            }
        } else {
            if (downloadNum > 0) {
                hasRunningUpload = false;
                carouselView.showNextWithAnimation();
            }
        }
        if (handler!=null){// 定时刷新轮播
            // Reposted only while the handler exists, so release ends the cycle.
            handler.sendEmptyMessageDelayed(MSG_REFRESH_RUNNING_STATE, 6000);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.transfer_layout) {
            openTransferActivity();
        } else if (id == R.id.try_boost) {
            onBoostClick();
        } else if (id == R.id.open_vip) {
            openVipPage();
        }
    }

    public void openTransferActivity(){
        ReportDispatcher.reportById(48002);
        TaskManageActivity.startDownloadList(activity);
    }

    public final void onBoostClick() { // 点击加速，拿到优惠券时间并作为倒计时时间刷新文案
        // Without a coupon the click does nothing.
        if(!TryBoostCountdown.hasCoupons()){
            return;
        }
        reportVipEntryShown();

        int boostSeconds = TryBoostCountdown.getStoredBoostSeconds();
        // Both transfer managers get the coupon's boost length before the coupon is consumed and
        // the start time recorded.
        BackgroundTaskManager.getInstance().setBoostSeconds(boostSeconds);
        DownloadManager2.getInstance().setBoostSeconds(boostSeconds);
        TryBoostCountdown.consumeCoupon();//消耗优惠券
        TryBoostCountdown.recordBoostStart();
        // 通知任务列表刷新，并刷新本界面
        ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
        // The change notice on this account's tasks URI lets observing task lists refresh;
        // refreshAllDisplays then finds remaining boost time and starts the countdown.
        resolver.notifyChange(TaskContract.allTasksUri(VelneliaApplication.getInstance().getUin()), null);
        refreshAllDisplays();
    }

    public final void openVipPage(){
        //大会员提速，统计位置区分
        VipPayWebViewActivity.launchFromFragment(activity, fragment, "an_wyvip_drawerspeedupbutton", 1231);
    }

    public final void refreshProgressDisplay() {
        // Example: 2,500 of 10,000 bytes gives 2500 on the 0 to 10000 scale, a quarter full; the
        // double math avoids long overflow for large sizes.
        long progressItemSum = progressTracker.getDoneSize();
        long fileSizeSum = progressTracker.getTotalSize();
        // With a total of 0 the bar keeps its previous value, but the size text still updates.
        if(fileSizeSum > 0){
            progressBar.setProgress((int) (progressItemSum * 10000.0 / fileSizeSum));
        }
        sizeText.setText(SizeFormatter.formatBytesShort(fileSizeSum));
    }

    public final void updateTaskCountsDisplay() {
        // Returns early after release, so listener callbacks that arrive later post nothing.
        if(handler == null){
            return;
        }
        int failCount = getFailTaskCount();
        int pauseCount = getSuspendTaskCount();
        int waitingCount = getWaitTaskCount();
        int uploadCount = getRunningUploadCount();
        int downloadCount = getRunningDownloadCount();
        // runCount counts every unfinished task (running, paused and waiting); failures are kept
        // apart.
        int runCount = (uploadCount + downloadCount + pauseCount + waitingCount);
        //计算任务栏状态,上传 > 下载 > 暂停 > 失败 > 等待 > 其他[默认]
        int mode = MODE_DEFAULT;
        if(uploadCount > 0){
            mode = MODE_UPLOAD;
        }else if(downloadCount > 0){
            mode = MODE_DOWNLOAD;
        }else if(pauseCount > 0 && pauseCount == runCount){
            mode = MODE_PAUSE_TASK;
        }else if(failCount > 0 && runCount == 0){
            mode = MODE_ERROR;
        } else if (waitingCount > 0){
            mode = MODE_NETWORK_WAITING;
        }
        // MODE_DEFAULT is not posted, so the view keeps its last mode.
        if(mode > 0){
            // Posted before the count message so the handler has the new mode when it picks the
            // running or paused text.
            Message.obtain(handler, MSG_UPDATE_TASK_STATISTICS, mode, 0).sendToTarget();
        }
        LogUtils.logDebug(TAG, "fail:" + failCount + ",paused:" + pauseCount + ",wait:" + waitingCount
                + ",upload:" + uploadCount + ",download:" + downloadCount + ",remain:" + runCount);

        LogUtils.logDebug(TAG, "old remain:" + lastRemainCount + ", old fail:" + lastFailCount);
        // Posts when either count changes, or whenever the previous pair was 0/0, so zero counts
        // are sent again each time; previous 3/0 and current 3/0 post nothing.
        if (lastRemainCount + lastFailCount == 0 || (lastRemainCount != runCount) || (lastFailCount != failCount)) {
            lastRemainCount = runCount;
            lastFailCount = failCount;
            Message.obtain(handler, MSG_UPDATE_TASK_NUM, runCount, failCount).sendToTarget();
        }
        // The progress refresh is posted on every call, so the bar picks up tracker changes made
        // by the listener just before.
        handler.sendEmptyMessage(MSG_UPDATE_TASK_PROGRESS);
    }

    /**
     * Recomputes the multiplier, the boost or VIP text and the progress bar style from the current
     * mode and membership.
     */
    public final void refreshAllDisplays() { // 合并update
        updateExSpeed();
        updateTryBoost();
        updateProgressBarState(isTransferModeActive());
    }

    private List<DownloadJob> getFailDownloadList() {
        // Failure lists, like the counts below, fall back to empty values while taskManager is
        // null.
        return taskManager == null ? new ArrayList<DownloadJob>() : taskManager.getFailDownloadList();
    }

    private List<ProgressStatistics> getFailUploadList() {
        return taskManager == null ? new ArrayList<ProgressStatistics>() : taskManager.getFailUploadList();
    }

    private int getFailTaskCount() {
        return taskManager == null ? 0 : taskManager.getFailTaskCount();
    }

    private int getSuspendTaskCount() {
        return taskManager == null ? 0 : taskManager.getSuspendTaskCount();
    }

    private int getWaitTaskCount() {
        return taskManager == null ? 0 : taskManager.getWaitTaskCount();
    }

    private int getRunningUploadCount() {
        return taskManager == null ? 0 : taskManager.getRunningUploadCount();
    }

    private int getRunningDownloadCount() {
        return taskManager == null ? 0 : taskManager.getRunningDownloadCount();
    }

    /**
     * 任务统计数据查询
     */
    public TaskStats taskManager;
}
