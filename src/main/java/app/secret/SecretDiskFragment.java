/*
 * Shows one directory of the secret box as a list or a drag-selectable grid, and lets the user
 * browse, select, sort and act on its items. A CursorLoader with id 1 reads the current directory
 * from the secret content provider, onLoadFinished copies the rows into items, and a msgDataLoaded
 * message makes handleMsg rebuild the adapter, the empty view, the footer counts and the title
 * bar. SecretListPresenter holds the directory stack, the saved scroll positions and the sort
 * order, and its server downloads report back through onOperationDone, which turns results into
 * handler messages. Selection changes flow through updateSelection into the title bar and the
 * bottom operation bar, and activity results, task counts and bus events trigger further reloads.
 */
package app.secret;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.activity.secret.SecretBoxLockedActivity;
import com.qq.qcloud.activity.secret.SecretMainActivity;
import com.qq.qcloud.activity.secret.VerifyActivity;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.btdownload.BtDownloadState;
import com.qq.qcloud.fragment.CreateOperationFragment;
import com.qq.qcloud.framework.content.UserStickyAdapter;
import com.qq.qcloud.frw.content.taskbar.SecretTaskBar;
import com.qq.qcloud.frw.content.taskbar.TaskBar;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.helper.VipFooterSwitcher;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.meta.datasource.GridDataSource;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.provider.secret.SecretUriContract;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.search.view.SearchEntranceView;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DensityUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.EmptyView;
import com.qq.qcloud.widget.VipView;
import com.qq.qcloud.widget.dragSelectView.DragSelectListView;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import app.auth2.AuthHelper;
import app.cache.OfflineListener;
import app.collect.NetworkChecker;
import app.dialog.BottomBarFragment;
import app.filegrid.CommonItemGridAdapter;
import app.filegrid.CommonItemGridAdapter2;
import app.filegrid.CommonItemListAdapter;
import app.filegrid.ListAdapter2;
import app.settings.LocalSortSettings;
import app.ui.listheader.PullHeaderOverlay;
import operation.OperationDialog;
import operation.OperationItem;
import ui.dialog.ActionSheetDialog;
import base.BaseSelectableFragment;
import app.filemenu.SecretBoxInfo;
import eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import vapor.event.EventMode;
import vapor.event.Subscribe;

/**
 * Handles clicks for both the plain ListView (the AdapterView callbacks) and the grid adapter (the
 * CommonItemGridAdapter2 callbacks). Each pair checks isSecretEnabled in opposite ways, so only
 * the pair that matches the adapter currently in use acts on a click.
 */
