/*
 * Shows the device's local videos in a grouped, sticky-header grid and lets the user pick some of
 * them. Media arrives in pages from a PagedMediaLoader through the LoaderManager, and the adapter
 * keeps the selection. Each change pushes the selected count to the host's title and action
 * fragments. For previewing, the selection and list are parked in the application's event tracker
 * under keys 3 and 2, and the selection is read back under key 3 when the preview returns with
 * request code 101. Arguments must be read in onCreate before onCreateView, because building the
 * adapter reads the config.
 */
package app.picker.local;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.provider.AppBroadcastHelper;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.picker.ImagePreviewActivity;
import com.qq.qcloud.activity.picker.MediaLoader;
import com.qq.qcloud.activity.picker.PagedMediaLoader;
import com.qq.qcloud.activity.picker.PickerLocalMediaAdapter;
import com.qq.qcloud.activity.picker.PickerLocalMediaConfig;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.picker.PickerActivityForShare;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.ListGridAdapter;
import com.qq.qcloud.widget.TimelineGridListView;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;

import events.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.image4.ScrollPauseListener;

import app.picker.MediaStoreHelper;

import picker.share.BaseSelectFragment;

import picker.title.PickerTitleBaseFragment;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class LocalVideoPickerFragment extends PickerBaseFragment implements
        LoaderManager.LoaderCallbacks<MediaLoader.LoadResult>, StickyListHeadersListView.OnHeaderClickListener,
        TimelineGridListView.GridClickListener, TimelineGridListView.GridLongClickListener {

    private static final String TAG = "PickerLocalVideoFragment";

    /**
     * The bundle is read by readArguments under the keys intent_key_show_all, bucket_id and
     * intent_key_config.
     */
    public static LocalVideoPickerFragment newInstance(Bundle bundle) {
        LocalVideoPickerFragment fragment = new LocalVideoPickerFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    public StickyListHeadersListView listView;
    public View footerView;

    public PickerLocalMediaAdapter adapter;
    public MediaLoader.LoadResult loadResult;

    public boolean showAll;
    public PickerLocalMediaConfig config;
    public String bucketId;
    public BroadcastReceiver receiver;

    public boolean statsReported;

    public PickerTitleBaseFragment footerListener;
    public BaseSelectFragment selectionListener;
    /**
     * Holds the adapter position recorded when a selection starts from empty; -1 means no position
     * has been recorded.
     */
    public int pendingPosition = -1;

    /**
     * 10 * 1024 = 10240, handed to the PagedMediaLoader as its size argument.
     */
    public long maxFileSize = 10 * 1024;

    /**
     * Selection toggle registered on the adapter by initAdapter; plain item clicks go to
     * onItemClick and open the preview instead.
     */
    public PickerLocalMediaAdapter.ItemClickCallback itemClickListener = new PickerLocalMediaAdapter.ItemClickCallback() {

        @Override
        public void onItemClick(View v, ListGridAdapter.DataItem dataItem) {
            if (adapter.isSelected(dataItem)) {
                updateItemCheckedState(dataItem.groupId, false);
                adapter.removeFromSelection(dataItem);
                adapter.setItemChecked(v, false);
            } else {
                if (adapter.getSelectedCount() == 0) {
                    // Only the first pick of a new selection records its position, so later picks
                    // leave pendingPosition alone.
                    pendingPosition = adapter.positionOf(dataItem.itemId, dataItem.groupId);
                }
                adapter.addToSelection(dataItem);
                updateItemCheckedState(dataItem.groupId, true);
                // The check mark is drawn only if the adapter really kept the item after
                // addToSelection, so the view never shows an item that is not in the selection.
                if (adapter.isSelected(dataItem)) {
                    adapter.setItemChecked(v, true);
                }
            }
            updateFooter(adapter.getSelectedCount());
        }
    };

    /**
     * An item in the history group expands or collapses that group; any other item opens the
     * preview at that item.
     */
    @Override
    public void onItemClick(View v, ListGridAdapter.DataItem dataItem) {
        if (adapter.isHistoryKey(dataItem.groupId)) {
            adapter.toggleExpanded();
            adapter.notifyDataSetChanged();
            updateFooter(adapter.getSelectedCount());
        } else {
            previewItem(dataItem.itemId);
        }
    }

    @Override
    public void onGroupClick(View v, ListGridAdapter.GroupInfo groupInfo) {
    }

    /**
     * Returning true consumes the long click, so no plain click follows it.
     */
    @Override
    public boolean onItemLongClick(View v, ListGridAdapter.DataItem dataItem) {
        openFile(dataItem.itemId, dataItem);
        return true;
    }

    /**
     * This picker exposes no common items; callers get the selection as paths through getItemKeys.
     */
    @Override
    public List<ListItems.CommonItem> getItems() {
        return null;
    }

    @Override
    public List<String> getItemKeys() {
        return adapter.getSelectedPaths();
    }

    /**
     * Hands the preview the full visible list and the index of the item with this id. Returns
     * false when no visible item has this id.
     */
    public final boolean previewItem(String itemID) {
        List<ListGridAdapter.DataItem> dataList = cachePreviewItems(false);
        int position = -1;
        // Position counts the index as the loop walks; if nothing matches it ends at the last
        // index.
        for (ListGridAdapter.DataItem dataItem : dataList) {
            position++;
            if (String.valueOf(dataItem.itemId).equals(itemID)) {
                break;
            }
        }
        // Example: ids [a, b, c] and itemID x leave position at 2, and c is not x, so false is
        // returned; an empty list leaves position at -1 and returns before get(-1) is reached.
        if (position < 0 || !String.valueOf(dataList.get(position).itemId).equals(itemID)) {
            return false;
        }

        // Request code 101 is the one onActivityResult answers with restoreSelection.
        ImagePreviewActivity.launchWithoutDir(getActivity(), position, config.supportHd, 101, false, false);
        return true;
    }

    /**
     * Always stores the live selection under key 3. Key 2 gets the visible list, or a copy of the
     * selection when returnSelectedItems is true. In that case the caller gets the adapter's own
     * selected list, not the stored copy.
     */
    public final List<ListGridAdapter.DataItem> cachePreviewItems(boolean returnSelectedItems) {
        List<ListGridAdapter.DataItem> selectItems = adapter.getSelectedItems();
        List<ListGridAdapter.DataItem> allItems = adapter.getVisibleItems();
        // key 3 keeps the current selection, key 2 the list handed to the preview
        VelneliaApplication.getInstance().getEventTracker().put(3, selectItems);
        if (!returnSelectedItems) {
            VelneliaApplication.getInstance().getEventTracker().put(2, allItems);
            return allItems;
        } else {
            List<ListGridAdapter.DataItem> selectedDataList = new ArrayList<>(selectItems.size());
            selectedDataList.addAll(selectItems);
            VelneliaApplication.getInstance().getEventTracker().put(2, selectedDataList);
            return selectItems;
        }
    }

    /**
     * Follows config.supportHd, which restoreSelection can change after a preview.
     */
    @Override
    public boolean isSelectionMode() {
        return config.supportHd;
    }

    public int getCheckedCount() {
        return adapter.getSelectedCount();
    }

    public final void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The class loader must be set so the parcelable config can be read back out of the
            // bundle.
            bundle.setClassLoader(getClass().getClassLoader());
            showAll = bundle.getBoolean("intent_key_show_all", true);
            bucketId = bundle.getString("bucket_id");
            config = bundle.getParcelable("intent_key_config");
        } else {
            // Without arguments, every video is shown under an empty bucket with a default config.
            showAll = true;
            bucketId = "";
            config = new PickerLocalMediaConfig();
        }
    }

    public final void loadMedia() {
        // Loader id 0 is the same id that onDestroy destroys; the loading dialog stays up until
        // onLoadFinished dismisses it.
        getLoaderManager().initLoader(0, null, this);
        showLoadingDialog(false, getString(R.string.loading_data), true, -1, 0L, null);
    }

    /**
     * The null checks are needed because both listeners are only set in onActivityCreated.
     */
    public final void updateFooter(int selectedCount) {
        if (footerListener != null) {
            footerListener.updateSelectCount(selectedCount, R.string.video_footer_content);
        }

        if (selectionListener != null) {
            selectionListener.updateSelectCount(selectedCount);
        }
    }

    /**
     * A paged loader can deliver several times. All loaded items are shown according to showAll,
     * and the unfiltered list is given as preselection. The dialog closes when loading is complete
     * or once a page has any items. The empty view is only decided when loading is complete, so an
     * empty first page cannot show it too early.
     */
    @Override
    public void onLoadFinished(Loader<MediaLoader.LoadResult> loader, MediaLoader.LoadResult result) {
        loadResult = result;
        List<MediaStoreHelper.MediaItem> items = (List<MediaStoreHelper.MediaItem>) result.getItems(showAll);
        final int size = items.size();
        if (isAdded()) {
            setMediaItems(items);
            adapter.setPreselectedItems(result.getItems(false));

            PagedMediaLoader newLoader = (PagedMediaLoader) loader;
            if (newLoader.isAllLoaded()) { // 本地媒体已加载完
                LogUtils.logInfo("PickerLocalVideoFragment", "on all load finish");
                updateEmptyView();
                dismissLoadingDialog();
            } else {
                if (size != 0) {
                    dismissLoadingDialog();
                }
            }
        }
        // The last-select time is saved once per fragment instance, on the first delivery.
        if (!statsReported) {
            PreferenceUtil.setLastSelectVideoTime(System.currentTimeMillis());
            statsReported = true;
        }

        updateFooter(adapter.getSelectedCount());
    }

    /**
     * Drops any selection and sets the footer to 0; it does nothing before the adapter exists.
     */
    @Override
    public void onDataRefreshed() {
        if (adapter == null) {
            return;
        }
        if (getCheckedCount() > 0) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
        updateFooter(0);
    }

    /**
     * The payload must be a MediaStoreHelper.VideoEntity, since its path is what the system app
     * opens.
     */
    public void openFile(String itemId, ListGridAdapter.DataItem dataItem) {
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        FileIntent.openFileWithSystemApp(activity, ((MediaStoreHelper.VideoEntity) dataItem.payload).path);
    }

    public void setMediaItems(List<MediaStoreHelper.MediaItem> items) {
        adapter.addMediaList(items);
    }

    /**
     * Selects every item and then pushes the new count to the footer.
     */
    @Override
    public void onDataReset() {
        adapter.selectAll();
        adapter.notifyDataSetChanged();
        updateFooter(adapter.getSelectedCount());
    }

    /**
     * Reads back the selection that cachePreviewItems stored under key 3. If nothing is stored,
     * neither the selection nor the HD flag changes. When the result intent has no is_support_hd
     * extra, HD is set to true.
     */
    public void restoreSelection(Intent data) {
        List<ListGridAdapter.DataItem> restoredItems = (List<ListGridAdapter.DataItem>) VelneliaApplication.getInstance().getEventTracker().get(3);
        if (restoredItems != null) {
            adapter.clearSelection();
            for (final ListGridAdapter.DataItem selectedItem : restoredItems) {
                adapter.addToSelection(selectedItem);
            }
            adapter.notifyDataSetChanged();
            if (data != null) {
                config.supportHd = data.getBooleanExtra("is_support_hd", true);
            }
            updateFooter(adapter.getSelectedCount());
        }
    }

    /**
     * Called from onCreateView with config.supportHistory. This fragment handles group and long
     * clicks, while itemClickListener handles selection toggles.
     */
    public void initAdapter(boolean isSupportFolder) {
        adapter = new PickerLocalMediaAdapter(getActivity(), isSupportFolder, true, listView);
        listView.setAdapter(adapter);
        adapter.setGroupClickListener(this);
        adapter.setItemLongClickListener(this);
        adapter.setSelectListener(itemClickListener);
    }

    public final void updateEmptyView() {
        TextView emptyView = (TextView) getView().findViewById(R.id.empty_view);
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            // When only non-uploaded media are shown, the not_upload text is inserted into the
            // no_media message; otherwise an empty string is inserted.
            emptyView.setText(getString(R.string.no_media, showAll ? "" : getString(R.string.not_upload)));
        } else {
            // INVISIBLE rather than GONE keeps the view's layout space.
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Redraws the group check mark on rows of this group that are on screen, plus the sticky
     * header when the top row belongs to the group. Subtracting the header views turns list
     * positions into adapter positions. For example, first visible 5, last 9 and one header give
     * firstPosition 4 and visibleCount 5, so positions 4 to 8 are scanned.
     */
    public final void updateItemCheckedState(long groupId, boolean isChecked) {
        View checkView;
        if (adapter.containsGroup(groupId)) {
            int firstPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
            int visibleCount = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;
            if (firstPosition >= 0 && adapter.getItem(firstPosition).groupId == groupId) {
                checkView = listView.headerView;
                adapter.updateHeaderCheck(checkView, isChecked);
            }
            for (int i = 0; i < visibleCount; ++i) {
                int itemPosition = i + firstPosition;
                // Positions outside the adapter, such as the footer spacer, are skipped.
                if (itemPosition >= adapter.getCount() || itemPosition < 0) {
                    continue;
                }
                ListGridAdapter.GroupInfo groupInfo = adapter.getItem(itemPosition);
                if (groupId == groupInfo.groupId) {
                    checkView = listView.getListChildAt(i);
                    if (checkView != null) {
                        adapter.updateHeaderCheck(checkView, isChecked);
                    }
                }
            }
        }
    }

    /**
     * When nothing is selected yet, it records the position after the group's header, which is the
     * group's first item. The adapter then handles the header click, and the footer is refreshed.
     */
    @Override
    public void onHeaderClick(StickyListHeadersListView updatedListView, View updatedView, int
            itemPosition, long updatedHeaderId, boolean updatedIsSticky) {
        if (adapter.getSelectedCount() == 0) {
            ListGridAdapter.GroupInfo item = adapter.getItem(itemPosition);
            if (item != null) {
                pendingPosition = adapter.positionOf(null, item.groupId) + 1;
            }
        }
        adapter.onHeaderClick(updatedListView, updatedView, itemPosition, updatedHeaderId, updatedIsSticky);
        updateFooter(adapter.getSelectedCount());
    }

    @Override
    public boolean isAllSelected() {
        // An empty list never counts as all selected.
        if (adapter.getCount() == 0) {
            return false;
        }
        if (adapter.getSelectedCount() == adapter.getDisplayCount()) {
            return true;
        } else {
            // When the history group is collapsed, a display count equal to the history item count
            // also counts as all selected.
            if (!adapter.isExpanded() && adapter.getHistoryItemCount() == adapter.getDisplayCount()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    /**
     * Runs on the main thread while registered, that is between onCreate and onDestroy, and
     * redraws the grid when cached video data changes.
     */
    @Subscribe(EventMode.MAIN)
    public void handleVideoCacheEvent(MediaStoreHelper.VideoCacheEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtils.logDebug(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a PickerActivityForShare, or these casts fail.
        footerListener = ((PickerActivityForShare) getActivity()).getTitleFragment();
        selectionListener = ((PickerActivityForShare) getActivity()).getActionFragment();
        loadMedia();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the preview's request code restores the selection; any other result goes straight
        // to the superclass.
        if (requestCode == 101) {
            restoreSelection(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.logDebug(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Saved arguments are used only when the fragment has none of its own.
        if (savedInstanceState != null && getArguments() == null) {
            Bundle bundle = savedInstanceState.getBundle("args");
            if (bundle != null) {
                setArguments(bundle);
            }
        }

        // The config must be read here, because onCreateView passes config.supportHistory to
        // initAdapter.
        readArguments();
        EventBus.getInstance().register(this);
    }

    @Override
    public Loader<MediaLoader.LoadResult> onCreateLoader(int id, Bundle args) {
        // onLoadFinished relies on this being a PagedMediaLoader, because it casts the loader back
        // to check isAllLoaded.
        return new PagedMediaLoader(getActivity(), null, false, false, maxFileSize, 2, 400);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picker_local_media, null, false);
        listView = (StickyListHeadersListView) view.findViewById(R.id.listView);
        listView.setOnHeaderClickListener(this);
        listView.setDividerHeight(0);
        listView.setHeaderDividersEnabled(false);

        // An empty footer view, added as not selectable, that takes up no content.
        footerView = new View(inflater.getContext());
        listView.addFooterView(footerView, null, false);
        listView.setFooterDividersEnabled(false);

        initAdapter(config.supportHistory);

        listView.setOnScrollListener(new ScrollPauseListener(adapter, false,true));

        return view;
    }

    @Override
    public void onDestroy() {
        LogUtils.logDebug(TAG, "onDestroy");
        super.onDestroy();

        // Releases loader 0 that loadMedia started.
        getLoaderManager().destroyLoader(0);

        // A receiver is unregistered only if one was assigned.
        if (receiver != null) {
            AppBroadcastHelper.unregisterReceiver(getApp().getBroadcastManager(), receiver);
        }
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onLoaderReset(Loader<MediaLoader.LoadResult> loader) {
        // Depends on onLoadFinished having stored a result first.
        loadResult.reset();
    }

    @Override
    public void onPause() {
        LogUtils.logDebug(TAG, "onPause");
        super.onPause();

        // The adapter is paused only when the activity is finishing, not on an ordinary pause.
        if (getActivity().isFinishing() && adapter != null) {
            adapter.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.logDebug(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Config and bucket id are saved under the same keys readArguments reads from the
        // arguments bundle.
        outState.putParcelable("intent_key_config", config);
        if (bucketId != null) {
            outState.putString("bucket_id", bucketId);
        }
    }

}
