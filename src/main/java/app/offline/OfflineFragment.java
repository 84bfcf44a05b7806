/*
 * Lists the user's downloaded files from a CursorLoader, opens a tapped entry, and deletes
 * selected entries after confirmation. Rows come from the query in onCreateLoader and reach the
 * FileListAdapter through onLoadFinished. updateSelectionState then syncs the title bar and the
 * footer count. Edit mode starts from the title bar edit button or a long press and ends through
 * cancel or back; while it is on, showBatchMenu rewrites the title and the bottom action bar. A
 * delete request goes through onActionSelected, which stores the items in pendingItems until
 * onDialogClick confirms and removes them in a background job.
 */
package app.offline;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.tools.localized.LocalizedActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.FastScrollHelper;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.widget.EmptyView;
import com.qq.qcloud.widget.LibFastScrollerPanel;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import app.localized.LocalizedHelper;
import app.localized.LocalizedUris;
import app.dialog.BottomBarFragment;
import app.titlebar.TitleBarFragment;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;

import task.TaskRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.qq.qcloud.utils.LogUtils;

public class OfflineFragment extends TitleBarFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        FileListAdapter.SelectionListener, FileActionDialog.ActionListener, BaseDialogFragment.DismissListener {
    /**
     * Message ids handled in handleMsg: the cooldown clears menuShowing, and the refresh message
     * puts the title bar refresh state back to normal.
     */
    private static final int MSG_MENU_COOLDOWN = 234;
    private static final int MSG_REFRESH = 235;

    public PullToRefreshListView listView;
    public FileListAdapter adapter;
    public EmptyView emptyView;
    public View loadingView;
    public View footerView;
    public TextView diskInfoView;
    public LibFastScrollerPanel fastScrollerPanel;
    public FastScrollHelper fastScrollHelper;
    /**
     * Time of the last title tap, used by onTitleClick to detect a double tap within 500 ms.
     */
    public long lastTitleClickTime = 0;

    /**
     * Only one action dialog is kept at a time; onSelected dismisses the previous one before
     * creating the next.
     */
    public FileActionDialog actionDialog;
    public boolean editMode = false;
    public boolean needRefresh;
    public MainFrameTitleBarAdapter.MainFrameTitleBarParams titleBarConfig;

    /**
     * Items waiting for delete confirmation. The list is created in onCreate, filled by
     * onActionSelected, used by onDialogClick when the adapter returns nothing, and cleared on
     * dismiss and in onDestroy.
     */
    public List<FileListAdapter.FileItem> pendingItems;

    public static OfflineFragment newInstance() {
        return new OfflineFragment();
    }

    @Override
    public void setupView() {
        // These values are the normal-mode title bar state; exitEditMode sets the same fields
        // again when edit mode ends.
        titleText = getString(R.string.mine_downloaded);
        titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
        titleBarConfig.mainTitle = titleText;
        titleBarConfig.mainTitleVisibility = 1;
        titleBarConfig.taskStateVisibility = 0;
        titleBarConfig.backVisibility = 3;
        titleBarConfig.editVisibility = 1;
        titleBarConfig.backTitle = getString(R.string.tab_mine);
        titleBarConfig.rightImageVisibility = 0;
    }

    @Override
    public void logVisible() {
        // The stored title bar configuration is pushed again only while the fragment is active.
        if (isActive()) {
            onTitleBarBack(titleBarConfig);
        }
    }

    @Override
    public boolean onTitleClick(View v, BaseTitleBar.TitleClickType type) {
        if (!isActive()) {
            return false;
        }
        switch (type) {
            case BACK_CLICK_TYPE:
                // 返回到“我”
                triggerBack();
                return true;
            case TITLE_CLICK_TYPE:
                // The first tap records its time; a second tap within 500 ms scrolls to the top
                // without updating the time. For example, taps at t, t+300 and t+450 all measure
                // against t, so the last two both scroll.
                long now = System.currentTimeMillis();
                if (now - lastTitleClickTime > 500) {
                    lastTitleClickTime = now;
                } else {
                    scrollToTop();
                }
                return true;
            case EDIT_CLICK_TYPE:
                // The batch menu is built only if edit mode could be entered, which needs a live
                // activity.
                if (enterEditMode()) {
                    showBatchMenu(getSelectedItems());
                }
                return true;
            case CANCEL_CLICK_TYPE:
                exitEditMode();
                return true;
            case SELECTALL_CLICK_TYPE:
                toggleSelectAll();
                return true;
        }
        return false;
    }

