/*
 * Hosts the main screen: a four-page ViewPager whose pages are built lazily by an inner
 * FragmentPagerAdapter, a title bar driven by a MainFrameTitleBarAdapter, and a bottom bar
 * fragment. Most work is handed off. Tab state, masks and bars go to MainFramePresenter, and
 * dialogs and startup checks go to MainFrameHelper. Back, dialog clicks and visibility logging go
 * to the fragment of the current tab, found through weak references that fragments register by tab
 * index. onCreate builds the presenter and helper before the parent's onCreate and registers with
 * EventDispatcher only after the pager is set up. onDestroy unregisters, tears both down and nulls
 * them, so the many null checks below turn late calls into no-ops.
 */
package com.qq.qcloud.global.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.SafeBoxWebActivity;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.activity.taskman.TaskManageActivity;
import com.qq.qcloud.activity.tips.ServiceAnnouncementWebActivity;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.framework.content.ToolsFragment;
import com.qq.qcloud.framework.content.DiskFragment;
import com.qq.qcloud.framework.content.NoticeFragment;
import com.qq.qcloud.framework.content.MemoryTabFragment;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.fragment.CreateOperationFragment;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.report.AttaReporter;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.search.SearchActivity;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.ActivityCleaner;
import com.qq.qcloud.widget.FlyingBallAnimator;
import com.qq.qcloud.widget.ToastUtil;

import app.thread.ThreadUtil2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.data.ValueFlag;

import app.provider.UserActivityTracker;

import app.team2.TeamListAction;
import app.team2.UnreadNoticeCountAction;

import app.action.FileSystemServiceHelper;
import app.action.ServiceActions;

import app.notify.VelraToManager;

import notice.NoticeChecker;

import app.recent.TorlaVelFragment;

import app.dialog.BottomBarFragment;

import app.titlebar.TitleBarFragment;

import app.vip.popup.NewcomerRewardManager;

import pay.PayDoneEvent;

