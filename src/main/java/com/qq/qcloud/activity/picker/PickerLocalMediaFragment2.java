/*
 * Shows local media in a sticky-header grouped list fed by a paged loader, keeps a selection in
 * PickerLocalMediaAdapter and reports the selected count to the hosting PickerCallback. onCreate
 * reads the arguments and registers for EventBus events. onCreateView builds the quality header,
 * the blank footer, the adapter and the switch header. onActivityCreated takes the activity as
 * callback and starts loader 0. Each load result is appended to allItems and notUploadedItems, and
 * the switch swaps the adapter between those two lists. selectedPosition, set when the first item
 * enters an empty selection, lets setSortType scroll the list a little if that item sits near the
 * bottom.
 */
package com.qq.qcloud.activity.picker;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.picker.MediaLoader.LoadResult;
import com.qq.qcloud.activity.picker.PickerLocalMediaAdapter.ItemClickCallback;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.ListGridAdapter.DataItem;
import com.qq.qcloud.widget.ListGridAdapter.GroupInfo;
import com.qq.qcloud.widget.SelectBackupQualityHeader;
import com.qq.qcloud.widget.SettingItem;
import com.qq.qcloud.widget.TimelineGridListView;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;

import app.action.ServiceActions;
import app.provider.AppBroadcastHelper;
import app.image4.ScrollPauseListener;
import app.picker.MediaStoreHelper.MediaItem;
import app.picker.MediaStoreHelper.VideoCacheEvent;
import app.picker.MediaStoreHelper.VideoEntity;
import app.picker.PickerRecordsManager;
import app.event.model.PickerBaseFragment;
import app.event.model.PickerCallback;
import app.space.SpaceLackDialogs;

import java.util.ArrayList;
import java.util.List;

