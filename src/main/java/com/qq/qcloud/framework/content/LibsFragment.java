/*
 * Hosts a tab pager for the library section: initTabs builds the tab list of IndexLabel entries,
 * LibsPagerAdapter turns each tab into a child page, and onPageSelected sets the current pull
 * category, reports the switch and may trigger a sync for that category. Child pages are tracked
 * by weak references in fragmentRefs, keyed by tab id, so a lookup never keeps a dropped page
 * alive. Activity results get back to the tab that started them: startActivityForTab packs the tab
 * position into the upper bits of the request code and onActivityResult unpacks it.
 */
package com.qq.qcloud.framework.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qq.qcloud.R;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter.MainFrameTitleBarParams;
import com.qq.qcloud.helper.ViewSnapshotManager;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.TabViewPager;

import app.data.PullDispatcher;
import app.menu.IndexLabel;
import app.settings.SortSettings;
import app.titlebar.ParentTitleBarFragment;
import app.titlebar.TitleBarFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LibsFragment<T extends TitleBarFragment> extends ParentTitleBarFragment<T> implements ViewPager.OnPageChangeListener {
    /**
     * Argument key for the pager position to open first; initViews reads it with a default of 0.
     */
    public static String libIndexKey = "key_lib_index";
    public TabViewPager viewPager;
    public List<IndexLabel> tabs = new ArrayList<IndexLabel>();
    public LibsPagerAdapter pagerAdapter;
    public DiskFragment libsFragment;
    /**
     * Weak references to child pages, keyed by tab id or by the index given to onChildAttached; a
     * missing key or a collected page reads back as null through getFragment.
     */
    public SparseArray<WeakReference<TitleBarFragment>> fragmentRefs =
            new SparseArray<WeakReference<TitleBarFragment>>();
    /**
     * Both positions start at -1, meaning no tab has been selected yet; getTabId maps -1 to
     * TAB_NULL.
     */
    public int previousPosition = -1;
    public int currentPosition = -1;
    /**
     * Login state seen by the last initTabs call; a change forces the tab list to be rebuilt.
     */
    public boolean cachedLoginState = false;
    /**
     * Built in setupView and pushed to the title bar again each time the fragment becomes visible.
     */
    public MainFrameTitleBarParams titleBarConfig;

    @Override
    public int getTitleBarStyle() {
        return 1;
    }

    @Override
    public void setupView() {
        titleText = getString(R.string.tab_libs);
        titleBarConfig = new MainFrameTitleBarParams();
        titleBarConfig.mainTitle = titleText;
        titleBarConfig.pagerTabVisibility = View.VISIBLE;
        LogUtils.logInfo("fytitle", " libs init titlebar ");
    }

    @Override
    public void logInvisible() {
        super.logInvisible();
        LogUtils.logInfo("fytitle", " libs InVisible");
    }
    @Override
    public void logVisible() {
        super.logVisible();
        // Relies on setupView having created titleBarConfig first.
        onTitleBarBack(titleBarConfig);
    }

    @Override
    public void onChildAttached(int i, T fragment) {
        // The WeakReference keeps this map from holding the child alive after the fragment manager
        // lets it go.
        fragmentRefs.put(i, new WeakReference<TitleBarFragment>(fragment));
    }

    public final TitleBarFragment getFragment(int pos) {
        WeakReference<TitleBarFragment> ref = fragmentRefs.get(pos);
        return ref != null ? ref.get() : null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes from startActivityForTab carry position + 1 above the low 12 bits, so 0
        // here means the code did not come from a tab and is ignored. Example: the tab at position
        // 0 with code 5 was sent as 4101; 4101 >> 12 = 1, which is decremented to position 0, and
        // 4101 & 0xfff = 5 is handed to the page.
        int id = requestCode >> 12;
        if (id != 0) {
            id--;
            // Converts the decoded position to a tab id, because pages are registered under tab
            // ids; an out-of-range position yields TAB_NULL.
            int index = getTabId(id);
            TitleBarFragment fragment = getFragment(index);
            int realCode = requestCode & 0xfff;
            // Only an attached, active page receives the result; otherwise position 0 falls back
            // to the DiskFragment kept by the adapter, and the warning is logged either way.
            if (fragment != null && fragment.isActive()) {
                fragment.onActivityResult(realCode, resultCode, data);
            } else {
                if(id == 0 && libsFragment != null){
                    libsFragment.onActivityResult(realCode,resultCode,data);
                }
                LogUtils.logWarn("LibsFragment",
                        "Activity result no fragment exists for index: " + id +
                        " requestCode: " + realCode);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fw_libs, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Set before onTabReset and the lookups below, which read it.
        currentPosition = position;
        onTabReset();
        // Stays empty for TAB_ALL and unknown tabs, which skips the sync step below.
        String catrgotyKey = "";
        switch (getTabId(position)) {
            case TAB_ALL:
                // The All tab clears the current category instead of setting one.
                PullDispatcher.clearCurrentCategory();
                Category.CategoryKey.DIR.getKey();
                ReportDispatcher.reportById(31006);
                break;

            case TAB_PHOTO:
                Category.CategoryKey c = Category.CategoryKey.PHOTO;
                PullDispatcher.setCurrentCategory(c.getKey());
                catrgotyKey = Long.toString(c.getKey());
                ReportDispatcher.reportById(31017);
                break;
            case TAB_VIDEO:
                Category.CategoryKey key = Category.CategoryKey.VIDEO;
                PullDispatcher.setCurrentCategory(key.getKey());
                catrgotyKey = Long.toString(key.getKey());
                ReportDispatcher.reportById(31022);
                break;
            case TAB_MUSIC:
                key = Category.CategoryKey.AUDIO;
                PullDispatcher.setCurrentCategory(key.getKey());
                catrgotyKey = Long.toString(key.getKey());
                ReportDispatcher.reportById(31028);
                break;
            case TAB_DOC:
                key = Category.CategoryKey.DOC;
                PullDispatcher.setCurrentCategory(key.getKey());
                catrgotyKey = Long.toString(key.getKey());
                ReportDispatcher.reportById(31009);
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(catrgotyKey)) {
            // A sync is requested only when the local store reports this category key as due, and
            // the key is marked updated right after the request.
            if (getApp().getLocalStore().shouldUpdateKey(2, catrgotyKey)) {
                LogUtils.logInfo("LibsFragment", "onPageSelected sync " + catrgotyKey);
                getApp().getSyncService().requestWithIndex(2, catrgotyKey, false, null, 0);
                getApp().getLocalStore().markUpdated(2, catrgotyKey);
            }
        }
        if (previousPosition != -1) {
            getFragment(getTabId(previousPosition));
        }
        if (currentPosition != -1) {
            getFragment(getTabId(currentPosition));
        }
        // Remembered so the next selection can look up the page being left.
        previousPosition = currentPosition;
    }

    public int getCurrentTabId() {
        return getTabId(currentPosition);
    }

    public final int getTabId(int position) {
        // Positions outside the list, including the initial -1, return TAB_NULL (0).
        if (position >= 0 && position < tabs.size()) {
            return tabs.get(position).getIndex();
        }
        return TAB_NULL;
    }

    public boolean isCloudEnabled(){
        return SortSettings.getInstance().isListView();
    }
    
    public boolean isUploading(){
        return SortSettings.getInstance().isSortByMtime();
    }
    public final int getTabPosition(int tabId) {
        // Linear search for the first label with this tab id; an id that no label has returns
        // position 0, so startActivityForTab then routes its result to the first tab.
        for (IndexLabel lableItem : tabs) {
            if (tabId == lableItem.getIndex()) {
                return tabs.indexOf(lableItem);
            }
        }
        return 0;
    }

    public final void initTabs() {
        boolean loggedIn = getApp().isWxLogin();
        // Clears the tabs when the login state differs from the previous call; a non-empty list
        // with unchanged state is kept as is.
        if (cachedLoginState != loggedIn) {
            tabs.clear();
        }
        cachedLoginState = loggedIn;
        if (tabs.size() > 0) {
            return;
        }
        // An empty list gets the single All tab, the only tab this method adds.
        IndexLabel itemAll = new IndexLabel(TAB_ALL, getString(R.string.tab_all));
        tabs.add(itemAll);
    }

    /**
     * Saves the current tab id as the view mode and resets the last folder id to -1 when the
     * view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        int index = getCurrentTabId();
        ViewSnapshotManager starManager = getApp().getStarManager();
        starManager.setViewMode(index);
        starManager.setLastFolderId(-1L);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    public final void initViews(View view) {
        initTabs();
        viewPager = (TabViewPager) view.findViewById(R.id.viewpager);
        // The child fragment manager makes the pages belong to this fragment.
        pagerAdapter = new LibsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setSrollable(false);
        // Keeps up to five pages on each side of the current one alive instead of destroying them.
        viewPager.setOffscreenPageLimit(5);
        // getArguments() must be non-null here; the stored value is a pager position, not a tab
        // id.
        selectTab(getArguments().getInt(libIndexKey, 0));
    }

    public void selectTab(int index) {
        // onPageSelected is called directly, so its category, report and sync steps run on every
        // call, including the first selection in initViews.
        viewPager.setCurrentItem(index);
        onPageSelected(index);
    }

    public void startActivityForTab(int tabId, Intent intent, int requestCode) {
        // Bits 12 to 15 hold the tab position, so a caller code that sets any of them is rejected.
        if ((requestCode & 0xf000) != 0) {
            throw new IllegalArgumentException(
                    "Can only use lower 12 bits for requestCode.");
        }
        // Example: a tab id found at position 2 with code 7 gives ((2 + 1) << 12) + 7 = 12295,
        // which onActivityResult decodes back to position 2 and code 7.
        startActivityForResult(intent, ((getTabPosition(tabId) + 1) << 12) + (requestCode & 0xfff));
    }

    public final void onTabReset() {
    }

    public class LibsPagerAdapter extends FragmentPagerAdapter {

        public LibsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            TitleBarFragment fragment = null;
            // Only TAB_ALL produces a page; any other id makes getItem return null.
            int id = tabs.get(position).getIndex();
            // Tabs without a page are registered under TAB_NULL
            int refKey = TAB_NULL;
            switch (id) {
                case TAB_ALL:
                    // Also kept in libsFragment so onActivityResult can still reach it when its
                    // weak entry is gone.
                    libsFragment = new DiskFragment();
                    fragment = libsFragment;
                    refKey = TAB_ALL;
                    break;
                default:
                    break;
            }
            fragmentRefs.put(refKey, new WeakReference<TitleBarFragment>(fragment));
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            IndexLabel lb = tabs.get(position);
            return lb.getLabel();
        }
    }

    /**
     * Tab ids stored in IndexLabel; TAB_NULL (0) is what getTabId returns for a position with no
     * tab.
     */
    private static final int TAB_NULL = 0;
    private static final int TAB_ALL = 1007;
    private static final int TAB_PHOTO = 1000;
    private static final int TAB_VIDEO = 1004;
    private static final int TAB_MUSIC = 1005;
    private static final int TAB_DOC = 1001;
}
