/*
 * Shows the team notice list. Pulls and scrolling call loadData, which passes a direction to
 * NoticeDataSource.loadNotice, and a CursorLoader over the team notice table feeds rows back
 * through onLoadFinished. Rows become TaskInfo objects in dataSource, then a handler message
 * redraws the adapter, footer and empty view. Most UI changes go through handleMsg, keyed by
 * message codes 901 to 907 and dropped while the fragment is inactive. Loading starts only after
 * LoadManager calls onLoadReady, which clears notLoaded and stores a callback that is resumed once
 * after the next list update.
 */
package com.qq.qcloud.framework.content;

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
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter.MainFrameTitleBarParams;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter.TitleBarViews;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.search.view.SearchEntranceView;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.EmptyView;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import org.jetbrains.annotations.NotNull;

import app.data.TeamNoticeStore;
import app.filegrid.NoticeAdapter;
import load.LoadManager;
import app.collect.CursorUtils;
import app.task.model.TaskInfo;

public class NoticeFragment extends ContentFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, NoticeAdapter.NoticeActionListener, LoadManager.LoadListener{

    @Override
    public boolean onTitleClick(View view, BaseTitleBar.TitleClickType item) {
        return false;
    }

    @Override
    public void setupView() {
        initOwnTitleBar();
    }

    @Override
    public boolean postMessage(Message msg) {
        // Every code that handleMsg handles is posted through here, so its work runs later, when
        // the handler processes its queue, not inside the caller.
        return getHandler().sendMessage(msg);
    }

    @Override
    public void logVisible() {
        super.logVisible();
        // Nothing loads until onLoadReady has cleared notLoaded.
        if (!notLoaded) {
            loadData(0);
            setupSearchEntrance();
        }
    }

    @Override
    public void refreshIfVisible() {
        if (isVisibleToUser()) {
            logVisible();
        }
    }

    public final void dismissLoading() {
        // Hides the title-bar loading indicator through message 906 after a 250 ms delay; 906 sets
        // loadingVisibility to 0, which carries no FLAG_VISIBLE bit.
        sendEmptyMessageDelayed(906, 250L);
    }

    public final void hideEmptyView() {
        View emptyView = this.emptyView;
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public int getFooterLayoutId() {
        return R.layout.widget_disk_list_footer_view;
    }

    public String getFooterTag() {
        return "lib_notice ";
    }

    public long getLoginUin() {
        return VelneliaApplication.getInstance().getTeamId();
    }

    @Override
    public void handleMsg(Message msg) {
        LogUtils.logDebug("NoticeFragment", "msg what=" + msg.what);
        // Messages that arrive while the fragment is not active are dropped without touching any
        // view.
        if (!isActive()) {
            return;
        }

        switch (msg.what) {
            case 901:
                // Load start: sets loadingMore, ends any pull animation and disables pulling until
                // 902 arrives.
                loadingMore = true;
                listView.onRefreshComplete();
                titleBarConfig.refreshMode = MainFrameTitleBarParams.STATE_NORMAL;
                onTitleBarBack(titleBarConfig);
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                break;
            case 902:
                // Load end: clears loadingMore and allows pull-from-end only.
                loadingMore = false;
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                break;
            case 903:
                // obj must be the Integer posted by sendCountMessage; the cast fails on anything
                // else.
                reloadLoader((Integer) msg.obj);
                break;
            case 904:
                adapter.updateData(dataSource.getTasks(), null);
                listView.onRefreshComplete();
                titleBarConfig.refreshMode = MainFrameTitleBarParams.STATE_NORMAL;
                onTitleBarBack(titleBarConfig);
                dismissLoadingDialog();
                updateFooter();
                updateEmptyState();
                // A result may carry a Bundle with "failed" and "msg"; a bubble shows only when
                // failed is true and msg is non-empty.
                if ((msg.getData() != null) && (msg.getData().getBoolean("failed"))) {
                    String errMsg = msg.getData().getString("msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        showBubbleFail(errMsg);
                    }
                }
                // The LoadManager callback stored by onLoadReady is resumed once, after the first
                // list update, and then dropped.
                if (pendingCallback != null) {
                    pendingCallback.proceed();
                    this.pendingCallback = null;
                }
                break;
            case 905:
                exitEditMode();
                break;
            case 906:
                titleBarConfig.loadingVisibility = View.VISIBLE;
                onTitleBarBack(titleBarConfig);
                break;
            case 907:
                // Retry path from onRetry(1): obj is null there, so TextUtils.isEmpty is true and
                // no bubble is shown.
                dismissLoading();
                listView.onRefreshComplete();
                titleBarConfig.refreshMode = MainFrameTitleBarParams.STATE_NORMAL;
                onTitleBarBack(titleBarConfig);
                this.adapter.updateData(dataSource.getTasks(), null);
                updateFooter();

                if (!TextUtils.isEmpty((String) msg.obj)) {
                    showBubbleFail((String) msg.obj);
                }
                break;
            default:
                break;
        }
    }

    public final void setupPullToRefresh(final PullToRefreshListView listView) {
        // Posts 901 first, so the loading state is set the next time the handler runs.
        sendLoadStartMessage();
        // Set a listener to be invoked when the list should be refreshed.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without network the pull is ended and the title reset, and no load starts.
                if (!checkAndShowNetworkStatus(true)) {
                    listView.onRefreshComplete();
                    titleBarConfig.refreshMode = MainFrameTitleBarParams.STATE_NORMAL;
                    onTitleBarBack(titleBarConfig);
                    return;
                }
                loadData(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up is ignored while loadingMore is set; direction 0 is used for loads from
                // the top and 1 for loads from the end.
                if (loadingMore) {
                    return;
                }
                loadData(1);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Stopping the scroll at the top reloads from the start.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                        && (listView.isReadyForPullStart())) {
                    loadData(0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        // Listener when the last item is visible.
        listView.setLastItemVisibleRate(0.75f);
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Unlike pull-up, this loads the next page only while loadingMore is set.
                if (!loadingMore) {
                    return;
                }
                loadData(1);
            }
        });
    }

