/*
 * Shows one folder level of the user's disk as a list or a thumbnail grid and keeps it in step
 * with a background sync. The folder being shown is the top of the stack held by navigationState;
 * changeDir pushes onto it, navigateUp pops it, and loadCurrentDir rebuilds the data loader for
 * whatever is on top. onLoadReady starts the work: it asks the sync service to refresh the folder
 * and has the local data source list it. Results come back through DirLoadCallback and
 * DirDataObserver as posted messages, which handleMsg turns into adapter updates, footer counts
 * and empty-view state. The first listing, or an empty folder's settled state, calls the
 * LoadManager callback once so the load queue can continue.
 */
package com.qq.qcloud.framework.content;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.tips.InboxNewTipsActivity;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.channel.model.inbox.InboxDirInfo;
import com.qq.qcloud.fragment.CreateOperationFragment;
import com.qq.qcloud.frw.content.taskbar.TaskBar;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter.MainFrameTitleBarParams;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter.TitleBarViews;
import com.qq.qcloud.global.ui.titlebar.collasping.CollapseEmptyView;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.helper.AppLaunchHelper;
import com.qq.qcloud.helper.DataSourceManager;
import com.qq.qcloud.helper.ScreenHelper;
import com.qq.qcloud.helper.ViewSnapshotManager;
import com.qq.qcloud.lite.TransferCounter;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.BaseMetaDataSource;
import com.qq.qcloud.meta.datasource.GridDataSource;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.search.SearchActivity;
import com.qq.qcloud.search.view.SearchEntranceView;
import com.qq.qcloud.share.ui.ShareOptionsDialogFragment;
import com.qq.qcloud.teams.model.TeamItem;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.FragmentLoadUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.DeviceUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.EmptyView;
import com.qq.qcloud.widget.FastScrollerPanel;
import com.qq.qcloud.widget.LibFastScrollerPanel;
import com.qq.qcloud.widget.PlusUploadDialog;
import com.qq.qcloud.widget.StickyHeaderWithPullToRefreshListView;
import com.qq.qcloud.widget.dragSelectView.DragSelectListView;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import app.image2.ViewImageDataSource;
import app.ui.listheader.PullHeaderOverlay;
import app.cache.BasicMetaQuery;
import app.cache.OfflineListener;
import app.data.CategoryConfig;
import app.data.DirDBHelper;
import app.data.PullDispatcher;
import app.data.SyncCallback;
import app.dialog.BottomBarFragment;
import np.EventBus;
import app.team3.RootPathConfig;
import app.settings.SortSettings;
import load.LoadConfig;
import load.LoadManager;
import app.filegrid.CommonItemGridAdapter2;
import app.filegrid.CommonItemGridAdapter;
import app.filegrid.CommonItemListAdapter;
import app.filegrid.ItemIdentity;
import app.filegrid.ListAdapter2;
import ui.dialog.ActionSheetDialog;
import ui.dialog.ActionSheetDialog.ActionSheetItem;
import app.inode.INodeFactory;
import sa.FileItemChecks;
import app.res.UpdateThrottle;
import ub.SpeedTracker;
import app.model.NotePathBuilder;
import vb.TaskRunner;
import operation.BatchOperateDialog;
import operation.OperationDialog;
import operation.OperationItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.jetbrains.annotations.NotNull;

import vapor.event.EventMode;
import vapor.event.Subscribe;

/**
 * Both list-mode listeners (AdapterView) and grid-mode listeners (CommonItemGridAdapter2) are
 * implemented here. Each handler returns early when the other mode is active, so only one set
 * reacts at a time.
 */
