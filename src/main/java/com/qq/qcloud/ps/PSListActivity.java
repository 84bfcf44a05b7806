/*
 * Runs the photo-sync list screen. It shows uploaded photos in a grid, binds to PSService, and
 * keeps a floating progress window in step with upload counts. Worker threads, timers and monitors
 * post integer message codes through the activity handler, and onMessageReceived turns each code
 * into an adapter, cache or window update on the handler's thread. Photos the user picks are
 * handed to the service with collect(). Any batch picked before the service connects is queued in
 * pendingCollects, and addSelectedItems drains the queue later. Service listeners are added in
 * onResume and removed in onPause, and onDestroy releases the timer, monitors and binding.
 */
package com.qq.qcloud.ps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.SelectGalleryActivity;
import com.qq.qcloud.helper.ConnectivityMonitor;
import com.qq.qcloud.helper.StorageChangeHelper;
import com.qq.qcloud.helper.StorageChangeListener;
import com.qq.qcloud.home.HomeActivity;
import com.qq.qcloud.ps.core.PSDataCenter;
import com.qq.qcloud.ps.core.PSService;
import com.qq.qcloud.ps.core.PSSyncManager;
import com.qq.qcloud.ps.core.PsListener;
import com.qq.qcloud.ps.core.PsServiceListener;
import com.qq.qcloud.ps.core.StatusMonitor;
import com.qq.qcloud.ps.util.DeviceHelper;
import com.qq.qcloud.ps.util.ImageLruCache;
import com.qq.qcloud.ps.view.ModeChangeListener;
import com.qq.qcloud.ps.view.PSFloatProgressWindow;
import com.qq.qcloud.ps.view.PSModelToggler;
import com.qq.qcloud.ps.view.ProgressState;
import com.qq.qcloud.statistics.StatisticsReportHelper;
import com.qq.qcloud.util.FileUtil;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.util.StorageUtil;
import com.qq.qcloud.widget.ActionSheet;
import com.qq.qcloud.widget.AlertDialogBuilder;
import com.qq.qcloud.widget.GridListListener;
import com.qq.qcloud.widget.GridListView;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.qq.qcloud.widget.ToastBuilder;
import com.velnelia.sdk.util.LruCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PSListActivity extends BaseActivity implements ModeChangeListener{
    private static final Logger logger = LoggerFactory.getLogger("PSListActivity");

    private PSFloatProgressWindow progressWindow;      // 顶部悬浮的进度窗口
    private TextView networkInfoView;          // 上传时的网络提示
    private GridListView galleryView;        // 显示已上传照片的GridView
    private TransferListener adapter;    // 已上传照片GridView的adapter
    /**
     * Thumbnails keyed by photo id; filled by message 3 and emptied by message 15.
     */
    private LruCache<Long, Bitmap> bitmapCache;    // 缓存已显示的图片
    private SharedPreferences prefs;               // 配置记录
    private PSModelToggler modelToggler;           // 模式切换按钮
    /**
     * Mirrors the per-account auto-mode preference at startup, then tracks toggles made while the
     * service is bound.
     */
    private boolean autoMode;                      // 自动照片同步模式
    private View settingButton;                    // 设置按钮
    /**
     * Set and cleared under timerLock by the refresh timer methods, and read without the lock by
     * refreshProgress, hence volatile.
     */
    volatile boolean refreshing = false;           // 刷新中标志
    Timer refreshTimer = null;                     // 定时器
    /**
     * Guards refreshTimer and refreshTask so start, stop and destroy never interleave.
     */
    Object timerLock = new Object();               // 定时器锁
    TimerTask refreshTask = null;                  // 定时任务
    DataRecorder dataRecorder = null;              // 数据记录器
    /**
     * Receives the numeric message codes dispatched in onMessageReceived.
     */
    Handler handler = getHandler();
    private View emptyUploadView;
    /**
     * Id batches picked while psService was still null, drained first-in first-out by
     * addSelectedItems.
     */
    final LinkedList<CollectTask> pendingCollects = new LinkedList<CollectTask>();
    /**
     * Null until the service connection sets it and again after onDestroy, so every use checks for
     * null first.
     */
    PSService psService;
    PSSyncManager syncHelper = null;
    private StatusMonitor statusMonitor;

    private ServiceConnection serviceConnection = new PSServiceConnection(this);

    /**
     * Builds the views, binds the service and starts the first load, all in one pass while
     * external storage is present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_gallery_list);
        overridePendingTransition(R.anim.alpha_open_enter, R.anim.alpha_open_exit);

        // Without external storage the activity finishes right away, and none of the fields below
        // are set. Lifecycle callbacks that follow (onResume, onPause) dereference
        // adapter, syncHelper and statusMonitor.
        if (!StorageUtil.isSdcardAvailable()) {
            new ToastBuilder(PSListActivity.this).setText(R.string.media_unavailable).show(Toast.LENGTH_SHORT);
            finish();
        } else {
            // This preference file name and the per-account key prefix are shared with
            // openPhotoPicker and saveBucketPref.
            prefs = getSharedPreferences("qqdisk.pref.main", Context.MODE_PRIVATE);
            progressWindow = (PSFloatProgressWindow) findViewById(R.id.progress_window);
            progressWindow.setReuploadListener(clickListener);
            networkInfoView = (TextView) findViewById(R.id.network_info);
            updateNetworkInfo();
            bindService(new Intent(this, PSService.class), serviceConnection,
                        Context.BIND_AUTO_CREATE | Context.BIND_NOT_FOREGROUND);
            modelToggler = (PSModelToggler) findViewById(R.id.ps_chomod);
            modelToggler.setModeListener(this);
            // The account id is prepended to the key, so account 12345 reads
            // "12345qqdisk.pref.ps.mode.auto", and each account keeps its own mode.
            String autoModeKey = DeviceHelper.getApp().getAccountId() + "qqdisk.pref.ps.mode.auto";
            autoMode = prefs.getBoolean(autoModeKey, false);
            boolean autoMode = this.autoMode;
            View picSourceChooser = findViewById(R.id.ps_select_photos);
            if (autoMode) {
                picSourceChooser.setVisibility(View.GONE);
            } else
                picSourceChooser.setVisibility(View.VISIBLE);

            dataRecorder = new DataRecorder();
            settingButton = findViewById(R.id.btn_setting);
            settingButton.setOnClickListener(new LoginListenerImpl(this));

            WindowManager winMan = (WindowManager) DeviceHelper.getApp().getContext().getSystemService(Context.WINDOW_SERVICE);
            // Cache capacity is the display area times eight; a 720 by 1280 display gives 921600 *
            // 8 = 7,372,800, which is passed to ImageLruCache.
            int size = winMan.getDefaultDisplay().getWidth() * winMan.getDefaultDisplay().getHeight() * 8;
            bitmapCache = new ImageLruCache<Long, Bitmap>(size);
            galleryView = (GridListView) findViewById(R.id.gallery_view);
            emptyUploadView = findViewById(R.id.ps_empty_upload);
            galleryView.setGridListListener(galleryListener);
            // The adapter shares the handler and the bitmap cache, so its updates come back as
            // messages and its thumbnails land in the same cache as message 3.
            adapter = new TransferListener(this, handler, bitmapCache);
            galleryView.setAdapter(adapter);
            galleryView.setOnScrollListener(adapter);
            adapter.load();
            StorageChangeHelper.getInstance(DeviceHelper.getApp()).addListener(storageListener);
            sendRefreshMessage();
            //初始化同步模块
            syncHelper = new PSSyncManager(appContext);

            // With no stored photos for this account, a Wi-Fi connection gets a loading dialog
            // while a sync runs (up to 15 s); otherwise the empty placeholder shows at once.
            if (PSDataCenter.getInstance().getPhotoCount(appContext.getAccountId()) <= 0) {
                if (NetworkUtil.isWifi(this)) {
                    showWaitDialog(15000);
                } else {
                    updateEmptyView();
                }
            }

            // The monitor posts to the same handler and is started and stopped in onResume and
            // onPause.
            statusMonitor = new StatusMonitor(getHandler());
        }
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // Dialog id 10001 is the loading dialog shown by showWaitDialog and dismissed by messages
        // 1 and 13.
        if (10001 == id) {
            return new LoadingDialogBuilder(this).setMessage((String) null).create();
        }
        return super.onCreateDialog(id);
    }

    /**
     * Swaps the grid for the empty-upload placeholder whenever the adapter holds no items.
     */
    private void updateEmptyView() {
        if (adapter.getCount() > 0) {
            galleryView.setVisibility(View.VISIBLE);
            emptyUploadView.setVisibility(View.GONE);
        } else {
            galleryView.setVisibility(View.GONE);
            emptyUploadView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onMessageReceived(Message msg) {
        // Codes come from this class's own posts, the adapter, the status monitor and the
        // connectivity monitor; an unknown code is ignored.
        switch (msg.what) {
            // 刷新上传进度
            case 1:
                // With items, refreshProgress(-1, -1) looks up live counts; with none, (0, 0)
                // falls through to hide the window.
                logger.debug("receive refresh message");
                if (adapter.getCount() > 0) {
                    refreshProgress(-1, -1);
                } else {
                    // 隐藏状态通知窗口
                    refreshProgress(0, 0);
                }
                updateEmptyView();
                // dismissDialog throws IllegalArgumentException when the dialog was never shown,
                // such as after the 15 s timeout already closed it, so that case is swallowed.
                try {
                    dismissDialog(10001);
                } catch (IllegalArgumentException ignored) {
                }
                break;

            // 视图更新
            case 2:
                logger.trace("receive update data message.");
                adapter.updateData();
                break;

            // 图片更新
            case 3:
                // Cache hit uses the bitmap directly; on a miss the item is looked up, and a
                // missing item gets the bundled default picture, which is not cached.
                long mediaId = (Long) msg.obj;
                Bitmap img = bitmapCache.get(mediaId);
                if (img == null) {
                    long accountId = DeviceHelper.getApp().getAccountId();
                    PhotoItem media = PhotoItemStore.query(accountId, mediaId);
                    if (null == media) {
                        img = BitmapFactory.decodeResource(getResources(), R.drawable.photostream_default_photo_90);
                    } else {
                        // A failed decode leaves img null, which is still passed to the progress
                        // window and is not cached, so the next message retries the decode.
                        img = ThumbnailDecoder.decode(DeviceHelper.getThumbnailPath(accountId, media.fileKey, media.id), false);
                        if (img != null) {
                            bitmapCache.put(mediaId, img);
                        }
                    }
                }
                // 将加载好的缩略图更新到进度视窗中
                if (adapter.getCount() > 0) {
                    progressWindow.updateProgress(mediaId, img, msg.arg1, msg.arg2);
                }
                break;

            // 网络显示更新
            case 4:
                // Code 4 is the one registered with ConnectivityMonitor in onResume.
                logger.debug("network has changed!");
                updateNetworkInfo();
                // While the window shows its uploading message it is left alone; otherwise counts
                // are reloaded through message 6.
                if (progressWindow.getState() != ProgressState.SHOW_UPLOADING_MESSAGE) {
                    sendProgressMessage(-1, -1);
                }
                break;

            // 进度更新
            case 6:
                // arg1 is the uploading count and arg2 the failed count, as set by
                // sendProgressMessage or refreshProgress.
                int successCount = msg.arg1;
                int failCount = msg.arg2;
                if (adapter.getCount() > 0) {
                    refreshProgress(successCount, failCount);
                }
                break;

            // 发送中状态提交写入
            case 7:
                adapter.addSending((PhotoItem) msg.obj);
                break;

            // 发送成功状态提交写入
            case 8:
                adapter.addSent((PhotoItem) msg.obj);
                break;

            // 移除状态提交写入
            case 9:
                adapter.removeStatus(((Long) msg.obj).longValue());
                break;

            // 更新上传中进度条
            case 10:
                int photocount = msg.arg1;
                progressWindow.setRemainPhotos(photocount);
                break;

            // 返回主页
            case 11:
                Intent intent = new Intent(this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            // Codes 12 and 112 both pass the carried photo collection to the adapter.
            case 12:
                adapter.updateStatuses((Collection<PhotoItem>) msg.obj);
                break;

            case 112:
                adapter.updateStatuses((Collection<PhotoItem>) (List<PhotoItem>) msg.obj);
                break;

            case 15:
                bitmapCache.evictAll();
                break;

            // Posted by showWaitDialog after its timeout, this closes the loading dialog even if
            // no refresh message arrived.
            case 13:
                updateEmptyView();
                try {
                    dismissDialog(10001);
                } catch (IllegalArgumentException ignored) {
                }
                break;

            case 14:
                // Skipped while finishing so the adapter is not redrawn on a closing screen.
                if (!isFinishing()) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Registers listeners and monitors for the foreground period; each is undone in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        syncHelper.resume();
        updateNetworkInfo();
        adapter.resume();
        statusMonitor.start();
        ConnectivityMonitor.getInstance(DeviceHelper.getApp()).register(handler, 4);
        // Does nothing until the service is bound; the connection path can register later.
        registerPsListeners();
    }

    /**
     * Reverses onResume and also stops the refresh timer and flushes the data recorder before the
     * screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        adapter.pause();
        if (psService != null) {
            psService.removeListener(psListener);
            psService.removeListener(psCallback);
        }
        ConnectivityMonitor.getInstance(DeviceHelper.getApp()).unregister(handler);
        statusMonitor.stop();
        stopRefreshTimer();
        dataRecorder.flush();
        // -1 clears the reporter's current id.
        PSProgressReporter.getInstance().setCurrentId(-1L);
    }

    /**
     * Cancels the timer for good, unlike stopRefreshTimer, which keeps it for reuse.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (psService != null) {
            psService.removeListener(psListener);
            psService.removeListener(psCallback);
        }
        psService = null;
        StorageChangeHelper.getInstance(DeviceHelper.getApp()).removeListener(storageListener);
        PSProgressReporter.getInstance().release();
        synchronized (timerLock) {
            if (refreshTask != null) {
                refreshTask.cancel();
                refreshTask = null;
            }

            if (refreshTimer != null) {
                refreshTimer.purge();
                refreshTimer.cancel();
                refreshTimer = null;
            }
        }
        logger.debug("progress timer destoryed.");
        PSDataCenter.getInstance().unregister(statusMonitor);
        if (serviceConnection != null) {
            // unbindService throws IllegalArgumentException if binding never happened, as when
            // onCreate finished early without external storage.
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
                logger.warn(Log.getStackTraceString(e));
            }
        }

        if (adapter != null) {
            adapter.destroy();
        }
    }

    /**
     * Request 100 comes from onClickShowGroup and request 5 from openPhotoPicker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //  进入相册列表页面返回
            case 100:
                // Backing out of the group list closes this screen as well.
                if (resultCode == RESULT_CANCELED) {
                    this.finish();
                    return;
                }

                if (resultCode == RESULT_OK) {
                    handleSelectedMedia(resultCode, data);
                }
                break;

            case 5:
                handleSelectedMedia(resultCode, data);
                StatisticsReportHelper.getInstance(getApplicationContext())
                        .insertStatistics(35301, 0, 2);
                break;
        }
    }

    /**
     * Turns the picker's id strings into longs and sends them to the service, or queues them while
     * it is unbound.
     */
    private void handleSelectedMedia(int resultCode, Intent data) {
        // 手动选择照片同步至照片同步
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("SELECTED_MEDIA");
            if (list != null && list.size() > 0) {
                StatisticsReportHelper.getInstance(getApplicationContext())
                        .insertStatistics(4005, list.size(), 2);
                long[] ids = new long[list.size()];
                for (int i = 0; i < ids.length; i++) {
                    // Long.valueOf throws NumberFormatException for a non-numeric entry, which
                    // leaves this method before anything is sent or queued.
                    ids[i] = Long.valueOf(list.get(i));
                }

                // Clears the list held by the result intent once the ids are copied.
                list.clear();
                if (null == psService) {
                    logger.warn("PSService is not available！");
                    pendingCollects.add(new CollectTask(ids));
                } else {
                    logger.info("manual collect item " + ids.length);
                    psService.collect(ids);
                    Toast toast = Toast.makeText(
                            PSListActivity.this, getResources().getString(R.string.ps_photo_is_uploading_tips), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0,
                                     getResources().getDimensionPixelSize(R.dimen.ps_gallery_bootom_height));
                    toast.show();
                }
            } else {
                logger.warn("manual collect set is empty");
            }
        }
    }

    // 服务连接后提交之前暂存的手动选择照片
    final void addSelectedItems() {
        // One toast is shown for the whole backlog, then each queued batch is sent in the order it
        // was picked.
        logger.debug("addSelectedItems");
        PSService service = psService;
        if (service != null && !pendingCollects.isEmpty()) {
            Toast toast = Toast.makeText(
                    this, getResources().getString(R.string.ps_photo_is_uploading_tips), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0,
                             getResources().getDimensionPixelSize(R.dimen.ps_gallery_bootom_height));
            toast.show();
        }
        // Re-checks the local copy of psService, so a disconnect during the loop cannot swap in
        // null part-way.
        while (service != null && !pendingCollects.isEmpty()) {
            long[] ids = pendingCollects.remove().getIds();
            logger.info("manual collect item " + ids.length);
            service.collect(ids);
        }
    }

    /**
     * notifyState asks the service to report its current state to the newly added listeners.
     */
    final void registerPsListeners() {
        if (psService != null) {
            psService.addListener(psListener);
            psService.addListener(psCallback);
            psService.notifyState();
        }
    }

    final void unregisterPsListeners() {
        if (psService != null) {
            psService.removeListener(psListener);
            psService.removeListener(psCallback);
        }
    }

    private GridListListener galleryListener = new GalleryItemListener(this);

    /**
     * The extra tells the settings screen to go home if photo sync is turned off there.
     */
    final void openSetting() {
        Intent intent = new Intent(this, PSSettingActivity.class);
        intent.putExtra("close_ps_exit_to_home", true);
        startActivity(intent);
        StatisticsReportHelper.getInstance(getApplicationContext()).insertStatistics(8002, 0, 2);
        StatisticsReportHelper.getInstance(getApplicationContext()).insertStatistics(35000, 0, 2);
    }

    // 重新上传单张照片
    final void reupload(long id) {
        // Only when retry reports at least one item requeued is the refreshed item posted as
        // message 8 for the adapter and a sync started.
        if (psService != null && psService.retry(id) > 0) {
            sendDelayedMessage(8, 0, 0, PhotoItemStore.query(DeviceHelper.getApp().getAccountId(), id), 0L);
            psService.sync();
        }
    }

    // 上传失败的照片弹出操作菜单，否则打开大图浏览
    final void onPhotoClicked(PhotoItem item) {
        // States 2 and above get the reupload and cancel sheet; lower states open the viewer.
        int state = item.state;
        long id = item.id;
        if (state >= 2) {
            ActionSheet sheet = new ActionSheet(this);
            sheet.setButtonListener(R.id.ps_reupload_button, new ReuploadClickListener(this, id, sheet));
            sheet.setButtonListener(R.id.ps_cancel_upload_button, new CancelUploadClickListener(this, id, sheet));
            sheet.setButtonListener(R.id.ps_cancel_button, new CancelClickListener(this, sheet));
            sheet.show();
        } else {
            String localPath = PSDataCenter.getInstance().getLocalPath(id);
            boolean wifi = NetworkUtil.isWifi(appContext.getContext());
            // Reads as (a non-empty local copy exists) or (on Wi-Fi), so a photo with no local
            // copy opens only over Wi-Fi.
            if (localPath != null && FileUtil.getSize(localPath) > 0L || wifi) {
                Bundle bundle = new Bundle();
                // Group id -1 together with the image id is what is passed to the viewer here.
                bundle.putInt("com.qq.qcoud.ps.group_id", -1);
                bundle.putLong("com.qq.qcoud.ps.image_id", id);
                Intent intent = new Intent(this, PSViewerActvity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                StatisticsReportHelper.getInstance(getApplicationContext()).insertStatistics(509, 0, 2);
            } else {
                showToastResource(R.string.network_unavailable);
            }
        }
    }

    /**
     * Runs the delete-and-sync work on its own named thread.
     */
    final void startDeleteSync(long id) {
        new Thread(new DeleteSyncRunnable(this, id), "deleteSync").start();
    }

    public void onGo2Top(View v) {
        galleryView.smoothScrollToPosition(0);
    }

    public void onClickShowGroup(View v) {
        logger.debug("go to group activity");
        // The result arrives as request 100 in onActivityResult, where a cancel also finishes this
        // screen.
        startActivityForResult(new Intent(this, PSGroupListActivity.class), 100);
        overridePendingTransition(0, 0);
        StatisticsReportHelper.getInstance(getApplicationContext())
                .insertStatistics(35001, 0, 2);
    }

    /**
     * A negative current means "look it up": the service count if bound, else the stored count for
     * the account.
     */
    private void refreshProgress(int current, int total) {
        if (current < 0) {
            current = null != psService ? psService.getUploadingCount() :
                      PSDataCenter.getInstance().getUploadingCount(DeviceHelper.getApp().getAccountId());
        }
        // With nothing uploading, failures win: for example refreshProgress(0, 3) shows three
        // failed, and refreshProgress(0, 0) hides the window.
        if (current <= 0) {
            if (total < 0) {
                total = PSDataCenter.getInstance().getFailedCount(DeviceHelper.getApp().getAccountId());
            }
            if (total > 0) {
                progressWindow.showFailed(total);
            } else {
                progressWindow.hide();
            }
        } else {
            // With uploads pending and the network usable, the wait-upload view is shown unless
            // the uploading message is already up.
            if (!DeviceHelper.getApp().isNetworkBlocked()) {
                if (progressWindow.getState() != ProgressState.SHOW_UPLOADING_MESSAGE) {
                    progressWindow.showWaitUpload(current);
                }
            } else {
                // When the network is blocked, the no-network text is shown only when the timer is
                // idle; otherwise the same counts are posted again as message 6 after 500 ms.
                if (!refreshing) {
                    String content = DeviceHelper.getApp().getContext().getString(R.string.ps_no_network_can_use, current);
                    Spanned text = Html.fromHtml(content);
                    progressWindow.showNoNetworkText(text);
                } else {
                    sendDelayedMessage(6, current, total,
                                       null, 500L);
                }
            }
        }
    }

    /**
     * A manual refresh on Wi-Fi shows the loading dialog for up to 5 s while syncing; off Wi-Fi it
     * only shows a hint toast.
     */
    public void onRefresh(View v) {
        if (NetworkUtil.isWifi(this)) {
            showWaitDialog(5000);
        } else {
            Toast toast = Toast.makeText(
                    PSListActivity.this, getResources().getString(R.string.ps_gallery_refresh_nonwifi), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0,
                             getResources().getDimensionPixelSize(R.dimen.ps_gallery_bootom_height));
            toast.show();
        }

        StatisticsReportHelper.getInstance(getApplicationContext())
                .insertStatistics(35300, 0, 2);
    }

    /**
     * Message 13 after the timeout is the fallback that closes the dialog when no refresh message
     * dismisses it first.
     */
    private void showWaitDialog(int timeout) {
        showDialog(10001);
        handler.sendEmptyMessageDelayed(13, timeout);
        if (psService != null) {
            psService.sync();
        }
    }

    public void onSelectPhotos(View v) {
        openPhotoPicker(this);
    }

    public void onClickUpload(View v) {
        openPhotoPicker(this);
    }

    /**
     * Static so other activities can open the picker; the result always comes back as request 5 on
     * the given activity.
     */
    public static void openPhotoPicker(BaseActivity activity) {
        if (!StorageUtil.isSdcardAvailable()) {
            activity.showToastResource(R.string.media_unavailable);
        }
        // Reads the same per-account bucket keys that saveBucketPref writes.
        SharedPreferences prefs = activity.getSharedPreferences("qqdisk.pref.main", Context.MODE_PRIVATE);
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The DCIM id is the hash code of its lower-cased absolute path, widened to long, and it
        // is the default when no bucket was saved.
        long dcimId = dcimDir.getAbsolutePath().toLowerCase().hashCode();
        long bucketId =
            prefs.getLong(DeviceHelper.getApp().getAccountId() + "qqdisk.pref.ps.bucketID", dcimId);
        String bucketName =
            prefs.getString(DeviceHelper.getApp().getAccountId() + "qqdisk.pref.ps.bucketName", Environment.DIRECTORY_DCIM);
        // A saved bucket that no longer exists is replaced by DCIM and the reset is persisted, so
        // later opens skip this check.
        if (bucketId != dcimId) {
            if (!DeviceHelper.bucketExists(activity.getContentResolver(), bucketId)) {
                bucketId = dcimId;
                bucketName = Environment.DIRECTORY_DCIM;
                saveBucketPref(prefs, DeviceHelper.getApp().getAccountId(), bucketId, bucketName);
            }
        }
        // When DCIM is the choice but the directory is missing, an alert replaces the picker.
        if (bucketId == dcimId && !dcimDir.exists()) {
            new AlertDialogBuilder(activity).setTitle(R.string.ps_no_gallery_title).setMessage(
                activity.getString(R.string.ps_no_gallery_message), Gravity.CENTER)
            .setPositiveButton(R.string.ps_no_gallery_pos_btn, new NoGalleryConfirmListener(activity))
            .setCancelListener(new NoGalleryCancelListener()).create().show();
        } else {
            Intent intent = new Intent(activity, SelectGalleryActivity.class);
            intent.putExtra("fromKey", "_ps");
            intent.putExtra("MediaType",
                            "media_type_photo");
            intent.putExtra("titleName",
                            activity.getString(R.string.upload_menu_picture));
            intent.putExtra("select_model_with_all_select", true);
            intent.putExtra("BUCKET_ID", bucketId);
            intent.putExtra("BUCKET_NAME", bucketName);
            activity.startActivityForResult(intent, 5);
        }
    }

    /**
     * Called by the mode toggler; the service, preference and statistics work runs only while
     * psService is bound.
     */
    @Override
    public final void setAutoMode(boolean autoCollect) {
        if (psService != null) {
            // Turning auto mode on first checks that the saved bucket still exists, falling back
            // to DCIM and saving that choice.
            if (autoCollect) {
                File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                long dcimId = dcim.getAbsolutePath().toLowerCase().hashCode();
                long bucketId =
                    prefs.getLong(DeviceHelper.getApp().getAccountId() + "qqdisk.pref.ps.bucketID", dcimId);
                if (!DeviceHelper.bucketExists(getContentResolver(), bucketId)) {
                    bucketId = dcimId;
                    String bucketName = "DCIM";
                    saveBucketPref(prefs, DeviceHelper.getApp().getAccountId(), bucketId, bucketName);
                }
            }
            psService.setAutoMode(autoCollect);

            View picSourceChooser = findViewById(R.id.ps_select_photos);
            if (autoCollect) {
                picSourceChooser.setVisibility(View.GONE);
            } else {
                picSourceChooser.setVisibility(View.VISIBLE);
            }
            // The field changes only on this bound path; the UI update below runs either way.
            autoMode = autoCollect;

            if (autoMode) {
                StatisticsReportHelper.getInstance(getApplicationContext())
                        .insertStatistics(35303, 0, 2);
            } else {
                StatisticsReportHelper.getInstance(getApplicationContext())
                        .insertStatistics(35302, 0, 2);
            }
        }
        // Runs whether or not the service is bound, so the chooser follows the toggle even before
        // the connection is made.
        View picSourceChooser = findViewById(R.id.ps_select_photos);
        if (autoCollect) {
            picSourceChooser.setVisibility(View.GONE);
        } else {
            picSourceChooser.setVisibility(View.VISIBLE);
        }

        if (autoCollect) {
            StatisticsReportHelper.getInstance(getApplicationContext())
                    .insertStatistics(4003, 0, 2);
        } else {
            StatisticsReportHelper.getInstance(getApplicationContext())
                    .insertStatistics(4004, 0, 2);
        }
    }

    /**
     * Writes both keys in one editor; commit writes synchronously on the calling thread.
     */
    private static void saveBucketPref(SharedPreferences prefs, long accountId,
                                       long id, String name) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(accountId + "qqdisk.pref.ps.bucketID", id);
        editor.putString(accountId + "qqdisk.pref.ps.bucketName", name);
        editor.commit();
    }

    /**
     * The label and icon both come from the network state helpers this activity inherits.
     */
    private void updateNetworkInfo() {
        String networkInfo = "current network type : " + getNetworkStateText();
        logger.debug(networkInfo);
        networkInfoView.setText(" " + getNetworkStateText());
        networkInfoView.setCompoundDrawablesWithIntrinsicBounds(getNetworkStateIcon(), 0, 0, 0);
    }

    /**
     * Installed on the progress window as its reupload listener.
     */
    private View.OnClickListener clickListener = new PeriodicRefreshTask(this);

    /**
     * Like refreshProgress, negative arguments are looked up, but the result is sent as message 6;
     * uploading wins, so (5, x) sends (5, 0), and with nothing uploading it sends (0,
     * failedCount).
     */
    final void sendProgressMessage(int current, int total) {
        if (current < 0) {
            current = null != psService ? psService.getUploadingCount() :
                      PSDataCenter.getInstance().getUploadingCount(DeviceHelper.getApp().getAccountId());
        }
        if (current > 0) {
            sendDelayedMessage(6, current, 0, null, 0L);
        } else {
            if (total < 0) {
                total = PSDataCenter.getInstance().getFailedCount(DeviceHelper.getApp().getAccountId());
            }
            sendDelayedMessage(6, 0, total, null, 0L);
        }
    }

    // 每200ms刷新一次上传进度
    final void startRefreshTimer() {
        // The timer is created once and reused; a task already scheduled makes this a no-op, so
        // repeated calls never stack tasks.
        synchronized (timerLock) {
            if (refreshTimer == null) {
                refreshTimer = new Timer("PSGalleryActivity:RefreshTimer");
            }
            if (refreshTask != null) {
                logger.debug("task is aleary scheduled already!");
                return;
            }
            // Runs immediately, then every 200 ms, with refreshing set while scheduled.
            refreshTask = new RefreshProgressTimerTask(this);
            refreshing = true;
            // Timer.schedule throws IllegalStateException on a cancelled timer or task, which is
            // logged instead of crashing.
            try {
                refreshTimer.schedule(refreshTask, 0L, 200L);
            } catch (IllegalStateException e) {
                logger.warn(Log.getStackTraceString(e));
            }
        }
        logger.debug("schedule progress timer task.");
    }

    final void stopRefreshTimer() {
        synchronized (timerLock) {
            if (refreshTask != null) {
                refreshTask.cancel();
                refreshTask = null;
            }

            // Only purges cancelled tasks; the timer thread stays alive for the next
            // startRefreshTimer.
            if (refreshTimer != null) {
                refreshTimer.purge();
            }

            refreshing = false;
        }

        logger.debug("progress timer task stoped.");
    }

    /**
     * Registered with StorageChangeHelper in onCreate and removed in onDestroy.
     */
    private StorageChangeListener storageListener = new PSBinder(this);

    /**
     * Both service listeners are added in registerPsListeners and removed in onPause, onDestroy
     * and unregisterPsListeners.
     */
    PsListener psListener = new MediaStorageListenerImpl(this);

    PsServiceListener psCallback = new StorageChangeListenerImpl(this);

    /**
     * Appends ids as decimal strings of each directory's lower-cased absolute-path hash code, in
     * the same form as the DCIM id used elsewhere.
     */
    public static void collectBucketIds(File photoDir, ArrayList<String> files) {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!dir.endsWith("/")) {
            dir += "/";
        }
        // A fixed camera folder under the external storage root is included first, and only if it
        // exists.
        String cameraDir = dir + "tencent/MicroMsg/Camera";
        File cameraFolder = new File(cameraDir);
        if (cameraFolder.exists()) {
            String id = String
                        .valueOf(cameraFolder.getAbsolutePath().toLowerCase().hashCode());
            files.add(id);
        }
        // photoDir's own id is always added, even if the directory cannot be listed.
        String id = String.valueOf(photoDir.getAbsolutePath().toLowerCase()
                                   .hashCode());
        files.add(id);

        // listFiles returns null for a missing or unreadable directory, which ends the scan after
        // photoDir's own id.
        File[] children = photoDir.listFiles();
        if (children == null) {
            return;
        }
        // Only direct subdirectories count and the scan does not recurse; for children "A" (a
        // directory) and "b.jpg", only A's id is added.
        for (File child : children) {
            if (child.isDirectory()) {
                id = String.valueOf(child.getAbsolutePath().toLowerCase()
                                    .hashCode());
                files.add(id);
            }
        }
    }
}
