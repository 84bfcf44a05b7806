/*
 * Shows the device's photos, and videos when includeVideo is set, in a grid grouped under sticky
 * headers, and lets the user select them. onCreate reads the argument flags, and onCreateView
 * builds the list and its adapter. onActivityCreated shows a loading dialog and starts loader 1,
 * and each onLoadFinished feeds a page into the adapter. Selection lives in the adapter: taps
 * arrive through toggleItem, onHeaderClick and onItemClick, and each change ends in updateFooter,
 * which pushes the count to the host's title and action fragments. The preview round trip shares
 * lists through the application's event tracker: collectSelection writes slots 2 and 3, and
 * onPickerResult reads slot 3 back.
 */
package app.picker.local;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.picker.ImagePreviewActivity;
import com.qq.qcloud.activity.picker.MediaLoader;
import com.qq.qcloud.activity.picker.PagedMediaLoader;
import com.qq.qcloud.activity.picker.PickerLocalMediaAdapter;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.cleanup.LocalAlbumCleanupActivity;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.picker.PickerActivityForShare;
import com.qq.qcloud.plugin.backup.album.ui.activity.AlbumBackupSettingActivity;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.ListGridAdapter;
import com.qq.qcloud.widget.TimelineGridListView;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.picker.MediaStoreHelper;
import app.image4.ScrollPauseListener;

import album.backup.AlbumBackupPlugin;
import album.backup.AlbumBackupPluginContext;

import eventbus.EventBus;

import picker.share.BaseSelectFragment;
import picker.title.PickerTitleBaseFragment;

import ui.dialog.AlertDialogFragment;
import ui.dialog.OnDialogClickListener;

import vapor.event.EventMode;
import vapor.event.Subscribe;

import task.TaskRunner;

