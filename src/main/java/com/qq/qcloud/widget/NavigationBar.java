/*
 * A backup status bar for the album backup. It shows either a summary row (a tip and one action
 * button) or a task bar (size, remaining count, speed carousel, progress and VIP boost prompts).
 * State comes from three places: the facade's process-info callback (status and error codes),
 * event-bus subscriptions (counts, selections and per-job progress) and the NavigationListener
 * count callback. Each one stores fields and then calls refreshBackupLayout, which picks the
 * layout from backupStatus and reports the result to the BackupStateListener. attachActivity must
 * run before any of these, because initData creates backupManager and progressHelper, which the
 * refresh and click paths use without checks.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.activity.taskman.TryBoostCountdown;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.frw.content.view.CarouselView;
import com.qq.qcloud.helper.BackupNavigation;
import com.qq.qcloud.plugin.backup.model.CollectItem;
import com.qq.qcloud.plugin.backup.provider.BackupProcessInfo;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.ProgressItem;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.widget.progress.FlashProgressBar;

import album.backup.AlbumBackupFacade;
import album.backup.AlbumBackupPluginContext;
import app.collect.model.CollectSelection;
import backup.progress.FileBackupProgress;
import backup.progress.PicBackupProgress;
import app.transfer2.TransferCursorBuilder;
import eventbus.EventBus;
import upload.ProgressStatistics.ProgressInfo;
import progress.ProgressHelper;
import app.space.SpaceLackDialogs;
import transfer.state.TransferStateManager;

import java.lang.ref.WeakReference;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class NavigationBar extends FrameLayout implements View.OnClickListener, BackupNavigation.NavigationListener {
    public Context context;

    public View navigationBarView;
    public TextView backupInfoText;
    public TextView backupButton;

    public View backupTaskBar;
    public TextView sizeText;
    public TextView tasksState;
    public FlashProgressBar progressBar;
    public TextView openVipTv;
    public TextView tryBoostTv;
    public TextView tasksNum;
    public CarouselView speedCarousel;
    public TextView speedText;
    public TextView exSpeedText;

    /**
     * Count of items not yet backed up, taken from onCountsChanged. It is the total reported when
     * no task runs, in statuses 1 and 3, and in status 2 when it is positive.
     */
    public long naviCount;

    /**
     * Set to remainCount plus failCount in initData, then replaced by the selection size in
     * handleBackupData. showBackupFinished displays it.
     */
    public long totalCount;
    public int remainCount;
    public int failCount;
    public int imageCount;
    public int videoCount;
    /**
     * Reused by getUnBackupTip, which clears it on each call so no text is carried over from the
     * previous tip.
     */
    public final StringBuilder tipBuilder = new StringBuilder();

    /**
     * taskErrorCode drives the status 9 failure tip and action. errorCode drives the status 7
     * branches in both refreshBackupLayout and onClick.
     */
    public int taskErrorCode;
    public String taskErrorMsg;
    public int errorCode;
    public String errorMsg;
    public ProgressItem speedTracker;
    /**
     * The facade's status integer. The code here handles values 1, 2, 3, 4, 5, 7, 8 and 9; any
     * other value only makes the layout visible.
     */
    public int backupStatus;

    // 备份状态变更后， 通知页面更新UI
    public TransferStateManager backupManager;
    public ProgressHelper progressHelper;
    public BackupStateListener backupStateListener;
    public WeakStatusListener backupListener;

    public BaseFragmentActivity activity;

    /**
     * Seconds the countdown label currently shows. A positive value means a countdown chain is
     * already ticking, and zero lets refreshBoostUi start a new one.
     */
    public long tryBoostCountdown;
    /**
     * Created lazily on the main looper. It uses what 0 for one tick and what 1 for the end of the
     * countdown; release removes both.
     */
    public Handler boostCountdownHandler;

    /**
     * 定义备份信息的监听接口
     */
    public interface BackupStateListener {

        /**
         * show tells whether the bar should be visible, and numTotal is the item count the host
         * should display.
         */
        void onBackupLayoutChanged(boolean show, long numTotal);

        /**
         * isUploading is always backupManager.isCommonTaskRunning() at the moment of the request.
         */
        void onBackupActionRequested(boolean isUploading);
    }

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors all chain here, so the layout is inflated and bound however the
     * view is created.
     */
    public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public final void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as the parent attaches the layout's views as children, so the
        // findViewById calls below can reach them.
        inflater.inflate(R.layout.fw_navigation_bar, this);
        findViewById(R.id.backup_layout).setOnClickListener(this);
        bindBackupViews();
        bindTaskViews();
    }

    public final void bindBackupViews() {
        navigationBarView = findViewById(R.id.navigtion_bar);
        backupInfoText = (TextView) findViewById(R.id.backup_info_text);
        backupButton = (TextView) findViewById(R.id.btn_backup);
        backupButton.setOnClickListener(this);

    }

    public final void bindTaskViews() {
        backupTaskBar = findViewById(R.id.backup_task_bar);
        sizeText = (TextView) backupTaskBar.findViewById(R.id.size_text);
        tasksState = (TextView) backupTaskBar.findViewById(R.id.tasks_state);
        tasksNum = (TextView) backupTaskBar.findViewById(R.id.tasks_num);
        progressBar = (FlashProgressBar) backupTaskBar.findViewById(R.id.task_progressbar);
        // Progress is scaled to 10000 so it keeps two decimals of a percent; updateProgress maps
        // bytes onto this range.
        progressBar.setMax(10000);
        openVipTv = (TextView) backupTaskBar.findViewById(R.id.open_vip);
        tryBoostTv = (TextView) backupTaskBar.findViewById(R.id.try_boost);
        tryBoostTv.setOnClickListener(this);
        openVipTv.setOnClickListener(this);
        speedCarousel = (CarouselView) backupTaskBar.findViewById(R.id.speed_carousel_view);
        // The speed page is inflated detached and then added to the carousel; its speed and
        // extra-speed TextViews are later handed to the speed tracker.
        View speedView = LayoutInflater.from(context).inflate(R.layout.layout_speed, null);
        speedText = (TextView) speedView.findViewById(R.id.speed_text);
        exSpeedText = (TextView) speedView.findViewById(R.id.exspeed_text);
        ImageView status = (ImageView) speedView.findViewById(R.id.task_status);
        status.setImageResource(R.drawable.ic_upload);
        speedCarousel.addView(speedView);
    }

    public final void initData() {
        backupManager = TransferStateManager.create(4);
        progressHelper = ProgressHelper.getInstance();
        //注册广播，接收备份数量相关通知
        EventBus.getInstance().register(this);

        // The facade keeps this listener, but it only holds the view weakly, so registration does
        // not keep a detached bar alive.
        backupListener = new WeakStatusListener(this);
        AlbumBackupFacade backupFacade = getBackupFacade();
        if (backupFacade != null) {
            backupFacade.addListener(backupListener);
            BackupProcessInfo info = backupFacade.getProcessInfo();
            if (info != null) {
                backupStatus = info.backupStatus;
                remainCount = info.remainCount;
                failCount = info.failedCount;
                // Until a selection event arrives, the total is estimated from the snapshot. For
                // example, 12 remaining and 3 failed give 15.
                totalCount = remainCount + failCount;

                LogUtils.logDebug("NavigationBar", "initData num Info: " + backupStatus + " " + totalCount + " " +
                        remainCount + " " + failCount);
            }
        } else {
            LogUtils.logError("NavigationBar", "backup album face is null");
        }

        // The speed tracker is created before the first refresh, and handleBackupJobState
        // null-checks it in case events arrive earlier.
        initSpeedTracker();
        refreshBackupLayout();
    }

    public void initSpeedTracker() {
        speedTracker = new ProgressItem();
        speedTracker.start();
        speedTracker.setSpeedView(speedText);
        speedTracker.setExSpeedView(exSpeedText);
    }

    /**
     * Static so that it holds no implicit reference to the outer view, only the WeakReference
     * below.
     */
    public static class WeakStatusListener implements AlbumBackupFacade.BackupInfoListener {
        public WeakReference<NavigationBar> that;

        public WeakStatusListener(NavigationBar target) {
            that = new WeakReference<NavigationBar>(target);
        }

        @Override
        public void onProcessInfo(BackupProcessInfo processInfo) {
            // Once the view has been collected, updates are silently dropped.
            NavigationBar navigation = that.get();
            if (navigation != null) {
                LogUtils.logError("NavigationBar", "onStatusChange:  " + processInfo.backupStatus + " "
                        + processInfo.remainCount + " " + processInfo.failedCount + " "
                        + processInfo.finishCount + " " + processInfo.errorCode + " " + processInfo.errorMsg);
                // Only status and error fields are copied here; remaining and failed counts come
                // from the count events instead.
                navigation.backupStatus = processInfo.backupStatus;
                navigation.errorCode = processInfo.errorCode;
                navigation.errorMsg = processInfo.errorMsg;
                navigation.taskErrorCode = processInfo.taskErrorCode;
                navigation.taskErrorMsg = processInfo.taskErrorMsg;
                navigation.refreshBackupLayout();
            }
        }
    }

    /**
     * Stops event delivery, detaches the host listener, stops speed sampling and clears any
     * pending countdown ticks.
     */
    public void release() {
        //注销广播接收器
        EventBus.getInstance().unregister(this);
        backupStateListener = null;
        if (speedTracker != null) {
            speedTracker.stop();
        }
        if (boostCountdownHandler != null) {
            boostCountdownHandler.removeMessages(0);
            boostCountdownHandler.removeMessages(1);
        }
    }

    @Override
    public void onCountsChanged(long totalNum, int imageNum, int videoNum) {
        // These counts feed getUnBackupTip and the naviCount-based totals in refreshBackupLayout.
        this.naviCount = totalNum;
        this.imageCount = imageNum;
        this.videoCount = videoNum;
        LogUtils.logDebug("NavigationBar", "updateNaviNum: " + totalNum +
                ", image=" + imageNum + ", video=" + videoNum);
        refreshBackupLayout();
    }

    @Override
    public void onPathChanged(String path) {
    }

    @Override
    public void onClick(View v) {
        // Each click is routed by view id.
        AlbumBackupFacade backupFacade;
        int id = v.getId();
        // Tapping anywhere on the backup layout asks the host to act, passing whether a common
        // task is running.
        if (id == R.id.backup_layout) {
            if (backupStateListener != null) {
                backupStateListener.onBackupActionRequested(backupManager.isCommonTaskRunning());
            }
        } else if (id == R.id.btn_backup) {
            backupFacade = getBackupFacade();
            // If the facade is unavailable or backup is disabled, the button falls back to the
            // same host request as a layout tap.
            if (backupFacade != null && backupFacade.isBackupEnabled()) {
                switch (backupStatus) {
                    // For status 7 the action matches the tip shown for each errorCode. Code 2
                    // (not on Wi-Fi) forces with the first flag, code 1 (weak power) with the
                    // second, code 7 asks for storage permission, and any other code restarts
                    // normally.
                    case 7:
                        if (errorCode == 2) {
                            backupFacade.startBackupWithFlags(true, false);
                        } else if (errorCode == 1) {
                            backupFacade.startBackupWithFlags(false, true);
                        } else if (errorCode == 7) {
                            if (activity != null)
                                activity.checkAndRequestStoragePermissions(false,
                                        "business_module_auto_backup");
                        } else {
                            backupFacade.startBackupWithFlags(false, false);
                        }
                        break;
                    // With failed files the button reads retry and restarts the backup. Otherwise
                    // it reads check photos, and the host is asked to show them.
                    case 8:
                        if (failCount > 0) {
                            backupFacade.startBackupWithFlags(false, false);
                        } else {
                            if (backupStateListener != null) {
                                backupStateListener.onBackupActionRequested(backupManager.isCommonTaskRunning());
                            }
                        }
                        break;
                    // Status 4 (running) stops the service, and status 5 (paused) opens settings.
                    case 4:
                        backupFacade.stopService();
                        break;
                    case 5:
                        backupFacade.openSettings();
                        break;
                    case 1:
                        if (backupStateListener != null) {
                            backupStateListener.onBackupActionRequested(backupManager.isCommonTaskRunning());
                        }
                        break;
                    case 9:
                        // Failures use taskErrorCode, not errorCode, matching what showFailureTip
                        // displays.
                        handleFailureAction(taskErrorCode);
                        break;
                    default:
                        break;
                }
            } else {
                if (backupStateListener != null) {
                    backupStateListener.onBackupActionRequested(backupManager.isCommonTaskRunning());
                }
            }
        } else if (id == R.id.open_vip) {
            openVipPayPage();
        }
    }

    /**
     * Mirrors showFailureTip's branches, so the action fits the button text. Other-space errors
     * open the buy page for super VIPs and the pay page otherwise. Space errors ask the host for
     * details for super VIPs and open the pay page otherwise. Any other code restarts the backup.
     */
    public final void handleFailureAction(int errorCode) {
        if (SpaceLackDialogs.isOtherSpaceErrorCode(errorCode)) {
            if (VelneliaApplication.getInstance().isSuperVip()) {
                openWebViewPage();
            } else {
                openVipPayPage();
            }
        } else if (SpaceLackDialogs.isSpaceErrorCode(errorCode)) {
            if (VelneliaApplication.getInstance().isSuperVip()) {
                if (backupStateListener != null) {
                    backupStateListener.onBackupActionRequested(backupManager.isCommonTaskRunning());
                }
            } else {
                openVipPayPage();
            }
        } else {
            AlbumBackupFacade backupFacade = getBackupFacade();
            if (backupFacade != null) {
                backupFacade.startBackupWithFlags(false, false);
            }
        }
    }

    public final void openVipPayPage() {
        // Opens the VIP pay page from the attached activity with a fixed source tag.
        VipPayWebViewActivity.openUrl(activity, "an_wyvip_drawerspeedupbutton");
    }

    public final void openWebViewPage() {
        // The buy link goes to WebViewActivity as the "url" extra and is started from the view's
        // own context.
        String url = SpaceLackDialogs.getBuyLink();
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", url);
        getContext().startActivity(intent);
    }

    /**
     * Returns null when the application has no plugin context; every caller checks for null.
     */
    private AlbumBackupFacade getBackupFacade() {
        AlbumBackupPluginContext pluginContext = VelneliaApplication.getInstance().getPlayerInstance();
        return pluginContext != null ? pluginContext.getFacade() : null;
    }

    public final void refreshBackupLayout() {
        LogUtils.logInfo("NavigationBar", "updateBackupLayout  ---  " + "isBackup: " + backupManager.isCommonTaskRunning() +
                " state: " + backupStatus +
                " remainCount: " + remainCount +
                "  failCount: " + failCount + "  naviNum: " + naviCount + "  totalNum: " + totalCount);

        // By default the bar is reported hidden and totalCount is used as the count; each branch
        // below may override either value.
        boolean show = false;
        long numTotal = totalCount;
        if (backupManager.isCommonTaskRunning()) {
            numTotal = totalCount;
            // tasksState is hidden first so that only the paused branch shows it.
            tasksState.setVisibility(INVISIBLE);
            switch (backupStatus) {
                case 1://初始设置 未开启
                    setTaskBarVisible(false);
                    backupButton.setText(VelneliaApplication.getInstance().getString(R.string.show_detail));
                    backupButton.setVisibility(View.VISIBLE);
                    backupInfoText.setText(getUnBackupTip());
                    // Before backup is set up, the count reported is the un-backed-up count rather
                    // than the backup total.
                    numTotal = naviCount;
                    break;

                case 8:// 备份有失败文件
                    setTaskBarVisible(false);
                    // The break inside the if skips showBackupFinished, so the finished text only
                    // appears when nothing has failed.
                    if (failCount > 0) {
                        String info = String.format(VelneliaApplication.getInstance().getString(R.string.fail_backup_count), failCount);
                        backupInfoText.setText(info);
                        backupButton.setText(VelneliaApplication.getInstance().getString(R.string.retry_hint_retry));
                        backupButton.setVisibility(View.VISIBLE);
                        show = true;
                        break;
                    }
                    showBackupFinished();
                    show = true;
                    break;

                case 4: // 备份中
                    setTaskBarVisible(true);
                    tasksNum.setText(VelneliaApplication.getInstance().getString(R.string.backup_in_backup_num, remainCount));
                    speedCarousel.setVisibility(View.VISIBLE);
                    // Shows a zero speed until the tracker writes its first sample.
                    if (TextUtils.isEmpty(speedText.getText())) {
                        speedText.setText("0KB/s");
                    }
                    // Boost prompts and progress-bar styling are refreshed before the byte
                    // progress is applied.
                    refreshBoostAndProgress();
                    updateProgress();
                    show = true;
                    break;

                case 5: // 备份 任务暂停中
                    setTaskBarVisible(true);
                    // INVISIBLE keeps the carousel's space, so the paused label does not shift the
                    // layout.
                    speedCarousel.setVisibility(View.INVISIBLE);
                    tasksNum.setText(VelneliaApplication.getInstance().getString(R.string.backup_in_backup_num, remainCount));
                    tasksState.setVisibility(View.VISIBLE);
                    tasksState.setText(VelneliaApplication.getInstance().getString(R.string.task_paused));
                    refreshBoostAndProgress();
                    updateProgress();
                    show = true;
                    break;

                case 7: // 备份出错
                    // 检查一下是什么原因 无网络时提示
                    setTaskBarVisible(false);
                    // Without any network no button is offered. With a network that is not Wi-Fi,
                    // the button offers a forced backup.
                    if (errorCode == 2) {
                        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
                            backupInfoText.setText(VelneliaApplication.getInstance().getString(R.string.network_disconnected));
                            backupButton.setVisibility(View.GONE);
                        } else {
                            // 无wifi时 显示 强制备份任务提示
                            backupInfoText.setText(VelneliaApplication.getInstance().getString(R.string.suspend_backup_not_in_wifi));
                            backupButton.setText(VelneliaApplication.getInstance().getString(R.string.force_backup_tasks));
                            backupButton.setVisibility(View.VISIBLE);
                        }
                    } else if (errorCode == 1) {
                        // 电量不足
                        backupInfoText.setText(VelneliaApplication.getInstance().getString(R.string.suspend_backup_in_weak_power));
                        backupButton.setText(VelneliaApplication.getInstance().getString(R.string.force_backup_tasks));
                        backupButton.setVisibility(View.VISIBLE);
                    } else if (errorCode == 7) {
                        backupInfoText.setText(VelneliaApplication.getInstance().getString(R.string.backup_stopped_by_permission_deny));
                        backupButton.setText(VelneliaApplication.getInstance().getString(R.string.retry_backup));
                        backupButton.setVisibility(View.VISIBLE);
                    } else if (errorCode == 3) {
                        backupInfoText.setText(VelneliaApplication.getInstance().getString(R.string.upload_waiting_for_sync));
                        backupButton.setVisibility(View.GONE);
                    }
                    show = true;
                    break;
                // 开始备份时 扫描图片中
                case 2:
                    setTaskBarVisible(false);
                    backupButton.setVisibility(View.INVISIBLE);
                    backupInfoText.setText(VelneliaApplication.getInstance().getString(R.string.scan_unbackup_photos));
                    // While scanning, the un-backed-up count is preferred when it is positive. For
                    // example, naviCount 0 and totalCount 20 report 20, while naviCount 8 reports
                    // 8.
                    if (naviCount <= 0) {
                        numTotal = totalCount;
                    } else {
                        numTotal = naviCount;
                    }

                    show = true;
                    break;
                case 9:
                    setTaskBarVisible(false);
                    showFailureTip(taskErrorCode);
                    show = true;
                    break;
                case 3:
                    setTaskBarVisible(false);
                    backupButton.setVisibility(View.INVISIBLE);
                    backupInfoText.setText(VelneliaApplication.getInstance().getString(R.string.scan_unbackup_photos));
                    numTotal = naviCount;
                    show = true; // show布局，显示扫描图片张数，非备份到张数
                    break;
                // Unknown statuses only make the bar visible and leave the previous texts in
                // place.
                default: // 还有其他情况？
                    show = true;
            }
        } else {
            // When no common task runs, the bar looks the same as status 1 and the un-backed-up
            // count is reported.
            setTaskBarVisible(false);
            backupButton.setText(R.string.show_detail);
            backupButton.setVisibility(View.VISIBLE);
            backupInfoText.setText(getUnBackupTip());
            numTotal = naviCount;
        }

        if (backupStateListener != null) {
            backupStateListener.onBackupLayoutChanged(show, numTotal);
        }
    }

    /**
     * Starts from a generic failed-and-retry message, so codes that match neither space test keep
     * it. Space-related codes replace both texts, and the button depends on whether the user is a
     * super VIP, a VIP or neither.
     */
    public final void showFailureTip(int errorCode) {
        String infoStr = VelneliaApplication.getInstance().getString(R.string.backup_failed);
        String btnStr = VelneliaApplication.getInstance().getString(R.string.retry_backup);
        if (SpaceLackDialogs.isOtherSpaceErrorCode(errorCode)) {
            infoStr = VelneliaApplication.getInstance().getString(R.string.msg_no_space);
            if (VelneliaApplication.getInstance().isSuperVip()) {
                btnStr = VelneliaApplication.getInstance().getString(R.string.buy_more_space);
            } else if (VelneliaApplication.getInstance().isVip()) {
                btnStr = VelneliaApplication.getInstance().getString(R.string.upgrade_to_superVip);
            } else {
                infoStr = VelneliaApplication.getInstance().getString(R.string.msg_no_space);
                btnStr = VelneliaApplication.getInstance().getString(R.string.open_vip);
            }
        } else if (SpaceLackDialogs.isSpaceErrorCode(errorCode)) {
            infoStr = VelneliaApplication.getInstance().getString(R.string.msg_no_flow_today);
            if (VelneliaApplication.getInstance().isSuperVip()) {
                btnStr = VelneliaApplication.getInstance().getString(R.string.show_detail);
            } else if (VelneliaApplication.getInstance().isVip()) {
                btnStr = VelneliaApplication.getInstance().getString(R.string.upgrade_to_superVip);
            } else {
                btnStr = VelneliaApplication.getInstance().getString(R.string.open_vip);
            }
        }
        backupInfoText.setText(infoStr);
        backupButton.setText(btnStr);
        backupButton.setVisibility(View.VISIBLE);
    }

    /**
     * The progress bar flashes only while running (status 4); in the paused status 5 it is drawn
     * with the disabled style.
     */
    public void refreshBoostAndProgress() {
        refreshBoostUi();
        updateFlashProgress(backupStatus == 4);
    }

    /**
     * There are three outcomes for a non-VIP with a live activity while running. An active trial
     * countdown shows a grey ticking label with an open-now link. An available trial shows a
     * tappable yellow trial label. Otherwise only the open-VIP prompt appears. Every other case
     * hides both prompts.
     */
    public final void refreshBoostUi() {
        if (VelneliaApplication.getInstance().isVip() || backupStatus != 4
                || activity == null || activity.isFinishing()) {
            tryBoostTv.setVisibility(View.GONE);
            openVipTv.setVisibility(View.GONE);
            return;
        }
        long countdown = TryBoostCountdown.getRemainingSeconds();
        // 倒计时的优先级高于收否可以尝试加速
        if (countdown > 0) {
            // 正在倒计时中
            if (tryBoostCountdown > 0) {
                return;
            }
            tryBoostCountdown = countdown;
            if (boostCountdownHandler == null) {
                // Tick 0 decrements and shows the count, then reschedules tick 0 while the count
                // is positive, or tick 1 once it reaches zero. Starting from 3, the label shows 3,
                // 2, 1 and 0 at one-second steps, and a second after 0 the end tick resets the
                // prompts.
                boostCountdownHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        switch (msg.what) {
                            case 0:
                                // The label is updated before the next tick is scheduled, so the
                                // value shown matches the remaining seconds at that moment.
                                setTryBoostTv(--tryBoostCountdown);
                                boostCountdownHandler.sendEmptyMessageDelayed(
                                        tryBoostCountdown > 0 ? 0 : 1, 1000);
                                break;
                            case 1:
                                tryBoostCountdown = 0;
                                tryBoostTv.setVisibility(View.GONE);
                                openVipTv.setVisibility(View.VISIBLE);
                                setOpenVipTv(false);
                                // Re-evaluates the prompts. Because tryBoostCountdown is now 0, a
                                // new countdown can start if time still remains.
                                refreshBoostUi();
                                break;
                        }
                    }
                };
            }
            tryBoostTv.setVisibility(View.VISIBLE);
            // The ticking label is made unclickable while the countdown runs.
            tryBoostTv.setOnClickListener(null);
            tryBoostTv.setTextColor(activity.getResources().getColor(R.color.text_color_default_grey_dark));
            setTryBoostTv(tryBoostCountdown);
            boostCountdownHandler.sendEmptyMessageDelayed(0, 1000L);
            openVipTv.setVisibility(View.VISIBLE);
            setOpenVipTv(true);
        } else if (TryBoostCountdown.canTryBoost()) {
            tryBoostTv.setVisibility(View.VISIBLE);
            // The listener is attached again because the countdown branch cleared it.
            tryBoostTv.setOnClickListener(NavigationBar.this);
            tryBoostTv.setTextColor(activity.getResources().getColor(R.color.vip_big_text_color_yellow));
            setTryBoostTv(TryBoostCountdown.getTrialSeconds());
            openVipTv.setVisibility(View.GONE);
        } else {
            tryBoostTv.setVisibility(View.GONE);
            openVipTv.setVisibility(View.VISIBLE);
            setOpenVipTv(false);
        }
    }

    /**
     * Pads single digits to two places and adds a seconds suffix. For example, 7 gives "07s", 42
     * gives "42s" and 120 gives "120s".
     */
    private void setTryBoostTv(long countdown) {
        StringBuilder tip = new StringBuilder(activity.getString(R.string.transfer_try_boost));
        tip.append(' ');
        if (countdown < 10) {
            tip.append("0").append(countdown).append("s");
        } else {
            tip.append(countdown).append("s");
        }
        tryBoostTv.setText(tip);
    }

    /**
     * The task bar and the summary row are mutually exclusive; exactly one of them is visible.
     */
    public final void setTaskBarVisible(boolean isVisible) {
        backupTaskBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        navigationBarView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Scales finished bytes onto the 0..10000 bar range, computed in double so the long product
     * cannot overflow. For example, 250 of 1000 bytes gives 2500. With a zero total the bar keeps
     * its old value, but the size text still updates.
     */
    public final void updateProgress() {
        long allFinishCount = progressHelper.getFinishedSize();
        long allTaskCount = progressHelper.getTotalSize();
        if (allTaskCount > 0) {
            progressBar.setProgress((int) (allFinishCount * 10000.0 / allTaskCount));
        }
        sizeText.setText(SizeFormatter.formatBytesShort(allTaskCount));
    }

    /**
     * Images only gives the image text, and videos only gives the video text. Both give
     * "images,videos", and neither gives both parts with zero counts and a comma. For example, 5
     * images and 0 videos skip both the comma and the video part.
     */
    private String getUnBackupTip() {
        tipBuilder.setLength(0);
        if (imageCount > 0 || videoCount <= 0) {
            tipBuilder.append(VelneliaApplication.getInstance().getString(
                    R.string.backup_un_backup_image_num, imageCount));
        }

        if (imageCount > 0 && videoCount > 0 || imageCount <= 0 && videoCount <= 0) {
            tipBuilder.append(',');
        }

        if (videoCount > 0 || imageCount <= 0) {
            tipBuilder.append(VelneliaApplication.getInstance().getString(
                    R.string.backup_un_backup_video_num, videoCount));
        }
        tipBuilder.append(' ');
        tipBuilder.append(VelneliaApplication.getInstance().getString(R.string.backup_un_backup));
        return tipBuilder.toString();
    }

    /**
     * 显示备份已完成的信息
     */
    public final void showBackupFinished() {
        // Resetting progressHelper means the next backup starts its byte progress from zero.
        backupInfoText.setText(VelneliaApplication.getInstance().getString(
                R.string.backup_finish_backup_num, totalCount));
        backupButton.setText(VelneliaApplication.getInstance().getString(
                R.string.check_photos_finish_backup));
        backupButton.setVisibility(View.VISIBLE);
        progressHelper.reset();
    }

    /**
     * The activity is needed for the countdown, string lookups and the pay page. Calling this also
     * runs initData, so it is the step that starts the bar.
     */
    public void attachActivity(BaseFragmentActivity activity) {
        this.activity = activity;
        initData();
    }

    public void setBackupStateChangeListener(BackupStateListener backupStateListener) {
        this.backupStateListener = backupStateListener;
    }

    @Subscribe
    public void handleBackupData(CollectSelection selection) {
        LogUtils.logError("harold", "handleBackupData "
                + "   video: " + (selection != null && selection.localCollects != null ? selection.localCollects.size() : 0)
                + " photo: " + (selection != null && selection.cloudCollects != null ? selection.cloudCollects.size() : 0));
        // The total is rebuilt from scratch on each selection. Its item count replaces totalCount,
        // and its summed bytes become the progress total.
        totalCount = 0;
        long totalSize = 0;
        if (CollectionUtils.isNotEmpty(selection.cloudCollects)) {
            totalCount += selection.cloudCollects.size();
            for (CollectItem item : selection.cloudCollects) {
                totalSize += item.size;
            }
        }
        if (CollectionUtils.isNotEmpty(selection.localCollects)) {
            totalCount += selection.localCollects.size();
            for (CollectItem item : selection.localCollects) {
                totalSize += item.size;
            }
        }
        progressHelper.setTotalSize(totalSize);
        refreshBackupLayout();
    }

    @Subscribe
    public void handleBackupJobState(AlbumBackupFacade.TaskHolder task) {
        LogUtils.logInfo("NavigationBar", "handleBackupJobState ");
        // Events without a task or a response are ignored and cause no refresh.
        if (task.task != null && task.task.response != null) {
            LogUtils.logInfo("NavigationBar", "updateBackupLayout  ---  " + "isBackup: " + backupManager.isCommonTaskRunning() +
                    " jobKey: " + task.task.jobId);
            long jobId = task.task.jobId;
            long current = task.task.response.doneSize;
            long total = task.task.response.totalSize;
            // Done bytes are clamped to the total, and a response status of 5 counts the job as
            // fully done. For example, 900 of 1000 with status 5 records 1000.
            if (current > total) {
                current = total;
            } else if (task.task.response.status == 5) {
                current = task.task.response.totalSize;
            }
            progressHelper.updateJobProgress(jobId, current);
            ProgressInfo progressInfo = task.task.response;
            // The job id combined with type 2 forms the key the speed tracker samples.
            long key = TransferCursorBuilder.buildTaskKey(jobId, 2);

            if (speedTracker != null) {
                speedTracker.setTaskKey(key);
                // The tracker runs only while the response status is 2 and is paused for every
                // other status.
                if (progressInfo.status == 2) {
                    speedTracker.setRunning(true);
                } else {
                    speedTracker.setRunning(false);
                }
            }
            refreshBackupLayout();

        }
    }

    /**
     * Delivered on the main thread, which these view updates need. The picture and file count
     * events are handled identically.
     */
    @Subscribe(EventMode.MAIN)
    public void onBackupCountChange(PicBackupProgress.CountEvent countEvent) {
        LogUtils.logInfo("NavigationBar", "onBackupCountChange  remainCount: " + countEvent.remainCount + "  failCount: " + countEvent.failedCount + "  state: " + countEvent.type);
        remainCount = countEvent.remainCount;
        failCount = countEvent.failedCount;
        refreshBackupLayout();
    }

    @Subscribe(EventMode.MAIN)
    public void onBackupCountChange(FileBackupProgress.FileCountEvent countEvent) {
        LogUtils.logInfo("NavigationBar", "onBackupCountChange  remainCount: " + countEvent.remainCount + "  failCount: " + countEvent.failedCount + "  state: " + countEvent.type);
        remainCount = countEvent.remainCount;
        failCount = countEvent.failedCount;
        refreshBackupLayout();
    }

    /**
     * VIPs and users with an active trial countdown get the boosted drawables. When not
     * processing, the bar uses the disabled style with a transparent flash, and the flash
     * animation is stopped.
     */
    public final void updateFlashProgress(boolean isProcess) {
        boolean isBoost = TryBoostCountdown.getRemainingSeconds() > 0 || VelneliaApplication.getInstance().isVip();
        progressBar.setProgressDrawable(VelneliaApplication.getInstance().getResources().getDrawable(
                isProcess ? (isBoost ? R.drawable.flash_progress_bar_progress_svip
                        : R.drawable.flash_progress_bar_progress) : R.drawable.flash_progress_bar_progress_disabled));
        progressBar.setFlashDrawable(VelneliaApplication.getInstance().getResources().getDrawable(
                isProcess ? (isBoost ? R.drawable.flash_progress_bar_flash_svip
                        : R.drawable.flash_progress_bar_flash) : R.drawable.transparent));
        if (isProcess) {
            progressBar.startFlash();
        } else {
            progressBar.stopFlash();
        }
    }

    /**
     * The trial branch shows open-now text with no icon. Otherwise an accelerate icon is added,
     * and its bounds are set explicitly because setCompoundDrawables draws a drawable with the
     * bounds it already has.
     */
    private void setOpenVipTv(boolean isTry) {
        if (isTry) {
            openVipTv.setText(activity.getString(R.string.open_vip_immediate));
            openVipTv.setCompoundDrawables(null, null, null, null);
        } else {
            openVipTv.setText(activity.getString(R.string.task_promote_open_vip));
            Drawable vipDrawable = activity.getResources().getDrawable(R.drawable.ic_accelerate_svip);
            vipDrawable.setBounds(0, 0, vipDrawable.getMinimumWidth(), vipDrawable.getMinimumHeight());
            openVipTv.setCompoundDrawables(vipDrawable, null, null, null);
        }
    }
}
