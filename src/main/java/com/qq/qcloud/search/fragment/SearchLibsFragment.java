/*
 * Hosts a pager of library tabs (documents, images, video, notes, music, other); LibsPagerAdapter
 * builds one child fragment per tab, and those children are tracked by tab id through weak
 * references. Selecting a page records currentPage, sets the PullDispatcher category for four of
 * the tabs, reports an event and requests a sync for that category when the local store marks it
 * as due. startActivityForLib packs the tab position plus one above the low 12 bits of the request
 * code, and onActivityResult unpacks it to forward the child's own code to that tab's fragment.
 * When the view is destroyed, the current tab id is stored in the snapshot manager.
 */
package com.qq.qcloud.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qq.qcloud.R;
import com.qq.qcloud.framework.content.ContentFragment;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.helper.SoftKeyboardStateListener;
import com.qq.qcloud.helper.ViewSnapshotManager;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.widget.TabViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.data.PullDispatcher;
import app.library.DocumentListFragment;
import app.library.LibNoteSearchFragment;
import app.library.LibOtherFragment;
import app.library.LibPhotoFragment;
import app.library.LibVideoFragment;
import app.library.LibraryContainerFragment;
import app.menu.IndexLabel;
import app.settings.SortSettings;
import app.titlebar.ParentTitleBarFragment;
import app.titlebar.TitleBarFragment;

public class SearchLibsFragment<T extends TitleBarFragment> extends ParentTitleBarFragment<T> implements ViewPager.OnPageChangeListener {
    public TabViewPager viewPager;
    public LibsPagerAdapter pagerAdapter;
    public List<IndexLabel> libTabs = new ArrayList<IndexLabel>();
    /**
     * The stored value is passed straight to selectLib and used as a page position.
     */
    public static String LIB_INDEX_KEY = "key_search_lib_index";
    /**
     * Keyed by tab id (1000, 1001, and so on, or 0 for an unknown tab) and filled by both getItem
     * and onChildAttached; an entry may return null once its fragment has been collected.
     */
    public SparseArray<WeakReference<TitleBarFragment>> fragmentRefs = new SparseArray<WeakReference<TitleBarFragment>>();

    public static SearchLibsFragment newInstance(int libIndex) {
        SearchLibsFragment fragment = new SearchLibsFragment<>();
        Bundle args = new Bundle();
        args.putInt(LIB_INDEX_KEY, libIndex);
        fragment.setArguments(args);
        return fragment;
    }

    public MainFrameTitleBarAdapter.MainFrameTitleBarParams titleBarConfig;
    /**
     * -1 means no page has been selected yet; getLibTypeAt turns it into tab id 0.
     */
    public int previousPage = -1;
    public int currentPage = -1;

    @Override
    public int getTitleBarStyle() {
        return 0;
    }

    @Override
    public void setupView() {
        titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
    }

