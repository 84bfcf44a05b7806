/*
 * Shows a batch of items in the gallery pager, opening at the item passed in the arguments. Items
 * come either from the task manager as a single item or from a cache keyed by batch_id, and an
 * opening item missing from that list is put first. The adapter keeps its own copy of the list,
 * creates one page per item through the builder and rebuilds all pages on every change. Deletions
 * remove items by file id and close the activity when none remain.
 */
package com.qq.qcloud.activity.detail;

import com.qq.qcloud.adapter.ListItems;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.utils.Interruptible;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BatchGalleryFragment extends BaseImageViewFragment implements Interruptible {
    public String batchId;

    public static BatchGalleryFragment newInstance(Bundle data) {
        BatchGalleryFragment fragment = new BatchGalleryFragment();
        // The bundle becomes the arguments that initDataSource reads in onActivityCreated.
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public ImagePagerAdapter createAdapter() {
        GalleryItemBuilder builder = new GalleryItemBuilder();
        FragmentManager fm = getChildFragmentManager();
        // The opening file id serves as the adapter's cloud key; the adapter is stored in the
        // field as well as returned.
        adapter = new BatchPagerAdapter(fm, fileId, dataBundle, builder);
        return adapter;
    }

    @Override
    public void loadImages() {
        LogUtils.logInfo("BatchGalleryFragment", "start load image");
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        List<ListItems.CommonItem> items = getBatchItems();
        // Searches by file id: for items A, B, C opened on B the start is 1, while an id not in
        // the list leaves -1 and the opening item is inserted at index 0.
        int startPosition = -1;
        for (int index = 0; index < items.size(); index++) {
            if (items.get(index).getFileId().equals(fileId)) {
                startPosition = index;
                break;
            }
        }
        if (startPosition < 0) {
            startPosition = 0;
            items.add(0, item);
        }
        adapter.updateData(false, items);
        viewPager.setCurrentItem(startPosition, false);
        // The listener is invoked directly so the start page is marked visible and the title bar
        // is updated for it.
        pageChangeListener.onPageSelected(startPosition);
        LogUtils.logInfo("BatchGalleryFragment", "load image finish");
    }

    @Override
    public void onFileDeleted(ListItems.CommonItem item) {
        adapter.removeItem(item);
        // An empty adapter finishes the activity, which then reports isFinishing, so the current
        // item update below is skipped.
        if (adapter.getCount() == 0) {
            getActivity().finish();
            LogUtils.logInfo("BatchGalleryFragment", "delete item and finish activity");
        }
        ViewDetailActivity pluginActivity = getViewDetailActivity();
        if (pluginActivity != null && !pluginActivity.isFinishing()) {
            pluginActivity.setCurrentItem(getItem());

        }
    }

    @Override
    public void initDataSource(Bundle data) {
        super.initDataSource(data);
        if (data != null) {
            batchId = data.getString("batch_id");
        }
    }

    @NonNull
    public final List<ListItems.CommonItem> getBatchItems() {
        List<ListItems.CommonItem> batchItems;
        // From the task manager only the opening item is shown; otherwise the cached list for the
        // batch id is used, and a new empty list is returned when there is no id or no cache
        // entry.
        if (fromTaskManage) {
            List<ListItems.CommonItem> items = new ArrayList<>(1);
            items.add(item);
            return items;
        }
        if (!TextUtils.isEmpty(batchId)) {
            batchItems = MetaItemQuery.takeItemCache(batchId);
            if (batchItems != null) {
                return batchItems;
            }
        }
        return new ArrayList<>();
    }


    @Override
    public boolean isInterrupted() {
        // Delegates to the primary page only when the current item is interruptible and that page
        // implements Interruptible; every other case reports false.
        ListItems.CommonItem item = getItem();
        if (item != null) {
            if (item.isInterruptible()) {
                Fragment fragment = adapter.getPrimaryFragment();
                if (fragment instanceof Interruptible) {
                    return ((Interruptible) fragment).isInterrupted();
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    public static class BatchPagerAdapter extends ImagePagerAdapter<ListItems.CommonItem> {
        public final List<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>();

        @Override
        public void updateData(boolean needClone, List<ListItems.CommonItem> data) {
            LogUtils.logDebug("BatchGalleryFragment", "onUpdateData " + data.size());
            // needClone is handed to the builder as its share mode before the list is replaced, so
            // pages created after this call use it.
            fragmentProvider.setShareMode(needClone);
            items.clear();
            items.addAll(data);
            this.notifyDataSetChanged();
        }

        @Override
        public void removeItem(ListItems.CommonItem item) {
            if (removeMatchingItems(items, item)) {
                LogUtils.logInfo("BatchGalleryFragment", "delete file from adapter file id:" + item.getFileId());
                notifyDataSetChanged();
            }
        }

        /**
         * Removes every entry with the same file id, duplicates included, by filtering a copy and
         * then refilling the given list; returns true only if at least one entry was removed.
         */
        public final boolean removeMatchingItems(List<ListItems.CommonItem> items, ListItems.CommonItem item) {
            List<ListItems.CommonItem> newItems = new ArrayList<ListItems.CommonItem>(items);
            int count = 0;
            Iterator<ListItems.CommonItem> iterator = newItems.iterator();
            while (iterator.hasNext()) {
                ListItems.CommonItem targetItem = iterator.next();
                if (targetItem.getFileId().equals(item.getFileId())) {
                    iterator.remove();
                    count++;
                }
            }
            items.clear();
            items.addAll(newItems);
            return count > 0;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Fragment getItem(int position) {
            LogUtils.logDebug("BatchGalleryFragment", "getItem " + position);

            ListItems.CommonItem item = items.get(position);

            return fragmentProvider.createFragment(item, bundle);
        }

        @Override
        public int getItemPosition(Object object) {
            LogUtils.logDebug("BatchGalleryFragment", "getItemPosition");
            // POSITION_NONE makes the pager drop and recreate every page after
            // notifyDataSetChanged, so the pages follow the list after a removal or update.
            return POSITION_NONE;
        }

        public BatchPagerAdapter(FragmentManager fm, String cloudKey, Bundle bundle, GalleryItemBuilder factory) {
            super(fm, cloudKey, bundle, factory);
        }
    }
}
