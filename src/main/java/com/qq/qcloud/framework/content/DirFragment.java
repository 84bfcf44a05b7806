/*
 * Shows one folder of a file tree as a list or a thumbnail grid. From it the user can open
 * subfolders, go back up, sort, select items and upload into the folder on screen. A stack of
 * folder nodes held by dirNavigator is the shared path state: changeDir and pushDirAndRefresh push
 * a node, navigateUp pops one, and refreshDirView builds a fresh data source for whichever node is
 * on top. Server syncs start in requestDir, and neither their callbacks nor the data source's
 * change callbacks touch the views directly; both post Handler messages that handleMsg routes on
 * the main thread to onDataLoaded and loadDirItemAsync. loadDirItemAsync counts the folder's
 * children in the background, then applyDirData updates the footer, the empty view and the title
 * bar. Results for a folder other than the one on top of the stack are dropped at several points,
 * so a slow load cannot overwrite a newer folder.
 */
package com.qq.qcloud.framework.content;

import android.app.Activity;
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
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.fragment.CreateOperationFragment;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter.MainFrameTitleBarParams;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.helper.DataSourceManager;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.helper.ViewSnapshotManager;
import com.qq.qcloud.lite.TransferCounter;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.BaseMetaDataSource;
import com.qq.qcloud.meta.datasource.GridDataSource;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.teams.model.TeamItem;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DeviceUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.EmptyView;
import com.qq.qcloud.widget.LibFastScrollerPanel;
import com.qq.qcloud.widget.PlusUploadDialog;
import com.qq.qcloud.widget.dragSelectView.DragSelectListView;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import ui.dialog.ActionSheetDialog;
import app.dialog.BottomBarFragment;
import app.cache.BasicMetaQuery;
import app.data.CategoryConfig;
import app.data.DirDBHelper;
import app.data.PullDispatcher;
import app.data.SyncCallback;
import eventbus.EventBus;
import filecheck.FileItemChecks;
import app.filegrid.CommonItemGridAdapter;
import app.filegrid.CommonItemGridAdapter2;
import app.filegrid.CommonItemListAdapter;
import app.filegrid.ItemIdentity;
import app.filegrid.ListAdapter2;
import app.image2.ViewImageDataSource;
import app.ui.listheader.PullHeaderOverlay;
import operation.BatchOperateDialog;
import operation.OperationDialog;
import operation.OperationItem;
import app.settings.SortSettings;
import ub.SpeedTracker;
import task.TaskRunner;
import app.team3.RootPathConfig;
import app.res.UpdateThrottle;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class DirFragment extends ContentFragment
        implements AdapterView.OnItemClickListener,
                   AdapterView.OnItemLongClickListener, CommonItemGridAdapter2.ItemClickListener,
                   CommonItemGridAdapter2.ItemLongClickListener, View.OnClickListener {
    private static final String TAG = "DirFragment";
    /**
     * Message codes that handleMsg dispatches on. MSG_PROGRESS_COMPLETE stops the pull-to-refresh
     * spinner and recounts the folder. It is posted after fixed delays of 1500 ms or 8000 ms, and
     * changeDir removes any pending one so it cannot land on the next folder.
     */
    private static final int MSG_PROGRESS_COMPLETE = 841;
    /**
     * Carries the key of the synced folder in obj. The top node is marked refreshed only when that
     * key matches it.
     */
    private static final int MSG_REFRESH_FINISHED = 842;
    private static final int MSG_REFRESH_FAILED = 843;
    /**
     * Carries the sync error code in arg1 and the error text in obj; handleMsg shows a tip for
     * known codes and otherwise a bubble with the text.
     */
    private static final int MSG_REFRESH_DONE = 844;
    /**
     * obj is a List[] of {editable, deleted, entries}; arg1 == 1 and arg2 == 1 become
     * onDataLoaded's forCell and forFul flags.
     */
    private static final int MSG_ON_DIR_DATA = 846;
    /**
     * Read from SortSettings in onCreate and refreshDirView; changeSortMode also writes it.
     */
    public boolean isListMode = true;
    /**
     * True when the thumbnail view is chosen (view type 2); createAdapter then hands out
     * dragSelectAdapter instead of normalAdapter. This is separate from the inherited editMode,
     * which the click handlers treat as multi-select mode.
     */
    public boolean isEditMode = false;
    /**
     * Cleared by the first MSG_ON_DIR_DATA and used only to log when that first load arrived.
     */
    public boolean isFirstLoad = true;
    public PullToRefreshListView listView;
    public PullHeaderOverlay quickReturnHelper;
    public LibFastScrollerPanel fastScrollerPanel;
    public FastScrollHelper fastScroller;
    public SyncCallback<String> refreshListener;

    /**
     * Exactly one of normalAdapter (list) and dragSelectAdapter (grid) is installed at a time, and
     * listAdapter points at it. The scroll and click handlers find out which view is active by
     * comparing these references by identity.
     */
    public UserStickyAdapter normalAdapter;
    public CommonItemGridAdapter<ListItems.CommonItem> dragSelectAdapter;
    public ListAdapter2<ListItems.CommonItem> listAdapter;

    public EmptyView emptyView;
    /**
     * Created once in onCreate and passed to every DataSourceManager that refreshDirView builds.
     * Through it the data source reaches the fragment only by posted messages.
     */
    public BaseDataSource.DataSourceListener<ListItems.CommonItem> dataListener;
    /**
     * Both fields are replaced on each refreshDirView. The previous dirHelper is cancelled first,
     * so only the newest folder's loader keeps delivering.
     */
    public BaseMetaDataSource dataSource;
    public DataSourceManager dirHelper;

    /**
     * Set once the fade-out of highlighted rows has started, so later batches do not restart it. A
     * batch delivered with the forFul flag clears it.
     */
    public boolean animationPending;
    /**
     * Read from the arguments (default true); it controls both the plus button and the extra list
     * footer.
     */
    public boolean hasPlusButton;
    /**
     * Item passed by newInstance. initDirectory opens it, or builds the root node from it when
     * toRoot is false.
     */
    public ListItems.CommonItem initialItem;
    /**
     * When true, initDirectory takes the navigator's current folder as the root instead of
     * initialItem.
     */
    public boolean toRoot;
    /**
     * Mirrors whether the top of the folder stack equals rootNode. The back key finishes the
     * activity instead of going up when it is true.
     */
    public boolean isAtRoot = false;
    public TextView footerInfoText;
    public View listFooterView;
    /**
     * True only between a fling and the next idle state; onScroll recomputes the fast-scroll state
     * only while it is set.
     */
    public boolean isScrolling;
    public View expandFooterView;
    public ImageView plusButton;
    /**
     * Lowest node the user can go back to: navigateUp finishes the activity rather than pop past
     * it.
     */
    public ItemIdentity rootNode;
    /**
     * Item keys added by refreshSelection. Visible rows with these keys are faded out in
     * animateAndDeliver when a batch with deletions arrives.
     */
    public List<String> highlightKeys = new ArrayList<String>();
    public PlusUploadDialog plusDialog;
    /**
     * True while the cached plusDialog is the restricted variant built for a folder without upload
     * rights. A later permitted show must then rebuild it, and a restricted show must not rebuild
     * it again.
     */
    public boolean plusDialogDirty = false;
    /**
     * Owns the folder stack, plus the folder id, key, name and scroll value that onPause saves for
     * the next visit.
     */
    public ViewSnapshotManager dirNavigator;
    /**
     * Operation menu entries for the current selection, rebuilt by updateSelectionTitle;
     * getOperationIds takes its ids from here.
     */
    public List<Pair<OperationItem, Boolean>> selectedPairs;

    /**
     * The three argument keys written here must match the ones readArguments reads back in
     * onCreateView.
     */
    public static DirFragment newInstance(ListItems.CommonItem item, boolean toRoot, boolean hasPlusButton) {
        DirFragment fragment = new DirFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_common_item", item);
        args.putBoolean("extra_to_root", toRoot);
        args.putBoolean("extra_has_plus", hasPlusButton);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on the main thread. While the fragment is active it redraws the rows after any transfer
     * count change; the log line is diagnostic only.
     */
    @Subscribe(EventMode.MAIN)
    private void handleCounterChangeEvent(TransferCounter.CountChangeEvent event) {
        if (event != null && event.count != null) {
            LogUtils.logDebug(TAG, event.count.cancelCount + 1 + "/" + event.count.refCount);
        }
        if (isActive()) {
            BaseAdapter adapter = listAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reacts only when the folder was created from an activity of this fragment's own class and
     * this fragment is visible and active. It then opens the new item if it is a folder (type 7)
     * and not already the current one.
     */
    @Subscribe(EventMode.MAIN)
    private void handleCreateDirSuccessEvent(CreateOperationFragment.CreateDirSuccessEvent event) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && event != null
                && event.activityClass.equals(activity.getClass()) && isVisible() && isActive()) {
            LogUtils.logDebug(TAG, "Handle CreateDirSuccessEvent.");
            ListItems.CommonItem item = event.item;
            if (item != null && item.type == 7 && !item.getKey().equals(getCurrentDirKey())) {
                changeDir(event.item);
            }
        }
    }

    public boolean canUpdateUi() {
        return this.isActive();
    }

    /**
     * Initial title bar parameters. The title starts as the library tab name and setDirTitle later
     * replaces it with the folder name.
     */
    @Override
    public void setupView() {
        titleText = this.getString(R.string.tab_libs);
        titleBarConfig = new MainFrameTitleBarParams();
        titleBarConfig.mainTitle = titleText;
        titleBarConfig.searchVisibility = 0;
        titleBarConfig.rightImage2Visibility = 3;
    }

    @Override
    public int getTitleBarStyle() {
        return 1007;
    }

    /**
     * Jumps to the top and reloads. The synthetic ACTION_CANCEL ends any touch gesture still
     * running in the list before the selection is reset, so a half-finished drag or tap does not
     * act on the moved rows.
     */
    @Override
    public void onTitleDoubleTap() {
        fastScrollerPanel.scrollToPosition(0.0F, 1);
        listView.getRefreshableView().dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0));
        listView.getRefreshableView().setSelection(0);
        // Puts the title bar into its refreshing state before reloadDir, which forces a sync after
        // the network check.
        titleBarConfig.refreshMode = MainFrameTitleBarParams.STATE_REFRESH;
        onTitleBarBack(titleBarConfig);
        reloadDir();
    }

    /**
     * Missing keys fall back to a shown plus button and toRoot false. With no arguments at all the
     * fields keep their defaults.
     */
    public final void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            hasPlusButton = args.getBoolean("extra_has_plus", true);
            initialItem = (ListItems.CommonItem) args.getParcelable("extra_common_item");
            toRoot = args.getBoolean("extra_to_root", false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sync service request and requestDir below both run before any view exists. Their
        // results arrive later as posted messages, which handleMsg ignores once the view is gone.
        PullDispatcher.setCurrentCategory(Category.CategoryKey.DIR.getKey());
        getApp().getSyncService().request(1, null, null);
        // refreshListener and dirNavigator must exist before requestDir: it reads the folder stack
        // and hands refreshListener to the sync service.
        refreshListener = new DirRefreshCallback(this);
        dataListener = new DirDataCallback(this);
        dirNavigator = new ViewSnapshotManager();
        dirNavigator.initDiskRoot();
        getApp().getLoginManager().refreshWebKey();

        // Forced sync of the folder on top of the stack that initDiskRoot set up, passing the
        // network check flag.
        requestDir(Boolean.TRUE, false);

        EventBus.getDefault().register(this);
        // Both modes are read here, before onCreateView calls createAdapter, which picks the
        // adapter from isEditMode.
        isEditMode = SortSettings.getInstance().getViewType() == 2;
        isListMode = SortSettings.getInstance().isListView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View layout = inflater.inflate(R.layout.tab_dir, null, false);

        // The list lives inside the quick-return container so PullHeaderOverlay can draw its
        // header over it.
        FrameLayout quickReturnContainer = (FrameLayout) layout.findViewById(R.id.quick_return_header_listview_container);
        this.listView = (PullToRefreshListView) quickReturnContainer.findViewById(R.id.list_view);

        this.quickReturnHelper = new PullHeaderOverlay(
                getActivity(), quickReturnContainer, listView, null, null);
        this.quickReturnHelper.createOverlay();

        // Must come before the plus-button checks below, which read hasPlusButton.
        readArguments();

        listAdapter = createAdapter();
        listView.setAdapter(listAdapter);
        listView.getRefreshableView().setDividerHeight(0);
        // Starts in end-pull mode; changeDir and setDirTitle later switch it to both directions.
        this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        setupListView(listView);

        emptyView = (EmptyView) layout.findViewById(R.id.list_empty_view);
        emptyView.setEmptyPicture(R.drawable.disk_fragment_emptyview);
        emptyView.setEmptyTextFirst(this.getString(R.string.disk_text_first));
        emptyView.setEmptyTextSecond(this.getString(R.string.disk_text_second));
        // Sets a blank task text with no action; applyDirData decides later whether the task part
        // is visible.
        emptyView.setTaskAction(" ", null);

        View dirInfoLayout = inflater.inflate(R.layout.widget_dir_list_footer_view, null, false);
        this.footerInfoText = (TextView) dirInfoLayout.findViewById(R.id.disk_dir_info);
        // The folder info footer stays hidden until updateFooterCount gets a non-zero directory or
        // file count.
        listView.addFooterView(dirInfoLayout);
        listFooterView = dirInfoLayout;

        fastScrollerPanel = (LibFastScrollerPanel) layout.findViewById(R.id.fast_scroller_panel);
        // The fast scroller is given the adapter that exists now.
        fastScroller = new FastScrollHelper(fastScrollerPanel, listView, this.listAdapter, null, null);
        fastScroller.setEnabled(true);

        plusButton = (ImageView) layout.findViewById(R.id.ct_plus);
        plusButton.setOnClickListener(this);
        if (!hasPlusButton) {
            plusButton.setVisibility(View.GONE);
        }

        // The extra footer is added only alongside the plus button.
        if (hasPlusButton) {
            expandFooterView = inflater.inflate(R.layout.widget_expend_footer_view, null, false);
            listView.getRefreshableView().addFooterView(expandFooterView);
        }
        // Runs last because pushDirAndRefresh and changeDir read the list's scroll position and
        // need the adapter installed.
        initDirectory();
        return layout;
    }

    /**
     * Picks rootNode: the navigator's current folder when toRoot is set, otherwise a node built
     * from initialItem with saved position -1. Without arguments nothing happens; with toRoot
     * false and no item the activity is closed. An initial item is then opened through openItem,
     * so a folder is pushed by changeDir and a file opens its detail view. With no item, the root
     * node itself is pushed.
     */
    public final void initDirectory() {
        final Bundle args = getArguments();
        if (args != null) {
            if (toRoot) {
                rootNode = dirNavigator.getCurrentFolder();
            } else if (initialItem == null) {
                getActivity().finish();
                return;
            } else {
                rootNode = new ItemIdentity(initialItem.getName(),
                        initialItem.id, initialItem.getKey(), -1);
            }

            if (initialItem != null) {
                openItem(initialItem);
            } else if (rootNode != null) {
                pushDirAndRefresh(rootNode);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.logInfo(TAG, "registerContentComponent");
        // The stack can be empty here if it was lost since onCreate. Re-initialising it is
        // required because later calls peek the stack; if that fails the activity is closed.
        if (dirNavigator != null && dirNavigator.getFolderStack().isEmpty()) {
            boolean signStatus = dirNavigator.initDiskRoot();
            if (!signStatus) {
                getActivity().finish();
                return;
            }
        }
        scheduleRefresh();
        // byUser false: the data source is rebuilt without clearing the adapters or hiding the
        // list.
        refreshDirView(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows whose state may have changed while the fragment was paused.
        BaseAdapter adapter = this.listAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Saves the top folder's id, key and name, plus the list's first visible position (through
     * setSortType), in the navigator. A later visit can then resume at the same folder and row.
     */
    @Override
    public void onPause() {
        super.onPause();
        ViewSnapshotManager lastItems = this.dirNavigator;
        Stack<ItemIdentity> stack = lastItems.getFolderStack();
        if (!stack.empty()) {
            ItemIdentity node = stack.peek();
            if (node != null) {
                lastItems.setLastFolderId(node.id);
                lastItems.setLastDirKey(node.key);
                lastItems.setLastName(node.name);
            }
        }
        lastItems.setSortType(listView.getRefreshableView().getFirstVisiblePosition());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering the @Subscribe handlers to this destroyed
        // fragment; cancelAll stops the active folder load.
        EventBus.getDefault().unregister(this);
        dirHelper.cancelAll();
    }

    /**
     * Detaches every listener and the adapter so the list view can no longer call back into the
     * fragment after its views are torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PullToRefreshListView listView = this.listView;
        if (listView != null) {
            listView.setOnItemClickListener(null);
            listView.getRefreshableView().setOnItemLongClickListener(null);
            listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2) null);
            listView.setOnScrollListener(null);
            listView.setOnLastItemVisibleListener(null);
            listView.setAdapter(null);
        }
        emptyView = null;
    }

    public void setupListView(PullToRefreshListView listView) {
        listView.setOnItemClickListener(this);
        listView.getRefreshableView().setOnItemLongClickListener(this);
        // Pull-to-refresh forces a sync of the current folder after the network check; the
        // long-pull flag is only passed along and logged.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                boolean inLongPull = refreshView.isLongPull();
                requestDir(Boolean.TRUE, inLongPull);
                LogUtils.logDebug(TAG, "onRefresh, in long pull:" + inLongPull);
            }
        });
        listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            // -1 means not yet measured. The screen height is read once, on the first fling, and
            // reused.
            public int screenHeight = -1;

            public final int resolveScreenHeight(View view) {
                if (screenHeight < 0) {
                    screenHeight = UIHelper2.getScreenHeight(view.getContext());
                }
                return screenHeight;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Fast scrolling is turned off once scrolling settles. onScroll only turns it back on
                    // during a fling.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Idle: fast-scroll mode is turned off on whichever adapter is installed.
                        isScrolling = false;
                        listAdapter.setRefreshing(Boolean.FALSE);
                        if (listAdapter == normalAdapter) {
                            normalAdapter.setFastScrolling(false);
                        } else if (listAdapter == dragSelectAdapter) {
                            dragSelectAdapter.setFastScrolling(false);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        listAdapter.setRefreshing(Boolean.TRUE);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        listAdapter.setRefreshing(Boolean.TRUE);
                        isScrolling = true;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The fast-scrolling state is recomputed only while flinging, from whether the list has
                // scrolled past one screen height.
                if (isScrolling) {
                    // During a fling the adapter switches to fast-scroll mode once the list has
                    // moved more than one screen height.
                    boolean isTop = DeviceUtils.isOverScreen(view, resolveScreenHeight(view));
                    if (listAdapter == normalAdapter) {
                        normalAdapter.setFastScrolling(isTop);
                    } else if (listAdapter == dragSelectAdapter) {
                        dragSelectAdapter.setFastScrolling(isTop);
                    }
                }
            }
        });
        // Once the list reports its last item visible (threshold rate 0.75), the current data
        // source is asked to load more.
        listView.setLastItemVisibleRate(0.75f);
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                BaseDataSource source = dataSource;
                if (source != null) {
                    source.tryLoad();
                }
            }
        });
    }

    /**
     * True for either of the two team manager auth levels of the configured team.
     */
    public final boolean isTeamManager() {
        return RootPathConfig.getInstance().getTeam().getAuthLevel() == TeamItem.TeamAuthLevel.TEAM_AUTH_LEVEL_TEAM_MANAGER.getValue() ||
                RootPathConfig.getInstance().getTeam().getAuthLevel() == TeamItem.TeamAuthLevel.TEAM_AUTH_LEVEL_TEAM_MANAGER_SND.getValue();
    }

    /**
     * Applies one batch of folder data on the main thread (via MSG_ON_DIR_DATA). Nothing happens
     * while inactive. A batch is rejected when its first edited item names a parent other than the
     * current folder. The grid adapter takes the batch directly. The list adapter may first get a
     * fade animation from animateAndDeliver, which re-delivers the batch later and marks this call
     * as consumed.
     */
    public final void onDataLoaded(List<ListItems.CommonItem> editable,
                              List<ListItems.CommonItem> deleted,
                              List<GridDataSource.GridEntry<ListItems.CommonItem>> entries,
                              boolean forCell, boolean forFul) {
        LogUtils.logInfo(TAG, "onDataChanged");
        if (!isActive()) {
            return;
        }

        if (editable.size() > 0) {
            ListItems.CommonItem first = null;
            // Only the first item is checked; its parent key stands for the whole batch. An empty
            // edited list skips the check.
            for (ListItems.CommonItem item : editable) {
                first = item;
                break;
            }
            if ((first != null && first.getParentKey() != null)) {
                if (!first.getParentKey().equals(getCurrentDirKey())) {
                    LogUtils.logWarn(TAG, "Disk data loaded isn't belong to current dir.");
                    return;
                }
            }
        }

        boolean handleConsumed = false;

        // Taken before the new data is set, so a value of 0 means the list was empty before this
        // batch.
        int oldCount = listAdapter.getCount();
        if (isEditMode) {
            if (dragSelectAdapter != null) {
                dragSelectAdapter.setData2(entries, editable, deleted);
            }
        } else {
            if (forCell && deleted != null && deleted.size() > 0) {
                handleConsumed = animateAndDeliver(editable, deleted, entries);
            }

            if (!handleConsumed) {
                normalAdapter.setData(editable, deleted);
            }
        }

        // A batch flagged forFul ends the pending animation, so the next batch with deletions may
        // fade rows again.
        if (forFul) {
            animationPending = false;
        }

        if (!handleConsumed) {
            // Scroll position is restored only when the list fills from empty. For example, a
            // saved last position of 12 selects row 12, while -1 falls back to row 0.
            if (oldCount == 0) {
                int previousPos = dirNavigator == null ? 0 : dirNavigator.getLastPosition();
                if (previousPos != -1) {
                    listView.getRefreshableView().setSelection(previousPos);
                } else {
                    listView.getRefreshableView().setSelection(0);
                }
            }
            // Recounts the folder's children for the footer and updates the selection title for
            // any items still checked.
            loadDirItemAsync(true);
            updateSelectionTitle(getCheckedItems());
        }

        // Both timers are stopped even when the batch was deferred for animation.
        SpeedTracker.stop("change_dir", titleText);
        SpeedTracker.stop("start_app", "start_app");
    }

    /**
     * Also calls setLoadMode(false), which ends any running refresh and lets the list pull from
     * both ends.
     */
    public void setDirTitle(String name) {
        this.titleText = name;
        this.titleBarConfig.mainTitle = name;
        this.titleBarConfig.backVisibility = 3;
        this.titleBarConfig.taskStateVisibility = 0;
        this.setLoadMode(false);
    }

    /**
     * Only acts in multi-select mode while the host title bar activity is active. The title shows
     * the selected count, or the folder name when none are selected. The select-all label reads
     * "none" only when every item is selected and the list is not empty: 3 of 3 gives the deselect
     * text, while 0 of 0 keeps the select-all text. The bottom bar is then rebuilt from the
     * selection, and each chosen operation is applied to this same list of items.
     */
    public final void updateSelectionTitle(final List<ListItems.CommonItem> selected) {
        final RootTitleBarActivity parent = getRootTitleBarActivity();
        if (!this.editMode || parent == null || !parent.isActive2()) {
            return;
        }
        // Title bar changes are made between attach and detach calls.
        this.attachToTitleBar();
        int count = selected == null ? 0 : selected.size();
        this.titleBarConfig.mainTitle = (count == 0) ? this.titleText :
                this.getString(R.string.already_select_items, count);
        ListAdapter2<ListItems.CommonItem> listAdapter = this.listAdapter;
        if (listAdapter != null) {
            int currentSelect = listAdapter.getSelectedCount();
            int totalCount = listAdapter.getTotalCount();
            if (currentSelect == totalCount && totalCount != 0) {
                this.titleBarConfig.selectAllText = this.getString(R.string.edit_none_select);
            } else {
                this.titleBarConfig.selectAllText = this.getString(R.string.edit_all_select);
            }
        }
        this.onTitleBarBack(this.titleBarConfig);

        this.selectedPairs = BatchOperateDialog.createMenuItems(selected);
        this.getRootTitleBarActivity().updatePresenterSelection(this.selectedPairs, new BottomBarFragment.OnOperationSelectedListener() {
            @Override
            public void onOperationSelected(int opId) {
                DirFragment.this.onCommonItemsChanged(selected, opId);
            }
        });
        this.detachFromTitleBar();
    }

    /**
     * Folders (type 7) are entered in place. Audio files open the detail view with every kind-5
     * item from the current adapter as a play list. Any other file opens the detail view keyed by
     * the id of the folder on top of the stack.
     */
    public final void openItem(ListItems.CommonItem item) {
        ReportDispatcher.reportById(31007);

        if (item.type == 7) {
            changeDir(item);
        } else {
            ItemIdentity node = getCurrentNode();
            // Guards the peek in the non-audio branch below; with an empty stack nothing is
            // opened.
            if (node == null) {
                LogUtils.logError(TAG, "node is null");
                return;
            }
            if (item.isAudio()) {
                ArrayList<ListItems.CommonItem> list = ListItemUtils.filterByKind(
                        listAdapter.getItems(), 5);
                ViewDetailActivity.startActivityWithPlayList(
                        getActivity(), item, list, false, true);
            } else {
                int sourceType = ViewImageDataSource.toSourceType(
                        SortSettings.getInstance().getDefaultViewMode());
                ViewDetailActivity.startActivityWithId(
                        getActivity(), item, dirNavigator.getFolderStack().peek().id,
                        0, sourceType, true, false, false);
            }
        }
    }

    @Override
    public List<ListItems.CommonItem> getCheckedItems() {
        ListAdapter2<ListItems.CommonItem> listAdapter = this.listAdapter;
        if (listAdapter != null) {
            return listAdapter.getSelectedItems();
        }
        return null;
    }

    /**
     * Requires a non-empty stack, since Stack.peek throws EmptyStackException otherwise. The first
     * visible row is stored in the node being left before the new node is pushed; the view is then
     * rebuilt and an unforced sync is requested.
     */
    public final void pushDirAndRefresh(ItemIdentity node) {
        Stack<ItemIdentity> filePaths = dirNavigator.getFolderStack();
        int vPos = listView.getRefreshableView().getFirstVisiblePosition();
        filePaths.peek().position = vPos;
        LogUtils.logDebug("DirFragment", "refreshDir, name:" + node.name);
        filePaths.push(node);
        refreshDirView(true);
        requestDir(Boolean.FALSE, false);
    }

    /**
     * Rebuilds loading for the node on top of the stack. It refreshes isAtRoot and the title. When
     * byUser is set, it clears the adapters and hides the list until applyDirData shows it again.
     * It then cancels the previous DataSourceManager and starts a new one for this node with the
     * shared dataListener.
     */
    public final void refreshDirView(boolean byUser) {
        ViewSnapshotManager indexes = this.dirNavigator;
        ItemIdentity node = indexes.getFolderStack().peek();
        boolean isRoot = node.equals(rootNode);

        if (isRoot != isAtRoot) {
            isAtRoot = isRoot;
        }

        // The navigator's current folder is titled with the app name string; every other node with
        // its own name.
        this.setDirTitle(node.equals(indexes.getCurrentFolder())
                ? this.getString(R.string.velnelia) : node.name);
        this.onTitleBarBack(this.titleBarConfig);

        if (byUser) {
            this.clearAdapters();
            final boolean isAllSynced = CategoryConfig.isAllFirstLibSynced();
            CommonItemListAdapter adapter = normalAdapter;
            if (adapter != null) {
                adapter.setEditing(isAllSynced);
            }
            listView.setVisibility(View.INVISIBLE);
        }
        // The footer is hidden until the new folder's counts arrive.
        updateFooterCount(0, 0);

        if (dirHelper != null) {
            dirHelper.cancelAll();
        }
        dirHelper = DataSourceManager.create(node);
        dataSource = dirHelper.createDefaultSource();
        dirHelper.loadList(dataListener);
        isListMode = SortSettings.getInstance().isListView();
    }

    /**
     * Drops the current selection, so that a long tap starts a fresh one.
     */
    public final void clearSelectionState() {
        if (this.listAdapter != null) {
            this.listAdapter.deselectAll();
        }
    }

    /**
     * Clears the installed adapter and then each adapter that exists, so an adapter not on screen
     * holds no rows from the previous folder either.
     */
    public final void clearAdapters() {
        this.listAdapter.clear();
        CommonItemListAdapter adapter = this.normalAdapter;
        if (adapter != null) {
            adapter.clear();
        }
        if (this.dragSelectAdapter != null) {
            this.dragSelectAdapter.clear();
        }
    }

    /**
     * Called once, when the grid adapter is first created; drag gestures select through the
     * adapter and refresh the selection title.
     */
    public final void setupDragSelect() {
        listView.setDragMoreSelectListener(dragSelectAdapter);
        listView.setDragSelectUpdateUIListener(new DragSelectListView.DragSelectUpdateUiListener() {
            @Override
            public void onSelectionUpdated() {
                updateSelectionTitle(getCheckedItems());
            }
        });
    }

    /**
     * Switches only when the mode actually changes and the fragment is active, and returns whether
     * it did. Saved scroll positions are cleared first, since row indices differ between list and
     * grid.
     */
    public boolean switchEditMode(boolean isEdit) {
        if (isEditMode != isEdit && canUpdateUi() == true) {
            clearPositions();
            applyEditMode(isEdit);
            if (isEdit) {
                ReportDispatcher.reportById(31005);
            } else {
                ReportDispatcher.reportById(31004);
            }
            return true;
        }
        return false;
    }

    public final void applyEditMode(boolean isEdit) {
        // The flag must be set before createAdapter, which chooses the adapter from it. A new
        // default source from the existing dirHelper is then started so the new adapter gets
        // filled.
        this.isEditMode = isEdit;
        listAdapter = createAdapter();
        listView.setAdapter(listAdapter);
        dataSource = dirHelper.createDefaultSource();
        dataSource.startLoad();

        titleBarConfig.sortMode = isEditMode ? 2 : 1;
        onTitleBarBack(titleBarConfig);
    }

    /**
     * -1 is the "no saved position" value that onDataLoaded maps to row 0.
     */
    public final void clearPositions() {
        Stack<ItemIdentity> filePaths = dirNavigator.getFolderStack();
        for (ItemIdentity node : filePaths) {
            node.position = -1;
        }
    }

    @Override
    public boolean onTitleClick(View view, BaseTitleBar.TitleClickType type) {
        switch (type) {
        // The title bar's refresh button forces a sync, but only while the fragment is visible;
        // the click is consumed either way.
        case REFRESH_EVENT:
            if (this.isVisible())
            {
                requestDir(Boolean.TRUE, false);
            }
            return true;
        case RIGHT_IMAGE_CLICK_TYPE:
            ReportDispatcher.reportById(32024);
            showSortMenu(view);
            return true;
        default:
            return super.onTitleClick(view, type);
        }
    }

    /**
     * Toggles between all selected and none selected, then updates the title counts and menu.
     */
    public void onSelectAllClick() {
        ListAdapter2<ListItems.CommonItem> adapter = this.listAdapter;
        if (adapter != null) {
            if (adapter.getSelectedCount() == adapter.getTotalCount()) {
                adapter.unselectAll();
            } else {
                adapter.selectAll();
            }
            updateSelectionTitle(getCheckedItems());
        }
    }

    /**
     * Builds the sort and view action sheet. Entries with true as the first argument and ids 10
     * and 20 are section headings; ids 3 to 6 are the four sort orders and ids 1 and 2 the list
     * and thumbnail views. The sort entry equal to the folder's current view mode is marked, and
     * the stored sort flag for that mode is passed to all four sort entries.
     */
    public final void showSortMenu(View anchor) {
        int mode = SortSettings.getInstance().getViewModeFor(getSortOrder());
        boolean normalSortByDate = mode == 3;
        boolean normalSortByName = mode == 4;
        boolean normalSortBySize = mode == 5;
        boolean normalSortByCreateTime = mode == 6;
        boolean sortFlag = SortSettings.getInstance().loadSortFlag(mode);

        boolean isListMode = SortSettings.getInstance().getViewType() == 1;

        List<ActionSheetDialog.ActionSheetItem> list = new ArrayList<ActionSheetDialog.ActionSheetItem>(8);
        list.add(new ActionSheetDialog.ActionSheetItem(true, 10,
                getString(R.string.search_order), false, false, false));

        list.add(new ActionSheetDialog.ActionSheetItem(false, 3,
                getString(R.string.rank_by_modified_time),
                normalSortByDate, normalSortByDate, !sortFlag));

        list.add(new ActionSheetDialog.ActionSheetItem(false, 4,
                getString(R.string.rank_by_name),
                normalSortByName, normalSortByName, !sortFlag));

        list.add(new ActionSheetDialog.ActionSheetItem(false, 5,
                getString(R.string.rank_by_size),
                normalSortBySize, normalSortBySize, !sortFlag));

        list.add(new ActionSheetDialog.ActionSheetItem(false, 6,
                getString(R.string.rank_by_create_size),
                normalSortByCreateTime, normalSortByCreateTime, !sortFlag));

        list.add(new ActionSheetDialog.ActionSheetItem(true, 20,
                getString(R.string.view), false, false, false));

        list.add(new ActionSheetDialog.ActionSheetItem(false, 1,
                getString(R.string.listview), isListMode, false, false));

        list.add(new ActionSheetDialog.ActionSheetItem(false, 2,
                getString(R.string.thumbnail), !isListMode,
                false, false));

        {
            final ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
            dialog.show(getActivity(), list, new ActionSheetDialog.ItemClickListener() {
                @Override
                public void onItemClick(int id) {
                    // The sheet can be tapped after the fragment has gone away; the choice is then
                    // ignored.
                    if (!ActivityHelper.isActivityAlive(DirFragment.this)) {
                        return;
                    }
                    switch (id) {
                    case 1:
                    case 2:
                        // Stores the view type and switches to grid when id 2 is chosen, or to
                        // list when id 1 is chosen.
                        SortSettings.getInstance().setViewType(id);
                        switchEditMode(id == 2);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // Toggles the stored sort for this choice and reloads the folder with
                        // positions cleared.
                        SortSettings.getInstance().toggleSortFor(id, getSortOrder());
                        changeSortMode(id);
                        break;
                    default:
                        break;
                    }
                    if (dialog != null && dialog.getDialog() != null) {
                        dialog.getDialog().dismiss();
                    }
                }
            }, null);
        }
    }

    /**
     * Rebuilds the folder view when the fragment is active; it returns true whether or not
     * anything was done.
     */
    public boolean changeSortMode(int id) {
        if (this.canUpdateUi()) {
            this.clearPositions();
            this.refreshDirView(true);
            this.isListMode = id == 3;
        }
        return true;
    }

    /**
     * The sort order is looked up per node, so each folder can keep its own order.
     */
    public final int getSortOrder() {
        return SortSettings.getInstance().getViewMode(this.getCurrentNode());
    }

    /**
     * Ends any refresh in progress. enabled restricts pulling to the end of the list; disabled
     * allows both directions.
     */
    public void setLoadMode(boolean enabled) {
        this.titleBarConfig.pullRefreshEnable = enabled;
        this.listView.onRefreshComplete();
        this.listView.setMode(enabled
                ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.BOTH);
    }

    /**
     * When the superclass enters multi-select mode, the title bar switches to select-all and
     * cancel controls. The empty view and sticky header are hidden and the adapter is set to
     * editable. Drag-select is turned on only in grid mode.
     */
    @Override
    public boolean beginEdit() {
        if (super.beginEdit()) {
            this.titleBarConfig.selectAllText = this.getString(R.string.edit_all_select);
            this.titleBarConfig.loadingVisibility = 1;
            this.titleBarConfig.backVisibility = 0;
            this.titleBarConfig.taskStateVisibility = 0;
            this.titleBarConfig.rightImageVisibility = 0;
            this.titleBarConfig.selectAllVisibility = 3;
            this.titleBarConfig.cancelVisibility = 3;
            this.titleBarConfig.rightImage2Visibility = 0;
            this.onTitleBarBack(this.titleBarConfig);

            if (this.emptyView != null) {
                this.emptyView.setVisibility(View.INVISIBLE);
            }

            listAdapter.setEditable(true);
            listAdapter.setLoading(Boolean.TRUE);

            if (quickReturnHelper != null) {
                quickReturnHelper.setStickyVisible(false);
            }
            listView.setDragSelectEnable(isEditMode);
            listView.setColumnMun(3);
            return true;
        }
        return false;
    }

    /**
     * Acts only if multi-select mode was on and the superclass leaves it. The normal title
     * controls come back, the folder is recounted for the footer, the sticky header shows again
     * and drag-select is turned off.
     */
    @Override
    public boolean endEdit() {
        if (this.editMode && super.endEdit()) {
            this.titleBarConfig.mainTitle = this.titleText;
            this.titleBarConfig.loadingVisibility = 3;
            this.titleBarConfig.taskStateVisibility = 0;
            this.titleBarConfig.backVisibility = 3;
            this.titleBarConfig.rightImageVisibility = 3;
            this.titleBarConfig.rightImage2Visibility = 3;
            this.titleBarConfig.selectAllVisibility = 0;
            this.titleBarConfig.cancelVisibility = 0;
            onTitleBarBack(this.titleBarConfig);

            loadDirItemAsync(true);
            listAdapter.setEditable(false);
            listAdapter.setLoading(Boolean.FALSE);

            if (quickReturnHelper != null) {
                quickReturnHelper.setStickyVisible(true);
            }
            listView.setDragSelectEnable(false);
            return true;
        }
        return false;
    }

    public void reloadDir() {
        requestDir(Boolean.TRUE, false);
    }

    /**
     * checkBox forces the sync and is passed to the network status check. A sync is sent only when
     * the network check passes and the stack is not empty. Unless forced, it is also gated by the
     * local store's checkAndUpdate on the folder key with a 30000 ms window. When the gate
     * refuses, only MSG_PROGRESS_COMPLETE is posted after 1500 ms so the spinner still stops.
     */
    public final void requestDir(Boolean checkBox, boolean isLoadMore) {
        boolean enabled = checkAndShowNetworkStatus(checkBox.booleanValue());
        final Stack<ItemIdentity> stack = dirNavigator.getFolderStack();
        if (enabled && stack.size() > 0) {
            UpdateThrottle res = getApp().getLocalStore();
            final ItemIdentity node = stack.peek();
            if (checkBox || res.checkAndUpdate(1,
                    node.key, 30000)) {
                getApp().getSyncService().requestWithIndex(1,
                        node.key, checkBox, refreshListener, 0);
                // A forced sync records the folder as just updated, so unforced requests for it
                // are gated from now on.
                if (checkBox) {
                    res.markUpdated(1,
                            node.key);
                }
            } else {
                sendEmptyMessageDelayed2(MSG_PROGRESS_COMPLETE, 1500L);
            }
        } else {
            // With no network or an empty stack, the spinner is stopped at once.
            sendEmptyMessageNow(MSG_PROGRESS_COMPLETE);
            LogUtils.logDebug(TAG, "No network or Path stack is something wrong.");
        }
    }

    /**
     * Holds the fragment weakly so the sync service keeping this callback does not keep a
     * destroyed fragment reachable. Every result goes back to the fragment as a posted message.
     */
    public static class DirRefreshCallback extends SyncCallback<String> {
        public WeakReference<DirFragment> fragmentRef;

        public DirRefreshCallback(DirFragment fragment) {
            fragmentRef = new WeakReference<DirFragment>(fragment);
        }

        @Override
        public void onSuccess(String extra, Object obj) {
            DirFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {
                if (obj != null && ((Boolean) obj).booleanValue()) {
                    fragment.sendEmptyMessageDelayed2(
                            MSG_REFRESH_FAILED, 1500L);
                }

                Message msg = Message.obtain();
                msg.what = MSG_REFRESH_FINISHED;
                msg.obj = extra;
                fragment.postMessageDelayed(msg, 1500L);
            }
        }

        @Override
        public void onError(String extra, Object obj, int code, String msg) {
            DirFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {
                Message message = Message.obtain();
                message.what = MSG_REFRESH_FINISHED;
                message.obj = extra;
                fragment.postMessage(message);

                if (obj != null && ((Boolean) obj).booleanValue()) {
                    Message msgDone = Message.obtain();
                    msgDone.what = MSG_REFRESH_DONE;
                    msgDone.arg1 = code;
                    msgDone.obj = msg;
                    fragment.postMessage(msgDone);
                }
            }
        }
    }

    /**
     * Enters a folder. It drops any pending spinner stop, sets the title and the two-way pull
     * mode, and stores the scroll row in the node being left. It then pushes a node for the item,
     * with saved position -1, and with team permission and team id when present. Finally it
     * rebuilds the view and requests an unforced sync.
     */
    public void changeDir(ListItems.CommonItem item) {
        removePendingMessages(MSG_PROGRESS_COMPLETE);
        PullDispatcher.setCurrentCategory(Category.CategoryKey.DIR.getKey());
        this.titleText = item.getName();
        applyPullMode(false);
        this.titleBarConfig.mainTitle = this.titleText;
        onTitleBarBack(this.titleBarConfig);

        SpeedTracker.start("change_dir", this.titleText);
        final Stack<ItemIdentity> stack = dirNavigator.getFolderStack();
        if (stack.size() > 0) {
            int vPos = listView.getRefreshableView().getFirstVisiblePosition();
            stack.peek().position = vPos;
        }
        ItemIdentity node = new ItemIdentity(item.getName(),
                item.id, item.getKey(), -1);
        if (VelneliaApplication.getInstance().isTeamMode()) {
            node.isTeam = true;
            node.permission = ((ListItems.DirItem) item).permission;
        }
        if (item instanceof ListItems.DirItem) {
            node.teamId = ((ListItems.DirItem) item).teamId;
        }
        LogUtils.logDebug(TAG, "changeDir, name:" + node.name);
        stack.push(node);

        if (item instanceof ListItems.DirItem) {
            final ListItems.DirItem dir = (ListItems.DirItem) item;
            // A folder with no known children gets its counts loaded at once, with forLoadEnd
            // false, so the empty view is not held back for the loading state.
            if (dir.getChildCount() == 0) {
                loadDirItemAsync(false);
            }
        }
        refreshDirView(true);
        requestDir(Boolean.FALSE, false);
    }

    /**
     * Same mode switch as setLoadMode, without ending a running refresh and tolerating a missing
     * title bar config.
     */
    public final void applyPullMode(boolean enable) {
        if (titleBarConfig != null) {
            titleBarConfig.pullRefreshEnable = enable;
        }
        this.listView.setMode(enable ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.BOTH);
    }

    /**
     * Receives data source changes and forwards them as MSG_ON_DIR_DATA, holding the fragment
     * weakly.
     */
    public static class DirDataCallback implements
            GridDataSource.GridChangeListener<ListItems.CommonItem> {
        public WeakReference<DirFragment> fragmentRef;

        public DirDataCallback(DirFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onDataChanged(List<ListItems.CommonItem> editable,
                                  List<ListItems.CommonItem> deleted,
                                  List<GridDataSource.GridEntry<ListItems.CommonItem>> entries) {
            DirFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // A batch is forwarded only when the parent key of the first edited item, or of
                // the first deleted item, matches the navigator's folder name; other folders'
                // batches are dropped here.
                String refreshedDirKey = fragment.dirNavigator.getFolderName();
                boolean added = CollectionUtils.isNotEmpty(editable);
                String key0 = "";
                if (added) {
                    for (ListItems.CommonItem item : editable) {
                        key0 = item.getParentKey();
                        break;
                    }
                }
                String key = "";
                if (CollectionUtils.isNotEmpty(deleted)) {
                    for (ListItems.CommonItem item : deleted) {
                        key = item.getParentKey();
                        break;
                    }
                }

                if (refreshedDirKey.equals(key0) || refreshedDirKey.equals(key)) {
                    Message msg = Message.obtain();
                    msg.what = MSG_ON_DIR_DATA;
                    msg.arg1 = 0;

                    // Posted with arg1 and arg2 both 0, so onDataLoaded receives forCell and
                    // forFul as false.
                    msg.obj = new List[]{editable, deleted, entries};
                    fragment.postMessage(msg);
                }
            }
        }

        @Override
        public void onItemsChanged(List<ListItems.CommonItem> editable, List<ListItems.CommonItem> deleted) {
        }

        @Override
        public void onLoadStart() {
        }

        /**
         * A finished load stops the spinner after 8000 ms unless a sync result stops it sooner.
         */
        @Override
        public void onLoadEnd2() {
            ContentFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                fragment.sendEmptyMessageDelayed2(MSG_PROGRESS_COMPLETE, 8000L);
            }
        }
    }

    /**
     * Each adapter is created on first use and then reused across mode switches. The grid adapter
     * is wired to this fragment's click handlers and drag selection; the list adapter gets its
     * pull-down listener and sync-dependent setting.
     */
    public ListAdapter2<ListItems.CommonItem> createAdapter() {
        if (isEditMode) {
            if (dragSelectAdapter == null) {
                dragSelectAdapter = new CommonItemGridAdapter<ListItems.CommonItem>(getApp());

                dragSelectAdapter.setItemClickListener(this);
                dragSelectAdapter.setItemLongClickListener(this);
                setupDragSelect();
            }
            return dragSelectAdapter;
        } else {
            if (normalAdapter == null) {
                normalAdapter = new UserStickyAdapter(getApp());
                normalAdapter.setPullDownListener(this);
                final boolean isFirstSync = CategoryConfig.isAllFirstLibSynced();
                normalAdapter.setEditing(isFirstSync);
            }

            return normalAdapter;
        }
    }

    /**
     * null when the stack is empty; callers such as openItem check for it.
     */
    public final ItemIdentity getCurrentNode() {
        final Stack<ItemIdentity> stack = dirNavigator.getFolderStack();
        return stack.size() > 0 ? stack.peek() : null;
    }

    /**
     * Returns an empty key when the stack is empty, so key comparisons against it are false rather
     * than throwing.
     */
    public final String getCurrentDirKey() {
        final Stack<ItemIdentity> stack = dirNavigator.getFolderStack();
        return stack.size() > 0 ? stack.peek().key : "";
    }

    /**
     * Returns true when the batch was handled here: the fragment is inactive, or at least one
     * visible row matches highlightKeys. Matching rows fade out once. The batch is then reposted
     * after 250 ms, matching the fade length, with forCell 0. On redelivery onDataLoaded therefore
     * skips this path and hands the batch to the adapter, and forFul 0 leaves animationPending
     * set.
     */
    public final boolean animateAndDeliver(
            List<ListItems.CommonItem> editable,
            List<ListItems.CommonItem> deleted,
            List<GridDataSource.GridEntry<ListItems.CommonItem>> entries) {
        if (!isActive()) {
            return true;
        }

        ArrayList<View> matchedViews = getVisibleMatchedViews();
        if (matchedViews.size() > 0) {
            if (animationPending == false) {
                for (View view : matchedViews) {
                    Animation anim = createFadeAnimation();
                    view.startAnimation(anim);
                }

                animationPending = true;
            }

            if (animationPending && deleted != null && !deleted.isEmpty()) {
                Message msg = Message.obtain();
                msg.what = MSG_ON_DIR_DATA;
                msg.arg1 = 0;
                msg.arg2 = 0;
                msg.obj = new List[]{editable, deleted, entries};
                postMessageDelayed(msg, 250L);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Full-to-transparent fade over 250 ms, with strong deceleration so rows fade quickly at
     * first.
     */
    public final AlphaAnimation createFadeAnimation() {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setInterpolator(new DecelerateInterpolator(5.0f));
        anim.setDuration(250L);
        return anim;
    }

    /**
     * Child view i shows adapter item i + firstPos - headerCount. For example, with first visible
     * position 5 and one header, child 0 is item 4. Only normalAdapter is queried, and rows whose
     * keys are in highlightKeys are collected.
     */
    public final ArrayList<View> getVisibleMatchedViews() {
        ArrayList<View> allMatched = new ArrayList<>();
        if (CollectionUtils.isEmpty(highlightKeys)) {
            return allMatched;
        }

        final ListView refreshableView = listView.getRefreshableView();
        final int visibleCount = refreshableView.getChildCount();
        final int firstPos = refreshableView.getFirstVisiblePosition();
        final int headerCount = refreshableView.getHeaderViewsCount();
        LogUtils.logDebug(TAG, String.format(
                "First position %d, view count:%d", firstPos, visibleCount));

        final Set<String> keySet = new HashSet<>(highlightKeys);
        for (int i = 0; i < visibleCount; ++i) {
            ListItems.CommonItem item = normalAdapter.getItem(
                    i + firstPos - headerCount);
            if (item != null && keySet.contains(item.getKey())) {
                View view = refreshableView.getChildAt(i);
                if (view != null) {
                    allMatched.add(view);
                }
            }
        }

        return allMatched;
    }

    @Override
    public void handleMsg(Message msg) {
        // After the view is destroyed, messages go only to the superclass, because the cases below
        // touch views.
        if (isViewDestroyed()) {
            super.handleMsg(msg);
            return;
        }

        switch (msg.what) {
        case MSG_PROGRESS_COMPLETE:
            listView.onRefreshComplete();
            Stack<ItemIdentity> stack = this.dirNavigator.getFolderStack();
            if (stack != null && stack.size() > 0 && stack.peek() != null) {
                // A refreshed top node makes applyDirData report loading 0, which hides the title
                // bar loading indicator and allows the empty view.
                stack.peek().refreshed = true;
            }
            loadDirItemAsync(true);
            applyDefaultTitleBar();
            break;
        case MSG_REFRESH_FINISHED:
            stack = this.dirNavigator.getFolderStack();
            if (stack.size() > 0) {
                ItemIdentity node = stack.peek();
                final String dirKey = node.key;
                // Only a result for the folder still on top counts; a late result for a folder
                // already left is just logged.
                if (dirKey != null && dirKey.equals(msg.obj)) {
                    node.refreshed = true;
                    loadDirItemAsync(true);
                }
                LogUtils.logDebug(TAG, "Refresh dirKey=" + msg.obj);
            }
            applyDefaultTitleBar();
            break;
        case MSG_REFRESH_FAILED:
            listView.onRefreshFailed();
            applyDefaultTitleBar();
            break;
        case MSG_REFRESH_DONE:
            listView.onRefreshComplete();
            listAdapter.notifyDataSetChanged();

            int errorCode = msg.arg1;
            // Known error codes get the shared tip; any other code shows the error text from the
            // sync callback.
            if (!showCommonErrorCodeTips(errorCode)) {
                showBubble((String) msg.obj);
            }

            applyDefaultTitleBar();
            LogUtils.logInfo(TAG, "Refresh errorCode=" + errorCode);
            break;
        case MSG_ON_DIR_DATA:
            if (isFirstLoad) {
                LogUtils.logDebug("TestStartingSpeed", "DiskFragmentFirstLoadTime:" + System.currentTimeMillis());
                isFirstLoad = false;
            }
            List[] args = (List[]) msg.obj;
            onDataLoaded(args[0], args[1], args[2], msg.arg1 == 1, msg.arg2 == 1);
            break;
        default:
            break;
        }

        // Every message, handled here or not, is passed on to the superclass.
        super.handleMsg(msg);
    }

    @Override
    public void onEditEnded() {
        this.updateSelectionTitle(this.getCheckedItems());
    }

    @Override
    public void onClick(View v) {
        if (plusButton == v) {
            showPlusDialog();
        }
    }

    /**
     * Grid taps, acted on only while the grid adapter is installed. In multi-select mode they
     * toggle the item unless it is disabled and update the title when the toggle succeeds;
     * otherwise they open the item.
     */
    @Override
    public void onItemClick(View view, int section, long position) {
        if (!isEditMode) {
            return;
        }
        ListAdapter2<ListItems.CommonItem> list = this.listAdapter;
        if (list == null || list != this.dragSelectAdapter) {
            return;
        }

        if (this.editMode) {
            ListItems.CommonItem info = this.dragSelectAdapter.getItemAt(section, position);
            if (!FileItemChecks.isDisabled(info) && this.dragSelectAdapter.toggleItemSelected(section, position)) {
                this.updateSelectionTitle(getCheckedItems());
            }
        } else {
            ListItems.CommonItem item = this.dragSelectAdapter.getItemAt(section, position);
            if (item != null) {
                this.openItem(item);
            }
        }
    }

    /**
     * A long press in the grid, outside multi-select mode, drops any old selection and selects
     * this item, consuming the press.
     */
    @Override
    public boolean onItemLongClick(View view, int section, long position) {
        if (!isEditMode) {
            return false;
        }
        if (this.listAdapter == null || this.listAdapter != this.dragSelectAdapter) {
            return false;
        }
        if (!this.editMode) {
            this.clearSelectionState();
            if (this.dragSelectAdapter.toggleItemSelected(section, position)) {
                this.updateSelectionTitle(this.getCheckedItems());
            }
            return true;
        }
        return false;
    }

    /**
     * List taps are ignored in grid mode. The row id is used as the adapter index, and ids outside
     * 0..count-1, such as the -1 a ListView reports for header and footer rows, are dropped. In
     * multi-select mode an enabled item is toggled; otherwise the item is opened.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isEditMode) {
            return;
        }
        if (this.listAdapter == null) {
            return;
        }
        int index = (int) id;
        if (index < 0 || index >= this.listAdapter.getCount()) {
            return;
        }
        final ListItems.CommonItem item = this.listAdapter.getItem(index);
        if (this.editMode) {
            if (!FileItemChecks.isDisabled(item)) {
                if (this.listAdapter instanceof CommonItemListAdapter) {
                    ((CommonItemListAdapter) this.listAdapter).onItemClicked(view);
                }
                this.listAdapter.switchItemSelectState(index);
                this.updateSelectionTitle(getCheckedItems());
            }
        } else if (item != null) {
            this.openItem(item);
        }
    }

    /**
     * A long press in list mode, outside multi-select mode, selects an enabled item after clearing
     * any old selection; in multi-select mode it is not consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (isEditMode) {
            return false;
        }
        if (this.listAdapter == null) {
            return false;
        }
        int index = (int) id;
        if (index < 0 || index >= this.listAdapter.getCount()) {
            return false;
        }
        if (this.editMode) {
            return false;
        }
        final ListItems.CommonItem item = this.listAdapter.getItem(index);
        if (!FileItemChecks.isDisabled(item)) {
            this.clearSelectionState();
            this.listAdapter.switchItemSelectState(index);
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The superclass gets the key first. Only an unhandled back key goes up a folder, or
        // closes the activity at the root.
        boolean result = super.onKeyUp(keyCode, event);
        if (!result) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!isAtRoot) {
                    navigateUp();
                    result = true;
                } else {
                    getActivity().finish();
                }
            }
        }
        return result;
    }

    /**
     * Requires a non-empty stack. At rootNode it marks the root and closes the activity. Otherwise
     * it pops the top node and rebuilds the view for its parent, clearing the adapters.
     */
    public final void navigateUp() {
        ViewSnapshotManager pathStack = dirNavigator;
        ItemIdentity node = pathStack.getFolderStack().peek();
        if (node.equals(this.rootNode)) {
            isAtRoot = true;
            getActivity().finish();
            LogUtils.logDebug(TAG, "You are already at the root dir.");
            return;
        }
        LogUtils.logDebug("DirFragment", "upLevel, nodeName:" + node.name);
        pathStack.getFolderStack().pop();
        if (pathStack.getFolderStack() != null && pathStack.getFolderStack().size() > 0) {
            ItemIdentity topNode = pathStack.getFolderStack().peek();
        }
        refreshDirView(true);
    }

    @Override
    public void logVisible() {
        super.logVisible();
        // Checks for a folder id left in the navigator; -1 means none. A folder found by that id
        // is opened unless it is already current. The id is cleared once handled, and also when
        // the item is missing or not a folder.
        if (!this.isViewDestroyed() || this.isVisibleToUser()) {
            final ViewSnapshotManager lastItems = this.dirNavigator;
            long dirId = lastItems.getFolderIdField();
            if (dirId != -1L) {
                final ListItems.CommonItem item = MetaItemQuery.getItemById(dirId);
                if (item != null && item.type == 7) {
                    LogUtils.logInfo(TAG, "Change dir from search activity.");
                    if (!item.getKey().equals(getCurrentDirKey())) {
                        changeDir(item);
                        lastItems.clearFolderId();
                        return;
                    }
                } else {
                    LogUtils.logWarn(TAG, "Can't find dir to open id:" + dirId);
                }
                lastItems.clearFolderId();
            }

        }
    }

    /**
     * Keys passed here are kept for the fade-out in animateAndDeliver.
     */
    @Override
    public void refreshSelection(int category, boolean shouldApply, List<String> resIds) {
        super.refreshSelection(category, shouldApply, resIds);
        if (CollectionUtils.isNotEmpty(resIds)) {
            highlightKeys.addAll(resIds);
        }
    }

    /**
     * In multi-select mode the ids come from the current selection's menu; operation 5 is always
     * added.
     */
    @Override
    public List<Integer> getOperationIds() {
        List<Integer> list = new ArrayList<>();
        if (editMode) {
            list.addAll(OperationDialog.extractIds(selectedPairs));
        }
        list.add(Integer.valueOf(5));
        return list;
    }

    /**
     * Finds the top folder's key, or the root listing's key when the stack is empty. In the
     * background it loads that item and counts its child files and folders in the database. Only
     * positive counts overwrite the item's stored values. The result goes to applyDirData on the
     * main thread.
     */
    public final void loadDirItemAsync(final boolean forLoadEnd) {
        if (!isViewDestroyed()) {
            final ItemIdentity lastItem = getCurrentNode();
            final String dirKey = lastItem != null
                    ? lastItem.key : BasicMetaQuery.listAll().getNote().getKey();
            AsyncJob.execute(new AsyncJob<ListItems.DirItem>() {
                @Override
                public ListItems.DirItem doInBackground(TaskRunner.TaskContext taskContext) {

                    ListItems.CommonItem dirItem = MetaItemQuery.getItemByKey(dirKey);
                    if (dirItem != null) {
                        if (dirItem instanceof ListItems.DirItem) {
                            ListItems.DirItem dir = (ListItems.DirItem) dirItem;
                            DirDBHelper dbHelper = new DirDBHelper(DirFragment.this.getApp());
                            int fileCount = dbHelper.countChildFiles(dir.getKey());
                            int dirCount = dbHelper.countChildDirs(dir.getKey());
                            if (fileCount > 0) {
                                dir.fileCount = fileCount;
                            }
                            if (dirCount > 0) {
                                dir.dirCount = dirCount;
                            }
                            return dir;
                        } else {
                            LogUtils.logError(TAG, "item is not dir");
                            return null;
                        }
                    } else {
                        LogUtils.logError(TAG, "dirItem is null");
                        return null;
                    }
                }

                @Override
                public void onPostExecute(TaskRunner.TaskContext context, ListItems.DirItem result) {
                    applyDirData(forLoadEnd, result);
                }
            });
        }
    }

    /**
     * A result for a folder other than the current top is dropped. A null result still updates the
     * empty view and the title bar.
     */
    public final void applyDirData(boolean forLoadEnd, ListItems.DirItem result) {
        if (isViewDestroyed()) {
            return;
        }

        ViewSnapshotManager indexes = this.dirNavigator;
        Stack<ItemIdentity> stack = indexes.getFolderStack();
        if (result != null && stack.size() > 0) {
            ItemIdentity peek = stack.peek();
            if (peek == null) {
                return;
            }
            final String key = peek.key;
            if (key == null || !key.equals(result.getKey())) {
                return;
            }
        }

        // 1 while the current folder has not finished refreshing
        int loading;
        // loading is 1 until the top node has been marked refreshed by a sync result or a spinner
        // stop.
        if (!indexes.getFolderStack().isEmpty() && !indexes.getFolderStack().peek().refreshed) {
            loading = 1;
        } else {
            loading = 0;
        }
        MainFrameTitleBarParams params = this.titleBarConfig;
        // With rows present the footer shows the counts and the empty view is hidden. Bit 2 is
        // added to a positive right image visibility, so 1 becomes 3.
        if (listAdapter.getCount() > 0) {
            if (result != null) {
                updateFooterCount(result.dirCount, result.fileCount);
            }
            this.emptyView.setVisibility(View.INVISIBLE);
            int rightImage = params.rightImageVisibility;
            if (rightImage > 0) {
                params.rightImageVisibility = rightImage | 2;
            }
        } else {
            updateFooterCount(0, 0);
            // For example, a load-end call while still loading keeps the empty view hidden; a call
            // with forLoadEnd false, or once loading is 0, shows it.
            this.emptyView.setVisibility(!forLoadEnd || loading == 0 ? View.VISIBLE : View.INVISIBLE);
            this.emptyView.setTaskVisible(!VelneliaApplication.getInstance().isTeamMode());
            if (params.rightImageVisibility > 0) {
                params.rightImageVisibility = 1;
            }
        }

        params.loadingVisibility = loading;
        onTitleBarBack(params);

        // Shows the list again after refreshDirView hid it for a user-started change.
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Both counts 0 hide the footer. For example, 0 folders and 4 files use the files-only text, 2
     * and 0 use the folders-only text, and 2 and 4 use the combined text.
     */
    public final void updateFooterCount(int directories, int files) {
        if (directories == 0 && files == 0) {
            listFooterView.setVisibility(View.GONE);
        } else {
            String text;
            if (directories == 0) {
                text = getString(R.string.view_dir_count_only_file, files);
            } else if (files == 0) {
                text = getString(R.string.view_dir_count_only_folder, directories);
            } else {
                text = getString(R.string.disk_footer_content, directories, files);
            }
            footerInfoText.setText(text);
            listFooterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showItemsDialog(List<ListItems.CommonItem> items) {
        super.showItemsDialog(items);
        ReportDispatcher.reportById(31008);
    }


    /**
     * Outside team mode upload is always allowed. In team mode, a folder outside team space is
     * allowed only with permission of 40 or less (50 is refused), and a folder in team space only
     * for a team manager. An allowed show reuses the dialog unless the restricted variant is
     * cached and targets it at the current folder; a refused show builds the restricted variant
     * with the folder name.
     */
    public final void showPlusDialog() {
        final ItemIdentity currentNode = this.getCurrentNode();
        boolean authable;
        if (VelneliaApplication.getInstance().isTeamMode()) {
            boolean inTeamSpace = currentNode.inTeamSpace;
            authable = !((inTeamSpace || currentNode.permission > 40L)
                    && (!inTeamSpace || !isTeamManager()));
        }
        else {
            authable = true;
        }
        boolean isShowFastTransfer = authable;
        if (isShowFastTransfer) {
            if (plusDialog == null || plusDialogDirty) {
                plusDialog = new PlusUploadDialog(getActivity());
            }
            plusDialogDirty = false;

            LogUtils.logDebug(TAG, "showPlusDialog, currentDir:" +
                    ((currentNode != null) ? currentNode.name : ""));
            // The upload path is the current folder id as a string, or "-1" with an empty stack.
            plusDialog.setUploadPathId(getCurrentDirId());
            plusDialog.setSecretMode(false, null);
            plusDialog.setTargetDirId(currentNode.id);
        } else {
            if (plusDialog == null || plusDialogDirty == false) {
                plusDialog = new PlusUploadDialog(getActivity(), true, currentNode.name);
            }
            plusDialogDirty = true;
        }
        plusDialog.show();
    }

    @Override
    public boolean onDialogClick(int tag, Bundle data) {
        switch (tag) {
        // Both dialog choices sync the top folder with the forced flag and mark it updated, so the
        // throttle in requestDir counts from now. The first goes through sendRequest, the second
        // through requestWithIndex.
        case 741:
            final ItemIdentity node = dirNavigator.getFolderStack().peek();
            LogUtils.logInfo(TAG, "Start force refresh, dir id:" + node.key);
            this.getApp().getSyncService().sendRequest(1,
                    node.key, Boolean.TRUE, refreshListener);
            this.getApp().getLocalStore().markUpdated(1,
                    node.key);
            dismissDialog("tag_force_refresh");
            break;

        case 742:
            LogUtils.logInfo(TAG, "Cancel force refresh, start normal refresh.");
            final ItemIdentity curNode1 = dirNavigator.getFolderStack().peek();
            this.getApp().getSyncService().requestWithIndex(1,
                    curNode1.key, Boolean.TRUE, this.refreshListener, 0);
            this.getApp().getLocalStore().markUpdated(1,
                    curNode1.key);
            dismissDialog("tag_force_refresh");
            break;

        default:
            break;
        }
        return super.onDialogClick(tag, data);
    }

    /**
     * The id of the folder on top of the stack as text, or "-1" when the stack is empty.
     */
    public final String getCurrentDirId() {
        ItemIdentity node = this.getCurrentNode();
        return String.valueOf(node != null ? node.id : -1L);
    }
}
