/*
 * Shows one library category as a pull-to-refresh list that can swap between a row adapter and a
 * drag-select grid adapter, with edit mode driving the title bar and bottom operation bar. Data
 * comes from two places: loadData asks the sync service to sync the category (throttled unless
 * manual), and a BaseDataSource from createDataSource pushes item lists. SyncResultCallback and
 * DataSourceCallback hold the fragment weakly and only post message codes, so the view changes are
 * made in handleMsg. updateViewState decides loading, empty and footer visibility; it is always
 * scheduled NO_MS ahead after removing any pending copy, so bursts of events collapse into one
 * update. Subclasses customise the category, data source, layouts and empty-view resources through
 * the overridable getters.
 */
package app.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Pair;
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

import androidx.fragment.app.Fragment;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.ContentFragment;
import com.qq.qcloud.framework.content.FastScrollHelper;
import com.qq.qcloud.framework.content.LibsFragment;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.meta.datasource.CategoryAudioGroupCreateTimeDataSource;
import com.qq.qcloud.meta.datasource.CategoryAudioGroupDataSource;
import com.qq.qcloud.meta.datasource.CategoryAudioGroupDataSource2;
import com.qq.qcloud.meta.datasource.CategoryAudioSingerDataSource;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.GridDataSource;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.search.view.SearchEntranceView;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ScrollUtils;
import com.qq.qcloud.widget.EmptyView;
import com.qq.qcloud.widget.LibFastScrollerPanel;
import com.qq.qcloud.widget.dragSelectView.DragSelectListView;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import app.data.CategoryConfig;
import app.data.CategorySyncFinishEvent;
import app.data.SyncCallback;
import app.dialog.BottomBarFragment;
import app.event.EventBus;
import app.filegrid.CommonItemGridAdapter2;
import app.filegrid.CommonItemListAdapter;
import app.filegrid.ListAdapter2;
import app.image2.ViewImageDataSource;
import operation.BatchOperateDialog;
import operation.OperationDialog;
import operation.OperationItem;
import app.res.UpdateThrottle;
import app.settings.SortSettings;
import ui.dialog.ActionSheetDialog;

import vapor.event.Subscribe;

public class SingleLibFragment<T extends ListItems.CommonItem> extends ContentFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, CommonItemGridAdapter2.ItemClickListener, CommonItemGridAdapter2.ItemLongClickListener {

    // the message tag of refreshing list
    static final int MESSAGE_REFRESH_LIST = 861;
    // the message tag of refreshing lib
    static final int MESSAGE_REFRESH_LIB = 862;

    /**
     * Posted by SyncResultCallback.onSuccess, REFRESH_DELAY later, when the sync result is Boolean
     * true; its case completes the pull-to-refresh, resets the title bar and redraws the adapter.
     */
    static final int MESSAGE_HANDLE_REFRESH_COMPLETE = 863;

    /**
     * Posted by SyncResultCallback.onError when the result is Boolean true; arg1 carries the error
     * code and obj the description shown as a bubble when no common tip matches the code.
     */
    static final int MESSAGE_HANDLE_REFRESH_FAIL = 864;

    // the message tag of reload data
    static final int MESSAGE_RELOAD_DATA = 866;
    // the message tag of data being loaded
    static final int MESSAGE_DATA_LOADED = 868;
    // the message tag of updating the empty view, loading view and title bar
    static final int MESSAGE_UPDATE_VIEW_STATE = 870;
    /**
     * 停止刷新多超时
     */
    private static final int MESSAGE_NETWORK_TIMEOUT = 867;
    /**
     * Milliseconds that a successful sync waits before posting the refresh-complete and
     * refresh-lib messages.
     */
    protected static final long REFRESH_DELAY = 1500;

    /**
     * 5 * 1000 = 5000 ms; loadData schedules MESSAGE_NETWORK_TIMEOUT this long after each request,
     * so the refresh indicator and title loading state reset whatever the sync outcome.
     */
    protected static final long MESSAGE_NETWORK_TIMEOUT_DURATION = 5 * 1000;
    /**
     * 250 ms, used both as the fade-out duration and as the delay for view-state updates and for
     * the deferred data-loaded message, so the data swap happens after the fade has run.
     */
    private final static long NO_MS = 250;

    /**
     * Pull-to-refresh wrapper; its inner ListView carries the footer, item listeners and the
     * scroll listener installed in setupListView.
     */
    public PullToRefreshListView listView;
    /**
     * Stays null when getFooterLayoutId returns 0; showFooter checks only this field before it
     * also writes footerText.
     */
    public View footerView;
    public boolean useFrameLayout = true;
    public TextView footerText;
    /**
     * Made visible when the view is created and hidden by hideLoadingView once items exist or the
     * first sync of the category has finished.
     */
    public View loadingView;
    public EmptyView emptyView;

    /**
     * Replaced only by reloadData and only when createDataSource returns non-null; the previous
     * source is detached first. onLastItemVisible and switchAdapter check it for null.
     */
    public BaseDataSource<T, ? extends Object> dataSource;
    /**
     * Re-read from SortSettings by reloadData while sortInitialized is false; applySortOrder sets
     * it true only for order 3. logVisible compares it with the parent page's uploading flag.
     */
    public boolean sortByModifiedTime = true;
    public boolean supportBatchOp = false;
    /**
     * While false, reloadData re-reads the sort flag from settings on every reload and logVisible
     * may force a reload.
     */
    public boolean sortInitialized = false;
    /**
     * True selects the grid adapter. It starts from SortSettings.isListView() in onCreate and is
     * changed only through switchAdapter.
     */
    public boolean dragSelectMode = false;
    /**
     * Rebuilt by every updateEditTitle call; getDisabledOpTypes reads it while in edit mode.
     */
    public List<Pair<OperationItem, Boolean>> selectionItems;
    /**
     * Set true by refreshSelection when file ids arrive and reset to false at the end of each
     * onDataLoaded.
     */
    public boolean permissionGranted = false;
    /**
     * Set by MESSAGE_REFRESH_LIST and MESSAGE_REFRESH_LIB. Together with the category's first-sync
     * flag it decides whether the empty view may appear and whether the title loading indicator
     * hides.
     */
    public boolean refreshed = false;
    /**
     * True after onActivityCreated; the next visible logVisible reloads the data once and clears
     * it.
     */
    public boolean needReload = true;

    /**
     * Created once in onCreate and attached to every new data source by reloadData.
     */
    public BaseDataSource.DataSourceListener<T> dataSourceCallback;

    /**
     * Always the same instance as normalAdapter or dragSelectAdapter, as returned by
     * createAdapter; the scroll and click handlers rely on this by comparing references.
     */
    public ListAdapter2<T> currentAdapter;
    /**
     * Both adapters are created lazily and kept after a switch, so switching back reuses the same
     * instance and its listeners.
     */
    public CommonItemListAdapter<T> normalAdapter;
    public CommonItemGridAdapter2<T> dragSelectAdapter;
    /**
     * Passed to every sync request; reportSyncState clears it from the sync service.
     */
    public SyncCallback<String> syncCallback;

