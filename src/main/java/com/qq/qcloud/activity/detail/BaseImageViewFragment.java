/*
 * Hosts the detail pages in a swipeable ViewPager whose adapter creates one BaseDetailFragment per
 * item. onCreateView inflates the pager and attaches the page change listener. onActivityCreated
 * then reads the arguments, asks the subclass for its adapter and finally for its data through
 * loadImages, in that order. On each page change the selected page and its two neighbours are
 * marked hidden, and afterwards the selected one is marked visible. Key events and item operations
 * are forwarded to the page at the current position.
 */
package com.qq.qcloud.activity.detail;

import com.qq.qcloud.adapter.ListItems;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qq.qcloud.R;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.viewpager.ImageViewTouchViewPager;

import java.util.Arrays;
import java.util.List;

public abstract class BaseImageViewFragment<T> extends BaseFragment {

    public ImageViewTouchViewPager viewPager;
    public boolean fromTaskManage;
    public ImagePagerAdapter adapter;
    public String fileId;
    public ListItems.CommonItem item;
    public Bundle dataBundle;
    public ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(final int position) {
            LogUtils.logDebug("BaseImageViewFragment", "onPageSelected:" + position);
            // startUpdate and finishUpdate bracket the instantiateItem calls so the adapter
            // commits any fragment it had to create; for a page that is already alive,
            // instantiateItem returns the existing fragment.
            adapter.startUpdate(viewPager);
            BaseDetailFragment selectedItem = (BaseDetailFragment) adapter
                    .instantiateItem(viewPager, position);
            if (selectedItem != null) {
                selectedItem.onPagerItemReset();
            }
            // Position 0 has no previous page and the last position has no next one, so those
            // lookups are skipped.
            if (position > 0) {
                BaseDetailFragment lastItem = (BaseDetailFragment) adapter
                        .instantiateItem(viewPager, position - 1);
                if (lastItem != null) {
                    lastItem.onPagerItemReset();
                }
            }

            if (position + 1 < adapter.getCount()) {
                BaseDetailFragment nextItem = (BaseDetailFragment) adapter
                        .instantiateItem(viewPager, position + 1);
                if (nextItem != null) {
                    nextItem.onPagerItemReset();
                }
            }
            adapter.finishUpdate(viewPager);
            onPageChanged(position);

            // For 10 pages this fires at positions 1 and 8, asking the pager for a new layout one
            // second later.
            if (position == 1 || position == adapter.getCount() - 2) {
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.requestLayout();
                    }
                }, 1000);

            }

            // Marked visible last, after the reset above cleared its flag, so it ends as the
            // visible page and refreshes the title bar.
            if (selectedItem != null)
                selectedItem.onPagerItemSelected();
            super.onPageSelected(position);
        }

        public final void onPageChanged(int position) {

        }
    };


    /**
     * 设置是否可左右滑动切换页面
     *
     * @param canSwipe 是否允许左右切换item （true表示允许 false表示不允许）
     */
    public void setSwipeEnabled(boolean canSwipe) {
        if (viewPager != null) {
            viewPager.setSwipeEnabled(canSwipe);
        }
    }

    /**
     * Reads the item from meta.item and the from_task_manage flag; with no item, fileId keeps its
     * previous value. A null bundle is logged and leaves every field unchanged.
     */
    public void initDataSource(Bundle data) {
        if (data == null) {
            LogUtils.logError("BaseImageViewFragment", "initDataSource data = null");
            return;
        }
        this.dataBundle = data;
        item = data.getParcelable("meta.item");
        if (item != null) {
            fileId = item.getFileId();
        }
        this.fromTaskManage = data
                .getBoolean("from_task_manage");
    }

    /**
     * Loads data and attaches the adapter only when the pager has none yet, so repeated calls do
     * not reload.
     */
    public void bindAdapter() {
        if (viewPager.getAdapter() == null) {
            loadImages();
            viewPager.setAdapter(adapter);
        }
    }

    /**
     * Returns the item of the page at the current position, or null when that position is outside
     * the adapter's range, as with an empty adapter.
     */
    public ListItems.CommonItem getItem() {
        int pos = viewPager.getCurrentItem();
        if (pos < 0 || pos >= adapter.getCount()) {
            LogUtils.logWarn("BaseImageViewFragment", "getItem return null");
            return null;
        }
        BaseDetailFragment adapterFragment = (BaseDetailFragment) adapter
                .instantiateItem(viewPager, pos);
        return adapterFragment.getItem();
    }

    public ViewDetailActivity getViewDetailActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ViewDetailActivity) {
            return (ViewDetailActivity) activity;
        } else {
            return null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read before createAdapter because the batch subclass builds its adapter
        // from fileId and dataBundle; the adapter is set before loadImages moves the pager to its
        // start page.
        initDataSource(getArguments());
        adapter = createAdapter();
        viewPager.setAdapter(adapter);
        loadImages();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_image_gallery,
                container, false);
        viewPager = (ImageViewTouchViewPager) view
                .findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        return view;
    }

    /**
     * Returns false when the current position has no page; otherwise that page decides.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int pos = viewPager.getCurrentItem();
        if (pos < 0 || pos >= adapter.getCount()) {
            return false;
        }
        BaseDetailFragment adapterFragment = (BaseDetailFragment) adapter
                .instantiateItem(viewPager, pos);
        return adapterFragment.onKeyUp(keyCode, event);
    }

    public void performItemOperation(ListItems.CommonItem item, int operation) {
        // Ignored before the view and adapter exist, or when the current position has no page.
        if (viewPager == null || adapter == null) {
            return;
        }
        int pos = viewPager.getCurrentItem();
        if (pos < 0 || pos >= adapter.getCount()) {
            return;
        }
        BaseDetailFragment adapterFragment = (BaseDetailFragment) adapter
                .instantiateItem(viewPager, pos);
        adapterFragment.performItemOperation(item, operation);
    }

    public abstract void onFileDeleted(ListItems.CommonItem item);

    public abstract ImagePagerAdapter createAdapter();

    public abstract void loadImages();

    /**
     * Base pager adapter that passes its cloud key to the page builder at construction and
     * remembers the primary page.
     */
    public static abstract class ImagePagerAdapter<T> extends
            FragmentStatePagerAdapter {
        public GalleryItemBuilder fragmentProvider;
        public final Bundle bundle;
        public String batchId;

        public ImagePagerAdapter(FragmentManager fragmentManager, String cloudKey, Bundle bundle, GalleryItemBuilder factory) {
            super(fragmentManager);
            this.fragmentProvider = factory;
            this.bundle = bundle;
            this.batchId = cloudKey;
            factory.setCloudKey(cloudKey);
        }

        public abstract void updateData(boolean needClone, List<T> data);

        public abstract void removeItem(T item);

        @Override
        public Parcelable saveState() {
            // Keeps only a short tail of the saved page states. For 5 states startLen is 2, and
            // the copy holds the states at indexes 2 and 3. A null state from the superclass is
            // replaced by an empty bundle.
            Bundle newState = (Bundle) super.saveState();
            if (newState != null) {
                // 只保留靠后的少量页面状态
                Parcelable[] fs = newState.getParcelableArray("states");
                if (fs != null && fs.length > 0) {
                    int startLen = 0;
                    if (fs.length > 3) {
                        startLen = fs.length - 3;
                    }
                    fs = Arrays.copyOfRange(fs, startLen, fs.length - 1);
                }
                newState.putParcelableArray("states", fs);
            } else {
                newState = new Bundle();
            }
            return newState;
        }

        public Fragment primaryFragment;

        public Fragment getPrimaryFragment() {
            return primaryFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            // Recorded before the superclass call so getPrimaryFragment returns the page the pager
            // last made primary.
            primaryFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }
    }

}
