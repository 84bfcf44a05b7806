/*
 * Hosts the share access record screen: a ViewPager of three AccessRecordListFragment tabs for
 * view, download and upload records of one share, with the title bar's tab strip as its indicator.
 * onCreate reads the share item from the arguments and allocates the pages array. onCreateView
 * then builds the pager, whose adapter creates each tab from the share key and hands it the same
 * title bar config object that setupView builds. The tab index drives two mappings the list tabs
 * use: titleResOf for the tail row text and serverTypeOf for the request type.
 */
package app.sharerecord;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qq.qcloud.R;
import com.qq.qcloud.channel.model.meta.ShareLinkItemBean;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.widget.TabViewPager;
import com.qq.qcloud.widget.viewpager.PagerSlidingTabStrip;

import app.titlebar.TitleBarFragment;

/**
 * 分享浏览记录
 */
public class AccessRecordFragment extends TitleBarFragment {

    /**
     * Updated by TabPageChangeListener and reapplied in initView, so a rebuilt view reopens on the
     * last selected tab while this instance lives.
     */
    public int currentTab = 0;

    public ShareLinkItemBean shareItem;

    /**
     * One slot per tab, holding the fragment most recently returned by getItem.
     */
    public AccessRecordListFragment[] pages;

    public TabViewPager viewPager;

    public MainFrameTitleBarAdapter.MainFrameTitleBarParams titleBarConfig;

    public class TabPageChangeListener implements  ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentTab = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Positions 0, 1 and 2 line up with titleResOf, serverTypeOf, getPageTitle and the pages array
     * size, so changing getCount means changing all of these together.
     */
    public class AccessTabPagerAdapter extends FragmentStatePagerAdapter {

        public AccessTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // Each tab receives the same titleBarConfig reference before its own onCreate runs.
            // The tab keeps that reference because it creates a config only when none is set.
            pages[position] = AccessRecordListFragment.newInstance(position, shareItem.mShareKey);

            pages[position].setTitleBarConfig(titleBarConfig);

            return pages[position];
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.share_access_record_title_view);
                case 1:
                    return getString(R.string.share_access_record_title_download);
                case 2:
                    return getString(R.string.share_access_record_title_upload);
                // Not reached while getCount returns 3.
                default:
                    return "";
            }
        }
    }

    public static int titleResOf(int tabIndex) {
        switch (tabIndex) {
            case 0:
                return R.string.share_access_view_access;
            case 1:
                return R.string.share_access_view_download;
            case 2:
                return R.string.share_access_view_upload;
            // Unknown indexes fall back to the view tab's string.
            default:
                return R.string.share_access_view_access;
        }
    }

    /**
     * Tab 0 maps to 1, tab 1 to 2 and tab 2 to 3. Any other index gives 0. The list tabs pass this
     * value to fetchShareTraceInfo.
     */
    public static int serverTypeOf(int tabIndex) {
        switch (tabIndex) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 0;
        }
    }

    public static AccessRecordFragment newInstance(Bundle args) {
        AccessRecordFragment instance = new AccessRecordFragment();
        instance.setArguments(args);
        return instance;
    }

    /**
     * Returns false, so title clicks are not consumed by this fragment.
     */
    @Override
    public boolean onTitleClick(View v, BaseTitleBar.TitleClickType clickType) {
        return false;
    }

    /**
     * Builds the config object that the tabs also receive, so settings made here, such as
     * pullRefreshEnable, are shared with them. onTitleBarBack then applies it.
     */
    @Override
    public void setupView() {
        titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
        titleBarConfig.backTitle = getString(R.string.mine_share_record);
        titleBarConfig.mainTitle = getString(R.string.share_record_operation_access_record);
        titleBarConfig.backVisibility = 1;
        titleBarConfig.searchVisibility = 0;
        titleBarConfig.selectAllVisibility = 0;
        titleBarConfig.mainTitleVisibility = 3;
        titleBarConfig.editVisibility = 0;
        titleBarConfig.taskStateVisibility = 0;
        titleBarConfig.giftVisibility = 0;
        titleBarConfig.createGroupVisibility = 0;
        titleBarConfig.pullRefreshEnable = true;
        titleBarConfig.pagerTabVisibility = 3;

        onTitleBarBack(titleBarConfig);
    }

    /**
     * Pushes the config again whenever this fragment is active and visible, for example when the
     * user returns to the screen.
     */
    @Override
    public void logVisible() {
        super.logVisible();
        if (isActive() && isVisibleToUser()) {
            onTitleBarBack(titleBarConfig);
        }
    }

    /**
     * getItem relies on shareItem and pages, which onCreate sets up before the view is created.
     */
    public final void initView(View root){
        viewPager = root.findViewById(R.id.viewpager);
        viewPager.setAdapter(new AccessTabPagerAdapter(getChildFragmentManager()));

        // The tab strip lives in the host activity's title bar, so the cast requires that activity
        // to use MainFrameTitleBarAdapter.
        PagerSlidingTabStrip tabIndicator = ((MainFrameTitleBarAdapter) getRootTitleBarActivity().getTitleBarAdapter()).getTitleBarViews().pagerTab;
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new TabPageChangeListener());
        tabIndicator.setShouldExpand(true);
        viewPager.setCurrentItem(currentTab);
        // With three pages, a limit of 3 keeps every tab's fragment alive instead of recreating it
        // on each swipe.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Bundle args = getArguments();

            // Without this key, shareItem stays null.
            if (args.containsKey("KEY_SHARE_ITEM")) {
                shareItem = args.getParcelable("KEY_SHARE_ITEM");
            }
        }

        pages = new AccessRecordListFragment[3];
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without a parent; the fragment framework attaches the returned view.
        View root = inflater.inflate(R.layout.fragment_access_record, null, false);

        initView(root);

        return root;
    }

    /**
     * Returns false, so key releases are not consumed here.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