    public boolean defaultFlag = true;
    public int viewType = 2;
    /**
     * File ids gathered by refreshSelection; findVisibleSelectedViews fades the visible rows whose
     * ids are in this list.
     */
    public List<String> grantedPermissions = new ArrayList<>();
    // Indicate if currently animating
    public boolean animating;
    /**
     * True only during a fling; onScroll updates the adapters' selection mode only while it is
     * set.
     */
    public boolean scrolling = false;
    /**
     * When non-null, onDataLoaded sets viewer param 2 in grid mode and 1 in list mode.
     */
    public SearchEntranceView searchEntrance;
    public LibFastScrollerPanel fastScrollerPanel;
    public FastScrollHelper scrollHelper;

    /**
     * The callbacks must exist before loadData, because loadData hands syncCallback to the sync
     * service; this first load is not manual, so the throttle may skip it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        syncCallback = createSyncCallback();
        dataSourceCallback = createDataSourceCallback();
        dragSelectMode = SortSettings.getInstance().isListView();
        loadData(Boolean.FALSE, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses a root view from the app's view cache, keyed by getCacheName and the layout id,
        // and inflates only when the cache has none.
        View rootView = getApp().getViewCache().getCachedView(getCacheName(), getLayoutId());
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(),
                    container, false);
        }

        PullToRefreshListView pullToRefreshList = (PullToRefreshListView) rootView
                .findViewById(R.id.list_view);

        View root = rootView.findViewById(R.id.root);
        if (useFrameLayout && root instanceof FrameLayout) {
            FrameLayout rt = (FrameLayout) root;
        }

        // Listeners are attached before pull mode is disabled; refreshes then come only from
        // explicit loadData calls and dialog actions, not from a pull gesture.
        setupListView(pullToRefreshList);
        ListView listView = pullToRefreshList.getRefreshableView();

        listView.setDividerHeight(0);
        pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        this.listView = pullToRefreshList;


        emptyView = (EmptyView) rootView.findViewById(R.id.list_empty_view);
        loadingView = rootView.findViewById(R.id.list_loading_view);
        // Stays visible until updateViewState or MESSAGE_REFRESH_LIST sees items, or until the
        // first sync has finished.
        loadingView.setVisibility(View.VISIBLE);

        int headerLayoutId = getHeaderLayoutId();
        // getHeaderLayoutId returns 0 here, so this block runs only for subclasses that override
        // it.
        if (headerLayoutId != 0) {
            View headView = getApp().getViewCache().getCachedView(getCacheName(), headerLayoutId);
            if (headView == null) {
                headView = inflater.inflate(headerLayoutId, null, false);
            }
        }

        int footerLayoutId = getFooterLayoutId();
        // The footer layout must contain R.id.disk_dir_info, because footerText is read from it
        // unconditionally.
        if (footerLayoutId != 0) {
            View footView = getApp().getViewCache().getCachedView(getCacheName(), footerLayoutId);
            if (footView == null) {
                footView = inflater.inflate(footerLayoutId, null, false);
            } else {
                footView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            }
            this.footerText = (TextView) footView
                    .findViewById(R.id.disk_dir_info);
            this.listView.getRefreshableView().addFooterView(footView);
            this.footerView = footView;
        }
        LibFastScrollerPanel scrollerPanel = (LibFastScrollerPanel) rootView.findViewById(R.id.fast_scroller_panel);
        this.fastScrollerPanel = scrollerPanel;
        // Gets whatever currentAdapter holds at this point; onActivityCreated, which runs after
        // this method, is where the adapter is first assigned.
        scrollHelper = new FastScrollHelper(scrollerPanel, this.listView, currentAdapter, null, null);
        scrollHelper.setEnabled(true);
        return rootView;
    }

    /**
     * Package-private factories let subclasses in this package supply other callbacks; onCreate
     * calls both before the first load.
     */
    SyncCallback<String> createSyncCallback() {
        return new SyncResultCallback(this);
    }

    BaseDataSource.DataSourceListener<T> createDataSourceCallback() {
        return new DataSourceCallback<>(this);
    }

    /**
     * Runs after onCreateView, so listView exists when createAdapter sets up drag selection;
     * needReload makes the next logVisible load the data source.
     */
    @Override
    public void onActivityCreated(android.os.Bundle args) {
        super.onActivityCreated(args);

        currentAdapter = createAdapter();
        PullToRefreshListView pullToRefreshList = this.listView;
        pullToRefreshList.setAdapter(currentAdapter);
        needReload = true;
    }

    int getFooterLayoutId() {
        return R.layout.widget_disk_list_footer_view;
    }

    int getHeaderLayoutId() {
        return 0;
    }

