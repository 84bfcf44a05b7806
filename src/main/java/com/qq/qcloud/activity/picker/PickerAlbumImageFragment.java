/*
 * Shows one gallery's photos and videos in a sticky-header grid, lets the user select them, and
 * reports selection changes to the hosting PickerActivity through PickerCallback.onPathChanged.
 * onCreate reads the arguments, onCreateView builds the list and its PickerLocalMediaAdapter, and
 * onActivityCreated binds the callback and starts PickerAlbumMediaLoader. Each page the loader
 * delivers arrives in onLoadFinished and is appended to the adapter and to allItems and
 * notUploadedItems, so the backup switch can swap between those two lists without reloading.
 * Preview hand-off goes through the application data holder: slot 2 holds the list to page through
 * and slot 3 holds the selection, which restoreSelection reads back when request 101 returns.
 */
package com.qq.qcloud.activity.picker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.event.model.PickerBaseFragment;
import app.event.model.PickerCallback;
import app.image4.ScrollPauseListener;
import ui.dialog.AlertDialogFragment;
import ui.dialog.OnDialogClickListener;
import app.picker.MediaStoreHelper;
import app.picker.PickerRecordsManager;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.ListGridAdapter;
import com.qq.qcloud.widget.SettingItem;
import com.qq.qcloud.widget.TimelineGridListView;
import com.qq.qcloud.widget.dragSelectView.DragSelectListView;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

