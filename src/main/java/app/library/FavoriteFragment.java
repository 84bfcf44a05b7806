/*
 * Shows the favorites library as a list or a grid, taking its data source from the saved default
 * view mode and reloading when sync results or change notifications arrive. Sync results come back
 * through FavoriteResultCallback, which holds the fragment weakly and posts message 862; handleMsg
 * then marks the fragment refreshed and reloads. A ChangeWatcher registered in onCreate and
 * unregistered in onDestroy lets onResume reload only when a change was recorded in the meantime.
 * Edit mode drives the title bar and the bottom operation bar through updateEditTitle, which
 * stores the built menu pairs in checkedPairs for getDisabledOpTypes to read.
 */
package app.library;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.group.GroupListActivity;
import com.qq.qcloud.activity.picker.PickerChooseStoragePathActivity;
import com.qq.qcloud.activity.tools.FavoriteActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter.MainFrameTitleBarParams;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.FavoriteDataSource;
import com.qq.qcloud.meta.datasource.FavoriteDataSource2;
import com.qq.qcloud.meta.datasource.FavoriteSizeDataSource;
import com.qq.qcloud.meta.datasource.FavoriteTimeDataSource;
import com.qq.qcloud.meta.datasource.GridDataSource;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.helper.ActivityHelper;

import app.data.SyncCallback;
import app.filegrid.CommonItemGridAdapter;
import app.filegrid.ListAdapter2;
import app.image2.ViewImageDataSource;
import app.settings.SortSettings;
import app.dialog.BottomBarFragment;
import torlavel.ChangeWatcher;
import operation.OperationDialog;
import operation.OperationItem;
import operation.OperationItemFactory;
import ui.dialog.ActionSheetDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹页面
 */
public class FavoriteFragment extends SingleLibFragment<ListItems.CommonItem>
{
    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    /**
     * Menu entries with their flags, built for the current selection in updateEditTitle; while
     * editing, getDisabledOpTypes extracts its ids. It stays null until the first edit-title
     * update.
     */
    public List<Pair<OperationItem, Boolean>> checkedPairs;

    /**
     * Sync result listener that reaches the fragment only through a weak reference, so a pending
     * sync does not keep a destroyed fragment reachable; each callback does nothing once the
     * fragment is gone or inactive.
     */
    public static class FavoriteResultCallback extends SyncCallback<String>
    {
        public WeakReference<FavoriteFragment> fragmentRef;

        public FavoriteResultCallback(FavoriteFragment fragment) {
            fragmentRef = new WeakReference<FavoriteFragment>(fragment);
        }

        /**
         * On error, posts message 862 at once with the key as its object so the list reloads; when
         * result is Boolean true it also posts 864 with from in arg1 and the content text as its
         * object.
         */
        @Override
        public void onError(String key, Object result, int from, String content) {
            SingleLibFragment<?> fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {
                Message msg = Message.obtain();
                msg.what = 862;
                msg.obj = key;
                fragment.postMessage(msg);
                if (result != null && (Boolean) result) {
                    Message spaceMsg = Message.obtain();
                    spaceMsg.what = 864;
                    spaceMsg.arg1 = from;
                    spaceMsg.obj = content;
                    fragment.postMessage(spaceMsg);
                }
            }
        }

        /**
         * On success, message 862 is delayed by 1500 ms instead of posted at once, and a true
         * result also schedules message 863 with the same 1500 ms delay.
         */
        @Override
        public void onSuccess(String key, Object result) {
            SingleLibFragment<?> fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {
                if (result != null && (Boolean) result)
                    fragment.sendEmptyMessageDelayed2(863, 1500L);
                Message msg = Message.obtain();
                msg.what = 862;
                msg.obj = key;
                fragment.postMessageDelayed(msg, 1500L);
            }
        }
    }