    public final List<FileListAdapter.FileItem> getSelectedItems() {
        // Outside edit mode, or before the adapter exists, a new empty list is returned, so
        // callers may add to it as onDialogClick does.
        return editMode && adapter != null ? adapter.getItems() : new ArrayList<FileListAdapter.FileItem>(0);
    }

    @Override
    public void onDismissed() {
        if (!isActive()) {
            return;
        }
        // Pending items are dropped when the confirmation dialog closes, so they cannot carry over
        // into a later delete.
        if (pendingItems != null) {
            pendingItems.clear();
        }
    }

    @Override
    public void onSelected(List<FileListAdapter.FileItem> items) {
        // menuShowing blocks a second dialog until MSG_MENU_COOLDOWN arrives 250 ms later and
        // resets it.
        if (menuShowing) {
            return;
        }
        if (items == null || items.isEmpty()) {
            showBubble(getString(R.string.none_selected));
            return;
        }
        menuShowing = true;
        sendMessage(MSG_MENU_COOLDOWN, 0, 0, null, 250);
        if (actionDialog != null) {
            actionDialog.dismiss();
        }
        actionDialog = new FileActionDialog(getActivity(), this, items);
        actionDialog.show();
    }

    public final boolean enterEditMode() {
        // editMode is set before the activity check, so it stays true even when this returns
        // false.
        editMode = true;
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        titleBarConfig.selectAllText = getString(R.string.edit_all_select);
        titleBarConfig.mainTitleVisibility = 1;
        titleBarConfig.taskStateVisibility = 0;
        titleBarConfig.backVisibility = 0;
        titleBarConfig.editVisibility = 0;
        titleBarConfig.selectAllVisibility = 3;
        titleBarConfig.cancelVisibility = 3;
        onTitleBarBack(titleBarConfig);

        // The host activity is cast to RootTitleBarActivity to clear its bottom bar selection; the
        // batch menu is then rebuilt before the adapter switches into selection mode.
        RootTitleBarActivity presenterActivity = (RootTitleBarActivity) activity;
        presenterActivity.clearPresenterSelection();
        refreshBatchMenu();
        adapter.setSelectionMode(true);
        adapter.setSelectAllowed(true);
        return true;
    }

    @Override
    public void handleMsg(Message message) {
        int what = message.what;
        if (what == MSG_MENU_COOLDOWN) {
            menuShowing = false;
        } else if (what == MSG_REFRESH) {
            titleBarConfig.refreshMode = MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_NORMAL;
            onTitleBarBack(titleBarConfig);
        }
    }

    public final boolean exitEditMode() {
        // Nothing changes if edit mode is already off. editMode is cleared before the activity
        // check, so a finishing activity still leaves the flag false.
        if (!editMode) {
            return false;
        }
        editMode = false;
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        titleBarConfig.mainTitle = titleText;
        titleBarConfig.mainTitleVisibility = 1;
        titleBarConfig.taskStateVisibility = 0;
        // The edit button state depends on whether the list has rows, the same rule
        // updateSelectionState applies outside edit mode.
        titleBarConfig.editVisibility = adapter.getCount() > 0 ? 3 : 1;
        titleBarConfig.selectAllVisibility = 0;
        titleBarConfig.cancelVisibility = 0;
        titleBarConfig.backVisibility = 3;
        onTitleBarBack(titleBarConfig);
        adapter.setSelectionMode(false);
        adapter.setSelectAllowed(false);
        RootTitleBarActivity presenterActivity = (RootTitleBarActivity) activity;
        presenterActivity.refreshPresenter();
        return true;
    }

