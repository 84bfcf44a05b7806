/*
 * Shows a two-tab picker that lets the user select photos from two groups of paths, screenshots
 * and small-size images, and pass them to an upload box fragment. onCreate queries both path lists
 * off the main thread while a loading dialog is shown, then builds the pager, tabs and upload box
 * in initViews. PhotoPagerAdapter creates one PickerFilterFragment per tab and caches it by
 * position, so the activity can always reach the visible tab's fragment. Selection changes flow
 * back through setDisplayMode, which switches the left button between select-all and clear-all and
 * forwards the selected count to the upload box.
 */
package com.qq.qcloud.cleanup.BackImageFilter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.picker.PickerBaseActivity;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.widget.viewpager.PagerSlidingTabStrip;

import app.event.model.PickerListView;
import app.provider.UserActivityTracker;
import filterpicker.FilterDao;
import filterpicker.FilterUploadFragment;
import filterpicker.PickerFilterFragment;
import taskrunner.TaskRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FilterPhotoActivity extends PickerBaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Starts the picker with request code 102, so the caller's onActivityResult should match on
     * that value.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, FilterPhotoActivity.class);
        activity.startActivityForResult(intent, 102);
    }

    /**
     * Set from onPageSelected; the pager's current item remains the source that getCurrentFragment
     * actually uses.
     */
    public int currentPosition = 0;

    public ViewPager viewPager;
    public PagerSlidingTabStrip tabStrip;

    public FilterUploadFragment uploadBoxFragment;

    /**
     * Filled on the background thread in onCreate and read by getItem when tab 0 is created;
     * initViews runs only after both lists are assigned.
     */
    public ArrayList<String> screenshotPaths;

    public ArrayList<String> smallSizePaths;

    public FilterDao photoLoader;

    /**
     * Null until initViews runs, so every method that goes through getCurrentFragment depends on
     * the background load having finished.
     */
    public PhotoPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_photo_activity);
        this.photoLoader = new FilterDao(this);

        showLoadingDialog(getString(R.string.please_wait));
        AsyncJob.execute(new AsyncJob<Boolean>() {
            @Override
            public Boolean doInBackground(TaskRunner.TaskContext tc) {
                // Both queries take the user id as a string, and their results are copied into
                // ArrayLists that the tab fragments receive.
                screenshotPaths = new ArrayList<String>(photoLoader.queryScreenshotPaths(String.valueOf(getUin())));
                smallSizePaths = new ArrayList<String>(photoLoader.querySmallSizePaths(String.valueOf(getUin())));
                return true;
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext tc, Boolean result) {
                // The query may finish after the user has left, so building the views is skipped
                // for a dead activity.
                if (!ActivityHelper.isActivityAlive(FilterPhotoActivity.this)) {
                    return;
                }
                dismissLoadingDialog();
                initViews();
            }
        });
    }

    public final void initViews() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        viewPager = (ViewPager)findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStrip)findViewById(R.id.pager_tab);
        pagerAdapter
                = new PhotoPagerAdapter(fragmentManager, this);

        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);

        setTitleText(this.getString(R.string.filter_photo_title));
        setLeftBtnBg(0);

        setRightTextBtn(getString(R.string.cancel_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterPhotoActivity.this.finish();
            }
        });

        updateLeftButton(false);
        // After recreation, the fragment manager may already hold the upload box, and adding a
        // second one would stack two fragments in the same container.
        uploadBoxFragment = (FilterUploadFragment) fragmentManager.findFragmentById(R.id.upload_box);
        if (uploadBoxFragment != null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        uploadBoxFragment = FilterUploadFragment.newInstance();
        ft.add(R.id.upload_box, uploadBoxFragment);
        ft.commit();
    }

    /* PhotoPagerAdapter implementation */
    public static class PhotoPagerAdapter extends FragmentPagerAdapter {

        /**
         * Its size fixes the tab count at two, and refreshTitles overwrites entries 0 and 1 in
         * place.
         */
        public ArrayList<String> titles;
        /**
         * Held weakly so the adapter does not keep a finished activity alive; each method checks
         * the activity before using it.
         */
        public WeakReference<FilterPhotoActivity> activityRef;
        /**
         * Cache indexed by tab position, filled by getItem and instantiateItem; entries may be
         * null until a page is instantiated.
         */
        public List<Fragment> fragments;

        public PhotoPagerAdapter(FragmentManager fm, FilterPhotoActivity activity) {
            super(fm);
            activityRef = new WeakReference<FilterPhotoActivity>(activity);
            titles = new ArrayList<String>();
            titles.add(activity.getString(R.string.filter_photo_screenshot_title));
            titles.add(activity.getString(R.string.filter_photo_smallsize_title));

            fragments = new ArrayList<Fragment>();
        }

        public PickerFilterFragment getCurrentFragment() {
            FilterPhotoActivity activity = activityRef.get();
            if (!ActivityHelper.isActivityAlive(activity)) {
                return null;
            }

            // The pager's own current item is used rather than currentPosition, so the result
            // follows the page actually on screen.
            int position = activity.viewPager.getCurrentItem();
            PickerFilterFragment fragment = getFragment(position);
            if (fragment != null) {
                return fragment;
            }
            return null;
        }

        public PickerFilterFragment getFragment(int position) {
            Fragment tmpFragment = null;
            // Guards against positions not yet cached, for example position 1 while only tab 0 has
            // been built, returning null instead of throwing.
            if (fragments.size() > position) {
                tmpFragment = fragments.get(position);
            }

            if (tmpFragment != null) {
                return (PickerFilterFragment) tmpFragment;
            }
            return null;
        }

        public void refreshTitles() {
            FilterPhotoActivity activity = activityRef.get();
            if (!ActivityHelper.isActivityAlive(activity)) {
                return;
            }
            // Each title is formatted with its fragment's total count, so both tab fragments must
            // already be cached when this runs.
            titles.set(0, activity.getString(R.string.filter_photo_screenshot_title, getFragment(0).getTotalCount()));
            titles.set(1, activity.getString(R.string.filter_photo_smallsize_title, getFragment(1).getTotalCount()));

            // The tab strip and the adapter are both notified so the strip redraws the new titles.
            activity.tabStrip.notifyDataSetChanged();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            FilterPhotoActivity activity = activityRef.get();
            if (!ActivityHelper.isActivityAlive(activity)) {
                return null;
            }
            Fragment fragment = null;
            // A cached fragment is reused, so each tab gets only one PickerFilterFragment with its
            // path list.
            if (fragments.size() > position) {
                fragment = fragments.get(position);
            }
            if (fragment != null) {
                return fragment;
            }
            if (position == 0) {
                fragment = PickerFilterFragment.newInstance(activity.screenshotPaths, 0);
            } else if (position == 1) {
                fragment = PickerFilterFragment.newInstance(activity.smallSizePaths, 1);
            }

            // The new fragment is appended, not set by index; instantiateItem later puts the
            // instance at its position.
            fragments.add(fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may return an instance the fragment manager already holds, such as
            // one restored after recreation, and that instance is the one stored here.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Pads with nulls so set() has a slot; for position 1 on an empty list, two nulls are
            // added and index 1 is then replaced.
            while (fragments.size() <= position) {
                fragments.add(null);
            }
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
    /* end PhotoPagerAdapter implementation */

    @Override
    public void onBackRequested() {
        pagerAdapter.refreshTitles();
    }

    @Override
    public void refresh() {
        getCurrentFragment().refresh();
    }

    @Override
    public PickerListView getStorageListener() {
        return getCurrentFragment();
    }

    @Override
    public List<String> getSelectedPaths() {
        return getCurrentFragment().getSelectedPaths();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 results are handled here: the current tab first restores its selection
        // from the returned data, and only RESULT_OK starts the upload.
        if (requestCode == 101) {
            PickerListView listView = getCurrentFragment();
            if (listView instanceof PickerFilterFragment) {
                ((PickerFilterFragment) listView).restoreSelection(data);
            }
            if (resultCode == RESULT_OK) {
                if (uploadBoxFragment != null) {
                    uploadBoxFragment.startUpload(true);
                }
            }
        }
        // Runs for every request code, including 101, so the base activity still sees each result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // Switching tabs recomputes the left button and the upload count from the new tab's
        // selection.
        setDisplayMode(getCurrentFragment().getSelectedCount2());
    }

    /**
     * Both getters delegate to the adapter and return null when the activity is no longer alive;
     * this one is typed as PickerListView for the base class's callers.
     */
    public PickerListView getCurrentFragment() {
        return pagerAdapter.getCurrentFragment();
    }

    public final PickerFilterFragment getCurrentPhotoFragment() {
        return pagerAdapter.getCurrentFragment();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onUserInteraction() {
        // Records the interaction before the platform's default handling.
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    /**
     * The listeners read the current fragment at click time, so one button serves whichever tab is
     * visible.
     */
    public void updateLeftButton(boolean isSelectAll) {
        if (isSelectAll) {
            setLeftBtnText(getString(R.string.clear_all_selected), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCurrentFragment().clearSelection();
                }
            });
        } else {
            // In the select-all state, the click handler calls refresh on the current fragment.
            setLeftBtnText(getString(R.string.selectAll_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCurrentFragment().refresh();
                }
            });
        }
    }

    @Override
    public void setDisplayMode(int count) {
        // Everything on the current page is selected: offer "clear all" instead of "select all"
        if (count > 0 && count == getCurrentPhotoFragment().getTotalCount()) {
            updateLeftButton(true);
        } else {
            updateLeftButton(false);
        }
        // With 4 of 4 selected, the button above becomes clear-all. With 0 of 0, the count > 0
        // test keeps select-all. The count is passed to the upload box only when both it and a
        // current fragment exist.
        if (uploadBoxFragment != null && getCurrentPhotoFragment() != null) {
            uploadBoxFragment.onSelectedCountChanged(count);
        }
    }

}