import event.EventDispatcher;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class MainFrameActivity extends RootTitleBarActivity implements ViewPager.OnPageChangeListener {
    private static final String LOG_TAG = "MainFrameActivity";
    /**
     * Set to true by onNewIntent when the incoming intent's request_code_search_result extra
     * equals "search_result_dir"; nothing in this class sets it back to false.
     */
    public boolean searchResultShown = false;
    public MainFramePresenter presenter2;
    public MainFrameHelper helper;
    public MainFramePager pager;
    public MainFrameTitleBarAdapter titleBarAdapter5;
    public MemoryTabFragment memoryFragment;
    public DiskFragment fileFragment;
    public TorlaVelFragment cloudFragment;
    public NoticeFragment photoFragment;
    public ToolsFragment toolsFragment;
    public FlyingBallAnimator taskGuide;
    /**
     * Maps a tab index to the fragment that registered for it through onSecondaryHandlerSet. The
     * weak references mean this map does not keep fragments alive, so a lookup can yield null.
     */
    public SparseArray<WeakReference<TitleBarFragment>> componentRefs = new SparseArray<>();
    /**
     * Millis of the last back press that showed the exit toast; starting at 0 makes the first
     * press always show the toast.
     */
    public long lastBackPressTime = 0;
    /**
     * Cleared by the first getItem call that yields a fragment, so only one page per activity
     * instance records the launch.
     */
    public boolean firstLaunch = true;
    /**
     * Pixel height of the title bar, with 0 meaning not loaded yet; hideTitleBarAnimated loads it
     * and showTitleBarAnimated reuses the stored value.
     */
    public int titleBarHeight = 0;

    @Subscribe(EventMode.MAIN)
    private void handleCreateDirSuccessEvent(CreateOperationFragment.CreateDirSuccessEvent event) {
        // Events meant for another activity class are dropped: activityClass must equal this
        // instance's runtime class.
        if(event == null || !event.activityClass.equals(getClass()) || !isActivityValid()) {
            LogUtils.warn(LOG_TAG, "handle CreateDirSuccessEvent failed.");
            return;
        }
        LogUtils.debug(LOG_TAG, "handle CreateDirSuccessEvent.");

        //关闭编辑状态
        if(cloudFragment != null && cloudFragment.isActive()) {
            cloudFragment.endEdit();
        }
        // The new item is opened through the presenter only when it is a directory; other created
        // items just end edit mode.
        if(event.item != null && event.item.isDirectory()) {
            if(presenter2 != null) {
                presenter2.onCommonItemClick(event.item);
            }
        }
    }

    @Subscribe(EventMode.MAIN)
    private void handleOperationsDataAddEvent(VelraToManager.AddedEvent event) {
        // Adding or removing an entry in VelraToManager both re-run checkVelraTo for the current
        // tab, so the shown state follows the manager's content either way.
        if(isActivityValid()) {
            if(presenter2 != null) {
                presenter2.checkVelraTo(presenter2.getCurrentTab());
            }
        }
    }

    @Subscribe(EventMode.MAIN)
    private void handleSystemDataConsumeEvent(VelraToManager.RemovedEvent event) {
        if(isActivityValid()) {
            if(presenter2 != null) {
                presenter2.checkVelraTo(presenter2.getCurrentTab());
            }
        }
    }

    @Subscribe(EventMode.MAIN)
    private void handleTeamExpiredEvent(TeamListAction.ExpiredTips event) {
        // The dialog text comes straight from the event message.
        if(isActivityValid()) {
            helper.showTeamExpiredDialog(event.message);
        }
    }

    @Subscribe(EventMode.MAIN)
    private void handleTeamRemoveEvent(TeamListAction.TeamListHolder event) {
        if(isActivityValid()) {
            helper.openTeamRemove();
        }
    }

    @Subscribe(EventMode.MAIN)
    private void handleUnReadNoticeEvent(UnreadNoticeCountAction.PendingNoticeEvent event) {
        // Both counts are logged before the validity check, so they appear even when the activity
        // can no longer act on them.
        LogUtils.debug(LOG_TAG, "unReadCount=" + event.pendingCount);
        LogUtils.debug(LOG_TAG, "unProcessedNoticeCount=" + event.pendingTotal);
        if(isActivityValid()) {
            if(presenter2 != null) {
                presenter2.updateUnreadNotice(event.pendingCount, event.pendingTotal);
            }
        }
    }

    @Subscribe(EventMode.MAIN)
    private void handleVelneliaOverFlowEvent(ValueFlag event) {
        // Only value 1 is handled; any other value is ignored. For value 1, flag true closes the
        // loading dialog and false shows it with the wait-for-sync text.
        switch(event.value) {
            case 1:
                if(event.flag) {
                    dismissLoadingDialog();
                } else {
                    String message = getResources().getString(R.string.upload_waiting_for_sync);
                    showLoadingDialog(message);
                }
                break;
        }
    }

    @Subscribe
    public synchronized void checkNotify(NoticeChecker.CheckEvent event) {
        if(isActivityValid()) {
            if(helper != null) {
                helper.checkNotificationEnabled();
            }
        }
    }

    /**
     * Returns true and plays the flying-ball guide whenever the task layout is visible; returns
     * false when finishing or when that layout is hidden. The animator is built once and reused by
     * later calls.
     */
    public boolean shouldJumpToLogin() {
        if(isFinishing()) {
            return false;
        }
        if(findViewById(R.id.fw_task_layout).getVisibility() == View.VISIBLE) {
            if(taskGuide == null) {
                taskGuide = new FlyingBallAnimator(this, findViewById(R.id.fw_container), findViewById(R.id.titlebar_red_dot));
            }
            taskGuide.start(true);
            return true;
        }
        return false;
    }

    public void requestRefreshTitleBar() {
        // Flips the static isRefreshPending and then binds the adapter's params again, so the
        // title bar redraws with the new flag; titleBarAdapter5 must already exist.
        isRefreshPending = true;
        MainFrameTitleBarAdapter.MainFrameTitleBarParams params = titleBarAdapter5.getParamsCopy();
        titleBarAdapter5.bindParams(params);
    }

    public void cancelRefreshTitleBar() {
        // Mirror of requestRefreshTitleBar: clears the flag and rebinds the same params.
        isRefreshPending = false;
        MainFrameTitleBarAdapter.MainFrameTitleBarParams params = titleBarAdapter5.getParamsCopy();
        titleBarAdapter5.bindParams(params);
    }

    public void clearTitleBarState() {
    }

    @Override
    public BottomBarFragment createPresenter() {
        // Whatever sits in the fw_operation_bar container is replaced. commit() only schedules the
        // transaction, so the fragment is not attached yet when this returns.
        BottomBarFragment fragment = new BottomBarFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fw_operation_bar, fragment);
        ft.commit();
        return fragment;
    }

    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        // Kept in a typed field so the activity can read and rebind the params without casting
        // getTitleBarAdapter().
        titleBarAdapter5 = new MainFrameTitleBarAdapter<>(this);
        return titleBarAdapter5;
    }

    /**
     * Non-static so that getItem can store each created page in the activity's fragment fields.
     */
    public class MainFramePagerAdapter extends FragmentPagerAdapter {
        public MainFramePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Positions 0 to 3 each create a new fragment and store it in a field.
            // FragmentPagerAdapter calls getItem only when the manager has no fragment for that
            // position, so fragments restored after recreation do not pass through here.
            BaseFragment fragment = null;
            switch (i) {
                case 0:
                    cloudFragment = new TorlaVelFragment();
                    fragment = cloudFragment;
                    break;
                case 1:
                    fileFragment = new DiskFragment();
                    fragment = fileFragment;
                    break;
                case 2:
                    // Page 2 depends on team mode: a NoticeFragment in team mode, otherwise a
                    // memory tab built from the launching intent's push flag, title and date
                    // extras.
                    if(getApp().isTeamMode()) {
                        photoFragment = new NoticeFragment();
                        fragment = photoFragment;
                    } else {
                        Intent intent = getIntent();
                        boolean fromPush = intent.getBooleanExtra("key_from_push", false);
                        String title = intent.getStringExtra("key_memory_title");
                        String date = intent.getStringExtra("key_memory_date");
                        memoryFragment = MemoryTabFragment.newInstance(fromPush, title, date);
                        fragment = memoryFragment;
                    }
                    break;
                case 3:
                    toolsFragment = new ToolsFragment();
                    fragment = toolsFragment;
                    break;
            }

            // 仅第一个创建的页面记录启动
            if(fragment != null && firstLaunch) {
                firstLaunch = false;
                fragment.needRecordAppLaunch();
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at four pages, matching cases 0 to 3 in getItem.
            return 4;
        }
    }

    /**
     * Passing NONE_TAB leaves out key_tab_index. setFlags replaces any flags on the intent rather
     * than adding to them.
     */
    public static void launchWithTab(Activity activity, int tab, int flag) {
        Intent intent = new Intent(activity, MainFrameActivity.class);
        if(tab != NONE_TAB) {
            intent.putExtra("key_tab_index", tab);
        }
        intent.setFlags(flag);
        activity.startActivity(intent);
    }

    /**
     * isSingleTask only adds CLEAR_TOP; the bundle's entries become intent extras.
     */
    public static void launchWithExtras(Activity activity, Bundle bundle, boolean isSingleTask) {
        Intent intent = new Intent(activity, MainFrameActivity.class);
        if(bundle != null) {
            intent.putExtras(bundle);
        }
        if(isSingleTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
    }

    /**
     * Opens tab 1 with CLEAR_TOP plus SINGLE_TOP, so an existing instance at the top of the task
     * gets the intent through onNewIntent instead of being recreated.
     */
    public static void launchToFileTab(Activity activity) {
        Intent intent = new Intent(activity, MainFrameActivity.class);
        intent.putExtra("key_tab_index", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static void startForResultWithExtras(Activity activity, int requestCode, Bundle bundle, boolean isSingleTask) {
        Intent intent = new Intent(activity, MainFrameActivity.class);
        if(bundle != null) {
            intent.putExtras(bundle);
        }
        if(isSingleTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Tab 0 plus key_refresh=true; selectTab reads key_refresh to force a reload of the recent
     * list.
     */
    public static void launchRefreshedForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MainFrameActivity.class);
        intent.putExtra("key_tab_index", 0);
        intent.putExtra("key_refresh", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Request code of the search screen; its result slides the title bar back in onActivityResult.
     */
    private static final int REQUEST_CLOUD_SEARCH = 601;

    /**
     * Sentinel for no tab: omitted from intents by launchWithTab and returned by getCurrentTab
     * once the presenter is gone.
     */
    private static final int NONE_TAB = -1;

    public boolean isFileTabShown()
    {
        // True only when the presenter reports tab 1 and the file fragment has been created by the
        // pager adapter.
        if(presenter2 != null)
        {
            int current_index = presenter2.getCurrentTab();
            if(current_index == 1
                    && fileFragment != null)
                return true;
        }
        return false;
    }

    public void selectTab(int index, int oldIndex, boolean refresh) {
        // Jumps without smooth scrolling. Every tab except 1 clears the status store's views.
        pager.setCurrentItem(index, false);
        if(index != 1) {
            getApp().getStatusStore().clearViews();
        }

        if(index == 0) {
            // The lookup goes through componentRefs, so if the recent fragment has not registered
            // yet the instanceof check fails and nothing reloads.
            TitleBarFragment fragment = getCurrentComponent();
            if(fragment instanceof TorlaVelFragment) {
                boolean doRefresh = false;
                Intent intent = getIntent();
                // The key_refresh extra forces a reload; otherwise a reload needs refresh=true and
                // a real tab change. For example, index 0, oldIndex 0, refresh true and no extra
                // gives no reload, while oldIndex 2 does reload.
                if(intent != null
                        && intent.getBooleanExtra("key_refresh", false)) {
                    doRefresh = true;
                } else if(refresh && index != oldIndex) {
                    doRefresh = true;
                }

                if(doRefresh) {
                    TorlaVelFragment recentFragment = (TorlaVelFragment) fragment;
                    // Feeds are loaded only once the list reports it is ready.
                    if(recentFragment.isListReady()) {
                        recentFragment.loadFeeds(3);
                    }
                }
            }
        }
    }

    public void refreshPresenter2()
    {
        if(presenter2 != null)
            presenter2.expandCollapsable();
    }

    public void refreshFileTab()
    {
        fileFragment.reload();
    }

    public void setTitleBarTitle(String title) {
        // The params are fetched, edited and passed to bindParams, which is what applies them to
        // the bar.
        MainFrameTitleBarAdapter.MainFrameTitleBarParams params = titleBarAdapter5.getParamsCopy();
        params.extraTitle = title;
        titleBarAdapter5.bindParams(params);
    }

    public void incrementLaunchCount() {
        // Read-modify-write of the stored launch counter; onCreate calls it once per created
        // instance.
        int launchCount = PreferenceUtil.getAppLaunchCount();
        PreferenceUtil.setAppLaunchCount(launchCount + 1);
    }

    public void dismissDialogByTag(String tag) {
        dismissDialog(tag);
    }

    /**
     * 请注意，getCurrentComponent可能为空
     * @return the component in current tab
     */
    public TitleBarFragment getCurrentComponent() {
        // Resolves the presenter's current index through componentRefs. The result is null when
        // the presenter is gone or nothing is registered for that tab.
        if(presenter2 != null) {
            int index = presenter2.getCurrentTab();
            return getComponentAt(index);
        }
        return null;
    }

    public MainFrameTitleBarAdapter getTitleBarAdapter3() {
        // Casts the base class's adapter to the main-frame type.
        return (MainFrameTitleBarAdapter) getTitleBarAdapter();
    }

    public int getCurrentTab() {
        // Returns NONE_TAB after onDestroy has cleared the presenter.
        if(presenter2 != null) {
            return presenter2.getCurrentTab();
        }
        return NONE_TAB;
    }

    public void disableTabs() {
        // Both tab toggles pass a single flag to the presenter and do nothing without one.
        if(presenter2 != null) {
            presenter2.setTabsEnabled(false);
        }
    }

    public void enableTabs() {
        if(presenter2 != null) {
            presenter2.setTabsEnabled(true);
        }
    }

    @Override
    public void onPageSelected(int i) {
        // Order on each page change: refresh transfer state, let the helper show pending guide and
        // web dialogs, tell the presenter, then log visibility for the page's fragment.
        LogUtils.debug(LOG_TAG, "onPageSelected Tab " + i);

        getApp().getFileTransferHelper().refreshState();
        if(helper != null) {
            helper.showGuideDialog();
            helper.showWebDialog();
        }

        if(presenter2 != null)
            presenter2.onTabChanged(i);

        // Looked up after the presenter has been told of the change; it may be null if the page's
        // fragment has not registered.
        TitleBarFragment fragment = getCurrentComponent();
        if(fragment != null) {
            fragment.logVisible();
        }
        // Page 3 also requests the unread notification count.
        if(i == 3) {
            ServiceActions.getNotifyUnreadNum(null);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // Reads presenter2, which is why onCreate creates the presenter before calling the
        // parent's onCreate.
        return  presenter2.initTitleBar();
    }

    @Override
    public boolean onTitleClickUnhandled(View view, BaseTitleBar.TitleClickType clickType) {
        // Returns true for each click type handled here. It returns false when the activity is not
        // valid or the type is not listed, leaving the caller to handle it.
        if(!isActivityValid()) {
            return false;
        }

        switch (clickType) {
            case NEWCOMER_CLICK_TYPE:
                // An empty or missing jumpUrl falls back to the VIP pay page. Both routes use
                // request 605, whose result posts a PayDoneEvent.
                String url = NewcomerRewardManager.getRecentButtonConfig().optString("jumpUrl");
                if (TextUtils.isEmpty(url)) {
                    VipPayWebViewActivity.openUrlForResult(this, "an_rightcorner", 605);
                } else {
                    WebViewActivity.openUrlForResult(this, url, 605);
                }
                NewcomerRewardManager.reportGetClick("new_member_bar");
                return true;
            case VIP_CLICK_TYPE:
                ReportDispatcher.reportById(42018);
                String urlInfo = VipUtil.getVipGiftUrl();
                Uri uri = Uri.parse(urlInfo);
                Set<String> queries = uri.getQueryParameterNames();
                StringBuilder builder = new StringBuilder(urlInfo);
                // The separator depends on existing query parameters: a URL with none gets
                // "?aid=an_rightcorner", one already holding "x=1" gets "&aid=an_rightcorner".
                builder.append(queries == null || queries.isEmpty() ? "?" : "&");
                builder.append("aid=").append("an_rightcorner");

                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.tools_vip_center));
                intent.putExtra("url", builder.toString());
                startActivity(intent);
                return true;
            case MENU_CLICK_TYPE:
                ReportDispatcher.reportById(42021);
                ReportDispatcher.reportById(48001);
                // The task manager opens on its other list in team mode and on its download list
                // otherwise.
                if(VelneliaApplication.getInstance().isTeamMode()) {
                    TaskManageActivity.startOtherList(this);
                } else {
                    TaskManageActivity.startDownloadList(this);
                }
                return true;
            case LOADING_CLICK_TYPE:
                showBubble(R.string.loading_cloud_data);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void showTransparentBackground(int clickType) {
        // Both mask callbacks forward the click type unchanged to the presenter.
        if(presenter2 != null) {
            presenter2.showMask(clickType);
        }
    }

    @Override
    public void hideTransparentBackground(int clickType) {
        if(presenter2 != null) {
            presenter2.hideMask(clickType);
        }
    }

    /**
     * Request code of the safe box page; its result data goes to helper.handleQAIntent.
     */
    private static final int REQUEST_SECURE_BOX = 603;

    public void openSafeBox() {
        // Starts the safe box web page with its title icon, clearing activities above any existing
        // instance.
        Intent intent = new Intent(this,SafeBoxWebActivity.class);
        intent.putExtra("url", "https://jump.service.example/?from=3070");
        intent.putExtra("title_icon", R.drawable.icon_secret_box);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, REQUEST_SECURE_BOX);
    }

    public void setMemoryFragment(MemoryTabFragment fragment) {
        memoryFragment = fragment;
    }

    public void setPresenterOverlay(boolean visible) {
        if(presenter2 != null) {
            // Uses mask type 0 for both showing and hiding.
            if (visible) {
                presenter2.showMask(0);
            } else {
                presenter2.hideMask(0);
            }
        }
    }

    @Override
    public boolean onDialogClick(int which, Bundle arguments) {
        // The helper gets the click first; the current tab's fragment sees it only if the helper
        // did not consume it. The result is true when either one handled it.
        boolean result = false;
        if (helper != null && helper.onDialogClick(which, arguments)) {
            result = true;
        }
        if (!result) {
            TitleBarFragment fragment = getCurrentComponent();
            if (fragment != null && fragment.onDialogClick(which, arguments)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onSecondaryHandlerSet(int j, TitleBarFragment fragment)
    {
        // Registrations are ignored once the presenter is gone, so fragments reporting in after
        // onDestroy are not stored.
        if (presenter2 == null) {
            return;
        }
        componentRefs.put(j, new WeakReference<>(fragment));
        // Logs visibility at once when the registering fragment belongs to the showing tab,
        // covering a page that was selected before its fragment registered.
        if(j == presenter2.getCurrentTab()) {
            fragment.logVisible();
        }
    }

    public final TitleBarFragment getComponentAt(int index) {
        WeakReference<TitleBarFragment> reference = componentRefs.get(index);
        // Null when nothing was registered for the index or the fragment has been collected.
        return reference != null ? reference.get() : null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The current tab's fragment gets the back key-up first. Only if it declines does the
        // event reach super, which for back normally ends in onBackPressed.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            TitleBarFragment component = getCurrentComponent();
            if (component != null && component.onKeyUp(keyCode, event)) {
                return true;
            } else if(component == null) {
                LogUtils.warn(LOG_TAG, "getCurrentComponent null.");
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBarHidden() {
    }

    @Override
    public void onBarShown() {
    }

    public void showServiceUpdateTips() {
        if(helper != null) {
            helper.showServiceUpdateTips();
        }
    }

    public final String getTabKey(int i) {
        String location;
        // Maps tabs to report keys; tab 3 and any other index give an empty string.
        switch (i) {
            case 0:
                location = "recent_tab";
                break;
            case 1:
                location = "file_tab";
                break;
            case 2:
                location = "photo_tab";
                break;
            default:
                location = "";
        }
        return location;
    }

    public void openSearchAnimated(final int i) {
        openSearch(i, true);
    }

    public void openSearchInstant(int i) {
        openSearch(i, false);
    }

    public final void openSearch(final int i, final boolean isAnimated) {
        // The report is sent right away, while the search screen opens only after a delay equal to
        // the slide duration. It opens with REQUEST_CLOUD_SEARCH, so its result brings the bar
        // back.
        hideTitleBarAnimated();
        int duration = getResources().getInteger(R.integer.title_bar_push_animation_duration);
        // 等标题栏收起动画结束后再打开搜索页
        ThreadUtil2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isAnimated) {
                    SearchActivity.startWithAnimation(MainFrameActivity.this, REQUEST_CLOUD_SEARCH, i);
                } else {
                    SearchActivity.startWithoutAnimation(MainFrameActivity.this, REQUEST_CLOUD_SEARCH, i);
                }
            }
        }, duration);
        Map<String, String> map = new HashMap<>();
        map.put("location", getTabKey(i));
        AttaReporter.report("search-entrance-click", "search", map);
    }

    public final void hideTitleBarAnimated() {
        // Loaded once and cached for showTitleBarAnimated, which does not load it itself.
        if(titleBarHeight == 0) {
            titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        }
        int duration = getResources().getInteger(R.integer.title_bar_push_animation_duration);
        // The bar and the pager both move up by the bar height. fillAfter keeps them in the moved
        // position until showTitleBarAnimated runs.
        Animation animation1 = new TranslateAnimation(0, 0, 0, -titleBarHeight);
        animation1.setDuration(duration);
        animation1.setFillAfter(true);
        Animation animation2 = new TranslateAnimation(0, 0, 0, -titleBarHeight);
        animation2.setDuration(duration);
        animation2.setFillAfter(true);
        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) pager.getLayoutParams();
        // The pager's bottom margin is set to -300 px before the slide and restored to 0 only when
        // showTitleBarAnimated finishes.
        layoutParams1.bottomMargin = -300;
        pager.setLayoutParams(layoutParams1);
        View view = getTitleBar();
        if(view != null) {
            view.startAnimation(animation1);
        }
        pager.startAnimation(animation2);
    }

    public void showTitleBarAnimated() {
        int duration = getResources().getInteger(R.integer.title_bar_push_animation_duration);
        // Reverses the hide from -titleBarHeight back to 0. Without fillAfter, the views settle at
        // their laid-out positions when it ends.
        Animation animation1 = new TranslateAnimation(0, 0, -titleBarHeight, 0);
        animation1.setDuration(duration);
        Animation animation2 = new TranslateAnimation(0, 0, -titleBarHeight, 0);
        animation2.setDuration(duration);
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) pager.getLayoutParams();
                layoutParams.bottomMargin = 0;
                pager.setLayoutParams(layoutParams);
            }
        });
        View view = getTitleBar();
        if(view != null) {
            view.startAnimation(animation1);
        }
        pager.startAnimation(animation2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created only when missing and before the parent's onCreate, which must find the
        // presenter when it builds the title bar.
        if(presenter2 == null)
            presenter2 = new MainFramePresenter(this);
        if(helper == null)
            helper = new MainFrameHelper(this);

        super.onCreate(savedInstanceState);
        setContentView(getApp().getViewCache().inflate2(R.layout.fw_main), false);

        // titleBarAdapter5 is assigned only in createTitleBarAdapter, so that factory must have
        // run by this point.
        titleBarAdapter5.resumeTaskState();
        // On failure the activity finishes and returns before the pager, intent handling and bus
        // registration are set up.
        if(!presenter2.initPresenter()) {
            finish();
            return;
        }

        MainFramePagerAdapter adapter = new MainFramePagerAdapter(getSupportFragmentManager());

        pager = (MainFramePager) findViewById(R.id.fw_container);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        // With four pages, a limit of 4 keeps every created page alive instead of letting the
        // pager destroy distant ones.
        pager.setOffscreenPageLimit(4);


        // The starting intent is handled only after the pager exists, so the presenter can switch
        // pages.
        presenter2.handleIntent(getIntent());
        helper.refreshAppCache();

        // Registered last, so bus handlers only run once the presenter and pager are ready.
        EventDispatcher.getInstance().register(this);
        incrementLaunchCount();

    }

    @Override
    public void onResume() {
        // Each resume, not only the first, asks the helper to schedule its init and calls the
        // presenter's onFirstLaunch.
        super.onResume();
        if(helper != null) {
            helper.scheduleInit();
        }
        if(presenter2 != null) {
            presenter2.onFirstLaunch();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Forwards the focus flag to the helper's onUserLoggedIn.
        super.onWindowFocusChanged(hasFocus);
        if(helper != null) {
            helper.onUserLoggedIn(hasFocus);
        }
    }

    @Override
    public void onDestroy() {
        // Exceptions from the parent's onDestroy are logged and swallowed, so the unregistering
        // and teardown below still run.
        try {
            super.onDestroy();
        } catch (Throwable e) {
            LogUtils.error("MainFrameActivity", "onDestroy error", e);
        }
        // Unregistering stops bus events from reaching the activity once it is destroyed.
        EventDispatcher.getInstance().unregister(this);

        if(helper != null) {
            helper.destroyHelpers();
            helper = null;
        }
        if(presenter2 != null) {
            presenter2.onDestroy();
            presenter2 = null;
        }
        if(titleBarAdapter5 != null) {
            titleBarAdapter5.releaseTaskState();
        }

        ActivityCleaner.release(this);
        ActivityCleaner.fixWindowManagerLeak(this);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onStart() {
        // After the parent's onStart, calls the helper's hook whenever the helper still exists.
        super.onStart();
        if(helper != null) {
            helper.onEmptyHook();
        }
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // 两秒内再次按返回键才退到后台
        if(2000L < currentTime - lastBackPressTime) {
            ToastUtil.showToast(this, getResources().getString(R.string.exit_warn), 0);
            lastBackPressTime = currentTime;
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent is not replaced here, so selectTab and getItem keep reading the intent that
        // first launched the activity.
        if("search_result_dir".equals(intent.getStringExtra("request_code_search_result"))) {
            setSearchResultShown(true);
        }

        if(presenter2 != null)
        {
            presenter2.handleIntent(intent);
        }
    }

    public boolean isSearchResultShown() {
        return searchResultShown;
    }

    public void setSearchResultShown(boolean searchResultShown) {
        this.searchResultShown = searchResultShown;
    }

    /**
     * Static, so the flag is shared by all instances; requestRefreshTitleBar and
     * cancelRefreshTitleBar set and clear it.
     */
    public static boolean isRefreshPending = false;

    @Override
    public void onPause() {
        super.onPause();
        // On each pause the presenter refreshes the current tab.
        if(presenter2 != null) presenter2.refreshCurrentTab();
    }

    @Override
    public void handleMsg(Message msg) {
        // The helper sees each message before the base class does.
        if(helper != null) {
            helper.handleHelperMessage(msg);
        }
        super.handleMsg(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code has its own branch, and super.onActivityResult runs after any of them.
        // 1200 and 3312 pass whether the result was RESULT_OK to the helper; the search result
        // slides the title bar back in.
        switch (requestCode) {
            case 1200:
            case 3312:
                helper.onUserLoggedIn(resultCode == RESULT_OK);
                helper.showWebDialog();
                break;
            case REQUEST_CLOUD_SEARCH:
                showTitleBarAnimated();
                break;
            case 602:
                // Result 602 pauses the title bar's task state and clears the presenter's player
                // alert.
                titleBarAdapter5.pauseTaskState();
                if(presenter2 != null) {
                    presenter2.clearPlayerAlert();
                }
                break;
            case REQUEST_SECURE_BOX:
                if(helper != null) {
                    helper.handleQAIntent(data);
                }
                break;
            case 604:
                // Only RESULT_OK counts as accepting the terms: the update dialog is dismissed,
                // the agreement is stored as a cloud config value and the main dialogs are checked
                // again. Any other result leaves things as they were.
                if(resultCode == RESULT_OK) {
                    dismissDialogByTag(TAG_CHECK_VELNELIA_SERVICE_UPDATE);
                    FileSystemServiceHelper.setCloudConfig("WY_SERVICE_TERMS_AGREED", "1", null);
                    helper.checkMainDialogs();
                }
                break;
            case 605:
                // Posted for every result code, including cancel.
                EventDispatcher.getInstance().post(new PayDoneEvent());
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void clearPresenterSelection() {
        // Hides the presenter's tab bar after the base clears the selection, then shows the
        // presenter.
        super.clearPresenterSelection();
        if(presenter2 != null) {
            presenter2.setTabBarVisible(false);
        }
        showPresenter();
    }

    @Override
    public void refreshPresenter() {
        // Shows the presenter's tab bar again after the base refresh.
        super.refreshPresenter();
        if(presenter2 != null) {
            presenter2.setTabBarVisible(true);
        }
    }

    /**
     * Dialog tag that onActivityResult dismisses once request 604 returns RESULT_OK.
     */
    private static final String TAG_CHECK_VELNELIA_SERVICE_UPDATE = "tag_check_velnelia_service_update";

    public void openServiceAnnouncement(final String url) {
        // A null or empty URL does nothing; otherwise the announcement opens with an empty title
        // under request 604.
        if(TextUtils.isEmpty(url)) {
            return;
        }

        ServiceAnnouncementWebActivity.Companion.startForResult(this,
                "",
                url,
                604);
    }

    public void resetHelperState() {
        // Showing the recover dialog and clearing the preference flag are both skipped when the
        // helper is gone.
        if (helper != null) {
            helper.showRecoverPasswordDialog();
            PreferenceUtil.setSafeQuestionDialog(false);
        }
    }

    public void hideBanner() {
        if(presenter2 != null) {
            // Both banner methods forward a visibility flag to the presenter and do nothing once
            // it is gone.
            presenter2.setVelraToVisible(false);
        }
    }

    public void showBanner() {
        if(presenter2 != null) {
            presenter2.setVelraToVisible(true);
        }
    }

    public void openCloudAlbum() {
        String title = getString(R.string.tab_cloud_album);
        // Sets the main title to the cloud album string with visibility mode 3 and binds the
        // params.
        MainFrameTitleBarAdapter.MainFrameTitleBarParams params = titleBarAdapter5.getParamsCopy();
        params.mainTitle = title;
        params.mainTitleVisibility = 3;
        titleBarAdapter5.bindParams(params);
    }

    /**
     * The music bar (the operation bar) is allowed on every tab but tab 3, and not while no tab
     * is selected.
     */
    public boolean isOperationBarEnabled() {
        // Examples: with no presenter getCurrentTab gives -1, so false; tab 1 gives true; tab 3
        // gives false.
        int tab = getCurrentTab();
        return !(tab == 3 || tab == -1);
    }

    /**
     * Shows the music bar if music is playing.
     */
    public void showOperationBar() {
        if (presenter2 != null) {
            presenter2.updateMusicBarVisibility(true);
        }
    }

    public void hideOperationBar() {
        // Asks the presenter to hide the music bar; does nothing once the presenter is gone.
        if (presenter2 != null) {
            presenter2.updateMusicBarVisibility(false);
        }
    }

    /**
     * The red dot on the tools ("mine") tab.
     */
    public void setMineRedDot(boolean visible) {
        if (presenter2 != null) {
            // Forwards the flag to the presenter's more-tab red dot.
            presenter2.setMoreRedDotVisible(visible);
        }
    }
}
