/*
 * Shows a swipeable set of images identified by cloud keys, where each page is built by
 * GalleryItemBuilder after the key is looked up in a local store. initDataSource copies the key
 * list from the bundle. loadImages makes sure the opened fileId is in that list, pushes the list
 * into GroupImagePagerAdapter and jumps to that image's page. Deleting a file removes its key from
 * the adapter and finishes the activity once no pages remain, and interrupt checks are forwarded
 * to the visible page when the current item asks for it.
 */
package com.qq.qcloud.activity.detail;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.utils.Interruptible;
import com.qq.qcloud.utils.ListUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageViewFragment extends BaseImageViewFragment implements Interruptible {
    public List<String> cloudKeys;// 当前相册所有图片的cloudkey集合（含相册用）


    public static ImageViewFragment newInstance(Bundle bundle) {
        ImageViewFragment fragment = new ImageViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onFileDeleted(ListItems.CommonItem item) {
        // Removal is by cloud key; a key that is not present leaves the adapter unchanged and
        // triggers no refresh.
        adapter.removeItem(item.getCloudKey());
        // 如果delete之后adapter item的个数变成0，就退出detail界面
        if (adapter.getCount() == 0) {
            getActivity().finish();
            LogUtils.logInfo("BaseImageViewFragment", "delete item and finish activity");
        }
        // This still runs after finish() above, so the isFinishing check is what keeps it from
        // updating a closing activity.
        ViewDetailActivity activity = getViewDetailActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.setCurrentItem(getItem());
        }

    }

    @Override
    public ImagePagerAdapter createAdapter() {
        GalleryItemBuilder builder = new GalleryItemBuilder();
        return adapter = new GroupImagePagerAdapter(getChildFragmentManager(), fileId, dataBundle, builder);
    }

    @Override
    public void loadImages() {
        // 确保当前图片在列表中，然后定位到它
        if (!cloudKeys.contains(fileId)) {
            // Inserting at index 0 makes the opened image the first page; for example, keys [a,b]
            // with fileId c become [c,a,b] and page 0 is selected.
            cloudKeys.add(0, fileId);
        }
        adapter.updateData(false, cloudKeys);
        viewPager.setCurrentItem(cloudKeys.indexOf(fileId), false);
        // The listener is invoked directly so the selection handling also runs for the initial
        // page.
        pageChangeListener.onPageSelected(cloudKeys.indexOf(fileId));
    }

    @Override
    public void initDataSource(Bundle bundle) {
        super.initDataSource(bundle);
        // Always a fresh mutable list, even when the bundle is null or has no keys, so loadImages
        // can add to it.
        cloudKeys = new ArrayList<>();
        if (bundle != null) {
            //相册
            List<String> lst = bundle.getStringArrayList("cloud_key_list");
            if (ListUtils.isNotEmpty(lst)) {
                cloudKeys.addAll(lst);
            }
        }
    }

    @Override
    public boolean isInterrupted() {
        // Forwards only when the current item asks for it and the primary page implements
        // Interruptible; otherwise it reports not interrupted.
        if (getItem() != null && getItem().shouldForwardInterrupt()) {
            Fragment fragment = adapter.getPrimaryFragment();
            if (fragment instanceof Interruptible) {
                return ((Interruptible) fragment).isInterrupted();
            }
        }
        return false;
    }

    public static class GroupImagePagerAdapter extends BaseImageViewFragment.ImagePagerAdapter<String> {
        public final List<String> keys = new ArrayList<>();
        public final int itemSource;

        public GroupImagePagerAdapter(FragmentManager fm, String fileId, Bundle dataBundle, GalleryItemBuilder fragmentProvider) {
            super(fm, fileId, dataBundle, fragmentProvider);
            // Read once here, so dataBundle must be non-null; a missing key reads as 0.
            itemSource = dataBundle.getInt("item_source");
        }

        @Override
        public void updateData(boolean shareMode, List<String> newKeys) {
            LogUtils.logDebug("BaseImageViewFragment", "onUpdateData " + newKeys.size());
            fragmentProvider.setShareMode(shareMode);
            keys.clear();
            keys.addAll(newKeys);
            notifyDataSetChanged();
        }

        @Override
        public void removeItem(String key) {
            if (keys.remove(key)) {
                LogUtils.logInfo("BaseImageViewFragment", "delete file from adapter file key:" + key);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return keys.size();
        }

        @Override
        public Fragment getItem(int position) {
            String key = keys.get(position);
            ListItems.CommonItem item = null;
            // Source 0 resolves the key through MetaItemQuery and source 20 through
            // SecretItemHelper. Any other source leaves item null, which createFragment logs and
            // turns into a null fragment.
            if (itemSource == 0) {
                item = MetaItemQuery.getItemByKey(key);
            } else if (itemSource == 20) {
                item = SecretItemHelper.queryItem(key);
            }
            return fragmentProvider.createFragment(item, bundle);
        }

        @Override
        public int getItemPosition(Object object) {
            LogUtils.logDebug("BaseImageViewFragment", "getItemPosition");
            // Returning POSITION_NONE makes the pager recreate its pages on notifyDataSetChanged,
            // so removed or reordered keys get fresh fragments.
            return POSITION_NONE;
        }

    }

}
