/*
 * Hosts a three-page TabViewPager with CloudAlbumFragment, PoiListFragment and
 * GroupFstLevelFragment pages beneath the main frame title bar. onCreateView builds the pager, but
 * its adapter, page listener and title pager tab are attached only when LoadManager calls
 * onLoadReady. After that, the load result is either parked in the task queue as a PendingLoad or
 * proceeded at once. currentTab tracks the selected page and survives instance-state saving;
 * activity results and search-bar clicks are routed to the page at that index. Title bar
 * parameters are rebuilt on setup and when the fragment becomes visible, and the loading indicator
 * follows photo and video sync events received over the EventBus.
 */
package com.qq.qcloud.framework.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.group.photo.fragment.GroupFstLevelFragment;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter.MainFrameTitleBarParams;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter.TitleBarViews;
import com.qq.qcloud.global.ui.titlebar.collasping.CollapsingTitleBar;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.search.fragment.PoiListFragment;
import com.qq.qcloud.search.view.SearchEntranceView;
import com.qq.qcloud.utils.FragmentLoadUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.TabViewPager;

import app.data.CategoryConfig;
import app.data.CategorySyncFinishEvent;
import app.titlebar.ParentTitleBarFragment;
import app.titlebar.TitleBarFragment;

import java.lang.ref.WeakReference;

import eventbus.EventBus;
import load.LoadManager;
import load.LoadConfig;

import org.jetbrains.annotations.NotNull;

import vapor.event.Subscribe;

/**
 * 回忆tab
 */