import eventbus.EventBus;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class PickerLocalMediaFragment2 extends PickerBaseFragment implements LoaderManager.LoaderCallbacks<LoadResult>,
        StickyListHeadersListView.OnHeaderClickListener,
        TimelineGridListView.GridClickListener, TimelineGridListView.GridLongClickListener, CompoundButton.OnCheckedChangeListener {
    public PickerCallback callback;
    public StickyListHeadersListView listView;
    public PickerLocalMediaAdapter adapter;
    /**
     * True lists every item and false only items not yet uploaded; a stored user flag can turn a
     * true argument into false.
     */
    public boolean showAll;
    public LoadResult loadResult;
    public PickerLocalMediaConfig config;
    public BroadcastReceiver receiver;
    /**
     * Makes the block at the end of onLoadFinished run on the first delivered result only.
     */
    public boolean initialLoadDone;
    public String bucketId;
    public SelectBackupQualityHeader qualityHeader;
    public SettingItem autoBackupItem;
    /**
     * Both lists grow with every delivered result whatever showAll is, so setShowAll can switch
     * views without reloading.
     */
    public List<MediaItem> allItems;
    public List<MediaItem> notUploadedItems;
    /**
     * Adapter position of the first item picked into an empty selection, or -1; setSortType reads
     * it and resets it to -1.
     */
    public int selectedPosition = -1;
    /**
     * 10 * 1024 = 10240, passed to PagedMediaLoader in onCreateLoader.
     */
    public long minFileSize = 10 * 1024;
    public View footerView;

    /**
     * Toggles the tapped item, refreshes its group header's check state on screen and reports the
     * new count.
     */
    public ItemClickCallback selectionListener = new ItemClickCallback() {

        @Override
        public void onItemClick(View v, DataItem dataItem) {
            // When space is full only the dialog appears, and the selection stays as it was.
            if (SpaceLackDialogs.isSpaceFull()) {
                SpaceLackDialogs.showSpaceLackIfNeeded(getActivity(), getFragmentManager());
                return;
            }
            boolean wasSelected = adapter.isSelected(dataItem);
            if (wasSelected) {
                setItemSelectedState(dataItem.groupId, false);
                adapter.removeFromSelection(dataItem);
                adapter.setItemChecked(v, false);
            } else {
                // Only a pick into an empty selection records the scroll anchor used by
                // setSortType.
                if (adapter.getSelectedCount() == 0) {
                    selectedPosition = adapter.positionOf(dataItem.itemId, dataItem.groupId);
                }
                adapter.addToSelection(dataItem);
                setItemSelectedState(dataItem.groupId, true);
                // only mark the view when the item really ended up in the selection
                if (adapter.isSelected(dataItem)) {
                    adapter.setItemChecked(v, true);
                }
            }
            // callback is null until onActivityCreated has run.
            if (callback != null) {
                callback.setDisplayMode(adapter.getSelectedCount());
            }
        }
    };

    /**
     * No bucket_id is put here, so loadArguments reads it back as null.
     */
    public static PickerLocalMediaFragment2 newInstance(boolean showAll, PickerLocalMediaConfig config) {
        PickerLocalMediaFragment2 fragment = new PickerLocalMediaFragment2();
        Bundle args = new Bundle();
        args.putBoolean("show_all", showAll);
        args.putParcelable("config", config);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getSelectedCount2() {
        return adapter.getSelectedCount();
    }

    @Override
    public void onPickerShown() {
        // Records the selected paths against the current account's uin.
        PickerRecordsManager.getInstance(VelneliaApplication.getInstance()).markVideoBatch(getSelectedPaths(), String
                .valueOf(VelneliaApplication.getInstance().getUin()));
    }

    @Override
    public void onLoadFinished(Loader<LoadResult> loader, LoadResult loadResult) {
        this.loadResult = loadResult;
        // loadNum is the size of this result's list for the current showAll mode; it decides below
        // whether a partial result may close the loading dialog.
        List<MediaItem> authVideos = loadResult.getItems(showAll);
        int loadNum = authVideos.size();

        allItems.addAll(this.loadResult.getItems(true));
        notUploadedItems.addAll(this.loadResult.getItems(false));
        // When the fragment is detached the adapter and views are skipped, but the lists above are
        // still filled.
        if (isAdded()) {
            setItems(authVideos);
            adapter.setPreselectedItems(loadResult.getItems(false));

            // The loader is always the PagedMediaLoader from onCreateLoader. The last page shows
            // the empty view and closes the dialog. An earlier page closes it only if that page
            // had items, so a page with no items keeps the dialog open.
            if (((PagedMediaLoader) loader).isAllLoaded()) {
                LogUtils.logInfo("PickerLocalVideoFragment", "on all load finish");
                updateEmptyView();
                dismissLoadingDialog();
            } else if (loadNum != 0) {
                dismissLoadingDialog();
            }
        }
        // The first result tells the host once and stores the time of this first load.
        if (!initialLoadDone) {
            if (callback != null) {
                callback.onBackRequested();
                callback.setDisplayMode(adapter.getSelectedCount());
            }
            PreferenceUtil.setLastSelectVideoTime(System.currentTimeMillis());
            initialLoadDone = true;
        }
    }

    @Override
    public void onGroupClick(View v, GroupInfo groupInfo) {
    }

    /**
     * A tap on the history group toggles its expanded state instead of opening a preview.
     */
    @Override
    public void onItemClick(View v, DataItem dataItem) {
        if (adapter.isHistoryKey(dataItem.groupId)) {
            adapter.toggleExpanded();
            adapter.notifyDataSetChanged();
            callback.setDisplayMode(adapter.getSelectedCount());
            return;
        }
        previewImage(dataItem.itemId);
    }

    public void hideQualityHeader() {
        qualityHeader.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<LoadResult> loader) {
        // Clearing the accumulated lists keeps a later load from adding the same items twice.
        loadResult.reset();
        notUploadedItems.clear();
        allItems.clear();
    }

    /**
     * Runs in onCreate, before the views exist. The bundle's class loader is set so the parcelable
     * config can be read. Without arguments it falls back to showing everything with a default
     * config.
     */
    public final void loadArguments() {
        Bundle args = this.getArguments();
        if (args != null) {
            args.setClassLoader(getClass().getClassLoader());
            showAll = args.getBoolean("show_all", true);
            bucketId = args.getString("bucket_id");
            config = args.getParcelable("config");
        } else {
            showAll = true;
            bucketId = "";
            config = new PickerLocalMediaConfig();
        }
        // The stored flag can only narrow showAll to false; it never widens it.
        if (showAll) {
            if (PreferenceUtil.getUserFlag("key_picker_only_show_not_uploaded", false)) {
                showAll = false;
            }
        }
        allItems = new ArrayList<>();
        notUploadedItems = new ArrayList<>();
    }

    public final void addAutoBackupHeader() {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_switch_unupload, null, false);
        autoBackupItem = (SettingItem) header.findViewById(R.id.photo_auto_backup);
        // The switch means "only not uploaded", so it starts as !showAll. The listener is attached
        // after setChecked, so this first state does not call onCheckedChanged.
        autoBackupItem.switchButton.setChecked(!showAll);
        autoBackupItem.switchButton.setOnCheckedChangeListener(this);
        listView.addHeaderView(header);
    }

    public final void startLoading() {
        // Loader id 0 matches the destroyLoader call in onDestroy; initLoader reuses a loader that
        // already exists under that id.
        getLoaderManager().initLoader(0, null, this);
        showLoadingDialog(false, getString(R.string.loading_data));
    }

    public void openFile(String groupKey, final DataItem dataItem) {
        // The payload is cast to VideoEntity to get the file path.
        FileIntent.openFileWithSystemApp((BaseFragmentActivity) getActivity(), ((VideoEntity) dataItem.payload).path);
    }

    @Override
    public void clearSelection() {
        if (adapter == null) {
            return;
        }
        // The adapter is redrawn only when something was selected, but the host always gets the
        // count.
        if (getSelectedCount2() > 0) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
        if (callback != null) {
            callback.setDisplayMode(getSelectedCount2());
        }
    }

    public void setItems(List<MediaItem> videoItems) {
        adapter.addMediaList(videoItems);
    }

    /**
     * Finds the position of itemId in the visible items and opens the preview at it. With visible
     * ids 5, 7, 9 and itemId "7", index stops at 1. Only an empty list leaves index at -1 and
     * returns false.
     */
    public final boolean previewImage(String itemId) {
        List<DataItem> items = this.getSelectedItems(false);
        int index = -1;
        for (DataItem dataItem : items) {
            ++index;
            if (String.valueOf(dataItem.itemId).equals(itemId)) {
                break;
            }
        }
        if (index < 0) {
            return false;
        }
        boolean selected = false;
        FragmentActivity parent = getActivity();
        // A PickerActivity host also passes its upload size and its upload-box and secret modes;
        // other hosts use launchWithoutDir. Request code 101 is the same in both.
        if (parent instanceof PickerActivity) {
            PickerActivity pickerActivity = (PickerActivity) parent;
            ImagePreviewActivity.launchWithDir(getActivity(), index, ((PickerBaseActivity) getActivity()).isEditing(), 101, selected, pickerActivity.getUploadSize(), pickerActivity.isUploadBoxMode(), pickerActivity.isSecretMode());
        } else {
            ImagePreviewActivity.launchWithoutDir(getActivity(), index, ((PickerBaseActivity) getActivity()).isEditing(), 101, selected, selected);
        }
        return true;
    }

    /**
     * Stores the selected items under tracker key 3, which restoreSelection reads back. Key 2 gets
     * the visible items when selectedOnly is false, or else a copy of the selected list. The
     * return value follows the same choice.
     */
    public final List<DataItem> getSelectedItems(boolean selectedOnly) {
        List<DataItem> selectedItems = adapter.getSelectedItems();
        List<DataItem> visibleItems = adapter.getVisibleItems();

        VelneliaApplication.getInstance().getEventTracker().put(3, selectedItems);
        if (!selectedOnly) {
            VelneliaApplication.getInstance().getEventTracker().put(2, visibleItems);
            return visibleItems;
        }
        List<DataItem> photoTrackList = new ArrayList<>(selectedItems.size());
        photoTrackList.addAll(selectedItems);
        VelneliaApplication.getInstance().getEventTracker().put(2, photoTrackList);
        return selectedItems;
    }

    public void restoreSelection(Intent intent) {
        // A null entry means nothing was stored, and the current selection is left alone.
        List<DataItem> items = (List<DataItem>) VelneliaApplication.getInstance().getEventTracker().get(3);
        if (items != null) {
            adapter.clearSelection();
            for (DataItem item : items) {
                adapter.addToSelection(item);
            }
            adapter.notifyDataSetChanged();
            if (callback != null) {
                if (intent != null) {
                    // is_support_hd defaults to true when the intent lacks the extra.
                    boolean isSupportHd = intent.getBooleanExtra("is_support_hd", true);
                    callback.setEmptyVisible(isSupportHd);
                }
                callback.setDisplayMode(adapter.getSelectedCount());
            }
        }
    }

    @Override
    public void refresh() {
        if (SpaceLackDialogs.isSpaceFull()) {
            SpaceLackDialogs.showSpaceLackIfNeeded(getActivity(), getFragmentManager());
            return;
        }
        // Select-all is behind the same space-full guard as a single pick.
        adapter.selectAll();
        adapter.notifyDataSetChanged();
        if (callback != null) {
            callback.setDisplayMode(adapter.getSelectedCount());
        }
    }

    /**
     * An empty adapter is never "all selected". Otherwise this is true when the selected count
     * equals the display count, or when the history group is collapsed and the history item count
     * equals the display count.
     */
    @Override
    public boolean isSelectAll() {
        if (adapter.getCount() == 0) {
            return false;
        }
        if (adapter.getSelectedCount() == adapter.getDisplayCount()) {
            return true;
        } else if (!adapter.isExpanded() && adapter.getHistoryItemCount() == adapter.getDisplayCount()) {
            return true;
        }else
            return false;
    }

    @Override
    public boolean isEditMode() {
        return true;
    }

    /**
     * Refills the adapter from the accumulated lists without reloading; the selection is not
     * cleared here.
     */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        adapter.clearItems();
        adapter.addMediaList(showAll ? allItems : notUploadedItems);
        callback.setDisplayMode(adapter.getSelectedCount());
        updateEmptyView();
    }

    public void createAdapter(boolean enableHistory) {
        adapter = new PickerLocalMediaAdapter(getActivity(), enableHistory, true, listView);
        listView.setAdapter(adapter);
        adapter.setGroupClickListener(this);
        adapter.setSelectListener(selectionListener);
    }

    /**
     * Needs getView to be non-null, so it can only run after onCreateView. The message gets either
     * an empty suffix or the not-uploaded text.
     */
    public final void updateEmptyView() {
        View root = getView();
        TextView emptyView = (TextView) root.findViewById(R.id.empty_view);
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getString(R.string.no_media, showAll ? "" : getString(R.string.not_upload)));
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Updates the check box of every visible header row of the group, plus the sticky header when
     * the first visible row belongs to it. firstPos turns a list position into an adapter
     * position: first visible 3 with 2 header views gives adapter position 1. Positions outside 0
     * to getCount()-1 are skipped.
     */
    public final void setItemSelectedState(long groupId, boolean selected) {
        if (adapter.hasItem(groupId)) {
            int firstPos = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
            int maxChildCount = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;
            int childCount = 0;
            int pos;
            if (firstPos >= 0 && adapter.getItem(firstPos).groupId == groupId) {
                adapter.updateHeaderCheck(listView.headerView, selected);
            }
            for (childCount = 0; childCount < maxChildCount; ++childCount) {
                pos = childCount + firstPos;
                if (pos < adapter.getCount() && pos >= 0 && groupId == adapter.getItem(pos).groupId) {
                    View view =  listView.getListChildAt(childCount);
                    if (view != null) {
                        adapter.updateHeaderCheck(view, selected);
                    }
                }
            }
        }
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean checked) {
        // With an empty selection the anchor becomes the row after the group's own position, which
        // is the group's first item.
        if (adapter.getSelectedCount() == 0) {
            GroupInfo groupInfo = adapter.getItem(itemPosition);
            if (groupInfo != null) {
                selectedPosition = adapter.positionOf(null, groupInfo.groupId) + 1;
            }
        }
        adapter.onHeaderClick(l, header, itemPosition, headerId, checked);
        if (callback != null) {
            callback.setDisplayMode(adapter.getSelectedCount());
        }
    }

    @Override
    public boolean onItemLongClick(View v, DataItem dataItem) {
        // A long press opens the file in a system app and consumes the event.
        openFile(dataItem.itemId, dataItem);
        return true;
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            default:
                break;

        }
    }

    /**
     * Delivered on the main thread; redraws the list so newly cached video data shows.
     * Registration spans onCreate to onDestroy.
     */
    @Subscribe(EventMode.MAIN)
    public void handleVideoCacheEvent(VideoCacheEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    @Override
    public List<String> getSelectedPaths() {
        return adapter.getSelectedPaths();
    }

    @Override
    public void setSortType(final int distance) {
        // Scrolls only when the anchor is above 0 and the last visible position is 0 to 2 rows
        // past it. For example, anchor 10 with last visible 11 gives max 1, so the list scrolls by
        // distance over 200 ms. The scroll is posted so it runs after pending layout, and the
        // anchor is reset either way.
        int max = listView.getLastVisiblePosition() - selectedPosition;
        if (selectedPosition > 0 && max >= 0 && max <= 2) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollBy(distance, 200);
                }
            });
        }
        selectedPosition = -1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtils.logDebug("PickerLocalVideoFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // The host activity is cast to PickerActivity. Loading starts here because the adapter and
        // views already exist.
        callback = (PickerActivity) getActivity();
        if (callback != null) {
            callback.onFragmentReady();
        }
        startLoading();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        if (buttonView == autoBackupItem.switchButton) {
            // Checked means only items not yet uploaded: the choice is stored for the next
            // loadArguments and applied at once.
            PreferenceUtil.setUserFlag("key_picker_only_show_not_uploaded", checked);
            boolean show = !checked;
            setShowAll(show);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.logDebug("PickerLocalVideoFragment", "onCreate");
        super.onCreate(savedInstanceState);
        // Arguments lost on recreation are taken from the "args" bundle in the saved state, if one
        // is there.
        if (savedInstanceState != null && getArguments() == null) {
            Bundle args = savedInstanceState.getBundle("args");
            if (args != null) {
                setArguments(args);
            }
        }
        loadArguments();
        EventBus.getDefault().register(this);
    }

    @Override
    public Loader<LoadResult> onCreateLoader(int id, Bundle args) {
        // Uses minFileSize as the file-size limit; the other values are passed through as they
        // stand.
        return new PagedMediaLoader(getActivity(), null, false, false, minFileSize, 2, 400);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_picker_local_media, null, false);
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.listView);
        listView.setOnHeaderClickListener(this);
        listView.setDividerHeight(0);

        //添加选择是否使用高清上传的header控件
        LinearLayout mContainer = new LinearLayout(getApp().getApplicationContext());
        mContainer.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        qualityHeader = new SelectBackupQualityHeader(getApp().getApplicationContext());
        AbsListView.LayoutParams mHead =
                new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        UIHelper2.dpToPx(getApp().getApplicationContext(), 55.0F));
        qualityHeader.setLayoutParams(mHead);

        qualityHeader.setSelectedQualityType(PreferenceUtil.isImageHdUpload());
        if (!config.supportHd) {
            hideQualityHeader();
        }
        mContainer.addView(qualityHeader);
        listView.addHeaderView(mContainer);
        listView.setHeaderDividersEnabled(false);

        // A blank, non-selectable footer whose height setFooterHeight changes later.
        footerView = new View(inflater.getContext());
        listView.addFooterView(footerView, null, false);
        listView.setFooterDividersEnabled(false);

        createAdapter(config.supportHistory);
        boolean pauseOnScroll = false;
        boolean pauseOnFling = true;
        // Work is paused on fling but not on ordinary scrolling.
        AbsListView.OnScrollListener listener = new ScrollPauseListener(adapter, pauseOnScroll, pauseOnFling);
        listView.setOnScrollListener(listener);
        // Added after the adapter is set, so this switch row comes below the quality header.
        addAutoBackupHeader();
        return rootView;
    }

    @Override
    public void onDestroy() {
        LogUtils.logDebug("PickerLocalVideoFragment", "onDestroy");
        super.onDestroy();
        // Loader 0 is destroyed and the EventBus registration from onCreate is undone; the
        // receiver is unregistered only if one was set.
        getLoaderManager().destroyLoader(0);
        if (receiver != null) {
            AppBroadcastHelper.unregister(getApp().getBroadcastManager(), receiver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        LogUtils.logDebug("PickerLocalVideoFragment", "onPause");
        super.onPause();

        // The adapter is paused only when the activity is finishing, not on every pause.
        if (getActivity().isFinishing()) {
            if (adapter != null) {
                adapter.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // User info is queried again on every resume.
        ServiceActions.queryUserInfo(null, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.logDebug("PickerLocalVideoFragment", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Saves config and bucket_id, which loadArguments reads back under the same keys.
        outState.putParcelable("config", config);

        if (bucketId != null) {
            outState.putString("bucket_id", bucketId);
        }
    }

    @Override
    public void setFooterHeight(int height) {
        // Does nothing before onCreateView or while the footer has no layout params yet.
        if (footerView == null) {
            return;
        }
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) footerView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = height;
            footerView.setLayoutParams(layoutParams);
        }
    }
}
