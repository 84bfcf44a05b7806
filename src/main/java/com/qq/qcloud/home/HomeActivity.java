/*
 * Runs the app's home screen. It shows a summary row and a status row for the disk, PS and Wi-Fi
 * transfer modules, plus a clipboard panel, a server notice bar and a new-feature badge, and it
 * opens each module when its entry is tapped. A KEYGUARD_DISABLE_MSG message sent to uiHandler
 * redraws the module rows and then reposts itself every 2000 ms, until onPause removes it.
 * PSService is started in onCreate, bound in each onResume and unbound in each onPause. Its
 * PsServiceListener callbacks write volatile transfer counters, and the periodic redraw turns
 * those counters into text. onLaunch sets diskActive or psActive, onStop reads them to clear stale
 * status, and onResume resets them.
 */
package com.qq.qcloud.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseAutoLoginActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.active.ActiveManager;
import com.qq.qcloud.active.ActiveManager2;
import com.qq.qcloud.active.ShowActive;
import com.qq.qcloud.clipboard.ui.ClipboardManager2;
import com.qq.qcloud.disk.RemoteActivity;
import com.qq.qcloud.disk.task.DiskTaskManager;
import com.qq.qcloud.executor.TaskExecutor;
import com.qq.qcloud.helper.SyncHelper;
import com.qq.qcloud.notify.NotifyManager;
import com.qq.qcloud.pref.MainSettings;
import com.qq.qcloud.proto.QQDiskJsonProto$GetNotifyRspMessage$GetNotifyRspBody;
import com.qq.qcloud.proto.QQDiskJsonProto$GetNotifyRspMessage$NotifyEntity;
import com.qq.qcloud.ps.PSIntroduceActivity;
import com.qq.qcloud.ps.PSListActivity;
import com.qq.qcloud.ps.PSWarnActivity;
import com.qq.qcloud.ps.common.DeviceHelper;
import com.qq.qcloud.ps.core.PSService;
import com.qq.qcloud.ps.core.PSSyncManager;
import com.qq.qcloud.ps.core.PsServiceListener;
import com.qq.qcloud.statistics.DailyReportHelper;
import com.qq.qcloud.statistics.StatisticsReportHelper;
import com.qq.qcloud.util.DialogHelper;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.util.SizeFormatter;
import com.qq.qcloud.util.StorageUtil;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.qq.qcloud.widget.ToastBuilder;
import com.qq.qcloud.wt.UserGuideMain;
import com.qq.qcloud.wt.WifiTransferMain;
import com.qq.qcloud.wt.config.ConfigManager;
import com.qq.qcloud.wt.core.SoundManager;
import com.qq.qcloud.wt.core.WtHandlerRegistry;
import com.qq.qcloud.wt.util.WifiApHelper;
import com.qq.qcloud.wt.util.WifiUtil;

import java.util.concurrent.RejectedExecutionException;

import org.slf4j.LoggerFactory;

/**
 * Serves as the PsServiceListener for PSService, so the upload and download callbacks and
 * refreshPsService are its service hooks. Members used here but not declared here, such as
 * appContext, getHandler and checkLogin, are inherited from its supertypes.
 */
public class HomeActivity extends BaseAutoLoginActivity implements PsServiceListener
{
    /**
     * Logger name used by every LoggerFactory call in this class.
     */
    private static final String        TAG                     = "HomeActivity";
    
    /**
     * The msg.what codes that onMessageReceived switches on. KEYGUARD_DISABLE_MSG triggers the
     * periodic redraw of the module rows, the two clipboard codes redraw the clipboard panel,
     * NOTIFY_MSG shows the cached notice and NEW_FEATURE_NOTICE refreshes the badge.
     */
    private static final int           KEYGUARD_DISABLE_MSG    = 1;
    private static final int           CLIPBOARD_TIMEOUT       = 2;
    private static final int           CLIPBOARD_FUNCTON_MSG   = 3;
    private static final int           NOTIFY_MSG              = 4;
    private static final int           NEW_FEATURE_NOTICE      = 5;
    /**
     * Delay in ms before the redraw reposts KEYGUARD_DISABLE_MSG, so while the screen is resumed
     * the module rows refresh about every 2 s.
     */
    private static final int           KEYGUARD_DISABLE_DELAY  = 2000;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms. onStart refetches active data only when at least this long
     * has passed since ActiveManager2's last fetch time.
     */
    private static final int           ACTIVE_FETCH_TIME       = 30 * 60 * 1000; // 拉取活动的频次
                                                                               
    /**
     * Dialog ids passed to showDialog and built in onCreateDialog. The framework calls
     * onCreateDialog once per id and reuses that dialog on later showDialog calls.
     */
    private static final int           EXIT_CONFIRM            = 1;
    private static final int           EXIT_TASK_CONFIRM       = 2;
    private static final int           EXIT_LOADING            = 3;
                                                               
    // Disk                                                    
    private TextView                   userNameText;
                                       
    /**
     * Disk row: the summary holds file count and space, the dynamics line holds the disk task
     * count, and the progress bar appears only while tasks run with the network up.
     */
    private TextView                   diskSummaryText;
    private TextView                   diskDynamicsText;
    private ProgressBar                diskProgress;
                                       
    /**
     * PS row views. psDynamicsText and psDynamicsText2 carry the upload and download status, and
     * the upload text goes on the first line whenever it is non-empty.
     */
    private TextView                   psModelText;
    private TextView                   psSummaryText;
    private TextView                   psDynamicsText;
    private TextView                   psDynamicsText2;
                                       
    /**
     * Wi-Fi transfer row: module title, SSID line and pending-request line.
     */
    private TextView                   wtModelText;
    private TextView                   wtSummaryText;
    private TextView                   wtDynamicsText;
                                       
    /**
     * Clipboard panel. The parent's gravity switches between centered and vertically centered, and
     * the button's clickable state is changed by onClipBoardClick.
     */
    TextView                           clipboardText;
    private LinearLayout               clipboardParent;
    private ImageView                  clipboardButton;
                                       
    /**
     * Notice bar. The default tag of notifyText holds the notice nid and its R.id.notify_url tag
     * holds the link. NOTIFY_MSG sets both, and onCloseNotify and onNotifyClick read them.
     */
    private View                       notifyLayer;
    private TextView                   notifyText;
                                       
    /**
     * Badge shown when ActiveManager2 reports a new active or a new feature.
     */
    private View                       newFeatureNotice;
                                       
    /**
     * Created in onStart the first time the notice interval has elapsed, reused on later fetches
     * and stopped in onDestroy.
     */
    private SyncHelper                 syncHelper;
                                       
