/*
 * Lists one album's local media in a grid with sticky group headers, where the user picks items
 * and opens previews. onCreate restores and reads the arguments, and onCreateView builds the list
 * and adapter. onActivityCreated then takes the host's content fragment as the listener and starts
 * the loader, whose onLoadFinished fills the adapter, possibly several times while loading. Every
 * selection change is reported through listener.updateSelection with galleryId. Selection passes
 * to and from the preview screen through the application event tracker under keys 2 and 3.
 */
package app.picker.local;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.picker.ImagePreviewActivity;
import com.qq.qcloud.activity.picker.MediaLoader;
import com.qq.qcloud.activity.picker.PickerAlbumMediaLoader;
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

import ui.dialog.AlertDialogFragment;
import ui.dialog.OnDialogClickListener;

import app.image4.ScrollPauseListener;

import app.picker.MediaStoreHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PickerAlbumImageFragment extends PickerBaseFragment implements
        LoaderManager.LoaderCallbacks<MediaLoader.LoadResult>, StickyListHeadersListView.OnHeaderClickListener,
        TimelineGridListView.GridClickListener, TimelineGridListView.GridLongClickListener, OnDialogClickListener {

    public StickyListHeadersListView listView;
    public View footerView;
    public PickerLocalMediaAdapter adapter;
    public MediaLoader.LoadResult loadResult;
    public LocalImageFragment listener;

    public String galleryId;
    /**
     * 10 * 1024 gives 10240, which onCreateLoader passes unchanged to the loader.
     */
    public long maxFileSize = 10 * 1024L;

    /**
     * Adapter position recorded when a selection starts from empty, by an item tap or a header
     * tap; stays -1 until then.
     */
    public int lastPosition = -1;

    /**
     * Comes from the "show_all" argument, default true. It picks which item list each load result
     * supplies and the wording of the empty text.
     */
    public boolean showAll = true;
    public String galleryName;
    /**
     * Paths passed in through the arguments; they are added to the adapter again on every load
     * result.
     */
    public List<String> selectedItems;
    public PickerLocalMediaConfig config;
    public TextView emptyView;
    /**
     * Read from a user preference and cleared, in memory and in the preference, once the
     * too-many-images alert has been shown.
     */
    public boolean showBackupHint;
    /**
     * Makes onLoadFinished write the last-select times only for the first result it receives.
     */
    public boolean backupTimeRecorded;

    /**
     * Puts the values under the keys readArguments reads. "show_all" and "config" are not set
     * here, so the defaults apply: true and a new PickerLocalMediaConfig.
     */
    public static PickerAlbumImageFragment newInstance(String id, String name, ArrayList<String> paths) {
        PickerAlbumImageFragment fragment = new PickerAlbumImageFragment();
        Bundle args = new Bundle();
        args.putString("key_gallery", id);
        args.putString("key_gallery_name", name);
        args.putStringArrayList("key_selected_item", paths);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public List<ListItems.CommonItem> getItems() {
        return null;
    }

    @Override
    public void onGroupClick(View view, ListGridAdapter.GroupInfo groupInfo) {
    }

    @Override
    public void onItemClick(View view, ListGridAdapter.DataItem item) {
        // Tapping an item of the history group expands or collapses that group rather than opening
        // it. This changes what is shown, so the selection is reported again.
        if (adapter.isHistoryKey(item.groupId)) {
            adapter.toggleExpanded();
            adapter.notifyDataSetChanged();
            listener.updateSelection(galleryId, adapter.getSelectedPaths());
        } else {
            openPreviewByKey(item.itemId);
        }
    }

    @Override
    public List<String> getItemKeys() {
        return adapter.getSelectedPaths();
    }

    @Override
    public boolean isSelectionMode() {
        return false;
    }

    public int getSelectedCount() {
        return adapter.getSelectedCount();
    }

    /**
     * Fails fast when no arguments are present. The class loader is set so the parcelable "config"
     * can be rebuilt from the bundle, and a missing config falls back to a default instance.
     */
    public final void readArguments() {
        if (getArguments() == null) {
            throw new IllegalArgumentException("getArguments return null");
        }
        Bundle args = getArguments();
        args.setClassLoader(getClass().getClassLoader());
        galleryId = args.getString("key_gallery");
        galleryName = args.getString("key_gallery_name");
        selectedItems = args.getStringArrayList("key_selected_item");
        showAll = args.getBoolean("show_all", true);

        config = args.getParcelable("config");
        if (config == null) {
            config = new PickerLocalMediaConfig();
        }
        showBackupHint=PreferenceUtil.getUserFlagTrue("show_go_to_image_backup");
    }

    public final void loadData() {
        // The dialog stays up until onLoadFinished dismisses it.
        showLoadingDialog(false, getString(R.string.loading_data), true, -1, 0L, null);
        // initLoader reuses a loader with id 1 that already exists and delivers its last result
        // instead of loading again.
        getLoaderManager().initLoader(0x01, null, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        emptyView=(TextView)getView().findViewById(R.id.empty_view);
        // Casts with no checks, so the host must be a PickerActivityForShare whose content
        // fragment is a LocalImageFragment; anything else throws ClassCastException.
        listener = (LocalImageFragment) ((PickerActivityForShare) getActivity()).getContentFragment();
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.logDebug("PickerAlbumImageFragment", "onCreate");
        super.onCreate(savedInstanceState);
        // Restores the arguments saved under "args" in onSaveInstanceState, only when the fragment
        // came back without any. readArguments needs them and throws otherwise.
        if (savedInstanceState != null && getArguments() == null) {
            Bundle args = savedInstanceState.getBundle("args");
            if (args != null) {
                setArguments(args);
            }
        }
        readArguments();
    }

    @Override
    public Loader<MediaLoader.LoadResult> onCreateLoader(int id, Bundle args) {
        // galleryId must already be set by readArguments in onCreate.
        return new PickerAlbumMediaLoader(getActivity(), galleryId, 0, maxFileSize, 400);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_picker_album_photo, null, false);

        listView = (StickyListHeadersListView)view.findViewById(R.id.listView);
        listView.setOnHeaderClickListener(this);
        listView.setDividerHeight(0);
        // An empty footer view added as not selectable, with footer dividers turned off.
        footerView = new View(getActivity());
        listView.addFooterView(footerView, null, false);
        listView.setFooterDividersEnabled(false);

        adapter = new PickerLocalMediaAdapter(getActivity(), true, true, listView);
        listView.setAdapter(adapter);
        adapter.setGroupClickListener(this);
        adapter.setItemLongClickListener(this);
        adapter.setSelectListener(itemClickListener);
        listView.setOnScrollListener(new ScrollPauseListener(adapter, true, true));
        // The same view is looked up again from getView() in onActivityCreated.
        emptyView = (TextView)view.findViewById(R.id.empty_view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also drops tracker entries 2 and 3 so the preview lists do not outlive the fragment.
        getLoaderManager().destroyLoader(0x01);
        VelneliaApplication.getInstance().getEventTracker().remove(2);
        VelneliaApplication.getInstance().getEventTracker().remove(3);
    }

    @Override
    public boolean onDialogClick(int dlgId, Bundle arg) {
        // Dialog 1001 opens the preview at the position key in the bundle; if that fails the
        // method returns at once and "show_op" stays open. Dialog 1003 is the positive button of
        // the alert built in onHeaderClick.
        if (dlgId == 1001) {
            //拉起预览界面
            String pos = arg.getString("DLG_KEY_LONG_CLICK_DATA_POS");
            if (!openPreviewByKey(pos)) {
                return false;
            }
        } else  if (dlgId == 1003) {
            getApp().getFeatureManager().getPlugin(1).launch();
        }
        DialogFragment fragment = (DialogFragment)getFragmentManager().findFragmentByTag("show_op");
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
        // Returns false on every path.
        return false;
    }

    @Override
    public void onLoaderReset(Loader<MediaLoader.LoadResult> loader) {
        loadResult.reset();
    }

    @Override
    public void onLoadFinished(Loader<MediaLoader.LoadResult> loader, MediaLoader.LoadResult data) {
        // Can be called several times while the loader is still delivering results. For example, a
        // first result with 0 items keeps the dialog, a later one with 30 dismisses it, and the
        // empty view is only updated once isLoadComplete is true.
        loadResult = data;
        final int firstLoadedItemCount = data.getItems(showAll).size();
        updateAdapterData(loadResult.getItems(showAll));
        // Items from getItems(false) are handed to the adapter as preselected, whatever showAll
        // is.
        adapter.setPreselectedItems(data.getItems(false));

        PickerAlbumMediaLoader albumLoader = (PickerAlbumMediaLoader) loader;
        if (albumLoader.isLoadComplete()) {
            //加载完毕隐藏Loading
            LogUtils.logDebug("PickerAlbumImageFragment", "on all load finish");
            updateEmptyView();
            dismissLoadingDialog();
        } else {
            if (firstLoadedItemCount != 0) {
                dismissLoadingDialog();
            }
        }
        if (!backupTimeRecorded) {
            PreferenceUtil.setLastSelectImageTime(System.currentTimeMillis());
            if (config.includeVideo) {
                PreferenceUtil.setLastSelectVideoTime(System.currentTimeMillis());
            }
            backupTimeRecorded = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * pos counts up as the loop walks the visible items and stops at the match, so for items [a,
     * b, c] and key b it ends at 1. It returns false only when the visible list is empty.
     * Launching with request 101 brings the result back to onActivityResult.
     */
    public final boolean openPreviewByKey(String key) {
        int pos = -1;
        List<ListGridAdapter.DataItem> previewItems = snapshotSelection(false);
        Iterator<ListGridAdapter.DataItem> it = previewItems.iterator();
        while (it.hasNext()) {
            pos ++;
            ListGridAdapter.DataItem dataItem = it.next();
            if (String.valueOf(dataItem.itemId).equals(key)) {
                break;
            }
        }

        if (pos < 0) {
            return false;
        }
        ImagePreviewActivity.launchWithoutDir(getActivity(), pos, this.config.supportHd, 101, false, false);
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getArguments() != null) {
            outState.putBundle("args", getArguments());
        }
    }

    @Override
    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    @Override
    public boolean isAllSelected() {
        if (adapter.getCount() == 0) {
            return false;
        }
        // A selection that differs from the display count still counts as all selected when the
        // history group is collapsed and every history item it shows is selected.
        if (adapter.getSelectedCount() != adapter.getDisplayCount()) {
            // For example, collapsed with 5 history items shown and 3 of them selected gives false.
            return !adapter.isExpanded() && adapter.getHistoryItemCount() == adapter.getDisplayCount();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter is paused only when the activity is finishing, not on every pause.
        if (getActivity().isFinishing() && adapter != null) {
            adapter.pause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 is the preview launched in openPreviewByKey; the selection is restored
        // whatever resultCode is.
        if (requestCode == 101) {
            restoreSelection(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDataRefreshed() {
        if (adapter == null) {
            return;
        }
        // Clears any selection and reports null as the selected paths.
        if (getSelectedCount() > 0) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
        listener.updateSelection(galleryId, null);
    }

    @Override
    public void onDataReset() {
        // Selects every item and reports the full path list.
        adapter.selectAll();
        adapter.notifyDataSetChanged();
        listener.updateSelection(galleryId, adapter.getSelectedPaths());
    }

    public void restoreSelection(Intent data) {
        // key 3 holds the items left selected in the preview screen
        List<ListGridAdapter.DataItem> previewItems = (List<ListGridAdapter.DataItem>) VelneliaApplication
                .getInstance().getEventTracker().remove(3);
        // Without a key 3 entry nothing changes. Otherwise the adapter selection is replaced by
        // that list and the HD flag is taken from the intent, defaulting to true.
        if (previewItems != null) {
            adapter.clearSelection();
            for (ListGridAdapter.DataItem item : previewItems) {
                adapter.addToSelection(item);
            }
            adapter.notifyDataSetChanged();
            if (data != null) {
                this.config.supportHd = data.getBooleanExtra("is_support_hd", true);
            }
            listener.updateSelection(galleryId, adapter.getSelectedPaths());
        }
    }

    /**
     * Callers pass a group id, so itemId is compared with groupId. Visible rows are mapped to
     * adapter positions: with the first visible row at 3, one header and the last visible at 8,
     * start is 2 and count is 6, covering indices 2 to 7.
     */
    public final void updateItemView(long itemId, boolean isChecked) {
        if (adapter.containsItem(itemId)) {
            int start = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
            int count = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;
            // The sticky header is a separate view and is updated when the top visible item
            // belongs to the group.
            if (start >= 0 && adapter.getItem(start).groupId == itemId) {
                adapter.updateHeaderCheck(listView.headerView, isChecked);
            }
            for (int i = 0; i < count; ++i) {
                int index = i + start;
                if (index < adapter.getCount() && index >= 0) {
                    ListGridAdapter.GroupInfo item = adapter.getItem(index);
                    if (itemId == item.groupId) {
                        View child = listView.getListChildAt(i);
                        if (child != null) {
                            adapter.updateHeaderCheck(child, isChecked);
                            // Checking also marks the group header; unchecking only updates the
                            // check.
                            if (isChecked)
                            {
                                adapter.checkGroupHeader(child);
                            }
                        }
                    }
                }
            }
        }
    }

    public final void updateAdapterData(List<MediaStoreHelper.MediaItem> items) {
        // Runs on every load result, adding the argument paths before the new media list.
        adapter.addSelectedPaths(selectedItems);
        adapter.addMediaList(items);
    }

    public final void updateEmptyView() {
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(
                    getString(R.string.no_media, showAll ? "" : this.getString(R.string.not_upload)));
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    // Stores the selected items under key 3 and the items to preview under key 2
    public final List<ListGridAdapter.DataItem> snapshotSelection(boolean copy) {
        // Key 3 always gets the selected list. With copy false, key 2 gets the visible list and
        // that list is returned. With copy true, key 2 gets a new list holding the selected items
        // and the adapter's selected list is returned.
        List<ListGridAdapter.DataItem> selected = adapter.getSelectedItems();
        List<ListGridAdapter.DataItem> visible = adapter.getVisibleItems();
        VelneliaApplication.getInstance().getEventTracker().put(3, selected);
        if (!copy) {
            VelneliaApplication.getInstance().getEventTracker().put(2, visible);
            return visible;
        }
        List<ListGridAdapter.DataItem> tmp = new ArrayList<>(selected.size());
        tmp.addAll(selected);
        VelneliaApplication.getInstance().getEventTracker().put(2, tmp);
        return selected;
    }

    public PickerLocalMediaAdapter.ItemClickCallback itemClickListener = new PickerLocalMediaAdapter.ItemClickCallback() {
        @Override
        public void onItemClick(View view, ListGridAdapter.DataItem data) {
            if (adapter.isSelected(data)) {

                // The group header is updated before the item is removed on uncheck, but after it
                // is added on check.
                updateItemView(data.groupId, false);
                adapter.removeFromSelection(data);
                adapter.setItemChecked(view, false);
            } else {
                if (adapter.getSelectedCount() == 0) {
                    lastPosition = adapter.positionOf(data.itemId, data.groupId);
                }
                adapter.addToSelection(data);
                updateItemView(data.groupId, true);

                // The check mark is drawn only if the adapter actually kept the item in the
                // selection.
                if (adapter.isSelected(data)) {
                    adapter.setItemChecked(view, true);
                }
            }
            listener.updateSelection(galleryId, adapter.getSelectedPaths());
        }
    };

    @Override
    public boolean onItemLongClick(View view, ListGridAdapter.DataItem data) {
        // With video enabled, a type 2 item opens in a system app by its path3. Anything else
        // opens the preview, and the event is always consumed.
        if (config.includeVideo
                && ((MediaStoreHelper.MediaItem) data.payload).type == 2) {
            FileIntent.openFileWithSystemApp((BaseFragmentActivity) getActivity(),
                    ((MediaStoreHelper.VideoEntity) data.payload).path3);
        } else {
            openPreviewByKey(data.itemId);
        }
        return true;
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView listView, View view, int position, long id, boolean selected) {
        // When nothing is selected yet, the recorded position is the group's position plus one.
        if (adapter.getSelectedCount() == 0) {
            ListGridAdapter.GroupInfo info = adapter.getItem(position);
            if (info != null)
            {
                lastPosition = adapter.positionOf(null, info.groupId) + 1;
            }
        }
        adapter.onHeaderClick(listView, view, position, id, selected);
        listener.updateSelection(galleryId, adapter.getSelectedPaths());

        // Only for image-only pickers, and only once: showing the alert clears showBackupHint and
        // the stored flag. For example, a header tap that brings the count to 101 shows it, with
        // 1003 as the positive id handled in onDialogClick.
        if (!this.config.includeVideo && showBackupHint &&  adapter.getSelectedCount() > 100) {
            AlertDialogFragment alert = AlertDialogFragment.Builder.create()
                                               .setMessage(getString(R.string.picker_too_much_image_alert))
                                               .setPositiveId(1003).setNegativeId(1002)
                                               .build();
            alert.show(getFragmentManager(), "tag_show_alert");
            showBackupHint = false;
            PreferenceUtil.setUserFlag("show_go_to_image_backup", false);
        }
    }
}
