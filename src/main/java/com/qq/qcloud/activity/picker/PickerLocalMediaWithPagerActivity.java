/*
 * Hosts local media picking in a two-tab ViewPager. When the loader finishes, the result is stored
 * in the shared mediaData field, page 0 gets mediaData.getItems(true) and page 1 gets
 * getItems(false). If page 1's list is empty while image or video deduplication is still running,
 * the loading bar is shown and a broadcast receiver waits for the finish action. It then filters
 * mediaData by the stored marks on a background job before filling that page. Page changes keep
 * the adapter and fragment fields on the shown page and clear the selection of the page left,
 * while the bucket id travels through the intent, saved state and, on back press, the preferences.
 */
package com.qq.qcloud.activity.picker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.picker.MediaLoader.LoadResult;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.viewpager.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.provider.AppBroadcastHelper;
import app.event.model.PickerListView;
import app.picker.PickerRecordsManager;
import task.TaskRunner.TaskContext;

public abstract class PickerLocalMediaWithPagerActivity extends PickerLocalMediaActivity implements ViewPager
        .OnPageChangeListener {
    public ViewPager viewPager;
    public PagerSlidingTabStrip tabStrip;
    public TabPagerAdapter pagerAdapter;
    /**
     * Created on the first wait and reused by later waits; unregistered in onDestroy.
     */
    public BroadcastReceiver deduplicateReceiver;
    /**
     * Gallery bucket id as a numeric string, from the intent extra or saved state; may be null.
     */
    public String bucketId;
    /**
     * Index of the page shown before the latest selection; onPageSelected reads it before
     * overwriting it.
     */
    public int currentPage = 0;

    /**
     * If deduplication of the current media type has not finished yet, shows the loading bar and
     * waits for the finish broadcast before filling the list. Returns true when waiting.
     */
    public final boolean registerDeduplicateReceiver(final PickerLocalMediaFragment fragment) {
        // Media types other than 2 and 4 leave wait false, so nothing is registered and the caller
        // fills the list itself.
        boolean wait = false;
        String action = "";
        switch (getMediaType()) {
            case 2:
                action = "image_deduplicate_finish_flag";
                wait = !PreferenceUtil.isImageDeduplicateFinished();
                break;
            case 4:
                action = "video_deduplicate_finish_flag";
                wait = !PreferenceUtil.isVideoDeduplicateFinished();
                break;
            default:
                break;
        }
        if (wait) {
            // Toggled again in onPostExecute, so the bar stays visible for the whole wait.
            fragment.toggleLoadingBar();
            if (null == deduplicateReceiver) {
                deduplicateReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The finished flag is checked again, so a broadcast arriving while the
                        // preference still reports unfinished is ignored and the bar stays up.
                        if (intent.getAction().equals("image_deduplicate_finish_flag") && PreferenceUtil.isImageDeduplicateFinished()) {
                            AsyncJob.execute(new AsyncJob<Void>() {
                                @Override
                                public Void doInBackground(TaskContext tc) {
                                    // Marks are keyed by the account uin as a string;
                                    // filterUploaded changes the shared mediaData, so the getItems
                                    // call in onPostExecute sees the filtered data.
                                    HashSet<String> markIds = PickerRecordsManager.getInstance(getApp()).getImageMarks(String.valueOf(getApp().getUin()));
                                    PickerLocalMediaWithPagerActivity.this.mediaData.filterUploaded(markIds);
                                    return null;
                                }

                                @Override
                                public void onPostExecute(TaskContext tc, Void result) {
                                    // Fills the fragment that started the wait, whichever page is
                                    // showing when the job ends.
                                    fragment.toggleLoadingBar();
                                    fragment.setMediaList(mediaData.getItems(false));
                                }
                            });
                        } else if (intent.getAction().equals("video_deduplicate_finish_flag") && PreferenceUtil.isVideoDeduplicateFinished()) {
                            AsyncJob.execute(new AsyncJob<Void>() {
                                @Override
                                public Void doInBackground(TaskContext tc) {
                                    HashSet<String> markIds = PickerRecordsManager.getInstance(getApp()).getVideoMarks(String.valueOf(getApp().getUin()));
                                    PickerLocalMediaWithPagerActivity.this.mediaData.filterUploaded(markIds);
                                    return null;
                                }

                                @Override
                                public void onPostExecute(TaskContext tc, Void result) {
                                    fragment.toggleLoadingBar();
                                    fragment.setMediaList(mediaData.getItems(false));
                                }
                            });
                        }
                    }
                };
            }
            // Only the action of the current media type is registered, though onReceive can handle
            // both actions.
            getApp().getBroadcastManager().registerReceiver(deduplicateReceiver, new IntentFilter(action));
            return true;
        }
        return false;
    }

    @Override
    public void onFragmentReady() {
        // Each field is filled only while still null, so a later call does not move it off the
        // page set by onPageSelected.
        if (null == adapter) {
            adapter = getFragmentAt(currentPage);
        }
        if (null == fragment) {
            fragment = getCurrentFragment();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_media;
    }

    /** The number of pages of the pager. */
    public abstract int getPageCount();

    /** The media listed: 2 for images, 4 for videos. */
    public abstract int getMediaType();

    @Override
    public void onBackPressed2() {
        if (null != bucketId) {
            // Stored as a number; a non-numeric id is stored as -1 by parseBucketId.
            PreferenceUtil.setLastSelectLocalGalleryId(parseBucketId(bucketId));
        }
    }

    @Override
    public void initConfigFromIntent() {
        super.initConfigFromIntent();
        // A missing extra leaves bucketId null, which skips storing it on back press and in saved
        // state.
        bucketId = getIntent().getStringExtra("bucket_id");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only if a wait was started.
        if (null != deduplicateReceiver) {
            AppBroadcastHelper.unregisterReceiver(getApp().getBroadcastManager(), deduplicateReceiver);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        fragment = getCurrentFragment();
        adapter = getFragmentAt(position);
        // Shadows the fragment field: this is the page being left, since currentPage still holds
        // the old index.
        PickerListView fragment = getFragmentAt(currentPage);
        if (null != fragment) {
            // Reselecting the same page keeps its selection; moving from 0 to 1 refreshes the
            // upload box and clears page 0's selection.
            if (currentPage != position) {
                refreshUploadBox();
                fragment.clearSelection();
            }
        }
        // Updated last so the lookup above still sees the previous page.
        currentPage = position;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != bucketId) {
            outState.putString("bucket_id", bucketId);
        }
    }

    @Override
    public void restoreConfig(Bundle savedInstanceState) {
        super.restoreConfig(savedInstanceState);
        // Same key as the intent extra; a bundle without it leaves bucketId null.
        bucketId = savedInstanceState.getString("bucket_id");
    }

    @Override
    public void initFragment() {
        viewPager = findViewById(R.id.viewpager);
        tabStrip = findViewById(R.id.pager_tab);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The tab strip receives the page change listener, so this activity gets onPageSelected
        // through it.
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
    }

    @Override
    public void onLoadFinished(Loader<LoadResult> loader, LoadResult result) {
        // Stored before the pages are filled; a deduplicate job later filters this same object.
        this.mediaData = result;
        dismissLoadingDialog();

        PickerLocalMediaFragment fragment = pagerAdapter.getFragment(0);
        // Pages not yet attached are skipped and get no list here.
        if (null != fragment && fragment.isAdded()) {
            if (!config.supportHd) {
                fragment.hideQualityHeader();
            }
            fragment.initAdapter(config.supportHistory);
            fragment.setMediaList(mediaData.getItems(true));
        }
        fragment = pagerAdapter.getFragment(1);
        if (null != fragment && fragment.isAdded()) {
            if (!config.supportHd) {
                fragment.hideQualityHeader();
            }
            fragment.initAdapter(config.supportHistory);
            List notUploadList = mediaData.getItems(false);
            // Only an empty page 1 may wait for deduplication; a non-empty list is shown at once.
            if (notUploadList.size() == 0) {
                // A false return means no wait is needed, so the empty list is set directly.
                if (!registerDeduplicateReceiver(fragment)) {
                    fragment.setMediaList(notUploadList);
                }
            } else {
                fragment.setMediaList(notUploadList);
            }
        }
        mRightBtnText.setEnabled(true);
        onDataLoaded();
    }

    /**
     * Any parse failure, such as "abc" or null, is logged and gives -1; "12" gives 12.
     */
    public long parseBucketId(String bucketId) {
        try {
            return Long.valueOf(bucketId);
        } catch (Exception e) {
            LogUtils.logWarnError("PickerLocalMediaWithPagerActivity", e);
            return -1;
        }
    }

    public PickerLocalMediaFragment getCurrentFragment() {
        // Looks up the page at the pager's current item; null when that page has not been
        // instantiated yet.
        PickerLocalMediaFragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (null != fragment) {
            return fragment;
        }
        return null;
    }

    /**
     * Same lookup for a given index, returned as the PickerListView type used for the selection
     * calls.
     */
    public PickerListView getFragmentAt(int currentItem) {
        PickerLocalMediaFragment fragment = pagerAdapter.getFragment(currentItem);
        if (null != fragment) {
            return fragment;
        }
        return null;
    }

    /**
     * Two pages, one per title; fragments caches instances by position and can hold null gaps.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<String> titles;
        public List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            titles = new ArrayList<>();
            titles.add(getString(R.string.picker_title_all));
            titles.add(getString(R.string.picker_title_not_upload));
            fragments = new ArrayList<>();
        }

        public PickerLocalMediaFragment getFragment(int index) {
            // An index past the end or a null gap gives null instead of an exception.
            Fragment fragment = fragments.size() > index ? fragments.get(index) : null;
            if (null != fragment) {
                return (PickerLocalMediaFragment) fragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment
            // for this position yet.
            Fragment fragment = fragments.size() > position ? fragments.get(position) : null;
            if (null != fragment) {
                return fragment;
            }

            switch (position) {
                case 0:
                    fragment = PickerLocalMediaFragment.newInstance(true);
                    break;
                case 1:
                    fragment = PickerLocalMediaFragment.newInstance(false);
                    break;
            }
            fragments.add(fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass can return a fragment restored by the FragmentManager without calling
            // getItem, so the cache is synced here.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Pads with nulls so set does not throw; with size 0 and position 1, two nulls are
            // added first.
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
}
