/*
 * Runs the app's main screen: a bottom bar of five tabs, each backed by a fragment that is created
 * the first time it is picked and then only hidden or shown, plus an operation bar fragment that
 * pages use while they edit a selection. Tab taps go through onClick to selectTab, which swaps
 * fragments in one transaction and then redraws the add-file tab's upload state and the alert dot.
 * Upload, notification and clipboard callbacks post handler messages, and handleMsg redraws the
 * progress bar, success icon, bell and alert dot from them. The activity also starts data sync on
 * each start and asks for confirmation, with a pending-task count, before exiting on back.
 */
package com.qq.qcloud.frw;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.data.sync.SyncManager;
import com.qq.qcloud.data.value.AsyncValue;
import com.qq.qcloud.data.value.PendingValue;
import com.qq.qcloud.dialog.AlertDialogBuilder;
import com.qq.qcloud.dialog.DialogAlertFragment;
import com.qq.qcloud.frw.base.ContentComponent;
import com.qq.qcloud.frw.base.EditableHost;
import com.qq.qcloud.frw.toolbar.OperationCallback;
import com.qq.qcloud.frw.component.NotifyListener;
import com.qq.qcloud.frw.component.OperationBarComponent;
import com.qq.qcloud.frw.content.AddFileComponent;
import com.qq.qcloud.frw.content.DiskComponent;
import com.qq.qcloud.frw.content.MoreComponent;
import com.qq.qcloud.notify.NotifyCallback;
import com.qq.qcloud.notify.VelraToStore;
import com.qq.qcloud.notify.view.NotifyActivity;
import com.qq.qcloud.plugin.ClipboardListener;
import com.qq.qcloud.plugin.Plugin;
import com.qq.qcloud.plugin.PluginManager;
import com.qq.qcloud.plugin.albumbackup.AlbumBackupTask;
import com.qq.qcloud.plugin.albumbackup.stats.AlbumBackupStats;
import com.qq.qcloud.plugin.clipboard.ClipboardPlugin;
import com.qq.qcloud.stat.StatisticsReporter;
import com.qq.qcloud.transfer.UploadStatus;
import com.qq.qcloud.transfer.upload.PullListener;
import com.qq.qcloud.transfer.upload.UploadManager;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.PageStatistics;