    public final void triggerBack() {
        // A back tap is routed through onKeyUp with a synthetic back key, so in edit mode it
        // leaves edit mode instead of finishing the activity.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        onKeyUp(KeyEvent.KEYCODE_BACK, event);
    }

    public void scrollToTop() {
        fastScrollerPanel.scrollToPosition(0, 1);
        PullToRefreshListView listView = this.listView;

        // A cancel event sent to the inner list stops any touch or fling in progress before the
        // list is reset to the top.
        MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
        listView.getRefreshableView().dispatchTouchEvent(motionEvent);
        listView.resetToTop();
    }

    public final void updateSelectionState() {
        int count = 0;
        FileListAdapter adapter = this.adapter;
        if (adapter != null) {
            count = adapter.getCount();
            if (editMode) {
                int checkCount = adapter.getSelectedCount();
                // The select-all label flips to the none-select text only when every row is
                // selected and there is at least one row. For example, 3 rows with 3 selected
                // shows the none text, and 0 rows shows the select-all text.
                if (count == checkCount && checkCount != 0) {
                    titleBarConfig.selectAllText = getString(R.string.edit_none_select);
                } else {
                    titleBarConfig.selectAllText = getString(R.string.edit_all_select);
                }
            } else {
                // Outside edit mode only the edit button state changes, based on whether there are
                // rows.
                titleBarConfig.editVisibility = count > 0 ? 3 : 1;
            }
            onTitleBarBack(titleBarConfig);
        }
        // The footer is updated even without an adapter; a count of 0 hides it.
        updateFooter(count);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The empty view is attached only once data arrives, and the loading view is hidden at the
        // same point, so the empty view does not appear during the initial load.
        adapter.swapCursor(data);
        listView.setEmptyView(emptyView);
        loadingView.setVisibility(View.GONE);
        updateSelectionState();

    }