public class MemoryTabFragment <T extends TitleBarFragment> extends ParentTitleBarFragment<T>
        implements ViewPager.OnPageChangeListener, CollapsingTitleBar.RefreshListener, LoadManager.LoadListener {

    /**
     * The pager and its adapter are created in onCreateView through initViewPager, but they are
     * connected to each other only in onLoadReady.
     */
    public TabViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    /**
     * Index of the page being shown. It is updated by onPageSelected, saved under "key_tab", read
     * back in onCreateView and applied in onLoadReady.
     */
    public int currentTab = 0;
    public MainFrameTitleBarParams titleParams;

    //一个延迟出栈的任务,如果主页面没有出栈的话，做延迟
    public PendingLoad pendingLoad;

    /**
     * The three arguments are read back by TabPagerAdapter.getItem when it builds the page at
     * position 0.
     */
    public static MemoryTabFragment newInstance(boolean fromNotification,String title,String date) {
        MemoryTabFragment fragment = new MemoryTabFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_from_push", fromNotification);
        bundle.putString("key_memory_title",title);
        bundle.putString("key_memory_date",date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Subscribe
    private void updateLibSyncState(CategorySyncFinishEvent event) {
        // Only the sync of the photo or video category can change the loading indicator, because
        // updateTitleLoading requires both to be synced.
        long category = event.categoryId;
        LogUtils.logDebug("PhotosFragment:", "Get category sync finish event, category id is " + category);
        if (category == Category.CategoryKey.PHOTO.getKey() || category == Category.CategoryKey.VIDEO.getKey()) {
            updateTitleLoading();
        }
    }

    @Override
    public void onLoadReady(@NotNull LoadManager.LoadResult result) {
        // The load can finish after the fragment is detached or has lost its context; in that case
        // nothing is attached and the result is not proceeded here.
        if (!isDetached() && getContext() != null) {
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(this);
            getTitleBarAdapter().getViewHolder().pagerTab.setViewPager(viewPager);
            // Applied after setAdapter, so a tab restored from saved state is selected once pages
            // exist.
            viewPager.setCurrentItem(currentTab);
            // While the task queue holds fewer than 3 tasks, the result is parked as a PendingLoad
            // and proceeds only when that task executes; otherwise it proceeds immediately. The
            // reference is kept so onDestroy can withdraw it.
            if (getTaskQueue().size() < 3) {
                pendingLoad = new PendingLoad(result, this);
                getTaskQueue().add(pendingLoad);
            } else {
                result.proceed();
            }
            showViewIfHidden();
        }
    }


    /**
     * Holds the fragment weakly so that a queued task does not keep a destroyed fragment alive.
     * execute always proceeds the result, even when the fragment is gone.
     */
    public static class PendingLoad implements LoadManager.LoadTask{
        public WeakReference<MemoryTabFragment> fragmentRef;
        public LoadManager.LoadResult result;

        public PendingLoad(LoadManager.LoadResult result, MemoryTabFragment fragment) {
            this.result = result;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void execute() {
            // Removes itself from the queue before proceeding, so the fragment's queue does not
            // keep a finished task.
            if (fragmentRef.get() != null) {
                fragmentRef.get().getTaskQueue().remove(this);
            }

            result.proceed();
        }
    }

    @Override
    public int getTitleBarStyle() {
        return 2;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void setupView() {
        // titleParams is created here, so updateTitleLoading does nothing before setupView has
        // run.
        titleParams = new MainFrameTitleBarParams();
        updateTitleBar(true);
    }

    @Override
    public void logVisible() {
        super.logVisible();
        updateTitleBar(true);
        setupSearchEntrance();
    }

    public void onTitleBarCollapsed() {

    }

    @Override
    public void showViewIfHidden() {
        super.showViewIfHidden();
        // Passes the same 16000L value that onCreateView uses for enqueueDelayedTask, together
        // with the queue obtained from resolveTaskQueue.
        FragmentLoadUtils.INSTANCE.jumpQueueIfNeeded(new LoadConfig(16000L), this, resolveTaskQueue());
    }

    public void onTitleBarExpanded() {

    }

    /**
     * Returns null when the fragment is not attached to a MainFrameActivity, and callers here
     * check for that before use.
     */
    public MainFrameActivity getMainFrameActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainFrameActivity) {
            return (MainFrameActivity) activity;
        } else {
            return null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment with the hosting main frame so the activity can reach the memory
        // tab.
        MainFrameActivity activity = getMainFrameActivity();
        if (activity != null) {
            activity.setMemoryFragment(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed only to the page at currentTab, and only when it is an active
        // CloudAlbumFragment; otherwise they are dropped.
        if (pagerAdapter == null) {
            return;
        }
        Fragment fragment = pagerAdapter.getFragment(currentTab);
        if (fragment instanceof CloudAlbumFragment) {
            CloudAlbumFragment cloudAlbumFragment = (CloudAlbumFragment) fragment;
            if (cloudAlbumFragment.isActive()) {
                cloudAlbumFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBus.getInstance().register(this);
        View contentView = getApp().getViewCache().obtainView(R.layout.fragment_photos_viewpager, inflater, container, false);
        initViewPager(contentView);
        // Restores the selected tab, defaulting to the first page; it takes effect in onLoadReady.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("key_tab", 0);
        }
        // Paired with removeTask in onDestroyView.
        enqueueDelayedTask(this, 16000L);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // Withdraws a result still waiting in the queue, so its task is not run for a destroyed
        // fragment.
        if (pendingLoad != null) {
            getTaskQueue().remove(pendingLoad);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeTask(this);
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each of the three pages reports its own id when selected; any other position only
        // updates currentTab.
        currentTab = position;
        switch (position) {
            case 0:
                ReportDispatcher.reportById(32004);
                break;
            case 1:
                ReportDispatcher.reportById(32008);
                break;
            case 2:
                ReportDispatcher.reportById(32038);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView so the same page is shown after re-creation.
        outState.putInt("key_tab", this.currentTab);
    }

    public MainFrameTitleBarAdapter getTitleBarAdapter() {
        return (MainFrameTitleBarAdapter) getRootTitleBarActivity().getTitleBarAdapter();
    }

    public final void initViewPager(View contentView) {
        viewPager = (TabViewPager) contentView.findViewById(R.id.viewpager);
        // Uses the child fragment manager, so the pages are owned by this fragment rather than by
        // the activity.
        pagerAdapter = new TabPagerAdapter(getActivity(), getChildFragmentManager());
        // A limit of 3 covers all pages reachable from any position of the three-page adapter, so
        // the pager keeps every page alive once it has been visited.
        viewPager.setOffscreenPageLimit(3);
    }

    public final void openMainFrameTab() {
        ReportDispatcher.reportById(34019);
        MainFrameActivity activity = getMainFrameActivity();
        // Reports the click first, then skips opening search if the main frame is missing or
        // finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.openSearchAnimated(2);
    }

    //导航栏显示的信息
    public final void updateTitleBar(boolean firstIndex) {
        // The main title, search and pager tab always use visibility 3; only the edit and
        // right-image values depend on firstIndex.
        titleText = getString(R.string.tab_cloud_album);
        titleParams.mainTitle = titleText;
        titleParams.mainTitleVisibility = 3;
        // true gives 3 for both edit and right image; false gives 1 and 0. Every call shown here
        // passes true.
        if (firstIndex) {
            titleParams.editVisibility = 3;
            titleParams.rightImageVisibility = 3;
        } else {
            titleParams.editVisibility = 1;
            titleParams.rightImageVisibility = 0;
        }
        titleParams.searchVisibility = 3;
        titleParams.pagerTabVisibility = 3;
        updateTitleLoading();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Forwards to the pager so scrolling between pages can be switched on or off; it does nothing
     * before the view exists.
     */
    public void setScrollable(boolean b) {
        if (viewPager != null) {
            viewPager.setSrollable(b);
        }
    }

    public void onTitleBarReset() {

    }

    /**
     * Starts the activity from this fragment, so the result returns through onActivityResult
     * above. It is started only while the shown page is an active CloudAlbumFragment.
     */
    public void forwardActivityResult(Intent intentToResult, int requestCode) {
        if (pagerAdapter == null) {
            return;
        }
        Fragment fragment = pagerAdapter.getFragment(currentTab);
        if (fragment instanceof CloudAlbumFragment) {
            CloudAlbumFragment cloudAlbumFragment = (CloudAlbumFragment) fragment;
            if (cloudAlbumFragment.isActive()) {
                startActivityForResult(intentToResult, requestCode);
            }
        }
    }

    public final void setupSearchEntrance() {
        // Replaces the search entrance listener each time the fragment becomes visible, so clicks
        // act on this fragment's pages.
        TitleBarViews viewHolder = getMainFrameActivity().getTitleBarAdapter3().getViewHolder();
        viewHolder.setSearchParam2(2);
        viewHolder.setSearchListener(new SearchEntranceView.SearchEntranceListener() {
            @Override
            public void onSearchClick() {
                openMainFrameTab();
            }

            @Override
            public void onOuterClick(SearchEntranceView searchView) {
                // The outer click goes to the current page only if it implements TabContent.
                if (pagerAdapter == null) {
                    return;
                }
                Fragment fragment = pagerAdapter.getFragment(currentTab);
                if (fragment instanceof TabContent) {
                    ((TabContent) fragment).onTitleBarClickLeft();
                }
            }
        });
    }

    /**
     * Keeps a position-to-fragment map alongside FragmentStatePagerAdapter so the host can reach
     * the live page at currentTab.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        public Activity activity;
        public SparseArray<Fragment> fragments;

        public TabPagerAdapter(Activity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
            fragments = new SparseArray<Fragment>();
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Forgets a page once the pager destroys it, so getFragment returns null for it until
            // it is created again.
            fragments.delete(position);
        }

        @Override
        public int getCount() {
            // Fixed at three pages, matching the cases in getItem and getPageTitle.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // Only position 0 uses the fragment's arguments; position 2 always opens
            // GroupFstLevelFragment with 0 and null.
            TitleBarFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = CloudAlbumFragment
                            .newInstance(getArguments().getBoolean("key_from_push",false),getArguments().getString("key_memory_title"),getArguments().getString("key_memory_date"));
                    break;
                case 1:
                    fragment = new PoiListFragment();
                    break;
                case 2:
                    fragment = GroupFstLevelFragment.newInstance(0, null);
                    break;
            }

            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to 2 get an empty title.
            String title = "";
            if (position == 0) {
                title = activity.getString(R.string.tab_cloud_album_time);
            } else if (position == 2) {
                title = activity.getString(R.string.group_fst_level_album_label);
            } else if (position == 1) {
                title = activity.getString(R.string.search_index_poi);
            }
            return title;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Also records the page as it becomes primary, so a page the pager holds is found even
            // if it did not come through getItem.
            fragments.put(position, (Fragment) object);
        }
    }

    public final void updateTitleLoading() {
        // The indicator is hidden only when both the photo and the video libraries have completed
        // their first sync.
        boolean loaded = CategoryConfig.isPhotoFirstLibSynced() && CategoryConfig.isVideoFirstLibSynced();
        if (titleParams != null) {
            LogUtils.logDebug("PhotosFragment:", "Update title loading " + loaded);
            // 0 when loaded, otherwise 1; the parameters are then pushed to the title bar.
            titleParams.loadingVisibility = loaded ? 0 : 1;
            applyTitleBarParams(titleParams);
        }
    }
}