    /**
     * Blocks a second module launch, such as from a double tap, until onResume clears it. While it
     * is set, onLaunch starts nothing.
     */
    private boolean                    launchPending           = false;
    /**
     * Set once a redraw has shown a non-zero disk task count while online. When the count later
     * drops to zero, the redraw shows the dynamics3 text instead of an empty line. onStop clears
     * it.
     */
    private boolean                    diskDynamicsShown       = false;
    /**
     * psProgress is the real indicator. psProgressFake is set INVISIBLE next to it while the
     * service is busy.
     */
    private ProgressBar                psProgress;
    private ProgressBar                psProgressFake;
    /**
     * Last value of psService.isTransferring() sampled by the redraw. It keeps its old value while
     * the service is unbound.
     */
    private volatile boolean           psBusy                  = false;
    /**
     * PS counters written by the PsServiceListener callbacks and read by the redraw. They are
     * volatile so writes made on another thread are seen by the UI thread. current is the task in
     * progress, total is the task count and success is the number completed.
     */
    private volatile int               uploadCurrent           = 0;
    private volatile int               downloadCurrent         = 0;
    private volatile int               uploadTotal             = 0;
    private volatile int               downloadTotal           = 0;
    private volatile int               uploadSuccess           = 0;
    private volatile int               downloadSuccess         = 0;
    /**
     * True while that direction has no work. A progress call with tasks > 0 clears it and the
     * matching finished call sets it again. Both start true, so a fresh screen shows no PS
     * progress.
     */
    private volatile boolean           uploadIdle              = true;
    private volatile boolean           downloadIdle            = true;
    /**
     * Set by onLaunch when the disk or PS module is opened, read in onStop to clear stale status,
     * and reset to false in onResume.
     */
    private boolean                    diskActive              = false;
    private boolean                    psActive                = false;
    
    /**
     * Supplies the PS total count for the summary. It must exist before the first redraw runs.
     */
    private PSSyncManager              psManager;
    /**
     * Bound PSService. It is null before the connection is made and after onPause or onDestroy
     * drop it, and each use here checks for null.
     */
    PSService                          psService;
    /**
     * Answers isFeatureUsed("wt"), which decides between the transfer main screen and the user
     * guide.
     */
    private FeatureHelper              featureHelper;
                                       
    /**
     * Connection passed to bindService in onResume and to unbindService in onPause. onDestroy
     * drops the reference.
     */
    private ServiceConnection          serviceConnection       = new PsServiceConnection(this);
                                       
    /**
     * 1000 * 60 * 60 * 2 = 7,200,000 ms, which fits in an int before widening to long. onStart
     * refetches notices only after this much time since AppContext's last notify time.
     */
    private static final long          NOTIFY_FETCH_TIME       = 1000 * 60 * 60 * 2; // 2个小时拉一次通知.
    /**
     * Handler obtained from the base class when the object is constructed. Its what codes match
     * the ones onMessageReceived switches on, and ClipboardManager2 is given this handler while
     * the screen is resumed so it can post its own codes.
     */
    Handler                            uiHandler               = getHandler();
                                       
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before the findViewById lookups below, or they would all return
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        
        clipboardText = (TextView) findViewById(R.id.clipboard_dis);
        clipboardParent = (LinearLayout) findViewById(R.id.clipboard_dis_parent);
        clipboardButton = (ImageView) findViewById(R.id.clipboard_btn);
        
        userNameText = (TextView) findViewById(R.id.launchUserName);
        diskSummaryText = (TextView) findViewById(R.id.velnelia_disk_text1);
        diskDynamicsText = (TextView) findViewById(R.id.velnelia_disk_text2);
        diskProgress = (ProgressBar) findViewById(R.id.velnelia_disk_progress);
        // Both progress indicators start hidden, and the first redraw decides their state.
        diskProgress.setVisibility(View.GONE);
        // 当有网络时, 显示处理文件的个数
        diskDynamicsText.setText("");
        
        psModelText = (TextView) findViewById(R.id.velnelia_ps_model);
        psSummaryText = (TextView) findViewById(R.id.velnelia_ps_text1);
        psDynamicsText = (TextView) findViewById(R.id.velnelia_ps_text2);
        psDynamicsText2 = (TextView) findViewById(R.id.velnelia_ps_text3);
        psProgress = (ProgressBar) findViewById(R.id.velnelia_ps_progress);
        psProgressFake = (ProgressBar) findViewById(R.id.velnelia_ps_progress_fake);
        psProgress.setVisibility(View.GONE);
        psProgressFake.setVisibility(View.GONE);
        // 当有网络时, 显示处理文件的个数
        psDynamicsText.setText("");
        psDynamicsText2.setText("");
        
        wtModelText = (TextView) findViewById(R.id.velnelia_wt_model);
        wtSummaryText = (TextView) findViewById(R.id.velnelia_wt_text1);
        wtDynamicsText = (TextView) findViewById(R.id.velnelia_wt_text2);
        wtDynamicsText.setText("");
        
        notifyLayer = findViewById(R.id.notifyLayer);
        notifyText = (TextView) findViewById(R.id.notifyText);
        
        newFeatureNotice = findViewById(R.id.velnelia_new_feature_notice);
        
        // Sound setup happens only on a connected Wi-Fi that isCmcc does not flag, and only while
        // the transfer feature is enabled. In every other case the method just logs and moves on.
        if (!WifiUtil.isWifiConnected(getApplicationContext())
                || WifiUtil.isCmcc(getApplicationContext()))
        {
            LoggerFactory.getLogger(TAG).info("network not ok or cmcc.");
        }
        else
        {
            // 如果没有开启wifi传的开关，就不去干扰用户
            if (ConfigManager.getInstance().isEnabled())
            {
                // WIFITransfer的铃声播放
                if (!ConfigManager.getInstance().isSoundLoaded())
                {
                    // Registers the two transfer sounds under keys 1 and 2 unless ConfigManager
                    // reports them as already loaded. The listener is set either way.
                    SoundManager.getInstance().getSoundPlayer().addSound(1, R.raw.translate_complete);
                    SoundManager.getInstance().getSoundPlayer().addSound(2, R.raw.request_coming);
                }
                SoundManager.getInstance()
                        .setListener(new SoundCallback(
                                this));
            }
        }
        
        // If the common executor rejects the task, the rejection is logged and skipped so the home
        // screen still opens.
        try
        {
            TaskExecutor.getCommonExecutor().execute(new TaskCallback(this));
        }
        catch (RejectedExecutionException e)
        {
            LoggerFactory.getLogger(TAG).warn(Log.getStackTraceString(e));
        }
        // start PSService
        startService(new Intent(HomeActivity.this, PSService.class));
        // featureHelper and psManager are created before the redraw message is sent below, because
        // the redraw calls psManager.getTotalCount. The service started just above keeps running
        // after onPause unbinds.
        featureHelper = new FeatureHelper(this);
        psManager = new PSSyncManager(AppContext.getInstance());
        clipboardText.setOnClickListener(new ClipboardClickListener(this));
        // Starts the periodic redraw loop for this first display. onResume posts the same code
        // again.
        uiHandler.sendEmptyMessage(KEYGUARD_DISABLE_MSG);
        