    public final void showBatchMenu(final List<FileListAdapter.FileItem> items) {
        Activity activity = getActivity();
        // Acts only in edit mode with a live activity; otherwise the title bar and bottom bar stay
        // as they are.
        if (!editMode || activity == null || activity.isFinishing()) {
            return;
        }
        attachToTitleBar();

        int size = items == null ? 0 : items.size();
        // The title shows the selection size, falling back to the page title when the size is 0.
        titleBarConfig.mainTitle = size == 0 ? titleText : getString(R.string.clean_selected, size);
        if (adapter != null) {
            int count = adapter.getCount();
            int checkCount = adapter.getSelectedCount();
            if (count == checkCount && checkCount != 0) {
                titleBarConfig.selectAllText = getString(R.string.edit_none_select);
            } else {
                titleBarConfig.selectAllText = getString(R.string.edit_all_select);
            }
        }
        onTitleBarBack(titleBarConfig);
        // The bottom bar receives the entries from buildActions, so its enabled states follow the
        // size of items at this call.
        RootTitleBarActivity rootActivity = getRootTitleBarActivity();
        // 更新下方menu
        rootActivity.updatePresenterSelection(FileActionDialog.buildActions(items),
                new BottomBarFragment.OnOperationSelectedListener() {

                    @Override
                    public void onOperationSelected(int operationId) {
                        if (operationId == 6) {
                            ReportDispatcher.reportById(47004);
                        } else if (operationId == 32) {
                            ReportDispatcher.reportById(47006);
                        }
                        // The listener uses the items captured when this menu was built. That is
                        // why onItemClick and toggleSelectAll call showBatchMenu again after every
                        // selection change.
                        onActionSelected(items, operationId);
                    }
                });
        detachFromTitleBar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here and attached to the listView that onCreateView stored.
        adapter = new FileListAdapter(getActivity());
        adapter.setSelectionListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loader id 0x01 is the only id onCreateLoader answers and the one onDestroy destroys.
        getLoaderManager().initLoader(0x01, null, this);

        pendingItems = new ArrayList<>();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any id other than 0x01 gets a null loader.
        if (id == 0x01) {
            String[] proj = {
                    "_id",
                    "file_id",
                    "cmd_type",
                    "file_path",
                    "file_size",
                    "file_time",
                    "category_type",
                    "video_duration"
            };
            // Selects rows for the current uin with type 0, excluding entries whose cmd_type is
            // the safe-box download key; the loader orders them newest file_time first.
            String where = "uin" + "=? AND "
                    + "type" + "=? AND "
                    + "cmd_type" + "<>? ";
            String[] args2 = {
                    Long.toString(getUin()),
                    Integer.toString(0),
                    Integer.toString(UDCmdChannelImpl.UDCmdType.DOWNLOAD_SAFE_BOX.getKey())
            };
            return new CursorLoader(getActivity(), LocalizedUris.mainUri, proj, where, args2, "file_time DESC ");
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.widget_single_list_view_with_empty_text, container, false);

        PullToRefreshListView listView = (PullToRefreshListView) rootView.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        listView.getRefreshableView().setOnItemLongClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            }

        });
        listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The adapter is flagged as scrolling during touch scroll and fling, and unflagged
                // when the list goes idle.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        getAdapter(OfflineFragment.this).setScrolling(false);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        getAdapter(OfflineFragment.this).setScrolling(true);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        getAdapter(OfflineFragment.this).setScrolling(true);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView.getRefreshableView().setDividerHeight(0);
        // Pull gestures are disabled, so the list behaves as a plain scrolling list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        this.listView = listView;

        EmptyView emptyView = (EmptyView) rootView.findViewById(R.id.list_empty_view);
        emptyView.setEmptyPicture(R.drawable.img_download_empty);
        emptyView.setEmptyTextFirst(getString(R.string.listview_black_page_message_downloaded));
        this.emptyView = emptyView;

        View loadingView = rootView.findViewById(R.id.list_loading_view);
        // The loading view stays visible until onLoadFinished hides it.
        loadingView.setVisibility(View.VISIBLE);
        this.loadingView = loadingView;

        View footerView = inflater.inflate(R.layout.widget_disk_list_footer_view, null, false);
        TextView infoView = (TextView) footerView.findViewById(R.id.disk_dir_info);
        // The footer sits on the inner ListView; updateFooter either fills it with the row count
        // or hides it.
        listView.getRefreshableView().addFooterView(footerView);
        this.diskInfoView = infoView;
        this.footerView = footerView;

        this.fastScrollerPanel = (LibFastScrollerPanel) rootView.findViewById(R.id.fast_scroller_panel);
        // The fast scroller panel is tied to this list; scrollToTop also drives the same panel.
        fastScrollHelper = new FastScrollHelper(fastScrollerPanel, listView, null, null, null);
        fastScrollHelper.setEnabled(true);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(0x01);
        if (actionDialog != null) {
            // Clearing the dialog's listener means a tap after destruction no longer calls into
            // this fragment.
            actionDialog.setListener((FileActionDialog.ActionListener) null);
        }
        pendingItems.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners and the adapter are detached from the list when the view goes away; emptyView
        // is hidden and then dropped.
        if (listView != null) {
            listView.setOnItemClickListener(null);
            listView.getRefreshableView().setOnItemLongClickListener(null);
            listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>) null);
            listView.setAdapter(null);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.INVISIBLE);
            emptyView = null;
        }
    }

    @Override
    public boolean onDialogClick(int whichButton, Bundle data) {
        if (!isActive()) {
            return false;
        }
        // When the adapter gives no items, for example outside edit mode after a delete from the
        // single-item dialog, the stored pendingItems are used instead and then cleared.
        final List<FileListAdapter.FileItem> items = getSelectedItems();
        if (items.isEmpty()) {
            items.addAll(pendingItems);
            pendingItems.clear();
        }
        switch (whichButton) {
            // Button id 1 is the positive button set in onActionSelected; any other button does
            // nothing here, and the method returns false in every case.
            case 1:// 确定
                // Edit mode is left first, then a loading dialog covers the removal, which runs
                // off the main thread.
                exitEditOnBack();
                showLoadingDialog(getString(R.string.batch_delete_ing));
                AsyncJob.execute(new AsyncJob<Void>() {

                    @Override
                    public Void doInBackground(TaskRunner.TaskContext context) {

                        // Each entry is removed by its fileId. The success bubble, presenter
                        // refresh and loading dismissal happen only if the fragment is still
                        // active.
                        for (FileListAdapter.FileItem fileModel : items) {
                            LocalizedHelper.removeLocalized(fileModel.fileId);
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(TaskRunner.TaskContext context, Void result) {
                        if (OfflineFragment.this.isActive()) {
                            OfflineFragment.this.showBubbleSucc(R.string.item_delete_success);
                            OfflineFragment.this.getRootTitleBarActivity().refreshPresenter();
                            OfflineFragment.this.dismissLoadingDialog();
                        }
                    }
                });
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
        if (adapter == null) {
            return;
        }
        // The adapter index is taken from the row id rather than the position, and ids outside the
        // adapter's range are ignored.
        int index = (int) id;
        if (index < 0 || index >= adapter.getCount()) {
            return;
        }
        // In edit mode a tap toggles selection and rebuilds the batch menu; otherwise it opens the
        // entry.
        if (editMode) {
            adapter.toggleSelection(index, view);
            showBatchMenu(getSelectedItems());
        } else {
            FileListAdapter.FileItem item = adapter.getItemAt(index);
            if (item != null) {
                openItem(item);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int postion, long id) {
        if (adapter == null) {
            return false;
        }
        int index = (int) id;
        if (index < 0 || index >= adapter.getCount()) {
            return false;
        }
        // A long press outside edit mode selects the row and requests edit mode through the title
        // bar. In edit mode it returns false, so the press is not consumed.
        if (!editMode) {
            adapter.toggleSelection(index, view);
            enterEditOnLongPress();
            LogUtils.debug("OfflineFragment", "after requestEnterEdit");
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!isActive()) {
            return false;
        }
        // Back in edit mode only leaves edit mode; back outside edit mode, or any other key,
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
            exitEditOnBack();
            return true;
        } else {
            getActivity().finish();
            return true;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The cursor is released and the title bar and footer are recomputed from the adapter's
        // new count.
        adapter.swapCursor(null);
        updateSelectionState();
    }

    public void onRefresh() {
        // The refresh state is reset 500 ms later through MSG_REFRESH in handleMsg.
        sendMessage(MSG_REFRESH, 0, 0, null, 500);
    }

    /**
     * 防止连续点击启动
     */
    public boolean menuShowing;

    public final void openItem(final FileListAdapter.FileItem item) {

        ReportDispatcher.reportById(47002);
        AsyncJob.execute(new AsyncJob<Object>() {


            @Override
            public Object doInBackground(TaskRunner.TaskContext context) {
                Object object = null;
                // The metadata lookup depends on cmdType: group share uses getGroupItem, safe box
                // uses SecretItemHelper, and every other type uses getItemByKey.
                if (item.cmdType == UDCmdChannelImpl.UDCmdType.DOWNLOAD_GROUP_SHARE.getKey()) {
                    object = MetaItemQuery.getGroupItem(item.fileId);
                } else if (item.cmdType == UDCmdChannelImpl.UDCmdType.DOWNLOAD_SAFE_BOX.getKey()) {
                    object = SecretItemHelper.queryItem(item.fileId);
                } else if (item.cmdType == UDCmdChannelImpl.UDCmdType.DOWNLOAD_TEAMS.getKey()) {
                    object = MetaItemQuery.getItemByKey(item.fileId);
                } else {
                    object = MetaItemQuery.getItemByKey(item.fileId);
                }
                // Without metadata, an existing local file returns its path so it can be opened
                // with a system app. Otherwise the entry is removed and an empty string is
                // returned, which later shows "file not exist".
                if (object == null) {
                    File file = new File(item.filePath);
                    if (file.exists()) {
                        return item.filePath;
                    }
                    LocalizedHelper.removeLocalized(item.fileId);
                    object = "";
                }
                return object;
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext context, Object result) {
                Activity activity = OfflineFragment.this.getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // A CommonItem opens the detail view with a one-item list, a non-empty string
                // opens with a system app, and anything else shows the not-exist bubble and
                // updates the offline size.
                if (result instanceof ListItems.CommonItem) {// 普通文件类
                    ListItems.CommonItem commonItem = (ListItems.CommonItem) result;
                    commonItem.itemType = 1;
                    List<ListItems.CommonItem> itemList = new ArrayList<ListItems.CommonItem>();
                    itemList.add(commonItem);
                    ViewDetailActivity.startActivityWithItemList(activity, commonItem, itemList, true);
                } else if (result instanceof String) {// 用第三方软件打开
                    String filepath = (String) result;
                    if (!TextUtils.isEmpty(filepath)) {
                        FileIntent.openFileWithSystemApp((LocalizedActivity) activity, filepath);
                    } else {
                        OfflineFragment.this.showBubbleFail(R.string.file_not_exist);
                        ((LocalizedActivity) activity).updateOfflineSize();
                    }
                } else {
                    OfflineFragment.this.showBubbleFail(R.string.file_not_exist);
                    ((LocalizedActivity) activity).updateOfflineSize();
                }
            }
        });
    }

    /**
     * Static accessor that the scroll listener uses to reach the current adapter.
     */
    public static FileListAdapter getAdapter(OfflineFragment fragment) {
        return fragment.adapter;
    }

    public final void enterEditOnLongPress() {
        if (!editMode) {
            // Sets flag 4 on editVisibility and pushes the configuration. editMode itself is not
            // changed here; it changes when enterEditMode runs.
            titleBarConfig.editVisibility |= 4;
            onTitleBarBack(titleBarConfig);
        }
    }

    public final void exitEditOnBack() {
        if (!editMode || titleBarConfig == null) {
            return;
        }
        // Sets flag 4 on cancelVisibility and pushes the configuration; if onTitleBarBack returns
        // false, edit mode is left directly through exitEditMode.
        titleBarConfig.cancelVisibility |= 4;
        boolean isOK =  onTitleBarBack(titleBarConfig);
        if (!isOK) {
            exitEditMode();
        }
    }

    public final void toggleSelectAll() {
        FileListAdapter adapter = this.adapter;
        if (adapter != null) {
            // When the counts match the selection is reset, and that includes an empty list where
            // both counts are 0. Otherwise refreshItems is called. Either way the batch menu is
            // rebuilt.
            if (adapter.getCount() == adapter.getSelectedCount()) {
                adapter.resetSelection();
            } else {
                adapter.refreshItems();
            }
            showBatchMenu(getSelectedItems());
        }
    }

    public void refreshBatchMenu() {
        showBatchMenu(getSelectedItems());
    }

    public final void updateFooter(int count) {
        // A count of 0 hides the footer; any other count shows it with the count string.
        if (count == 0) {
            footerView.setVisibility(View.GONE);
        } else {
            diskInfoView.setText(getString(R.string.common_footer_content, count));
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActionSelected(List<FileListAdapter.FileItem> items, int actionId) {
        switch (actionId) {
            // Open uses the first item's path. The dialog offers open only for a single item, and
            // the bottom bar enables it only when one item is passed.
            case 6:
                FileIntent.openFileWithSystemApp(getRootTitleBarActivity(), items.get(0).filePath);
                break;

            case 32:
                // Delete stores the items in pendingItems and asks for confirmation. The positive
                // button id 1 leads to onDialogClick, and the dismiss listener clears pendingItems
                // when the dialog closes.
                pendingItems.addAll(items);
                BaseDialogFragment dialog = AlertDialogFragment.Builder.create()
                        .setMessage(getString(R.string.localized_delete_file, items.size()))
                        .setMessageColor(getResources().getColor(R.color.transparent_red))
                        .setMessageDesc(getString(R.string.localized_delete_file_word))
                        .setPositiveButton(getString(R.string.ok), 1)
                        .setNegativeId(0)
                        .build();
                dialog.setDialogDismissListener(this);
                dialog.show(getActivity().getSupportFragmentManager(), "");
                break;
        }

    }
}
