/*
 * Drives a swipeable gallery of files by id. initDataSource reads the launch bundle into an id
 * array or a ViewImageDataSource. loadImages shows the opened item at once, then fills
 * GalleryPagerAdapter with the full id list found in the background, and the adapter builds one
 * page fragment per id from the metadata store. Deleting a file removes its id and closes the
 * activity when none remain, and interruption is answered by the page being shown, for video items
 * only.
 */
package com.qq.qcloud.activity.detail;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.Interruptible;
import com.qq.qcloud.utils.LogUtils;
import app.image2.ViewImageDataSource;
import task.TaskRunner.TaskContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ViewGalleryFragment extends BaseImageViewFragment implements Interruptible {
    /**
     * Ids passed in the bundle; stays null when the bundle list is missing or empty, which sends
     * loadImages to its other sources.
     */
    public long[] ids;
    public ViewImageDataSource dataSource;
    public long itemId = 0L;
    public ArrayList<Long> categoryIds;

    @Override
    public void onFileDeleted(CommonItem item) {
        adapter.removeItem(item.id);
        // With the last id gone there is nothing to show, so the activity closes.
        if (adapter.getCount() == 0) {
            getActivity().finish();
            LogUtils.logInfo("ViewGalleryFragment", "delete item and finish activity");
        }
        // Tells the activity which item is now current, since the removal can change the page
        // being shown.
        ViewDetailActivity viewDetailActivity = getViewDetailActivity();
        if (viewDetailActivity != null && !viewDetailActivity.isFinishing()) {
            viewDetailActivity.setCurrentItem(getItem());
        }
    }

    @Override
    public ImagePagerAdapter createAdapter() {
        GalleryItemBuilder itemBuilder = new GalleryItemBuilder();
        // fileId goes in as the share key of the pager adapter.
        adapter = new GalleryPagerAdapter(getActivity(), getChildFragmentManager(), fileId, dataBundle, itemBuilder);
        return adapter;
    }

    @Override
    public void loadImages() {
		/* 首先立刻更新当前显示的单个item, 然后再异步加载其它的item. */
        List<Long> ids = new ArrayList<Long>(1);
        ids.add(itemId);
        // Share mode is on for this single-id list and off for the full list set in onPostExecute.
        adapter.updateData(true, ids);
        LogUtils.logInfo("ViewGalleryFragment", "start load image");
        AsyncJob.execute(new AsyncJob<List<Long>>(getHandler()) {
            @Override
            public List<Long> doInBackground(TaskContext taskContext) {
                // Source order: an explicit id list filtered to positive ids (so {0, 7, -1, 9}
                // gives [7, 9]); for task manager launches just the opened id; otherwise the data
                // source queried by category ids.
                if (ViewGalleryFragment.this.ids != null) {
                    ArrayList<Long> ret = new ArrayList<Long>(ViewGalleryFragment.this.ids.length);
                    for (int i = 0; i < ViewGalleryFragment.this.ids.length; i++) {
                        if (ViewGalleryFragment.this.ids[i] > 0) {
                            ret.add(ViewGalleryFragment.this.ids[i]);
                        }
                    }
                    return ret;
                } else if (fromTaskManage) {
                    List<Long> ret = new ArrayList<Long>(1);
                    ret.add(itemId);
                    return ret;
                } else {
                    return ViewGalleryFragment.this.dataSource.queryIdsByType(categoryIds);
                }
            }

            @Override
            public void onPostExecute(TaskContext taskContext, List<Long> ret) {
                Activity activity = ViewGalleryFragment.this.getActivity();
                // The job can finish after the user left; a gone or finishing activity gets no
                // pager update.
                if (activity != null && !activity.isFinishing()) {
                    // 如果当前不在列表中, 先添加进来.
                    if (!ret.contains(itemId)) {
                        // Example: with ret [5, 9] and itemId 7, the list becomes [7, 5, 9] and
                        // the pager opens page 0.
                        ret.add(0, itemId);
                    }
                    adapter.updateData(false, ret);
                    viewPager.setCurrentItem(ret.indexOf(itemId), false);
                    // Called directly so the selection logic runs for the opened item even when
                    // setCurrentItem lands on the page already current and reports no change.
                    pageChangeListener.onPageSelected(ret.indexOf(itemId));
                    LogUtils.logInfo("ViewGalleryFragment", "load image finish");
                }
            }
        });
    }

    @Override
    public void initDataSource(Bundle bundle) {
        super.initDataSource(bundle);
        // Builds the data source once: a second call only logs a warning, and a null bundle leaves
        // everything unset.
        if (dataSource == null) {
            if (null != bundle) {
                long dirId = bundle.getLong("directory_id", 0L);
                int sortType = bundle.getInt("sort_type", 0);
                int selectType = bundle.getInt("select_type", 0);
                int minFileSize = bundle.getInt("POHTO_TYPE", -2);
                int maxFileSize = bundle.getInt("VIDEO_TYPE", -2);
                itemId = bundle.getLong("meta.id", 0);
                categoryIds = (ArrayList<Long>) bundle.getSerializable("meta.category_id_list");

                // An already non-empty fileId is kept; the bundle's cloud_key only fills an empty
                // one.
                if (TextUtils.isEmpty(fileId)) {
                    fileId = bundle.getString("cloud_key");
                }

                List<Long> idLists = (List<Long>) bundle.get("meta.id_list");
                if (CollectionUtils.isNotEmpty(idLists)) {
                    ids = new long[idLists.size()];
                    for (int i = 0; i < idLists.size(); i++) {
                        ids[i] = idLists.get(i);
                    }
                }
                VelneliaApplication application = VelneliaApplication.getInstance();
                // Select type 3 builds a keyword search source; every other type builds a source
                // from directory, select type, sort type and the two size bounds.
                if (selectType == 3) {
                    String keyWords = bundle.getString("key_words");
                    dataSource = new ViewImageDataSource(application, application.getUin(), keyWords, itemId);
                } else {
                    dataSource =
                            new ViewImageDataSource(
                                    application,
                                    application.getUin(),
                                    dirId, selectType, sortType, itemId, minFileSize, maxFileSize);
                }
            }
        } else {
            LogUtils.logWarn("ViewGalleryFragment", "data source is not null!");
        }
    }

    @Override
    public boolean isInterrupted() {
        // Only a shown video item can be interrupted, and then only if the primary page fragment
        // itself implements Interruptible and says so.
        if (getItem() == null || !getItem().isVideo()) {
            return false;
        } else {
            Fragment fragment = adapter.getPrimaryFragment();
            if (fragment instanceof Interruptible) {
                return ((Interruptible) fragment).isInterrupted();
            }
            return false;
        }
    }

    public static ViewGalleryFragment newInstance(Bundle bundle) {
        ViewGalleryFragment fragment = new ViewGalleryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Pager adapter holding an ordered list of file ids; each page fragment is made on demand from
     * the item looked up by id.
     */
    public static class GalleryPagerAdapter extends ImagePagerAdapter<Long> {
        public final List<Long> items = new ArrayList<Long>();
        /**
         * Held weakly so the adapter does not keep a closed activity alive.
         */
        public WeakReference<FragmentActivity> activityRef;

        @Override
        public void updateData(boolean isShareMode, List<Long> idList) {
            LogUtils.logDebug("ViewGalleryFragment", "onUpdateData " + idList.size());
            fragmentProvider.setShareMode(isShareMode);
            items.clear();
            items.addAll(idList);
            notifyDataSetChanged();
        }

        @Override
        public void removeItem(Long fileId) {
            int pos = items.indexOf(fileId);
            // fileId is a Long, so this calls remove(Object) and drops that id, not the element at
            // an index.
            if (items.remove(fileId)) {
                LogUtils.logInfo("ViewGalleryFragment", "delete file from adapter file id:" + fileId);
                notifyDataSetChanged();
                if (pos > items.size() - 1) {
                    items.size();
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Looks the id up each time a page is built; an id whose item is gone closes the
            // activity and returns a blank BaseDetailFragment, because a fragment must still be
            // returned.
            long itemId = items.get(position);
            CommonItem item = MetaItemQuery.getItemById(itemId);
            if (null == item) {
                FragmentActivity activity = activityRef.get();
                if (activity != null) {
                    activity.finish();
                }
                return new BaseDetailFragment();
            }
            return fragmentProvider.createFragment(item, bundle);
        }

        @Override
        public int getItemPosition(Object object) {
            LogUtils.logDebug("ViewGalleryFragment", "getItemPosition");
            // POSITION_NONE makes the pager drop and rebuild every page on each
            // notifyDataSetChanged, so pages always match the current id list.
            return POSITION_NONE;
        }

        public GalleryPagerAdapter(FragmentActivity activity,
                                   FragmentManager fm,
                                   String shareKey,
                                   Bundle bundle,
                                   GalleryItemBuilder itemBuilder) {
            super(fm, shareKey, bundle, itemBuilder);
            this.activityRef = new WeakReference<FragmentActivity>(activity);
        }
    }
}