        //进入主界面时主动上报一次
        DailyReportHelper.dailyReportWithLimit(appContext);

    }
    
    /**
     * Turns the clipboard off while an active event exists and is not closed, then redraws the
     * panel. Passing hideFunNew true leaves the clipboard_new_function tip as it is.
     */
    private void refreshClipboard()
    {
        ClipboardManager2 cb = ClipboardManager2.getInstance(AppContext.getInstance());
        
        if (ActiveManager.getInstance().hasActive() && !ActiveManager.getInstance().isClosed())
        {
            // 有活动时关闭剪贴板
            cb.setOpen(false);
        }
        updateClipboardView(true);
    }
    
    /**
     * Click handler from the layout that opens the active page and records a statistics event.
     */
    public void onActiveClick(View v)
    {
        Intent intent = new Intent(HomeActivity.this, ShowActive.class);
        startActivity(intent);
        StatisticsReportHelper.getInstance(this).insertStatistics(3001, 0, 99);
    }
    
    /**
     * Builds the dialog for one of the EXIT_* ids. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
            case EXIT_CONFIRM:
            {
                dialog = DialogHelper.createDialog(this, getString(R.string.alert_dialog_title), getString(R.string.home_exit_confirm),
                        getString(R.string.ok), getString(R.string.cancel), new ExitConfirmListener(this));
            }
                break;
            case EXIT_TASK_CONFIRM:
            {
                dialog = DialogHelper.createDialog(this, getString(R.string.alert_dialog_title), getString(R.string.home_exit_with_task_confirm),
                        getString(R.string.ok), getString(R.string.cancel), new ExitTaskConfirmListener(this));
            }
                break;
            case EXIT_LOADING:
                dialog = new LoadingDialogBuilder(this).setMessage(getString(R.string.loading_exiting))
                        .create();
                break;
            default:
                break;
        }
        return dialog;
    }
    
    /**
     * Only the first back event is handled, so a held key whose repeat count is above zero goes to
     * super. A running PS transfer or any pending disk task selects the task warning instead of
     * the plain confirmation. Returning true consumes the key, so the activity does not finish on
     * its own.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0)
        {
            boolean psTaskPending = psService != null && psService.isTransferring();
            boolean diskTaskPending = DiskTaskManager.getInstance(appContext).getPendingTaskCount() > 0;
            if (!psTaskPending && !diskTaskPending)
            {
                showDialog(EXIT_CONFIRM);
            }
            else
            {
                showDialog(EXIT_TASK_CONFIRM);
            }
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * Declared final, so subclasses cannot add behaviour here.
     */
    @Override
    protected final void onLoginSuccess()
    {
        // A successful login here needs no further action, and the home screen carries on.
    }
    
    // 显示退出中对话框,在后台线程停止任务后退出
    void stopTasksAndExit()
    {
        // new Handler() binds to the calling thread's looper, so this method must run on the UI
        // thread for the handler given to TasksStoppedCallback to post back there. The loading
        // dialog is shown before the stop thread starts, so it covers the whole stop phase.
        Handler handler = new Handler();
        showDialog(EXIT_LOADING);
        TasksStoppedCallback callback = new TasksStoppedCallback(this, handler);
        new Thread(new StopTasksRunnable(this, callback), "stopTasksForExitProcess").start();
    }
    
    void exitProcess()
    {
        // ExitRunnable runs on its own named thread so the caller is not blocked.
        new Thread(new ExitRunnable(this), "exitThread").start();
    }
    
    public void onCloseNotify(View view)
    {
        // Hides the bar first, then records the nid held in the default tag as closed. The next
        // NOTIFY_MSG for that nid then hides the bar.
        notifyLayer.setVisibility(View.GONE);
        // 记录点击关闭的通知
        if (notifyText.getTag() != null)
        {
            String id = notifyText.getTag().toString();
            if (id != null)
            {
                // 点击关闭一次后，下次返回首页，将不再显示
                NotifyManager.getInstance().markClosed(id);
            }
        }
    }
    
    public void onNotifyClick(View view)
    {
        if (notifyText.getTag() != null)
        {
            notifyText.getTag().toString();
        }
        // The link comes from the R.id.notify_url tag. A null or empty link does nothing.
        Object url = notifyText.getTag(R.id.notify_url);
        if (url != null)
        {
            String openurl = url.toString();
            if (openurl != null && !openurl.equals(""))
            {
                String lowerUrl = openurl.toLowerCase();
                
                if (!lowerUrl.startsWith("http://") && !lowerUrl.startsWith("https://"))
                {
                    openurl = "http://" + openurl;
                }
                // A parse failure, or an ActivityNotFoundException when no app handles
                // ACTION_VIEW, is logged instead of crashing the screen.
                try
                {
                    Uri weburl = Uri.parse(openurl);
                    Intent intent = new Intent("android.intent.action.VIEW",
                            weburl);
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    LoggerFactory.getLogger(TAG).warn(Log.getStackTraceString(e));
                }
            }
        }
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        // Example: if the last notify time was 3 hours ago, 10,800,000 ms ≥ 7,200,000, so the time
        // is renewed, the sync helper starts and a fetch is issued. If it was 1 hour ago, the
        // cached notice is shown through NOTIFY_MSG instead. Renewing the time before fetching
        // stops another onStart within 2 hours from fetching again.
        if (System.currentTimeMillis() - AppContext.getInstance().getLastNotifyTime() >= NOTIFY_FETCH_TIME)
        {// 2个小时更新一次通知
            AppContext.getInstance().updateNotifyTime();
            if (syncHelper == null)
            {
                syncHelper = new SyncHelper(this, false);
            }
            syncHelper.start();
            NotifyManager.getInstance().fetchNotify(new NotifyCallback(this));
        }
        else
        {// 有点击消失记录时，直接消失不显示
            uiHandler.sendEmptyMessage(NOTIFY_MSG);
        }
        
        ActiveManager2 activeMgr = ActiveManager2.getInstance();
        // Same time gate for active data, at 30 minutes. For example, a fetch 45 minutes ago
        // triggers a new one, while a fetch 10 minutes ago does not.
        if (System.currentTimeMillis() - activeMgr.getLastFetchTime() >= ACTIVE_FETCH_TIME)
        {
            activeMgr.fetch(new ActiveCallback(this));
        }
        
        psManager.resume();
    }
    
    @Override
    protected void onResume()
    {
        // set tasks uiContext
        DiskTaskManager.getInstance(appContext).setActivity((Activity) null);
        
        // bind PSService
        bindService(new Intent(HomeActivity.this, PSService.class),
                serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
                
        // onStop reads these flags after a module is launched. Resetting them here means only a
        // module opened during this visit can clear its status in the next onStop.
        diskActive = false;
        psActive = false;
        
        userNameText.setText(ConfigManager.getInstance().getUserName());
        // Restarts the periodic redraw that onPause stopped.
        uiHandler.sendEmptyMessage(KEYGUARD_DISABLE_MSG);
        // Clears the launch guard so the next tap in onLaunch can open a module.
        launchPending = false;
        
        // register myself to UI
        ClipboardManager2.getInstance(AppContext.getInstance()).registerHandler(uiHandler);
        // This first draw uses hideFunNew false. The branch below draws the panel again once the
        // active state is known, so the final state comes from that second draw.
        updateClipboardView(false);
        
        if (NetworkUtil.isNetworkAvailable(this))
        {
            // 每次进入首页时都尝试同步一下剪切板状态
            ClipboardManager2.getInstance(AppContext.getInstance()).syncStatus();
        }
        
        // When the active event is closed, the panel is redrawn with the new-function tip left as
        // it is. Otherwise refreshClipboard may first turn the clipboard off.
        if (ActiveManager.getInstance().isClosed())
        {
            // 不显示新功能
            updateClipboardView(true);
        }
        else
        {
            // 有可能是在活动页面返回过来的必须尝试刷一次
            refreshClipboard();
        }
        
        ActiveManager2 activeMgr = ActiveManager2.getInstance();
        // Same badge rule as NEW_FEATURE_NOTICE in onMessageReceived.
        if (activeMgr.hasNewActive() || activeMgr.hasNewFeature())
        {
            newFeatureNotice.setVisibility(View.VISIBLE);
        }
        else
        {
            newFeatureNotice.setVisibility(View.GONE);
        }
        
        // super.onResume runs only after this screen's own state is prepared, and the login check
        // follows it.
        super.onResume();
        checkLogin(false);
    }
    
    @Override
    protected void onPause()
    {
        // Removing pending redraws ends the self-reposting loop while the screen is not in front.
        // Unregistering stops ClipboardManager2 from posting to this handler.
        uiHandler.removeMessages(KEYGUARD_DISABLE_MSG);
        ClipboardManager2.getInstance(AppContext.getInstance()).unregisterHandler(uiHandler);
        
        super.onPause();
        
        // The listener is removed and the reference dropped before unbinding, so the redraw and
        // the back key see no service until the next onResume binds again.
        if (psService != null)
        {
            psService.removeListener(this);
            psService = null;
        }
        
        // unbindService pairs with the bindService made in each onResume.
        if (serviceConnection != null)
        {
            unbindService(serviceConnection);
        }
    }
    
    @Override
    protected void onStop()
    {
        LoggerFactory.getLogger(TAG).trace("onSotp");
        // Disk status is cleared only if the disk module was opened during this visit and the disk
        // executor queue is empty. While work is queued, the line is kept so it still shows on
        // return.
        boolean hasDiskTask = diskActive;
        if (hasDiskTask && TaskExecutor.getDiskExecutor().pool.getQueue().size() <= 0)
        {
            diskDynamicsShown = false;
            diskDynamicsText.setText("");
        }
        
        // 如果从图片回来，相册任务没了，就把上次的任务归零
        // 要不就是只要开过一次相册，任务就不会被归零了
        if (psActive)
        {
            // Each idle direction gets its counters zeroed and both PS lines cleared. For example,
            // an idle upload that ended 5 of 5 resets to 0, 0 and 0, so the uploaded-5 text is not
            // built again. A direction still running keeps its counters.
            if (downloadIdle)
            {
                psDynamicsText2.setText("");
                psDynamicsText.setText("");
                downloadCurrent = 0;
                downloadTotal = 0;
                downloadSuccess = 0;
            }
            if (uploadIdle)
            {
                psDynamicsText2.setText("");
                psDynamicsText.setText("");
                uploadCurrent = 0;
                uploadTotal = 0;
                uploadSuccess = 0;
            }
        }
        // 用户开启剪切板并且在home页按下电源键，关闭剪切板
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        ClipboardManager2 clipboard = ClipboardManager2.getInstance(AppContext.getInstance());
        // Closes the clipboard when the activity stops because the screen went off and the
        // clipboard is open.
        if (!pm.isScreenOn() && clipboard.isOpen())
        {
            // The order is: set the switch views to closed, close the manager, then hide every
            // clipboard tip.
            updateStatusSwitch(false);
            clipboard.setOpen(false);
            setClipboardHighlight(0, 0, false);
        }
        
        super.onStop();
    }
    
    @Override
    protected void onDestroy()
    {// 释放memory
        // All the view releases share one try, so a failing lookup skips only the rest of this
        // block and is logged. The blocks after it still run.
        try
        {
            clipboardText.setOnClickListener(null);
            userNameText.setText("");
            diskSummaryText.setText("");
            diskDynamicsText.setText("");
            psModelText.setText("");
            psSummaryText.setText("");
            psDynamicsText.setText("");
            psDynamicsText2.setText("");
            wtModelText.setText("");
            wtSummaryText.setText("");
            wtDynamicsText.setText("");
            
            ImageView img = (ImageView) findViewById(R.id.velnelia_logo);
            img.setImageBitmap(null);
            img = (ImageView) findViewById(R.id.velnelia_ablum);
            img.setImageBitmap(null);
            img = (ImageView) findViewById(R.id.velnelia_pref);
            img.setImageBitmap(null);
            img = (ImageView) findViewById(R.id.velnelia_vdisk);
            img.setImageBitmap(null);
            img = (ImageView) findViewById(R.id.velnelia_wt_wifi_icon);
            img.setImageBitmap(null);
            img = (ImageView) findViewById(R.id.velnelia_new_feature_notice);
            img.setImageBitmap(null);
            
            if (syncHelper != null)
            {
                syncHelper.stop();
            }
        }
        catch (Exception e)
        {
            LoggerFactory.getLogger(TAG).warn(Log.getStackTraceString(e));
        }
        
        // Drops the nid and link tags so the view no longer holds them.
        if (notifyText != null)
        {
            notifyText.setTag(R.id.notify_url, null);
            notifyText.setTag(null);
        }
        
        try
        {
            if (psService != null)
            {
                psService.removeListener(this);
                psService = null;
            }
        }
        catch (Exception e)
        {
            LoggerFactory.getLogger(TAG).warn(Log.getStackTraceString(e));
        }
        
        try
        {
            if (serviceConnection != null)
            {
                serviceConnection = null;
            }
        }
        catch (Exception e)
        {
            LoggerFactory.getLogger(TAG).warn(Log.getStackTraceString(e));
        }
        super.onDestroy();
    }
    
    /**
     * The three module entries need mounted storage and return early without setting
     * launchPending, so the user can tap again once storage is back. Settings skips both the mount
     * check and the low-space toast. The low-space toast does not block the launch.
     */
    public void onLaunch(View v)
    {
        // 首页有多处可以进主模块的链接,所以这里检查一下SD卡
        if (v.getId() == R.id.velnelia_ps || v.getId() == R.id.velnelia_wt
                || v.getId() == R.id.velnelia_disk)
        {
            if (!StorageUtil.isMediaAvailable())
            {
                new ToastBuilder(this).setText(R.string.media_unavailable)
                        .show(Toast.LENGTH_SHORT);
                return;
            }
        }
        
        if (v.getId() != R.id.velnelia_setting)
        {
            if (StorageUtil.isStorageLow())// 存储空间不足时弹出提示,但仍然转到各模块
            {
                new ToastBuilder(this).setText(R.string.media_storage_low)
                        .show(Toast.LENGTH_LONG);
            }
        }
        
        // Only the first tap after onResume starts an activity. launchPending then stays true
        // until the next onResume.
        if (launchPending == false)
        {
            launchPending = true;
            switch (v.getId())
            {
                case R.id.velnelia_setting:
                    StatisticsReportHelper.getInstance(this).insertStatistics(30006, 99);
                    StatisticsReportHelper.getInstance(HomeActivity.this).insertStatistics(8002, 0, 99);
                    Intent intent = new Intent(this, MainSettings.class);
                    startActivity(intent);
                    break;
                case R.id.velnelia_disk:
                    Intent diskIntent = new Intent(this, RemoteActivity.class);
                    startActivity(diskIntent);
                    diskActive = true;
                    StatisticsReportHelper.getInstance(this).insertStatistics(2001, 1, 1);
                    StatisticsReportHelper.getInstance(this).insertStatistics(30000, 1);
                    break;
                case R.id.velnelia_ps:
                    // With a foreign gallery owner, the warning screen receives the stored owner
                    // uin as the "UIN" extra, and break leaves before statistics are recorded or
                    // psActive is set. Otherwise the intro screen opens while the gallery is
                    // disabled, and the list screen opens once it is enabled.
                    if (hasForeignGalleryOwner())
                    {
                        SharedPreferences spf = getSharedPreferences("qqdisk.pref.main",
                                MODE_PRIVATE);
                        Long masterUin = spf.getLong("qqdisk.pref.gallery.masterUin", -1L);
                        Intent warnIntent = new Intent(this, PSWarnActivity.class);
                        warnIntent.putExtra("UIN", masterUin);
                        startActivity(warnIntent);
                        break;
                    }
                    else
                    {
                        if (!DeviceHelper.isGalleryEnabled(AppContext.getInstance()))
                        {
                            startActivity(new Intent(this, PSIntroduceActivity.class));
                        }
                        else
                        {
                            startActivity(new Intent(this, PSListActivity.class));
                        }
                    }
                    StatisticsReportHelper.getInstance(getApplicationContext()).insertStatistics(4001, 1, 2);
                    StatisticsReportHelper.getInstance(getApplicationContext()).insertStatistics(30001, 2);
                    psActive = true;
                    break;
                case R.id.velnelia_wt:
                    // When featureHelper reports "wt" as used, WifiTransferMain opens with
                    // FLAG_ACTIVITY_NEW_TASK. Otherwise UserGuideMain opens.
                    boolean supportWT = featureHelper.isFeatureUsed("wt");
                    if (supportWT)
                    {
                        Intent wtIntend = new Intent(this, WifiTransferMain.class);
                        wtIntend.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(wtIntend);
                    }
                    else
                    {
                        startActivity(new Intent(this, UserGuideMain.class));
                    }
                    StatisticsReportHelper.getInstance(this).insertStatistics(6001, 1, 3);
                    StatisticsReportHelper.getInstance(this).insertStatistics(30002, 3);
                    break;
            }
        }
    }
    
    // 增加是否使用他人图片功能的验证
    private boolean hasForeignGalleryOwner()
    {
        // The stored owner uin defaults to -1 when absent. The result is true only when an owner
        // is stored and differs from AppContext's uin: stored 100 with own uin 200 gives true,
        // while stored -1 or 200 gives false. A value stored under another type throws
        // ClassCastException; that value is removed with a synchronous commit and the answer is
        // false.
        boolean result = false;
        SharedPreferences prefs = getSharedPreferences("qqdisk.pref.main", MODE_PRIVATE);
        try
        {
            long masterUin = prefs.getLong("qqdisk.pref.gallery.masterUin", -1);
            // on sd card exists and not mine
            if (masterUin != -1
                    && masterUin != AppContext.getInstance().getUin())
            {
                result = true;
            }
        }
        catch (ClassCastException ex)
        {
            // 存储的值类型不对时清除
            prefs.edit().remove("qqdisk.pref.gallery.masterUin").commit();
        }
        return result;
    }
    
    @Override
    public final void onUploadFinished(int success, int tasks)
    {
        // Marks uploads idle and keeps the final counts. uploadCurrent is left as it was. The next
        // redraw then shows the uploaded count if success > 0.
        uploadIdle = true;
        uploadSuccess = success;
        uploadTotal = tasks;
        LoggerFactory.getLogger(TAG).debug(
                "upload finish success=" + success + ", total=" + tasks);
    }
    
    @Override
    public final void onDownloadFinished(int success, int tasks)
    {
        // Same handling as onUploadFinished, for downloads.
        downloadIdle = true;
        downloadSuccess = success;
        downloadTotal = tasks;
        LoggerFactory.getLogger(TAG).debug(
                "download finish success=" + success + ", total=" + tasks);
    }
    
    // will be invoked when there are tasks waiting to be uploaded
    @Override
    public final void onUploadProgress(int current, int success, int tasks)
    {
        // A call with zero or negative tasks only logs, so earlier counts and the idle flag stay
        // unchanged.
        if (tasks > 0)
        {
            uploadIdle = false;
            uploadCurrent = current;
            uploadTotal = tasks;
            uploadSuccess = success;
        }
        LoggerFactory.getLogger(TAG).debug(
                "processing upload task current=" + current + ", total=" + tasks);
    }
    
    // 服务已经连接了，有数据需要刷一下了

    @Override
    public final void refreshPsService()
    {
        // Does nothing while unbound. Otherwise it asks the bound service to refresh.
        if (psService != null)
        {
            psService.refreshPS();
        }
    }
    
    // will be invoked when there are tasks waiting to be downloaded
    @Override
    public final void onDownloadProgress(int current, int success, int tasks)
    {
        // Same rule as onUploadProgress: a call with tasks ≤ 0 changes nothing but the log.
        if (tasks > 0)
        {
            downloadIdle = false;
            downloadCurrent = current;
            downloadTotal = tasks;
            downloadSuccess = success;
        }
        LoggerFactory.getLogger(TAG).debug(
                "processing download task current=" + current + ", total=" + tasks);
    }
    
    // update clipboard view according to clipboard status
    private void updateClipboardView(boolean hideFunNew)
    {
        // Hides every clipboard tip first, since 0 matches no view id; the state checks below then
        // show at most one. hideFunNew true leaves clipboard_new_function untouched.
        setClipboardHighlight(0, 0, hideFunNew);
        
        ClipboardManager2 cb = ClipboardManager2.getInstance(AppContext.getInstance());
        
        // Defaults set before the switch are: stored text, local color, vertical centering and a
        // clickable button. Each state case then overrides only what differs.
        clipboardText.setText(cb.getText());
        clipboardText.setTextColor(getResources().getColor(
                R.color.cb_color_local));
        clipboardParent.setGravity(Gravity.CENTER_VERTICAL);
        clipboardButton.setClickable(true);
        
        // State 1 swaps the text for the welcome message and centers it. State 2 keeps the local
        // color. States 4 and 5 change the color and show a 3000 ms success tip only while the
        // clipboard is open and the manager asks for that hint. Any other state keeps the
        // defaults.
        switch (cb.getState())
        {
            case 1:
                clipboardText.setText(R.string.cb_welcome_use_cb);
                clipboardParent.setGravity(Gravity.CENTER);
                break;
            case 2:
                clipboardText.setTextColor(getResources().getColor(
                        R.color.cb_color_local));
                break;
            case 4:
                clipboardText.setTextColor(getResources().getColor(
                        R.color.cb_color_local_uploaded));
                if (cb.needSendSuccessHint() && cb.isOpen())
                {
                    setClipboardHighlight(R.id.clipboard_send_suc,
                            3000, false);
                }
                break;
            case 5:
                clipboardText.setTextColor(getResources().getColor(
                        R.color.cb_color_downloaded));
                if (cb.needDownloadSuccessHint() && cb.isOpen())
                {
                    setClipboardHighlight(R.id.clipboard_download_suc,
                            3000, false);
                }
                break;
            default:
                break;
        }
        
        // 仅更新剪切板开关的状态，有可能触发新功能提示或发送中的高亮
        if (cb.isOpen())
        {
            // 剪切板已打开
            updateStatusSwitch(true);
            // If the clipboard is open but nothing has been copied, the copy tip is shown and the
            // welcome text replaces whatever the switch set. With copied text, the send tip
            // appears only in state 2 when needSendInvite is true. Each highlight call hides the
            // other tips, so this step replaces any success tip shown above.
            if (!cb.hasCopied())
            {
                // 首次弹起新功能提示后，3s关闭
                setClipboardHighlight(
                        R.id.clipboard_new_invite_copy, 3000, false);
                clipboardText.setText(R.string.cb_welcome_use_cb);
            }
            else
            {
                // 复制跟发送提示两者只展示一个，若当前机器上有显示过复制的提示，就不提示发送
                if (cb.needSendInvite() && cb.getState() == 2)
                {
                    setClipboardHighlight(R.id.clipboard_new_invite_send,
                            3000, false);
                }
            }
        }
        else
        {
            // Closed clipboard: only the switch views change here, and all tips stay hidden from
            // the reset at the top.
            updateStatusSwitch(false);
        }
    }
    
    /**
     * Never-copied or empty text gives a toast and sends nothing. Otherwise a
     * ClipboardDelayRunnable is posted on v for 1000 ms and v is made unclickable at once, even
     * when offline. Offline only shows a toast; online the text is sent and the sending tip is
     * shown with a 10000 ms delay.
     */
    public void onClipBoardClick(final View v)
    {
        ClipboardManager2 cb = ClipboardManager2.getInstance(AppContext.getInstance());
        
        if (!cb.hasCopied() || cb.getText().equals(""))
        {
            new ToastBuilder(this).setText(R.string.cb_nodata).show(Toast.LENGTH_SHORT);
            return;
        }
        
        v.postDelayed(new ClipboardDelayRunnable(this, v), 1000);
        v.setClickable(false);
        
        if (!NetworkUtil.isNetworkAvailable(this))
        {
            new ToastBuilder(this).setText(R.string.cb_no_network)
                    .show(Toast.LENGTH_SHORT);
        }
        else
        {
            cb.send();
            setClipboardHighlight(R.id.clipboard_sendding,
                    10000, false);
            StatisticsReportHelper.getInstance(getApplicationContext()).insertStatistics(30005, 5);
        }
    }
    
    /**
     * This button is the one visible while the clipboard is open, so clicking it closes the
     * clipboard: the switch flips to closed, the manager is closed and every tip is hidden.
     */
    public void onClipBoardOpenStatusBtnClick(View v)
    {
        updateStatusSwitch(false);
        ClipboardManager2.getInstance(AppContext.getInstance()).setOpen(false);
        setClipboardHighlight(0, 0, false);
    }
    
    /**
     * The reverse of the open-status button: the switch flips to open, the manager is opened, and
     * the panel is fully redrawn with hideFunNew false so tips for the open state can appear.
     */
    public void onClipBoardCloseStatusBtnClick(View v)
    {
        updateStatusSwitch(true);
        ClipboardManager2.getInstance(AppContext.getInstance()).setOpen(true);
        updateClipboardView(false);
    }
    
    /**
     * activeParent is the parent of active_show_status. Open hides it entirely, closed shows it.
     * The active indicator and gift_coming appear only when the clipboard is closed and an active
     * event exists that is not closed. In that case gift_coming is shown with a 3000 ms delayed
     * runnable and the method returns before the final hiding lines.
     */
    private void updateStatusSwitch(boolean open)
    {
        View openView = findViewById(R.id.clipboard_open_status);
        View closeView = findViewById(R.id.clipboard_close_status);
        View activeView = findViewById(R.id.active_show_status);
        // 闪烁按钮的父亲.也就是点击活动打开的地方
        View activeParent = (View) activeView.getParent();
        
        if (open)
        {
            // 打开剪贴板时,什么显示都是假
            openView.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.GONE);
            activeParent.setVisibility(View.GONE);
        }
        else
        {
            // 关闭剪贴板并且打开着活动的情况下才显示
            openView.setVisibility(View.GONE);
            closeView.setVisibility(View.VISIBLE);
            activeParent.setVisibility(View.VISIBLE);
            if (ActiveManager.getInstance().hasActive()
                    && !ActiveManager.getInstance().isClosed())
            {
                // 有活动并且没有关闭时显示
                activeView.setVisibility(View.VISIBLE);
                setViewVisibleDelayed(R.id.gift_coming,
                        true, 3000);
                return;
            }
        }
        
        activeView.setVisibility(View.GONE);
        setViewVisibleDelayed(R.id.gift_coming, false, 0);
    }
    
    /**
     * Shows the tip whose id equals idToShow and hides every other tip in this list. An id not in
     * the list, such as 0, hides them all. timeout matters only for the view that is shown.
     */
    private void setClipboardHighlight(int idToShow, int timeout, boolean hideFunNew)
    {
        if (!hideFunNew)
        {
            setViewVisibleDelayed(
                    R.id.clipboard_new_function, idToShow == R.id.clipboard_new_function, timeout);
        }
        setViewVisibleDelayed(R.id.clipboard_new_invite_copy,
                idToShow == R.id.clipboard_new_invite_copy, timeout);
        setViewVisibleDelayed(R.id.clipboard_new_invite_send,
                idToShow == R.id.clipboard_new_invite_send, timeout);
        setViewVisibleDelayed(R.id.clipboard_sendding,
                idToShow == R.id.clipboard_sendding, timeout);
        setViewVisibleDelayed(R.id.clipboard_send_suc,
                idToShow == R.id.clipboard_send_suc, timeout);
        setViewVisibleDelayed(R.id.clipboard_download_suc,
                idToShow == R.id.clipboard_download_suc, timeout);
    }
    
    /**
     * Visible: the view is shown and a ButtonHideRunnable for it is posted after delay ms. Not
     * visible: the view is set GONE at once. postDelayed does not cancel runnables posted earlier
     * on the same view.
     */
    private void setViewVisibleDelayed(int resId, boolean visible,
            int delay)
    {
        View v = findViewById(resId);
        if (visible)
        {
            v.setVisibility(View.VISIBLE);
            v.postDelayed(new ButtonHideRunnable(this, v), delay);
        }
        else
        {
            v.setVisibility(View.GONE);
        }
    }
    
    // handle messages from other threads
    @Override
    public final void onMessageReceived(Message msg)
    {
        // Runs on the handler's thread. Codes not listed here are ignored.
        switch (msg.what)
        {
            case KEYGUARD_DISABLE_MSG:
            {
                // Redraws the disk, PS and transfer rows, then reposts itself after
                // KEYGUARD_DISABLE_DELAY. Missing disk info leaves the disk summary empty.
                String diskText = "";
                
                if (AppContext.getInstance().getDiskInfo() != null)
                {
                    int total = AppContext.getInstance().getDiskInfo().getFileCount();
                    long used = AppContext.getInstance().getDiskInfo().getUsedSpace();
                    long allQuota = AppContext.getInstance().getDiskInfo().getTotalSpace();
                    // Used space is capped at the quota before formatting, so 12 GB used of 10 GB
                    // shows as 10 GB of 10 GB. The file-count form is used when the count is above
                    // 0, otherwise only the quota is shown.
                    used = (used > allQuota) ? allQuota : used;
                    if (total > 0)
                    {
                        diskText = getString(R.string.velnelia_disk_home_summary1, total,
                                SizeFormatter.format(used), SizeFormatter.format(allQuota));
                    }
                    else
                    {
                        // 没有文件时只显示总空间
                        diskText = getString(R.string.velnelia_disk_home_summary2, SizeFormatter.format(allQuota));
                    }
                }
                diskSummaryText.setText(diskText);
                
                int diskTaskNum = DiskTaskManager.getInstance(AppContext.getInstance()).getTaskCount();
                // When online and not blocked, a count above 0 shows dynamics1 with the count plus
                // progress and marks the disk dynamics as shown. A count of 0 shows dynamics3 only
                // if a count was shown before: 3 tasks then 0 gives dynamics3, while 0 from the
                // start gives an empty line. When offline or blocked, a count above 0 shows
                // dynamics2 without progress.
                if (NetworkUtil.isNetworkAvailable(AppContext.getInstance().getContext())
                        && !AppContext.getInstance().isDiskTransferBlocked())
                {
                    if (diskTaskNum > 0)
                    {
                        diskDynamicsText.setText(getString(R.string.velnelia_disk_home_dynamics1, diskTaskNum));
                        diskProgress.setVisibility(View.VISIBLE);
                        diskDynamicsShown = true;
                    }
                    else
                    {
                        if (diskDynamicsShown)
                        {
                            diskDynamicsText.setText(R.string.velnelia_disk_home_dynamics3);
                        }
                        else
                        {
                            diskDynamicsText.setText("");
                        }
                        diskProgress.setVisibility(View.GONE);
                    }
                }
                else
                {
                    if (diskTaskNum > 0)
                    {
                        diskDynamicsText.setText(getString(R.string.velnelia_disk_home_dynamics2, diskTaskNum));
                        diskProgress.setVisibility(View.GONE);
                    }
                    else
                    {
                        diskDynamicsText.setText("");
                        diskProgress.setVisibility(View.GONE);
                    }
                }
                
                String psText = "";
                // The title follows whether the gallery is enabled. With a foreign owner, the
                // summary is the locked text, or empty when the gallery is disabled. Otherwise
                // summary4 adds the new device count when it is above 0, and summary3 shows the
                // total alone.
                boolean psForbidden = !DeviceHelper.isGalleryEnabled(AppContext.getInstance());
                if (!psForbidden)
                {
                    psModelText.setText(R.string.pw_gallery);
                }
                else
                {
                    psModelText.setText(R.string.pw_gallery_disable);
                }
                
                // 已安装他人的图片,不显示相关信息
                if (hasForeignGalleryOwner())
                {
                    if (!psForbidden)
                    {
                        psText = getString(R.string.velnelia_ps_home_summary_locked);
                    }
                }
                else if (!psForbidden)
                {
                    int totalCount = psManager.getTotalCount();
                    int newDeviceCount = DeviceHelper.getNewDeviceCount();
                    if (newDeviceCount > 0)
                    {
                        psText = getString(R.string.velnelia_ps_home_summary4,
                                totalCount, newDeviceCount);
                    }
                    else
                    {
                        psText = getString(R.string.velnelia_ps_home_summary3, totalCount);
                    }
                }
                psSummaryText.setText(psText);
                
                // Labeled block: break psDynamics leaves this if and continues with the Wi-Fi
                // transfer section below.
                psDynamics:
                if (psForbidden == false)
                {
                    // 服务是否在处理任务
                    if (psService != null)
                    {
                        // psBusy is refreshed only while bound. An unbound service keeps the
                        // previous sample.
                        psBusy = psService.isTransferring();
                    }
                    // 无WIFI,开着开关时只显示等待数
                    if (!NetworkUtil.isWifi(HomeActivity.this) && AppContext.getInstance().isPsWifiOnly())
                    {
                        // In Wi-Fi-only mode without Wi-Fi, no progress is shown, only counts.
                        // Example: uploadTotal 10, uploadSuccess 4 and not idle gives waitUpload
                        // with 6; once idle with success 4 it gives uploaded 4; a total of 0 gives
                        // no upload text. Downloads follow the same rule.
                        psProgress.setVisibility(View.GONE);
                        psProgressFake.setVisibility(View.GONE);
                        String text1 = "";
                        String text2 = "";
                        if (uploadTotal > 0)
                        {
                            if (!uploadIdle)
                            {
                                text1 += getString(R.string.velnelia_ps_home_dynamics_waitUpload_single, uploadTotal - uploadSuccess);
                                
                            }
                            else
                            {
                                if (uploadSuccess > 0)
                                {
                                    text1 += getString(R.string.velnelia_ps_home_dynamics_uploaded_single, uploadSuccess);
                                }
                            }
                        }
                        if (downloadTotal > 0)
                        {
                            if (!downloadIdle)
                            {
                                text2 += getString(R.string.velnelia_ps_home_dynamics_waitDownload_single, downloadTotal - downloadSuccess);
                            }
                            else
                            {
                                if (downloadSuccess > 0)
                                {
                                    text2 += getString(R.string.velnelia_ps_home_dynamics_downloaded_single, downloadSuccess);
                                }
                            }
                        }
                        // 有上传文本时放在第一行,否则下载文本放在第一行
                        if (!text1.equals(""))
                        {
                            // Upload text goes first when present. Otherwise the download text
                            // moves to the first line and the second line gets the empty upload
                            // text.
                            psDynamicsText.setText(text1);
                            psDynamicsText2.setText(text2);
                        }
                        else
                        {
                            psDynamicsText.setText(text2);
                            psDynamicsText2.setText(text1);
                        }
                    }
                    else
                    {
                        // 上传下载都空闲时不显示进度
                        if (uploadIdle && downloadIdle)
                        {
                            // Both directions idle: the progress views are hidden, but the text
                            // below is still built from the finished counts.
                            psProgress.setVisibility(View.GONE);
                            psProgressFake.setVisibility(View.GONE);
                        }
                        else
                        {
                            // 确实在处理任务
                            if (psBusy)
                            {
                                // While busy, the real indicator is visible and the fake one is
                                // INVISIBLE, so it still takes layout space without drawing.
                                psProgress.setVisibility(View.VISIBLE);
                                // fake用于强制刷一下
                                psProgressFake.setVisibility(View.INVISIBLE);
                            }
                            else
                            {
                                // 不忙又在处理任务,就任务乱了,就别显示了
                                psProgress.setVisibility(View.GONE);
                                psProgressFake.setVisibility(View.GONE);
                                // Work is pending but the service is not busy: both lines are
                                // cleared, and the break skips the text build so stale counts are
                                // not shown.
                                psDynamicsText.setText("");
                                psDynamicsText2.setText("");
                                break psDynamics;
                            }
                        }
                        
                        // ps的进度在上传时也显示
                        String text1 = "";
                        String text2 = "";
                        // A running direction shows current and total, so uploadCurrent 3 with
                        // uploadTotal 10 fills the uploading string with 3 and 10. An idle
                        // direction shows its success count only when it is above 0.
                        if (uploadTotal > 0)
                        {
                            if (!uploadIdle)
                            {
                                text1 = getString(R.string.weidyun_ps_home_dynamics_uploading_single, uploadCurrent, uploadTotal);
                            }
                            else
                            {
                                // 其实这段值都不用处理,就维持原状就可以了,信任onUploadFinished
                                if (uploadSuccess > 0)
                                {
                                    text1 = getString(R.string.velnelia_ps_home_dynamics_uploaded_single, uploadSuccess);
                                }
                            }
                        }
                        if (downloadTotal > 0)
                        {
                            if (!downloadIdle)
                            {
                                text2 = getString(R.string.weidyun_ps_home_dynamics_downloading_single, downloadCurrent, downloadTotal);
                            }
                            else
                            {
                                // 其实这段值都不用处理,就维持原状就可以了,信任onDownloadFinished
                                if (downloadSuccess > 0)
                                {
                                    text2 = getString(R.string.velnelia_ps_home_dynamics_downloaded_single, downloadSuccess);
                                }
                            }
                        }
                        // Same line order as the Wi-Fi-only branch: a non-empty upload text leads.
                        if (!text1.equals(""))
                        {
                            psDynamicsText.setText(text1);
                            psDynamicsText2.setText(text2);
                        }
                        else
                        {
                            psDynamicsText.setText(text2);
                            psDynamicsText2.setText(text1);
                        }
                        
                    }
                }
                else
                {
                    // 不允许用相册,就不显示进度
                    psDynamicsText.setText("");
                    psDynamicsText2.setText("");
                    psProgress.setVisibility(View.GONE);
                    psProgressFake.setVisibility(View.GONE);
                }
                
                // The transfer title follows ConfigManager's enabled switch.
                String title = getString(R.string.home_wt);
                boolean supportWT = ConfigManager.getInstance().isEnabled();
                if (!supportWT)
                {
                    title = getString(R.string.home_wt_disable);
                }
                wtModelText.setText(title);
                // When this device runs its own hotspot, the summary names the hotspot SSID, using
                // WifiApHelper's name when getApSsid returns null. With the feature enabled, the
                // dynamics line shows WtHandlerRegistry's request count, or the dynamics2 text for
                // 0.
                if (WifiUtil.isApEnabled(this))
                {
                    String ap_wifi_name = WifiUtil.getApSsid(this);
                    if (ap_wifi_name != null)
                    {
                        wtSummaryText.setText(getString(R.string.wt_self_ap_wifi_name, ap_wifi_name));
                    }
                    else
                    {
                        String wifiName = WifiApHelper.getApName(this);
                        wtSummaryText.setText(getString(R.string.wt_self_ap_wifi_name, wifiName));
                    }
                    if (supportWT)
                    {
                        int count = WtHandlerRegistry.getInstance().getRequestCount();
                        if (count > 0)
                        {
                            wtDynamicsText.setText(getString(R.string.velnelia_wt_home_dynamics1, count));
                        }
                        else
                        {
                            wtDynamicsText.setText(getString(R.string.velnelia_wt_home_dynamics2));
                        }
                    }
                    else
                    {
                        wtDynamicsText.setText("");
                    }
                }
                else
                {
                    // Client mode: the connected SSID replaces the default summary only when Wi-Fi
                    // is enabled, wifiSSID is non-empty and the connected SSID is non-empty. In
                    // every other case the default summary is shown. The request line uses the
                    // same Wi-Fi and wifiSSID gate plus the feature switch.
                    String wifiSSID = WifiUtil.getWifiSsid(this);
                    String actualSSID = "";
                    if (WifiUtil.isWifiConnected(this))
                    {
                        actualSSID = WifiUtil.getConnectedSsid(this);
                    }
                    
                    if (WifiUtil.isWifiEnabled(this) && (wifiSSID != null)
                            && !wifiSSID.equals(""))
                    {
                        if (actualSSID.equals(""))
                        {
                            // 真实SSID出错,显示默认值
                            wtSummaryText.setText(getString(R.string.velnelia_wt_home_summary));
                        }
                        else
                        {
                            // 显示真实的ssid
                            wtSummaryText.setText(actualSSID);
                        }
                    }
                    else
                    {
                        // 没有WIFI地址显示默认title
                        wtSummaryText.setText(getString(R.string.velnelia_wt_home_summary));
                    }
                    if (supportWT && WifiUtil.isWifiEnabled(this)
                            && wifiSSID != null && !wifiSSID.equals(""))
                    {
                        int count = WtHandlerRegistry.getInstance().getRequestCount();
                        if (count > 0)
                        {
                            wtDynamicsText.setText(getString(R.string.velnelia_wt_home_dynamics1, count));
                        }
                        else
                        {
                            wtDynamicsText.setText(getString(R.string.velnelia_wt_home_dynamics2));
                        }
                    }
                    else
                    {
                        wtDynamicsText.setText("");
                    }
                }
                // The repost comes last, so each redraw finishes before the next is scheduled.
                // removeMessages in onPause drops this pending repost.
                uiHandler.sendEmptyMessageDelayed(KEYGUARD_DISABLE_MSG, KEYGUARD_DISABLE_DELAY);
            }
                break;
            case CLIPBOARD_TIMEOUT:
                // Both clipboard codes redraw the panel; this one goes through refreshClipboard,
                // which can close the clipboard first.
                refreshClipboard();
                break;
            case CLIPBOARD_FUNCTON_MSG:
                updateClipboardView(true);
                break;
            case NOTIFY_MSG:
                {
                    // Only the first notice in the cached list is checked. An empty nid leaves the
                    // bar as it is. A nid not marked closed shows the content and stores the nid
                    // and url as tags for the click handlers. A closed nid hides the bar. Null
                    // content leaves the bar untouched.
                    QQDiskJsonProto$GetNotifyRspMessage$GetNotifyRspBody notify =
                            NotifyManager.getInstance().getNotifyBody();
                    
                    if (notify != null
                            && notify.getNotify_list() != null)
                    {
                        if (notify.getNotify_list().size() > 0)
                        {
                            QQDiskJsonProto$GetNotifyRspMessage$NotifyEntity entity =
                                    notify.getNotify_list().get(0);
                            
                            // 判断是不是最新
                            if (entity != null
                                    && entity.getNid() != null)
                            {
                                if (entity.getNid().equals(""))
                                {
                                    // NID 不存在,直接不显示
                                } // 新nid生成了,显示新nid
                                else if (!NotifyManager.getInstance().isClosed(entity.getNid()))
                                {
                                    String lineSeparator = System.getProperty("line.separator");
                                    String filterString = entity.getContent();
                                    if (filterString != null)
                                    {
                                        // The pattern matches the four literal characters
                                        // backslash, r, backslash, n as they appear in escaped
                                        // text, and swaps each match for the platform line
                                        // separator. Real CR and LF characters are not changed.
                                        filterString = filterString.replaceAll("\\\\r\\\\n", lineSeparator);
                                        notifyLayer.setVisibility(View.VISIBLE);
                                        notifyText.setTag(entity.getNid());
                                        notifyText.setText(filterString);
                                        notifyText.setTag(R.id.notify_url, entity.getUrl());
                                        
                                    }
                                }
                                else
                                {
                                    // 已经被用户关闭过,之后进来不显示
                                    notifyLayer.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                // entity 没有,或者NID没了,那么就不要显示了
                            }
                        }
                    }
                    
                }
                break;
            // 3003 shows the upload failure toast and then, having no break, falls through to
            // 3004. Both codes therefore end by redrawing the clipboard panel with hideFunNew
            // false.
            case 3003:
                
                new ToastBuilder(this).setText(R.string.cb_upload_fail)
                        .show(Toast.LENGTH_SHORT);
            case 3004:
                updateClipboardView(false);
                break;
            case NEW_FEATURE_NOTICE:
                // Same badge rule as in onResume.
                ActiveManager2 activeManager = ActiveManager2.getInstance();
                if (activeManager.hasNewActive() || activeManager.hasNewFeature())
                {
                    newFeatureNotice.setVisibility(View.VISIBLE);
                }
                else
                {
                    newFeatureNotice.setVisibility(View.GONE);
                }
                break;
        }
    }
}
