/*
 * Lists the device's local photos, and optionally videos, in a grid grouped under sticky headers,
 * and lets the user select items for upload or backup. onCreate reads the arguments, onCreateView
 * builds the list with its headers, footer and adapter, and onActivityCreated binds the host
 * activity and starts loader 1, whose onLoadFinished fills the adapter and caches both item lists
 * for switchShowAll. Taps, header clicks and drag selection all end in notifySelectionChanged,
 * which pushes the selected count to the host and the selected paths, grouped by day, to
 * PickerActivity. Preview hands its lists to the next screen through event tracker slots 2 and 3,
 * and slot 3 is read back when request 101 returns.
 */
package com.qq.qcloud.activity.picker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.cleanup.LocalAlbumCleanupActivity;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.helper.BackupNavigation;
import com.qq.qcloud.helper.DeviceUtils;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.plugin.backup.album.ui.activity.AlbumBackupSettingActivity;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.ListGridAdapter.DataItem;
import com.qq.qcloud.widget.ListGridAdapter.GroupInfo;
import com.qq.qcloud.widget.SelectBackupQualityHeader;
import com.qq.qcloud.widget.SettingItem;
import com.qq.qcloud.widget.TimelineGridListView;
import com.qq.qcloud.widget.dragSelectView.DragSelectListView;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;

import app.action.ServiceActions;
import album.backup.AlbumBackupPlugin;
import album.backup.AlbumBackupPluginContext;
import norvonor.NorvoNorHelper;
import ui.dialog.AlertDialogFragment;
import ui.dialog.OnDialogClickListener;
import events.EventHub;
import app.image4.ScrollPauseListener;
import app.picker.MediaStoreHelper.MediaItem;
import app.picker.MediaStoreHelper.VideoCacheEvent;
import app.picker.PickerRecordsManager;
import app.event.model.PickerBaseFragment;
import app.event.model.PickerCallback;
import app.space.SpaceLackDialogs;

