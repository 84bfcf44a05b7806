/*
 * Shows local photos for cleanup. Loading runs in stages: startLoading shows a dialog and sends a
 * dispatcher request. Its success or error callback runs a background sync of deduplicate marks,
 * and only then starts the superclass's paged loader. Each page the loader delivers goes through
 * FilterTask. FilterTask reads job paths for the user's uin off the main thread, drops items whose
 * path is in that list, adds the kept items' sizes to totalSize and binds them. On the final page,
 * refreshStateAfterFilter selects all items and adds a header showing the size. Selection changes
 * then recompute totalSize from the selected media. Callbacks and tasks hold the fragment weakly
 * and act only while it is still attached.
 */
package com.qq.qcloud.cleanup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.picker.MediaLoader;
import com.qq.qcloud.activity.picker.PagedMediaLoader;
import com.qq.qcloud.activity.picker.PickerLocalImageFragment;
import com.qq.qcloud.activity.picker.PickerLocalMediaConfig;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.utils.ListUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.ListGridAdapter;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;
import com.qq.qcloud.helper.UIHelper2;

import app.data.SyncCallback;
import app.data.TaskDispatcher;
import app.transfer.db.TaskDataManager;
import app.picker.MediaDeduplicateHelper;
import app.picker.MediaStoreHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class LocalAlbumCleanupFragment extends PickerLocalImageFragment {

    /**
     * Returned by getLogTag and used as the log tag in the scroll listener.
     */
    public static String TAG = "localalbumCleanupFragment";

    /**
     * Replaces the base load. The superclass loading is deferred until the dispatcher reply and
     * the deduplicate sync have finished, and reloadData finally triggers it. The dialog shown
     * here is dismissed in RefreshTask.onPostExecute.
     */
    @Override public void startLoading() {
        showLoadingDialog(getString(R.string.loading_wait));
        TaskDispatcher taskManger = new TaskDispatcher(VelneliaApplication.getInstance());
        // The request id and null payload are passed as is; the reply is delivered to a
        // ReloadCallback that weakly references this fragment.
        taskManger.request(3, null, new ReloadCallback(this));
    }

    /**
     * A pending dispatcher reply does not keep a closed screen reachable. Each callback proceeds
     * only while the fragment is added, not detached and not being removed.
     */
    public static class ReloadCallback extends SyncCallback<String> {

        public final WeakReference<LocalAlbumCleanupFragment> fragmentRef;
        public ReloadCallback(LocalAlbumCleanupFragment fragment){
            fragmentRef = new WeakReference<LocalAlbumCleanupFragment>(fragment);
        }

        @Override public void onSuccess(String s, Object o) {
            LocalAlbumCleanupFragment fragment = fragmentRef.get();
            if(fragment != null && fragment.isAdded()&& !fragment.isDetached()&& !fragment.isRemoving()){
                new RefreshTask(fragment).execute();
            }
        }

        /**
         * An error continues exactly like success, so the list still loads when the request fails;
         * the error arguments are ignored.
         */
        @Override public void onError(String s, Object o, int i, String s1) {
            LocalAlbumCleanupFragment fragment = fragmentRef.get();
            if(fragment != null && fragment.isAdded()&& !fragment.isDetached()&& !fragment.isRemoving()){
                new RefreshTask(fragment).execute();
            }
        }
    }

    /**
     * Runs syncDeduplicateMarks on a worker thread. Back on the main thread it dismisses the
     * dialog and starts the real load, under the same liveness check as ReloadCallback.
     */
    public static class RefreshTask extends AsyncTask<Void, Void, Void>{

        public final WeakReference<LocalAlbumCleanupFragment> fragmentRef;
        public RefreshTask(LocalAlbumCleanupFragment fragment){
            fragmentRef = new WeakReference<LocalAlbumCleanupFragment>(fragment);
        }

        @Override public Void doInBackground(Void... params) {
            MediaDeduplicateHelper.syncDeduplicateMarks();
            return null;
        }

        @Override public void onPostExecute(Void aVoid) {
            LocalAlbumCleanupFragment fragment = fragmentRef.get();
            if(fragment != null && fragment.isAdded()&& !fragment.isDetached()&& !fragment.isRemoving()){
                fragment.dismissLoadingDialog();
                LocalAlbumCleanupFragment.reloadData(fragment);
            }
        }
    }

    /**
     * Calls the superclass startLoading directly, skipping this class's override. Calling
     * startLoading here would send the dispatcher request again and loop.
     */
    public final void reloadData(){
        super.startLoading();
    }

    /**
     * One run per loader delivery. refreshAfter carries the loader's isLoadComplete flag, so only
     * the final page runs refreshStateAfterFilter.
     */
    public static class FilterTask extends AsyncTask<Void, Void, List<String>>{

        public WeakReference<LocalAlbumCleanupFragment> fragmentRef;
        public MediaLoader.LoadResult pickerData;
        public boolean refreshAfter;

        public FilterTask(MediaLoader.LoadResult pickerData, boolean refreshAfter, LocalAlbumCleanupFragment fragment) {
            this.pickerData = pickerData;
            fragmentRef = new WeakReference<LocalAlbumCleanupFragment>(fragment);
            this.refreshAfter = refreshAfter;
        }

        @Override
        public List<String> doInBackground(Void... params) {
            // Returns null when the fragment was collected or its activity is no longer alive.
            // onPostExecute then passes null to filterExcluded as the exclusion list.
            LocalAlbumCleanupFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return null;
            }

            if (!ActivityHelper.isActivityAlive(fragment.getActivity())) {
                return null;
            }

            // A new TaskDataManager is built per run over the activity's content resolver, and the
            // query happens on the worker thread.
            TaskDataManager taskDataManager = new TaskDataManager(fragment.getActivity().getContentResolver());
            return taskDataManager.getJobPaths(fragment.getUin());
        }

        @Override
        public void onPostExecute(List<String> deplicateLocalPaths) {
            LocalAlbumCleanupFragment fragment = fragmentRef.get();
            // Checked again after the background step, because the fragment may have been
            // collected or its activity closed in the meantime.
            if (fragment == null || !ActivityHelper.isActivityAlive(fragment)) {
                return;
            }

            // Sizes of the kept items accumulate in totalSize across pages. For example, two pages
            // keeping 3 MB and 2 MB give 5 MB. Later, updateTotalSize replaces this sum with the
            // size of the selection.
            if (pickerData != null) {
                // filterExcluded removes entries from the list returned by getNewItems in place
                // and returns that same list.
                List<MediaStoreHelper.MediaItem> filteredItems = fragment.filterExcluded(pickerData.getNewItems(), deplicateLocalPaths);
                for (MediaStoreHelper.MediaItem item : filteredItems) {
                    LocalAlbumCleanupFragment.addTotalSize(fragment, item.size);
                }
                LocalAlbumCleanupFragment.applyFilteredItems(fragment, filteredItems);
            }

            if (refreshAfter) {
                LocalAlbumCleanupFragment.refreshStateAfterFilter(fragment);
            }

        }
    }

    /**
     * Header row placed above the list. It inflates its layout into itself and shows a byte count
     * in memoryText.
     */
    public static class HeaderView extends RelativeLayout{

        public TextView backedUpText;
        public TextView saveMemoryText;
        public TextView memoryText;
        public ImageView cloudIcon;

        public HeaderView(Context context) {
            this(context,null);
        }

        public HeaderView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews(context);
        }

        public final void initViews(Context context){
            LayoutInflater.from(context).inflate(R.layout.cleanup_header_view, this);
            cloudIcon = (ImageView) findViewById(R.id.img_cloud);
            backedUpText = (TextView) findViewById(R.id.text_backuped);
            saveMemoryText = (TextView) findViewById(R.id.text_save_momery);
            memoryText = (TextView) findViewById(R.id.text_memory);
        }

        /**
         * Values of zero or less show "0MB". Below 1024 the count shows in B, below 1 MiB it is
         * rounded up to KB, and otherwise it is rounded up to MB. Examples: 1536 gives
         * ceil(1.5)=2, shown as "2KB"; 5,000,000 gives ceil(4.77)=5, shown as "5MB".
         */
        public void setText(long totalSize){
            if (totalSize <= 0) {
                memoryText.setText(String.valueOf(0)+"MB");
                return;
            }
            if (totalSize < 1024) {
                memoryText.setText(String.valueOf(totalSize)+"B");
                return;
            }
            if (totalSize < 1024*1024) {
                totalSize = (long) Math.ceil(totalSize/1024.0);
                memoryText.setText(String.valueOf(totalSize)+"KB");
                return;
            }
            if (totalSize >= 1024*1024) {
                totalSize = (long) Math.ceil(totalSize/(1024.0*1024.0));
                memoryText.setText(String.valueOf(totalSize)+"MB");
            }
        }
    }

    /**
     * headerAdded makes sure the header is added to the list once, since refreshStateAfterFilter
     * runs at the end of every load.
     */
    public HeaderView headerView;
    public boolean headerAdded = false;

    public View footerView2;

    /**
     * Filled up page by page in FilterTask, then replaced by updateTotalSize with the total size
     * of the selected media.
     */
    public long totalSize; // in bytes

    /**
     * Set in onActivityCreated and null before that; the scroll listener and
     * refreshStateAfterFilter use it to switch the title style.
     */
    public LocalAlbumCleanupActivity activity;

    /**
     * Returns a new {@link LocalAlbumCleanupFragment} instance with the given options.
     *
     * @param pickAll  whether to show all items
     * @param config   pick config
     *
     * @return A new instance of fragment {@link LocalAlbumCleanupFragment}.
     */
    public static LocalAlbumCleanupFragment newInstance(boolean pickAll, PickerLocalMediaConfig config) {
        // The fragment is configured only through its arguments bundle, under the keys "show_all"
        // and "config".
        LocalAlbumCleanupFragment fragment = new LocalAlbumCleanupFragment();
        Bundle args = new Bundle();
        args.putBoolean("show_all", pickAll);
        args.putParcelable("config", config);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Walks backward so that removing index i does not shift elements not yet visited. For
     * example, with items [a,b,c] and excluded [b]: i=2 keeps c, i=1 removes b, i=0 keeps a.
     * itemList must be non-null and modifiable.
     */
    public List<MediaStoreHelper.MediaItem> filterExcluded(List<MediaStoreHelper.MediaItem> itemList,List<String> deplicateLocalPaths){
        boolean existMatchItem;
        for (int i = itemList.size()-1;i>=0; i--) {
            existMatchItem = false;
            if (ListUtils.isNotEmpty(deplicateLocalPaths)) {
                existMatchItem = deplicateLocalPaths.contains(itemList.get(i).path);
            }
            if (existMatchItem) {
               itemList.remove(i);
            }
        }
        return itemList;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a LocalAlbumCleanupActivity; any other host throws
        // ClassCastException here.
        activity = (LocalAlbumCleanupActivity)getActivity();
    }

    @Override
    public Loader<MediaLoader.LoadResult> onCreateLoader(int id, Bundle args) {
        // Uses a paged loader, so onLoadFinished can run several times per load; maxFileSize comes
        // from the base fragment.
        return new PagedMediaLoader(getActivity(), null, false, false, maxFileSize, 1, 400);
    }

    @Override
    public void onLoadFinished(Loader<MediaLoader.LoadResult> loader, MediaLoader.LoadResult result) {
        // Keeps the latest result and passes whether paging has finished on to FilterTask; nothing
        // is filtered once the fragment is no longer added.
        this.loadResult = result;
        boolean loadComplete = ((PagedMediaLoader) loader).isLoadComplete();
        if (isAdded()) {
            new FilterTask(result, loadComplete, this).execute();
        }
    }

    @Override public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass has already built the adapter, everything starts selected.
        if (adapter != null) {
            adapter.selectAll();
        }

        // A white 50 dp row that cannot be selected and has no divider, adding blank space below
        // the last list item.
        footerView2 = new View(inflater.getContext());
        footerView2.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                UIHelper2.dpToPx(getApp(), 50.0F)));
        footerView2.setBackgroundColor(Color.WHITE);
        listView.addFooterView(footerView2, null, false);
        listView.setFooterDividersEnabled(false);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Each scroll event exits early while the host activity is finishing. Otherwise it
                // logs the header's position and size.
                if(getHostActivity(LocalAlbumCleanupFragment.this).isFinishing()){ return; }
                if(getHeaderView(LocalAlbumCleanupFragment.this)!=null) {
                    LogUtils.logError(getLogTag(),"y: "+getHeaderView(LocalAlbumCleanupFragment.this).getY()+" h: "+getHeaderView(LocalAlbumCleanupFragment.this).getHeight());
                }
                // The title style argument is true when there is no header or the header's top has
                // scrolled above the list's top (getY() < 0), and false while the header starts
                // inside the list.
                getHostActivity(LocalAlbumCleanupFragment.this).setTitleStyle(getHeaderView(LocalAlbumCleanupFragment.this) == null || getHeaderView(LocalAlbumCleanupFragment.this).getY() < 0);
            }
        });
        return view;
    }


    /**
     * Runs after the final page is filtered. Select-all happens only before the header exists, so
     * later reloads keep the user's selection. The host gets the selected count. The header is
     * built once, with the accumulated size, when the list is non-empty.
     */
    public final void refreshStateAfterFilter(){
        updateEmptyView();
        dismissLoadingDialog();
        if (host != null) {
            //默认添加全选
            if(!headerAdded){
                adapter.selectAll();
            }
            host.setDisplayMode(adapter.getSelectedCount());;
            host.onBackRequested();
        }
        //如果数据源不为空，则添加头部视图
        if(adapter.getCount()>0){
            if(!headerAdded){
                headerView = new HeaderView(getActivity());
                headerView.setText(totalSize);
                headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                listView.addHeaderView(headerView);
                if(activity!=null){activity.setTitleStyle(false); }

                headerAdded = true;
            }
        }else{
            // On an empty list the header stays in the list but is hidden, and the title style is
            // switched back.
            if(headerView != null){
                headerView.setVisibility(View.GONE);
                if(activity!=null){activity.setTitleStyle(true); }
            }
        }
        // Replaces the accumulated size with the size of the current selection whenever a header
        // exists.
        if(headerView != null) {
            updateTotalSize();
        }
    }

    @Override
    public void updateEmptyView() {
        LocalAlbumCleanupActivity activity = (LocalAlbumCleanupActivity) getActivity();
        if (adapter.getCount() == 0) {
           activity.setTitleText(getString(R.string.clean_title));
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.img_emptyfolder, 0, 0);
            emptyView.setText(getString(R.string.no_cloud_photo));
        } else {
            emptyView.setVisibility(View.INVISIBLE);
            String title = getString(R.string.clean_title);
            activity.setTitleText(title);
        }
    }


    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
                              boolean currentlySticky) {
        // A header click can change the selection in the base class, so the size is recomputed
        // after it.
        super.onHeaderClick(l,header,itemPosition,headerId,currentlySticky);
        updateTotalSize();
    }

    @Override public void onItemClick(View v, ListGridAdapter.DataItem item) {
        // An item click can toggle selection in the base class, so the size is recomputed after
        // it.
        super.onItemClick(v, item);
        updateTotalSize();
    }

    @Override
    public boolean previewItem(String id) {
        // Finds the position of id among the selected items by comparing String.valueOf(itemId).
        // For example, with selected ids 7, 12 and 30 and id "12", the index is 1. It returns
        // false when the id is not selected; otherwise it opens the preview at that index with
        // request code 101.
        List<ListGridAdapter.DataItem> items = collectSelectedItems(false);
        int index = -1;
        int position = -1;
        for (ListGridAdapter.DataItem item : items) {
            position++;
            if (String.valueOf(item.itemId).equals(id)) {
                index = position;
                break;
            }
        }
        if (index < 0) { return false; }

        CleanupPreviewActivity.start(getActivity(), index, 101);
        return true;
    }

    @Override public void restoreSelection(Intent data) {
        List<ListGridAdapter.DataItem> selectedItems = null;
        List<ListGridAdapter.DataItem> items = null;
        // Reads the selection and the full item list from the application's event tracker under
        // keys 3 and 2. Each list is applied only when present.
        selectedItems = (List<ListGridAdapter.DataItem>) VelneliaApplication.getInstance().getEventTracker().get(3);
        items = (List<ListGridAdapter.DataItem>) VelneliaApplication.getInstance().getEventTracker().get(2);

        if (items != null) {
            adapter.clear();
            adapter.addItems(items);
        }
        if (selectedItems != null) {
            adapter.clearSelection();
            for (ListGridAdapter.DataItem item : selectedItems) {
                adapter.addToSelection(item);
            }
            adapter.notifyDataSetChanged();
            // The host is updated only after a selection was restored. The "is_support_hd" extra
            // defaults to true when missing.
            if (host != null) {
                if (data!=null) {
                    host.setEmptyVisible(data.getBooleanExtra("is_support_hd",true));
                }
                notifySelectionChanged();
            }
        }
    }

    /**
     * Recomputes from scratch as the sum of sizes of the selected media. For example, 400 KB and
     * 700 KB selected gives 1,126,400 bytes, which the header shows as ceil(1.07)=2, "2MB".
     */
    public void updateTotalSize(){
        List<MediaStoreHelper.MediaItem> selectedItems = adapter.getSelectedMedia();
        totalSize = 0;
        for (MediaStoreHelper.MediaItem selectedItem :selectedItems){
            totalSize += selectedItem.size;
        }
        if(headerView != null){
            headerView.setText(totalSize);
        }
    }


    //供内部类使用的静态访问方法
    public static LocalAlbumCleanupActivity getHostActivity(LocalAlbumCleanupFragment fragment){
        return fragment.activity;
    }

    public static HeaderView getHeaderView(LocalAlbumCleanupFragment fragment){
        return fragment.headerView;
    }

    public static String getLogTag(){
        return TAG;
    }

    /**
     * Adds to the fragment's running total and returns the new total.
     */
    public static long addTotalSize(LocalAlbumCleanupFragment fragment, long item){
        return fragment.totalSize += item;
    }

    public static void applyFilteredItems(LocalAlbumCleanupFragment fragment, List<MediaStoreHelper.MediaItem> items){
        fragment.bindItems(items);
    }

    public static void refreshStateAfterFilter(LocalAlbumCleanupFragment fragment){
        fragment.refreshStateAfterFilter();
    }

    public static void reloadData(LocalAlbumCleanupFragment fragment){
        fragment.reloadData();
    }

}