public class DiskFragment extends ContentFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TaskBar.TaskStateListener,
        CommonItemGridAdapter2.ItemClickListener, CommonItemGridAdapter2.ItemLongClickListener,
        LoadManager.LoadListener {
    private static final String TAG = "DiskFragment";

    /**
     * Message codes handled in handleMsg. REFRESH_SUCCESS ends the pull-to-refresh, marks whatever
     * folder is on top of the stack as loaded, and re-reads its counts.
     */
    private static final int REFRESH_SUCCESS = 841;
    /**
     * Posted by DirLoadCallback on both success and error, with the folder key in obj. It marks a
     * folder as loaded only when that key still equals the hash of the folder on top of the stack.
     */
    private static final int REF_FOLDER_NEED_REFRESH_SUCCESS = 842;
    /**
     * Only ends the pull animation and restores the default title bar. It does not touch the
     * folder's loaded flag.
     */
    private static final int REFRESH_FINISH = 843;
    /**
     * Carries the sync error code in arg1 and a message text in obj. The text is shown in a bubble
     * only when showCommonErrorCodeTips does not handle the code.
     */
    private static final int REFRESH_ERROR = 844;
    /**
     * obj is a List array of {allItems, changedItems, gridItems}. handleMsg reads arg1 == 1 as
     * "animate" and arg2 == 1 as "restored from cache".
     */
    private static final int REFRESH_COMPLETE = 846;

    /**
     * The stack inside it is the navigation path, and its top is the folder on screen. It is first
     * set in onCreate, and onLoadReady fetches it again if it is still null.
     */
    public ViewSnapshotManager navigationState;
    /**
     * Created in onLoadReady and given to every DataSourceManager that loadCurrentDir builds.
     */
    public BaseDataSource.DataSourceListener<CommonItem> dataListener;
    /**
     * Created in onLoadReady and passed to each sync request, so requests made earlier run with a
     * null callback.
     */
    public SyncCallback<String> refreshCallback;
    /**
     * Replaced on every folder change. The previous loader is cancelled first, so a late listing
     * from the old folder is not delivered.
     */
    public DataSourceManager dirDataLoader;
    /**
     * Default source of the current loader. Reaching the last visible row calls its tryLoad to
     * fetch more items.
     */
    public BaseMetaDataSource dataSource;

    /**
     * Always refers to either normalAdapter or dragSelectAdapter. The scroll listener and the grid
     * click handlers compare references against those two fields to tell which mode is live.
     */
    public ListAdapter2<CommonItem> adapter;
    public UserStickyAdapter normalAdapter;
    public CommonItemGridAdapter dragSelectAdapter;

    /**
     * 是否是按更新时间排序
     */
    public boolean isSortByTime = true;

    // 清单/缩略信息
    public boolean isThumbnailMode = false;

    /**
     * Cleared once, either on the first REFRESH_COMPLETE or in updateDirView for an empty folder.
     * While it is true, logVisible and onResume skip their sort and view re-sync.
     */
    public boolean isFirstLoad = true;

    /**
     * Recomputed in loadCurrentDir as "top of stack equals the root folder". It decides the title
     * buttons, whether the task bar wrap may show, and whether Back navigates up.
     */
    public boolean isAtRoot = true;

    /**
     * Set from the task bar's count. The task bar wrap is visible only when this is true and the
     * fragment is below the root.
     */
    public boolean hasRunningTask = false;
    /**
     * Set only by a fling and cleared on idle. Drag scrolling alone never turns on the adapters'
     * fast-scrolling mode.
     */
    public boolean isScrolling;
    public StickyHeaderWithPullToRefreshListView listView;
    public EmptyView emptyView;
    public View taskBarWrap;

    public PullHeaderOverlay stickyHeaderHelper;

    public TaskBar taskBar;

    public View footerView;
    public TextView dirInfoView;
    public FastScrollHelper fastScrollHelper;
    public LibFastScrollerPanel fastScrollerPanel;

    /**
     * Keys of folders touched by batch operations, appended in refreshSelection.
     * getVisibleSelectedViews uses them to pick which visible rows fade out.
     */
    public List<String> changedDirKeys = new ArrayList<>();

    /**
     * The sort popup uses id 3 for modified time, and changeSortType sets isSortByTime exactly
     * when this value is 3.
     */
    public int sortType = 3;
    /**
     * The flag SortSettings stores for sortType. syncSortAndView passes it to isChanged to detect
     * an external change.
     */
    public boolean isSortable = false;
    /**
     * Built from the current selection in updateSelectedCount. While editing, its ids are also
     * reported by getDisabledOpTypes.
     */
    public List<Pair<OperationItem, Boolean>> operationMenuItems;

    /**
     * Handed in by onLoadReady. It is used once, via proceed(), and then set to null so a second
     * listing cannot call it again.
     */
    public LoadManager.LoadResult loadCallback;

    public static String getFragmentTag() {
        return TAG;
    }

    /**
     * Root-level title setup. A sortMode of 1 matches list mode; setViewMode writes 2 for
     * thumbnails.
     */
    @Override
    public void setupView() {
        titleText = getString(R.string.tab_libs);
        MainFrameTitleBarParams params = new MainFrameTitleBarParams();
        titleBarConfig = params;
        params.mainTitle = titleText;
        params.searchVisibility = 3;
        params.sortMode = 1;
        applyTitleBar(params);
    }

    /**
     * Builds the view tree but does not load data. The fragment queues itself with enqueueTask,
     * and data work starts only when onLoadReady is called; onDestroyView undoes the queueing with
     * removeTask.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout comes from the application's view cache instead of a fresh inflate.
        View v = getApp().getViewCache().obtainView(R.layout.tab_disk, inflater, container,
                false);
        LogUtils.logDebug("TestStartingSpeed", "DiskFragmentCreateTime:"
                + System.currentTimeMillis());
        FrameLayout stickyHeaderContainer = (FrameLayout) v
                .findViewById(R.id.quick_return_header_listview_container);

        // 定义主体控件
        StickyHeaderWithPullToRefreshListView stickyHeaderListView = (StickyHeaderWithPullToRefreshListView) stickyHeaderContainer
                .findViewById(R.id.list_view);

        // Team mode uses a different task bar layout. The inflated wrap is never attached to the
        // container directly; it is handed to the sticky header overlay below.
        if (VelneliaApplication.getInstance().isTeamMode()) {
            taskBarWrap = LayoutInflater.from(getContext()).inflate(R.layout.layout_team_task_bar_wrap, null, false);
        } else {
            taskBarWrap = LayoutInflater.from(getContext()).inflate(R.layout.layout_task_bar_wrap, null, false);
        }

        taskBar = (TaskBar) taskBarWrap.findViewById(R.id.task_bar);
        taskBar.bindActivity(getMainFrameActivity());
        taskBar.setFragment(this);
        taskBar.setTaskStateChangeListener(this);

        // The overlay takes the list container, the list and the task bar wrap, so the task bar
        // sits in the collapsing header above the rows.
        stickyHeaderHelper = new PullHeaderOverlay(getActivity(),
                stickyHeaderContainer, stickyHeaderListView, null, taskBarWrap);
        stickyHeaderHelper.createOverlay();
        // Picks the list or grid adapter according to isThumbnailMode, which is false on a first
        // creation.
        adapter = getOrCreateAdapter();
        stickyHeaderListView.setAdapter(adapter);
        stickyHeaderListView.getRefreshableView().setDividerHeight(0);
        // Only pull-from-end is enabled at first. setPullMode later switches between this and
        // BOTH.
        stickyHeaderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        setupListView(stickyHeaderListView);
        listView = stickyHeaderListView;

        emptyView = (EmptyView) v.findViewById(R.id.list_empty_view);
        emptyView.setEmptyPicture(R.drawable.disk_fragment_emptyview);
        emptyView.setEmptyTextFirst(getString(R.string.disk_text_first));
        emptyView.setEmptyTextSecond(getString(R.string.disk_text_second));
        emptyView.setTaskAction(getString(R.string.disk_text_task),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showUploadDialog();
                    }
                });

        // 底部信息栏
        View footerView = inflater.inflate(R.layout.widget_disk_list_footer_view,
                null, false);
        // The footer is added after the adapter is set. updateFooter hides it whenever both counts
        // are zero.
        dirInfoView = (TextView) footerView
                .findViewById(R.id.disk_dir_info);
        listView.addFooterView(footerView);
        this.footerView = footerView;

        fastScrollerPanel = (LibFastScrollerPanel) v.findViewById(R.id.fast_scroller_panel);
        // The helper is given the adapter that exists right now.
        fastScrollHelper = new FastScrollHelper(fastScrollerPanel, listView, adapter, null, null);
        fastScrollHelper.setEnabled(true);

        // Read for the initial sortType of 3. onLoadReady replaces sortType with the value
        // resolved from SortSettings.
        isSortable = SortSettings.getInstance().loadSortFlag(sortType);
        enqueueTask(this);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationState = getApp().getStarManager();
    }

    /**
     * Returns at once if the fragment is already detached or has no context. The callback is saved
     * so the first listing can call proceed().
     */
    @Override
    public void onLoadReady(@NotNull LoadManager.LoadResult callback) {
        if (isDetached() || getContext() == null) {
            return;
        }

        loadCallback = callback;

        // The current pull category is set to the directory category before any request is made.
        PullDispatcher.setCurrentCategory(Category.CategoryKey.DIR.getKey());
        // 触发页面同步
        getApp().getSyncService().request(1, null, null);
        // Both callbacks must exist before requestDirLoad and loadCurrentDir run below, because
        // those calls pass them to the sync service and to the new data loader.
        refreshCallback = new DirLoadCallback(this);
        dataListener = new DirDataObserver(this);

        // Fallback for when onCreate has not provided the navigation state. initDiskRoot seeds the
        // stack with the root.
        if (navigationState == null) {
            navigationState = getApp().getStarManager();
            navigationState.initDiskRoot();
        }

        getApp().getLoginManager().refreshWebKey();

        // A forced sync of the top folder. If the stack is still empty at this point,
        // requestDirLoad only posts REFRESH_SUCCESS and returns.
        requestDirLoad(Boolean.TRUE, false);
        EventBus.getDefault().register(this);
        sortType = SortSettings.getInstance().getViewModeFor(getSortType());
        Stack<ItemIdentity> stack = navigationState.getFolderStack();
        // loadCurrentDir peeks the stack, and Stack.peek throws on an empty stack. So if the root
        // cannot be pushed, the activity is finished instead of loading.
        if (stack.isEmpty()) {
            if (!navigationState.initDiskRoot()) {
                getActivity().finish();
                return;
            }
        }
        scheduleRefresh();
        loadCurrentDir(false);
        syncSortAndView();
        // Redraws the rows once the sort and view settings have been applied.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the top of the navigation stack, or null when the stack is empty.
     */
    public final ItemIdentity getCurrentNode() {
        Stack<ItemIdentity> folderStack = navigationState.getFolderStack();
        ItemIdentity item = null;
        if (folderStack.size() > 0) {
            item = folderStack.peek();
        }
        return item;
    }

    /**
     * Returns the top node's size field as a string, or "-1" when there is no node.
     * showUploadDialog passes it as the upload path id.
     */
    public final String getCurrentDirId() {
        ItemIdentity currentNode = getCurrentNode();
        long id = -1;
        if (null != currentNode) {
            id = currentNode.size;
        }
        return String.valueOf(id);
    }

    /**
     * Returns the hash of the top node, or "" for an empty stack. Event handlers compare item keys
     * against it to see whether a folder is the one on screen.
     */
    public final String getCurrentDirKey() {
        String hash = "";
        Stack<ItemIdentity> stack = navigationState.getFolderStack();
        if (stack.size() > 0) {
            hash = stack.peek().hash;
        }
        return hash;
    }

    public final int getSortType() {
        return SortSettings.getInstance().getViewMode(getCurrentNode());
    }

    /**
     * Wires taps and long presses to this fragment. A pull starts a forced sync of the top folder,
     * and the long-pull flag is passed along.
     */
    public final void setupListView(PullToRefreshListView listView) {
        listView.setOnItemClickListener(this);
        listView.getRefreshableView().setOnItemLongClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                boolean inLongPul = refreshView.isLongPull();
                requestDirLoad(Boolean.TRUE, inLongPul);
                LogUtils.logDebug(TAG, "onRefresh, in long pull:" + inLongPul);
            }
        });

        listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

            // Cached on first use. The value -1 marks "not measured yet".
            private int screenHeight = -1;

            private int screenHeightOf(View view) {
                if (screenHeight < 0) {
                    screenHeight = ScreenHelper.getScreenHeight(view.getContext());
                }
                return screenHeight;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // The fast-scrolling flag only follows DeviceUtils.isOverScreen while a fling is
                // in progress.
                if (isScrolling) {
                    boolean nearBottom = DeviceUtils.isOverScreen(
                            view, screenHeightOf(view));
                    if (adapter == normalAdapter) {
                        normalAdapter.setFastScrolling(nearBottom);
                    } else if (adapter == dragSelectAdapter) {
                        dragSelectAdapter.setFastScrolling(nearBottom);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Both fling and touch scroll mark the adapter as refreshing. Only a fling sets
                // isScrolling, and only idle clears both and turns fast scrolling off again.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        adapter.setRefreshing(Boolean.TRUE);
                        isScrolling = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        adapter.setRefreshing(Boolean.TRUE);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        isScrolling = false;
                        adapter.setRefreshing(Boolean.FALSE);
                        if (adapter == normalAdapter) {
                            normalAdapter.setFastScrolling(false);
                        } else if (adapter == dragSelectAdapter) {
                            dragSelectAdapter.setFastScrolling(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // A rate of 0.75 lets the last-item callback fire before the final row is fully on screen,
        // so the next page is requested early.
        listView.setLastItemVisibleRate(0.75f);
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Reads the field once into a local, so the null check and the tryLoad call use
                // the same source even if a folder change replaces it.
                BaseDataSource dataSource = DiskFragment.this.dataSource;
                if (dataSource != null) {
                    dataSource.tryLoad();
                }
            }
        });
    }

    /**
     * The checked flag is set in changeDir from DirItem.isTeamRoot. It is also set when the node
     * is built.
     */
    public final boolean isCurrentNodeTeamDir() {
        ItemIdentity item = getCurrentNode();
        return item != null && item.isChecked();
    }

    /**
     * True for either of the two team-manager auth levels. Any other level counts as not a
     * manager.
     */
    public final boolean isTeamManager() {
        return RootPathConfig.getInstance().getTeam().getAuthLevel()
                == TeamItem.TeamAuthLevel.TEAM_AUTH_LEVEL_TEAM_MANAGER.getValue()
                || RootPathConfig.getInstance().getTeam().getAuthLevel()
                == TeamItem.TeamAuthLevel.TEAM_AUTH_LEVEL_TEAM_MANAGER_SND.getValue();
    }

    // 处理事件统一收口区：-----------------------------------------------------------------
    @Subscribe(EventMode.MAIN)
    private void handleCounterChangeEvent(TransferCounter.CountChangeEvent event) {
        // Logs the transfer counts. Rows are redrawn only while the fragment is active.
        if (null != event && null != event.count) {
            LogUtils.logDebug(TAG, event.count.cancelCount + 1
                    + "/" + event.count.refCount);
        }
        if (isActive()) {
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reacts only to events raised from this same activity class, and only when the fragment is
     * visible and active. A new folder (type 7, the type openItem also navigates into) is opened
     * unless it is already the current folder.
     */
    @Subscribe(EventMode.MAIN)
    private void handleCreateDirSuccessEvent(CreateOperationFragment.CreateDirSuccessEvent event) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (null != event && (event.activityClass.equals(activity.getClass()))) {
            if (!isVisible() || !isActive()) {
                return;
            }
            LogUtils.logDebug(TAG, "Handle CreateDirSuccessEvent.");
            if (null != event.item && event.item.itemType == 7
                    && !event.item.getKey().equals(getCurrentDirKey())) {
                changeDir(event.item);
            }
        }
    }

    /**
     * An idle offline queue triggers a forced refresh of the top folder, but only while this page
     * is visible and active.
     */
    @Subscribe(EventMode.MAIN)
    private void handleFinishTaskEvent(OfflineListener.OfflineIdleEvent event) {
        if (isVisible() && isActive() && event != null) {
            requestDirLoad(Boolean.TRUE, false);
        }
    }

    /**
     * Leaves the edit title state and stops any pull animation before opening search. Team mode
     * passes 1000 and other modes pass 1, the same values setupSearchEntrance gives
     * setSearchParam2.
     */
    public final void openMenuAction() {
        if (editMode) {
            refreshTitleBarState();
        }
        listView.onRefreshComplete();
        ReportDispatcher.reportById(34019);
        MainFrameActivity activity = getMainFrameActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (VelneliaApplication.getInstance().isTeamMode()) {
            activity.openSearchAnimated(1000);
        } else {
            activity.openSearchInstant(1);
        }
    }

    /**
     * The right image opens the operation dialog for the folder on screen. A refresh event forces
     * a sync only while visible. Both cases return true; any other click type goes to the
     * superclass.
     */
    @Override
    public boolean onTitleClick(View v, BaseTitleBar.TitleClickType clickType) {
        switch (clickType) {
            case RIGHT_IMAGE_CLICK_TYPE:
                ReportDispatcher.reportById(32024);
                CommonItem item = MetaItemQuery.getItemByKey(getCurrentDirKey());
                if (item != null) {
                    List<CommonItem> items = new ArrayList<>();
                    items.add(item);
                    showItemsDialog(items);
                }
                return true;
            case REFRESH_EVENT:
                if (isVisible()) {
                    requestDirLoad(Boolean.TRUE, false);
                }
                return true;
            default:
                return super.onTitleClick(v, clickType);
        }
    }

    /**
     * Jumps to the top and starts a reload. A synthetic ACTION_CANCEL is dispatched first, so the
     * list drops any touch sequence in progress before setSelection(0) moves it.
     */
    @Override
    public void onTitleDoubleTap() {
        fastScrollerPanel.scrollToPosition(0f, 1);
        listView.getRefreshableView().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        listView.getRefreshableView().setSelection(0);
        getMainFrameActivity().refreshPresenter();
        titleBarConfig.refreshMode = MainFrameTitleBarParams.STATE_REFRESH;
        applyTitleBar(titleBarConfig);
        reload();
    }

    /**
     * Creates each adapter only once and then keeps it, so switching views does not rebuild the
     * other one. Creating the grid adapter also wires drag selection, which does nothing while
     * listView is still null.
     */
    public final ListAdapter2<CommonItem> getOrCreateAdapter() {
        if (isThumbnailMode) {
            if (dragSelectAdapter == null) {
                dragSelectAdapter = new CommonItemGridAdapter(getApp());
                dragSelectAdapter.setItemClickListener(this);
                dragSelectAdapter.setItemLongClickListener(this);
                setupDragSelect();
            }
            return dragSelectAdapter;
        }
        if (normalAdapter == null) {
            normalAdapter = new UserStickyAdapter(getApp());
            normalAdapter.setPullDownListener(this);
            // The list adapter's editing flag follows whether every first library sync has
            // finished. loadCurrentDir refreshes this flag when it resets the adapters.
            boolean isAllFirstLibSynced = CategoryConfig.isAllFirstLibSynced();
            normalAdapter.setEditing(isAllFirstLibSynced);
        }
        return normalAdapter;
    }

    /**
     * A tap on the search field opens search, and a tap outside it in the entrance opens the sort
     * and view popup.
     */
    public final void setupSearchEntrance() {
        MainFrameActivity activity = getMainFrameActivity();
        TitleBarViews viewHolder = activity
                .getTitleBarAdapter3().getViewHolder();
        if (VelneliaApplication.getInstance().isTeamMode()) {
            viewHolder.setSearchParam2(1000);
        } else {
            viewHolder.setSearchParam2(1);
        }
        viewHolder.setSearchListener(new SearchEntranceView.SearchEntranceListener() {
            @Override
            public void onSearchClick() {
                openMenuAction();
            }

            @Override
            public void onOuterClick(SearchEntranceView view) {
                showSortPopup();
            }
        });
    }

    /**
     * The grid adapter receives drag-select gestures. Every selection change re-runs
     * updateSelectedCount so the title and bottom bar follow.
     */
    public final void setupDragSelect() {
        if (listView == null) {
            return;
        }
        listView.setDragMoreSelectListener(dragSelectAdapter);
        listView.setDragSelectUpdateUIListener(new DragSelectListView.DragSelectUpdateUiListener() {
            @Override
            public void onSelectionUpdated() {
                updateSelectedCount(getCheckedItems());
            }
        });
    }

    /**
     * Logging and launch recording happen only when the tab is really visible to the user.
     */
    @Override
    public void onTabSelected() {
        showViewIfHidden();
        if (isVisibleToUser()) {
            logVisible();
        }
        AppLaunchHelper.TabLaunchHelper.tryRecordDiskTab();
    }

    /**
     * Asks FragmentLoadUtils to move this fragment's pending load ahead in the queue once it
     * becomes visible.
     */
    @Override
    public void showViewIfHidden() {
        super.showViewIfHidden();
        FragmentLoadUtils.INSTANCE.jumpQueueIfNeeded(new LoadConfig(0L), this, resolveTaskQueue());
    }

    /**
     * Does nothing until the first listing has arrived. A folder id stored by search (anything
     * other than -1) is opened if it resolves to a folder other than the current one. restoreStack
     * is called on every path that handled the id, and the method returns right after a folder
     * change so sort and view are not re-synced twice.
     */
    @Override
    public void logVisible() {
        super.logVisible();
        if (isFirstLoad) {
            return;
        }
        if (isViewDestroyed() && !isVisibleToUser()) {
            return;
        }
        setupSearchEntrance();
        ViewSnapshotManager navi = navigationState;
        long nodeId = navi.getFolderIdField();
        if (nodeId != -1) {
            CommonItem toOpenNode = MetaItemQuery.getItemById(nodeId);
            if (toOpenNode != null && toOpenNode.itemType == 7) {
                LogUtils.logInfo(TAG, "Change dir from search activity.");
                if (!toOpenNode.getKey().equals(getCurrentDirKey())) {
                    changeDir(toOpenNode);
                    navi.restoreStack();
                    return;
                }
            } else {
                LogUtils.logWarn(TAG, "Can't find dir to open id:" + nodeId);
            }
            navi.restoreStack();
        }

        syncSortAndView();

        if (taskBar != null) {
            taskBar.refreshTaskCounts();
        }
    }

    /**
     * Swaps the adapter on the list and then refreshes a new default source from the current
     * loader. It relies on loadCurrentDir having already created dirDataLoader. The title's
     * sortMode becomes 2 for thumbnails and 1 for the list.
     */
    public final void setViewMode(boolean toThumbnail) {
        isThumbnailMode = toThumbnail;
        adapter = getOrCreateAdapter();
        listView.setAdapter(adapter);
        dataSource = dirDataLoader.createDefaultSource();
        dataSource.refresh();

        titleBarConfig.sortMode = isThumbnailMode ? 2 : 1;
        applyTitleBar(titleBarConfig);
    }

    /**
     * Returns false without side effects when the requested mode is already active. Otherwise it
     * clears every saved position, so each folder reopens at the top in the new layout, and
     * reports which mode was chosen.
     */
    public boolean switchViewMode(boolean thumbnailMode) {
        if (isThumbnailMode != thumbnailMode) {
            clearScrollPositions();
            setViewMode(thumbnailMode);

            if (thumbnailMode) {
                ReportDispatcher.reportById(31005);
            } else {
                ReportDispatcher.reportById(31004);
            }

        } else {
            return false;
        }
        return true;
    }

    /**
     * Reloads the folder with an adapter reset and always returns true. loadCurrentDir sets
     * isSortByTime from SortSettings, and the line after it overwrites that with sortType == 3.
     */
    public boolean changeSortType(int sortType) {
        this.sortType = sortType;
        isSortable = SortSettings.getInstance().loadSortFlag(this.sortType);
        clearScrollPositions();
        loadCurrentDir(true);
        isSortByTime = sortType == 3;
        return true;
    }

    // 刷新区块-----------------------------------------------
    public final void setPullMode(boolean modeOn) {
        titleBarConfig.expandable = modeOn;
        listView.onRefreshComplete();
        listView.setMode(modeOn ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.BOTH);
        CollapseEmptyView emptyView = this.emptyView;
        if (emptyView != null) {
            emptyView.setNestedScrollingEnabled(modeOn);
        }
    }

    public void reload() {
        requestDirLoad(Boolean.TRUE, false);
    }

    // 数据加载区------------------------------------------------------->>>>>>>>>>>
    public final void loadCurrentDir(boolean resetAdapter) {
        ViewSnapshotManager navi = navigationState;
        ItemIdentity folder = navi.getFolderStack().peek();
        // The fragment is at the root when the top of the stack equals the navigation state's
        // current folder.
        boolean atRoot = folder.equals(navi.getCurrentFolder());
        if (atRoot != isAtRoot) {
            isAtRoot = atRoot;
        }
        updateTitleBar(folder.path, folder.isChecked());

        applyTitleBar(titleBarConfig);
        if (resetAdapter) {
            resetAdapters();
            boolean isAllFirstLibSynced = CategoryConfig.isAllFirstLibSynced();
            if (normalAdapter != null) {
                normalAdapter.setEditing(isAllFirstLibSynced);
            }
            listView.setVisibility(View.INVISIBLE);
        }
        // The footer starts hidden. It shows again only when loadDirInfo supplies non-zero counts.
        updateFooter(0, 0);
        if (dirDataLoader != null) {
            dirDataLoader.cancelAll();
        }
        dirDataLoader = DataSourceManager.create(folder);
        dataSource = dirDataLoader.createDefaultSource();
        dirDataLoader.loadList(dataListener);
        isSortByTime = SortSettings.getInstance().isSortByMtime();
    }

    /**
     * Holds the fragment weakly, so a sync that is still running does not keep it alive. All UI
     * work is handed back as messages to the fragment's handler.
     */
    public static class DirLoadCallback extends SyncCallback<String> {

        public WeakReference<DiskFragment> activityRef;

        public DirLoadCallback(DiskFragment activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Always posts the folder-loaded message, so an error still settles the folder's loading
         * state. The error itself is shown only when userData is a Boolean true.
         */
        @Override
        public void onError(String key, Object userData, int errorCode,
                String msg) {
            DiskFragment activity = activityRef.get();
            if (null != activity && activity.isActive()) {
                Message reMsg = Message.obtain();
                reMsg.what = REF_FOLDER_NEED_REFRESH_SUCCESS;
                reMsg.obj = key;
                activity.postMessage(reMsg);
                if (null != userData && (Boolean) userData) {
                    reMsg = Message.obtain();
                    reMsg.what = REFRESH_ERROR;
                    reMsg.arg1 = errorCode;
                    reMsg.obj = msg;
                    activity.postMessage(reMsg);
                }
            }
        }

        /**
         * When userData is true, the pull animation is ended after 1.5 s. The folder-loaded
         * message is always sent, with the same 1.5 s delay.
         */
        @Override
        public void onSuccess(final String key, Object userData) {
            DiskFragment activity = activityRef.get();
            if (null != activity && activity.isActive()) {
                if ((null != userData) && (Boolean) userData) {
                    activity.sendEmptyMessageDelayed(REFRESH_FINISH, 1500L);
                }
                Message msgSuccess = Message.obtain();
                msgSuccess.what = REF_FOLDER_NEED_REFRESH_SUCCESS;
                msgSuccess.obj = key;
                activity.postMessageDelayed(msgSuccess, 1500L);
            }
        }
    }

    /**
     * Forwards local data-source changes to the fragment as REFRESH_COMPLETE messages. Only
     * onDataChanged and onLoadEnd2 do anything.
     */
    public static class DirDataObserver implements
            GridDataSource.GridChangeListener<CommonItem> {

        public WeakReference<DiskFragment> fragmentRef;

        public DirDataObserver(DiskFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onItemsChanged(List<CommonItem> allItems,
                List<CommonItem> changedItems) {
            // do nothing
        }

        /**
         * Only the parent key of the first item in each list is examined. The update is posted
         * only if one of those keys equals the navigation state's folder name, which filters out
         * listings for a folder that is no longer shown.
         */
        @Override
        public void onDataChanged(List<CommonItem> allItems,
                List<CommonItem> changedItems,
                List<GridDataSource.GridEntry<CommonItem>> gridItems) {
            DiskFragment runningFragment = fragmentRef.get();
            if (runningFragment == null) {
                return;
            }
            String filePath = runningFragment.navigationState.getFolderName();
            String dataKey = "";
            String dataKey2 = "";
            if (CollectionUtils.isNotEmpty(allItems)) {
                for (CommonItem cItem : allItems) {
                    dataKey = cItem.getParentKey();
                    break;
                }
            }
            if (CollectionUtils.isNotEmpty(changedItems)) {
                for (CommonItem cItem : changedItems) {
                    dataKey2 = cItem.getParentKey();
                    break;
                }
            }
            if (filePath.equals(dataKey) || filePath.equals(dataKey2)) {
                Message msg = Message.obtain();
                msg.what = REFRESH_COMPLETE;
                msg.arg1 = 0;
                msg.obj = new List[]{allItems, changedItems, gridItems};
                runningFragment.postMessage(msg);
            }
        }

        @Override
        public void onLoadStart() {
            // do nothing
        }

        /**
         * Schedules REFRESH_SUCCESS 8 s later. changeDir removes pending REFRESH_SUCCESS messages,
         * so a delayed one from the previous folder cannot mark the new folder as loaded.
         */
        @Override
        public void onLoadEnd2() {
            ContentFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.sendEmptyMessageDelayed(REFRESH_SUCCESS, 8000L);
            }
        }
    }

    /**
     * Any path that sends no request still posts REFRESH_SUCCESS, so the pull animation always
     * ends. inLongPull is accepted but not read here.
     */
    public final void requestDirLoad(Boolean forceRefresh, boolean inLongPull) {
        Stack<ItemIdentity> stack = navigationState.getFolderStack();
        // With no network, or with an empty stack, the method finishes immediately.
        if (!checkAndShowNetworkStatus(forceRefresh) || stack.size() <= 0) {
            sendEmptyMessageNow(REFRESH_SUCCESS);
            LogUtils.logDebug(TAG, "No network or Path stack is something wrong.");
            return;
        }
        UpdateThrottle local = getApp().getLocalStore();
        ItemIdentity curDir = stack.peek();
        // 只刷新当前目录
        if (!forceRefresh
                && !local.checkAndUpdate(1,
                        curDir.hash, 30 * 1000)) {
            sendEmptyMessageDelayed(REFRESH_SUCCESS, 1500L);
        } else {
            getApp().getSyncService().requestWithIndex(1, curDir.hash,
                    forceRefresh, refreshCallback, 0);
            // Only forced requests mark the folder as updated. A request that passed
            // checkAndUpdate relies on that call.
            if (forceRefresh) {
                local.markUpdated(1, curDir.hash);
            }
        }
    }

    // >>>>>>>>>>> 数据加载区  <<<<<<<<<<<<-------------------------------------------------
    public final void loadDirInfo(final boolean afterRefresh) {
        if (isViewDestroyed()) {
            return;
        }
        final String dirKey;
        ItemIdentity item = getCurrentNode();
        if (item != null) {
            dirKey = item.hash;
        } else {
            NotePathBuilder pathBuilder = BasicMetaQuery.listAll();
            if (pathBuilder == null) {
                return;
            }
            dirKey = pathBuilder.getNote().getKey();
        }
        // Runs the database lookup in the background and hands the DirItem, or null, to
        // updateDirView in onPostExecute.
        AsyncJob.execute(new AsyncJob<DirItem>() {

            @Override
            public DirItem doInBackground(TaskRunner.TaskContext taskContext) {
                DirItem dirItem = null;
                CommonItem commonItem = MetaItemQuery.getItemByKey(dirKey);
                if (commonItem != null) {
                    if (!(commonItem instanceof DirItem)) {
                        LogUtils.logError(TAG, "item is not dir");
                        return null;
                    }
                    dirItem = (DirItem) commonItem;
                    DirDBHelper helper = new DirDBHelper(getApp());
                    // Counts from DirDBHelper replace the stored counts only when positive. A zero
                    // count leaves the DirItem's own value in place.
                    int files = helper.countChildFiles(dirItem.getKey());
                    int dirs = helper.countChildDirs(dirItem.getKey());
                    if (files > 0) {
                        dirItem.fileCount = files;
                    }
                    if (dirs > 0) {
                        dirItem.dirCount = dirs;
                    }
                } else {
                    LogUtils.logError(TAG, "dirItem is null");
                }
                return dirItem;
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext taskContext, DirItem dirItem) {
                updateDirView(afterRefresh, dirItem);
            }

        });
    }

    /**
     * Skips results for a folder that is no longer on top, since the user may have navigated while
     * the lookup ran. A null DirItem passes this check and still updates the empty and loading
     * state.
     */
    public final void updateDirView (boolean afterRefresh, DirItem dirItem) {
        if (isViewDestroyed()) {
            return;
        }
        ViewSnapshotManager nav = navigationState;
        Stack<ItemIdentity> stack = nav.getFolderStack();
        if (dirItem != null && stack.size() > 0) {
            ItemIdentity top = stack.peek();
            if (top == null) {
                return;
            }
            String dirKey = top.hash;
            if (dirKey == null || !dirKey.equals(dirItem.getKey())) {
                return;
            }
        }
        // Loading means the top node has not been marked starred yet; the REFRESH_SUCCESS and
        // matching folder-loaded messages set that mark. An empty stack counts as not loading.
        boolean isLoading = !(nav.getFolderStack().isEmpty()
                || nav.getFolderStack().peek().starred);
        updateEmptyView();
        // With rows present the empty view is hidden and an already visible edit button becomes 3.
        // A hidden edit button (0) stays hidden.
        if (adapter.getCount() > 0) {
            if (dirItem != null) {
                updateFooter(dirItem.dirCount, dirItem.fileCount);
            }
            emptyView.setVisibility(View.INVISIBLE);
            if (titleBarConfig.editVisibility > 0) {
                titleBarConfig.editVisibility = 3;
            }
        } else {
            updateFooter(0, 0);
            // An empty folder posts no list (REFRESH_COMPLETE): its first load ends once the server's listing is in.
            if (!isLoading && isFirstLoad && loadCallback != null) {
                isFirstLoad = false;
                loadCallback.proceed();
                loadCallback = null;
            }
            // After a refresh that has not finished, the empty view stays hidden. Otherwise an
            // empty folder shows the empty view.
            emptyView.setVisibility(
                    (afterRefresh && isLoading) ? View.INVISIBLE : View.VISIBLE);
            boolean teamMode = VelneliaApplication.getInstance().isTeamMode();
            emptyView.setTaskSndVisible(!teamMode);
            if (teamMode) {
                emptyView.setEmptyTextSecond(getString(R.string.disk_text_second_for_team));
            }
            // An empty folder sets a visible edit button to 1 instead of 3.
            if (titleBarConfig.editVisibility > 0) {
                titleBarConfig.editVisibility = 1;
            }
        }
        titleBarConfig.loadingVisibility = isLoading ? 1 : 0;
        applyTitleBar(titleBarConfig);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Worked cases: (2, 0) uses the folder-only text with 2; (0, 5) uses the file-only text with
     * 5; (3, 4) uses the combined text; (0, 0) hides the footer entirely.
     */
    public final void updateFooter(int folderCount, int fileCount) {
        if (folderCount != 0 || fileCount != 0) {
            String msg;
            if (folderCount == 0) {
                msg = getString(R.string.view_dir_count_only_file, fileCount);
            } else if (fileCount == 0) {
                msg = getString(R.string.view_dir_count_only_folder, folderCount);
            } else {
                msg = getString(R.string.disk_footer_content, folderCount, fileCount);
            }
            dirInfoView.setText(msg);
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * The root gets the disk picture and texts and no second action. A subfolder gets the
     * new-folder picture and a collect-file action that calls openCreateInbox. The upload action
     * is bound in both cases.
     */
    public final void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        if (isAtRoot) {
            emptyView.setEmptyPicture(R.drawable.disk_fragment_emptyview);
            emptyView.setEmptyTextFirst(getString(R.string.disk_text_first));
            emptyView.setEmptyTextSecond(getString(R.string.disk_text_second));
            emptyView.setTaskSndVisible(false);
        } else {
            emptyView.setEmptyPicture(R.drawable.img_new_dir);
            if (VelneliaApplication.getInstance().isTeamMode()) {
                emptyView.setEmptyTextFirst(getString(R.string.common_empty_text_team));
            } else {
                emptyView.setEmptyTextFirst(getString(R.string.common_empty_text));
            }
            emptyView.setEmptyTextSecond(null);
            emptyView.setTaskSndAction(getString(R.string.collect_file),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCreateInbox();
                        }
                    });
        }
        emptyView.setTaskAction(getString(R.string.disk_text_task),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showUploadDialog();
                    }
                });
        // Registers the prepared view as the list's empty view after every update.
        listView.setEmptyView(emptyView, true, false);
    }

    /**
     * Runs only while editing and while the title bar is active; a null list counts as zero
     * selected. The select-all label flips to "none" only when every item is selected and there is
     * at least one: 5 of 5 gives deselect, while 0 of 0 and 3 of 5 give select all.
     */
    public final void updateSelectedCount(List<CommonItem> checkItems) {
        RootTitleBarActivity titleActivity = getRootTitleBarActivity();
        if (!editMode || titleActivity == null
                || !titleActivity.isTitleBarActive()) {
            return;
        }
        attachToTitleBar();
        int selectedCount = checkItems == null ? 0 : checkItems
                .size();

        // 标题显示
        titleBarConfig.mainTitle = selectedCount == 0 ? titleText : getString(
                R.string.already_select_items, selectedCount);

        // 全选/反选
        if (adapter != null) {
            int selectedTotalCount = adapter.getSelectedCount();
            int totalCount = adapter.getTotalCount();
            if (selectedTotalCount == totalCount && totalCount != 0) {
                titleBarConfig.selectAllText = getString(R
                        .string.edit_none_select);
            } else {
                titleBarConfig.selectAllText = getString(R
                        .string.edit_all_select);
            }
        }
        applyTitleBar(titleBarConfig);

        // The bottom bar is rebuilt from the current selection. The listener keeps that exact
        // list, so a later operation applies to the items selected at this moment.
        operationMenuItems = BatchOperateDialog.createMenuItems(checkItems);
        final List<CommonItem> items = checkItems;
        getRootTitleBarActivity().updatePresenterSelection(operationMenuItems,
                new BottomBarFragment.OnOperationSelectedListener() {
            @Override
            public void onOperationSelected(int opId) {
                onCommonItemsChanged(items, opId);
            }
        });
        detachFromTitleBar();
    }

    /**
     * Compares the selected count with the total to decide between deselecting all and selecting
     * all, then refreshes the title.
     */
    public void onSelectAllClick() {
        if (adapter != null) {
            if (adapter.getSelectedCount() == adapter.getTotalCount()) {
                adapter.deselectAll();
            } else {
                adapter.selectAll();
            }
            updateSelectedCount(getCheckedItems());
        }
    }

    /**
     * Folders (type 7) are navigated into. Audio opens with a playlist made of the adapter's
     * type-5 items. Anything else opens the detail page with the top node's size field and the
     * mapped sort type. With no current node, it only logs.
     */
    public final void openItem(CommonItem item) {
        ReportDispatcher.reportById(31007);
        if (item.itemType == 7) {
            changeDir(item);
        } else if (getCurrentNode() != null) {
            if (item.isAudio()) {
                ArrayList<CommonItem> songs = ListItemUtils.filterByType(adapter.getAllItems(), 5);
                ViewDetailActivity.startActivityWithPlayList(getActivity(), item, songs, false, true);
            } else {
                int detailSort = ViewImageDataSource.toSourceType(sortType);
                ViewDetailActivity.showItem(getActivity(), item,
                        navigationState.getFolderStack().peek().size, 0, detailSort, true, false, false);
            }
        } else {
            LogUtils.logError(TAG, "node is null");
        }
    }

    /**
     * After the view is destroyed, messages go straight to the superclass. Otherwise each case
     * runs first and super.handleMsg is still called afterwards.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void handleMsg(Message msg) {
        if (isViewDestroyed()) {
            super.handleMsg(msg);
            return;
        }
        switch (msg.what) {
            case REFRESH_SUCCESS:
                listView.onRefreshComplete();
                // Marks whichever folder is on top as loaded, no matter which request led to this
                // message.
                Stack<ItemIdentity> stack = navigationState.getFolderStack();
                if (stack != null && stack.size() > 0 && stack.peek() != null) {
                    stack.peek().starred = true;
                }
                loadDirInfo(true);
                applyDefaultTitleBar();
                break;

            case REF_FOLDER_NEED_REFRESH_SUCCESS:
                Stack<ItemIdentity> folderStack = navigationState
                        .getFolderStack();
                if (folderStack.size() > 0) {
                    ItemIdentity item = folderStack.peek();
                    // The folder is marked loaded and its counts re-read only when the message's
                    // key matches the top node's hash. A stale key still restores the default
                    // title bar.
                    if (item.hash != null
                            && item.hash.equals(msg.obj)) {
                        item.starred = true;
                        loadDirInfo(true);
                    }
                    LogUtils.logDebug(TAG, "Refresh dirKey=" + msg.obj);
                }
                applyDefaultTitleBar();
                break;

            case REFRESH_FINISH:
                listView.onRefreshComplete();
                applyDefaultTitleBar();
                break;

            case REFRESH_ERROR:
                listView.onRefreshComplete();
                adapter.notifyDataSetChanged();
                int errorCode = msg.arg1;
                if (!showCommonErrorCodeTips(errorCode)) {
                    showBubble((String) msg.obj);
                }
                applyDefaultTitleBar();
                LogUtils.logInfo(TAG, "Refresh errorCode=" + errorCode);
                break;

            case REFRESH_COMPLETE:
                // The first listing ends the fragment's initial load, and proceed() is called at
                // most once because the callback is cleared.
                if (isFirstLoad) {
                    LogUtils.logDebug("TestStartingSpeed",
                            "DiskFragmentFirstLoadTime:" + System.currentTimeMillis());
                    isFirstLoad = false;
                    if (loadCallback != null) {
                        loadCallback.proceed();
                        loadCallback = null;
                    }
                }

                List[] arrays = (List[]) msg.obj;
                List<CommonItem> allItems = arrays[0];
                List<CommonItem> changedItems = arrays[1];
                List<GridDataSource.GridEntry<CommonItem>> gridItems = arrays[2];
                boolean animate = msg.arg1 == 1;
                boolean restoredFromCache = msg.arg2 == 1;
                onDataChanged(allItems, changedItems, gridItems,
                        animate, restoredFromCache);
                break;
            default:
                break;
        }
        super.handleMsg(msg);
    }

    /**
     * Returns the visible rows whose items are in changedDirKeys. It is empty when no keys are
     * pending. It reads positions through normalAdapter, so it serves list mode only.
     */
    public final ArrayList<View> getVisibleSelectedViews() {
        ArrayList<View> views = new ArrayList<>();
        if (CollectionUtils.isEmpty(changedDirKeys)) {
            return views;
        }

        ListView refreshableView = listView.getRefreshableView();
        int childCount = refreshableView.getChildCount();
        int firstVisiblePosition = refreshableView.getFirstVisiblePosition();
        int headerViewsCount = refreshableView.getHeaderViewsCount();

        LogUtils.logDebug(TAG, String.format("First position %d, view count:%d",
                firstVisiblePosition, childCount));

        Set<String> changedDirs = new HashSet<>(changedDirKeys);
        // Converts a child index to an adapter position. For example, with the first visible
        // position 10 and one header, child 0 maps to item 9.
        for (int i = 0; i < childCount; i++) {
            CommonItem commonItem = normalAdapter.getItem(
                    i + firstVisiblePosition - headerViewsCount);
            if (commonItem != null && changedDirs.contains(commonItem.getKey())) {
                View v = refreshableView.getChildAt(i);
                if (v != null) {
                    views.add(v);
                }
            }
        }
        return views;
    }

    /**
     * Does nothing while the fragment is inactive. Sticky headers are shown only for a team folder
     * sorted by upload user.
     */
    public final void onDataChanged(List<CommonItem> allItems,
            List<CommonItem> changedItems,
            List<GridDataSource.GridEntry<CommonItem>> gridItems, boolean animate,
            boolean restoredFromCache) {
        LogUtils.logInfo(TAG, "onDataChanged");
        if (!isActive()) {
            return;
        }
        ItemIdentity node = getCurrentNode();
        if (node != null && node.isChecked()
                && SortSettings.getInstance().isSortByUploadUser()) {
            listView.setStickyHeader(true);
        } else {
            listView.setStickyHeader(false);
        }
        boolean animated = false;
        int oldCount = adapter.getCount();

        // Grid mode always takes the data directly. List mode first tries a fade when animation is
        // requested and items changed, and it skips the direct update if the fade is handling the
        // data.
        if (isThumbnailMode) {
            dragSelectAdapter.setData2(gridItems, allItems, changedItems);
        } else {
            if (animate && changedItems != null && changedItems.size() > 0) {
                animated = tryAnimateRefresh(allItems, changedItems, gridItems);
            }
            if (!animated) {
                // In list mode, the adapter's "from user" flag follows whether the current node is
                // checked.
                normalAdapter
                        .setFromUser(node != null && node.isChecked());
                normalAdapter.setItemData(allItems, changedItems);
            }
        }

        // A message marked as restored from cache clears the fade flag, so a later refresh may
        // fade rows again.
        if (restoredFromCache) {
            animationStarted = false;
        }

        // Scroll restore happens only when the list was empty before this update, so a live
        // refresh does not move the user. The saved position lives in the node's type field and is
        // written by changeDir.
        if (!animated) {
            if (oldCount == 0) {
                // 自动滚动到上一次列表项位置
                int lastPosition = (node == null ? 0
                        : node.type);
                // A saved position of -1 means none was kept for this folder, so the list starts
                // at the top.
                if (lastPosition != -1) {
                    listView.getRefreshableView().setSelection(lastPosition);
                } else {
                    listView.getRefreshableView().setSelection(0);
                }
            }
            // The footer, the empty state and the selection title are all recomputed from the new
            // data.
            loadDirInfo(true);
            updateSelectedCount(getCheckedItems());
        }
        SpeedTracker.stop("change_dir",
                titleText);
        SpeedTracker.stop("start_app",
                "start_app");
    }

    /**
     * Set once the fade has started, so the REFRESH_COMPLETE re-posted by tryAnimateRefresh does
     * not restart the fade.
     */
    public boolean animationStarted;

    /**
     * A 250 ms fade to transparent, the same delay tryAnimateRefresh waits before re-posting the
     * data.
     */
    public final AlphaAnimation createFadeAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setInterpolator(new DecelerateInterpolator(5.0f));
        alphaAnimation.setDuration(250);
        return alphaAnimation;
    }

    /**
     * Returns true when the caller must not apply the data now: when the fragment is inactive, or
     * when changed rows are visible. In the second case the same lists are re-posted after 250 ms.
     * Returns false when no changed row is on screen, so the caller updates at once.
     */
    public final boolean tryAnimateRefresh(List<CommonItem> allItems,
            List<CommonItem> changedItems,
            List<GridDataSource.GridEntry<CommonItem>> gridItems) {
        if (!isActive()) {
            return true;
        }

        ArrayList<View> selectedViews = getVisibleSelectedViews();
        if (selectedViews.size() > 0) {
            if (!animationStarted) {
                for (View view : selectedViews) {
                    view.startAnimation(createFadeAnimation());
                }
                animationStarted = true;
            }
            if (animationStarted && changedItems != null && !changedItems.isEmpty()) {
                Message msg = Message.obtain();
                msg.what = REFRESH_COMPLETE;
                msg.arg1 = 0;
                msg.arg2 = 0;
                msg.obj = new List[]{allItems, changedItems, gridItems};
                postMessageDelayed(msg, 250L);
            }
            return true;
        }
        return false;
    }

    /**
     * Example: with 2 running tasks below the root the wrap is visible; with 0 tasks, or at the
     * root, it is gone.
     */
    @Override
    public void onTaskCountChanged(int count) {
        hasRunningTask = (count > 0);
        if (taskBarWrap != null) {
            taskBarWrap.setVisibility(isAtRoot || !hasRunningTask ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Clears the active adapter and both concrete adapters, so the inactive one holds no rows from
     * the previous folder either.
     */
    public final void resetAdapters() {
        adapter.clearAll();
        if (normalAdapter != null) {
            normalAdapter.clearAll();
        }
        if (dragSelectAdapter != null) {
            dragSelectAdapter.clearAll();
        }
    }

    /**
     * Sets every node's saved position to -1, which onDataChanged treats as "start at the top".
     */
    public final void clearScrollPositions() {
        Stack<ItemIdentity> folderStack = navigationState.getFolderStack();
        Iterator<ItemIdentity> itr = folderStack.iterator();
        while (itr.hasNext()) {
            itr.next().type = -1;
        }
    }

    /**
     * Requires a current node. Only checked nodes get the secondary title; it shows the folder's
     * collect count and inbox status, read in the background, and is hidden if the lookup fails.
     */
    public final void updateDirTitleInfo() {
        ItemIdentity item = getCurrentNode();
        final String dirKey = item.hash;
        if (!item.isChecked()) {
            titleBarConfig.bigTitleSndVisibility = 0;
            titleBarConfig.bigTitleSndText = "";
            applyTitleBar(titleBarConfig);
            return;
        }
        AsyncJob.execute(new AsyncJob<DirItem>() {

            @Override
            public DirItem doInBackground(TaskRunner.TaskContext taskContext) {
                DirItem dirItem = null;
                CommonItem commonItem = MetaItemQuery.getItemByKey(dirKey);
                if (null != commonItem) {
                    if (!(commonItem instanceof DirItem)) {
                        LogUtils.logError(TAG, "item is not dir");
                        return null;
                    }
                    dirItem = (DirItem) commonItem;
                } else {
                    LogUtils.logError(TAG, "dirItem is null");
                }
                return dirItem;
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext taskContext, DirItem dirItem) {
                if (dirItem != null) {
                    titleBarConfig.bigTitleSndVisibility = 3;
                    titleBarConfig.bigTitleSndText = getString(R.string
                            .collect_count_and_status, dirItem.collectCount,
                            getString(InboxDirInfo.getStatusStringRes(
                                    !dirItem.inboxOpen,
                                    dirItem.expiredTime)));
                } else {
                    titleBarConfig.bigTitleSndVisibility = 0;
                    titleBarConfig.bigTitleSndText = "";
                }
                applyTitleBar(titleBarConfig);
            }
        });
    }

    /**
     * At the root, or with an empty stack, it only sets isAtRoot. Otherwise it pops one level and
     * reloads with an adapter reset.
     */
    public final void navigateUp() {
        ItemIdentity nodeToShow;
        ViewSnapshotManager nav = navigationState;
        if (nav.getFolderStack().size() == 0) {
            nodeToShow = null;
        } else {
            nodeToShow = nav.getFolderStack().peek();
        }

        ItemIdentity folder = nav.getCurrentFolder();
        if (nodeToShow == null || nodeToShow.equals(folder)) {
            isAtRoot = true;
            LogUtils.logDebug(TAG, "You are already at the root dir.");
        } else {
            LogUtils.logDebug(TAG, "upLevel, nodeName:" + nodeToShow.path);
            nav.getFolderStack().pop();
            if (nav.getFolderStack() != null
                    && nav.getFolderStack().size() > 0) {
                nodeToShow = nav.getFolderStack().peek();
            }
            loadCurrentDir(true);
        }
    }

    /**
     * Removes pending REFRESH_SUCCESS messages first, so a delayed one from the previous folder
     * cannot mark the new folder as loaded.
     */
    public final void changeDir(CommonItem commonItem) {
        removePendingMessages(REFRESH_SUCCESS);
        PullDispatcher.setCurrentCategory(Category.CategoryKey.DIR.getKey());
        titleText = commonItem.getName();

        boolean checked = false;
        if (commonItem.isFolder() && (commonItem instanceof DirItem)) {
            checked = ((DirItem) commonItem).isTeamRoot();
        }
        titleBarConfig.mainTitle = titleText;
        applyTitleBar(titleBarConfig);

        SpeedTracker.start("change_dir", titleText);

        Stack<ItemIdentity> stack = navigationState.getFolderStack();
        // If the stack is empty, the root is pushed first so the new folder has a parent to return
        // to.
        if (stack.isEmpty()) {
            stack.push(navigationState.getCurrentFolder());
        }
        // Stores the first visible row in the current node's type field before pushing the new
        // node. Coming back later restores the list to that row.
        stack.peek().type = listView.getRefreshableView()
                .getFirstVisiblePosition();

        // Arguments go into the fields read elsewhere as path, size, hash and type. A type of -1
        // makes the new folder open at the top.
        ItemIdentity nodeNext = new ItemIdentity(
                commonItem.getName(), commonItem.id,
                commonItem.getKey(), -1);
        nodeNext.setChecked(checked);
        if (VelneliaApplication.getInstance().isTeamMode()) {
            nodeNext.offline = true;
            nodeNext.modifiedTime = ((DirItem) commonItem).modifyTime;
        }
        if (commonItem instanceof DirItem) {
            nodeNext.shared = ((DirItem) commonItem).dirShared;
        }
        LogUtils.logDebug(TAG, "changeDir, name:" + nodeNext.path);
        stack.push(nodeNext);
        // A folder known to have no children gets its empty state worked out right away, without
        // waiting for a refresh.
        if (commonItem instanceof DirItem
                && ((DirItem) commonItem).getChildCount() == 0) {
            loadDirInfo(false);
        }
        // The local listing is loaded before the sync request. The request is not forced, so it
        // goes through the 30 s throttle in requestDirLoad.
        loadCurrentDir(true);
        requestDirLoad(Boolean.FALSE, false);
    }

    /**
     * isAtRoot must already be updated, because it alone decides between the root title and the
     * folder path title. Edit mode then hides the back and task-state buttons either way.
     */
    public final void updateTitleBar(String path, boolean checked) {
        MainFrameTitleBarParams params = titleBarConfig;
        if (isAtRoot) {
            titleText = getString(R.string.tab_libs);
            params.mainTitle = titleText;
            params.backVisibility = 0;
            params.taskStateVisibility = 3;
            params.rightImageVisibility = 0;
            setPullMode(true);
        } else {
            titleText = path;
            params.mainTitle = titleText;
            params.backVisibility = 3;
            params.taskStateVisibility = 0;
            params.rightImageVisibility = 3;
            setPullMode(true);
        }
        if (editMode) {
            params.taskStateVisibility = 0;
            params.backVisibility = 0;
        }
        if (taskBarWrap != null) {
            taskBarWrap.setVisibility((isAtRoot || !hasRunningTask)
                    ? View.GONE : View.VISIBLE);
        }
        updateDirTitleInfo();
    }

    @Override
    public int getTitleBarStyle() {
        return 1;
    }

    public void onPageChanged() {
        // do nothing
    }

    public void onPageIdle() {
        // do nothing
    }

    /**
     * Recomputes the screen size and pushes the new width to the fast scroller and the grid's item
     * size. Only the grid adapter is redrawn.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenHelper.updateScreenSize(getContext(), newConfig);
        int colWidth = ScreenHelper.getScreenWidth(getContext());
        FastScrollerPanel panel = fastScrollerPanel;
        if (panel != null) {
            panel.setPanelStyle(colWidth);
        }
        if (dragSelectAdapter != null) {
            dragSelectAdapter.setItemSize(colWidth);
            dragSelectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEditEnded() {
        updateSelectedCount(getCheckedItems());
    }


    /**
     * Before the first listing arrives, onLoadReady does this work itself.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstLoad) {
            syncSortAndView();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The sort check runs before a possible view swap. A changed sort reloads the folder with an
     * adapter reset; a changed view mode flips the current mode.
     */
    public final void syncSortAndView() {
        SortSettings settings = SortSettings.getInstance();
        boolean sortTypeChanged = settings.isChanged(sortType,
                isSortable, getCurrentNode());
        if (settings.isViewModeChanged(isThumbnailMode)) {
            setViewMode(!isThumbnailMode);
        }
        if (sortTypeChanged) {
            sortType = settings.getViewModeFor(getSortType());
            isSortable = settings.loadSortFlag(sortType);
            loadCurrentDir(true);
        }
    }

    /**
     * Grid long press: only in thumbnail mode, with the grid adapter active, outside edit mode and
     * on an enabled item. It enters edit mode and toggles that item.
     */
    @Override
    public boolean onItemLongClick(View view, int position, long itemId) {
        if (!isThumbnailMode) {
            return false;
        }
        if (adapter == null || adapter != dragSelectAdapter || editMode) {
            return false;
        }
        CommonItem item = dragSelectAdapter.getItemAt(position, itemId);
        if (FileItemChecks.isDisabled(item)) {
            return false;
        }
        setTitleBarEditable();
        if (dragSelectAdapter.toggleItemSelected(position, itemId)) {
            updateSelectedCount(getCheckedItems());
        }
        return true;
    }

    /**
     * Grid tap: toggles selection while editing and opens the item otherwise. Disabled items
     * cannot be selected.
     */
    @Override
    public void onItemClick(View v, int position, long itemId) {
        if (!isThumbnailMode) {
            return;
        }
        if (adapter == null || adapter != dragSelectAdapter) {
            return;
        }
        if (editMode) {
            CommonItem item = dragSelectAdapter.getItemAt(position, itemId);
            if (FileItemChecks.isDisabled(item)) {
                return;
            }
            if (dragSelectAdapter.toggleItemSelected(position, itemId)) {
                updateSelectedCount(getCheckedItems());
            }
        } else {
            CommonItem item = dragSelectAdapter.getItemAt(position, itemId);
            if (item != null) {
                openItem(item);
            }
        }
    }

    /**
     * The row id is used as the adapter index, so any id outside 0 to count - 1 is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isThumbnailMode) {
            return;
        }
        if (adapter != null) {
            int index = (int) id;
            if (index >= 0 && index < adapter.getCount()) {
                CommonItem item = adapter.getItem(index);
                if (editMode) {
                    if (!FileItemChecks.isDisabled(item)) {
                        if (adapter instanceof CommonItemListAdapter) {
                            ((CommonItemListAdapter) adapter).onItemClicked(view);
                        }
                        adapter.toggleSelection(index);
                        updateSelectedCount(getCheckedItems());
                    }
                } else if (item != null) {
                    openItem(item);
                }
            }
        }
    }

    /**
     * Starts edit mode with the long-pressed item selected. It returns true only when it did, so
     * other long presses fall through.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (isThumbnailMode) {
            return false;
        }
        if (adapter != null) {
            int index = (int) id;
            if (index >= 0 && index < adapter.getCount() && !editMode
                    && !FileItemChecks.isDisabled(adapter.getItem(index))) {
                setTitleBarEditable();
                adapter.toggleSelection(index);
                return true;
            }
        }
        return false;
    }

    /**
     * Back below the root goes up one folder and is consumed. At the root the superclass result is
     * kept. If search results were showing, search is reopened either way.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = super.onKeyUp(keyCode, event);
        if (!result && keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isAtRoot) {
                navigateUp();
                result = true;
            }
            MainFrameActivity activity = getMainFrameActivity();
            if (activity.isSearchResultShown()) {
                SearchActivity.startSearch(getMainFrameActivity(), 1);
                activity.setSearchResultShown(false);
            }
        }
        return result;
    }

    /**
     * Returns null when there is no adapter; updateSelectedCount counts that as zero.
     */
    @Override
    public List<CommonItem> getCheckedItems() {
        if (adapter != null) {
            return adapter.getSelectedItems();
        }
        return null;
    }

    /**
     * Switches the title bar to selection controls and hides the empty view and sticky header.
     * Drag selection is enabled only in thumbnail mode. Returns false when the superclass refuses
     * to start editing.
     */
    @Override
    public boolean beginEdit() {
        if (super.beginEdit()) {
            titleBarConfig.selectAllText = getString(R.string.edit_all_select);
            titleBarConfig.mainTitleVisibility = 1;
            titleBarConfig.backVisibility = 0;
            titleBarConfig.taskStateVisibility = 0;
            titleBarConfig.editVisibility = 0;
            titleBarConfig.selectAllVisibility = 3;
            titleBarConfig.cancelVisibility = 3;
            titleBarConfig.rightImageVisibility = 0;

            applyTitleBar(titleBarConfig);
            if (emptyView != null) {
                emptyView.setVisibility(View.INVISIBLE);
            }
            if (adapter != null) {
                adapter.setSelectMode(true);
                adapter.setLoading(Boolean.TRUE);
            }
            if (stickyHeaderHelper != null) {
                stickyHeaderHelper.setStickyVisible(false);
            }
            if (listView != null) {
                listView.setDragSelectEnable(isThumbnailMode);
                listView.setColumnMun(3);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false unless editing was active and the superclass agreed to end it. It restores the
     * title for root or subfolder, re-reads the counts, and turns off select mode and drag
     * selection.
     */
    @Override
    public boolean endEdit() {
        if (!editMode || !super.endEdit()) {
            return false;
        }

        titleBarConfig.mainTitle = titleText;
        titleBarConfig.mainTitleVisibility = 3;
        if (isAtRoot) {
            titleBarConfig.backVisibility = 0;
            titleBarConfig.taskStateVisibility = 3;
            titleBarConfig.rightImageVisibility = 0;
        } else {
            titleBarConfig.taskStateVisibility = 0;
            titleBarConfig.backVisibility = 3;
            titleBarConfig.rightImageVisibility = 3;
        }
        titleBarConfig.editVisibility = 3;
        titleBarConfig.selectAllVisibility = 0;
        titleBarConfig.cancelVisibility = 0;
        applyTitleBar(titleBarConfig);

        loadDirInfo(true);

        adapter.setSelectMode(false);
        adapter.setLoading(Boolean.FALSE);
        if (stickyHeaderHelper != null) {
            stickyHeaderHelper.setStickyVisible(true);
        }
        listView.setDragSelectEnable(false);
        return true;
    }

    /**
     * While editing, every operation id from the current batch menu is reported. Id 5 is always
     * included.
     */
    @Override
    public List<Integer> getDisabledOpTypes() {
        List<Integer> ops = new ArrayList<>();
        if (editMode) {
            ops.addAll(OperationDialog.extractIds(operationMenuItems));
        }
        ops.add(5);
        return ops;
    }

    /**
     * Dialog 741 sends a forced request with sendRequest, while 742 uses the usual indexed
     * request, also forced. Both mark the folder as updated, which restarts the throttle window,
     * before dismissing the dialog.
     */
    @Override
    public boolean onDialogClick(int dialogTag, Bundle bundle) {
        ItemIdentity node;
        switch (dialogTag) {
            case 741:
                node = navigationState.getFolderStack().peek();
                LogUtils.logInfo(TAG, "Start force refresh, dir id:" + node.hash);
                getApp().getSyncService().sendRequest(1,
                                node.hash, Boolean.TRUE, refreshCallback);
                getApp().getLocalStore().markUpdated(1,
                        node.hash);
                dismissDialog("tag_force_refresh");
                break;
            case 742:
                LogUtils.logInfo(TAG, "Cancel force refresh, start normal refresh.");
                node = navigationState.getFolderStack().peek();
                getApp().getSyncService().requestWithIndex(1,
                                node.hash, Boolean.TRUE, refreshCallback,
                                0);
                getApp().getLocalStore().markUpdated(1,
                        node.hash);
                dismissDialog("tag_force_refresh");
                break;
            default:
                break;
        }
        return super.onDialogClick(dialogTag, bundle);
    }

    /**
     * Changed folder keys are kept for the row fade. Operation 4 is handled as a rename and 32 as
     * a removal.
     */
    @Override
    public void refreshSelection(int ops, boolean isSuccess,
            List<String> operationDirs) {
        super.refreshSelection(ops, isSuccess, operationDirs);
        if (CollectionUtils.isNotEmpty(operationDirs)) {
            changedDirKeys.addAll(operationDirs);
        }
        if (ops == 4) {
            onDirsRenamed(operationDirs);
        } else if (ops == 32) {
            onDirsRemoved(operationDirs);
        }
    }

    /**
     * Leaves the current folder if it was removed. The key is re-read after each step, so removing
     * the current folder and then its parent, in that order, goes up two levels.
     */
    public final void onDirsRemoved(List<String> dirKeys) {
        if (CollectionUtils.isEmpty(dirKeys)) {
            return;
        }
        if (!isAtRoot) {
            for (String key : dirKeys) {
                if (key.equals(getCurrentDirKey())) {  // current dir changed
                    navigateUp();
                }
            }
        }
    }

    /**
     * A rename of the folder on screen updates the title and replaces the top node with one built
     * from the renamed item. The new node's saved position is -1.
     */
    public final void onDirsRenamed(List<String> dirKeys) {
        if (CollectionUtils.isEmpty(dirKeys)) {
            return;
        }
        if (!isAtRoot) {
            for (String key : dirKeys) {
                if (key.equals(getCurrentDirKey())) {  // current dir changed
                    CommonItem item = MetaItemQuery.getItemByKey(key);
                    if (item != null) {
                        String newName = titleText = item.getName();
                        titleBarConfig.mainTitle = newName;
                        applyTitleBar(titleBarConfig);

                        ViewSnapshotManager nav = navigationState;
                        ItemIdentity newNode = new ItemIdentity(
                                item.getName(), item.id, item.getKey(), -1);
                        if (item instanceof DirItem) {
                            newNode.shared = ((DirItem) item).dirShared;
                        }
                        nav.getFolderStack().pop();
                        nav.getFolderStack().push(newNode);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.logInfo(TAG, "registerContentComponent");
    }

    /**
     * Results are also passed to the task bar, which was bound to this fragment in onCreateView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (taskBar != null) {
            taskBar.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Saves the top node's size, hash and path, plus the first visible row, in the navigation
     * state for later.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (navigationState != null) {
            Stack<ItemIdentity> stack = navigationState.getFolderStack();
            if (!stack.empty()) {
                ItemIdentity item = stack.peek();
                if (item != null) {
                    navigationState.setLastFolderId(item.size);
                    navigationState.setLastDirKey(item.hash);
                    navigationState.setLastName(item.path);
                }
            }
            if (listView != null) {
                navigationState.setSortType(listView
                        .getRefreshableView().getFirstVisiblePosition());
            }
        }
    }

    /**
     * Stops event delivery, cancels the running loader and releases the task bar.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getMainFrameActivity().setSearchResultShown(false);
        EventBus.getDefault().unregister(this);
        if (dirDataLoader != null) {
            dirDataLoader.cancelAll();
        }
        if (taskBar != null) {
            taskBar.release();
        }
    }

    /**
     * Detaches every list listener and the adapter, dismisses a showing upload dialog, and takes
     * the fragment out of the load queue that onCreateView joined.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listView != null) {
            listView.setOnItemClickListener(null);
            listView.getRefreshableView().setOnItemLongClickListener(null);
            listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) null);
            listView.setOnScrollListener(null);
            listView.setOnLastItemVisibleListener(null);
            listView.setAdapter(null);
        }
        this.emptyView = null;
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
        removeTask(this);
    }

    /**
     * Nothing happens if the current folder cannot be resolved. The share dialog opens only for a
     * DirItem, while the tips screen is offered for any resolved item.
     */
    public final void openCreateInbox() {
        LogUtils.logInfo(TAG, "ACTION_CREATE_INBOX");
        CommonItem mainItem = MetaItemQuery.getItemByKey(
                getCurrentDirKey());
        if (mainItem == null) {
            return;
        }
        List<CommonItem> itemLs = new ArrayList<>();
        itemLs.add(mainItem);
        if (mainItem instanceof DirItem) {
            ShareOptionsDialogFragment dialog = ShareOptionsDialogFragment
                    .showInboxShareDialog(itemLs, getActivity()
                            .getSupportFragmentManager(),
                            ((DirItem) mainItem).expiredTime,
                            "collect");
            if (dialog != null) {
                dialog.setSuccessListener(DiskFragment.this);
            }
        }
        InboxNewTipsActivity.showIfNeeded(getActivity());
    }

    @Override
    public void showItemsDialog(List<CommonItem> commonItems) {
        super.showItemsDialog(commonItems);
        ReportDispatcher.reportById(31008);
    }

    /**
     * Reused between calls and rebuilt when the kind of dialog needed changes.
     */
    public PlusUploadDialog uploadDialog;

    /**
     * Records which constructor built uploadDialog: false for the normal dialog, true for the one
     * made with the folder path.
     */
    public boolean plusDialogNeedsRefresh = false;

    /**
     * Outside team mode, or with no current node, the normal dialog is always used. In team mode a
     * node counts as a team folder when hidden or when modifiedTime is above 40. It still gets the
     * normal dialog if hidden and the user is a manager or loadNonRootDir returns a folder.
     */
    public void showUploadDialog() {
        ItemIdentity item = getCurrentNode();
        boolean showQQDisk;
        if (VelneliaApplication.getInstance().isTeamMode() && item != null) {
            boolean teamDir = (item.hidden || item.modifiedTime > 40);
            showQQDisk = !teamDir || (item.hidden && (isTeamManager() || INodeFactory.getInstance(getActivity())
                    .loadNonRootDir() != null));
        } else {
            showQQDisk = true;
        }
        if (showQQDisk) {
            // For example, when the last dialog was the path kind (flag true), a normal one is
            // built and the flag reset. An existing normal dialog is reused and only gets its path
            // and target ids updated.
            if (uploadDialog == null || plusDialogNeedsRefresh) {
                uploadDialog = new PlusUploadDialog(getActivity());
            }
            plusDialogNeedsRefresh = false;
            LogUtils.logDebug(TAG, "showPlusDialog, currentDir:"
                    + (item != null ? item.path : ""));

            uploadDialog.setUploadPathId(getCurrentDirId());
            uploadDialog.setSecretMode(false, null);
            if (item != null) {
                uploadDialog.setTargetDirId(item.size);
            }
        } else {
            // The path dialog is rebuilt unless the previous one was already of that kind. This
            // branch reads item.path.
            if (uploadDialog == null || !plusDialogNeedsRefresh) {
                uploadDialog = new PlusUploadDialog(
                    getActivity(), true, item.path);
            }
            plusDialogNeedsRefresh = true;
        }
        uploadDialog.show();
    }

    /**
     * Ignored while editing. Items 3 to 6 are always offered and 7 only in a team folder; the
     * checked item is the current sort. View items 1 and 2 follow the stored view type, and ids 10
     * and 20 are section headers.
     */
    public final void showSortPopup() {
        if (editMode) {
            return;
        }
        int sort = SortSettings.getInstance().getViewModeFor(getSortType());
        boolean curSortType = (sort == 3);
        boolean isCurSortTypeByName = (sort == 4);
        boolean isCurSortTypeBySize =  (sort == 5);
        boolean isCurSortTypeBySpaceSize = (sort == 6);
        boolean isCurSortTypeByUploadUser = (sort == 7);

        boolean sortFlag = SortSettings.getInstance().loadSortFlag(sort);
        boolean isListViewMode = SortSettings.getInstance().getViewType() == 1;
        List<ActionSheetItem> menuItems = new ArrayList<>(8);
        menuItems.add(new ActionSheetItem(true, 10,
                getString(R.string.search_order), false, false, false));
        menuItems.add(new ActionSheetItem(false,
                3, getString(R.string.rank_by_modified_time),
                curSortType, curSortType, !sortFlag));
        menuItems.add(new ActionSheetItem(false,
                4, getString(R.string.rank_by_name),
                isCurSortTypeByName, isCurSortTypeByName, !sortFlag));
        menuItems.add(new ActionSheetItem(false,
                5, getString(R.string.rank_by_size),
                isCurSortTypeBySize, isCurSortTypeBySize, !sortFlag));
        menuItems.add(new ActionSheetItem(false,
                6, getString(R.string.rank_by_create_size),
                isCurSortTypeBySpaceSize, isCurSortTypeBySpaceSize, !sortFlag));
        if (isCurrentNodeTeamDir()) {
            menuItems.add(new ActionSheetItem(false,
                    7,
                    getString(R.string.rank_by_upload_user),
                    isCurSortTypeByUploadUser, isCurSortTypeByUploadUser, !sortFlag));
        }

        menuItems.add(new ActionSheetItem(true, 20, getString(R.string.view),
                false, false, false));
        menuItems.add(new ActionSheetItem(false, 1, getString(R.string.listview),
                isListViewMode, false, false));
        menuItems.add(new ActionSheetItem(false, 2, getString(R.string.thumbnail),
                !isListViewMode, false, false));

        final ActionSheetDialog actionSheet = new ActionSheetDialog(getActivity());
        actionSheet.show(getActivity(), menuItems,
                new ActionSheetDialog.ItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        if (!ActivityHelper.isActivityAlive(DiskFragment.this)) {
                            return;
                        }
                        // The value received is handled as the item ids given above: 1 and 2
                        // change the view and 3 to 7 change the sort. The sheet is then dismissed.
                        switch (position) {
                            case 1: // 列表
                            case 2: // 缩略图
                                SortSettings.getInstance().setViewType(position);
                                switchViewMode(position == 2);
                                break;

                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                SortSettings.getInstance().toggleSortFor(position,
                                        getSortType());
                                changeSortType(position);
                                break;
                            default:
                                break;
                        }
                        if (actionSheet != null && actionSheet.getDialog() != null) {
                            actionSheet.getDialog().dismiss();
                        }
                    }
                }, null);
    }

}