    /**
     * Scrolls the fast scroller to the top, then dispatches a synthetic ACTION_CANCEL at (0,0) to
     * the inner list so any touch or fling in progress is abandoned before scrollToTop.
     */
    @Override
    public void onTitleDoubleTap() {
        fastScrollerPanel.scrollToPosition(0.0f, 1);

        int actionFlag = MotionEvent.ACTION_CANCEL;
        listView.getRefreshableView().dispatchTouchEvent(MotionEvent.obtain(
                SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), actionFlag, 0, 0, 0));
        listView.scrollToTop();
    }

    /**
     * The default category is OTHER; it feeds the sync request id, title bar style, footer text
     * and first-sync checks, and subclasses override it.
     */
    Category.CategoryKey getCategory() {
        return Category.CategoryKey.OTHER;
    }

    private void setupListView(PullToRefreshListView pullToRefreshList) {
        pullToRefreshList.setOnItemClickListener(this);

        ListView listView = pullToRefreshList.getRefreshableView();
        listView.setOnItemLongClickListener(this);
        pullToRefreshList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A pull always counts as manual (TRUE), so loadData bypasses the update
                        // throttle.
                        boolean longPull = refreshView.isLongPulling();
                        loadData(Boolean.TRUE, longPull);
                        LogUtils.logDebug(getLogTag(), "onRefresh, in long pull:" + longPull);
                    }
                });
        pullToRefreshList.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            // Computed lazily from the screen height on first use and cached for later scroll
            // callbacks.
            public int headerHeight = -1;

            public int getHeaderHeight(View view) {
                if (headerHeight < 0) {
                    headerHeight = UIHelper2.getScreenHeight(view.getContext());
                }
                return headerHeight;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only while flinging does the active adapter's selection mode follow
                // ScrollUtils.isAtEdge, using the cached screen height.
                if (scrolling) {
                    if (currentAdapter == normalAdapter) {
                        normalAdapter.setSelectionMode(ScrollUtils.isAtEdge(view, getHeaderHeight(view)));
                    } else if (currentAdapter == dragSelectAdapter) {
                        dragSelectAdapter.setSelectMode(ScrollUtils.isAtEdge(view, getHeaderHeight(view)));
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Touch-scroll and fling both mark the adapter as refreshing; idle clears the
                // fling flag, refreshing and selection mode, so those flags never outlive a
                // scroll.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        currentAdapter.setRefreshing(true);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        currentAdapter.setRefreshing(true);
                        scrolling = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrolling = false;
                        currentAdapter.setRefreshing(false);
                        if (currentAdapter == normalAdapter) {
                            normalAdapter.setSelectionMode(false);
                        } else if (currentAdapter == dragSelectAdapter) {
                            dragSelectAdapter.setSelectMode(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // When the list reports its last item as visible, with the rate set to 0.75f, the current
        // data source is asked to load more; nothing happens before a data source exists.
        pullToRefreshList.setLastItemVisibleRate(0.75f);
        pullToRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (dataSource != null) {
                    dataSource.tryLoad();
                }
            }
        });
    }

    /**
     * Array index 0 is the picture, 1 the first text and 2 the second text; entries beyond index 2
     * are ignored and a shorter array sets only what it has.
     */
    private void updateEmptyView() {
        if (emptyView != null) {
            int[] emptyRs = getEmptyViewIcons();
            for (int i = 0; i < emptyRs.length; i++) {
                if (i == 0) {
                    emptyView.setEmptyPicture(emptyRs[i]);
                } else if (i == 1) {
                    emptyView.setEmptyTextFirst(getString(emptyRs[i]));
                } else if (i == 2) {
                    emptyView.setEmptyTextSecond(getString(emptyRs[i]));
                }
            }
            listView.setEmptyView(emptyView, false, false);
        }
    }

    /**
     * Returns the cached adapter for the current mode or creates it. A new grid adapter also gets
     * its click listeners and drag-select wiring, which needs listView, so this must run after
     * onCreateView.
     */
    public ListAdapter2<T> createAdapter() {
        if (dragSelectMode) {
            if (dragSelectAdapter == null) {
                dragSelectAdapter = new CommonItemGridAdapter2<T>(getApp());
                dragSelectAdapter.setItemClickListener(this);
                dragSelectAdapter.setItemLongClickListener(this);
                setupDragSelect();
            }
            return dragSelectAdapter;
        } else {
            if (normalAdapter == null) {
                normalAdapter = new CommonItemListAdapter<T>(getApp());
                normalAdapter.setPullDownListener(this);
            }
            return normalAdapter;
        }
    }

    /**
     * The base returns null, so reloadData keeps the existing source (or none); subclasses supply
     * the real source.
     */
    public BaseDataSource<T, ? extends Object> createDataSource() {
        return null;
    }

    /**
     * Connects drag gestures on the list to the grid adapter and refreshes the edit title on every
     * selection change.
     */
    public void setupDragSelect() {
        if (listView == null) {
            return;
        }
        listView.setDragMoreSelectListener(dragSelectAdapter);
        listView.setDragSelectUpdateUIListener(new DragSelectListView.DragSelectUpdateUiListener() {
            @Override
            public void onSelectionUpdated() {
                updateEditTitle(getCheckedItems());
            }
        });
    }

    /**
     * After the adapter swap the new adapter is empty. A GridDataSource replays its snapshot, the
     * four audio grouping sources are rebuilt through reloadData(true), and any other source
     * reloads. sortMode is set to 2 for grid and 1 for list.
     */
    public void switchAdapter(boolean toDrag) {
        dragSelectMode = toDrag;
        currentAdapter = createAdapter();
        listView.setAdapter(currentAdapter);
        if (dataSource instanceof GridDataSource) {
            ((GridDataSource) dataSource).dispatchSnapshot();
        } else if (dataSource != null) {
            if (dataSource instanceof CategoryAudioSingerDataSource
                    || dataSource instanceof CategoryAudioGroupDataSource
                    || dataSource instanceof CategoryAudioGroupDataSource2
                    || dataSource instanceof CategoryAudioGroupCreateTimeDataSource
                    ) {
                // These sources get a fresh instance and cleared adapters instead of an in-place
                // reload.
                reloadData(true);
            } else {
                // restore back the data from data source
                dataSource.reload();
            }
        }
        titleBarConfig.sortMode = dragSelectMode ? 2 : 1;
        applyTitleBar(titleBarConfig);
    }

    /**
     * Returns true when the caller must not set data now, because the fragment is inactive or a
     * fade is running, and false when no visible row is selected. For example, with two matching
     * rows visible both fade for 250 ms and a MESSAGE_DATA_LOADED carrying arg1=0 and arg2=1 is
     * posted, so the second pass sets the data without animating and clears animating.
     */
    public boolean tryAnimateAndSetData(final List<T> data, final List<T> others, final List<GridDataSource.GridEntry<T>> gridEntryList) {
        if (!isActive()) {
            return true;
        }
        final List<View> visibleViews = findVisibleSelectedViews();
        if (visibleViews.size() > 0) {
            if (!animating) {
                for (View view : visibleViews) {
                    view.startAnimation(createFadeOutAnimation());
                }
                animating = true;
            }

            // The deferred message is posted only when others is non-empty, which onDataLoaded
            // already requires before calling here.
            if (animating && others != null && !others.isEmpty()) {
                Message msg = Message.obtain();
                msg.what = MESSAGE_DATA_LOADED;
                msg.arg1 = 0;
                msg.arg2 = 1;
                msg.obj = new List[]{data, others, gridEntryList};
                postMessageDelayed(msg, NO_MS);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fades from opaque to transparent over NO_MS; the DecelerateInterpolator factor of 5 puts
     * most of the change at the start.
     */
    private AlphaAnimation createFadeOutAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setInterpolator(new DecelerateInterpolator(5));
        animation.setDuration(NO_MS);
        return animation;
    }

    /**
     * A count of 0 hides the footer; any other count shows the category text from getFooterText.
     */
    private void showFooter(int count) {
        if (footerView == null) {
            return;
        }
        if (count == 0) {
            footerView.setVisibility(View.GONE);
        } else {
            footerText.setText(getFooterText(count));
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each child index i maps to adapter position i + firstVisible - headerCount. For example,
     * with first visible position 10 and one header, child 0 is item 9. Only normalAdapter is
     * consulted, null items are skipped, and an empty id list returns at once.
     */
    private ArrayList<View> findVisibleSelectedViews() {
        ArrayList<View> visibleSelected = new ArrayList<View>();
        if (CollectionUtils.isEmpty(grantedPermissions)) {
            return visibleSelected;
        }

        ListView listView = this.listView.getRefreshableView();
        int count = listView.getChildCount();
        int offset = listView.getFirstVisiblePosition();
        int headerViews = listView.getHeaderViewsCount();
        LogUtils.logDebug(getLogTag(), String.format("First position %d, view count:%d", offset, count));
        HashSet<String> selIds = new HashSet<String>(grantedPermissions);
        for (int i = 0; i < count; ++i) {
            ListItems.CommonItem item = normalAdapter.getItem(i + offset - headerViews);
            if (item != null) {
                if (selIds.contains(item.getFileId())) {
                    View view = listView.getChildAt(i);
                    if (view != null) {
                        visibleSelected.add(view);
                    }
                }
            }
        }
        return visibleSelected;
    }

    @Override
    public void handleMsg(Message msg) {
        // When the activity is gone or finishing, messages are dropped without reaching super.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // With the view destroyed, only the base class sees the message, because every case below
        // touches list or title views.
        if (isViewDestroyed()) {
            // The view is not in normal state, just ignore the messages
            super.handleMsg(msg);
            return;
        }
        switch (msg.what) {
            case MESSAGE_REFRESH_LIST: {
                // The loading view is hidden here only when items exist; otherwise the delayed
                // updateViewState decides.
                if (currentAdapter.getItemCount() > 0) {
                    hideLoadingView();
                }
                listView.stopRefresh();
                titleBarConfig.refreshMode = MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_NORMAL;
                applyTitleBar(titleBarConfig);
                refreshed = true;
                // Removing the pending copy first collapses several triggers into one update NO_MS
                // after the last one.
                removePendingMessages(MESSAGE_UPDATE_VIEW_STATE);
                sendEmptyMessageDelayed2(MESSAGE_UPDATE_VIEW_STATE, NO_MS);
                break;
            }
            case MESSAGE_DATA_LOADED: {
                // The array order is data, others, grid entries; arg1 == 1 asks for the fade and
                // arg2 == 1 ends an animation in progress.
                List[] parms = (List[]) msg.obj;
                final List<T> data = parms[0];
                final List<T> othersData = parms[1];
                final List<GridDataSource.GridEntry<T>> gridEntryList = parms[2];
                boolean animate = msg.arg1 == 1;
                boolean endAnimation = msg.arg2 == 1;
                onDataLoaded(data, othersData, gridEntryList, animate, endAnimation);
                break;
            }
            case MESSAGE_RELOAD_DATA: {
                if (!isActive()) {
                    break;
                }
                // A null flag counts as false, so the adapters are not cleared.
                Boolean destroyOld = (Boolean) msg.obj;
                reloadData(destroyOld != null ? destroyOld.booleanValue() : false);
                break;
            }
            case MESSAGE_REFRESH_LIB: {
                // This only records that a sync reply came; the visible state changes on the next
                // scheduled view-state update.
                refreshed = true;
                LogUtils.logDebug(getLogTag(), "Refresh lib id=" + msg.obj);
                break;
            }

            // Fires 5 s after each request so the refresh indicator and title loading always
            // reset, even when no sync reply arrives.
            case MESSAGE_NETWORK_TIMEOUT: {
                listView.stopRefresh();
                titleBarConfig.refreshMode = MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_NORMAL;
                applyTitleBar(titleBarConfig);
                break;
            }


            case MESSAGE_UPDATE_VIEW_STATE: {
                updateViewState();
                break;
            }

            case MESSAGE_HANDLE_REFRESH_COMPLETE: {
                listView.completeRefresh();
                titleBarConfig.refreshMode = MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_NORMAL;
                applyTitleBar(titleBarConfig);
                currentAdapter.notifyDataSetChanged();
                break;
            }

            case MESSAGE_HANDLE_REFRESH_FAIL: {
                listView.stopRefresh();
                titleBarConfig.refreshMode = MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_NORMAL;
                applyTitleBar(titleBarConfig);
                currentAdapter.notifyDataSetChanged();
                int errorCode = msg.arg1;
                // Falls back to a bubble with the error description when the common tips do not
                // cover the code.
                if (!showCommonErrorCodeTips(errorCode)) {
                    showBubble((String) msg.obj);
                }
                LogUtils.logInfo(getLogTag(), "Refresh errorCode=" + errorCode);
                break;
            }
            default:
                break;
        }
        super.handleMsg(msg);
    }

    /**
     * Clears both adapters, including the inactive one, so a later switch does not show stale
     * rows.
     */
    private void clearAdapters() {
        currentAdapter.clear();
        if (normalAdapter != null) {
            normalAdapter.clear();
        }
        if (dragSelectAdapter != null) {
            dragSelectAdapter.clear();
        }
    }

    /**
     * Hides the footer until new data arrives. The old source is detached before the new one is
     * attached and asked to load, so its results reach dataSourceCallback; when createDataSource
     * returns null, only the clearing and footer steps take effect.
     */
    void reloadData(boolean destroy) {
        if (destroy) {
            clearAdapters();
        }
        showFooter(0);
        if (!sortInitialized) {
            sortByModifiedTime = SortSettings.getInstance().isSortByMtime();
        }
        BaseDataSource<T, ? extends Object> newDataSource = createDataSource();
        if (newDataSource != null) {
            if (dataSource != null) {
                dataSource.detach();
            }
            newDataSource.attach(dataSourceCallback);
            newDataSource.tryLoad();
            dataSource = newDataSource;
        }
    }

    /**
     * Used with the category key to identify sync requests and throttle entries; subclasses may
     * override it.
     */
    int getCategoryType() {
        return 2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every listener and the adapter, because the root view may be reused from the
        // view cache by a later instance.
        if (listView != null) {
            listView.setOnItemClickListener(null);
            listView.getRefreshableView().setOnItemLongClickListener(null);
            listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2) null);
            listView.setOnScrollListener(null);
            listView.setOnLastItemVisibleListener(null);
            listView.setAdapter(null);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.INVISIBLE);
            // Later null checks in updateEmptyView and hideEmptyView skip the empty view once it
            // is cleared here.
            emptyView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-manual load, so the throttle decides whether a sync is requested; the redraw
        // happens either way.
        loadData(Boolean.FALSE,false);
        currentAdapter.notifyDataSetChanged();
    }

    /**
     * With items, the loading view is hidden and the title loading indicator is 0 only when the
     * category has finished its first sync and a reply has arrived. Without items, the empty view
     * appears only in that same case, and the loading view hides once the first sync is done.
     */
    void updateViewState() {
        if (isViewDestroyed()) {
            return;
        }
        updateEmptyView();
        emptyView.setVisibility(View.INVISIBLE);
        boolean fistSynced = CategoryConfig.isFirstLibSynced(getCategory());
        int count = currentAdapter.getItemCount();
        if (count > 0) {
            hideLoadingView();
            if (titleBarConfig != null) {
                titleBarConfig.loadingVisibility = (fistSynced && refreshed) ? 0 : 1;
                // Adds bit 0x02 to an already positive value, so 1 becomes 3; an empty list below
                // resets any positive value to 1.
                if (titleBarConfig.editVisibility > 0) {
                    titleBarConfig.editVisibility |= 0x02;
                }
                applyTitleBar(titleBarConfig);
            }
        } else {
            emptyView.setVisibility((fistSynced && refreshed) ? View.VISIBLE : View.INVISIBLE);
            if (fistSynced) {
                hideLoadingView();
            }
            if (titleBarConfig != null) {
                titleBarConfig.loadingVisibility = (!fistSynced || !refreshed) ? 1 : 0;
                if (titleBarConfig.editVisibility > 0) {
                    titleBarConfig.editVisibility = 1;
                }
                applyTitleBar(titleBarConfig);
            }
        }
        showFooter(count);
    }

    /**
     * Clears this category's sync callback and detaches the data source so neither keeps
     * delivering to this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        reportSyncState();
        if (dataSource != null) {
            dataSource.detach();
        }
    }

    @Override
    public boolean onDialogClick(int dialogTag, Bundle bundle) {
        switch (dialogTag) {
            // Both branches mark the throttle updated, so a non-manual load of this category right
            // after is skipped; the call always falls through to super.
            case 761: {
                // Force refresh
                String id = Long.toString(getCategory().getKey());
                LogUtils.logInfo(getLogTag(), "Start force refresh, lib id:" + id);
                getApp().getSyncService().sendRequest(getCategoryType(), id, Boolean.TRUE, syncCallback);
                getApp().getUpdateThrottle().markUpdated(getCategoryType(), id);
                dismissDialog("tag_force_refresh");
                break;
            }
            case 762: {
                // Cancel force refresh
                String id = Long.toString(getCategory().getKey());
                LogUtils.logInfo(getLogTag(), "Cancel force refresh, start normal refresh.");
                // Requests a normal sync starting at index 0 instead of the forced one.
                getApp().getSyncService().requestWithIndex(getCategoryType(), id, Boolean.TRUE, syncCallback,0);
                getApp().getUpdateThrottle().markUpdated(getCategoryType(), id);
                dismissDialog("tag_force_refresh");
                break;
            }
        }
        return super.onDialogClick(dialogTag, bundle);
    }

    /**
     * Removes the callback registered for this category id in the sync service; it runs only when
     * a callback was created.
     */
    public final void reportSyncState() {

        if (syncCallback != null) {
            String id = Long.toString(getCategory().getKey());
            getApp().getSyncService().setCallback(getCategoryType(), id, null);
        }
    }

    @Subscribe
    private void updateLibSyncState(CategorySyncFinishEvent event) {
        long id = event.categoryId;
        LogUtils.logDebug(getLogTag(), "Get category sync finish event, category id is " + id);
        if (id == getCategory().getKey()) {
            removePendingMessages(MESSAGE_UPDATE_VIEW_STATE);
            sendEmptyMessageDelayed2(MESSAGE_UPDATE_VIEW_STATE, NO_MS);
            updateTitleLoading();
        }
    }

    int getLayoutId() {
        return R.layout.widget_single_list_view;
    }

    /**
     * Does nothing outside edit mode or without a live title-bar activity. The title shows the
     * selection count, or titleText when the count is 0. The select-all label switches to "none"
     * only when every item is selected and at least one exists; for example, 5 of 5 shows the
     * deselect label, while 0 of 0 shows select-all.
     */
    public void updateEditTitle(final List<ListItems.CommonItem> checkedItems) {
        Activity activity = getRootTitleBarActivity();
        if (!editMode || activity == null || activity.isFinishing()) {
            return;
        }
        attachToTitleBar();
        int selectCount = checkedItems == null ? 0 : checkedItems.size();
        titleBarConfig.mainTitle = selectCount == 0 ? titleText : getString(R.string.already_select_items, selectCount);
        if (currentAdapter != null) {
            int itemCount = currentAdapter.getItemCount();
            int selectedCount = currentAdapter.getSelectedCount();
            if (itemCount == selectedCount && selectedCount!= 0) {
                titleBarConfig.selectAllText = getString(R.string.edit_none_select);
            } else {
                titleBarConfig.selectAllText = getString(R.string.edit_all_select);
            }
        }
        applyTitleBar(titleBarConfig);
        selectionItems = buildSelectionItems(checkedItems);
        // The bottom bar listener keeps the checkedItems list given to this call, so an operation
        // acts on that selection.
        getRootTitleBarActivity().showOperationBar(selectionItems, new BottomBarFragment.OnOperationSelectedListener() {
            @Override
            public void onOperationSelected(int which) {
                onCommonItemsChanged(checkedItems, which);
            }
        });
        detachFromTitleBar();
    }


    /**
     * The title loading indicator is 0 only when the first sync is done and a reply has arrived;
     * the fragment registers on the EventBus when synced and unregisters otherwise.
     */
    public void updateTitleLoading() {
        boolean synced = CategoryConfig.isFirstLibSynced(getCategory());
        if (titleBarConfig != null) {
            LogUtils.logDebug(getLogTag(), "Update title loading, sync:" + synced + ", refreshed:" + refreshed);
            titleBarConfig.loadingVisibility = (synced && refreshed) ? 0 : 1;
            applyTitleBar(titleBarConfig);
        }
        if (!synced) {
            EventBus.getDefault().unregister(this);
        } else {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSelectAll() {
        final ListAdapter2<T> adapter = currentAdapter;
        if (adapter != null) {
            // Acts as a toggle: a full selection is cleared and anything less becomes select-all.
            // With 0 items, 0 == 0 takes the deselect branch.
            if(adapter.getItemCount() == adapter.getSelectedCount()){
                adapter.deselectAll();
            }else{
                adapter.selectAll();
            }
            updateEditTitle(getCheckedItems());
        }
    }

    @Override
    public void setupView() {
        // Creates fresh title bar parameters; the other methods mutate this object and call
        // applyTitleBar to publish it.
        titleText = getString(R.string.tab_libs);
        titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
        titleBarConfig.mainTitle = titleText;
    }

    @Override
    public boolean onTitleClick(View clickedView, BaseTitleBar.TitleClickType clickType) {
        // Clicks are ignored while the fragment is not visible, so a hidden sibling page cannot
        // react to the shared title bar.
        if (!isVisibleToUser()) {
            return false;
        }
        switch (clickType) {
            case SORT: {
                showSortDialog();
                return true;
            }
            case EDIT_CLICK_TYPE: {
                // The report is sent only when entering edit mode, not when leaving it.
                if (!editMode) {
                    ReportDispatcher.reportById(31032);
                }
                return super.onTitleClick(clickedView, clickType);
            }
            default: {
                return super.onTitleClick(clickedView, clickType);
            }
        }

    }

    /**
     * Sort items use ids 3 to 6 and view items ids 1 (list) and 2 (grid); entries built with true
     * as the first argument (ids 10 and 20) are headers. The checked sort item is the one matching
     * getDefaultViewMode, and its direction flag is the inverse of the stored descending flag.
     */
    public void showSortDialog() {
        List<ActionSheetDialog.ActionSheetItem> items = new ArrayList<ActionSheetDialog.ActionSheetItem>(8);

        SortSettings settings = SortSettings.getInstance();
        int category = settings.getDefaultViewMode();
        boolean isCheckedMtime = category == 3;
        boolean isCheckedName = category == 4;
        boolean isCheckedSize = category == 5;
        boolean isCheckedCtime = category == 6;
        boolean isDesc = settings.loadSortFlag(category);

        ActionSheetDialog.ActionSheetItem mtimeOrderItem = new ActionSheetDialog.ActionSheetItem(false, 3,
                getString(R.string.rank_by_modified_time), isCheckedMtime, isCheckedMtime, !isDesc);
        ActionSheetDialog.ActionSheetItem nameOrderItem = new ActionSheetDialog.ActionSheetItem(false, 4,
                getString(R.string.rank_by_name), isCheckedName, isCheckedName, !isDesc
        );
        ActionSheetDialog.ActionSheetItem sizeOrderItem = new ActionSheetDialog.ActionSheetItem(false, 5,
                getString(R.string.rank_by_size), isCheckedSize, isCheckedSize, !isDesc);
        ActionSheetDialog.ActionSheetItem ctimeOrderItem = new ActionSheetDialog.ActionSheetItem(false, 6,
                getString(R.string.rank_by_create_size), isCheckedCtime, isCheckedCtime, !isDesc);

        ActionSheetDialog.ActionSheetItem viewSettingsItem = new ActionSheetDialog.ActionSheetItem(true, 20,
                getString(R.string.view), false, false, false);

        boolean isListView = SortSettings.getInstance().refreshViewType() == 1;
        ActionSheetDialog.ActionSheetItem listViewItem = new ActionSheetDialog.ActionSheetItem(false, 1,
                getString(R.string.listview), isListView,false,false);
        ActionSheetDialog.ActionSheetItem gridViewItem = new ActionSheetDialog.ActionSheetItem(false, 2,
                getString(R.string.thumbnail), !isListView,false,false);


        ActionSheetDialog.ActionSheetItem titleOrderItem = new ActionSheetDialog.ActionSheetItem(true, 10,
                getString(R.string.search_order),false,false, false);
        items.add(titleOrderItem);
        items.add(mtimeOrderItem);
        items.add(nameOrderItem);
        items.add(sizeOrderItem);
        items.add(ctimeOrderItem);

        items.add(viewSettingsItem);
        items.add(listViewItem);
        items.add(gridViewItem);
        final ActionSheetDialog sheetDialog = new ActionSheetDialog(getActivity());
        sheetDialog.show(getActivity(), items, new ActionSheetDialog.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if (!ActivityHelper.isActivityAlive(SingleLibFragment.this)) {
                    // fragment is detatched from activity, return directly
                    return;
                }
                switch (index) {
                    case 1:
                    case 2:
                        // The view type is stored first, and the grid (drag) adapter is chosen
                        // only for value 2.
                        SortSettings.getInstance().setViewType(index);
                        toggleListMode(index == 2);
                        break;

                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        // The sort is toggled in settings before applySortOrder reloads, so the
                        // new source is built after the setting changes.
                        SortSettings.getInstance().toggleSort(index);
                        applySortOrder(index);
                        break;

                    default:
                        break;
                }
                // Any handled or unhandled value dismisses the sheet.
                if (sheetDialog != null && sheetDialog.getDialog() != null) {
                    sheetDialog.getDialog().dismiss();
                }
            }
        }, null);
    }

    /**
     * Returns false, with no switch and no report, when the list is already in the requested mode.
     */
    public boolean toggleListMode(boolean enableDragMode) {
        if (dragSelectMode != enableDragMode) {
            switchAdapter(enableDragMode);
            if (enableDragMode) {
                ReportDispatcher.reportById(31005);
            } else {
                ReportDispatcher.reportById(31004);
            }
            return true;
        }
        return false;
    }

    /**
     * sortByModifiedTime is assigned after reloadData(true) returns, so it affects later reloads
     * and logVisible's comparison; the result is always true.
     */
    public boolean applySortOrder(int orderBy) {
        reloadData(true);
        sortByModifiedTime = orderBy == 3;
        return true;
    }

    @Override
    public List<ListItems.CommonItem> getCheckedItems() {
        // Returns a new LinkedList copy of the selection, or null when no adapter exists yet.
        return currentAdapter != null ? new LinkedList<ListItems.CommonItem>(currentAdapter.getSelectedItems()) : null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In grid mode the grid adapter's own click callback handles taps, so list clicks are
        // ignored.
        if (dragSelectMode) {
            return;
        }
        final ListAdapter2<T> adapter = currentAdapter;
        if (adapter == null) {
            return;
        }
        // The row id, not the view position, is used as the data index and range-checked against
        // getCount, so header and footer rows, whose ids fall outside the range, do nothing.
        int realPosition = (int) id;
        if (realPosition < 0 || realPosition >= adapter.getCount()) {
            return;
        }
        if (editMode) {
            if (adapter instanceof CommonItemListAdapter) {
                ((CommonItemListAdapter) adapter).onItemClicked(view);
            }
            // In edit mode a tap toggles the row and refreshes the selection title; outside edit
            // mode it opens the item.
            adapter.toggleItem(realPosition);
            updateEditTitle(getCheckedItems());
        } else {
            ListItems.CommonItem item = adapter.getItem(realPosition);
            if (item != null) {
                dispatchItemClick((T) item);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid mode uses the other onItemLongClick overload.
        if (dragSelectMode) {
            return false;
        }
        final ListAdapter2<T> adapter = currentAdapter;
        if (adapter == null) {
            return false;
        }
        int realPosition = (int) id;
        if (realPosition < 0 || realPosition >= adapter.getCount()) {
            return false;
        }
        if (!editMode) {
            // List is not in edit mode, switch to edit mode
            adapter.toggleItem(realPosition);
            setTitleBarEditable();
            LogUtils.logError("SingleFragment", "after requestEnterEdit");
            return true;
        }
        // Returns false in edit mode, leaving the long press unconsumed.
        return false;
    }

    @Override
    public boolean beginEdit() {
        // Only acts when the base class entered edit mode. Drag selection is enabled only in grid
        // mode, and the column count is set to 3.
        if (super.beginEdit()) {
            titleBarConfig.selectAllText = getString(R.string.edit_all_select);
            titleBarConfig.mainTitleVisibility = 1;
            titleBarConfig.taskStateVisibility = 0;
            titleBarConfig.backVisibility = 0;
            titleBarConfig.editVisibility = 0;
            titleBarConfig.selectAllVisibility = 3;
            titleBarConfig.cancelVisibility = 3;
            applyTitleBar(titleBarConfig);
            if (emptyView != null) {
                emptyView.setVisibility(View.INVISIBLE);
            }
            currentAdapter.setEditing(true);
            currentAdapter.setLoading(true);
            listView.setDragSelectEnable(dragSelectMode);
            listView.setColumnMun(3);
            return true;
        }
        return false;
    }

    @Override
    public boolean endEdit() {
        // Requires editMode as well as success from the base class. Restores the title, schedules
        // a view-state update that reapplies edit visibility from the item count, and turns drag
        // selection off.
        if (editMode && super.endEdit()) {
            titleBarConfig.mainTitle = titleText;
            titleBarConfig.mainTitleVisibility = 3;
            titleBarConfig.taskStateVisibility = 3;
            titleBarConfig.editVisibility = 3;
            titleBarConfig.selectAllVisibility = 0;
            titleBarConfig.cancelVisibility = 0;
            applyTitleBar(titleBarConfig);
            removePendingMessages(MESSAGE_UPDATE_VIEW_STATE);
            sendEmptyMessageDelayed2(MESSAGE_UPDATE_VIEW_STATE, NO_MS);
            currentAdapter.setEditing(false);
            currentAdapter.setLoading(false);
            listView.setDragSelectEnable(false);
            return true;
        }
        return false;
    }

    @Override
    public void logInvisible() {
        super.logInvisible();
        // Registers for sync-finish events while the page is not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void logVisible() {
        super.logVisible();
        // Skipped while the view is destroyed or hidden, so reloads and adapter switches happen
        // only for the visible page.
        if (isViewDestroyed() || !isVisibleToUser()) {
            return;
        }
        updateTitleLoading();
        boolean paused = false;
        if (!sortInitialized) {
            LibsFragment libsFragment = getParentPage();
            if (libsFragment != null && libsFragment.isActive()) {
                // While the sort is not initialized, paused becomes sortByModifiedTime !=
                // parent.isUploading(); for example, sorting by mtime while not uploading gives
                // true and forces a reload.
                paused = libsFragment.isUploading();
                if (sortByModifiedTime != paused) {
                    paused = true;
                } else {
                    paused = false;
                }
            }
        }
        LibsFragment parentPage = getParentPage();
        if (parentPage != null && parentPage.isActive()) {
            // The adapter mode follows the parent's isCloudEnabled flag and is switched only when
            // it differs.
            boolean newEnabled = parentPage.isCloudEnabled();
            if (dragSelectMode != newEnabled) {
                switchAdapter(newEnabled);
            }
        }
        // Reloads without clearing the adapters; needReload is cleared so later visibility changes
        // do not reload again unless paused is set.
        if (needReload || paused) {
            reloadData(false);
            if (needReload) {
                needReload = false;
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position, long id) {
        // This overload comes from the grid adapter and acts only while the grid is the current
        // adapter.
        if (!dragSelectMode) {
            return false;
        }
        ListAdapter2<T> adapter = currentAdapter;
        if (adapter == null || adapter != dragSelectAdapter) {
            return false;
        }
        if (!editMode) {
            // Outside edit mode the long press enters edit mode and toggles the pressed cell; the
            // title is refreshed only when the toggle reports a change.
            setTitleBarEditable();
            if (dragSelectAdapter.toggleItemSelected(position, id)) {
                updateEditTitle(getCheckedItems());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onEditEnded() {
        // Refreshes the title and operation bar from the current selection; updateEditTitle itself
        // returns early when edit mode is off.
        updateEditTitle(getCheckedItems());
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Grid taps toggle selection in edit mode and otherwise open the item at the given
        // position and id.
        if (!dragSelectMode) {
            return;
        }
        final ListAdapter2<T> adapter = currentAdapter;
        if (adapter == null || adapter != dragSelectAdapter) {
            return;
        }
        if (editMode) {
            if (dragSelectAdapter.toggleItemSelected(position, id)) {
                updateEditTitle(getCheckedItems());
            }
        } else {
            T item = dragSelectAdapter.getItemAt(position, id);
            if (item != null) {
                dispatchItemClick(item);
            }
        }
    }

    /**
     * Subclasses return an array in the order picture, first text, second text, as read by
     * updateEmptyView.
     */
    public int[] getEmptyViewIcons() {
        return new int[]{0, 0, 0};
    }

    @Override
    public void showItemsDialog(final List<ListItems.CommonItem> items) {
        super.showItemsDialog(items);
        // Sends a different report id for each title bar style; other styles send nothing.
        switch (getTitleBarStyle()) {
            case 1000: {
                ReportDispatcher.reportById(31019);
                break;
            }
            case 1001: {
                ReportDispatcher.reportById(31011);
                break;
            }
            case 1003: {
                ReportDispatcher.reportById(31027);
                break;
            }
            case 1004: {
                ReportDispatcher.reportById(31024);
                break;
            }
            case 1005: {
                ReportDispatcher.reportById(31030);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 构造多选菜单项
     *
     * @param selectedList 选中项
     * @return 多选菜单项
     */
    public List<Pair<OperationItem, Boolean>> buildSelectionItems(List<ListItems.CommonItem> selectedList) {
        // Reads the menu from BatchOperateDialog; updateEditTitle stores the result in
        // selectionItems for getDisabledOpTypes.
        return BatchOperateDialog.createMenuItems(selectedList);
    }

    @Override
    public List<Integer> getDisabledOpTypes() {
        // In edit mode the ids come from the menu built by the last updateEditTitle call.
        if (editMode) {
            return OperationDialog.extractIds(selectionItems);
        }
        return super.getDisabledOpTypes();
    }

    void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            // GONE rather than INVISIBLE, so the hidden loading view takes no layout space.
            loadingView.setVisibility(View.GONE);
        }
    }


    /**
     * 选中状态更新，刷新选中项
     */
    @Override
    public void refreshSelection(int category, boolean isNewSyncTask, List<String> fileIdListCloud) {
        super.refreshSelection(category, isNewSyncTask, fileIdListCloud);
        // The ids accumulate and are matched by findVisibleSelectedViews; permissionGranted stays
        // true until the next onDataLoaded.
        if (CollectionUtils.isNotEmpty(fileIdListCloud)) {
            permissionGranted = true;
            grantedPermissions.addAll(fileIdListCloud);
        }
    }

    public void onDataLoaded(final List<T> data, final List<T> others
            , final List<GridDataSource.GridEntry<T>> gridEntryList
            , boolean animate, boolean endAnimation) {
        // Events that arrive while the fragment is inactive are dropped.
        if (!isActive()) {
            return;
        }
        boolean useFade = false;
        // Grid mode always sets data directly; only the list mode can fade first.
        if (dragSelectMode) {
            if (searchEntrance != null) {
                searchEntrance.setViewerParam(2);
            }
            dragSelectAdapter.setData(data, others);
        } else {
            if (searchEntrance != null) {
                searchEntrance.setViewerParam(1);
            }

            // A fade is tried only when animate is set and others is non-empty. A
            // DataSourceCallback event (arg1=1, arg2=0) that starts a fade returns here without
            // setting data; the deferred call (arg1=0, arg2=1) then sets the data and clears
            // animating.
            if (animate && others != null && others.size() > 0) {
                useFade = tryAnimateAndSetData(data, others, gridEntryList);
            } else {
                useFade = false;
            }
            if (!useFade) {
                normalAdapter.setData(data, others);
            }
        }

        if (endAnimation) {
            animating = false;
        }

        // When a fade deferred the data, the title and view-state refresh wait for the deferred
        // call.
        if (!useFade) {
            updateEditTitle(getCheckedItems());
            removePendingMessages(MESSAGE_UPDATE_VIEW_STATE);
            sendEmptyMessageDelayed2(MESSAGE_UPDATE_VIEW_STATE, NO_MS);
        }
        permissionGranted = false;
    }

    public void refresh() {
        // A manual load, so the throttle is bypassed and the data source is reloaded.
        loadData(Boolean.TRUE,false);
    }

    void loadData(Boolean refresh, boolean longPull) {
        // Without network, MESSAGE_REFRESH_LIST is sent right away so the refresh indicator and
        // title reset, and no request is made.
        boolean bNetworkOK = checkAndShowNetworkStatus(refresh);
        if (!bNetworkOK) {
            sendEmptyMessageNow(MESSAGE_REFRESH_LIST);
            LogUtils.logDebug(getLogTag(), "No network.");
            return;
        }

        UpdateThrottle throttle = getApp().getUpdateThrottle();
        int categoryType = getCategoryType();
        String id = Long.toString(getCategory().getKey());
        // Non-manual loads go ahead only when the throttle says this category and type are due.
        if (!refresh && !throttle.shouldUpdateKey(categoryType, id)) {
            LogUtils.logDebug(getLogTag(), "is not manual and don't need to update");
            return;
        }
        // The NOTE category syncs by list, passing the refresh flag twice; every other category
        // syncs by index starting at 0.
        if (getCategory().getKey() == Category.CategoryKey.NOTE.getKey()) {
            getApp().getSyncService().requestWithList(categoryType, id, refresh, refresh, syncCallback);
        } else {
            getApp().getSyncService().requestWithIndex(categoryType, id, refresh, syncCallback,0);
        }
        // Only manual loads mark the throttle and reload the data source; a throttled automatic
        // sync waits for the data source to report changes.
        if (refresh) {
            throttle.markUpdated(categoryType, id);
            reloadData(false);
        }
        sendEmptyMessageDelayed2(MESSAGE_NETWORK_TIMEOUT, MESSAGE_NETWORK_TIMEOUT_DURATION);
    }

    /**
     * Returns an empty string for counts of 0 or less; otherwise a category-specific string
     * formatted with the count, so PHOTO with 12 uses image_footer_content with 12. RECENT and
     * unlisted categories share the common string.
     */
    String getFooterText(int imageCount) {
        String desp = "";
        if (imageCount > 0) {
            final Category.CategoryKey category = getCategory();
            switch (category) {
                case RECENT: {
                    desp = getString(R.string.common_footer_content, imageCount);
                    break;
                }
                case PHOTO: {
                    desp = getString(R.string.image_footer_content, imageCount);
                    break;
                }
                case VIDEO: {
                    desp = getString(R.string.video_footer_content, imageCount);
                    break;
                }
                case AUDIO: {
                    desp = getString(R.string.audio_footer_content, imageCount);
                    break;
                }
                case FAVORITE: {
                    desp = getString(R.string.favorite_footer_content, imageCount);
                    break;
                }
                case DOC: {
                    desp = getString(R.string.doc_footer_content, imageCount);
                    break;
                }
                case NOTE: {
                    desp = getString(R.string.note_footer_content, imageCount);
                    break;
                }
                default: {
                    desp = getString(R.string.common_footer_content, imageCount);
                    break;
                }

            }
        }
        return desp;
    }

    @Override
    public void startActivity(final Intent intent) {
        // Activities start through the parent LibsFragment; with no active parent the request does
        // nothing.
        LibsFragment parentPage = getParentPage();
        if (parentPage != null && parentPage.isActive()) {
            parentPage.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        // The parent starts the activity for this tab's title bar style, so results go back
        // through the parent.
        LibsFragment parentPage = getParentPage();
        if (parentPage != null && parentPage.isActive()) {
            parentPage.startActivityForTab(getTitleBarStyle(), intent, requestCode);
        }

    }

    public LibsFragment getParentPage() {
        Fragment parent = getParentFragment();
        if (parent instanceof LibsFragment) {
            return (LibsFragment) parent;
        }
        return null;
    }

    /**
     * An audio item with an album opens as a playlist, and one with a singer but no album opens
     * the player; the album check comes first, and all other items open the detail view.
     */
    public final void dispatchItemClick(T item) {
        if (item instanceof ListItems.AudioItem) {
            if (((ListItems.AudioItem) item).audioAlbum != null) {
                openPlaylistItem(item);
                return;
            } else if (((ListItems.AudioItem) item).audioSinger != null) {
                openPlayerForItem(item);
                return;
            }
        }
        openItemDetail(item);
    }

    public final void openPlaylistItem(T item) {
    }

    public final void openPlayerForItem(T item) {
    }

    void openItemDetail(T item) {
        // For audio, the detail screen gets a playlist built from all adapter items filtered to
        // kind 5, next to the tapped item.
        if (item.isAudio()) {
            List<ListItems.CommonItem> items = ListItemUtils.filterByKind((List<ListItems.CommonItem>) (List) currentAdapter.getAllItems(), 5);
            ViewDetailActivity.startActivityWithPlayList(getActivity(),item,items,false,true);
        } else if (item.isImage() || item.isVideo()) {
            ViewDetailActivity.startActivityWithId(getActivity(), item, 0L, 0, ViewImageDataSource.toSourceType(SortSettings.getInstance().getDefaultViewMode()), false, false, false);
        }else {
            ViewDetailActivity.startActivityWithId(getActivity(), item, 0L, 0, ViewImageDataSource.toSourceType(SortSettings.getInstance().getDefaultViewMode()), false, false, false);
        }
        // Sends the open report for the title bar style; style 1003 sends two ids and other styles
        // send none.
        switch (getTitleBarStyle()) {
            case 1000: {
                ReportDispatcher.reportById(31018);
                break;
            }
            case 1001: {
                ReportDispatcher.reportById(31010);
                break;
            }
            case 1003: {
                ReportDispatcher.reportById(31026);
                ReportDispatcher.reportById(44002);
                break;
            }
            case 1004: {
                ReportDispatcher.reportById(31023);
                break;
            }
            case 1005: {
                ReportDispatcher.reportById(31029);
                break;
            }
            case 1008: {
                ReportDispatcher.reportById(33009);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public int getTitleBarStyle() {
        // Maps the category to a style number used for reports and activity routing; categories
        // not listed, including OTHER, give 0.
        Category.CategoryKey category = getCategory();
        switch (category) {
            case PHOTO: {
                return 1000;
            }
            case DOC: {
                return 1001;
            }
            case NOTE: {
                return 1003;
            }
            case VIDEO: {
                return 1004;
            }
            case AUDIO: {
                return 1005;
            }
            case RECENT: {
                return 1007;
            }
            default:
                return 0;
        }
    }

    public String getLogTag() {
        return "SingleLibFragment";
    }

    /**
     * Key for the shared view cache that onCreateView reads the root, header and footer views
     * from.
     */
    public String getCacheName() {
        return "lib_others";
    }

    /**
     * Holds the fragment weakly, so a pending sync does not keep a destroyed fragment alive;
     * replies are dropped once it is gone or inactive.
     */
    public static class SyncResultCallback extends SyncCallback<String> {

        public WeakReference<SingleLibFragment> fragmentRef;

        public SyncResultCallback(SingleLibFragment fragment) {
            fragmentRef = new WeakReference<SingleLibFragment>(fragment);
        }

        /**
         * @see SyncCallback#onError(Object, Object, int, String)
         */
        @Override
        public void onError(String id, Object result, int errorCode, String errorDescription) {
            SingleLibFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isActive()) {
                return;
            }
            // Every error posts MESSAGE_REFRESH_LIB; the failure message with error code and
            // description is added only when the result is Boolean true.
            Message msg = Message.obtain();
            msg.what = SingleLibFragment.MESSAGE_REFRESH_LIB;
            msg.obj = id;
            fragment.postMessage(msg);
            if (result != null && ((Boolean) result).booleanValue()) {
                msg = Message.obtain();
                msg.what = SingleLibFragment.MESSAGE_HANDLE_REFRESH_FAIL;
                msg.arg1 = errorCode;
                msg.obj = errorDescription;
                fragment.postMessage(msg);
            }
        }

        /**
         * @see SyncCallback#onSuccess(Object, Object)
         */
        @Override
        public void onSuccess(String id, Object result) {
            SingleLibFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isActive()) {
                return;
            }
            // A Boolean true result schedules the refresh completion; MESSAGE_REFRESH_LIB follows
            // REFRESH_DELAY later in every case.
            if (result != null && ((Boolean) result).booleanValue()) {
                fragment.sendEmptyMessageDelayed2(SingleLibFragment.MESSAGE_HANDLE_REFRESH_COMPLETE, REFRESH_DELAY);
            }
            Message msg = Message.obtain();
            msg.what = SingleLibFragment.MESSAGE_REFRESH_LIB;
            msg.obj = id;
            fragment.postMessageDelayed(msg, REFRESH_DELAY);
        }

    }

    /**
     * Posts the data-source events to the fragment as messages instead of touching views. Both
     * change callbacks set arg1=1 to ask for the fade and leave arg2 at 0; onItemsChanged passes
     * no grid entries.
     */
    public static class DataSourceCallback<T extends ListItems.CommonItem> implements GridDataSource.GridChangeListener<T> {
        public WeakReference<SingleLibFragment> fragmentRef;

        public DataSourceCallback(SingleLibFragment fragment) {
            fragmentRef = new WeakReference<SingleLibFragment>(fragment);
        }

        @Override
        public void onItemsChanged(List<T> data, List<T> others) {
            // Activity is not checked here, because onDataLoaded returns early when the fragment
            // is inactive.
            ContentFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = SingleLibFragment.MESSAGE_DATA_LOADED;
            msg.arg1 = 1;
            msg.obj = new List[]{data, others, null};
            fragment.postMessage(msg);
        }


        @Override
        public void onDataChanged(List<T> data, List<T> others, List<GridDataSource.GridEntry<T>> gridEntryList) {
            ContentFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = SingleLibFragment.MESSAGE_DATA_LOADED;
            msg.arg1 = 1;
            msg.obj = new List[]{data, others, gridEntryList};
            fragment.postMessage(msg);
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoadEnd2() {
            ContentFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // The end of a load is reported as MESSAGE_REFRESH_LIST right away, which stops the
            // refresh indicator and schedules the view-state update.
            fragment.sendEmptyMessageNow(SingleLibFragment.MESSAGE_REFRESH_LIST);
        }


    }
}