    public final void reloadLoader(int cursorCount) {
        // The first call creates loader 0, whose instance onCreateLoader stores; later calls reuse
        // it, reapply the newest-first sort and force a reload.
        if (cursorLoader == null) {
            getLoaderManager().initLoader(0, null, this);
        } else {
            String sortOrder = "team_notice" + "." + "notice_ctime" + " DESC ";
            cursorLoader.setSortOrder(sortOrder);
            cursorLoader.forceLoad();
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String sortOrder = "team_notice" + "." + "notice_ctime" + " DESC ";
        // The URI is scoped by getUin and the team id from getLoginUin; rows sort by notice_ctime,
        // newest first.
        cursorLoader = new CursorLoader(getApp(),
                FileSystemContract.TeamNotice.getItemUri(getUin(), getLoginUin()),
                TeamNoticeStore.NoticeColumns.COLUMNS, null, null, sortOrder);
        return cursorLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = getApp().getViewCache().obtainView(R.layout.fragment_notice, inflater, container, false);
        // dataSource exists before any listener that calls loadData is attached.
        this.dataSource = new NoticeDataSource(this);
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        listView.getRefreshableView().setDividerHeight(0);
        int layoutResId = getFooterLayoutId();

        // A subclass returning 0 from getFooterLayoutId gets no footer, and updateFooter then does
        // nothing.
        if (layoutResId != 0) {
            // A view cached under the footer tag is reused; the layout is inflated only when none
            // is cached.
            View footerView = getApp().getStatusStore().takeView(getFooterTag(), layoutResId);
            if (footerView == null) {
                footerView = inflater.inflate(layoutResId, null,
                        false);
            } else {
                // Setting a click listener makes the reused footer clickable, so taps on it are
                // consumed with no action.
                footerView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            footerTextView = (TextView) footerView.findViewById(R.id.disk_dir_info);
            listView.addFooterView(footerView);
            this.footerView = footerView;
        }

        emptyView = (EmptyView) view.findViewById(R.id.list_empty_view);
        emptyView.setEmptyPicture(R.drawable.img_blank_recent);
        emptyView.setEmptyTextFirst(getString(R.string.listview_black_page_message_notice));
        adapter = new NoticeAdapter(getContext(), this);
        listView.setAdapter(adapter);
        setupPullToRefresh(listView);
        // Paired with removeTask in onDestroyView.
        enqueueTask(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PullToRefreshListView listView = this.listView;
        adapter.setListener(null);
        if (listView != null) {
            // Listeners and the adapter are detached so the list no longer calls back into this
            // fragment.
            listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2) null);
            listView.setOnScrollListener(null);
            listView.setOnLastItemVisibleListener(null);
            listView.setAdapter(null);
        }
        emptyView = null;
        dataSource.clearTasks();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeTask(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release is treated as back and reported as handled.
        getMainFrameActivity().onBackPressed();
        return true;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onPagePause() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume refreshes only after onLoadReady and only when shouldRefresh agrees.
        if (!notLoaded && shouldRefresh()) {
            loadData(0);
        }
    }

    public boolean shouldRefresh() {
        // True when visible and either nothing is shown yet or the list has rows and sits at its
        // top; for example, a visible list scrolled halfway down returns false, so coming back to
        // it keeps its place.
        return isVisible() && ((adapter.isEmpty()) || ((listView.getChildCount() > 0) && listView.isReadyForPullStart()));
    }

    public void showEmptyView() {
        EmptyView emptyView = this.emptyView;
        if (emptyView != null) {
            // Showing the empty view also disables pulling and schedules the loading indicator
            // change through dismissLoading.
            listView.setEmptyView(emptyView, false, false);
            emptyView.setVisibility(View.VISIBLE);
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            dismissLoading();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Closed or null cursors only update the empty state; the cursor stays owned by the
        // loader.
        if ((data != null) && (!data.isClosed())) {
            data.moveToPosition(-1);
            loadCursorData(data);
        } else {
            updateEmptyState();
        }
    }
    public final void loadData(int direction) {
        dataSource.loadNotice(direction);
    }

    @Override
    public void onTitleDoubleTap() {
        if (isVisible()) {
            loadData(0);
        }
        // Cancel any touch in progress before jumping back to the top.
        long now = SystemClock.uptimeMillis();
        MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        listView.getRefreshableView().dispatchTouchEvent(cancelEvent);
        listView.getRefreshableView().setSelection(0);
        getMainFrameActivity().refreshPresenter2();
        titleBarConfig.refreshMode = MainFrameTitleBarParams.STATE_REFRESH;
        onTitleBarBack(titleBarConfig);
    }

    @Override
    public void onLoadReady(@NotNull LoadManager.LoadResult callback) {
        // Ignored once detached or without a context, which leaves notLoaded set, so later
        // visibility and resume calls still load nothing.
        if (isDetached() || getContext() == null) {
            return;
        }
        notLoaded = false;
        pendingCallback = callback;
        if (shouldRefresh()) {
            loadData(0);
        }
    }

    public void onRetry(int direction) {
        // Only direction 1 is acted on here.
        if (direction == 1) {
            sendEmptyMessageNow(907);
        }
    }

    public void onLoadResult(boolean complete, String message) {
        // A failure shows the message; success reloads from the start.
        if (!complete) {
            showBubbleFail(message);
        } else {
            loadData(0);
        }
    }

    @Override
    public void onAgree(String dir) {
        dataSource.acceptNotice(dir);
    }

    @Override
    public void onDisagree(String dir) {
        dataSource.rejectNotice(dir);
    }

    @Override
    public MainFrameActivity getMainFrameActivity() {
        FragmentActivity activity = getActivity();
        // Any other host gives null, which callers such as onKeyUp and setupSearchEntrance
        // dereference directly.
        if (activity instanceof MainFrameActivity) {
            return (MainFrameActivity) activity;
        } else {
            return null;
        }
    }

    public final void openSearchPage() {
        // Edit mode is left before search opens, and the title returns to its normal state.
        if (editMode) {
            exitEditMode();
        }
        titleBarConfig.refreshMode = MainFrameTitleBarParams.STATE_NORMAL;
        onTitleBarBack(titleBarConfig);
        MainFrameActivity activity = getMainFrameActivity();
        // The search page opens only while the activity exists and is not finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.openSearchAnimated(1000);
        }
    }

    public void sendLoadStartMessage() {
        postMessage(getHandler().obtainMessage(901));
    }

    @Override
    public void onPrepare() {
    }

    public void sendLoadEndMessage() {
        postMessage(getHandler().obtainMessage(902));
    }

    public void sendCountMessage(int count) {
        postMessage(getHandler().obtainMessage(903, count));
    }

    public final void initOwnTitleBar() {
        this.titleBarConfig = new MainFrameTitleBarParams();
        titleText = getString(R.string.tab_notice);
        titleBarConfig.mainTitle = titleText;
        titleBarConfig.taskStateVisibility = 3;
        titleBarConfig.pagerTabVisibility = View.VISIBLE;
        titleBarConfig.editVisibility = View.VISIBLE;
        titleBarConfig.mainTitleVisibility = 3;
        titleBarConfig.searchVisibility = 3;
        titleBarConfig.expandable = true;
        titleBarConfig.pullRefreshEnable = true;
        // Pushed to the title bar at once, replacing any earlier config object.
        onTitleBarBack(titleBarConfig);
    }

    public final void loadCursorData(Cursor data) {
        // Tasks are cleared first, so the list holds only this cursor's rows; a null cursor leaves
        // it empty and posts nothing.
        dataSource.clearTasks();
        if (data == null) {
            return;
        }
        LogUtils.logDebug("NoticeFragment", "notice cursor count：" + data.getCount());
        // onLoadFinished rewinds the cursor to -1, so this loop visits every row; the column
        // indexes must follow the order of TeamNoticeStore.NoticeColumns.COLUMNS, which is the
        // loader's projection.
        while (data.moveToNext()) {
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.setFileId(data.getString(0));
            taskInfo.setPath(data.getString(1));
            taskInfo.setErrorCode(data.getInt(2));
            taskInfo.setRetryCount(data.getInt(3));
            taskInfo.setSize(data.getLong(4));
            taskInfo.setDownloaded(data.getLong(5));
            taskInfo.setName(data.getString(6));
            taskInfo.setPaused(data.getInt(7) == 1);
            taskInfo.setState(data.getInt(8));
            taskInfo.setUrl(data.getString(9));
            taskInfo.setStartTime(data.getLong(10));
            taskInfo.setTempPath(data.getString(11));
            taskInfo.setChecksum(data.getString(12));
            taskInfo.setPriority(data.getInt(13));
            taskInfo.setUpdateTime(data.getLong(14));
            taskInfo.setExtra(data.getString(15));
            taskInfo.setTag(data.getString(16));
            taskInfo.setDateType(DateUtils.DateType.getDateType(taskInfo.getSize()));
            // Mode 1 for an unpaused row whose state is neither 3 nor 4, mode 2 otherwise; for
            // example, paused = 0 with state 2 gives mode 1, and state 4 gives mode 2.
            if (!taskInfo.isPaused() && (taskInfo.getState() != 3) && (taskInfo
                    .getState() != 4)) {
                taskInfo.setMode(1);
            } else {
                taskInfo.setMode(2);
            }
            dataSource.getTasks().add(taskInfo);
        }
        // The list is drawn later, by handleMsg case 904, once every row is added.
        Message msg = getHandler().obtainMessage();
        msg.what = 904;
        postMessage(msg);
    }

    public final void updateEmptyState() {
        if (adapter.getCount() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

    public final void updateFooter() {
        if (footerView == null) {
            return;
        }
        int count = adapter.getDataSize();
        // With no rows the footer is hidden; otherwise its text shows the count.
        if (count <= 0) {
            footerView.setVisibility(View.GONE);
        } else {
            footerTextView.setText(getFooterText(count));
            footerView.setVisibility(View.VISIBLE);
        }
    }

    public final String getFooterText(int count) {
        StringBuilder builder = new StringBuilder();
        // Returns an empty string while the fragment is inactive.
        if (isActive()) {
            builder.append("当前共").append(getString(R.string.notice_footer_view_text, Integer.valueOf(count)));
        }
        return builder.toString();
    }

    // 初始化 搜索入口
    public final void setupSearchEntrance() {
        TitleBarViews views = getMainFrameActivity().getTitleBarAdapter3().getTitleBarViews();
        views.setSearchParam2(1000);
        // Outer clicks are ignored; a click on the search entry goes through openSearchPage.
        views.setSearchListener(new SearchEntranceView.SearchEntranceListener() {
            @Override
            public void onOuterClick(SearchEntranceView parent) {
            }
            @Override
            public void onSearchClick() {
                openSearchPage();
            }
        });
    }
    public PullToRefreshListView listView;
    public NoticeAdapter adapter;
    public View footerView;
    public TextView footerTextView;
    public EmptyView emptyView;
    public NoticeDataSource dataSource;
    public CursorLoader cursorLoader;
    /**
     * Set by onLoadReady, then resumed and cleared by message 904.
     */
    public LoadManager.LoadResult pendingCallback;
    /**
     * Set by 901 and cleared by 902; pull-up skips loading while it is set, and the last-item
     * listener loads only while it is set.
     */
    public boolean loadingMore;
    /**
     * True until onLoadReady; logVisible and onResume skip loading while it holds.
     */
    public boolean notLoaded = true;
}