public class LocalImageFragment extends PickerBaseFragment
        implements LoaderManager.LoaderCallbacks<MediaLoader.LoadResult>, StickyListHeadersListView.OnHeaderClickListener,
        TimelineGridListView.GridClickListener, OnDialogClickListener {
    /**
     * Set to the adapter position of the item that starts a new selection in toggleItem, or one
     * past a group's position in onHeaderClick; stays -1 until either happens.
     */
    public int lastPosition = -1;

    public PickerTitleBaseFragment titleFragment;

    public BaseSelectFragment selectFragment;

    public StickyListHeadersListView listView;

    public View footerView;

    public TextView emptyView;

    public PickerLocalMediaAdapter adapter;

    public boolean showAll;

    public boolean showCloud;

    public boolean needHdUpload;

    public boolean excludeAutoBackup;

    public MediaLoader.LoadResult loaderResult;

    public boolean includeVideo;

    /**
     * 10 * 1024 = 10240, passed to PagedMediaLoader in onCreateLoader.
     */
    public long minSize = 10 * 1024;

    /**
     * Paths from the arguments, re-added to the adapter selection by setItems on every page; null
     * when the argument is absent.
     */
    public ArrayList<String> selectedItems;

    public boolean supportHistory;

    /**
     * Starts from the stored user flag and is cleared, together with that flag, once the
     * large-selection dialog has been shown.
     */
    public boolean showBackupHint;

    /**
     * Guards the one-time work in onLoadFinished, so the timestamps and the first footer refresh
     * happen only for the first delivered page.
     */
    public boolean historyLoaded;

    public static LocalImageFragment newInstance(Bundle args) {
        LocalImageFragment f = new LocalImageFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onGroupClick(View view, ListGridAdapter.GroupInfo groupInfo) {

    }

    @Override
    public List<ListItems.CommonItem> getItems() {
        return null;
    }

    /**
     * A tap on the picture itself. An item in the history group expands or collapses that group
     * and redraws it; any other item opens the preview at its own position.
     */
    @Override
    public void onItemClick(View imageView, ListGridAdapter.DataItem selected) {
        if (adapter.isHistoryKey(selected.groupId)) {
            adapter.toggleExpanded();
            adapter.notifyDataSetChanged();
            updateFooter(adapter.getSelectedCount());
        } else {
            previewItem(selected.itemId);
        }
    }

    @Override
    public List<String> getItemKeys() {
        // The adapter is null until onCreateView has run, so callers can get null.
        if (adapter != null) {
            return adapter.getSelectedPaths();
        }
        return null;
    }

    @Override
    public boolean isSelectionMode() {
        // Follows needHdUpload, which onPickerResult can replace with the preview's is_support_hd
        // extra.
        return needHdUpload;
    }

    public int getSelectedCount() {
        return adapter.getSelectedCount();
    }

    public HashMap<String, List<String>> getSelectedMap() {
        return adapter.getSelectedPathsByDay();
    }

    /**
     * Each flag defaults to true when its key is missing. With no arguments at all, only showAll
     * is set; the other flags stay false and selectedItems stays null. showBackupHint is read in
     * both cases.
     */
    public final void readArguments() {
        if (getArguments() != null) {
            showAll = getArguments().getBoolean("intent_key_show_all", true);
            showCloud = getArguments().getBoolean("intent_key_show_cloud", true);
            needHdUpload = getArguments().getBoolean("intent_key_need_hd_upload", true);
            excludeAutoBackup = getArguments().getBoolean("intent_key_exclude_auto_backup", true);
            includeVideo = getArguments().getBoolean("intent_key_include_video", true);
            supportHistory = getArguments().getBoolean("intent_key_support_history", true);
            selectedItems = getArguments().getStringArrayList("intent_key_selected_item");
        } else {
            showAll = true;
        }
        showBackupHint = PreferenceUtil.getUserFlagTrue("show_go_to_image_backup");
    }

    public final void initLoader2() {
        // Runs from an async callback, so the activity may already be gone; loader id 1 matches
        // destroyLoader(1) in onDestroy.
        if (ActivityHelper.isActivityAlive(getActivity())) {
            getLoaderManager().initLoader(1, null, this);
        }
    }

    public final void updateFooter(int count) {
        if (titleFragment != null) {
            // Uses the item wording when videos are included and the image wording otherwise;
            // either target fragment may be null and is then skipped.
            titleFragment.updateSelectCount(count, includeVideo ? R.string.item_footer_content : R.string.image_footer_content);
        }
        if (selectFragment != null) {
            selectFragment.updateSelectCount(count);
        }
    }

    /**
     * Called once for each page of PagedMediaLoader. size counts only the items that pass the
     * current showAll filter.
     */
    @Override
    public void onLoadFinished(Loader<MediaLoader.LoadResult> loader, MediaLoader.LoadResult data) {
        loaderResult = data;
        int size = loaderResult.getItems(showAll).size();

        // The adapter is fed only while the fragment is attached; the preselected list always
        // comes from the unfiltered getItems(false).
        if (this.isAdded()) {
            setItems(loaderResult.getItems(showAll));
            final List<MediaStoreHelper.MediaItem> preSelectedItems = data.getItems(false);
            adapter.setPreselectedItems(new ArrayList<>(preSelectedItems));
        }

        // The empty view is decided only after the last page, so it cannot flash during paging.
        // Before that, the loading dialog closes as soon as a page brings at least one item; empty
        // partial pages keep it open.
        if (((PagedMediaLoader) loader).isAllLoaded()) {
            LogUtils.logInfo("PickerLocalImageFragment", "on all load finish");
            updateEmptyView();
            dismissLoadingDialog();
        } else {
            if (size != 0) {
                dismissLoadingDialog();
            }
        }

        // First delivery only: it records the selection time for images, and for videos when they
        // are included, and shows the initial count.
        if (!historyLoaded) {
            PreferenceUtil.setLastSelectImageTime(System.currentTimeMillis());
            if (includeVideo) {
                PreferenceUtil.setLastSelectVideoTime(System.currentTimeMillis());
            }

            // 更新选中数
            updateFooter(adapter.getSelectedCount());
            historyLoaded = true;
        }
    }

    /**
     * Finds the position of key within the visible items, which becomes the page the preview opens
     * on. If key is not found, this returns false.
     */
    public boolean previewItem(String key) {
        // pos starts at -1 so the first item gets index 0; a key matching the third visible item
        // gives idx 2, which becomes preview page 2.
        int idx = -1;
        int pos = -1;
        // collectSelection(false) also stores the visible and selected lists in tracker slots 2
        // and 3 before the preview opens.
        for (ListGridAdapter.DataItem d : collectSelection(false)) {
            pos ++;
            if (String.valueOf(d.itemId).equals(key)) {
                idx = pos;
                break;
            }
        }
        if (idx < 0) {
            return false;
        }
        int previewPage = idx;
        // When hosted by LocalAlbumCleanupActivity, the fifth launch argument is true; otherwise
        // it is false.
        if (getActivity() instanceof LocalAlbumCleanupActivity) {
            ImagePreviewActivity.launchWithoutDir(getActivity(), previewPage, needHdUpload, 101, true, false);
        } else {
            ImagePreviewActivity.launchWithoutDir(getActivity(), previewPage, needHdUpload, 101, false, false);
        }
        return true;
    }

    public void onPickerResult(Intent data) {
        // Slot 3 holds the list that collectSelection stored before the preview opened. When it is
        // null, nothing changes, needHdUpload included. Otherwise data must be non-null, because
        // its extra is read.
        List<ListGridAdapter.DataItem> selections = (List<ListGridAdapter.DataItem>) VelneliaApplication.getInstance().getEventTracker().take(3);
        if (selections != null) {
            // Clears first, so the adapter's selection ends up equal to the returned list instead
            // of merging with it.
            adapter.clearSelection();
            for (ListGridAdapter.DataItem item : selections) {
                adapter.addToSelection(item);
            }
            adapter.notifyDataSetChanged();
            needHdUpload = data.getBooleanExtra("is_support_hd", true);
            updateFooter(adapter.getSelectedCount());
        }
    }

    @Override
    public void onDataRefreshed() {
        // Returns early before onCreateView has built the adapter.
        if (adapter == null) {
            return;
        }

        // Clearing and redrawing are skipped when nothing is selected, but the footer is still
        // reset to 0.
        if (getSelectedCount() > 0) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
        updateFooter(0);
    }

    /**
     * Per-day path lists. This stays null until recountSelection runs, and updateSelection and
     * notifySelectionChanged both read it.
     */
    public Map<String, List<String>> selectedMap;
    /**
     * Running total of every list size in selectedMap.
     */
    public int selectedCount;

    /**
     * Rebuilds the map from the adapter and sums it: two days holding 3 and 2 paths give a count
     * of 5.
     */
    public void recountSelection() {
        selectedMap = adapter.getSelectedPathsByDay();
        selectedCount = 0;
        for (Map.Entry<String, List<String>> e : selectedMap.entrySet()) {
            selectedCount += e.getValue().size();
        }
        updateFooter(selectedCount);
    }

    /**
     * Replaces one day's list and adjusts the total by the difference: an old list of 3 replaced
     * by 5 items adds 2. A new key stores a copy of items. recountSelection must have run first.
     */
    public void updateSelection(String key, List<String> items) {
        List<String> list = selectedMap.get(key);
        if (list == null) {
            list = new ArrayList<>(items);
            selectedMap.put(key, list);
            selectedCount += items.size();
        } else {
            selectedCount -= list.size();
            selectedCount += items.size();
            list.clear();
            list.addAll(items);
        }
        updateFooter(selectedCount);
    }

    public void setItems(List<MediaStoreHelper.MediaItem> items) {
        // selectedItems is reapplied before the page's items are added, so paths passed in the
        // arguments become selected as their items arrive.
        adapter.addSelectedPaths(selectedItems);
        adapter.addMediaList(items);
    }

    @Override
    public void onDataReset() {
        // Selects every item in the adapter and reports the new count.
        adapter.selectAll();
        adapter.notifyDataSetChanged();
        updateFooter(adapter.getSelectedCount());
    }

    public void updateEmptyView() {
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            // The not_upload text is added to the message only when showAll is false.
            emptyView.setText(getString(R.string.no_media, showAll ? "" : getString(R.string.not_upload)));
        } else {
            // INVISIBLE keeps the view's layout space, unlike GONE.
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only visible rows are touched. The adapter position is the list position minus the header
     * views (here the backup-switch row). The first row may also be drawn as the sticky header, so
     * listView.headerView is updated separately when the top row belongs to groupId. Rows outside the
     * adapter range are skipped.
     */
    public final void refreshItemState(long groupId, boolean checked) {
        if (adapter.hasGroup(groupId)) {
            int firstVisible = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
            // Counts all on-screen rows, header and footer included: first 0 and last 5 give 6.
            // Because firstVisible subtracts the header count, it is -1 while the backup row is
            // visible, and the loop below skips that row.
            int visibles = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;

            // The sticky header is updated only when the top row is a real item of this group.
            if (firstVisible >= 0 && adapter.getItem(firstVisible).groupId == groupId) {
                adapter.updateHeaderCheck(listView.headerView, checked);
            }

            for (int j = 0; j < visibles; j++) {
                int positionInAdapter = j + firstVisible;
                if (positionInAdapter >= adapter.getCount()) {
                    break;
                }
                if (positionInAdapter < 0) {
                    continue;
                }
                if (groupId == adapter.getItem(positionInAdapter).groupId) {
                    // getListChildAt takes the on-screen index j, not the adapter position.
                    View itemView = listView.getListChildAt(j);
                    if (itemView != null) {
                        adapter.updateHeaderCheck(itemView, checked);
                        // When checking, the group header view also gets checkGroupHeader on top
                        // of the check-state update.
                        if (checked) {
                            adapter.checkGroupHeader(itemView);
                        }
                    }
                }
            }
        }
    }

    public void notifySelectionChanged() {
        // A set merges all the day lists, so a path listed under several days is added only once.
        Set<String> set = new HashSet<>();
        for (Map.Entry<String, List<String>> e : selectedMap.entrySet()) {
            set.addAll(e.getValue());
        }
        ArrayList<String> lst = new ArrayList<>(set);
        adapter.addSelectedPaths(lst);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    /**
     * Slot 3 always receives the selected list. When byTime is true, slot 2 gets a copy of it and
     * the selected list itself is returned. When false, slot 2 and the return value are both the
     * visible items, which is what previewItem indexes into.
     */
    public final List<ListGridAdapter.DataItem> collectSelection(boolean byTime) {
        List<ListGridAdapter.DataItem> list = adapter.getSelectedItems();
        List<ListGridAdapter.DataItem> view = adapter.getVisibleItems();
        VelneliaApplication.getInstance().getEventTracker().put(3, list);
        if (byTime) {
            List<ListGridAdapter.DataItem> lst = new ArrayList<>(list.size());
            lst.addAll(list);
            VelneliaApplication.getInstance().getEventTracker().put(2, lst);
            return list;
        }
        VelneliaApplication.getInstance().getEventTracker().put(2, view);
        return view;
    }

    /**
     * The adapter reports taps on an item's check box here; taps on the picture preview it.
     */
    public PickerLocalMediaAdapter.ItemClickCallback selectCallback = new PickerLocalMediaAdapter.ItemClickCallback() {
        @Override
        public void onItemClick(View v, ListGridAdapter.DataItem item) {
            toggleItem(v, item);
        }
    };

    public final void toggleItem(View v, ListGridAdapter.DataItem item) {
        // Deselecting refreshes the group header as unchecked before the item is removed.
        // Selecting adds the item first and then refreshes the group as checked.
        if (adapter.isItemSelected(item)) {
            refreshItemState(item.groupId, false);
            adapter.removeFromSelection(item);
            adapter.setItemChecked(v, false);
        } else {
            // Records the position only for the first item of a new selection.
            if (adapter.getSelectedCount() == 0) {
                lastPosition = adapter.positionOf(item.itemId, item.groupId);
            }
            adapter.addToSelection(item);
            refreshItemState(item.groupId, true);
            // The box is checked only if the adapter really holds the item after the add.
            if (adapter.isItemSelected(item)) {
                adapter.setItemChecked(v, true);
            }
        }
        updateFooter(adapter.getSelectedCount());
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
        // Starting a selection from a header records one past the group's own position.
        if (adapter.getSelectedCount() == 0) {
            ListGridAdapter.GroupInfo g = adapter.getItem(itemPosition);
            if (g != null) {
                lastPosition = adapter.positionOf(null, g.groupId) + 1;
            }
        }

        // The adapter toggles the whole group; the count is read only after that.
        adapter.onHeaderClick(l, header, itemPosition, headerId, currentlySticky);
        updateFooter(adapter.getSelectedCount());

        // Only without video, with the hint still enabled, and above 100 selected: 101 shows the
        // dialog, 100 does not. Its button ids 1003 and 1002 come back to onDialogClick.
        if (!includeVideo && showBackupHint && (adapter.getSelectedCount() > 100)) {
            AlertDialogFragment dialog = AlertDialogFragment.Builder.create()
                    .setMessage(getString(R.string.picker_too_much_image_alert))
                    .setPositiveId(1003).setNegativeId(1002)
                    .build();
            dialog.show(getFragmentManager(), "tag_show_alert");
            showBackupHint = false;
            PreferenceUtil.setUserFlag("show_go_to_image_backup", false);
        }
    }

    /**
     * Runs on the main thread and only redraws the rows; events that arrive before the adapter
     * exists are ignored.
     */
    @Subscribe(value = EventMode.MAIN)
    public void handleVideoCacheEvent(MediaStoreHelper.VideoCacheEvent cache) {
        if (adapter != null) {
            LogUtils.logInfo("PickerLocalImageFragment", "handleVideoCacheEvent");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtils.logDebug("PickerLocalImageFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // The host must be PickerActivityForShare, or these casts throw ClassCastException.
        titleFragment = ((PickerActivityForShare) getActivity()).getTitleFragment();
        selectFragment = ((PickerActivityForShare) getActivity()).getActionFragment();
        showLoadingDialog(false, getString(R.string.loading_data), true, -1, 0L, null);

        // The background job only returns true. The loader starts in onPostExecute, after the
        // dialog has been shown, and initLoader2 checks again that the activity is alive.
        AsyncJob.execute(new AsyncJob<Boolean>() {
            @Override
            public Boolean doInBackground(TaskRunner.TaskContext taskContext) {
                return true;
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext taskContext, Boolean result) {
                initLoader2();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the preview's request code. 102 is the backup-settings screen started from the
        // header row; when backup is enabled on return, the host activity finishes.
        if (requestCode == 101) {
            onPickerResult(data);
        } else if (requestCode == 102) {
            boolean closed = VelneliaApplication.getInstance().getPlayerInstance().getFacade().isBackupEnabled();
            if (closed) {
                this.getActivity().finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.logDebug("PickerLocalImageFragment", "onCreate");
        super.onCreate(savedInstanceState);

        // Arguments are restored from the "args" bundle written in onSaveInstanceState, and only
        // when none are set. This must happen before readArguments.
        if (savedInstanceState != null) {
            if (this.getArguments() == null) {
                Bundle bundle = savedInstanceState.getBundle("args");
                if (bundle != null) {
                    this.setArguments(bundle);
                }
            }
        }
        readArguments();
        // Registers for handleVideoCacheEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public Loader<MediaLoader.LoadResult> onCreateLoader(int id, Bundle args) {
        ArrayList<String> targetDirs;
        // Plugin 1 is cast to AlbumBackupPlugin and its info to AlbumBackupPluginContext.
        AlbumBackupPlugin albumBackupPlugin = (AlbumBackupPlugin) VelneliaApplication.getInstance().getFeatureManager().getPlugin(1);
        AlbumBackupPluginContext ctx = (AlbumBackupPluginContext) albumBackupPlugin.getInfo();

        // The album paths are copied into a new list only when excludeAutoBackup is set and backup
        // is enabled; otherwise the loader gets null.
        if (excludeAutoBackup && ctx.getFacade().isBackupEnabled()) {
            targetDirs = new ArrayList<>();
            targetDirs.addAll(ctx.getFacade().getAlbumPaths());
        } else {
            targetDirs = null;
        }
        // The sixth argument is 1 when video is excluded and 0 otherwise; 400 is passed unchanged.
        return new PagedMediaLoader(getActivity(), targetDirs, excludeAutoBackup, false,
                minSize, !includeVideo ? 1 : 0, 400);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_picker_local_media, null, false);
        listView = (StickyListHeadersListView) v.findViewById(R.id.listView);
        emptyView = (TextView) v.findViewById(R.id.empty_view);
        // An empty, non-selectable footer row, added without dividers.
        footerView = new View(inflater.getContext());
        listView.addFooterView(footerView, null, false);
        listView.setFooterDividersEnabled(false);
        adapter = new PickerLocalMediaAdapter(getActivity(), supportHistory, showCloud, listView);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnHeaderClickListener(this);
        adapter.setGroupClickListener(this);
        adapter.setSelectListener(selectCallback);
        listView.setOnScrollListener(new ScrollPauseListener(adapter, true, true));

        View view1 = inflater.inflate(R.layout.widget_navi_to_auto_backup_switch, null, false);
        // The header row is 44dp tall, converted to pixels.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIHelper2.dpToPx(getApp().getApplicationContext(), 44.0F));
        view1.setLayoutParams(lp);

        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocalImageFragment.this.getActivity(), AlbumBackupSettingActivity.class);
                startActivityForResult(intent, 102);
            }
        });

        LinearLayout linearLayout = new LinearLayout(getApp().getApplicationContext());
        linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(view1);
        // Wrapped in a LinearLayout and added as the list's header view; this is the header count
        // that refreshItemState subtracts.
        listView.addHeaderView(linearLayout);
        // Decided once, from the adapter's count at this moment: 16 rows or fewer show the row,
        // and later loads do not revisit it.
        if (adapter.getCount() <= 16) {
            view1.setVisibility(TextView.VISIBLE);
        } else {
            view1.setVisibility(TextView.GONE);
        }
        return v;
    }

    @Override
    public void onDestroy() {
        LogUtils.logDebug("PickerLocalImageFragment", "onDestroy");
        super.onDestroy();
        // Destroys loader 1 and calls take on slots 2 and 3, the slots collectSelection fills,
        // discarding the results.
        getLoaderManager().destroyLoader(1);
        VelneliaApplication.getInstance().getEventTracker().take(2);
        VelneliaApplication.getInstance().getEventTracker().take(3);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle data) {
        // 1003 is the alert's positive id from onHeaderClick and launches plugin 1. Any click then
        // dismisses a "show_op" dialog if one is present.
        if (dialogId == 1003) {
            getApp().getFeatureManager().getPlugin(1).launch();
        }
        DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag("show_op");
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
        return false;
    }

    @Override
    public void onLoaderReset(Loader<MediaLoader.LoadResult> loader) {
        loaderResult.reset();
    }

    @Override
    public void onPause() {
        LogUtils.logDebug("PickerLocalImageFragment", "onPause");
        super.onPause();
        // The adapter is paused only when the activity is finishing, not on an ordinary pause.
        if (getActivity().isFinishing()) {
            if (adapter != null) {
                adapter.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.logDebug("PickerLocalImageFragment", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        if (getArguments() != null) {
            outState.putBundle("args", getArguments());
        }
    }

    @Override
    public boolean isAllSelected() {
        int count = adapter.getCount();
        // An empty list never counts as all selected.
        if (count == 0) {
            return false;
        }

        boolean isAll;
        if (adapter.getSelectedCount() == adapter.getDisplayCount()) {
            isAll = true;
        } else if (!adapter.isExpanded() && adapter.getHistoryItemCount() == adapter.getDisplayCount()) {
            isAll = true;
        } else {
            isAll = false;
        }
        return isAll;
    }
}
