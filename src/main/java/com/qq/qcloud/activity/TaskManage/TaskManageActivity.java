/*
 * Hosts the task screen: a ViewPager with the two UploadFragment pages of MyFragmentPagerAdapter,
 * linked to a PagerSlidingTabStrip. Selecting a page sets the right title button, reports a
 * statistic, clears the task notifier and posts a delayed refresh to each page handler the adapter
 * already holds. The uploading fragment calls refreshTabPage to show its count in the tab title.
 * Menu and dialog actions reach the fragment of the current page, found by the tag the pager
 * adapter gives it.
 */
package com.qq.qcloud.activity.TaskManage;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.dialog.AlertDialogBuilder;
import com.qq.qcloud.dialog.DialogAlertFragment;
import com.qq.qcloud.frw.menu.MenuItemClickListener;
import com.qq.qcloud.frw.menu.MenuItemsProvider;
import com.qq.qcloud.frw.menu.PopupMenuGroup;
import com.qq.qcloud.frw.menu.PopupMenuItem;
import com.qq.qcloud.stat.StatisticsReporter;
import com.qq.qcloud.transfer.UploadStatus;
import com.qq.qcloud.transfer.upload.UploadManager;
import com.qq.qcloud.widget.viewpager.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class TaskManageActivity extends BaseFragmentActivity implements OnPageChangeListener, MenuItemsProvider,
        MenuItemClickListener {

    private TaskManageActivity$MyFragmentPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;

    // tag under which the pager adapter stores the fragment of a page
    static String makeFragmentTag(int position) {
        // Matches the tag FragmentPagerAdapter uses for its fragments, so findFragmentByTag finds
        // the page; position 1 gives android:switcher:, the viewpager id, a colon and 1.
        return "android:switcher:" + R.id.viewpager + ":" + position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_manage);
        setTitleText(getString(R.string.task_manage_title));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab);
        pagerAdapter = new TaskManageActivity$MyFragmentPagerAdapter(this, this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
        int index = 0;
        // The show_finish extra opens the finished page instead of the uploading one.
        if (getIntent().getBooleanExtra("show_finish", false)) {
            index = 1;
        }
        viewPager.setCurrentItem(index);
        // The pager already starts at 0, so setCurrentItem(0) brings no selection callback and the
        // page setup is run by hand.
        if (index == 0) {
            onPageSelected(0);
        }
    }

    /**
     * Stores the count in the adapter and makes the tab strip re-read titles, which calls
     * getPageTitle.
     */
    public final void refreshTabPage(int uploadingCount) {
        pagerAdapter.setSelectedCount(uploadingCount);
        tabStrip.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 1) {
            // Only the finished page gets the clear button in the title bar.
            setRightTextBtn(R.string.right_btn_clear, new ClearFinishedClickListener(this));
            StatisticsReporter.getInstance().report(35006);
        } else {
            hideRightBtn();
            StatisticsReporter.getInstance().report(35001);
        }
        VelneliaApplication.getInstance().getTaskNotifier().clear();
        VelneliaApplication.getInstance().getTaskMonitor().refresh();
        
        // A handler is null until the adapter has built that page, so only existing pages get the
        // refresh, one second later.
        if (pagerAdapter.getUploadingHandler() != null) {
            pagerAdapter.getUploadingHandler().sendEmptyMessageDelayed(1, 1000);
        }
        if (pagerAdapter.getFinishHandler() != null) {
            pagerAdapter.getFinishHandler().sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Builds one menu group: when every upload failed, restart (id 1) and ignore (id 3); otherwise
     * resume (1), suspend (2) and clear (3). onBottomButtonClick handles these ids.
     */
    @Override
    public final List<PopupMenuGroup> getTaskMenuItems() {
        UploadManager manager = getApp().getUploadManager();
        List<PopupMenuGroup> menuItemsList = new ArrayList<PopupMenuGroup>(1);
        PopupMenuGroup menuGroup = new PopupMenuGroup();
        if (manager.getOverallStatus() == UploadStatus.ALL_FAIL) {
            PopupMenuItem item = new PopupMenuItem(1,
                    getString(R.string.btn_restart_all), "", R.drawable.ico_uploadstart, this);
            menuGroup.add(item);
            item = new PopupMenuItem(3,
                    getString(R.string.btn_ignore_all), "", R.drawable.ico_uploadcancel, this);
            menuGroup.add(item);
        } else {
            PopupMenuItem item = new PopupMenuItem(1,
                    getString(R.string.btn_resume_all), "", R.drawable.ico_uploadstart, this);
            menuGroup.add(item);
            item = new PopupMenuItem(2,
                    getString(R.string.btn_suspend_all), "", R.drawable.ico_uploadpause, this);
            menuGroup.add(item);
            item = new PopupMenuItem(3,
                    getString(R.string.btn_clear_all_finish), "", R.drawable.ico_uploadcancel, this);
            menuGroup.add(item);
        }
        menuItemsList.add(menuGroup);
        return menuItemsList;
    }

    @Override
    public final void onBottomButtonClick(int menuId) {
        switch (menuId) {
        case 1:
            VelneliaApplication.getInstance().getUploadManager().resumeAll();
            StatisticsReporter.getInstance().report(35003);
            break;
        case 2:
            VelneliaApplication.getInstance().getUploadManager().suspendAll();
            StatisticsReporter.getInstance().report(35002);
            break;
        case 3:
            TaskManageActivity$UploadFragment fragment = (TaskManageActivity$UploadFragment) getSupportFragmentManager().findFragmentByTag(
                    makeFragmentTag(viewPager.getCurrentItem()));
            // The confirmation appears unless the current page's fragment is found with an empty
            // list; a missing fragment still gets the dialog.
            if (fragment == null || fragment.listAdapter.getCount() != 0) {
                DialogAlertFragment dialog = DialogAlertFragment.newInstance(new AlertDialogBuilder()
                        .setMessage(getString(R.string.cancel_all_tasks)).setButtonType(2)
                        .setDialogId(1));
                dialog.show(getSupportFragmentManager(), "clear_all_tasks");
                StatisticsReporter.getInstance().report(35004);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onDialogClick(int id, Bundle args) {
        TaskManageActivity$UploadFragment fragment = (TaskManageActivity$UploadFragment) getSupportFragmentManager().findFragmentByTag(
                makeFragmentTag(viewPager.getCurrentItem()));
        // Without a fragment on the current page the click is reported as not handled.
        return fragment == null ? false : fragment.handleDialogClick(id);
    }

}
