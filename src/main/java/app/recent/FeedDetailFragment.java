/*
 * Shows the items of one feed in a pull-to-refresh recycler view. The rows come from a local
 * content provider through a cursor loader, and a file-system service is asked to fetch the feed
 * from the server. DetailCallback only turns a server reply into handler messages and paging
 * flags; the list changes when the loader delivers a cursor to onLoadFinished, where fillItems
 * turns each row into an item with buildItem. A selection helper and a drag selector share the
 * same items list to run a multi-select edit mode, and showSelectionMenu keeps the title bar and
 * bottom menu in step with it. The feed id is read from the arguments in onStart, before the
 * loader starts, because onCreateLoader builds its URI from it.
 */
package app.recent;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.fragment.BatchOperationFragment;
import com.qq.qcloud.fragment.CreateOperationFragment;
import com.qq.qcloud.framework.content.ContentFragment;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter.MainFrameTitleBarParams;
import com.qq.qcloud.meta.bean.AbstractBean;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.meta.datasource.CategoryTypeMap;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshRecyclerView;
import com.qq.qcloud.widget.selectable.ItemSelectionSupport;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import dragselect.DragSelector;
import eventbus.EventBus;
import feed.FeedDetailResult;
import feed.ui.FileListAdapter;
import event.FeedChangedEvent;
import operation.BatchOperateDialog;
import operation.OperationDialog;
import operation.OperationItem;
import app.dialog.BottomBarFragment;
import torlavel.ChangeWatcher;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class FeedDetailFragment extends ContentFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        PullToRefreshBase.OnRefreshListener2, FileListAdapter.ItemClickCallback, FileListAdapter.ItemLongClickCallback,
        PullToRefreshRecyclerView.LoadMoreListener {

    /**
     * Registered with the application in onActivityCreated and unregistered in onDestroyView.
     * onResume restarts loader 1 only when this watcher reports a change.
     */
    public ChangeWatcher recentCache;
    public PullToRefreshRecyclerView listView;
    public FileListAdapter adapter;
    public ItemSelectionSupport selectionSupport;
    /**
     * Stays true until the first cursor arrives. onLoadFinished then asks the server once for the
     * feed, and clears the flag so later cursors do not repeat the request.
     */
    public boolean firstLoad = true;
    /**
     * 是否还可以继续加载下一页
     */
    public boolean remoteLoadEnabled = true;
    /**
     * This field is static, so every instance shares it. startLoader sets it from the arguments,
     * and onCreateLoader and every server request read it, so the fragment that started last
     * decides which feed they use.
     */
    public static String feedId;
    /**
     * The same list object is held by the adapter, the selection helper and the drag selector.
     * fillItems clears and refills it in place rather than replacing the reference, so all three
     * keep seeing current rows.
     */
    public List<ListItems.CommonItem> items;
    public DragSelector dragSelector;
    /**
     * Folder picked for request 612 in onActivityResult. getBean hands it to the batch operation
     * fragment.
     */
    public CommonBean targetBean2;
    /**
     * Menu entries built in showSelectionMenu for the checked items. getDisabledOpTypes extracts
     * their ids while edit mode is on.
     */
    public List<Pair<OperationItem, Boolean>> selectedPairs;
    /**
     * Static, so it is shared by all instances. onStart sets it to true and onStop sets it to
     * false.
     */
    public static volatile boolean visible = false;
    /**
     * Set to true after refreshSelection forces loader 1 to reload.
     */
    public boolean reloadPending = false;

    public int requestCode = 91;

    /**
     * The feed id must be read before initLoader, because onCreateLoader builds the URI from
     * feedId. initLoader with id 1 reuses an existing loader, so calling this on every onStart
     * does not restart the query.
     */
    public final void startLoader() {
        feedId = getArguments().getString("com.qq.qcloud.extra.ID");
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recentCache = new ChangeWatcher();
        recentCache.register(VelneliaApplication.getInstance());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only request 612, the folder picker, is handled here. Every other code goes to the
        // parent.
        switch (requestCode) {
            case 612:
                if (resultCode != Activity.RESULT_OK) {
                    // cancelled
                    return;
                }
                CommonBean bean = PickerVelneliaFolderActivity.getPickedDirFromIntent(data);
                // A null bean means no folder could be read from the result, so no batch operation
                // starts.
                if (bean != null) {
                    targetBean2 = bean;
                    // The batch fragment gets its target folder through getBean, so targetBean2
                    // has to be set before the fragment is shown.
                    BatchOperationFragment operationFragment = createBatchFragment();
                    operationFragment.setOperationId(3);
                    operationFragment.show(getChildFragmentManager(), "tag_batch_operation");
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // buildItem reads the returned columns by their index in PROJECTION, so the projection
        // order and those indexes must stay in step. The rows are sorted ascending by
        // feed_detail._id.
        Uri uri = FileSystemContract.FeedDetail2.getUriForFeedId(feedId);
        return new CursorLoader(getApp(), uri, FeedDetailColumns.PROJECTION, null, null,
                "feed_detail._id ASC ");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.fragment_single_recycler_view, null, false);

        listView = fragmentView.findViewById(R.id.recycler_view);
        // Favorite feeds use a single-column list. Other feeds use a four-column grid with 3 px
        // gaps added by GridSpacingDecoration.
        boolean isFavorite = getArguments().getBoolean("com.qq.qcloud.extra.IS_FAVORITE");
        if (isFavorite) {
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
            listView.setLayoutManager(layoutManager);
            listView.addItemDecoration(new GridSpacingDecoration(3, 4));
        }

        listView.setOnRefreshListener(this);
        listView.setLastItemVisibleRate(0.8);
        // Load-more callbacks go to onLoadMore, which asks the server for a next page only while
        // remoteLoadEnabled is true.
        listView.setLoadMoreListener(this);

        // The adapter holds this same list, so any change to items must be followed by a notify
        // call on the adapter.
        items = new ArrayList<>();
        adapter = new FileListAdapter(items);
        // The selection helper and the adapter refer to each other. Both links are set before
        // setAdapter.
        selectionSupport = new ItemSelectionSupport<>(adapter);
        adapter.setSelectionSupport(selectionSupport);
        listView.setAdapter(adapter);
        adapter.setClickCallback(this);
        adapter.setLongClickCallback(this);
        adapter.setActionListener(this);

        dragSelector = new DragSelector();
        listView.setItemTouchListener(dragSelector);
        dragSelector.setCallback(new DragSelector.Callback() {
            @Override
            public void onRangeSelected(int begin, int end, boolean selected) {
                // Checks or unchecks every position from begin to end inclusive. For example,
                // begin 2 and end 5 touch four items. The title and bottom menu are then refreshed
                // once for the whole range.
                for (int i = begin; i <= end; i++) {
                    selectionSupport.setItemChecked(i, items.get(i), selected);
                }
                showSelectionMenu();
            }

            @Override
            public boolean isSelectable(int position) {
                // A position at or past items.size() reports false, so items.get is never called
                // out of range.
                if (position < items.size()) {
                    return selectionSupport.isItemChecked(items.get(position));
                }
                return false;
            }
        });

        // Shows the title-bar loading indicator until handleMsg resets it. Nothing happens if
        // titleBarConfig has not been built yet.
        setLoadingStatus();
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying loader 1 here stops cursors from being delivered after the view is gone. The
        // watcher unregister pairs with the register in onActivityCreated.
        getLoaderManager().destroyLoader(1);
        recentCache.unregister(VelneliaApplication.getInstance());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back finishes the host activity only when the parent did not already consume the key.
        boolean consumed = super.onKeyUp(keyCode, event);
        if (!consumed) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                getActivity().finish();
                consumed = true;
            }
        }
        return consumed;
    }

    /**
     * Nothing is released here. The items hold values copied out of the cursor by buildItem, not
     * the cursor itself.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loader is restarted only when the watcher reports a change, so a resume without
        // changes keeps the current cursor.
        if (recentCache.consumeChanged()) {
            getLoaderManager().restartLoader(1, null, this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment subscribes before startLoader so handleRecentDetailRefresh can receive
        // events while it is started. startLoader sets feedId before the loader is created.
        EventBus.getDefault().register(this);
        visible = true;
        startLoader();
    }

    @Override
    public void onStop() {
        super.onStop();
        visible = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setupView() {
        // The title comes from the arguments set in newInstance. The visibility values are kept in
        // titleBarConfig, which later title-bar updates modify.
        titleText = getArguments().getString("com.qq.qcloud.extra.EVENT_NAME");
        MainFrameTitleBarParams params = new MainFrameTitleBarParams();
        titleBarConfig = params;
        params.mainTitle = titleText;
        params.expandable = false;
        params.mainTitleVisibility = 3;
        params.editVisibility = 3;
        params.taskStateVisibility = 0;
        params.backVisibility = 3;
        applyTitleBar(params);
    }

    @Override
    public void refreshTitleBarState() {
        if (selectionSupport.isInChoiceMode()) {
            MainFrameTitleBarParams params = titleBarConfig;
            // Adds flag 4 to the cancel visibility. If the title bar refuses the new params, edit
            // mode is ended.
            params.cancelVisibility |= 4;
            if (!applyTitleBar(params)) {
                endEdit();
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        LogUtils.logError("FeedDetailFragment", "data size =" + cursor.getCount());
        // A closed or empty cursor empties the list. Otherwise the whole list is rebuilt from
        // every row.
        if (cursor.isClosed() || cursor.getCount() == 0) {
            items.clear();
            adapter.notifyDataSetChanged();
        } else {
            fillItems(cursor);
        }

        // Only the first cursor triggers a server request. Later cursors, from restarts or forced
        // reloads, do not.
        if (firstLoad) {
            // false marks a first-page request. onLoadMore passes true instead.
            FileSystemServiceHelper.listFeedDetail(200, feedId, getUin(), false, new DetailCallback(this));
            firstLoad = false;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down always asks again for the first page, with the same arguments as the first
        // load.
        FileSystemServiceHelper.listFeedDetail(200, feedId, getUin(), false, new DetailCallback(this));
    }

    @Override
    public void onEditEnded() {
        showSelectionMenu();
    }


    @Subscribe(EventMode.MAIN)
    private void handleRecentDetailRefresh(FeedChangedEvent event) {
        if (!isActive()) {
            return;
        }
        FileSystemServiceHelper.listFeedDetail(200, feedId, getUin(), false, new DetailCallback(this));
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            // Message 1 follows a successful server call. It stops the refresh spinner, hides the
            // loading indicator and, in edit mode, sets the select-all label. For example, 10
            // items with 4 checked shows select all, while 10 items with 10 checked shows clear
            // all.
            case 1:
                listView.onRefreshComplete();
                resetTitleState();
                if (editMode && titleBarConfig != null) {
                    if (items.size() > selectionSupport.getCheckedItemCount()) {
                        titleBarConfig.selectAllText = getString(R.string.selectAll_text);
                    } else {
                        titleBarConfig.selectAllText = getString(R.string.clear_all_selected);
                    }
                    applyTitleBar(titleBarConfig);
                }

                break;
            // Message 2 carries the server error text in obj. The text is shown in a bubble after
            // the load indicator stops.
            case 2:
                listView.onLoadComplete();
                resetTitleState();
                final String msg2 = (String) msg.obj;
                showBubbleFail(msg2);
                break;

            default:
                super.handleMsg(msg);
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // In choice mode a tap toggles the tapped item and refreshes the menus. Outside choice
        // mode it opens the item.
        if (selectionSupport.isInChoiceMode()) {
            ListItems.CommonItem item = items.get(position);
            selectionSupport.toggleItemChecked(position, item);
            showSelectionMenu();
        } else {
            // A tap on the position just past the last item posts a directory event built from the
            // last item's cloud key. This path reads index position minus one, so it needs at
            // least one item.
            if (position == items.size()) {
                ListItems.DirItem dirItem = MetaItemQuery.getDirItem(items.get(position - 1).getCloudKey(), false);
                EventBus.getDefault().post(
                        new CreateOperationFragment.CreateDirSuccessEvent(dirItem));
            } else {
                ListItems.CommonItem item = items.get(position);
                openItem(item);
            }
        }
    }

    public final void resetTitleState() {
        // Hides the loading indicator set by setLoadingStatus. It does nothing before
        // titleBarConfig exists.
        MainFrameTitleBarParams params = titleBarConfig;
        if (params != null) {
            params.loadingVisibility = 0;
            applyTitleBar(params);
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        // A long press outside edit mode enters edit mode and checks the pressed item. While
        // already editing it returns false, so the press is not consumed.
        if (!selectionSupport.isInChoiceMode()) {
            setTitleBarEditable();
            selectionSupport.toggleItemChecked(position, items.get(position));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onLoadMore() {
        // Next-page requests stop once a page load reports no more data. A fresh load turns them
        // back on in updateRefreshFlag.
        if (remoteLoadEnabled) {
            FileSystemServiceHelper.listFeedDetail(200, feedId, getUin(), true, new DetailCallback(this));
        }
    }

    @Override
    public void setTitleBarEditable() {
        // Does nothing while already in choice mode. Otherwise it adds flag 4 to the edit
        // visibility, enters edit mode and shows the selection menu.
        if (!selectionSupport.isInChoiceMode()) {
            MainFrameTitleBarParams params = titleBarConfig;
            params.editVisibility |= 4;
            applyTitleBar(params);
            beginEdit();
            showSelectionMenu();
        }
    }

    @Override
    public boolean endEdit() {
        LogUtils.logError("FeedDetailFragment", "endEdit");
        // Refuses to leave edit mode when the host activity is missing or finishing, so the title
        // bar is not touched then.
        Activity activity = getRootTitleBarActivity();
        if (activity == null || activity.isFinishing()) {
            LogUtils.logError("FeedDetailFragment", "endEdit, activity is null or finishing.");
            return false;
        }
        // The title bar, choice mode and drag selection are reset only when the parent accepts
        // ending the edit.
        if (super.endEdit()) {
            setDefaultTitleBar();
            selectionSupport.setChoiceMode(ItemSelectionSupport.ChoiceMode.NONE);
            LogUtils.logInfo("FeedDetailFragment", "endEdit");
            dragSelector.setEnabled(false);
            return true;
        }
        return false;
    }


    @Override
    public boolean beginEdit() {
        // The parent decides first whether edit mode may start. After that the host activity is
        // checked, the title switches to its edit form, selection becomes multiple and drag
        // selection is enabled.
        if (super.beginEdit()) {
            Activity activity = getRootTitleBarActivity();
            if (activity == null || activity.isFinishing()) {
                LogUtils.logError("FeedDetailFragment", "beginEdit, activity is null or finishing.");
                return false;
            }
            enterEditTitle();
            // 进入编辑模式
            selectionSupport.setChoiceMode(ItemSelectionSupport.ChoiceMode.MULTIPLE);
            LogUtils.logInfo("FeedDetailFragment", "beginEdit");
            dragSelector.setEnabled(true);
            return true;
        }
        return false;
    }


    @Override
    public void onSelectAll() {
        // Select all works as a toggle. When every adapter row is checked the choices are cleared;
        // otherwise the first count items are checked, so 8 rows with 3 checked end with all 8
        // checked.
        int count = adapter.getItemCount();
        if (count == selectionSupport.getCheckedItemCount()) {
            selectionSupport.clearChoices();
        } else {
            selectionSupport.setItemsChecked(firstItems(count));
        }
        showSelectionMenu();
    }

    public final void setDefaultTitleBar() {
        // Restores the normal title, back and edit controls, and hides the select-all and cancel
        // controls that enterEditTitle showed.
        MainFrameTitleBarParams params = titleBarConfig;
        params.mainTitle = titleText;
        params.mainTitleVisibility = 3;
        params.backVisibility = 3;
        params.editVisibility = 3;
        params.selectAllVisibility = 0;
        params.cancelVisibility = 0;
        applyTitleBar(params);
    }

    public final void enterEditTitle() {
        // The select-all label is reset here, and showSelectionMenu later switches it by the
        // checked count.
        titleBarConfig.selectAllText = getString(R.string.edit_all_select);
        MainFrameTitleBarParams params = titleBarConfig;
        params.mainTitleVisibility = 1;
        params.backVisibility = 0;
        params.taskStateVisibility = 0;
        params.editVisibility = 0;
        params.selectAllVisibility = 3;
        params.cancelVisibility = 3;

        applyTitleBar(params);
    }

    public final void showSelectionMenu() {
        RootTitleBarActivity activity = getRootTitleBarActivity();
        // Runs only in choice mode with a host activity that is present and active. Otherwise
        // nothing changes.
        if (selectionSupport.isInChoiceMode() && activity != null && activity.isActive2()) {
            final List<ListItems.CommonItem> selectedItems = selectionSupport.getCheckedItems();
            int selectedCount = selectionSupport.getCheckedItemCount();

            // The label switches to select none only when every row is checked and at least one
            // row exists, so an empty list still offers select all.
            if (adapter.getItemCount() == selectedCount && selectedCount != 0) {
                titleBarConfig.selectAllText = getString(R.string.edit_none_select);
            } else {
                titleBarConfig.selectAllText = getString(R.string.edit_all_select);
            }

            applyTitleBar(titleBarConfig);
            // The entries are kept in selectedPairs so getDisabledOpTypes can report them. A
            // chosen entry is passed, together with the checked items, to onCommonItemsChanged.
            selectedPairs = BatchOperateDialog.createMenuItems(selectedItems);
            getRootTitleBarActivity().updatePresenterSelection(selectedPairs,
                    new BottomBarFragment.OnOperationSelectedListener() {

                @Override
                public void onOperationSelected(int menuId) {
                    onCommonItemsChanged(selectedItems, menuId);
                }
            });
        }
    }

    @Override
    public List<Integer> getDisabledOpTypes() {
        // Outside edit mode the parent's list is used.
        if (editMode) {
            return OperationDialog.extractIds(selectedPairs);
        } else {
            return super.getDisabledOpTypes();
        }
    }

    public final void openItem(ListItems.CommonItem item) {
        // Type 7 items post a directory event instead of opening. Audio opens with a playlist of
        // the kind 5 items in the list. Images and videos open with a list of the kind 2 and 4
        // items. Any other item opens on its own.
        if (item.type == 7) {
            EventBus.getDefault().post(
                    new CreateOperationFragment.CreateDirSuccessEvent(item));
        } else if (item.isAudio()) {
            ArrayList<ListItems.CommonItem> mediaItems = ListItemUtils.filterByKind(items, 5);
            ViewDetailActivity.startActivityWithPlayList(getActivity(), item, mediaItems, false, true);
        } else if (item.isImage() || item.isVideo()) {
            List<Integer> kinds = new ArrayList<>();
            kinds.add(2);
            kinds.add(4);
            ArrayList<ListItems.CommonItem> mediaItems = ListItemUtils.filterByKinds(items, kinds);
            ViewDetailActivity.startActivityWithKeyList(getActivity(), item, mediaItems, false);
        } else {
            ViewDetailActivity.startActivityWithId(getActivity(), item, 0, 0, 0, false, false, false);
        }
    }

    public final void setLoadingStatus() {
        // Shows the title-bar loading indicator. It does nothing while titleBarConfig is null.
        MainFrameTitleBarParams params = titleBarConfig;
        if (params != null) {
            params.loadingVisibility = 1;
            applyTitleBar(params);
        }
    }

    public final void updateRefreshFlag(PackMap result) {
        // A page-load result without more data turns next-page requests off. Any first-page result
        // turns them back on, so a pull-to-refresh always restores load more.
        boolean loadMore = (Boolean) result.get("com.qq.qcloud.recent.DETAIL_LOAD_TYPE");
        if (loadMore) {
            FeedDetailResult dResult = (FeedDetailResult) result.get("com.qq.qcloud.extra.RESULT");
            if (!dResult.hasMore) {
                remoteLoadEnabled = false;
            }
        } else {
            remoteLoadEnabled = true;
        }

    }

    @Override
    public void refreshSelection(int keepScreenType, boolean refresh, List<String> selected) {
        // Skipped while the fragment is not active. Otherwise loader 1 is forced to query again
        // and a reload is marked pending.
        super.refreshSelection(keepScreenType, refresh, selected);
        if (!isActive()) {
            return;
        }
        getLoaderManager().getLoader(1).forceLoad();
        reloadPending = true;
    }

    @Override
    public List<ListItems.CommonItem> getCheckedItems() {
        // Returns a new list, so a caller that changes it leaves the helper's own list untouched.
        return new LinkedList<>(selectionSupport.getCheckedItems());
    }

    @Override
    public AbstractBean getBean() {
        return targetBean2;
    }

    /**
     * Turns a service reply into handler messages for the fragment, and drops the reply when the
     * fragment is null or not visible.
     */
    public static class DetailCallback extends WeakResultCallback<FeedDetailFragment> {

        public DetailCallback(FeedDetailFragment target) {
            super(target);
        }

        @Override
        public void onReceiveResult(FeedDetailFragment target, int retCode, PackMap result) {
            if (target == null || !target.isVisible()) {
                return;
            }
            if (retCode == 0) {
                // On success, message 1 is queued before the paging flag is updated. The list
                // itself changes only when the loader delivers new rows.
                target.getHandler().sendEmptyMessage(1);
                target.updateRefreshFlag(result);
            } else {
                // On failure, the error text from the result goes to the handler as message 2.
                int errCode = (Integer) result.get("com.qq.qcloud.extra.ERROR_CODE");
                String msg = (String) result.get("com.qq.qcloud.extra.ERROR_MSG");
                Message msgObj = target.getHandler().obtainMessage(2);
                msgObj.obj = msg;
                target.getHandler().sendMessage(msgObj);
            }
        }
    }

    public final void fillItems(Cursor cursor) {
        // Rebuilds items from the first row. A row whose item equals one already added is skipped,
        // so duplicates keep the first occurrence. An empty cursor leaves the list empty.
        items.clear();
        if (cursor.moveToFirst()) {
            do {
                ListItems.CommonItem item = buildItem(cursor);
                if (!items.contains(item)) {
                    items.add(item);
                }
            } while (cursor.moveToNext());
        }
        adapter.notifyDataSetChanged();
    }

    public final List<ListItems.CommonItem> firstItems(int count) {
        // Copies the first count items in order. A count larger than items.size() throws
        // IndexOutOfBoundsException.
        List<ListItems.CommonItem> firstSome = new ArrayList<>(count);
        for (int i = 0; i < count; ++i) {
            firstSome.add(items.get(i));
        }
        return firstSome;
    }

    public final ListItems.CommonItem buildItem(Cursor cursor) {
        ListItems.CommonItem item;
        // The category key in column 0 chooses the item subclass and its extra columns. Columns 1
        // to 9 are then filled for every kind.
        long key = cursor.getLong(0);
        // 列 22: tencent_doc_is
        boolean isTencentDoc = cursor.getInt(22)==1;
        // Note rows take their extra fields from columns 15 to 21.
        if (key == Category.CategoryKey.NOTE.getKey()) {
            ListItems.NoteItem ni = new ListItems.NoteItem();
            item = ni;
            ni.summary = cursor.getString(15);
            ni.iconUrl = cursor.getString(16);
            ni.contentType = cursor.getInt(17);
            ni.contentSubType = cursor.getInt(18);
            ni.dirty = cursor.getInt(19);
            ni.hasAttach = cursor.getInt(20) == 1;
            ni.groupId = cursor.getInt(21);
        } else if (key == Category.CategoryKey.DIR.getKey()) {
            item = new ListItems.DirItem();
        } else if (key == Category.CategoryKey.VIDEO.getKey()) {
            ListItems.VideoItem videoItem = new ListItems.VideoItem();
            item = videoItem;
            videoItem.setCoverThumb(cursor.getString(12));
            videoItem.setMd5(cursor.getString(10));
            videoItem.setSha(cursor.getString(11));
            // A non-empty sha is stored in lower case. A null or empty value is left as it is.
            if (!TextUtils.isEmpty(videoItem.getSha())) {
                videoItem.setSha(videoItem.getSha().toLowerCase());
            }
            videoItem.setSize(cursor.getLong(8));
            videoItem.setDuration(cursor.getLong(13));
        } else if (key == Category.CategoryKey.PHOTO.getKey()) {
            ListItems.ImageItem imageItem = new ListItems.ImageItem();
            item = imageItem;
            imageItem.setSize(cursor.getLong(8));
            imageItem.setMd5(cursor.getString(10));
            imageItem.setSha(cursor.getString(11));
            if (!TextUtils.isEmpty(imageItem.getSha())) {
                imageItem.setSha(imageItem.getSha().toLowerCase());
            }
            // The cover is taken from column 14 only when that column is not null.
            if (!cursor.isNull(14)) {
                imageItem.setCoverThumb(cursor.getString(14));
            }
        } else if (key == Category.CategoryKey.DOC.getKey()) {
            ListItems.DocumentItem document;
            // A doc row whose column 22 flag is 1 becomes the richer document item filled from
            // columns 23 to 26. Both kinds then share the size and hash columns.
            if (isTencentDoc){
                ListItems.TencentDocumentItem tDocument = new ListItems.TencentDocumentItem();
                item = tDocument;
                tDocument.setDocId(cursor.getString(23));
                tDocument.setDocType(cursor.getInt(24));
                tDocument.setDocTitle(cursor.getString(25));
                tDocument.setCreator(cursor.getInt(26) != 0);
                document = tDocument;
            } else {
                document = new ListItems.DocumentItem();
                item = document;
            }
            document.setSize(cursor.getLong(8));
            document.setMd5(cursor.getString(10));
            document.setSha(cursor.getString(11));
            if (!TextUtils.isEmpty(document.getSha())) {
                document.setSha(document.getSha().toLowerCase());
            }
        } else {
            ListItems.FileItem fileItem = new ListItems.FileItem();
            fileItem.setSize(cursor.getLong(8));
            fileItem.setMd5(cursor.getString(10));
            fileItem.setSha(cursor.getString(11));
            if (!TextUtils.isEmpty(fileItem.getSha())) {
                fileItem.setSha(fileItem.getSha().toLowerCase());
            }
            // The type is derived from the category key together with the column 22 flag.
            fileItem.type = CategoryTypeMap.typeOf(key,isTencentDoc);
            item = fileItem;
        }
        item.id = cursor.getLong(1);
        item.setCloudKey(cursor.getString(2));
        item.setParentKey(cursor.getString(3));
        // Any non-zero value counts as a favorite.
        item.favorite = (cursor.getShort(4)) != 0;
        item.favoriteTime = cursor.getLong(5);
        item.setName(cursor.getString(6));
        item.modifyTime = cursor.getLong(7);
        item.version = cursor.getLong(9);
        // The file type is derived only when the subclass left it at -1, so a type set by a subclass is
        // kept.
        if (item.fileType == -1) {
            item.setFileType(item.detectFileType());
        }
        return item;
    }

    public interface FeedDetailColumns {

        /**
         * The position of each entry is the index buildItem reads. Adding or moving an entry
         * shifts every later index and breaks those reads.
         */
        String[] PROJECTION = new String[]{
                "work_basic_meta_big.category_key",
                "work_basic_meta_big._id",
                "work_basic_meta_big.cloud_key",
                "work_basic_meta_big.parent_key",
                "work_basic_meta_big.favorite",
                "work_basic_meta_big.favorite_time",
                "work_basic_meta_big.name",
                "work_basic_meta_big.modify_time",
                "work_basic_meta_big.size",
                "work_basic_meta_big.version",
                "work_basic_meta_big.md5",
                "work_basic_meta_big.sha",
                "work_basic_meta_big.cover_thumb",
                "work_basic_meta_big.duration",
                "work_basic_meta_big.cover_thumb",

                "work_note_extra.summary",
                "work_note_extra.icon_url",
                "work_note_extra.content_type",
                "work_note_extra.content_sub_type",
                "work_note_extra.dirty",
                "work_note_extra.has_attach",
                "work_note_extra.group_id"
                , "work_basic_meta_big.tencent_doc_is"
                , "work_basic_meta_big.tencent_doc_id"
                , "work_basic_meta_big.tencent_doc_type"
                , "work_basic_meta_big.tencent_doc_title"
                , "work_basic_meta_big.tencent_doc_is_creator"
        };
    }

    /**
     * Packs the feed id, title and favorite flag into the arguments read by startLoader, setupView
     * and onCreateView. Event 30004 is reported each time a fragment is built.
     */
    public static FeedDetailFragment newInstance(String feedKey, String title, boolean isFavorite) {
        Bundle bundle = new Bundle();
        bundle.putString("com.qq.qcloud.extra.ID", feedKey);
        bundle.putString("com.qq.qcloud.extra.EVENT_NAME", title);
        bundle.putBoolean("com.qq.qcloud.extra.IS_FAVORITE", isFavorite);
        FeedDetailFragment fragment = new FeedDetailFragment();
        fragment.setArguments(bundle);
        ReportDispatcher.reportById(30004);
        return fragment;
    }


    /**
     * Adds a gap to the right of every cell except the last in each row, and a gap below every
     * cell. This assumes each cell spans one column.
     */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;
        public int spanCount;

        public GridSpacingDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // A view with no adapter position gets -1 here. (-1 + 1) % 4 is 0, so such a view gets
            // no right gap.
            int position = parent.getChildAdapterPosition(view); // item position
            // With spanCount 4, positions 3, 7 and 11 end a row, so they get no right gap.
            // Position 0 gives 1 % 4 = 1, so it gets a right gap equal to spacing.
            if (((position + 1) % spanCount) != 0) {
                outRect.right = spacing;
            }
            outRect.bottom = spacing;
        }
    }
}
