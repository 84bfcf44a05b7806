/*
 * Hosts the common tab: a ViewPager with a recent page and a favorite page, driven by a sliding
 * tab strip. Each selected page is fetched from the adapter and registered with MainFrameActivity
 * as the component for tab slot 2, then page, directory and row-count reports follow.
 * onActivityCreated repeats the registration for the current page. The host must be a
 * MainFrameActivity, because every registration casts getActivity() to it. Showing the fragment
 * re-runs the selection hook, and hiding it resets the app's current directory key.
 */
package com.qq.qcloud.frw;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.frw.base.ContentComponent;
import com.qq.qcloud.model.DirType;
import com.qq.qcloud.service.sync.loader.StatReporter;
import com.qq.qcloud.statistics.StatisticsReporter;
import com.qq.qcloud.utils.PageStatistics;
import com.qq.qcloud.widget.viewpager.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class TabCommonFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private List<String> titles;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private TabCommonFragment$CommonFragmentPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fw_libs, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pager_tab);

        // The title order fixes the page order the adapter relies on: index 0 is recent and index
        // 1 is favorite.
        titles = new ArrayList<String>();
        titles.add(getString(R.string.common_recent));
        titles.add(getString(R.string.common_favorite));
        // The ViewPager itself is passed as the container, so the adapter can read its id when it
        // builds fragment tags.
        pagerAdapter = new TabCommonFragment$CommonFragmentPagerAdapter(getActivity(), getChildFragmentManager(), titles, viewPager);

        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
        // Called by hand so the first page is registered and reported at creation, since the pager
        // sends no selection callback for its initial page.
        onPageSelected(0);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 上报Fragment在框架中的位置
        ContentComponent defaultFragment = (ContentComponent) pagerAdapter.getItem(viewPager.getCurrentItem());
        ((MainFrameActivity) getActivity()).setTabComponent(2, defaultFragment);

        // 上报页面统计
        reportPageStat();

        VelneliaApplication.getInstance().getTabShownNotifier().notifyTabShown();
    }

    private void reportPageStat() {
        // Reads the pager's current item, so it must run after the pager has its adapter; an index
        // other than 0 or 1 reports nothing.
        int currentItem = viewPager.getCurrentItem();
        switch (currentItem) {
            case 0:
                PageStatistics.reportCommonPage("LibCommonRecent");
                break;
            case 1:
                PageStatistics.reportCommonPage("LibCommonFavorite");
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // The component comes from the pager's current item, not from the position argument; at
        // creation both are 0.
        ContentComponent cf = (ContentComponent) pagerAdapter.getItem(viewPager.getCurrentItem());
        ((MainFrameActivity) getActivity()).setTabComponent(2, cf);
        reportPageStat();
        // Stays -1 for any position other than 0 or 1, and -1 is then reported as the row count.
        int rowCount = -1;
        switch (position) {
            case 0:
                StatReporter.reportDir(DirType.RECENT.getValue());
                rowCount = VelneliaApplication.getInstance().getRowCount("LibCommonRecent", 0, 0);
                break;
            case 1:
                StatReporter.reportDir(DirType.FAVORITE.getValue());
                rowCount = VelneliaApplication.getInstance().getRowCount("LibCommonFavorite", 0, 0);
                break;
        }
        // Runs after the slot registration and the reports above.
        cf.onSelectionEnd();
        VelneliaApplication.getInstance();
        StatisticsReporter.getInstance().reportRowCount(rowCount);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only on becoming visible: the component last registered for slot 2 gets onSelectionEnd,
        // and the null check covers a slot not yet filled.
        if (!hidden) {
            ContentComponent cf = ((MainFrameActivity) getActivity()).getTabComponent(2);
            if (cf != null) {
                cf.onSelectionEnd();
            }
            VelneliaApplication.getInstance().getTabShownNotifier().notifyTabShown();
        }
        if (hidden) {
            // Hiding clears the current directory key to -1.
            VelneliaApplication.getInstance().setCurrentDirKey(-1L);
        }
    }
}
