/*
 * Runs the main screen's bottom tab bar and the bars around it. It wires the four tab views and
 * the plus button, swaps each tab's icon between normal and selected drawables, and passes the
 * chosen index to the activity. Incoming intents go through handleIntent, which tries the
 * go-to-me, memory and backup extras in that order before falling back to a given or saved tab
 * index. Each tab change stores the collapsing header's scroll state for the tab being left and
 * applies the stored one for the new tab. It also decides whether the notice bar and music bar
 * show, and starts throttled background syncs for folder or photo and video data. initPresenter
 * must run before tab clicks, selectTab or setTabsEnabled, because it fills the view fields and
 * tab lookup arrays those methods read.
 */
package com.qq.qcloud.global.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.bar.MusicBarFragment;
import app.bar.OperationsVelraToFragment;
import app.settings.AppConfig;
import app.data.PullDispatcher;
import app.data.TaskDispatcher;
import app.filegrid.ItemIdentity;
import app.inode.INodeFactory;
import app.notify.OperationsVelraToManagerForDetail;
import app.notify.VelraToManager;
import app.res.UpdateThrottle;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.frw.component.UnReadNoticeRedDot;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.collasping.CollapsableLayout;
import com.qq.qcloud.helper.AppLaunchHelper;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.poi.CloudAlbumSubActivity;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.MemoryYearHelper;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.DoubleTapDetector;
import com.qq.qcloud.widget.PlusUploadDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import vb.TaskRunner;

/**
 * 主界面的Presenter。
 * {@link MainFrameActivity}的Presenter。
 */
public final class MainFramePresenter implements View.OnClickListener, DoubleTapDetector.OnDoubleTapListener {
    private static final String TAG = "MainFramePresenter";

    /**
     * Owning activity. Every view lookup and fragment transaction here goes through it.
     */
    public final MainFrameActivity activity;


    public View tabBar;
    public View diskTab;
    public View classifyTab;
    public View cloudAlbumTab;
    public View mineTab;
    public View plusTab;
    /**
     * Index of the shown tab. It stays -1 until the first selectTab; onClick maps 0 to 3 onto the
     * disk, classify, cloud album and mine tabs.
     */
    public int currentTab = -1;

    public MusicBarFragment musicBarFragment;

    public CollapsableLayout collapsableLayout;
    /**
     * Saved header scroll state per tab index. saveAndRestoreTabState creates this map on first
     * use.
     */
    public Map<Integer, CollapsableLayout.ScrollState> tabStateMap;

    /**
     * These arrays are keyed by tab index 0 to 3 and filled in initTabs. selectTab looks them up
     * by index and skips any index with no text view, such as -1.
     */
    public SparseArray<TextView> tabTextViews = new SparseArray<TextView>();
    public SparseArray<Drawable> tabIconNormal = new SparseArray<Drawable>();
    public SparseArray<Drawable> tabIconSelected = new SparseArray<Drawable>();
    public SparseArray<Drawable> tabIconStarting = new SparseArray<Drawable>();
    public View velraToContainer;
    public View musicBarContainer;
    public View tuRedDot;
    public UnReadNoticeRedDot unreadNoticeRedDot;
    public PlusUploadDialog plusUploadDialog;
    /**
     * True while the held dialog is the restricted one built by showPlusDialog's team-mode branch.
     * Both branches read this flag to decide whether the held dialog must be rebuilt.
     */
    public boolean plusDialogDirty = false;
    public DoubleTapDetector plusPresenter;
    public BaseTitleBar titleBar;
    public View maskView;
    /**
     * Tab whose header state is stored on the next switch. -1 means no tab has been recorded yet.
     */
    public int previousTab = -1;
    /**
     * Lets onFirstLaunch post its startup work only once.
     */
    public boolean firstShow = true;

    public MainFramePresenter(MainFrameActivity activity) {
        this.activity = activity;
    }

    public boolean initPresenter() {
        initViews();
        return true;
    }

    /**
     * The red-dot view is looked up lazily by setMoreRedDotVisible. The double-tap detector gets
     * this presenter as its listener, and disk-tab clicks feed it taps.
     */
    public final void initViews() {
        initVelraTo();
        initMusicBar();
        initTabs();
        collapsableLayout = (CollapsableLayout) activity.findViewById(R.id.coordinatorlayout);
        setMoreRedDotVisible(PreferenceUtil.isToolsRedDotShown());
        plusPresenter = new DoubleTapDetector();
        plusPresenter.setListener(this);
    }