    @Override
    public void logVisible() {
        super.logVisible();
        // Posted to the handler so the keyboard is hidden on a later pass rather than inside
        // logVisible; viewPager must already exist by then.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                SoftKeyboardStateListener.hideSoftKeyboard(viewPager.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    @Override
    public void onChildAttached(int key, T child) {
        // A reattached child replaces any earlier reference. If it belongs to the current tab, the
        // visibility change that onPageSelected could not make without it is made here.
        fragmentRefs.put(key, new WeakReference<TitleBarFragment>(child));
        if (getCurrentLibType() == key && child != null) {
            onVisibilityChanged(true);
        }
    }

    public TitleBarFragment getFragmentAt(int type) {
        WeakReference<TitleBarFragment> ref = fragmentRefs.get(type);
        return ref != null ? ref.get() : null;
    }

    /**
     * Looks at most one level down: either the tab fragment itself or the active child of a parent
     * tab fragment, and otherwise null.
     */
    public ContentFragment getCurrentContentFragment() {
        TitleBarFragment fragment = getFragmentAt(getCurrentLibType());
        if (fragment instanceof ContentFragment)
            return (ContentFragment) fragment;
        else if (fragment instanceof ParentTitleBarFragment) {
            ParentTitleBarFragment<?> parentFragment = (ParentTitleBarFragment<?>) fragment;
            TitleBarFragment childFragment = parentFragment.getActiveChild();
            if (childFragment instanceof ContentFragment) return (ContentFragment) childFragment;
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // upper bits hold the tab position + 1, lower 12 bits the child's own request code
        int sourceIdentify = (requestCode >> 12);
        if (sourceIdentify != 0) {
            // Example: a request from position 2 with child code 5 arrives as (3 << 12) + 5 =
            // 12293; shifting gives 3, decrementing gives position 2, and masking gives 5. Codes
            // below 4096 give 0 and are not forwarded.
            sourceIdentify--;
            TitleBarFragment fragment = getFragmentAt(getLibTypeAt(sourceIdentify));
            int childRequestCode = requestCode & 0x0fff;
            // A result for a tab whose fragment is gone or inactive is dropped.
            if (fragment != null && fragment.isActive()) {
                fragment.onActivityResult(childRequestCode, resultCode, data);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fw_libs, container,false);
        setupViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        int viewMode = getCurrentLibType();
        // The current tab id is saved as the view mode and the last folder id is reset to -1.
        ViewSnapshotManager starManager = getApp().getStarManager();
        starManager.setViewMode(viewMode);
        starManager.setLastFolderId(-1L);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // selectLib calls this directly after setCurrentItem, so the category, report and sync
        // steps below also run for the initial page.
        currentPage = i;
        clearPendingPageState();

        String accumulator = "";
        // Only the photo, document, video and audio tabs set a category and report; the note and
        // other tabs leave accumulator empty, so no sync is considered for them.
        switch (getLibTypeAt(i)) {
            case 1000:
                PullDispatcher.setCurrentCategory(Category.CategoryKey.PHOTO.getKey());
                accumulator = Long.toString(Category.CategoryKey.PHOTO.getKey());
                ReportDispatcher.reportById(31017);
                break;
            case 1001:
                PullDispatcher.setCurrentCategory(Category.CategoryKey.DOC.getKey());
                accumulator = Long.toString(Category.CategoryKey.DOC.getKey());
                ReportDispatcher.reportById(31009);
                break;
            case 1004:
                PullDispatcher.setCurrentCategory(Category.CategoryKey.VIDEO.getKey());
                accumulator = Long.toString(Category.CategoryKey.VIDEO.getKey());
                ReportDispatcher.reportById(31022);
                break;
            case 1005:
                PullDispatcher.setCurrentCategory(Category.CategoryKey.AUDIO.getKey());
                accumulator = Long.toString(Category.CategoryKey.AUDIO.getKey());
                ReportDispatcher.reportById(31028);

                break;
        }
        if (!TextUtils.isEmpty(accumulator)) {
            // A sync for the category is requested only when the store says key 2 is due for it,
            // and it is then marked updated so that an immediate reselection does not request it
            // again.
            if (getApp().getLocalStore().shouldUpdateKey(2, accumulator)) {
                Logger2.logInfo("SearchLibsFragment", "onPageSelected sync " + accumulator);
                getApp().getSyncService().requestWithIndex(2, accumulator, false, null, 0);
                getApp().getLocalStore().markUpdated(2, accumulator);
            }
        }
        TitleBarFragment prevFragment;
        if (previousPage != -1) {
            prevFragment = getFragmentAt(getLibTypeAt(previousPage));
        }

        // If the child does not exist yet, the visibility change is made later by onChildAttached.
        TitleBarFragment currentFragment = currentPage == -1 ? null : getFragmentAt(getLibTypeAt(currentPage));
        if (currentFragment != null) {
            onVisibilityChanged(true);
        }

        previousPage = currentPage;
    }

    public int getCurrentLibType() {
        return getLibTypeAt(currentPage);
    }

    /**
     * Out-of-range pages, including -1, map to 0, the same key getItem uses for an unknown tab.
     */
    public final int getLibTypeAt(int page) {
        if (page >= 0 && page < libTabs.size()) {
            return libTabs.get(page).getIndex();
        } else {
            return 0;
        }
    }

    /**
     * An unknown lib gives position 0, so startActivityForLib would route its result to the first
     * tab.
     */
    public final int getPositionOfLib(int lib) {
        for (IndexLabel tab : libTabs) {
            if (lib == tab.getIndex()) {
                return libTabs.indexOf(tab);
            }
        }
        return 0;
    }

    public boolean lastVipState=false;

    /**
     * The tab list is rebuilt only when the login state differs from the last call; otherwise an
     * existing non-empty list is kept. The add order fixes the page positions: documents 0, images
     * 1, video 2, notes 3, music 4, other 5.
     */
    public final void initLibTabs() {
        boolean currentVipState = getApp().isWxLogin();
        if (lastVipState != currentVipState) {
            libTabs.clear();
        }
        lastVipState = currentVipState;
        if (libTabs.size() > 0)
            return;

        libTabs.add(new IndexLabel(1001, getString(R.string.lib_document)));
        libTabs.add(new IndexLabel(1000, getString(R.string.lib_image)));
        libTabs.add(new IndexLabel(1004, getString(R.string.lib_video)));
        libTabs.add(new IndexLabel(1003, getString(R.string.lib_note)));
        libTabs.add(new IndexLabel(1005, getString(R.string.lib_music)));
        libTabs.add(new IndexLabel(1009, getString(R.string.lib_other)));
    }

    public final void setupViews(View view) {
        initLibTabs();
        // setup viewPager
        viewPager = (TabViewPager) view.findViewById(R.id.viewpager);
        viewPager.setSrollable(false);
        pagerAdapter = new LibsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With six tabs, a limit of 5 pages on each side lets every created page stay alive while
        // any other page is shown.
        viewPager.setOffscreenPageLimit(5);
        // getArguments must not be null here; newInstance always sets them.
        int libType = getArguments().getInt(LIB_INDEX_KEY, 0);
        selectLib(libType);
    }

    public boolean canShowLib() {
        return SortSettings.getInstance().isListView();
    }

    @Override
    public void onPageScrollStateChanged(int scrollState) {
    }

    public final void clearPendingPageState() {

    }

    public void selectLib(int constId) {
        viewPager.setCurrentItem(constId);
        onPageSelected(constId);
    }

    public boolean reportLibEntry(int libType) {
        if (SortSettings.getInstance().isSortByMtime()) {
            ReportDispatcher.reportById(31002);
        } else {
            ReportDispatcher.reportById(31003);
        }
        return true;
    }

    /**
     * The third argument is the child's request code and must fit in the low 12 bits. Example: lib
     * 1004 sits at position 2, so code 5 is sent as (3 << 12) + 5 = 12293.
     */
    public void startActivityForLib(int lib, Intent intent, int resultCode) {
        if ((resultCode & 0xf000) != 0)
            throw new IllegalArgumentException("Can only use lower 12 bits for requestCode.");
        startActivityForResult(intent, ((getPositionOfLib(lib) + 1) << 12) + (resultCode & 0xfff));
    }

    /**
     * getItem creates a fresh fragment for each tab id and registers it immediately, so
     * getFragmentAt can find it before onChildAttached runs; an unknown id yields a null fragment
     * stored under key 0.
     */
    public class LibsPagerAdapter extends FragmentPagerAdapter {
        public LibsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return libTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            int tabId = libTabs.get(position).getIndex();
            TitleBarFragment f = null;
            switch (tabId) {
                case 1001:
                    f = DocumentListFragment.newInstance();
                    break;
                case 1003:
                    LibNoteSearchFragment fragment = new LibNoteSearchFragment();
                    f = fragment;
                    fragment.setSortType2(-1);
                    break;
                case 1009:
                    f = new LibOtherFragment();
                    break;
                case 1000:
                    f = LibPhotoFragment.newInstance();
                    break;
                case 1004:
                    f = LibVideoFragment.newInstance();
                    break;
                case 1005:
                    f = new LibraryContainerFragment<>();
                    break;
                default:
                    tabId = 0;
                    break;
            }
            fragmentRefs.put(tabId, new WeakReference<TitleBarFragment>(f));
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return libTabs.get(position).getLabel();
        }
    }
}