public class SecretDiskFragment extends BaseSelectableFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        TaskBar.TaskStateListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        CommonItemGridAdapter2.ItemClickListener, CommonItemGridAdapter2.ItemLongClickListener,
        SecretListPresenter.ResultListener, SecretListPresenter.DownloadHandler {
    /**
     * Message codes sent through getHandler and handled in handleMsg; presenter and loader
     * callbacks post these instead of touching views directly.
     */
    public final int msgRefreshDone = 100;
    public final int msgLoadError = 101;
    public final int msgDataLoaded = 102;
    public final int msgRebuildList = 103;
    public final int msgOpenDir = 104;
    public final int msgBackToRoot = 105;

    /**
     * Request code passed to the VIP pay page; onActivityResult uses it to refresh the VIP tips
     * and the VIP view once the page returns.
     */
    public final int requestVip = 1230;

    public PullToRefreshListView listView;
    /**
     * Always one of normalAdapter or dragSelectAdapter, because it is only assigned from
     * createAdapter.
     */
    public ListAdapter2<ListItems.CommonItem> currentAdapter;
    public UserStickyAdapter normalAdapter;
    public CommonItemGridAdapter<ListItems.CommonItem> dragSelectAdapter;
    /**
     * Created once in initData and never replaced: onLoadFinished clears and refills it,
     * refreshAdapter hands it to the adapters, and updateViewState counts it.
     */
    public List<ListItems.CommonItem> items;

    /**
     * True while a server download started by loadData is running; set from downloadAll's return
     * and cleared by msgRefreshDone or msgLoadError, so loadData starts at most one download at a
     * time.
     */
    public boolean loading;
    public EmptyView emptyView;
    public View footerView;
    public TextView dirInfoText;
    public VipFooterSwitcher listStateHelper;
    public VipView vipView;

    /**
     * Rebuilt from the selection on every updateSelection; getSelectedPositions reads its ids
     * while in edit mode.
     */
    public List<Pair<OperationItem, Boolean>> selectedPairs;
    public int viewMode = 2;
    public int itemWidth;
    public int itemHeight;

    public View taskBarWrap;
    public SecretTaskBar taskBar;
    public PullHeaderOverlay taskBarHelper;
    /**
     * Set by onCreateLoader and cleared in onDestroyView; reloadLoader takes null to mean the
     * loader must be created with initLoader rather than re-pointed.
     */
    public CursorLoader cursorLoader;
    public SecretListPresenter metadataProvider;
    /** The items being moved out of the box, until the folder they go to is picked. */
    public List<ListItems.CommonItem> movingOut;
    /**
     * Registered in initData and unregistered in onDestroy; onResume reloads the local rows only
     * when it reports a change.
     */
    public SecretChangeWatcher changeWatcher;
    public View expandFooterView;
    public LinearLayout vipTipsLayout;
    public TextView vipPlayText;

    /**
     * Gives null when the fragment is detached (getActivity is null) or hosted by any other
     * activity.
     */
    public final SecretMainActivity getSecretMainActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof SecretMainActivity ? (SecretMainActivity) activity : null;
    }

    /**
     * Also calls the onEditModeChanged hook with true, which does nothing in this class.
     */
    public final void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            onEditModeChanged(true);
        }
    }

    /**
     * The presenter must exist before refreshData, because the first reloadLoader goes through
     * initLoader into onCreateLoader, which asks the presenter for the directory and sort order.
     * This runs from onCreate, before any view exists, so the adapter is built here and only
     * attached to the list in onCreateView.
     */
    public final void initData() {
        metadataProvider = new SecretListPresenter(this, this);
        items = new ArrayList<>();
        changeWatcher = new SecretChangeWatcher();
        changeWatcher.register(VelneliaApplication.getInstance());
        currentAdapter = createAdapter();
        showLoadingDialog(getString(R.string.loading_data));
        refreshData();
    }

    /**
     * Pulling is disabled through Mode.DISABLED; the refresh listener still routes any refresh to
     * loadData, which fetches from the server.
     */
    public final void setupListView(PullToRefreshListView pullListView) {
        pullListView.setOnItemClickListener(this);
        pullListView.getRefreshableView().setOnItemLongClickListener(this);
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
    }

    /**
     * Reads the list-view flag of LocalSortSettings; when true, createAdapter returns the grid
     * adapter and the grid click handlers are the ones that act.
     */
    public boolean isSecretEnabled() {
        return LocalSortSettings.getInstance().isListView();
    }

    public boolean isSecretVerified() {
        return LocalSortSettings.getInstance().isSortByMtime();
    }

    /**
     * Sets the picture and text each time before attaching the view, then makes it visible.
     */
    public final void showEmptyView() {
        if (emptyView != null) {
            emptyView.setEmptyPicture(R.drawable.bg_secret_disk_empty);
            emptyView.setEmptyTextFirst(getString(R.string.secret_box_empty_text));
            listView.attachEmptyView(emptyView, false, false);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loader id 1 is the only one used here, and onDestroyView destroys the same id. A later call
     * cannot reuse the creation arguments, which name the old directory, so it points the existing
     * loader at the current directory URI and sort order and forces a load; the rows then arrive
     * in onLoadFinished.
     */
    public final void reloadLoader() {
        if (cursorLoader == null) {
            getLoaderManager().initLoader(1, null, this);
        } else {
            Uri loadUri = SecretUriContract.MetaContract.localizedDirKeyUri(metadataProvider.currentName());
            cursorLoader.setUri(loadUri);
            cursorLoader.setSortOrder(metadataProvider.buildSortOrder());
            getLoaderManager().getLoader(1).forceLoad();
        }
    }

    /**
     * Type 2 adds items, types 3 and 5 remove them, and type 4 starts a new server download. Type
     * 1 is the result of that download: success or failure is posted to the handler and the
     * superclass is not told, while every other type is also passed to the superclass. For
     * example, type 3 whose affected list holds the current directory's key ends in msgBackToRoot.
     */
    @Override
    public void onOperationDone(int type, List<String> affected, boolean isSuccess, int err, String errStr) {
        if (type == 2) {
            onAddedItems(affected);
        } else if (type == 3) {
            onRemovedItems(affected);
        } else if (type == 5) {
            onRemovedItems(affected);
        } else if (type == 4) {
            loadData();
        }
        if (type != 1) {
            super.onOperationDone(type, affected, isSuccess, err, errStr);
        } else {
            if (isSuccess) {
                sendEmptyMessageNow(msgRefreshDone);
            } else {
                // The error text and code travel with the message; handleMsg shows the text and
                // treats code 25707 as a locked or unverified box.
                Message msg = Message.obtain();
                msg.what = msgLoadError;
                msg.obj = errStr;
                msg.arg1 = err;
                getHandler().sendMessage(msg);
            }
        }
    }

    /**
     * Acts only inside a subdirectory: if the open directory itself was removed, msgBackToRoot
     * makes handleMsg call goBack, which pops one level of the stack. A key listed twice sends two
     * messages.
     */
    public final void onRemovedItems(List<String> paths) {
        if (CollectionUtils.isEmpty(paths)) {
            return;
        }
        if (!metadataProvider.isRoot()) {
            for (String updatedPath : paths) {
                if (updatedPath.equals(getCurrentDirKey())) {
                    Message msg = Message.obtain();
                    msg.what = msgBackToRoot;
                    getHandler().sendMessage(msg);
                }
            }
        }
    }

    /**
     * When the open directory is among the added keys and can be looked up again, msgOpenDir
     * carries the fresh item; handleMsg pops the stack top and enters this item in its place, then
     * uses its name as the title.
     */
    public final void onAddedItems(List<String> paths) {
        if (CollectionUtils.isEmpty(paths)) {
            return;
        }
        if (!metadataProvider.isRoot()) {
            for (String updatedPath : paths) {
                if (updatedPath.equals(getCurrentDirKey())) {
                    ListItems.CommonItem item = SecretItemHelper.queryItem(updatedPath);
                    if (null != item) {
                        Message msg = Message.obtain();
                        msg.what = msgOpenDir;
                        msg.obj = item;
                        getHandler().sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * A null, closed or empty cursor leaves items empty; otherwise the presenter builds the items
     * from the rows. msgDataLoaded is always sent, so an empty result still reaches
     * updateViewState and shows the empty view.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if ((data == null) || data.isClosed() || (data.getCount() == 0)) {
            items.clear();
        } else {
            items.clear();
            items.addAll(metadataProvider.buildItems(loader, data));
        }

        sendEmptyMessageNow(msgDataLoaded);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // do nothing.
    }

    /**
     * Runs from the search entrance: it leaves edit mode, resets the title bar's refresh state,
     * reports two events and asks an active SecretMainActivity to open its search. The presenter's
     * directory stack is not touched.
     */
    public final void onBackToRoot() {
        if (editMode) {
            exitEditMode();
        }

        MainFrameTitleBarAdapter.MainFrameTitleBarParams titleParams = titleBarConfig;
        titleParams.refreshMode = MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_NORMAL;
        onTitleBarBack(titleParams);
        ReportDispatcher.reportById(43013);
        ReportDispatcher.reportById(34019);

        SecretMainActivity secretMainActivity = getSecretMainActivity();
        if (secretMainActivity != null && secretMainActivity.isActive2()) {
            secretMainActivity.openSearchDelayed();
        }
    }

    /**
     * Acts only in edit mode with a live host. The title shows the count or the plain title at
     * zero, and the select-all label switches to "none" only when every selectable item is
     * selected and there is at least one. For example, 5 of 5 gives "none", while 0 of 0 and 3 of
     * 5 give "all".
     */
    public final void updateSelection(final List<ListItems.CommonItem> selected) {
        final RootTitleBarActivity activity = getRootTitleBarActivity();
        if (editMode && activity != null && activity.isActive2()) {
            showEditTitle();
            int count = selected == null ? 0 : selected.size();
            titleBarConfig.mainTitle = count == 0 ? titleText : getString(R.string.already_select_items, count);
            if (currentAdapter != null) {
                final int curCount = currentAdapter.getSelectableCount();
                final int totalCount = currentAdapter.getSelectedCount();
                if ((curCount == totalCount) && (totalCount != 0)) {
                    titleBarConfig.selectAllText = getString(R.string.edit_none_select);
                } else {
                    titleBarConfig.selectAllText = getString(R.string.edit_all_select);
                }
            }
            onTitleBarBack(titleBarConfig);
            // The bottom bar's menu and listener are rebuilt on every change; the listener keeps
            // the selection list as it was at this call.
            selectedPairs = SecretBoxInfo.buildShareMenuItems(selected);
            getRootTitleBarActivity().updatePresenterSelection(selectedPairs,
                    new BottomBarFragment.OnOperationSelectedListener() {

                @Override
                public void onOperationSelected(int op) {
                    if (op == 27) {
                        // Out of the box: the folder it goes to is picked first (request 102).
                        movingOut = selected;
                        Intent intent = new Intent(getActivity(), PickerVelneliaFolderActivity.class);
                        // These extras tell the folder picker that the items come out of the box
                        // and how many there are.
                        intent.putExtra("screct_type", true);
                        intent.putExtra("screct_type_move_out_count", selected.size());
                        PickerVelneliaFolderActivity.putSaveTo(intent);
                        // The picked folder returns as request 102 to onActivityResult, which
                        // moves movingOut into it.
                        getActivity().startActivityForResult(intent, 102);
                        return;
                    }
                    // Every operation other than 27 goes to the base class's batch handler with
                    // the same selection.
                    performBatchAction(selected, op);
                }
            });
            showBottomBar();
        }
    }

    /**
     * Directories are entered in place. Audio files open with a playlist of every kind-5 item in the
     * adapter, kinds 2 and 4 open with a list of siblings of those kinds, and all other files open
     * alone. Torrents are refused while the BT download feature is on.
     */
    public final void openItem(ListItems.CommonItem item) {
        // Reported for every open, directory or file.
        ReportDispatcher.reportById(31007);
        if (item.isDir()) {
            openDirectory(item);
        } else {
            isSecretVerified();
            if (item.isAudio()) {
                List<ListItems.CommonItem> items = currentAdapter.getItems();
                // Despite its name, this list holds every kind-5 item in the adapter, and it
                // becomes the playlist.
                ArrayList<ListItems.CommonItem> videoList = ListItemUtils.filterByKind(items, 5);
                ViewDetailActivity.startActivityWithPlayList(getActivity(), item, videoList, false, false);
            } else if (item.isImage() || item.isVideo()) {
                List<ListItems.CommonItem> itemList = currentAdapter.getItems();
                List<Integer> kinds = new ArrayList<>();
                kinds.add(2);
                kinds.add(4);
                ArrayList<ListItems.CommonItem> filterList = ListItemUtils.filterByKinds(itemList, kinds);
                ViewDetailActivity.startActivityWithItemList(getActivity(), item, filterList, false);
            } else {
                if (FileUtils2.isTorrent(item) && BtDownloadState.isOdDownloadEnabled()) {
                    showBubble(getString(R.string.secret_not_support_torrent));
                    return;
                }
                ViewDetailActivity.startActivityWithItemList(getActivity(), item, null, false);
            }
        }
    }

    /**
     * Reloads the local rows from the provider first, then asks the server for fresh data;
     * loadData skips the download when offline or when one is already running.
     */
    public final void refreshData() {
        reloadLoader();
        loadData();
    }

    /**
     * The refresh button reloads everything. The right image opens the item dialog for the
     * directory being shown, which must be a DirItem since it is cast to one.
     */
    @Override
    public boolean onTitleClick(View v, BaseTitleBar.TitleClickType type) {
        if (type == BaseTitleBar.TitleClickType.REFRESH_EVENT) {
            refreshData();
            return true;
        } else if (type == BaseTitleBar.TitleClickType.RIGHT_IMAGE_CLICK_TYPE) {
            ReportDispatcher.reportById(32024);
            List<ListItems.CommonItem> items = new ArrayList<>();
            items.add((ListItems.DirItem) metadataProvider.currentItem());
            showItemsDialog(items);
            return true;
        }
        return super.onTitleClick(v, type);
    }

    /**
     * Hook called with true when the empty view is hidden and when the view mode switches; it does
     * nothing here.
     */
    public void onEditModeChanged(boolean isEdit) {
        // empty, override
    }

    /**
     * initSearch dereferences the SecretMainActivity title bar, so this works only when that
     * activity hosts the fragment.
     */
    @Override
    public void initTitleBar() {
        titleText = getString(R.string.tab_secret_title);
        titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
        titleBarConfig.mainTitle = titleText;
        titleBarConfig.taskStateVisibility = View.VISIBLE;
        titleBarConfig.backVisibility = 3;
        titleBarConfig.searchVisibility = 3;
        titleBarConfig.sortMode = 1;
        titleBarConfig.backTitle = getString(R.string.tab_mine);
        titleBarConfig.titleIcon = getResources().getDrawable(R.drawable.ic_nav_safebox);
        titleBarConfig.backDrawable = getResources().getDrawable(R.drawable.ic_safebox_green);

        initSearch();
    }

    /**
     * Does nothing before onCreateView has set listView; createAdapter may call it that early, and
     * onCreateView calls it again once the list exists.
     */
    public final void setupDragSelect() {
        if (listView != null) {
            listView.setDragMoreSelectListener(dragSelectAdapter);
            listView.setDragSelectUpdateUIListener(new DragSelectListView.DragSelectUpdateUiListener() {
                @Override
                public void onSelectionUpdated() {
                    updateSelection(getSelectedItems());
                }
            });
        }
    }

    /**
     * Toggles between all and none: if the selected count equals the selectable count, including 0
     * and 0, everything is unselected, otherwise everything is selected.
     */
    @Override
    public void onSelectAll() {
        if (currentAdapter != null) {
            int curCount = currentAdapter.getSelectableCount();
            int totalCount = currentAdapter.getSelectedCount();
            if (curCount == totalCount) {
                currentAdapter.unselectAll();
            } else {
                currentAdapter.selectAll();
            }
            updateSelection(getSelectedItems());
        }
    }

    /**
     * The argument is not read. Saved positions are reset, and msgRebuildList makes refreshAdapter
     * pick the adapter from the setting that was just stored, with sortMode 2 shown for the grid
     * setting and 1 otherwise.
     */
    public boolean switchViewMode(boolean isSecretLevel) {
        metadataProvider.resetPositions();
        onEditModeChanged(true);
        sendEmptyMessageNow(msgRebuildList);

        titleBarConfig.sortMode = isSecretEnabled() ? 2 : 1;
        onTitleBarBack(titleBarConfig);

        return true;
    }

    /**
     * The key is not read; reloadLoader asks the presenter for the sort order again, after the
     * caller has toggled the stored setting.
     */
    public boolean switchSortMode(int sortKey) {
        metadataProvider.resetPositions();
        reloadLoader();

        return true;
    }

    /**
     * Not offered in edit mode. The item ids match the codes used by the click handler: 1 and 2
     * are view types and 3 to 6 are sort keys, while the items with ids 10 and 20 (first argument
     * true) match no case and only close the sheet. The stored ascending flag of the current sort
     * type is passed inverted to each sort row.
     */
    public final void showSortDialog() {
        if (editMode) {
            return;
        }

        final int sortType = LocalSortSettings.getInstance().getDefaultSortType();
        boolean sortByMtime = sortType == 3;
        boolean sortByName = sortType == 4;
        boolean sortBySize = sortType == 5;
        boolean sortByCreate = sortType == 6;

        final boolean isAsc = LocalSortSettings.getInstance().loadSortFlag(sortType);

        boolean isListSecret = LocalSortSettings.getInstance().getViewType() == 1;
        List<ActionSheetDialog.ActionSheetItem> sortItems = new ArrayList<>(6);
        sortItems.add(new ActionSheetDialog.ActionSheetItem(true, 10, getString(R.string.search_order), false, false,
                false));
        sortItems.add(new ActionSheetDialog.ActionSheetItem(false, 4,
                getString(R.string.rank_by_name), sortByName, sortByName, !isAsc));
        sortItems.add(new ActionSheetDialog.ActionSheetItem(false, 3,
                getString(R.string.rank_by_modified_time), sortByMtime, sortByMtime, !isAsc));
        sortItems.add(new ActionSheetDialog.ActionSheetItem(false, 5,
                getString(R.string.rank_by_size), sortBySize, sortBySize, !isAsc));
        sortItems.add(new ActionSheetDialog.ActionSheetItem(false, 6,
                getString(R.string.rank_by_create_size), sortByCreate, sortByCreate, !isAsc));

        sortItems.add(new ActionSheetDialog.ActionSheetItem(true, 20, getString(R.string.view), false, false, false));
        sortItems.add(new ActionSheetDialog.ActionSheetItem(false, 1,
                getString(R.string.listview), isListSecret, false, false));
        sortItems.add(new ActionSheetDialog.ActionSheetItem(false, 2,
                getString(R.string.thumbnail), !isListSecret, false, false));
        final ActionSheetDialog sheet = new ActionSheetDialog(getActivity());
        sheet.show(getActivity(), sortItems, new ActionSheetDialog.ItemClickListener() {
            @Override
            public void onItemClick(int type) {
                // The sheet can outlive the fragment, so clicks that arrive after it is gone are
                // dropped.
                if (!ActivityHelper.isActivityAlive(SecretDiskFragment.this)) {
                    return;
                }

                switch (type) {
                    case 1:
                    case 2:
                        LocalSortSettings.getInstance().setViewType(type);
                        SecretDiskFragment.this.switchViewMode(type == 2);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        LocalSortSettings.getInstance().toggleSort(type);
                        SecretDiskFragment.this.switchSortMode(type);
                        break;
                }

                if (sheet != null && sheet.getDialog() != null) {
                    sheet.getDialog().dismiss();
                }

            }
        }, null);
    }

    /**
     * An empty list shows the empty view and moves the VIP view into it. Otherwise the expand
     * footer is removed before it is added, so exactly one copy stays at the end of the list after
     * repeated rebuilds. editVisibility depends on edit mode only when there are items.
     */
    public final void updateViewState() {
        if (CollectionUtils.isEmpty(items)) {
            showEmptyView();
            listStateHelper.moveVipToEmpty();
            titleBarConfig.editVisibility = 1;
        } else {
            hideEmptyView();
            listStateHelper.moveVipToFooter();
            listView.getRefreshableView().removeFooterView(expandFooterView);
            listView.getRefreshableView().addFooterView(expandFooterView);
            if (editMode) {
                titleBarConfig.editVisibility = 0;
            } else {
                titleBarConfig.editVisibility = 3;
            }
        }
        int dirCount = 0;
        int fileCount = 0;
        // Items that are neither directories nor files are counted in neither total.
        for (ListItems.CommonItem item : items) {
            if (item.isDir()) {
                ++dirCount;
            } else if (item.isFile()) {
                ++fileCount;
            }
        }
        onTitleBarBack(titleBarConfig);
        updateFooterCount(dirCount, fileCount);
    }

    /**
     * Zero directories and zero files hide the footer. Otherwise one of three strings is chosen:
     * for example, 2 directories and 0 files uses the folders-only text, and 2 and 3 uses the
     * combined text.
     */
    public final void updateFooterCount(int dirCount, int fileCount) {
        if ((dirCount == 0) && (fileCount == 0)) {
            footerView.setVisibility(View.GONE);
        } else {
            String formatString;
            if (dirCount == 0) {
                formatString = getString(R.string.view_dir_count_only_file, fileCount);
            } else if (fileCount == 0) {
                formatString = getString(R.string.view_dir_count_only_folder, dirCount);
            } else {
                formatString = getString(R.string.disk_footer_content, dirCount, fileCount);
            }
            dirInfoText.setText(formatString);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter is chosen again on every rebuild, since the view type can change between calls.
     * The grid adapter gets the presenter's grouped entries plus the flat list, and the list
     * adapter gets the flat list. The saved position is clamped to the adapter count: with 40
     * saved and 12 rows, the list jumps to 12 and 12 is stored back.
     */
    public final void refreshAdapter() {
        ListAdapter2<ListItems.CommonItem> newAdapter = createAdapter();
        currentAdapter = newAdapter;
        listView.setAdapter(newAdapter);

        if (isSecretEnabled()) {
            List<GridDataSource.GridEntry<ListItems.CommonItem>> gridItems = metadataProvider.groupItems(items);
            dragSelectAdapter.setData2(gridItems, items, null);
        } else {
            normalAdapter.setItems(items, null);
        }

        if (editMode) {
            if (currentAdapter.getSelectedCount() < items.size()) {
                titleBarConfig.selectAllText = getString(R.string.selectAll_text);
            } else {
                titleBarConfig.selectAllText = getString(R.string.clear_all_selected);
            }
            onTitleBarBack(titleBarConfig);
        }

        final int adapterCount = currentAdapter.getCount();
        int firstVisibleIndex = Math.min(adapterCount, metadataProvider.currentPosition());

        listView.getRefreshableView().setSelection(firstVisibleIndex);
        metadataProvider.setPosition(firstVisibleIndex);
    }

    /**
     * Taps on the search entrance call onBackToRoot, and taps outside it open the sort dialog.
     */
    public final void initSearch() {
        SecretMainActivity activity = getSecretMainActivity();
        MainFrameTitleBarAdapter.TitleBarViews titleBarViews = activity.getTitleBarAdapter2().getTitleBarViews();
        titleBarViews.setSearchParam2(3);
        titleBarViews.setSearchListener(new SearchEntranceView.SearchEntranceListener() {
            @Override
            public void onSearchClick() {
                onBackToRoot();
            }

            @Override
            public void onOuterClick(SearchEntranceView view) {
                showSortDialog();
            }
        });
    }

    /**
     * Acts only in grid mode, with the grid adapter in use and not yet editing. Edit mode is
     * entered even when the toggle reports no change, and the touch is consumed.
     */
    @Override
    public boolean onItemLongClick(View view, int touth, long position) {
        if (!isSecretEnabled()) {
            return false;
        }

        if (currentAdapter != null && (currentAdapter == dragSelectAdapter) && !editMode) {
            enterEditMode();
            if (dragSelectAdapter.toggleItemSelected(touth, position)) {
                updateSelection(getSelectedItems());
            }
            return true;
        }
        return false;

    }

    /**
     * In grid mode, taps toggle selection while editing and open the item otherwise; a null item
     * at (touth, position) is ignored.
     */
    @Override
    public void onItemClick(View view, int touth, long position) {
        if (!isSecretEnabled()) {
            return;
        }

        if (currentAdapter != null && (currentAdapter == dragSelectAdapter)) {
            if (editMode) {
                if (dragSelectAdapter.toggleItemSelected(touth, position)) {
                    updateSelection(getSelectedItems());
                }
            } else {
                ListItems.CommonItem commonItem = dragSelectAdapter.getItemAt(touth, position);
                if (null != commonItem) {
                    openItem(commonItem);
                }
            }
        }
    }

    /**
     * Messages that arrive while the host is finishing are dropped, so no views are touched during
     * teardown.
     */
    @Override
    public void handleMsg(Message msg) {
        if (isFinishing()) {
            return;
        }

        switch (msg.what) {
            case msgLoadError:
                loading = false;
                MainFrameTitleBarAdapter.MainFrameTitleBarParams titleParams = titleBarConfig;
                titleParams.refreshMode = MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_NORMAL;
                onTitleBarBack(titleParams);
                String errStr = (String) msg.obj;
                if (!TextUtils.isEmpty(errStr)) {
                    showBubbleFail(errStr);
                }
                // Code 25707 sends a locked box to SecretBoxLockedActivity and closes this screen;
                // otherwise VerifyActivity runs as request 613, and onActivityResult closes the
                // host if that verification is not OK.
                if (msg.arg1 == 25707) {
                    if (PreferenceUtil.isSecretBoxLocked()) {
                        Intent secretBoxIntent = new Intent(getApp(), SecretBoxLockedActivity.class);
                        secretBoxIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        secretBoxIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(secretBoxIntent);
                        getActivity().finish();
                    } else {
                        Intent intent = new Intent(getActivity(), VerifyActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("secret_box_title", getString(R.string.tab_secret));
                        getActivity().startActivityForResult(intent, 613);
                    }
                }
                break;
            // Only resets the refresh indicator; the rows themselves reach the list through the
            // loader.
            case msgRefreshDone: {
                loading = false;
                MainFrameTitleBarAdapter.MainFrameTitleBarParams tempParams = titleBarConfig;
                tempParams.refreshMode = MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_NORMAL;
                onTitleBarBack(tempParams);
                listView.onRefreshComplete();
                break;
            }
            // Closes the loading dialog opened in initData, rebuilds the list and then applies the
            // stored editing flag to the list adapter.
            case msgDataLoaded:
                dismissLoadingDialog();
                refreshAdapter();
                updateViewState();

                boolean isMemoryClearing = PreferenceUtil.isMemoryClearing();
                if (normalAdapter != null) {
                    normalAdapter.setEditing(isMemoryClearing);
                }
                break;
            case msgRebuildList: {
                refreshAdapter();
                updateViewState();
                break;
            }
            // Replaces the top of the directory stack with the item from the message instead of
            // pushing a new level.
            case msgOpenDir:
                ListItems.CommonItem item = (ListItems.CommonItem) (msg.obj);
                titleText = item.getName();
                titleBarConfig.mainTitle = titleText;
                onTitleBarBack(titleBarConfig);
                metadataProvider.popEntry();
                metadataProvider.enterItem(item);
                break;
            case msgBackToRoot:
                goBack();
                break;
            default:
                super.handleMsg(msg);
        }
    }

    /**
     * In edit mode the empty view becomes invisible and the add-file control is hidden. Drag
     * selection is enabled only in grid mode, with 3 columns.
     */
    @Override
    public boolean onEnterEditMode() {
        if (super.onEnterEditMode()) {
            if (emptyView != null) {
                emptyView.setVisibility(View.INVISIBLE);
            }

            currentAdapter.setEditMode(true);
            if (getActivity() instanceof SecretMainActivity) {
                ((SecretMainActivity) getActivity()).setAddFileVisibility(View.GONE);
            }

            listView.setDragSelectEnable(isSecretEnabled());
            listView.setColumnMun(3);
            return true;
        }
        return false;
    }

    /**
     * Reverses onEnterEditMode and clears the selection. The right image shows only at the root (3
     * inside subdirectories), and drag selection turns off.
     */
    @Override
    public boolean onExitEditMode() {
        if (super.onExitEditMode()) {
            currentAdapter.setEditMode(false);
            currentAdapter.unselectAll();
            if (taskBarHelper != null) {
                taskBarHelper.setStickyVisible(true);
            }

            if (getActivity() instanceof SecretMainActivity) {
                ((SecretMainActivity) getActivity()).setAddFileVisibility(View.VISIBLE);
            }

            if (!metadataProvider.isRoot()) {
                titleBarConfig.rightImageVisibility = 3;
            } else {
                titleBarConfig.rightImageVisibility = View.VISIBLE;
            }

            onTitleBarBack(titleBarConfig);

            listView.setDragSelectEnable(false);
            return true;
        }

        return false;
    }

    /**
     * Request 102 moves the pending items from the current directory to the picked folder, but
     * only on RESULT_OK with a folder and a pending list. Request 613 closes the host unless
     * verification succeeded, and the VIP request refreshes the tips and shows the VIP view once
     * the user is VIP.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 102) {
            CommonBean dir = resultCode == Activity.RESULT_OK ? PickerVelneliaFolderActivity.getPickedDirFromIntent(data) : null;
            if (dir != null && movingOut != null) {
                metadataProvider.moveItemsTo(movingOut, getCurrentDirKey(), dir.key);
            }
        } else if (requestCode == 613) {
            if (resultCode != Activity.RESULT_OK) {
                getActivity().finish();
            }
        } else if (requestVip == requestCode) {
            updateVipTips();
            VelneliaApplication app = getApp();
            if (app.isVip()) {
                vipView.setVisibility(View.VISIBLE);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle saveState) {
        super.onCreate(saveState);
        EventBus.getDefault().register(this);
        initData();

        itemWidth = DensityUtils.dip2px(getContext(), 105.0f);
        itemHeight = DensityUtils.dip2px(getContext(), 155.0f);
    }

    /**
     * Called through initLoader from reloadLoader; the URI is built from the presenter's current
     * directory key.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri loadUri = SecretUriContract.MetaContract.localizedDirKeyUri(metadataProvider.currentName());
        String[] projection = SecretItemHelper.ProjectionColumns.projection;
        String sortOrder = metadataProvider.buildSortOrder();

        cursorLoader = new CursorLoader(getApp(), loadUri, projection, null, null, sortOrder);
        return cursorLoader;
    }

    /**
     * currentAdapter already exists from onCreate. If the grid adapter was created before listView
     * existed, its drag-select wiring is repeated once the list is set. The directory footer must
     * be in place before VipFooterSwitcher is built over the list, the VIP view and the empty
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        super.onCreateView(inflater, container, savedState);
        View layout = inflater.inflate(R.layout.fragment_secret_disk, container, false);

        vipTipsLayout = layout.findViewById(R.id.secret_vip_tips_ll);
        vipPlayText = layout.findViewById(R.id.vip_play_tv);
        vipPlayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipPayWebViewActivity.openUrlForResult(getActivity(), "an_wy_vip_safebox_bar", requestVip);
            }
        });

        FrameLayout listFrame = layout.findViewById(R.id.quick_return_header_listview_container);
        final PullToRefreshListView pullListView = listFrame.findViewById(R.id.list_view);

        // Inflated with no parent and handed to PullHeaderOverlay, which places it over the list
        // frame.
        taskBarWrap = LayoutInflater.from(getContext()).inflate(R.layout.layout_secret_task_bar_warp, null, false);
        taskBar = taskBarWrap.findViewById(R.id.task_bar);
        taskBar.bindActivity(getSecretMainActivity());
        taskBar.setTaskStateChangeListener(this);
        taskBarHelper = new PullHeaderOverlay(getActivity(), listFrame, pullListView, null, taskBarWrap);
        taskBarHelper.createOverlay();

        pullListView.setAdapter(currentAdapter);
        pullListView.getRefreshableView().setDividerHeight(0);
        setupListView(pullListView);
        listView = pullListView;
        if (dragSelectAdapter != null) {
            setupDragSelect();
        }

        emptyView = layout.findViewById(R.id.list_empty_view);

        View footer = inflater.inflate(R.layout.widget_dir_list_footer_view, null, false);
        dirInfoText = footer.findViewById(R.id.disk_dir_info);

        listView.getRefreshableView().addFooterView(footer);
        footerView = footer;

        vipView = new VipView(getContext());
        vipView.setYellowStyle();
        vipView.setTips(getString(R.string.secret_box_vip_tips));

        UserConfig.UserInfo userInfo = getApp().getUserInfo();
        if (userInfo != null && userInfo.isVip()) {
            vipView.setVisibility(View.VISIBLE);
        } else {
            vipView.setVisibility(View.GONE);
        }

        listStateHelper = new VipFooterSwitcher(listView.getRefreshableView(), vipView, emptyView);

        expandFooterView = inflater.inflate(R.layout.widget_expend_footer_view, null, false);

        updateVipTips();

        return layout;
    }

    /**
     * Undoes onCreate: unregisters from the bus, releases the task bar, resets the presenter and
     * unregisters the change watcher.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (taskBar != null) {
            taskBar.release();
        }

        if (metadataProvider != null) {
            metadataProvider.reset();
        }

        if (changeWatcher != null) {
            changeWatcher.unregister(VelneliaApplication.getInstance());
        }
    }

    /**
     * Destroying loader 1 and clearing cursorLoader makes the next reloadLoader create the loader
     * again through initLoader. The list's listeners and adapter are detached from the destroyed
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getLoaderManager().destroyLoader(1);
        cursorLoader = null;
        if (listView != null) {
            listView.setOnItemClickListener(null);
            listView.getRefreshableView().setOnItemLongClickListener(null);
            listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2<ListView>) null);
            listView.setOnScrollListener(null);
            listView.setOnLastItemVisibleListener(null);
            listView.setAdapter(null);
        }
        emptyView = null;
    }

    /**
     * List mode only. The row id serves as the adapter index, and ids outside 0 to count-1 are
     * ignored, such as the -1 that ListView gives header and footer rows.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (isSecretEnabled()) {
            return;
        }

        if (currentAdapter == null) {
            return;
        }

        int index = (int) id;
        if ((index < 0) || (index >= currentAdapter.getCount())) {
            return;
        }

        if (editMode) {
            if (currentAdapter instanceof CommonItemListAdapter) {
                ((CommonItemListAdapter) currentAdapter).onItemClicked(view);
            }

            currentAdapter.toggleSelection(index);
            updateSelection(getSelectedItems());
        } else {
            ListItems.CommonItem commonItem = currentAdapter.getItem(index);
            if (commonItem != null) {
                openItem(commonItem);
            }
        }
    }

    /**
     * Starts edit mode with the pressed row selected; while already editing it returns false and
     * lets the normal click handle the row.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (isSecretEnabled()) {
            return false;
        }

        if (currentAdapter == null) {
            return false;
        }

        int index = (int) id;
        if ((index < 0) || (index >= currentAdapter.getCount())) {
            return false;
        }

        if (!editMode) {
            enterEditMode();
            currentAdapter.toggleSelection(index);
            updateSelection(getSelectedItems());
            return true;
        }
        return false;
    }

    /**
     * Back leaves edit mode first; at the root it closes the host and returns false, and inside a
     * subdirectory it pops one level.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isFinishing()) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editMode) {
                exitEditMode();
            } else {
                if (metadataProvider.isRoot()) {
                    getActivity().finish();
                    return false;
                } else {
                    goBack();
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Reloads local rows only when the login has not expired and the watcher flagged a change; no
     * server download starts here.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!AuthHelper.getInstance().isExpired()) {
            if (changeWatcher.consumeChanged()) {
                reloadLoader();
            }
        }
    }

    /**
     * Saves the first visible row so refreshAdapter can scroll back to it.
     */
    @Override
    public void onStop() {
        super.onStop();

        // save the first visible item position
        int firstVisiblePosition = listView.getRefreshableView().getFirstVisiblePosition();

        metadataProvider.setPosition(firstVisiblePosition);
    }

    /**
     * Fetches both local and server data whenever the base class asks for a refresh on resume.
     */
    @Override
    public void onResumeRefresh() {
        super.onResumeRefresh();
        refreshData();
    }

    /**
     * In edit mode the positions are the operation ids from the current bottom-bar menu, not list
     * rows.
     */
    @Override
    public List<Integer> getSelectedPositions() {
        if (editMode) {
            return OperationDialog.extractIds(selectedPairs);
        }
        return super.getSelectedPositions();
    }

    @Override
    public List<ListItems.CommonItem> getSelectedItems() {
        if (currentAdapter != null) {
            return currentAdapter.getSelectedItems();
        }
        return null;
    }

    /**
     * The tips bar is shown only to users who are not VIP.
     */
    public final void updateVipTips() {
        if (!VelneliaApplication.getInstance().isVip()) {
            vipTipsLayout.setVisibility(View.VISIBLE);
        } else {
            vipTipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The task bar is visible while tasks remain; when the count drops to zero, refreshData is
     * called so the finished tasks show in the list.
     */
    @Override
    public void onTaskCountChanged(int taskCount) {
        if (taskBarWrap != null) {
            taskBarWrap.setVisibility(taskCount > 0 ? View.VISIBLE : View.GONE);
            if (taskCount <= 0) {
                refreshData();
            }
        }
    }

    /**
     * Clears both adapters as well as the current one, since the other adapter may still hold a
     * selection from before a view switch.
     */
    public final void clearSelectionState() {
        currentAdapter.clearAll();
        if (normalAdapter != null) {
            normalAdapter.clearAll();
        }
        if (dragSelectAdapter != null) {
            dragSelectAdapter.clearAll();
        }
    }

    /**
     * Offline, msgLoadError is sent with no text and code 0, so handleMsg only resets the refresh
     * state. The loading flag takes downloadAll's result, so a download that does not start leaves
     * loadData free to try again.
     */
    public void loadData() {
        if (!NetworkChecker.isNetworkAvailable(getContext())) {
            sendEmptyMessageNow(msgLoadError);
            return;
        }

        if (loading) {
            return;
        }

        loading = metadataProvider.downloadAll();
    }

    /**
     * Saves the parent's scroll position before the presenter enters the item, so returning can
     * restore it. The selection is cleared and both local and server data reload for the new
     * directory.
     */
    public final void openDirectory(ListItems.CommonItem item) {
        int firstVisiblePosition = listView.getRefreshableView().getFirstVisiblePosition();
        metadataProvider.setPosition(firstVisiblePosition);
        metadataProvider.enterItem(item);
        titleText = metadataProvider.currentTitle();
        titleBarConfig.mainTitle = titleText;
        titleBarConfig.rightImageVisibility = 3;
        clearSelectionState();
        refreshData();
    }

    /**
     * Pops one level; the right image is made visible again only once the root is reached.
     */
    public final void goBack() {
        metadataProvider.popEntry();
        titleText = metadataProvider.currentTitle();
        titleBarConfig.mainTitle = titleText;
        if (metadataProvider.isRoot()) {
            titleBarConfig.rightImageVisibility = View.VISIBLE;
        }
        onTitleBarBack(titleBarConfig);
        clearSelectionState();
        refreshData();
    }

    /**
     * The same key names the directory in the loader URI and is the source of moves out of the
     * box.
     */
    @Override
    public String getCurrentDirKey() {
        return metadataProvider.currentName();
    }

    /**
     * The path down to the directory is rebuilt on the work thread; the directory is then shown
     * on the main thread, as goBack shows the one it pops to.
     */
    @Override
    public void jumpToDir(String dirKey) {
        metadataProvider.loadPath(dirKey, new SecretListPresenter.WeakCallback<SecretDiskFragment>(this) {
            @Override
            public void onResult(final SecretDiskFragment fragment) {
                // The weak callback delivers null once the fragment is gone, and then nothing
                // happens.
                if (fragment == null) {
                    return;
                }
                fragment.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.titleText = fragment.metadataProvider.currentTitle();
                        fragment.titleBarConfig.mainTitle = fragment.titleText;
                        fragment.titleBarConfig.rightImageVisibility = fragment.metadataProvider.isRoot() ? View.VISIBLE : 3;
                        fragment.onTitleBarBack(fragment.titleBarConfig);
                        fragment.clearSelectionState();
                        fragment.refreshData();
                    }
                });
            }
        });
    }

    /**
     * Each adapter is created once and reused on later calls; the grid adapter also gets the grid
     * click handlers and drag-select wiring when it is first made.
     */
    public final ListAdapter2<ListItems.CommonItem> createAdapter() {
        if (isSecretEnabled()) {
            if (dragSelectAdapter == null) {
                dragSelectAdapter = new CommonItemGridAdapter<>(getApp());
                dragSelectAdapter.setItemClickListener(this);
                dragSelectAdapter.setItemLongClickListener(this);
                setupDragSelect();
            }
            return dragSelectAdapter;
        }

        if (normalAdapter == null) {
            normalAdapter = new UserStickyAdapter(getApp());
            normalAdapter.setPullDownListener(this);
            boolean isMemoryClearing = PreferenceUtil.isMemoryClearing();
            if (normalAdapter != null) {
                normalAdapter.setEditing(isMemoryClearing);
            }
        }

        return normalAdapter;
    }

    /**
     * Opens the new directory only when it was created from an activity of the same class and this
     * fragment is active.
     */
    @Subscribe(EventMode.MAIN)
    private void handleCreateNewDirEvent(CreateOperationFragment.CreateDirSuccessEvent evt) {
        if (evt != null && evt.activityClass.equals(getActivity().getClass()) && isActive()) {
            openDirectory(evt.item);
        }
    }

    /**
     * Any secret-box upload event reloads the list while the fragment is active.
     */
    @Subscribe(EventMode.MAIN)
    private void handleUploadRefreshEvent(OfflineListener.SafeBoxUploadEvent evt) {
        if (evt != null && isActive()) {
            refreshData();
        }
    }
}