    public final void initVelraTo() {
        OperationsVelraToFragment velraToFragment = new OperationsVelraToFragment();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // replace, not add, so whatever fragment sits in the container is swapped for the new one.
        transaction.replace(R.id.yellow_bar, velraToFragment);
        transaction.commit();
        velraToContainer = activity.findViewById(R.id.yellow_bar_container);
        setVelraToVisible(true);
    }

    public final void initMusicBar() {
        // Reuses a fragment the manager already holds, for example after the activity is
        // recreated, so a second one is not added to the same container.
        musicBarFragment = (MusicBarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.muisc_bar);
        if (musicBarFragment == null) {
            musicBarFragment = new MusicBarFragment();
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.muisc_bar, musicBarFragment);
            transaction.commit();
        }
        musicBarContainer = activity.findViewById(R.id.music_bar_container);
        // The bar starts hidden. updateMusicBarVisibility shows it only when a tab change asks for
        // it and music is playing.
        updateMusicBarVisibility(false);
    }

    public final void initTabs() {
        tabBar = activity.findViewById(R.id.fw_tab_bar);
        diskTab = activity.findViewById(R.id.fw_tab_disk);
        classifyTab = activity.findViewById(R.id.fw_tab_classify);
        cloudAlbumTab = activity.findViewById(R.id.fw_tab_cloud_album);
        mineTab = activity.findViewById(R.id.fw_tab_mine);
        plusTab = activity.findViewById(R.id.fw_tab_plus);

        diskTab.setOnClickListener(this);
        classifyTab.setOnClickListener(this);
        cloudAlbumTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        plusTab.setOnClickListener(this);

        // In team mode, slots 2 and 3 use notice and teams icons and labels instead of album and
        // mine.
        final boolean isTeamMode = getVelneliaApplication().isTeamMode();
        TextView cloudAlbumTextView = (TextView) cloudAlbumTab.findViewById(R.id.ct_cloud_album);
        TextView mineTextView = (TextView) mineTab.findViewById(R.id.ct_mine);

        // Slot 0's label is searched from the activity root, and the other labels within their own
        // tab views.
        tabTextViews.put(0, (TextView) activity.findViewById(R.id.ct_recent));
        tabTextViews.put(1, (TextView) classifyTab.findViewById(R.id.ct_classify));
        tabTextViews.put(2, cloudAlbumTextView);
        tabTextViews.put(3, mineTextView);

        tabIconNormal.put(0,
                activity.getResources().getDrawable(R.drawable.tab_recent_start_animlist));
        tabIconNormal.put(1,
                activity.getResources().getDrawable(R.drawable.tab_classify_start_animlist));
        tabIconNormal.put(2,
                activity.getResources().getDrawable(isTeamMode ? R.drawable.tab_ic_notice_nor : R.drawable.tab_cloud_album_start_animlist));
        tabIconNormal.put(3,
                activity.getResources().getDrawable(isTeamMode ? R.drawable.tab_ic_teams_nor : R.drawable.tab_mine_start_animlist));

        tabIconSelected.put(0,
                activity.getResources().getDrawable(R.drawable.tab_recent_selected));
        tabIconSelected.put(1,
                activity.getResources().getDrawable(R.drawable.tab_classify_selected));
        tabIconSelected.put(2,
                activity.getResources().getDrawable(isTeamMode ? R.drawable.tab_ic_notice_select : R.drawable.tab_photo_selected));
        tabIconSelected.put(3,
                activity.getResources().getDrawable(isTeamMode ? R.drawable.tab_ic_teams_select : R.drawable.tab_mine_selected));

        //初次动画启动图标
        tabIconStarting.put(0,
                activity.getResources().getDrawable(R.drawable.tab_recent_start_animlist));
        tabIconStarting.put(1,
                activity.getResources().getDrawable(R.drawable.tab_classify_start_animlist));
        if (!isTeamMode)
            tabIconStarting.put(2,
                    activity.getResources().getDrawable(R.drawable.tab_cloud_album_start_animlist));
        tabIconStarting.put(3,
                activity.getResources().getDrawable(R.drawable.tab_mine_start_animlist));

        // selectTab repaints only the old and new tab, so in team mode the relabelled slots get
        // their normal icon and text here. setBounds is needed because setCompoundDrawables draws
        // with the drawable's current bounds.
        if (isTeamMode) {
            Drawable d = tabIconNormal.get(2);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            cloudAlbumTextView.setCompoundDrawables(null, d, null, null);
            cloudAlbumTextView.setTextColor(activity.getResources().getColor(R.color.text_color_main_tab));
            cloudAlbumTextView.setText(R.string.tab_notice);

            d = tabIconNormal.get(3);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            mineTextView.setCompoundDrawables(null, d, null, null);
            mineTextView.setTextColor(activity.getResources().getColor(R.color.text_color_main_tab));
            mineTextView.setText(R.string.tab_teams);
        }
    }

    /**
     * The first call posts the startup work to the activity's handler, so it runs after the
     * current message. If the star manager is not initialized, the activity finishes and nothing
     * else starts. The posted runnable calls this method again; firstShow is false by then, so
     * that call only re-checks the music bar.
     */
    public void onFirstLaunch() {
        if (firstShow) {
            firstShow = false;
            activity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if(!getVelneliaApplication().getStarManager().isInitialized()) {
                        activity.finish();
                        return;
                    }
                    getVelneliaApplication().loadMemoryFeedSettings();
                    VelraToManager.getInstance().start();
                    OperationsVelraToManagerForDetail.getInstance().start();
                    // Marks the bar as shown under a key derived from the current uin.
                    PreferenceUtil.setVelraToShowState(VelneliaApplication.getInstance().getUin()
                            + 9223372036854775805L, true);
                    syncDirOnTabShow();
                    syncFavoriteOnTabShow();
                    onFirstLaunch();
                }
            });
        }
        // Tab 3 never shows the music bar, so it is hidden here too.
        if (currentTab == 3) {
            updateMusicBarVisibility(false);
        }
    }

    public void onNewIntent(Intent intent) {
        // 重复进入
        handleIntent(intent);
    }

    /**
     * A true go_me flag jumps to tab 3 without reporting. The extra is not removed from the
     * intent.
     */
    public final boolean handleGotoMeIntent(Intent intent) {
        boolean gotoMe = intent.getBooleanExtra("intent_key_goto_me", false);
        if (gotoMe) {
            selectTab(3, false);
            return true;
        }
        return false;
    }

    /**
     * There are two paths: the push flag first, then a date string. Both remove their extra so the
     * same intent does not launch the album twice. The push path uses the current time and the
     * title from the intent. The date path parses milliseconds; an unparsable value such as "abc"
     * is logged and still returns true, so tab 2 is already selected, no album opens, and
     * handleIntent's fallback is skipped.
     */
    public final boolean handleMemoryIntent(Intent intent) {
        boolean fromPush = intent.getBooleanExtra("key_from_push", false);
        if (fromPush) {
            intent.removeExtra("key_from_push");
            selectTab(2, false);
            launchMemoryAlbum(System.currentTimeMillis(), intent.getStringExtra("key_memory_title"), true);
            return true;
        }
        String memoryDate = intent.getStringExtra("key_memory_date");
        if (!TextUtils.isEmpty(memoryDate)) {
            intent.removeExtra("key_memory_date");
            selectTab(2, false);
            long time = 0;
            try {
                time = Long.parseLong(memoryDate);
            } catch (NumberFormatException e) {
                LogUtils.logError(TAG, " start memory with error long : " + memoryDate);
                return true;
            }
            launchMemoryAlbum(time, DateUtils.formatMonthDay(time), false);
            return true;
        }
        return false;
    }

    /**
     * Always switches to tab 2 and returns true when goto_backup is set, even without the dialog
     * flag. Only open_upload_plus_dialog is removed, so the dialog does not reopen when the intent
     * is handled again.
     */
    public final boolean handleBackupIntent(Intent intent) {
        boolean goBackup = intent.getBooleanExtra("goto_backup", false);
        if (goBackup) {
            selectTab(2, false);
            boolean openUploadPlusDialog = intent.getBooleanExtra("open_upload_plus_dialog", false);
            if (openUploadPlusDialog) {
                intent.removeExtra("open_upload_plus_dialog");
                showPlusDialog();
                activity.openCloudAlbum();
            }
            return true;
        }
        return false;
    }

    /**
     * The first handler that returns true ends handling. With a null intent or no key_tab_index,
     * index stays -1 and the tab saved by syncTabInfo is used, defaulting to 0. For example,
     * key_tab_index 1 selects tab 1.
     */
    public void handleIntent(Intent intent) {
        int index = -1;
        if (intent != null) {
            if (handleGotoMeIntent(intent)) return;
            if (handleMemoryIntent(intent)) return;
            if (handleBackupIntent(intent)) return;

            index = intent.getIntExtra("key_tab_index", -1);
        }
        selectTab(index < 0 ? PreferenceUtil.getMainTabId(0) : index, false);
    }

    /**
     * Only saves the current tab index in the background; it does not reload the tab's data.
     */
    public void refreshCurrentTab() {
        syncTabInfo(currentTab);
    }

    public void clearPlayerAlert() {
        VelraToManager.getInstance().scheduleCheck(false);
    }

    /**
     * The first call only records toTab. Later calls store a clone of the layout's current state
     * under previousTab and apply toTab's stored state, which is null the first time that tab is
     * entered. For example, going from 0 to 2 saves tab 0's state and applies tab 2's.
     */
    public final void saveAndRestoreTabState(int toTab) {
        if (tabStateMap == null) {
            tabStateMap = new HashMap<Integer, CollapsableLayout.ScrollState>();
        }
        if (previousTab == -1) {
            previousTab = toTab;
            return;
        }
        CollapsableLayout.ScrollState curState = collapsableLayout.getCurState().clone();
        tabStateMap.put(previousTab, curState);
        CollapsableLayout.ScrollState newState = tabStateMap.get(toTab);
        collapsableLayout.setState(newState);

        previousTab = toTab;
    }

    /**
     * The music bar is kept off for tab 3 and for -1. Tab 1 syncs the current folder, and tab 2
     * syncs photos and videos.
     */
    public void onTabChanged(int tab) {
        saveAndRestoreTabState(tab);
        boolean musicShow = !(tab == 3 || tab == -1);
        updateMusicBarVisibility(musicShow);
        checkVelraTo(tab);
        if (tab == 1) {
            syncDirOnTabShow();
        } else if (tab == 2) {
            syncPhotoAndVideo();
        }
    }

    /**
     * Opens the clicked folder, switches to the classify tab if another tab is shown, then saves
     * the tab index.
     */
    public void onCommonItemClick(ListItems.CommonItem item) {
        final long id = item.id;

        getVelneliaApplication().getStarManager().enterDir(id);

        if (currentTab != 1) {
            selectTab(1, false);
        }
        syncTabInfo(currentTab);
    }

    @Override
    public void onDoubleTap(int clickCount) {

    }

    /**
     * Writes the preference on the work thread. The saved id is what handleIntent reads back as
     * its default tab.
     */
    public final void syncTabInfo(final int index) {
        getVelneliaApplication().getWorkThread().submit(new TaskRunner.Task<Object>() {
            @Override
            public Object run(TaskRunner.TaskContext c) {
                PreferenceUtil.setMainTabId(index);
                return null;
            }
        });
    }

    /**
     * Selecting the tab already shown returns early, with no repaint, report or activity call.
     * Otherwise the old tab gets its normal icon and the new one its selected icon. currentTab is
     * already updated when activity.selectTab runs, so getCurrentTab returns the new index during
     * that call. Only calls with notifyDataSetChanged true, here the tab clicks in onClick, record
     * launch timing and report.
     */
    public final void selectTab(int index, boolean notifyDataSetChanged) {
        int lastTab = currentTab;
        if(index == lastTab) {
            LogUtils.logDebug(TAG, "current tab is showing, tab " + index);
            return;
        }
        TextView lastTextView = tabTextViews.get(lastTab);
        TextView textView = tabTextViews.get(index);
        if (lastTextView != null) {
            Drawable d = tabIconNormal.get(lastTab);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            lastTextView.setCompoundDrawables(null, d, null, null);
            lastTextView.setTextColor(activity.getResources().getColor(R.color.text_color_main_tab));
        }
        if (textView != null) {
            Drawable d = tabIconSelected.get(index);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            textView.setCompoundDrawables(null, d, null, null);
            textView.setTextColor(activity.getResources().getColor(R.color.text_color_main_tab));
        }
        currentTab = index;
        activity.selectTab(index, lastTab, notifyDataSetChanged);
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }
        if (notifyDataSetChanged) {
            switch (index) {
                case 0:
                    AppLaunchHelper.TabLaunchHelper.recordDiskTabStart();
                    ReportDispatcher.reportById(30001);
                    break;
                case 2:
                    if(!VelneliaApplication.getInstance().isTeamMode()) {
                        AppLaunchHelper.TabLaunchHelper.recordPhotosTabStart();
                    }
                    ReportDispatcher.reportById(32001);
                    break;
                case 1:
                    AppLaunchHelper.TabLaunchHelper.recordTorlaVelTabStart();
                    ReportDispatcher.reportById(31001);
                    break;
                case 3:
                    ReportDispatcher.reportById(42001);
                    break;
                // Indexes outside 0 to 3 report -1.
                default:
                    ReportDispatcher.reportById(-1);
                    break;
            }
        }
    }

    public void expandCollapsable() {
        if (collapsableLayout != null) {
            collapsableLayout.setExpand(true);
        }
    }

    /**
     * The disk tab also sends a tap to the double-tap detector. The mine tab clears the stored
     * tools red-dot flag before switching. The plus tab opens the upload dialog instead of
     * changing tabs.
     */
    @Override
    public void onClick(View v) {
        if (v == diskTab) {
            selectTab(0, true);
            plusPresenter.onTap(0);
        } else if (v == classifyTab) {
            selectTab(1, true);
        } else if (v == cloudAlbumTab) {
            selectTab(2, true);
        } else if (v == mineTab) {
            PreferenceUtil.clearToolsRedDot();
            selectTab(3, true);
        } else if (v == plusTab) {
            showPlusDialog();
        }
    }

    /**
     * When the file tab is shown, this only refreshes it: no dialog is shown and nothing is
     * reported. Upload is disabled only in team mode when no non-root folder is loaded. The held
     * dialog is rebuilt whenever its kind differs from the one needed. For example, after a normal
     * dialog, a restricted call sees the flag false, rebuilds, and sets it true; a second
     * restricted call reuses that dialog.
     */
    public final void showPlusDialog() {
        if (activity.isFileTabShown()) {
            activity.refreshFileTab();
            return;
        }

        // 如果是团队模式且没有选中非根目录，禁止上传
        boolean uploadEnable = !(VelneliaApplication.getInstance().isTeamMode()
                && INodeFactory.getInstance(activity).loadNonRootDir() == null);
        if (uploadEnable) {
            if (plusUploadDialog == null || plusDialogDirty) {
                plusUploadDialog = new PlusUploadDialog(activity);
            }
            plusDialogDirty = false;
            ItemIdentity dir = getCurrentDir();
            // Falls back to an empty name when the folder stack is empty; the name is used only in
            // the log.
            String currentDirName = (dir != null) ? dir.path : "";
            LogUtils.logDebug(TAG, "showPlusDialog, currentDir:" + currentDirName);
            plusUploadDialog.setUploadPathId(MainFramePresenter.this.getCurrentDirId());
            plusUploadDialog.setSecretMode(false, null);
        } else {
            // 团队模式下对话框有区别，重新生成一个
            if (plusUploadDialog == null || !plusDialogDirty) {
                plusUploadDialog = new PlusUploadDialog(activity, true, "");
            }
            plusDialogDirty = true;
        }
        ReportDispatcher.reportById(34001);
        plusUploadDialog.show();
    }

    /**
     * The current folder id as a decimal string, used as the dialog's upload target.
     */
    public final String getCurrentDirId() {
        return Long.toString(getVelneliaApplication().getStarManager().getFolderId());
    }

    /**
     * Top of the folder stack, or null when the stack is empty.
     */
    public final ItemIdentity getCurrentDir() {
        Stack<ItemIdentity> dirlist = getVelneliaApplication().getStarManager().getFolderStack();
        return dirlist.size() > 0 ? dirlist.peek() : null;
    }

    /**
     * Sets the pull category to DIR, then requests a sync of the top folder only when the throttle
     * check allows it, and marks it updated after the request. An empty folder stack makes peek
     * throw; that and any failure in the request are caught and logged.
     */
    public final void syncDirOnTabShow() {
        UpdateThrottle t = getVelneliaApplication().getLocalStore();
        TaskDispatcher dispatcher = getVelneliaApplication().getSyncService();
        PullDispatcher.setCurrentCategory(Category.CategoryKey.DIR.getKey());
        try {
            ItemIdentity item = getVelneliaApplication().getStarManager().getFolderStack().peek();
            if (t.checkAndUpdate(1, item.hash, 30000)) {
                LogUtils.logInfo(TAG, "onPageSelected sync dir.");
                dispatcher.requestWithIndex(1, item.hash, false, null, 0);
                t.markUpdated(1, item.hash);
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "onPageSelected  start dir sync fail.");
        }
    }

    /**
     * Same throttle-then-mark pattern for the favorite category, keyed by its id as a string, with
     * no category switch and no exception handling.
     */
    public final void syncFavoriteOnTabShow() {
        UpdateThrottle t = getVelneliaApplication().getLocalStore();
        int favoriteId = (int) Category.CategoryKey.FAVORITE.getKey();
        if (t.shouldUpdate(2, favoriteId)) {
            getVelneliaApplication().getSyncService().requestWithIndex(2,
                    String.valueOf(favoriteId), false, null, 0);
            t.markUpdated(2, String.valueOf(favoriteId));
        }
    }

    /**
     * Photo and video are checked and requested independently under index 2. The pull category is
     * set to PHOTO before both.
     */
    public final void syncPhotoAndVideo() {
        UpdateThrottle t = getVelneliaApplication().getLocalStore();
        TaskDispatcher dispatcher = getVelneliaApplication().getSyncService();
        PullDispatcher.setCurrentCategory(Category.CategoryKey.PHOTO.getKey());
        String photoId = Long.toString(Category.CategoryKey.PHOTO.getKey());
        if (t.shouldUpdateKey(2, photoId)) {
            LogUtils.logInfo(TAG, "onTabShow sync photo.");
            dispatcher.requestWithIndex(2, photoId, false, null, 0);
            t.markUpdated(2, photoId);
        }
        String videoId = Long.toString(Category.CategoryKey.VIDEO.getKey());
        if (t.shouldUpdateKey(2, videoId)) {
            LogUtils.logInfo(TAG, "onTabShow sync video.");
            dispatcher.requestWithIndex(2, videoId, false, null, 0);
            t.markUpdated(2, videoId);
        }
    }

    /**
     * Shows the container only when asked and music is playing. Does nothing while the fragment is
     * null.
     */
    public void updateMusicBarVisibility(boolean bShowMusicBar) {
        if (musicBarFragment != null) {
            musicBarContainer.setVisibility(bShowMusicBar && musicBarFragment.isMusicPlaying()
                    ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The view is looked up on the first call and cached afterwards.
     */
    public void setMoreRedDotVisible(boolean visible) {
        if (tuRedDot == null) {
            tuRedDot = activity.findViewById(R.id.more_red_dot);
        }
        tuRedDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing before initTabs has found the bar.
     */
    public void setTabBarVisible(boolean visible) {
        if (tabBar != null) {
            tabBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Turns clicks on every bottom tab on or off.
     */
    public void setTabsEnabled(boolean enabled) {
        diskTab.setEnabled(enabled);
        classifyTab.setEnabled(enabled);
        cloudAlbumTab.setEnabled(enabled);
        mineTab.setEnabled(enabled);
        plusTab.setEnabled(enabled);
    }

    public void setVelraToVisible(boolean visible) {
        if (velraToContainer != null) {
            velraToContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * ensureMaskView creates and attaches the mask on first use and updates its margins on later
     * calls.
     */
    public void showMask(int topPadding) {
        ensureMaskView(topPadding);
        maskView.setVisibility(View.VISIBLE);
        maskView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.alpha_open_enter));
    }

    public void hideMask(int topPadding) {
        ensureMaskView(topPadding);
        maskView.setVisibility(View.INVISIBLE);
        maskView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.alpha_close_exit));
    }

    /**
     * The red dot shows only in team mode with at least one positive count. For example, (0, 3) in
     * team mode shows it with those counts; outside team mode it is always hidden.
     */
    public void updateUnreadNotice(long userCount, long denyCount) {
        if (unreadNoticeRedDot == null) {
            unreadNoticeRedDot = (UnReadNoticeRedDot)activity.findViewById(R.id.unread_notice_red_dot);
        }

        if (!getVelneliaApplication().isTeamMode()) {
            unreadNoticeRedDot.setVisibility(View.GONE);
        } else if (userCount > 0 || denyCount > 0) {
            unreadNoticeRedDot.setVisibility(View.VISIBLE);
            unreadNoticeRedDot.updateCounts(userCount, denyCount);
        } else {
            unreadNoticeRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * A positive topPadding sets the top margin, and a negative one sets the bottom margin to its
     * absolute value; for example, -120 gives a bottom margin of 120. Zero changes neither margin.
     * On later calls only one margin is changed, so the other keeps its earlier value. The mask is
     * added to the content root with full-size parameters.
     */
    public final void ensureMaskView(int topPadding) {
        if (maskView == null) {
            maskView = new View(activity);
            maskView.setBackgroundColor(activity.getResources().getColor(R.color.black_translucent));
            FrameLayout container = (FrameLayout) activity.findViewById(android.R.id.content);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (topPadding > 0) {
                lp.topMargin = topPadding;
            } else if (topPadding < 0) {
                lp.bottomMargin = -topPadding;
            }
            lp.gravity = Gravity.TOP;
            container.addView(maskView, lp);
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) maskView.getLayoutParams();
            if (topPadding > 0) {
                lp.topMargin = topPadding;
            } else if (topPadding < 0) {
                lp.bottomMargin = -topPadding;
            }
            maskView.setLayoutParams(lp);
        }
    }

    /**
     * Stops both bar managers started by onFirstLaunch, resets group data, and dismisses the
     * upload dialog if it is showing.
     */
    public void onDestroy() {
        VelraToManager.getInstance().stop();
        OperationsVelraToManagerForDetail.getInstance().stop();
        getVelneliaApplication().resetGroupData();
        if (plusUploadDialog != null && plusUploadDialog.isShowing()) {
            plusUploadDialog.dismiss();
        }
    }

    public final VelneliaApplication getVelneliaApplication() {
        return VelneliaApplication.getInstance();
    }

    /**
     * The checks run in priority order. Expirable bars show on any tab. Tabs below 2, including
     * -1, then show persistent or dismissable bars outside team mode; tab 0 alone also shows
     * special ones. Tab 2 shows dismissable or special bars, and tab 3 and above hide the bar. For
     * example, tab 1 in team mode with no expirable bars and only special ones stays hidden.
     */
    public void checkVelraTo(int index) {
        LogUtils.logVerbose(TAG, "check Yellow Bar");
        if (VelraToManager.getInstance().countExpirable() > 0) {
            LogUtils.logVerbose(TAG, "show system");
            setVelraToVisible(true);
        } else if (index < 2) {
            if ((VelraToManager.getInstance().countPersistent() > 0 || VelraToManager.getInstance().hasDismissableBar())
                    && !VelneliaApplication.getInstance().isTeamMode()) {
                LogUtils.logVerbose(TAG, "show operation");
                setVelraToVisible(true);
            } else if (index < 1 && VelraToManager.getInstance().countSpecial() > 0) {
                LogUtils.logVerbose(TAG, "show dawang");
                setVelraToVisible(true);
            } else {
                LogUtils.logVerbose(TAG, "hide dawang");
                setVelraToVisible(false);
            }
        } else if (index < 3) {
            setVelraToVisible(VelraToManager.getInstance().hasDismissableBar()
                    || VelraToManager.getInstance().hasSpecialBar());
        } else {
            setVelraToVisible(false);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Must run before selectTab can make the title bar visible; until then selectTab skips it.
     */
    public BaseTitleBar initTitleBar() {
        titleBar = (BaseTitleBar)activity.findViewById(R.id.appbar);

        return titleBar;
    }

    /**
     * A push launch is reported first, and an empty title falls back to the default memory album
     * string.
     */
    public final void launchMemoryAlbum(long index, String title, boolean fromPush) {
        if (fromPush) {
            ReportDispatcher.reportById(30008);
        }
        if (TextUtils.isEmpty(title)) {
            title = activity.getString(R.string.cloud_album_memory);
        }
        // index is a timestamp in milliseconds; it is converted both to a day key and to a
        // calendar date to look up the festival of that day.
        int dayKey = TimelineManager.dayKeyOf(index);
        int memoryCount = MemoryYearHelper.getFestivalType(AppConfig.CalendarDate.fromMillis(index));
        // 0 means no festival falls on the date, which is passed on so the sub-activity can treat
        // it as an ordinary day.
        boolean isMemoryDate = memoryCount != 0;
        CloudAlbumSubActivity.startMemoryActivity(activity, title, dayKey, 0, isMemoryDate,
                memoryCount, fromPush);
    }

}