import vapor.event.EventMode;
import vapor.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PickerLocalImageFragment extends PickerBaseFragment
        implements LoaderManager.LoaderCallbacks<MediaLoader.LoadResult>,
        StickyListHeadersListView.OnHeaderClickListener,
        PickerLocalMediaAdapter.ItemClickCallback, OnDialogClickListener,
        View.OnClickListener, NorvoNorHelper.Listener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "PickerLocalImageFragment";
    /**
     * Set from getActivity() in onActivityCreated, so it is null before that; most callers check
     * it, but notifySelectionChanged and switchShowAll use it directly.
     */
    public PickerCallback host;
    public StickyListHeadersListView listView;
    public PickerLocalMediaAdapter adapter;

    /**
     * List position of the first item picked into an empty selection, or -1; setSortType reads it
     * to decide whether to scroll and then resets it.
     */
    public int lastClickedPosition = -1;
    /**
     * True shows every loaded item (uploadedItems), false only the items from getItems(false)
     * (notUploadedItems).
     */
    public boolean showAll;
    public TextView emptyView;

    /**
     * Whether the too-many-images alert may still be shown; cleared and persisted as false the
     * first time it appears.
     */
    public boolean showBackupTip;
    public MediaLoader.LoadResult loadResult;
    public boolean loadDone;
    /**
     * Basic settings for this picker, similar to a config object.
     */
    public PickerLocalMediaConfig config; //基础设置，类似配置
    /**
     * Paths passed in through the arguments; bindItems hands them to the adapter on each load so
     * they start selected.
     */
    public ArrayList<String> selectedMedia;
    public View guideHeader;
    public DialogFragment dialog;
    private static final String KEY_ONLY_SHOW_NOT_UPLOADED = "key_picker_only_show_not_uploaded";

    /**
     * Long.MIN_VALUE means no NorvoNorHelper task has been requested yet and -1 means submitTask
     * returned -1; any other value is a live task id that onPickerHidden or onDestroy completes.
     */
    public long pendingTaskId = Long.MIN_VALUE;

    /**
     * Filled from getItems(true) and getItems(false) on every load callback and cleared in
     * onLoaderReset, so switchShowAll can rebind without reloading.
     */
    public List<MediaItem> uploadedItems = new ArrayList<>();
    public List<MediaItem> notUploadedItems = new ArrayList<>();
    public SelectBackupQualityHeader qualityHeader;
    public SettingItem autoBackupItem;
    /**
     * 10 * 1024 = 10240, passed unchanged to PagedMediaLoader in onCreateLoader.
     */
    public long maxFileSize = 10 * 1024L;
    public View footerView;

    /**
     * 使用指定的参数创建 PickerLocalImageFragment 对象
     *
     * @return 本 Fragment 对象
     */
    public static PickerLocalImageFragment newInstance(boolean showAll, PickerLocalMediaConfig config, ArrayList<String> selectedMedia) {
        // The values go into the arguments bundle rather than fields so they outlive re-creation;
        // readArguments reads the same three keys back.
        PickerLocalImageFragment pickerLocalMediaFragment = new PickerLocalImageFragment();
        Bundle args = new Bundle();
        args.putBoolean("show_all", showAll);
        args.putParcelable("config", config);
        args.putStringArrayList("key_selected_media", selectedMedia);
        pickerLocalMediaFragment.setArguments(args);
        return pickerLocalMediaFragment;
    }

    public void onItemLongClick(View view, GroupInfo groupInfo) {
    }

    @Override
    public void onPickerShown() {
        // Read on the calling thread before the work is queued, so the background task records the
        // selection as it was when the picker opened.
        final List<String> selectedPaths = getSelectedPaths2();
        getApp().getUiShortThread().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PickerRecordsManager.getInstance(getActivity()).markImageBatch(selectedPaths, String.valueOf(VelneliaApplication.getInstance().getUin()));
            }
        });
        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
        if (config.includeVideo && userInfo != null && userInfo.isVip()) {
            // Selected paths minus the photo paths leaves the video paths; they are recorded
            // separately, and only for a VIP user when videos are included.
            final List<String> videoPaths = getSelectedPaths();
            videoPaths.removeAll(selectedPaths);
            getApp().getUiShortThread().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    PickerRecordsManager.getInstance(getActivity()).markVideoBatch(videoPaths, String.valueOf(VelneliaApplication.getInstance().getUin()));
                }
            });
        }
        BackupNavigation.getInstance().refresh();
    }

    @Override
    public void onPickerHidden() {
        // Both sentinels are skipped, so only a real task id returned by submitTask gets
        // completed.
        if (pendingTaskId != Long.MIN_VALUE && pendingTaskId != -1L) {
            long id = pendingTaskId;
            // Reset before completing so a second hide, or onDestroy, does not complete the same
            // task again.
            pendingTaskId = Long.MIN_VALUE;
            List<String> selected = adapter == null ? null : adapter.getSelectedPhotoPaths();
            NorvoNorHelper.getInstance().completeTask(id, selected);
        }
    }

    @Override
    public void setFooterHeight(int height) {
        // The footer is created in onCreateView, so a call that comes earlier is ignored.
        if (null == footerView) {
            return;
        }
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) footerView.getLayoutParams();
        if (null != lp) {
            lp.height = height;
            footerView.setLayoutParams(lp);
        }
    }

    public void onItemClick2(View view, final DataItem dataItem) {
        // While the space-full flag is set, a tap only shows the space-lack prompt and changes
        // nothing.
        if (SpaceLackDialogs.isSpaceFull()) {
            SpaceLackDialogs.showSpaceLackIfNeeded(getActivity(), getFragmentManager());
            return;
        }
        // Tapping the history group expands or collapses it instead of previewing; the selection
        // is reported again because the visible items change.
        if (adapter.isHistoryKey(dataItem.groupId)) {
            adapter.toggleExpanded();
            adapter.notifyDataSetChanged();
            notifySelectionChanged();
        } else if (config.canPreview) {
            previewItem(dataItem.itemId);
        }
    }

    public List<String> getSelectedPaths2() {
        return adapter.getSelectedPhotoPaths();
    }

    @Override
    public int getSelectedCount2() {
        return adapter.getSelectedCount();
    }

    public void hideSelectBackupHeader() {
        qualityHeader.setVisibility(View.GONE);
    }

    public final void addBelbeVelHeader() {
        guideHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_backup_guide, null, false);
        guideHeader.setOnClickListener(this);
        listView.addHeaderView(guideHeader);
    }

    public final void readArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Needed so the Parcelable config can be rebuilt with the app's class loader.
            bundle.setClassLoader(getClass().getClassLoader());
            showAll = bundle.getBoolean("show_all", true);
            config = bundle.getParcelable("config");
            if (config == null) config = new PickerLocalMediaConfig();
            selectedMedia = bundle.getStringArrayList("key_selected_media");
        } else {
            showAll = true;
            config = new PickerLocalMediaConfig();
        }
        // The stored "only show not uploaded" flag overrides the argument, e.g. show_all true with
        // the flag set gives showAll false.
        showAll = showAll && !PreferenceUtil.getUserFlag(KEY_ONLY_SHOW_NOT_UPLOADED, false);
    }

    public final void addUnuploadSwitchHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_switch_unupload, null, false);
        autoBackupItem = (SettingItem) view.findViewById(R.id.photo_auto_backup);
        autoBackupItem.setOnClickListener(this);
        // The switch means "only not uploaded", so it is checked exactly when showAll is false.
        autoBackupItem.switchButton.setChecked(!showAll);
        autoBackupItem.switchButton.setOnCheckedChangeListener(this);
        // The switch row only becomes visible once a deduplication run has finished.
        if (PreferenceUtil.isAnyDeduplicateFinished()) {
            autoBackupItem.setVisibility(View.VISIBLE);
        } else {
            autoBackupItem.setVisibility(View.GONE);
        }
        listView.addHeaderView(view);
    }

    /**
     * True as soon as one selected item has type 2; false when there is no adapter or the
     * selection is empty.
     */
    public final boolean hasUploadingItems() {
        if (null == adapter) {
            return false;
        }
        List<MediaItem> selectedList = adapter.getSelectedMedia();

        if (null == selectedList || selectedList.isEmpty()) {
            return false;
        }

        boolean hadUploadingItems = false;
        for (MediaItem item : selectedList) {
            if (item.type == 2) {
                hadUploadingItems = true;
                break;
            }
        }
        return hadUploadingItems;
    }

    public void startLoading() {
        if (ActivityHelper.isActivityAlive(getActivity())) {
            // initLoader reuses an existing loader 1 instead of starting a new load, and is
            // skipped once the activity is no longer alive.
            getLoaderManager().initLoader(1, null, this);
        }
    }

    @Override
    public void onLoadFinished(Loader<MediaLoader.LoadResult> loader, MediaLoader.LoadResult result) {
        loadResult = result;
        // Counted before the adapter is bound; a non-zero count lets the loading dialog close
        // before every page has arrived.
        int count = loadResult.getItems(showAll).size();
        uploadedItems.addAll(loadResult.getItems(true));
        notUploadedItems.addAll(loadResult.getItems(false));
        if (isAdded()) {
            // The MIN_VALUE guard makes this block run only on the first load callback after
            // onCreate, since pendingTaskId is overwritten here.
            if (pendingTaskId == Long.MIN_VALUE) {
                List<MediaItem> list = new ArrayList<>(result.getItems(false));
                List<String> picList = new ArrayList<>();
                // Collects up to 30 non-video paths from getItems(false), in list order, skipping
                // null entries.
                for (final MediaItem item : list) {
                    if (item != null) {
                        if (!item.isVideo()) {
                            picList.add(item.path);
                            if (picList.size() == 30) {
                                break;
                            }
                        }
                    }
                }
                if (!picList.isEmpty()) {
                    pendingTaskId = NorvoNorHelper.getInstance().submitTask(picList);
                    if (pendingTaskId != -1L) {
                        NorvoNorHelper.getInstance().cancelTask(pendingTaskId);
                    }
                }
            }
            bindItems(loadResult.getItems(showAll));
            // Items from getItems(false) are passed as the preselected set, on top of the paths
            // from the arguments added in bindItems.
            adapter.setPreselectedItems(result.getItems(false));
        }

        // The cast assumes loader 1 is always the PagedMediaLoader built in onCreateLoader.
        if (((PagedMediaLoader) loader).isAllLoaded()) {
            Logger2.logInfo(TAG, "on all load finish");
            updateEmptyView();
            dismissLoadingDialog();
        } else if (count != 0) {
            dismissLoadingDialog();
        }

        // First callback only: the host is told the view is ready, and the last-select times are
        // stamped for images, and for videos when included.
        if (!loadDone) {
            if (null != host) { //initial view
                host.onBackRequested();
                host.setDisplayMode(this.adapter.getSelectedCount());
            }

            PreferenceUtil.setLastSelectImageTime(System.currentTimeMillis());
            if (config.includeVideo) {
                PreferenceUtil.setLastSelectVideoTime(System.currentTimeMillis());
            }
            loadDone = true;
        }
        BackupNavigation.getInstance().refresh();
    }

    public boolean previewItem(String itemId) {
        // Passing false stores the current selection in event tracker slot 3 and the visible items
        // in slot 2, where the preview screen reads them.
        List<DataItem> allSelectedList = collectSelectedItems(false);
        // cnt ends as the index of the matching item, e.g. visible ids 7, 9, 4 and itemId "9" give
        // cnt 1; an empty list leaves it at -1.
        int cnt = -1;
        for (DataItem item : allSelectedList) {
            cnt++;
            if (String.valueOf(item.itemId).equals(itemId)) {
                break;
            }
        }
        // An itemId that is not among the items returns false.
        if (cnt < 0 || !String.valueOf(allSelectedList.get(cnt).itemId).equals(itemId)) return false;

        FragmentActivity activity = getActivity();
        boolean showPrivate = activity instanceof LocalAlbumCleanupActivity;
        // Launched for request 101 with cnt as the start position; PickerActivity also passes its
        // upload size and box and secret modes, and other hosts pass whether they are
        // LocalAlbumCleanupActivity.
        if (activity instanceof PickerActivity) {
            PickerActivity pickerActivity = (PickerActivity) activity;
            ImagePreviewActivity.launchWithDir(getActivity(), cnt, ((PickerBaseActivity) getActivity()).isEditing(),
                    101, false, pickerActivity.getUploadSize(), pickerActivity.isUploadBoxMode(), pickerActivity.isSecretMode());
        } else {
            ImagePreviewActivity.launchWithoutDir(getActivity(), cnt, ((PickerBaseActivity) getActivity()).isEditing(), 101, showPrivate, false);
        }
        return true;
    }

    @Override
    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    @Override
    public void clearSelection() {
        if (adapter == null)
            return;
        // The adapter is redrawn only if something was selected, but the host is updated in both
        // cases.
        if (getSelectedCount2() > 0) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
        if (host != null) {
            host.setDisplayMode(getSelectedCount2());
        }
    }

    public void restoreSelection(Intent intent) {
        // Slot 3 holds the selection that collectSelectedItems saved before preview; take is used
        // to remove it, and the selection is rebuilt from it.
        List<DataItem> restoreSelectedList = (List<DataItem>) VelneliaApplication.getInstance().getEventTracker().take(3);
        adapter.clearSelection();
        if (null != restoreSelectedList) {
            for (DataItem item : restoreSelectedList) {
                adapter.addToSelection(item);
            }
        }
        adapter.notifyDataSetChanged();
        if (host != null) {
            if (intent != null) {
                host.setEmptyVisible(intent.getBooleanExtra("is_support_hd", true));
            }
            notifySelectionChanged();
        }
    }

    public void switchShowAll(boolean showAll) {
        this.showAll = showAll;
        adapter.clearItems();
        // Rebuilds from the cached lists without reloading, then refreshes the host count and the
        // empty text.
        adapter.addMediaList(showAll ? uploadedItems : notUploadedItems);
        host.setDisplayMode(this.adapter.getSelectedCount());
        updateEmptyView();
    }

    /**
     * 在 onCreateView 中调用
     */
    public void initAdapter(boolean supportHistory) {
        // Must run after listView exists, since the adapter gets the list and becomes its adapter;
        // onCreateView calls it after the headers and footer are added.
        adapter = new PickerLocalMediaAdapter(getActivity(), supportHistory, true, listView);
        listView.setAdapter(adapter);
        // A tap on a thumbnail opens it (onItemClick2); its check box selects it (onItemClick).
        adapter.setGroupClickListener(new TimelineGridListView.GridClickListener() {
            @Override
            public void onItemClick(View view, DataItem item) {
                onItemClick2(view, item);
            }
        });
        adapter.setSelectListener(this);
        adapter.setLimitReachedListener(new PickerLocalMediaAdapter.LimitReachedListener() {
            @Override
            public void onLimitReached() {
                // Shows the space-lack dialog only when none from this fragment is open, so
                // repeated hits at the limit stack no dialogs.
                boolean hasDialogStatus = dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
                if (!hasDialogStatus) {
                    dialog = SpaceLackDialogs.showSpaceLackDialog(getActivity(), getFragmentManager());
                }
            }
        });
    }

    @Override
    public void refresh() {
        // Selecting everything is blocked while the space-full flag is set, like the other
        // selection paths.
        if (SpaceLackDialogs.isSpaceFull()) {
            SpaceLackDialogs.showSpaceLackIfNeeded(getActivity(), getFragmentManager());
        } else {
            this.adapter.selectAll();
            this.adapter.notifyDataSetChanged();
            if (host != null) {
                notifySelectionChanged();
            }
        }
    }

    @Override
    public boolean isEditMode() {
        //判断是否有上传中的item
        return hasUploadingItems();
    }

    public void bindItems(List<MediaItem> items) {
        // Preselected paths are given to the adapter before the items it will match against.
        adapter.addSelectedPaths(selectedMedia);
        adapter.addMediaList(items);
    }

    public void updateEmptyView() {
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            // The second format argument is empty when everything is shown and the not-uploaded
            // text otherwise, so the message states which list is empty.
            emptyView.setText(getString(R.string.no_media, showAll ? "" : getString(R.string.not_upload)));
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    public final void updateItemSelectedState(long groupId, boolean selected) {
        //当前此分组被选中了
        if (adapter.isGroupSelected(groupId)) {
            // Adapter index of the first visible row, e.g. first visible 5 with 2 header views
            // gives 3; it is negative while a header row is on top.
            int startPos = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
            // The number of visible rows, e.g. first 5 and last 12 gives 8, used as a loop count.
            int visibleCount = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;
            // The pinned sticky header is only updated when the top visible row belongs to the
            // same group.
            if (startPos >= 0 && adapter.getItem(startPos).groupId == groupId) {
                adapter.updateHeaderCheck(listView.headerView, selected);
            }
            for (int i = 0; i < visibleCount; i++) {
                // Each index is kept within the adapter range, so header and footer rows are
                // skipped.
                if (i + startPos < adapter.getCount() && i + startPos >= 0 && groupId == adapter.getItem(i + startPos).groupId) {
                    View view = listView.getListChildAt(i);
                    if (null != view) {
                        adapter.updateHeaderCheck(view, selected);
                        if (selected) {
                            adapter.checkGroupHeader(view);
                        }
                    }
                }
            }
        }
    }

    public void notifySelectionChanged() {
        Logger2.logError("pickertest", "dao update Selected Media");
        // Needs host to be set; callers inside this fragment check it before calling.
        host.setDisplayMode(this.adapter.getSelectedCount());
        HashMap<String, List<String>> daoList = adapter.getSelectedPathsByDay();
        if (getActivity() instanceof PickerActivity) {
            ((PickerActivity) getActivity()).setSelectedMedia(daoList);
        }
        updateActivitySelection();
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header,
                              int itemPosition, long headerId, boolean currentlyPinned) {
        //判断空间是否已满
        if (SpaceLackDialogs.isSpaceFull()) {
            SpaceLackDialogs.showSpaceLackIfNeeded(getActivity(), getFragmentManager());
            return;
        }

        // A header click on an empty selection records the row just after the group header as the
        // last clicked position, for setSortType.
        int c = adapter.getSelectedCount();
        if (c == 0) {
            GroupInfo groupInfo = adapter.getItem(itemPosition);
            if (groupInfo != null) {
                lastClickedPosition = adapter.positionOf(null, groupInfo.groupId) + 1;
            }
        }
        adapter.onHeaderClick(l, header, itemPosition, headerId, currentlyPinned);
        if (host != null) {
            notifySelectionChanged();
        }

        //点击表头全选时图片超过100张的话，弹出提示框
        if (!config.includeVideo && showBackupTip && adapter.getSelectedCount() > 100) {
            AlertDialogFragment dialog = AlertDialogFragment.Builder.create().
                    setMessage(getString(R.string.picker_too_much_image_alert)).
                    setPositiveId(1003).
                    setNegativeId(1002).
                    build();
            dialog.show(getFragmentManager(), "tag_show_alert");
            showBackupTip = false;
            PreferenceUtil.setUserFlag("show_go_to_image_backup", false);
        }
    }

    public final void updateActivitySelection() {
        boolean hasUploading = hasUploadingItems();
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof PickerActivity) {
            PickerActivity pickerActivity = (PickerActivity) activity;
            // The state tag depends on whether video quality is shown and, if so, on the upload
            // box mode; every other case uses the backup tag.
            if (config != null && config.showVideoQuality) {
                if (pickerActivity.isUploadBoxMode()) {
                    pickerActivity.setUploadBoxState(hasUploading, "an_wyvip_videocompressupload_picker_image_backup");
                } else {
                    pickerActivity.setUploadBoxState(hasUploading, "an_wyvip_videocompressupload_picker_image");
                }
            } else {
                pickerActivity.setUploadBoxState(hasUploading, "an_wyvip_videocompressupload_picker_image_backup");
            }
        }
    }

    /**
     * Always stores the selection in slot 3; slot 2 gets the visible items when copy is false and
     * a copy of the selection when it is true, and the list returned is the one stored in slot 2
     * only when copy is false.
     */
    public final List<DataItem> collectSelectedItems(boolean copy) {
        final List<DataItem> selectedItems = adapter.getSelectedItems();

        final List<DataItem> allItems = adapter.getVisibleItems();
        VelneliaApplication.getInstance().getEventTracker().put(3, selectedItems);
        if (!copy) {
            VelneliaApplication.getInstance().getEventTracker().put(2, allItems);
            return allItems;
        }
        final List<DataItem> allSelectedList = new ArrayList<>(selectedItems.size());
        allSelectedList.addAll(selectedItems);
        VelneliaApplication.getInstance().getEventTracker().put(2, allSelectedList);
        return selectedItems;
    }


    @Override
    public List<String> getSelectedPaths() {
        return adapter != null ? adapter.getSelectedPaths() : null;
    }

    @Override
    public void onItemClick(View view, final DataItem item) {
        // Unlike the other checks, team mode can still select while the space-full flag is set.
        if (SpaceLackDialogs.isSpaceFull() && !VelneliaApplication.getInstance().isTeamMode()) {
            SpaceLackDialogs.showSpaceLackIfNeeded(getActivity(), getFragmentManager());
            return;
        }

        if (this.adapter.isSelected(item)) {
            // The group header is unchecked before the item is removed, so it no longer shows as
            // fully selected.
            updateItemSelectedState(item.groupId, false);
            adapter.removeFromSelection(item);
            adapter.setItemChecked(view, false);
        } else {
            if (this.adapter.getSelectedCount() == 0) {
                // The list position of the first item in a new selection is kept for setSortType.
                lastClickedPosition = adapter.positionOf(item.itemId, item.groupId);
            }
            this.adapter.addToSelection(item);
            updateItemSelectedState(item.groupId, true);
            // Checked again after adding, so the check mark is drawn only if the adapter accepted
            // the item.
            if (this.adapter.isSelected(item)) {
                adapter.setItemChecked(view, true);
            }
        }
        if (host != null) {
            notifySelectionChanged();
        }
    }

    @Override
    public void setSortType(final int offset) {
        final int last = listView.getLastVisiblePosition();

        // Scrolls by offset over 200 ms only when the last visible row is 0 to 2 rows past the
        // clicked position, e.g. last 20 and clicked 19 gives diff 1; posting waits for the list
        // to lay out first.
        if (lastClickedPosition > 0) {
            int diff = last - lastClickedPosition;
            if (diff >= 0 && diff <= 2) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollBy(offset, 200);
                    }
                });
            }
        }

        // Reset whatever happened, so each click triggers at most one scroll.
        lastClickedPosition = -1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger2.logDebug(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // The activity must implement PickerCallback, or this cast throws.
        host = (PickerCallback) getActivity();
        if (host != null) {
            host.onFragmentReady();
        }
        // The empty view is found before startLoading because onLoadFinished can call
        // updateEmptyView.
        TextView emptyView = (TextView) getView().findViewById(R.id.empty_view);
        this.emptyView = emptyView;
        startLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code previewItem launches with; the selection made in preview is then
        // restored.
        if (requestCode == 101) {
            restoreSelection(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == autoBackupItem.switchButton) {
            // The flag is saved first so readArguments uses it the next time this fragment is
            // created.
            PreferenceUtil.setUserFlag(KEY_ONLY_SHOW_NOT_UPLOADED, isChecked);
            switchShowAll(!isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == guideHeader) {
            AlbumBackupSettingActivity.start(getActivity(), getString(R.string.backup));
        } else if (v == autoBackupItem) {
            // Tapping the row toggles the switch, which reaches onCheckedChanged like a direct tap
            // on the switch.
            autoBackupItem.switchButton.toggle();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are restored from the "args" bundle saved in onSaveInstanceState only when
        // none are set already.
        if (null != savedInstanceState && null == getArguments()) {
            Bundle args = savedInstanceState.getBundle("args");
            if (args != null) {
                setArguments(args);
            }
        }
        NorvoNorHelper.getInstance().setListener(null);
        // Reset before the first load so that onLoadFinished submits a task again for this
        // instance.
        pendingTaskId = Long.MIN_VALUE;
        readArguments();
        showBackupTip = PreferenceUtil.getUserFlagTrue("show_go_to_image_backup");
        EventHub.getInstance().register(this);
    }

    @Override
    public Loader<MediaLoader.LoadResult> onCreateLoader(int id, Bundle args) {
        // Plugin 1 must be an AlbumBackupPlugin whose info is an AlbumBackupPluginContext, or
        // these casts throw.
        AlbumBackupPluginContext albumContext = (AlbumBackupPluginContext) ((AlbumBackupPlugin) VelneliaApplication.getInstance().getFeatureManager().getPlugin(1)).getInfo();
        ArrayList<String> autoBackupFilters = null;
        // The auto-backup album paths become a filter only when config asks to exclude them and
        // backup is enabled; otherwise null is passed.
        if (config.excludeAutoBackup && albumContext.getFacade().isBackupEnabled()) {
            autoBackupFilters = new ArrayList<>();
            autoBackupFilters.addAll(albumContext.getFacade().getAlbumPaths());
        }
        return new PagedMediaLoader(
                getActivity(),
                autoBackupFilters,
                config.excludeAutoBackup,
                false,
                maxFileSize,
                config.includeVideo ? 0 : 1,
                400
        );
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and attachToRoot false, so the fragment framework adds the
        // view itself.
        final View view = inflater.inflate(R.layout.fragment_picker_local_media, null, false);
        listView = (StickyListHeadersListView) view.findViewById(R.id.listView);
        this.listView.setOnHeaderClickListener(this);
        this.listView.setDividerHeight(0);

        LinearLayout headerContainer = new LinearLayout(getApp().getApplicationContext());
        AbsListView.LayoutParams headerContainerLp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(headerContainerLp);

        /**
         * [图片，视频] - [原图，压缩]
         */
        qualityHeader = new SelectBackupQualityHeader(
                getApp().getApplicationContext());
        AbsListView.LayoutParams qualityHeaderLp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DeviceUtils.
                dpToPx(getApp().getApplicationContext(), 55.0F));
        qualityHeader.setLayoutParams(qualityHeaderLp);
        qualityHeader.setSelectedQualityType(PreferenceUtil.isImageHdUpload());
        // The quality header stays in the container but is hidden when the config does not support
        // HD.
        if (!config.supportHd) {
            hideSelectBackupHeader();
        }
        headerContainer.addView(qualityHeader);

        footerView = new View(inflater.getContext());
        // A non-selectable empty footer whose height the host sets later through setFooterHeight.
        listView.addFooterView(footerView, null, false);
        listView.setFooterDividersEnabled(false);

        // Upload pickers get the not-uploaded switch, and others get the backup guide header that
        // opens the backup settings.
        if (config.fromUpload) {
            /**
             * 未上传照片 header
             */
            addUnuploadSwitchHeader();
        } else {
            /**
             * header 照片自动备份
             */
            addBelbeVelHeader();
        }

        initAdapter(config.supportHistory);
        // ScrollPauseListener is given the adapter, and the list gets the adapter's column count
        // for drag selection, so both run after initAdapter.
        this.listView.setOnScrollListener(new ScrollPauseListener(adapter, true, true));
        this.listView.setDragMoreSelectListener(adapter);
        listView.setColumnMun(adapter.getColumnCount());
        listView.setDragSelectEnable(true);
        listView.setDragSelectUpdateUItListener(new DragSelectListView.DragSelectUpdateUiListener() {
            @Override
            public void onSelectionUpdated() {
                if (null != host) {
                    notifySelectionChanged();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        Logger2.logDebug(TAG, "onDestroy");
        super.onDestroy();
        NorvoNorHelper.getInstance().setListener(null);
        // A task still pending is completed with no paths, because the selection is being torn
        // down.
        if (pendingTaskId != Long.MIN_VALUE && pendingTaskId != -1L) {
            NorvoNorHelper.getInstance().completeTask(pendingTaskId, null);
        }
        getLoaderManager().destroyLoader(1);
        // Slots 2 and 3 are taken to clear the lists that collectSelectedItems stored there.
        VelneliaApplication.getInstance().getEventTracker().take(2);
        VelneliaApplication.getInstance().getEventTracker().take(3);
        EventHub.getInstance().unregister(this);
    }

    @Override
    public boolean onDialogClick(int reqCode, Bundle data) {
        if (reqCode == 1001) {
            // The dialog data carries the item id as a string; when previewItem finds no match the
            // method returns false at once, without dismissing "show_op".
            if (!previewItem(data.getString("DLG_KEY_LONG_CLICK_DATA_POS"))) {
                return false;
            }
        } else if (reqCode == 1003) {
            // 1003 is the positive id of the too-many-images alert and launches plugin 1.
            getApp().getFeatureManager().getPlugin(1).launch();
        }
        DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag("show_op");
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        return false;
    }

    @Override
    public void onLoaderReset(Loader<MediaLoader.LoadResult> loader) {
        // Assumes a load has finished, since loadResult stays null until onLoadFinished.
        loadResult.reset();
        notUploadedItems.clear();
        uploadedItems.clear();
    }

    @Override
    public void onPause() {
        Logger2.logDebug(TAG, "onPause");
        super.onPause();
        FragmentActivity activity = getActivity();
        // The adapter is paused only when the activity is finishing, not on an ordinary pause.
        if (activity.isFinishing() && adapter != null)
            adapter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ServiceActions.queryUserInfo(null, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger2.logDebug(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        if (getArguments() != null) {
            outState.putBundle("args", getArguments());
        }
    }

    @Override
    public boolean canGoBack() {
        if (null == adapter)
            return true;
        //判断当前选中的item中是否有上传中的，如果有则不能点击返回键
        List<MediaItem> selectedList = adapter.getSelectedMedia();

        if (null == selectedList || selectedList.isEmpty()) {
            return true;
        }

        for (MediaItem item : selectedList) {
            // Returns false if any selected item is uploading; back is allowed for an empty
            // selection or one with no type 2 items.
            if (item.type == 2) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isSelectAll() {
        if (adapter.getCount() == 0) {
            return false;
        }

        // With everything shown, this also counts as select-all when the history group is
        // collapsed and its item count equals the display count.
        if (showAll) {
            if (adapter.getSelectedCount() == adapter.getDisplayCount()) {
                return true;
            } else if (!adapter.isExpanded() && adapter.getHistoryItemCount() == adapter.getDisplayCount()) {
                return true;
            }
        } else {
            return adapter.isAllSelected();
        }
        return false;
    }


    @Subscribe(EventMode.MAIN)
    public void handleVideoCacheEvent(VideoCacheEvent event) {
        if (adapter != null) {
            Logger2.logInfo(TAG, "handleVideoCacheEvent");
            this.adapter.notifyDataSetChanged();
        }
    }
}