    /**
     * Picks the source from the saved default view mode: 4 gives FavoriteDataSource, 5 the size
     * source, 6 FavoriteDataSource2, and 3 or any other value the time source. These mode numbers
     * are the same sort ids offered in showSortDialog.
     */
    @Override
    public BaseDataSource<ListItems.CommonItem, ? extends Object> createDataSource() {
        int mode = SortSettings.getInstance().getDefaultViewMode();
        BaseDataSource<ListItems.CommonItem, ? extends Object> dataSource;
        switch (mode) {
            case 4:
                dataSource = new FavoriteDataSource(getApp(), getUin());
                break;
            case 5:
                dataSource = new FavoriteSizeDataSource(getApp(), getUin());
                break;
            case 6:
                dataSource = new FavoriteDataSource2(getApp(), getUin());
                break;
            case 3:
            default:
                dataSource = new FavoriteTimeDataSource(getApp(), getUin());
                break;
        }
        return dataSource;
    }

    /**
     * Records changes while registered with the application instance; onResume asks it whether
     * anything changed to decide whether to reload.
     */
    public ChangeWatcher refreshHelper;

    @Override
    public SyncCallback<String> createSyncCallback() {
        return new FavoriteResultCallback(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that the value is already in place when the base
        // class's onCreate runs.
        useFrameLayout = false;
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy with the same application instance, which
        // keeps the registration balanced over the fragment's life.
        refreshHelper = new ChangeWatcher();
        refreshHelper.register(VelneliaApplication.getInstance());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        refreshHelper.unregister(VelneliaApplication.getInstance());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean r = super.onKeyUp(keyCode, event);
        if (!r)
            getActivity().finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only if the watcher recorded a change since it was last asked; otherwise
        // resuming keeps the loaded data.
        if (refreshHelper.consumeChanged())
            reloadData(false);
    }

    /**
     * Builds the normal-state title bar settings, with the favorites title, a back label taken
     * from the mine tab string, and the sort button enabled. The visibility codes set here are the
     * ones endEdit writes back after editing.
     */
    @Override
    public void setupView() {
        titleText = getString(R.string.tools_setting_item_favor);
        titleBarConfig = new MainFrameTitleBarParams();
        titleBarConfig.mainTitle = titleText;
        titleBarConfig.mainTitleVisibility = 1;
        titleBarConfig.taskStateVisibility = 0;
        titleBarConfig.backVisibility = 3;
        titleBarConfig.backTitle = getString(R.string.tab_mine);
        titleBarConfig.searchVisibility = 0;
        titleBarConfig.sortVisible = true;
    }

    @Override
    public boolean endEdit() {
        // The title bar fields are reset and reapplied only when the base class actually left edit
        // mode; otherwise false is returned and the bar is left unchanged.
        if (super.endEdit()) {
            titleBarConfig.taskStateVisibility = 0;
            titleBarConfig.selectAllVisibility = 0;
            titleBarConfig.mainTitleVisibility = 1;
            titleBarConfig.backVisibility = 3;
            applyTitleBar(titleBarConfig);
            return true;
        }

        return false;
    }

    @Override
    public Category.CategoryKey getCategory() {
        return Category.CategoryKey.FAVORITE;
    }

    /**
     * 下载选中的文件
     */
    @Override
    public void downloadSelected() {
        List<ListItems.CommonItem> items = getCheckedItems();
        // Sums the sizes of checked file items only, so other item kinds add nothing. For example,
        // two files of 10 and 20 bytes plus one folder give an estimate of 30.
        long estimateSize = 0L;
        for (ListItems.CommonItem item : items) {
            if (item instanceof ListItems.FileItem)
                estimateSize += ((ListItems.FileItem) item).getSize();
        }
        // The picker receives the estimate together with the two request codes. A non-null intent
        // starts the download at once; null starts nothing here.
        Intent intent =
                PickerChooseStoragePathActivity.openPickerFromFragment(this,
                        4094, estimateSize,
                        4095);
        if (intent != null)
            doDownload(intent);
    }

    /**
     * Builds an eight-row action sheet: a sort header, four sort rows whose ids match the
     * view-mode numbers used by createDataSource, a view header, then list and thumbnail rows.
     * Only the row for the current mode is marked, and every sort row receives the inverse of the
     * stored sort flag for that mode.
     */
    @Override
    public void showSortDialog() {
        int currentMode = SortSettings.getInstance().getDefaultViewMode();
        boolean favTimeMode = currentMode == 3;
        boolean nameMode = currentMode == 4;
        boolean sizeModeSize = currentMode == 5;
        boolean sizeModeCreateSize = currentMode == 6;
        boolean orderFlag = SortSettings.getInstance().loadSortFlag(currentMode);
        // View type 1 counts as list mode; the list row is marked for it and the thumbnail row for
        // any other value.
        boolean isListMode = SortSettings.getInstance().refreshViewType() == 1;
        List<ActionSheetDialog.ActionSheetItem> items = new ArrayList<ActionSheetDialog.ActionSheetItem>(8);
        items.add(new ActionSheetDialog.ActionSheetItem(true, 10, getString(R.string.search_order), false, false, false));
        items.add(new ActionSheetDialog.ActionSheetItem(false, 3, getString(R.string.rank_by_favorite_time), favTimeMode, favTimeMode, !orderFlag));
        items.add(new ActionSheetDialog.ActionSheetItem(false, 4, getString(R.string.rank_by_name), nameMode, nameMode, !orderFlag));
        items.add(new ActionSheetDialog.ActionSheetItem(false, 5, getString(R.string.rank_by_size), sizeModeSize, sizeModeSize, !orderFlag));
        items.add(new ActionSheetDialog.ActionSheetItem(false, 6, getString(R.string.rank_by_create_size), sizeModeCreateSize, sizeModeCreateSize, !orderFlag));
        items.add(new ActionSheetDialog.ActionSheetItem(true, 20, getString(R.string.view), false, false, false));
        items.add(new ActionSheetDialog.ActionSheetItem(false, 1, getString(R.string.listview), isListMode, false, false));
        items.add(new ActionSheetDialog.ActionSheetItem(false, 2, getString(R.string.thumbnail), !isListMode, false, false));
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.show(getActivity(), items, new ActionSheetDialog.ItemClickListener() {
            @Override
            public void onItemClick(int viewID) {
                // The click can arrive after the fragment's activity is gone, and in that case
                // nothing is changed.
                if (!ActivityHelper.isActivityAlive(FavoriteFragment.this)) {
                    return;
                }
                // Sort ids toggle the saved order for that mode and then apply it. View ids 1 and
                // 2 save the view type and switch to the grid layout only for 2. Header ids change
                // nothing and go straight to the dismiss below.
                switch (viewID) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        SortSettings.getInstance().toggleSort(viewID);
                        applySortOrder(viewID);
                        break;
                    case 1:
                    case 2:
                        SortSettings.getInstance().setViewType(viewID);
                        toggleListMode(viewID == 2);
                        break;
                }
                // The sheet is dismissed after every click, including header rows that change
                // nothing.
                if (dialog != null && dialog.getDialog() != null) {
                    dialog.getDialog().dismiss();
                }

            }
        }, null);
    }