public class PickerAlbumImageFragment extends PickerBaseFragment implements LoaderManager.LoaderCallbacks<MediaLoader.LoadResult>,
        StickyListHeadersListView.OnHeaderClickListener, TimelineGridListView.GridClickListener,
        TimelineGridListView.GridLongClickListener, OnDialogClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "PickerAlbumImageFragment";
    /**
     * The single loader id for this fragment; onDestroy destroys the loader by the same id.
     */
    private static final int LOADER_ID = 0x01;
    /**
     * picker list
     */
    public StickyListHeadersListView listView;

    public TextView emptyView;

    /**
     * Empty footer row that is not selectable, kept so setFooterHeight can reserve space below the
     * last grid row.
     */
    public View footerView;
    public PickerLocalMediaAdapter adapter;

    public SettingItem backupSetting;

    private final static String KEY_LOCAL_MEDIA_CONFIG = "config";

    public PickerCallback callback;
    public String galleryId;
    public String galleryName;

    /**
     * Most recent page delivered by the loader; onLoaderReset calls reset on it.
     */
    public MediaLoader.LoadResult loadResult;
    public PickerLocalMediaConfig config;

    /**
     * Set after the first onLoadFinished, so the initial callback and the last-select timestamps
     * run only once per fragment.
     */
    public boolean initialLoaded;

    /**
     * Pending scroll position, -1 when none
     */
    public int pendingScrollPos = -1;
    /**
     * Preselected paths from the arguments; bindItems hands them to the adapter before each page
     * of items.
     */
    public List<String> selectedItems;

    /**
     * Passed to the loader in its startTime argument by onCreateLoader.
     */
    public long fileSizeLimit = 10240L;
    /**
     * True shows every item and false shows only notUploadedItems; the backup switch is checked
     * exactly when this is false.
     */
    public boolean showAll = true;
    /**
     * Both lists grow with each loaded page and are cleared in onLoaderReset; setShowAll rebinds
     * the adapter from one of them.
     */
    public List<MediaStoreHelper.MediaItem> allItems = new ArrayList<>();
    public List<MediaStoreHelper.MediaItem> notUploadedItems = new ArrayList<>();

    /**
     * Gates the one-time too-many-images dialog in onHeaderClick; read from a user flag and
     * written back as false once shown.
     */
    public boolean showBackupHint;
    /**
     * The keys written here must match the ones readArguments reads.
     */
    static public PickerAlbumImageFragment newInstance(String id, String name,
                                                       ArrayList<String> selectedItems) {
        final PickerAlbumImageFragment fragment = new PickerAlbumImageFragment();
        Bundle args = new Bundle();
        args.putString("key_gallery", id);
        args.putString("key_gallery_name", name);
        args.putStringArrayList("key_selected_item", selectedItems);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isSelectAll() {
        // An empty adapter never counts as all selected. In show-all mode, a collapsed history
        // group whose item count equals the display count also counts as all selected.
        final int c = adapter.getCount();
        if (c == 0) {
            return false;
        }
        if (showAll) {
            return adapter.getSelectedCount() == adapter.getDisplayCount()
                    || (!adapter.isExpanded() && adapter.getHistoryItemCount() == adapter.getDisplayCount());
        } else {
            return adapter.isAllChecked();
        }
    }

    @Override
    public List<String> getSelectedPaths() {
        return adapter.getSelectedPaths();
    }

    @Override
    public int getSelectedCount2() {
        return adapter.getSelectedCount();
    }

    @Override
    public void clearSelection() {
        if (adapter == null) {
            return;
        }
        // Clears only when something is selected, but the callback still receives the current
        // paths so the host stays in sync.
        if (getSelectedCount2() > 0) {
            adapter.clearSelected();
            adapter.notifyDataSetChanged();
        }
        if (callback != null)
            callback.onPathChanged(galleryId, adapter.getSelectedPaths());
    }

    @Override
    public void refresh() {
        adapter.selectAll();
        adapter.notifyDataSetChanged();
        if (callback != null) {
            callback.onPathChanged(galleryId, adapter.getSelectedPaths());
        }
    }

    @Override
    public Loader<MediaLoader.LoadResult> onCreateLoader(int id, Bundle args) {
        // Uses album load type 0, fileSizeLimit in the startTime slot, and pages of 400 items.
        return new PickerAlbumMediaLoader(getActivity(), galleryId, 0, fileSizeLimit, 400);
    }

    public PickerLocalMediaAdapter.ItemClickCallback itemSelectListener = new PickerLocalMediaAdapter.ItemClickCallback() {
        @Override
        public void onItemClick(View view, ListGridAdapter.DataItem item) {
            if (adapter.isSelected(item)) {
                updateItemCheckState(item.groupId, false);
                adapter.removeFromSelection(item);
                adapter.setItemChecked(view, false);
            } else {
                // The first selection made when nothing is selected records that item's row, so
                // setSortType can scroll near it.
                if (adapter.getSelectedCount() == 0) {
                    pendingScrollPos = adapter.positionOf(item.itemId, item.groupId);
                }
                adapter.addToSelection(item);
                updateItemCheckState(item.groupId, true);
                // Marks the view checked only if the adapter actually kept the item after
                // addToSelection.
                if (adapter.isSelected(item)) {
                    adapter.setItemChecked(view, true);
                }
            }
            if (callback != null) {
                callback.onPathChanged(galleryId, adapter.getSelectedPaths());
            }
            refreshAndReport();
        }
    };

    public final void readArguments() {
        // Throws when arguments are missing; onCreate first tries to restore them from the saved
        // state.
        if (this.getArguments() == null) {
            throw new IllegalArgumentException("getArguments return null");
        }
        final Bundle bundle = this.getArguments();
        // Needed so the Parcelable config is unmarshalled with this app's class loader.
        bundle.setClassLoader(getClass().getClassLoader());
        galleryId = bundle.getString("key_gallery");
        galleryName = bundle.getString("key_gallery_name");
        selectedItems = bundle.getStringArrayList("key_selected_item");
        showAll = bundle.getBoolean("show_all", true);

        config = bundle.getParcelable(KEY_LOCAL_MEDIA_CONFIG);
        if (config == null) {
            config = new PickerLocalMediaConfig();
        }

        // The stored only-not-uploaded flag can turn show-all off but never on.
        showAll = showAll && (!PreferenceUtil.getUserFlag("key_picker_only_show_not_uploaded", false));
        showBackupHint = PreferenceUtil.getUserFlagTrue("show_go_to_image_backup");
    }

    public final void addBackupHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_switch_unupload, null, false);
        backupSetting = (SettingItem) view.findViewById(R.id.photo_auto_backup);
        backupSetting.setOnClickListener(this);
        // Checked means only not-uploaded items are shown, which is the inverse of showAll.
        backupSetting.switchView.setChecked(!showAll);
        backupSetting.switchView.setOnCheckedChangeListener(this);
        listView.addHeaderView(view);
    }

    public final boolean hasUploadedItem() {
        if (adapter == null) return false;
        List<MediaStoreHelper.MediaItem> items = adapter.getSelectedMedia();
        if (items == null || items.isEmpty()) {
            return false;
        }
        // Returns true when any selected item has type 2, the type that onItemLongClick handles as
        // a video entity; a null or empty selection gives false.
        for (MediaStoreHelper.MediaItem item : items) {
            if (item.type == 2) {
                return true;
            }
        }
        return false;
    }

    public final void startLoading() {
        showLoadingDialog(false, getString(R.string.loading_data));
        // initLoader reuses an existing loader with LOADER_ID instead of creating a second one.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onLoadFinished(Loader<MediaLoader.LoadResult> loader, MediaLoader.LoadResult data) {
        // Called once for every page the loader delivers, so items are appended rather than
        // replaced.
        loadResult = data;
        // Counted before binding, so the loading dialog can close as soon as a page brings
        // something visible in the current mode.
        final int controlVisibleCount = loadResult.getItems(showAll).size();
        allItems.addAll(loadResult.getItems(true));
        notUploadedItems.addAll(loadResult.getItems(false));
        bindItems(loadResult.getItems(showAll));
        adapter.setPreselectedItems(data.getItems(false));
        // The empty view is updated only after every page has arrived; before that it could show
        // for an album whose items are still loading.
        if (((PickerAlbumMediaLoader) loader).isLoadComplete()) {
            Logger2.logDebug(TAG, "on all load finish");
            updateEmptyView();
            dismissLoadingDialog();
        } else {
            // Example: a first page with 0 visible items keeps the dialog up, and a later page
            // with 5 visible items closes it.
            if (controlVisibleCount != 0) {
                dismissLoadingDialog();
            }
        }
        // On the first delivery only, reports the preselection and stores the last image select
        // time, plus the video time when videos are included.
        if (!initialLoaded) {
            if (callback != null)
                callback.onPathChanged(galleryId, adapter.getSelectedPaths());
            PreferenceUtil.setLastSelectImageTime(System.currentTimeMillis());
            if (config.includeVideo)
                PreferenceUtil.setLastSelectVideoTime(System.currentTimeMillis());
            initialLoaded = true;
        }
    }

    public final boolean openPreview(String id) {
        // Publishes the visible list to data holder slot 2 and the selection to slot 3 for the
        // preview screen.
        List<ListGridAdapter.DataItem> items = loadSelectionState(false);
        int pos = -1;
        // pos ends at the index of the matching item; for example, ids 5, 7, 9 and id "7" stop the
        // loop at pos 1.
        for (ListGridAdapter.DataItem i : items) {
            pos++;
            if (String.valueOf(i.itemId).equals(id)) {
                break;
            }
        }
        if (pos < 0) return false;
        boolean secret = false;
        long uploadSize = 0;
        // Secret mode and upload size fall back to false and 0 when the host is not a
        // PickerActivity.
        if (getActivity() instanceof PickerActivity) {
            PickerActivity pickerActivity = (PickerActivity) getActivity();
            secret = pickerActivity.isSecretMode();
            uploadSize = pickerActivity.getUploadSize();
        }
        // Request code 101 sends the result to restoreSelection through onActivityResult.
        ImagePreviewActivity.launchWithDir(getActivity(), pos,
                ((PickerActivity) getActivity()).isEditing(),
                101, false, uploadSize, false, secret);
        return true;
    }



    public void restoreSelection(Intent data) {
        // Removing slot 3 consumes the selection handed back by the preview; null means there is
        // nothing to restore and the current selection is kept.
        List<ListGridAdapter.DataItem> selection = (List<ListGridAdapter.DataItem>) VelneliaApplication.getInstance().getDataHolder().remove(3);
        if (selection != null) {
            // Replaces the selection rather than merging it.
            adapter.clearSelected();
            for (ListGridAdapter.DataItem i : selection) {
                adapter.addToSelection(i);
            }
            adapter.notifyDataSetChanged();
            if (callback != null) {
                if (data != null) {
                    callback.setEmptyVisible(data.getBooleanExtra("is_support_hd", true));
                }
                callback.onPathChanged(galleryId, adapter.getSelectedPaths());
            }
        }
    }


    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        // The adapter is rebuilt from the cached lists, so switching modes needs no new load.
        adapter.clearItems();
        adapter.addMediaList(showAll ? allItems : notUploadedItems);
        if (callback != null) {
            callback.onPathChanged(galleryId, adapter.getSelectedPaths());
        }
        updateEmptyView();
    }

    public final void bindItems(List<MediaStoreHelper.MediaItem> items) {
        adapter.addSelectedPaths(selectedItems);
        adapter.addMediaList(items);
    }

    @Override
    public void onItemClick(View view, ListGridAdapter.DataItem item) {
        // A tap on the history group expands or collapses it instead of opening a preview.
        if (adapter.isHistoryKey(item.groupId)) {
            adapter.toggleExpanded();
            adapter.notifyDataSetChanged();
            callback.onPathChanged(galleryId, adapter.getSelectedPaths());
        } else {
            openPreview(item.itemId);
        }
    }

    @Override
    public void onGroupClick(View view, ListGridAdapter.GroupInfo item) {

    }

    public final void updateEmptyView() {
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            // Uses an empty qualifier in show-all mode and the not-uploaded wording otherwise,
            // inserted into the no_media text.
            String type = showAll ? "" : getString(R.string.not_upload);
            emptyView.setText(getString(R.string.no_media, type));
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    public final void updateItemCheckState(long groupId, boolean checked) {
        if (adapter.containsItem(groupId)) {
            // Converts the list's first visible position to an adapter row by skipping header
            // views. Example: first visible 3 with 1 header gives adapter row 2, and last visible
            // 7 gives 5 visible rows, which are adapter rows 2 to 6.
            int fisrtVisibleItem = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
            int visibleItemCount = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;
            // Negative when a header view is at the top; in that case the sticky header is left
            // alone.
            if (fisrtVisibleItem >= 0) {
                ListGridAdapter.GroupInfo group = adapter.getItem(fisrtVisibleItem);
                if (groupId == group.groupId) {
                    // The sticky header view is separate from the list children, so it is updated
                    // on its own.
                    adapter.updateHeaderCheck(listView.headerView, checked);
                }
            }
            for (int i = 0; i < visibleItemCount; i++) {
                int pos = i + fisrtVisibleItem;
                // Skips rows that lie past the adapter's count, such as the footer.
                if (pos < adapter.getCount() && pos >= 0) {
                    ListGridAdapter.GroupInfo group = adapter.getItem(pos);
                    if (groupId == group.groupId) {
                        // i is used as the child index, counting from the first visible row.
                        View view = listView.getListChildAt(i);
                        if (view != null) {
                            adapter.updateHeaderCheck(view, checked);
                            if (checked) {
                                adapter.checkGroupHeader(view);
                            }
                        }
                    }
                }
            }
        }
    }

    public final void refreshAndReport() {
        boolean hasUploaded = hasUploadedItem();
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof PickerActivity) {
            PickerActivity pickerActivity = (PickerActivity) activity;
            PickerLocalMediaConfig config = this.config;
            // The tip key depends on the entry only when the config asks for it
            if (config != null && config.checkEntry) {
                if (pickerActivity.isBackupEntry()) {
                    pickerActivity.setUploadBoxState(hasUploaded, "an_wyvip_videocompressupload_picker_image_backup");
                } else {
                    pickerActivity.setUploadBoxState(hasUploaded, "an_wyvip_videocompressupload_picker_image");
                }
            } else {
                // Without checkEntry, the backup key is used for every entry.
                pickerActivity.setUploadBoxState(hasUploaded, "an_wyvip_videocompressupload_picker_image_backup");
            }
        }
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int headerPosition, long headerId, boolean selected) {
        // When nothing is selected yet, remembers the row just after the clicked group's header
        // for setSortType.
        if (adapter.getSelectedCount() == 0) {
            ListGridAdapter.GroupInfo item = adapter.getItem(headerPosition);
            if (item != null) {
                pendingScrollPos = adapter.positionOf(null, item.groupId) + 1;
            }
        }
        adapter.onHeaderClick(l, header, headerPosition, headerId, selected);
        if (callback != null) {
            callback.onPathChanged(galleryId, adapter.getSelectedPaths());
        }
        // Shown at most once: only when videos are excluded, the hint flag is set and more than
        // 100 items are selected, after which the flag is cleared for good. Positive id 1003
        // launches plugin 1 in onDialogClick.
        if (!config.includeVideo && showBackupHint && adapter.getSelectedCount() > 100 ) {
            AlertDialogFragment.Builder.create()
                    .setMessage(getString(R.string.picker_too_much_image_alert))
                    .setPositiveId(1003)
                    .setNegativeId(1002)
                    .build()
                    .show(getFragmentManager(), "tag_show_alert");
            showBackupHint = false;
            PreferenceUtil.setUserFlag("show_go_to_image_backup", false);
        }
    }

    /**
     * Used by the drag-select listener in onCreateView.
     */
    public static String getGalleryId(PickerAlbumImageFragment ins) {
        return ins.galleryId;
    }

    public static void callRefreshAndReport(PickerAlbumImageFragment ins) {
        ins.refreshAndReport();
    }

    public static void updateItemSelection(PickerAlbumImageFragment ins, long groupId, boolean checked) {
        ins.updateItemCheckState(groupId, checked);
    }

    /**
     * Returns its argument unchanged.
     */
    public static int setScrollPosition(PickerAlbumImageFragment ins, int scrollPos) {
        ins.pendingScrollPos = scrollPos;
        return scrollPos;
    }

    @Override
    public void setFooterHeight(int height) {
        if (footerView == null)
            return;
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) footerView.getLayoutParams();
        // Null layout params leave the footer height unchanged.
        if (layoutParams != null) {
            layoutParams.height = height;
            footerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean onItemLongClick(View view, ListGridAdapter.DataItem item) {
        // When videos are included, type 2 items open in a system app; everything else opens in
        // the preview.
        if (config.includeVideo && ((MediaStoreHelper.MediaItem) item.payload).type == 2) {
            FileIntent.openFileWithSystemApp((BaseFragmentActivity) getActivity(), ((MediaStoreHelper.VideoEntity) item.payload).path3);
        } else {
            openPreview(item.itemId);
        }
        return true;
    }

    @Override
    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    @Override
    public void setSortType(int sortType) {
        // Scrolls only when a pending row exists (above 0) and the last visible row is 0 to 2 rows
        // past it. Example: pending 10 with last visible 11 scrolls by sortType pixels over 200
        // ms, while last visible 15 does not scroll.
        if (listView.getLastVisiblePosition() - pendingScrollPos >= 0 && listView.getLastVisiblePosition() - pendingScrollPos <= 2 && pendingScrollPos > 0) {
            // Posted so the scroll runs after the current message on the UI thread.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollBy(sortType, 200);
                }
            });
        }
        // Cleared on every call, so one pending row triggers at most one scroll.
        pendingScrollPos = -1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a PickerActivity, or this cast throws.
        callback = (PickerActivity) getActivity();
        if (callback != null) {
            callback.onFragmentReady();
        }
        emptyView = (TextView) getView().findViewById(R.id.empty_view);
        // Loading starts only after the callback is bound, because onLoadFinished reports to it.
        startLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            restoreSelection(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A checked switch shows only not-uploaded items, so showAll is its inverse; the choice is
        // persisted for later pickers.
        if (buttonView == backupSetting.switchView) {
            ReportDispatcher.reportById(34066);
            PreferenceUtil.setUserFlag("key_picker_only_show_not_uploaded", isChecked);
            setShowAll(!isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backupSetting) {
            // Toggling fires onCheckedChanged, which does the actual work.
            backupSetting.switchView.toggle();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.logDebug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Restores the arguments saved by onSaveInstanceState when the fragment comes back without
        // them, since readArguments would otherwise throw.
        if (savedInstanceState != null && getArguments() == null) {
            final Bundle bundle = savedInstanceState.getBundle("args");
            if (bundle != null) {
                setArguments(bundle);
            }
        }
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_picker_album_photo, null, false);
        listView = (StickyListHeadersListView) view.findViewById(R.id.listView);
        listView.setOnHeaderClickListener(this);
        listView.setDividerHeight(0);
        footerView = new View(getActivity());
        listView.addFooterView(footerView, null, false);
        listView.setFooterDividersEnabled(false);
        adapter = new PickerLocalMediaAdapter(getActivity(), true, true, listView);
        listView.setAdapter(adapter);
        adapter.setGroupClickListener(this);
        adapter.setSelectListener(itemSelectListener);

        listView.setOnScrollListener(new ScrollPauseListener(adapter, true, true));
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        // The header is added after the adapter is set; its switch state depends on the showAll
        // value read in onCreate.
        addBackupHeader();
        listView.setDragMoreSelectListener(adapter);
        listView.setDragSelectUpdateUItListener(new DragSelectListView.DragSelectUpdateUiListener() {

            @Override
            public void onSelectionUpdated() {
                // Drag selection changes many items at once, so the host and the upload box are
                // refreshed after each update.
                if (callback != null) {
                    if (callback != null)
                        callback.onPathChanged(PickerAlbumImageFragment.getGalleryId(PickerAlbumImageFragment.this), adapter.getSelectedPaths());
                    callRefreshAndReport(PickerAlbumImageFragment.this);
                }
            }
        });
        listView.setColumnMun(adapter.getColumnCount());
        listView.setDragSelectEnable(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the data holder slots used for the preview hand-off so they don't outlive the
        // fragment.
        getLoaderManager().destroyLoader(LOADER_ID);
        VelneliaApplication.getInstance().getDataHolder().remove(2);
        VelneliaApplication.getInstance().getDataHolder().remove(3);
    }

    @Override
    public boolean onDialogClick(int id, Bundle arguments) {
        if (id == 1001) {
            // id 1001 previews the item id stored in the dialog arguments and returns early when
            // openPreview returns false.
            String pos = arguments.getString("DLG_KEY_LONG_CLICK_DATA_POS");
            if (!openPreview(pos))
            return false;
        } else if (id == 1003) {
            getApp().getFeatureManager().getPlugin(1).launch();
        }
        // Every other path dismisses the show_op dialog and reports the click as unhandled.
        DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag("show_op");
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
        return false;
    }

    @Override
    public void onLoaderReset(Loader<MediaLoader.LoadResult> loader) {
        // Drops the cached items so a new load does not append to stale data.
        loadResult.reset();
        notUploadedItems.clear();
        allItems.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter is paused only when the activity is finishing, not on ordinary
        // backgrounding.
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
        super.onSaveInstanceState(outState);
        if (getArguments() != null) {
            // Read back in onCreate when the arguments are lost.
            outState.putBundle("args", getArguments());
        }
    }

    public final List<ListGridAdapter.DataItem> loadSelectionState(boolean selectedOnly) {
        // Slot 3 always gets the selection. Slot 2 gets either every visible item or a copy of the
        // selection, and the returned list has the same contents as slot 2 for position lookups.
        List<ListGridAdapter.DataItem> selected = adapter.getSelectedItems();
        List<ListGridAdapter.DataItem> all = adapter.getVisibleItems();
        VelneliaApplication.getInstance().getDataHolder().put(3, selected);
        if (!selectedOnly) {
            VelneliaApplication.getInstance().getDataHolder().put(2, all);
            return all;
        } else {
            // The copy keeps slot 2 a different list object from the one in slot 3.
            List<ListGridAdapter.DataItem> copy = new ArrayList<>(selected.size());
            copy.addAll(selected);
            VelneliaApplication.getInstance().getDataHolder().put(2, copy);
            return selected;
        }
    }

    @Override
    public void onPickerShown() {
        final List<String> list = getSelectedPathList();
        // Photo paths are recorded under the current user's uin; when videos are included, the
        // remaining selected paths (those not in the photo list) are recorded as videos.
        PickerRecordsManager.getInstance(VelneliaApplication.getInstance()).markImageBatch(list, String.valueOf(VelneliaApplication.getInstance().getUin()));
        if (config.includeVideo) {
            List<String> video = getSelectedPaths();
            video.removeAll(list);
            PickerRecordsManager.getInstance(getActivity()).markVideoBatch(video, String.valueOf(VelneliaApplication.getInstance().getUin()));
        }
    }

    public List<String> getSelectedPathList() {
        // Returns photo paths only, unlike getSelectedPaths.
        return adapter.getSelectedPhotoPaths();
    }


}