public class MainFrameActivity extends BaseFragmentActivity implements View.OnClickListener, PullListener, OperationCallback, NotifyListener,
        NotifyCallback {
    private static final String TAG = "MainFrameActivity";
    /**
     * Static, so it is shared by every instance in the process and survives recreation of the
     * activity; starting at 0 makes the first onStart always run a full sync.
     */
    private static long lastCheckTime = 0L;

    private FrameLayout uploadStateView;// 上传按钮状态栏
    private CheckedTextView addFileTab;// 上传文件
    private ProgressBar uploadProgress;
    private View alertView;
    private OperationBarComponent operationBar;// 底部操作栏

    private View tabBar, tabAlertView;
    /**
     * All three arrays are keyed by tab index 0 to 4, the same numbers selectTab and the fragment
     * tags use.
     */
    private SparseArray<Fragment> fragments = new SparseArray<Fragment>();// 会有多个Tab对应的Fragment.
    private SparseArray<ContentComponent> contentComponents = new SparseArray<ContentComponent>();// Tab对应的ContentComponent
    private SparseArray<CheckedTextView> tabViews = new SparseArray<CheckedTextView>();// Tab对应的CheckedText

    private CheckedTextView tabDisk;
    private CheckedTextView tabLibs;// 素材库
    private CheckedTextView tabRecent;
    private CheckedTextView tabFavorite;
    private ImageView bellIcon;
    private View bellBackground;
    private View transparentBackground;

    /**
     * -1 means no tab has been shown yet, so selectTab has nothing to hide on the first call.
     */
    int currentTab = -1;
    View container;
    /**
     * -1 means no directory is waiting; openDirectory sets it and it stays until
     * clearPendingDirId.
     */
    private long pendingDirId = -1;
    /**
     * 0 means no action is waiting; showNoteList stores 1003 here until clearPendingLibType.
     */
    private int pendingTabAction = 0;

    private SyncManager syncManager;// 数据同步器
    /**
     * Cached on the first pushContainerUp; if pushContainerDown runs before that, it still reads 0
     * and its animation moves nothing.
     */
    private int titleBarHeight = 0;

    /**
     * Added to clipboard plugin 2 in onStart and removed in onStop, so it only receives events
     * while the activity is visible.
     */
    private ClipboardListener clipboardListener = new ClipboardListenerImpl(this);

    public final long getPendingDirId() {// 得到待挂起的目录Id
        return pendingDirId;
    }

    public final void clearPendingDirId() {// 清除挂起的目录ID
        pendingDirId = -1;
    }

    public final int getPendingLibType() {// 等待Tab动作
        return pendingTabAction;
    }

    public final void clearPendingLibType() {// 重置等待的Tab动作
        pendingTabAction = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.fw_main);// 开始显示此Activity。
        // 1. 隐藏所有的Fragment。
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // After the activity is recreated, the FragmentManager restores the tab fragments under
        // their "fragment:tab:N" tags, possibly all visible; hiding them here lets the
        // performClick below show just one. On a first launch every lookup is null and nothing is
        // hidden.
        for (int i = 0; i <= 4; i++) {
            Fragment fragment = getFragment(i);
            if (fragment != null) {
                ft.hide(fragment);
            }
        }
        ft.commit();
        tabBar = findViewById(R.id.fw_tab_bar);// 得到下面底部 Tab的信息， tabBar
        tabAlertView = findViewById(R.id.fw_tab_activity_alert);
        bellIcon = (ImageView) findViewById(R.id.fw_bell);
        bellBackground = findViewById(R.id.fw_bell_background);
        container = findViewById(R.id.fw_container);
        // 3. 初始化operationBar 底部操作栏。
        operationBar = new OperationBarComponent();// 显示出底部操作栏。
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace rather than add, so a recreated activity does not stack a second operation bar
        // into the same container.
        transaction.replace(R.id.fw_operation_bar, operationBar);
        transaction.commit();
        tabDisk = (CheckedTextView) findViewById(R.id.fw_tab_disk);// 我的文件
        tabLibs = (CheckedTextView) findViewById(R.id.fw_tab_libs);// 素材库
        tabRecent = (CheckedTextView) findViewById(R.id.fw_tab_recent);// 最近使用
        tabFavorite = (CheckedTextView) findViewById(R.id.fw_tab_favorite);// 更多
        addFileTab = (CheckedTextView) findViewById(R.id.fw_add_file);// 添加文件
        // 4. TabBar底部的四个选择和上传文件，还有设置属性，点击监听器。
        tabDisk.setOnClickListener(this);
        tabLibs.setOnClickListener(this);
        tabRecent.setOnClickListener(this);
        tabFavorite.setOnClickListener(this);
        addFileTab.setOnClickListener(this);
        // 5. 放入TabView集合。
        tabViews.put(0, tabDisk);// 我的文件
        tabViews.put(1, tabLibs);// 素材库
        tabViews.put(2, tabRecent);// 最近使用
        tabViews.put(3, tabFavorite);// 更多
        tabViews.put(4, addFileTab);// 添加文件
        // 6. 初始化数据，然后就调用MainFrameReadyTask去处理，并且等待事件分发。
        uploadStateView = (FrameLayout) findViewById(R.id.upload_file_state);
        alertView = findViewById(R.id.show_alert);
        uploadProgress = (ProgressBar) findViewById(R.id.uploading_progress);
        uploadProgress.setInterpolator(new AccelerateInterpolator(1.0f));
        bellBackground.setOnClickListener(this);
        SharedPreferences sharedPreferences = VelneliaApplication.getInstance().getUserPreferences();
        // The key carries the per-user prefix, so each account gets its own last tab; with no
        // stored value the default 0 selects the disk tab.
        int lastTabId = sharedPreferences.getInt(VelneliaApplication.getInstance().getUserKeyPrefix()
                + "key_main_tab_id", 0);
        // 7. 设置上次选择画面。 (默认要显示的是我的文件)
        tabViews.get(lastTabId).performClick();
        VelneliaApplication.getInstance().getNotifyManager().addListener(this);// 监听器注册
        syncManager = new SyncManager(this);
        VelneliaApplication.getInstance().getNotifyManager().refresh();
        // Posted to the handler, so the ready task runs only after onCreate returns and the first
        // tab transaction has been queued.
        getHandler().post(new MainFrameReadyTask(this));
        setDisableMultipleTouch(true);// 禁用多点触控。
        Logger.info(TAG, "on create :" + lastTabId + " savedInstanceState:" + savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        VelneliaApplication.getInstance();
        VelneliaApplication.notifyResumed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with removeListener in onStop, so upload callbacks only arrive while the screen
        // is visible.
        VelneliaApplication.getInstance().getUploadManager().addListener(this);// 监听上传事件
        PluginManager manager = mApplication.getPluginManager();// 得到插件管理器
        if (manager.hasPlugin(2)) {
            manager.getPlugin(2).addListener(clipboardListener);
        }
        updateUploadState();
        // Example: with the last check at time t, a start at t plus 1 hour gives 3600000 ms, below
        // the 7200000 ms limit, so only an incremental sync runs, and only if the manager is idle
        // and connected; at t plus 2 hours or later a full sync runs and the check time moves to
        // now.
        long now = System.currentTimeMillis();
        if (now - lastCheckTime >= 7200000L) {// 跟上次检测时间，如果超过2个小时，再去重新检测一遍
            lastCheckTime = now;
            syncManager.startFullSync();// 全量同步
        } else if (syncManager.isIdle() && syncManager.isConnected()) {
            syncManager.startIncrementalSync();// 增量同步。
        }
        updateTabAlert();

    }

    @Override
    public void onStop() {
        super.onStop();
        VelneliaApplication.getInstance().getUploadManager().removeListener(this);// 停止监听上传状态
        PluginManager manager = mApplication.getPluginManager();
        if (manager.hasPlugin(2)) {
            ClipboardPlugin clipboardPlugin = (ClipboardPlugin) manager.getPlugin(2);
            clipboardPlugin.removeListener(clipboardListener);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Pages are stored here by tab index through setTabComponent; key-up and dialog clicks are
     * routed to the entry for currentTab, and a missing entry just skips that routing.
     */
    public final ContentComponent getTabComponent(int component) {
        return contentComponents.get(component);
    }

    public final void setTabComponent(int index, ContentComponent contentComponent) {
        contentComponents.put(index, contentComponent);
    }

    /**
     * The operation bar then sends its item callbacks to the given host until another host is set.
     */
    public final void setEditableHost(EditableHost eh) {
        operationBar.setCallback(eh);
    }

    /** A page began editing: the operation bar takes its actions and shows. */
    public final void onComponentBeginEdit(EditableHost host) {
        setEditableHost(host);
        showOperationBar();
    }

    // 取出Tab对应的Fragment。缓存中没有时按tag从FragmentManager中查找
    private Fragment getFragment(int tabId) {
        Fragment fragment = fragments.get(tabId);
        // A null lookup is stored as well, so the next call looks it up again; the tag must match
        // the one selectTab adds the fragment under.
        if (fragment == null) {
            String fragmentTag = "fragment:tab:" + tabId;
            fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            fragments.put(tabId, fragment);
        }
        return fragment;
    }

    @Override
    public void onClick(View view) {
        String statEvent = "LibDisk";
        if (view == tabDisk) {
            setTabChecked(view);
            selectTab(0);
        } else if (view == tabLibs) {
            setTabChecked(view);
            selectTab(1);
            statEvent = "LibCategory";
        } else if (view == tabRecent) {
            setTabChecked(view);
            selectTab(2);
            statEvent = "LibCommon";
        } else if (view == tabFavorite) {
            setTabChecked(view);
            selectTab(3);
            statEvent = "LibMore";
        } else if (view == addFileTab) {
            setTabChecked(view);
            selectTab(4);
            statEvent = "LibAdd";
        } else if (view == bellBackground) {
            Intent intent = new Intent(this, NotifyActivity.class);
            startActivity(intent);
            bellBackground.setVisibility(View.GONE);
        } else {
            return;
        }
        // The event name picked in the branches above selects which statistic id is reported.
        int statId = VelneliaApplication.getInstance().getStatId(statEvent, 0, 0);
        getBaseContext();
        StatisticsReporter.getInstance().report(statId);
    }

    /**
     * Unchecks all five tab views first, so after a tab tap exactly that one stays checked.
     */
    private void setTabChecked(View view) {
        for (int i = 0; i < tabViews.size(); i++) {
            CheckedTextView tabView = tabViews.valueAt(i);
            tabView.setChecked(false);
        }
        if (view != null && view instanceof CheckedTextView) {
            ((CheckedTextView) view).setChecked(true);
        }
    }

    private void selectTab(int tabId) {
        // Tapping the visible tab again does no transaction; only the add-file tab reacts, by
        // telling its fragment it was reselected.
        if (tabId == currentTab) {
            Logger.debug(TAG, "current tab is showing. tab " + tabId);
            if (tabId == 4) {
                Fragment fragment = getFragment(4);
                if (fragment != null && fragment instanceof AddFileComponent) {
                    ((AddFileComponent) fragment).onTabReselected();
                }
            }
            return;
        }
        // Hide and show or add happen in one transaction, and fragments are never removed, so each
        // page keeps its view and state across tab switches.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentTab != -1) {
            Fragment currentFragment = getFragment(currentTab);
            if (currentFragment != null) {
                ft.hide(currentFragment);
            } else {
                Logger.warn(TAG, "detach main fragment fail");
            }
        }
        String fragmentTag = "fragment:tab:" + tabId;
        Fragment fragment = getFragment(tabId);
        if (fragment != null) {
            ft.show(fragment);
        } else {
            switch (tabId) {// 初始化fragment组件。
                case 0:
                    fragment = new DiskComponent();// 我的文件
                    break;
                case 1:// 素材库
                    fragment = new TabLibsFragment();
                    break;
                case 2:
                    fragment = new TabCommonFragment();// 最近使用
                    break;
                case 3:// 更多
                    fragment = new MoreComponent();
                    break;
                case 4:// 添加文件
                    fragment = new AddFileComponent();
                    break;
            }
            // The tag lets getFragment find this fragment later, also after the activity has been
            // recreated.
            ft.add(R.id.fw_container, fragment, fragmentTag);
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        }
        ft.commit();
        // Set before updateUploadState, which checks for tab 4 to draw the add-file tab in its
        // selected form.
        currentTab = tabId;
        updateUploadState();
        updateTabAlert();

        VelneliaApplication.getInstance().setCurrentTab(currentTab);
    }

    public static void noop() {
        // Do nothing
    }

    public final void showOperationBar() {
        operationBar.showBar();
        OperationBarComponent.noop();
    }

    /**
     * Showing the tab bar also hides the operation bar, so the two bars never show together
     * through this method.
     */
    public final void showTabBar() {
        tabBar.setVisibility(View.VISIBLE);
        operationBar.hideBar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        contentComponents.get(currentTab);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // While the exit dialog is already visible, back does nothing, so a second dialog never
        // opens; back never calls super, so it never finishes the activity directly.
        DialogAlertFragment alertDialogFragment = (DialogAlertFragment) getSupportFragmentManager().findFragmentByTag(
                "TAG_ALERT_DIALOG");
        if (alertDialogFragment != null && alertDialogFragment.isVisible()) {
            return;
        }
        int count = 0;
        Plugin albumBackupTask = VelneliaApplication.getInstance().getPluginManager().getPlugin(1).getTask();// 得到相册中的任务
        if (albumBackupTask != null && albumBackupTask instanceof AlbumBackupTask) {
            AlbumBackupStats albumBackupStats = ((AlbumBackupTask) albumBackupTask).getStats();
            // Album tasks count only in state 4; example: total 10, success 6, failed 1 gives 3
            // still pending, and 2 upload tasks more make a count of 5.
            if (albumBackupStats.getState() == 4) {
                count = albumBackupStats.getTotalCount() - albumBackupStats.getSuccessCount() - albumBackupStats.getFailCount();
            }
        }
        Logger.info(TAG, "album task num:" + count);
        count += VelneliaApplication.getInstance().getUploadManager().getTaskCount();
        Logger.info(TAG, "total task num:" + count);
        // With no pending work the plain exit dialog uses positive button 11; otherwise the
        // message shows the count and a checkbox, and its positive button is 12, which
        // onDialogClick reads differently.
        if (count == 0) {
            DialogAlertFragment.newInstance(
                    new AlertDialogBuilder().setTitle(getString(R.string.exit_app_title)).setType(3)
                            .setPositiveButton(11).setNegativeButton(10)).show(
                    getSupportFragmentManager(), "TAG_ALERT_DIALOG");

        } else {
            DialogAlertFragment.newInstance(
                    new AlertDialogBuilder().setMessage(getString(R.string.exit_app_title_with_num, count)).withCheckBox().withCancelable().setPositiveButton(
                            12).setNegativeButton(10)).show(getSupportFragmentManager(),
                    "TAG_ALERT_DIALOG");
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        ContentComponent currentComponent = contentComponents.get(currentTab);
        if (currentComponent != null) {
            if (currentComponent.onKey(keyCode, event)) {
                return true;
            }
        } else {
            Logger.warn(TAG, "onKeyUp:get component null.");
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void enableItem(int index) {
        // operationBar is only set in onCreate, so these checks matter only for calls that come
        // before it.
        if (operationBar != null) {
            operationBar.enableItem(index);
        }
    }

    @Override
    public final void disableItem(int index) {
        if (operationBar != null) {
            operationBar.disableItem(index);
        }
    }

    @Override
    public final void hideMask() {
        if (operationBar != null) {
            operationBar.hideMask();
        }
    }

    @Override
    public final void resetOperationBar() {
        if (operationBar != null) {
            OperationBarComponent.noop();
        }
    }

    @Override
    public final void setFifthItemName(String name) {
        if (operationBar != null) {
            operationBar.setFifthItemName(name);
        }
    }

    /** A screen the disk page opened for a request (8000) came back: the upload state and alert are redrawn. */
    public final void handleRequestResult() {
        updateUploadState();
        updateTabAlert();
    }

    /** The main frame's own bars come back: the tab bar shows and the operation bar goes. */
    public final void showMainFrame() {
        showTabBar();
    }

    @Override
    public final void hideOperationBar() {
        if (operationBar != null) {
            operationBar.hideBar();
        }
    }

    @Override
    public final void enableAction(int action) {
        enableItem(action);
    }

    @Override
    public final void disableAction(int action) {
        disableItem(action);
    }

    @Override
    public final void enableToolbar() {
        setToolbarEnabled(true);
    }

    @Override
    public final void disableToolbar() {
        setToolbarEnabled(false);
    }

    // Every item view of the operation bar taps or not; the page then sets single actions again.
    private void setToolbarEnabled(boolean enabled) {
        // The bar is searched in the activity's whole view tree; if the operation bar fragment has
        // no view yet, nothing is changed.
        ViewGroup bar = (ViewGroup) findViewById(R.id.operation_bar);
        if (bar != null) {
            for (int i = 0; i < bar.getChildCount(); i++) {
                bar.getChildAt(i).setEnabled(enabled);
            }
        }
    }

    @Override
    public final void onSelectionEmpty() {
        disableToolbar();
    }

    @Override
    public final void onSelectionNotEmpty() {
        enableToolbar();
    }

    /** The favorite action is the bar's fifth item. */
    @Override
    public final void setFavoriteLabel(String label) {
        setFifthItemName(label);
    }

    public final void openDirectory(long dirId) {
        // Clicking the disk tab shows that page; if it is already the current tab, selectTab
        // returns early and the id just waits to be read.
        pendingDirId = dirId;
        tabViews.get(0).performClick();
    }

    public final void showNoteList() {
        // Stored before the click, so the libraries page can see it once the click shows it.
        pendingTabAction = 1003;
        tabViews.get(1).performClick();
    }

    @Override
    public final void hideTabBar() {
        if (tabBar != null) {
            tabBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onDialogClick(int id, Bundle data) {
        boolean result = false;
        // Button 12 comes from the dialog with pending tasks: an unchecked checkbox means stopping
        // transfers too, a checked one means only closing this screen.
        if (id == 12) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_ALERT_DIALOG");
            boolean stopUploadDownload = false;
            if (fragment != null && fragment instanceof DialogAlertFragment) {
                stopUploadDownload = !((CheckBox) fragment.getView().findViewById(R.id.checkBox)).isChecked();
            }
            exitApp(stopUploadDownload);
            return true;
        } else if (id == 11) {
            exitApp(true);
            return true;
        }
        // Any other dialog id goes first to the sync manager, then the alert dot is redrawn, then
        // the current page may claim it; the page's answer is returned.
        syncManager.onDialogResult(id, data);
        updateTabAlert();
        ContentComponent current = contentComponents.get(currentTab);// 当前组件
        if (current != null) {
            result = current.onDialogClick(id, data);
        }
        return result;
    }

    private void exitApp(boolean exitUploadDownload) {
        Logger.info(TAG, "click to exit app stop upload download:" + exitUploadDownload);
        // Runs on both paths, before either the stack is cleared or the activity finishes.
        VelneliaApplication.getInstance().prepareExit();
        if (exitUploadDownload) {
            final Activity activity = this;
            // Clears the task stack through the root activity and leaves the remaining shutdown to
            // ExitAppTask on its own thread, so this call does not block the UI thread.
            VelneliaRootActivity.startClearStack(activity);
            Thread exitThread = new Thread(new ExitAppTask(this));
            exitThread.start();
        } else {
            // Only this activity is finished; nothing here stops uploads or downloads.
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PageStatistics.recordTab(currentTab);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Submitted to the app executor, so the pause work runs off this callback.
        VelneliaApplication.getInstance().getExecutor().submit(new PauseTask(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the sync manager created in onCreate and removes the notify listener added there,
        // so neither outlives the activity.
        syncManager.stop();
        VelneliaApplication app = VelneliaApplication.getInstance();
        app.getNotifyManager().removeListener(this);// 移除监听
        Logger.info(TAG, "on destroy:" + this);
    }

    @Override
    public final void onTaskIdChanged(long taskId, int status, int reason) {
        // Status 5 with every upload finished triggers the two-second success icon; any other
        // change only redraws the upload state; both go through the handler so views are touched
        // only in handleMsg.
        if (status == 5) {
            if (VelneliaApplication.getInstance().getUploadManager().getStatus() == UploadStatus.ALL_FINISH) {
                getHandler().sendEmptyMessage(MSG_UPLOAD_SHOW_SUCCESS);
            } else {
                getHandler().sendEmptyMessage(MSG_UPDATE_UPLOAD_STATE);
            }
        } else {
            getHandler().sendEmptyMessage(MSG_UPDATE_UPLOAD_STATE);
        }
    }

    @Override
    public final void onUploadProgress(long taskId, long sentSize, long totalSize) {
    }

    /**
     * Upload callbacks and notification pulls send these codes to the activity's own handler;
     * handleMsg also treats code 115 like a tab-alert update.
     */
    private static final int MSG_UPLOAD_SHOW_SUCCESS = 111;
    private static final int MSG_UPDATE_UPLOAD_STATE = 112;
    private static final int MSG_UPDATE_NOTIFY_ICON = 113;
    private static final int MSG_UPDATE_TAB_ALERT = 114;

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_UPLOAD_SHOW_SUCCESS: {
                uploadProgress.setVisibility(View.GONE);
                uploadStateView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_tabbar_add_s));
                uploadStateView.setForeground(getResources().getDrawable(R.drawable.ico_uploadsuccess));
                // After 2000 ms the normal state is redrawn, replacing the success icon.
                getHandler().sendEmptyMessageDelayed(MSG_UPDATE_UPLOAD_STATE, 2000L);
                break;
            }
            case MSG_UPDATE_UPLOAD_STATE: {
                updateUploadState();
                break;
            }
            case MSG_UPDATE_NOTIFY_ICON: {
                updateBell();
                break;
            }
            case MSG_UPDATE_TAB_ALERT:
            case 115: {
                updateTabAlert();
                break;
            }
            default:
                break;
        }
        // Every message, handled here or not, still goes on to the base class.
        super.handleMsg(msg);
    }

    private void updateTabAlert() {
        AsyncValue<Boolean> hasPending = new PendingValue(getApp());

        boolean hasNewClipborad = false;
        PluginManager manager = mApplication.getPluginManager();
        if (manager.hasPlugin(2)) {
            ClipboardPlugin clipboardPlugin = (ClipboardPlugin) manager.getPlugin(2);
            if (clipboardPlugin.getUnreadCount() > 0) {
                hasNewClipborad = true;
            }
        }
        // Short-circuit: the pending value is read only when the store check is false.
        boolean hasPurchase = VelraToStore.isEmpty() || hasPending.get();

        boolean hasAlert = hasPurchase || hasNewClipborad;
        // One dot covers both causes; it hides only when neither the purchase check nor unread
        // clipboard items apply.
        tabAlertView.setVisibility(hasAlert ? View.VISIBLE : View.GONE);
    }

    final void updateBell() {
        // Defaults to id 0 when nothing was stored; the id is then appended to the state key, so
        // id 42 reads the flag under the prefix plus "key_notify_icon_state42".
        long lastNotifyId = VelneliaApplication.getInstance().getNotifyPreferences().getLong(
                VelneliaApplication.getInstance().getUserKeyPrefix() + "key_last_notify_id", 0);
        SharedPreferences sharedPreferences = VelneliaApplication.getInstance().getNotifyPreferences();
        String notifyKey = VelneliaApplication.getInstance().getUserKeyPrefix() + "key_notify_icon_state";
        boolean notifyIconState = sharedPreferences.getBoolean(notifyKey + lastNotifyId, false);
        // While any upload is running the bell stays hidden even if the flag is set; otherwise a
        // set flag shows the bell and plays the ring animation.
        if ((VelneliaApplication.getInstance().getUploadManager().getStatus() != UploadStatus.HAS_UPLOADING) && notifyIconState) {
            bellBackground.setVisibility(View.VISIBLE);
            Animation bellRing = AnimationUtils.loadAnimation(this, R.anim.bell_ring);
            bellRing.setInterpolator(new AccelerateDecelerateInterpolator());
            bellIcon.startAnimation(bellRing);
        } else {
            bellBackground.setVisibility(View.GONE);
        }
    }

    private void updateUploadState() {
        UploadManager uploadManager = VelneliaApplication.getInstance().getUploadManager();
        UploadStatus state = uploadManager.getStatus();
        // The spinner shows only while uploads are running, whichever tab is selected.
        if (state == UploadStatus.HAS_UPLOADING) {
            uploadProgress.setVisibility(View.VISIBLE);
        } else {
            uploadProgress.setVisibility(View.GONE);
        }
        Logger.debug(TAG, "update tab:" + currentTab);
        // On the add-file tab the tab shows its selected background with the cross and never the
        // failure alert.
        if (currentTab == 4) {
            alertView.setVisibility(View.GONE);
            uploadStateView.setForeground(getResources().getDrawable(R.drawable.btn_upload_cross));
            uploadStateView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_tabbar_add_s));
        } else {
            uploadStateView.setBackgroundDrawable(null);
            uploadStateView.setForeground(null);

            if (state == UploadStatus.ALL_FAIL) {// 任务是全部失败
                SharedPreferences sharedPreferences = VelneliaApplication.getInstance().getUserPreferences();
                final long lastAllFailId = uploadManager.getLastAllFailId();// 得到上一次全部失败的内容。
                long savedLastAllFailId = sharedPreferences.getLong(VelneliaApplication.getInstance().getUserKeyPrefix()
                        + "key_last_all_fail_id", -1L);
                // The alert shows only for a failure id different from the stored one: with both
                // at 7 it stays hidden, with 8 against 7 it shows; with nothing stored the default
                // -1 differs from any real id.
                if (lastAllFailId != savedLastAllFailId) {
                    alertView.setVisibility(View.VISIBLE);
                } else {
                    alertView.setVisibility(View.GONE);
                }
            } else {
                alertView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onPullNotifyFinished(boolean changed) {
        Logger.debug(TAG, "onPullNotifyFinish:" + changed);
        if (changed) {
            // A zero delay still queues the update on the handler instead of touching views inside
            // this callback.
            getHandler().sendEmptyMessageDelayed(MSG_UPDATE_NOTIFY_ICON, 0);
        }
    }

    @Override
    public final void onPullActivityFinished(boolean changed) {
        Logger.debug(TAG, "onPullActivityFinish:" + changed);
        if (changed) {
            getHandler().sendEmptyMessageDelayed(MSG_UPDATE_TAB_ALERT, 0);
        }
    }

    @Override
    public final void onUserStateChanged(boolean loginIn) {
    }

    @Override
    public void showTransparentBackground() {
        // Both show and hide create the overlay on first use, so either can be called first.
        ensureTransparentBackground();
        transparentBackground.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_open_enter);
        transparentBackground.startAnimation(animation);
    }

    @Override
    public void hideTransparentBackground() {
        ensureTransparentBackground();
        // INVISIBLE keeps the overlay in the layout, so the next show only toggles visibility and
        // does not add it again.
        transparentBackground.setVisibility(View.INVISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_close_exit);
        transparentBackground.startAnimation(animation);
    }

    private void ensureTransparentBackground() {
        if (transparentBackground == null) {// 首次使用时创建半透明背景层。
            transparentBackground = new View(this);
            transparentBackground.setBackgroundColor(getResources().getColor(R.color.black_translucent));
            FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // The top margin leaves the title bar uncovered; the overlay fills the rest of the
            // content frame.
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            lp.gravity = Gravity.TOP;
            content.addView(transparentBackground, lp);
        }
    }

    public final void pushContainerUp() {
        if (titleBarHeight == 0) {
            titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        }
        int duration = getResources().getInteger(R.integer.title_bar_push_animation_duration);
        // Fill-after keeps the container at its moved position when the animation ends, until
        // pushContainerDown moves it back.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -titleBarHeight);
        animation.setDuration(duration);
        animation.setFillAfter(true);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // A negative bottom margin lets the container reach past its parent's bottom edge while it
        // is shifted up; pushContainerDown leaves this margin as it is.
        lp.bottomMargin = -300;
        container.setLayoutParams(lp);

        container.startAnimation(animation);
    }

    public final void pushContainerDown() {
        // Reverses pushContainerUp from the cached height back to 0; the listener receives the
        // animation's start and end events.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -titleBarHeight, 0);
        int duration = getResources().getInteger(R.integer.title_bar_push_animation_duration);
        animation.setDuration(duration);
        animation.setAnimationListener(new TabAnimationListener(this));
        container.startAnimation(animation);
    }
}