    /**
     * Requires a FavoriteActivity host, because getFavoriteActivity returns null for any other
     * host and the presenter refresh needs it. Edit mode is ended after the refresh.
     */
    public final void refreshFavorites() {
        FavoriteActivity activity = getFavoriteActivity();
        activity.refreshPresenter();
        endEdit();
    }

    public final FavoriteActivity getFavoriteActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof FavoriteActivity) {
            return (FavoriteActivity) activity;
        }
        return null;
    }

    /**
     * Audio opens with a playlist built from the adapter's items of kind 5. Images and videos open
     * with a key list of kinds 2 and 4, so the viewer can page through both. Anything else opens
     * by id, with a source type derived from the default view mode.
     */
    @Override
    public void openItemDetail(ListItems.CommonItem item) {
        if (item.isAudio()) {
            ArrayList<ListItems.CommonItem> dataSouce = ListItemUtils.filterByKind(currentAdapter.getAllItems(), 5);
            ViewDetailActivity.startActivityWithPlayList(getActivity(), item, dataSouce, false, true);
        } else if (item.isImage() || item.isVideo()) {
            List<ListItems.CommonItem> allItems = currentAdapter.getAllItems();
            List<Integer> kinds = new ArrayList<Integer>();
            kinds.add(2);
            kinds.add(4);
            ArrayList<ListItems.CommonItem> dataSource = ListItemUtils.filterByKinds(allItems, kinds);
            ViewDetailActivity.startActivityWithKeyList(getActivity(), item, dataSource, false);
        } else{
            ViewDetailActivity.startActivityWithId(
                getActivity(),
                item, 0L,
                2,
                ViewImageDataSource.toSourceType(SortSettings.getInstance().getDefaultViewMode()),
                true, false, false);
        }

        // Reports a click id chosen by title bar style; this class returns 1008, so 33009 is sent
        // unless getTitleBarStyle is overridden further.
        switch (getTitleBarStyle()) {
            case 1000:
                ReportDispatcher.reportById(31018);
                break;
            case 1001:
                ReportDispatcher.reportById(31010);
                break;
            case 1003:
                ReportDispatcher.reportById(31026);
                ReportDispatcher.reportById(44002);
                break;
            case 1004:
                ReportDispatcher.reportById(31023);
                break;
            case 1005:
                ReportDispatcher.reportById(31029);
                break;
            case 1008:
                ReportDispatcher.reportById(33009);
                break;
            default:
                break;
        }
    }

    @Override
    public void copyToGroup(List<ListItems.CommonItem> items) {
        // The items are copied into a new list before caching, and the tag is made distinct by
        // appending the current time in milliseconds, so GroupListActivity can fetch exactly this
        // batch by tag.
        ArrayList<ListItems.CommonItem> tmpItems = new ArrayList<ListItems.CommonItem>();
        tmpItems.addAll(items);
        String tag = "copy-to-group" + String.valueOf(System.currentTimeMillis());
        MetaItemQuery.putItemCache(tag, tmpItems);
        GroupListActivity.startGroupListForCopy(getActivity(), tag);
        // Edit mode is ended right after the group list is launched.
        refreshFavorites();
    }

    /**
     * Does nothing without a root title-bar activity. Otherwise the title shows the selected
     * count, or the plain title when nothing is selected, and the bottom bar is rebuilt from the
     * menu items for the selection. The attach and detach calls bracket these updates.
     */
    @Override
    public void updateEditTitle(List<ListItems.CommonItem> selected) {
        RootTitleBarActivity activity = getRootTitleBarActivity();
        if (activity == null) {
            return;
        }
        attachToTitleBar();
        int selectedCount = selected == null ? 0 : selected.size();
        titleBarConfig.mainTitle =
                selectedCount == 0 ? titleText : getString(R.string.already_select_items,
                        selectedCount);

        ListAdapter2<ListItems.CommonItem> adapter = currentAdapter;
        if (adapter != null) {
            int selectCount = adapter.getCheckedCount();
            int totalCount = adapter.getTotalCount();
            // The non-zero check keeps an empty list from reading as fully selected: 0 of 0 still
            // offers select-all, while 3 of 3 offers deselect.
            if (selectCount == totalCount && totalCount != 0) {
                titleBarConfig.selectAllText = getString(R.string.edit_none_select);
            } else {
                titleBarConfig.selectAllText = getString(R.string.edit_all_select);
            }
        }
        applyTitleBar(titleBarConfig);
        // Stored in the field so getDisabledOpTypes can report the same entries later.
        checkedPairs = OperationItemFactory.createMenuItems(selected);
        activity.updatePresenterSelection(
                checkedPairs,
                new BottomBarFragment.OnOperationSelectedListener() {

                    @Override
                    public void onOperationSelected(int index) {
                        // The listener captures selected as it was at this call, so an operation
                        // index always applies to that list.
                        onCommonItemsChanged(selected, index);
                    }
                });
        detachFromTitleBar();
    }

    /**
     * After the base update, checking a row in edit mode refreshes the host and ends editing. A
     * non-empty key list sets permissionGranted and forces a reload; onDataLoaded clears the flag
     * at the end of its next active run.
     */
    @Override
    public void refreshSelection(int position, boolean checked, List<String> selectedKeys) {
        super.refreshSelection(position, checked, selectedKeys);
        if (editMode && checked) {
            refreshFavorites();
        }
        if (CollectionUtils.isNotEmpty(selectedKeys)) {
            permissionGranted = true;
            reloadData(true);
        }

    }

    @Override
    public void onDataLoaded(List<ListItems.CommonItem> allItems,
            List<ListItems.CommonItem> showingData, List<GridDataSource.GridEntry<ListItems.CommonItem>> gridData,
            boolean fromCache, boolean hasMore) {
        // Returns early when inactive. Grid mode hands the entries straight to the grid adapter.
        // List mode first tries an animated swap for non-empty cached data and falls back to
        // setting the list adapter directly.
        if (!isActive())
            return;
        boolean handled = false;
        if (dragSelectMode) {
            if (searchEntrance != null) {
                searchEntrance.setViewerParam(2);
            }
            // The cast holds because createAdapter only ever stores a CommonItemGridAdapter in
            // dragSelectAdapter.
            @SuppressWarnings("unchecked")
            CommonItemGridAdapter<ListItems.CommonItem> gridAdapter =
                    (CommonItemGridAdapter<ListItems.CommonItem>) dragSelectAdapter;
            gridAdapter.setData2(gridData, allItems, showingData);
        } else {
            if (searchEntrance != null) {
                searchEntrance.setViewerParam(1);
            }
            if (fromCache && showingData != null && showingData.size() > 0)
                handled =
                        tryAnimateAndSetData(allItems, showingData, gridData);
            if (!handled)
                normalAdapter.setData(allItems, showingData);
        }
        if (hasMore)
            animating = false;
        // Unless the animation took over, the edit title is refreshed and message 870 is
        // rescheduled 250 ms ahead, replacing any pending 870.
        if (!handled) {
            updateEditTitle(getCheckedItems());
            removePendingMessages(870);
            sendEmptyMessageDelayed2(870, 250L);
        }
        // Reset on every active load, so the flag set by refreshSelection covers a single load.
        permissionGranted = false;
    }

    @Override
    public void handleMsg(Message msg) {
        // Message 862 marks the fragment refreshed, reloads and logs the key carried from the sync
        // callback; every message, 862 included, then goes to the base handler.
        switch (msg.what) {
            case 862:
                refreshed = true;
                reloadData(false);
                LogUtils.logDebug(getLogTag(), "Refresh lib id=" + msg.obj);
                break;
        }
        super.handleMsg(msg);
    }

    @Override
    public String getLogTag() {
        return "LibFavoriteFragment";
    }

    @Override
    public int getTitleBarStyle() {
        return 1008;
    }

    @Override
    public boolean onTitleClick(View v, BaseTitleBar.TitleClickType type) {
        // A refresh click clears the adapter's refresh flag before refreshing and consumes the
        // event; other click types go to the base class.
        switch (type) {
            case REFRESH_EVENT:// 强制刷新
                currentAdapter.setRefreshFlag(Boolean.FALSE);
                refresh();
                return true;

            default:
                return super.onTitleClick(v, type);
        }
    }

    @Override
    public List<Integer> getDisabledOpTypes() {
        // While editing, the result is the ids that OperationDialog.extractIds takes from the
        // latest checkedPairs; outside edit mode the base list applies.
        if (editMode) {
            return OperationDialog.extractIds(checkedPairs);
        }
        return super.getDisabledOpTypes();
    }

    @Override
    public int[] getEmptyViewIcons() {
        return new int[] { R.drawable.img_blank_favorite, R.string.listview_black_page_message_favorite};
    }

    @Override
    public String getCacheName() {
        return "lib_others";
    }

    /**
     * Both start overloads forward to their variants with a null options bundle.
     */
    @Override
    public void startActivity(Intent intent) {
        startActivity(intent, null);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, null);
    }

    @Override
    public List<ListItems.CommonItem> getCheckedItems() {
        // Reads from whichever adapter createAdapter returns for the current mode, and creates
        // that adapter first if it does not exist yet.
        return createAdapter().getItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 614 refreshes the title bar state, and 615 refreshes the host and ends editing;
        // the base class then handles the result in every case.
        if (requestCode == 614) {// 刷新界面取消编辑状态
            refreshTitleBarState();
        } else if (requestCode == 615) {
            refreshFavorites();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public ListAdapter2<ListItems.CommonItem> createAdapter() {
        if (dragSelectMode) {
            if (dragSelectAdapter == null)  {// 网格视图下使用通用的Item Grid Adapter
                dragSelectAdapter = new CommonItemGridAdapter<ListItems.CommonItem>(getApp());
                dragSelectAdapter.setItemClickListener(this);
                dragSelectAdapter.setItemLongClickListener(this);
                setupDragSelect();
            }
            return dragSelectAdapter;
        } else {
            if (normalAdapter == null) {
                normalAdapter = new FileListAdapter(getApp().getApplicationContext());
                normalAdapter.setPullDownListener(this);
            }
            return normalAdapter;
        }
    }

}
