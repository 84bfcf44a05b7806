/*
 * Hosts the library tab: a non-swipeable ViewPager with one page per library type, with a sliding
 * tab strip over it. onCreateView builds the tab list and adapter and selects page 0 by hand.
 * onActivityCreated registers the current page with MainFrameActivity as the component for tab
 * slot 1 and reports it, and onStart jumps to a lib type the activity has queued. An edit-mode
 * flag survives recreation through the saved state and, while set, makes the tab strip swallow
 * touches. Hiding the fragment sets the app's current directory key from the visible tab.
 */
package com.qq.qcloud.frw;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.frw.base.ContentComponent;
import com.qq.qcloud.frw.component.LibTabItem;
import com.qq.qcloud.frw.content.LibAudioComponent;
import com.qq.qcloud.frw.content.LibDocumentComponent;
import com.qq.qcloud.frw.content.LibImageComponent;
import com.qq.qcloud.frw.content.LibNoteComponent;
import com.qq.qcloud.frw.content.LibVideoComponent;
import com.qq.qcloud.model.DirType;
import com.qq.qcloud.service.sync.loader.StatReporter;
import com.qq.qcloud.statistics.StatisticsReporter;
import com.qq.qcloud.utils.PageStatistics;
import com.qq.qcloud.widget.NonSwipeableViewPager;
import com.qq.qcloud.widget.viewpager.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class TabLibsFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnTouchListener {
    private List<LibTabItem> tabItems;
    private PagerSlidingTabStrip tabStrip;
    NonSwipeableViewPager viewPager;
    private TabLibsFragment$LibFragmentPagerAdapter pagerAdapter;
    /**
     * Restored from and saved under the "is_edit_mode" key; onTouch reads it.
     */
    private boolean editMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(null != savedInstanceState){
            editMode = savedInstanceState.getBoolean("is_edit_mode");
        }
        // Marks the library tab as opened in app-wide state each time the fragment is created.
        VelneliaApplication.getInstance().getLibTabState().setLibTabOpened(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("is_edit_mode", editMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fw_libs, container, false);
        viewPager = (NonSwipeableViewPager) view.findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pager_tab);

        // Positions 0 to 5 map to types 1000, 1001, 1003, 1004, 1005 and 1006, and every position
        // lookup in this class goes through this list.
        tabItems = new ArrayList<LibTabItem>();
        tabItems.add(new LibTabItem(1000, getString(R.string.lib_image)));
        tabItems.add(new LibTabItem(1001, getString(R.string.lib_document)));
        tabItems.add(new LibTabItem(1003, getString(R.string.lib_note)));
        tabItems.add(new LibTabItem(1004, getString(R.string.lib_video)));
        tabItems.add(new LibTabItem(1005, getString(R.string.lib_music)));
        tabItems.add(new LibTabItem(1006, getString(R.string.lib_offline_file)));
        // The pager is passed as the container whose id forms the fragment tags.
        pagerAdapter = new TabLibsFragment$LibFragmentPagerAdapter(getChildFragmentManager(), tabItems, viewPager);

        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
        tabStrip.setOnTouchListener(this);
        // Invoked directly so page 0 is registered and reported at creation, since the pager sends
        // no selection callback for its initial page.
        onPageSelected(0);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 上报Fragment在框架中的位置
        ContentComponent defaultFragment = (ContentComponent) pagerAdapter.getItem(viewPager.getCurrentItem());
        ((MainFrameActivity) getActivity()).setTabComponent(1, defaultFragment);

        reportPageStat();

        VelneliaApplication.getInstance().getTabShownNotifier().notifyTabShown();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Zero means no lib type is pending.
        int libType = ((MainFrameActivity) getActivity()).getPendingLibType();
        if (libType != 0) {
            int i = 0;
            // Finds the index of the tab whose type equals the pending type; with the list above,
            // a pending 1004 gives i = 3.
            for (LibTabItem tio : tabItems) {
                if (tio.getType() == libType) {
                    // Posted to the pager, so it runs later on the UI thread rather than inside
                    // onStart.
                    viewPager.post(new LibTabSelectRunnable(this, i));
                    ((MainFrameActivity) getActivity()).clearPendingLibType();
                    return;
                }
                i++;
            }
        }
    }

    private void reportPageStat() {
        // Looks up the tab by the pager's current index, so the pager must already hold its
        // adapter.
        int currentItem = viewPager.getCurrentItem();
        LibTabItem tab = tabItems.get(currentItem);
        switch (tab.getType()) {
            case 1000:
                PageStatistics.reportLibPage("LibPhoto");
                break;
            case 1001:
                PageStatistics.reportLibPage("LibDocument");
                break;
            case 1002:
                PageStatistics.reportLibPage("LibArticle");
                break;
            case 1003:
                PageStatistics.reportLibPage("LibNote");
                break;
            case 1004:
                PageStatistics.reportLibPage("LibVideo");
                break;
            case 1005:
                PageStatistics.reportLibPage("LibAudio");
                break;
            case 1006:
                PageStatistics.reportLibPage("LibOther");
                break;
        }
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
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Takes the component from the pager's current item; the position argument is used only
        // for the directory report below.
        ContentComponent cf = (ContentComponent) pagerAdapter.getItem(viewPager.getCurrentItem());
        ((MainFrameActivity) getActivity()).setTabComponent(1, cf);
        reportPageStat();
        LibTabItem tabItem = tabItems.get(position);
        // Example: position 3 is type 1004 and is reported as DirType.VIDEO; a type without a case
        // reports nothing.
        switch (tabItem.getType()) {
            case 1000:
                StatReporter.reportDir(DirType.PHOTO.getValue());
                break;
            case 1001:
                StatReporter.reportDir(DirType.DOC.getValue());
                break;
            case 1003:
                StatReporter.reportDir(DirType.NOTE.getValue());
                break;
            case 1004:
                StatReporter.reportDir(DirType.VIDEO.getValue());
                break;
            case 1005:
                StatReporter.reportDir(DirType.AUDIO.getValue());
                break;
            case 1006:
                StatReporter.reportDir(DirType.DIR.getValue());
                break;
        }
        cf.onSelectionEnd();
        // The row-count key is picked from the component's class. A LibOfflineFileComponent page,
        // or any other unlisted class, gets no key and no row-count report.
        String keyStr = null;
        if (cf instanceof LibImageComponent) {
            keyStr = "LibPhoto";
        } else if (cf instanceof LibDocumentComponent) {
            keyStr = "LibDocument";
        } else if (cf instanceof LibNoteComponent) {
            keyStr = "LibNote";
        } else if (cf instanceof LibVideoComponent) {
            keyStr = "LibVideo";
        } else if (cf instanceof LibAudioComponent) {
            keyStr = "LibAudio";
        }
        if (keyStr != null) {
            int rowCount = VelneliaApplication.getInstance().getRowCount(keyStr, 0, 0);
            getActivity();
            StatisticsReporter.getInstance().reportRowCount(rowCount);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch on the tab strip, so tab taps are swallowed while
        // editMode is set.
        return editMode;
    }

    public final void setSwipeEnabled(boolean b){
        // Inverts the flag: enabling swipe clears the pager's swipe-disabled state.
        viewPager.setSwipeDisabled(!b);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Slot 1 holds the component registered by onPageSelected or onActivityCreated; it can
            // be null, hence the check.
            ContentComponent cf = ((MainFrameActivity) getActivity()).getTabComponent(1);
            if (cf != null) {
                cf.onSelectionEnd();
            }
            VelneliaApplication.getInstance().getTabShownNotifier().notifyTabShown();
        }
        if (hidden) {
            // On hiding, the note tab (type 1003) sets the note directory key; any other visible
            // tab clears the key to -1.
            LibTabItem currentTab = tabItems.get(viewPager.getCurrentItem());
            if (currentTab.getType() == 1003) {
                VelneliaApplication.getInstance().setCurrentDirKey(VelneliaApplication.NOTE_DIR_KEY);
            } else {
                VelneliaApplication.getInstance().setCurrentDirKey(-1L);
            }
        }
    }
}
