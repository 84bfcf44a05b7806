/*
 * Lists the photos that album backup has stored, as a timeline with pull-to-refresh. Items come
 * from an AlbumBackupDataSource whose callback pushes each new data set into the adapter on the UI
 * thread. A separate server refresh through the sync service reports back as handler messages,
 * which end the pull indicator and turn the loading indicator into the empty text. Both callbacks
 * hold weak references, so a pending load or request does not keep a closed screen reachable. The
 * data source is rebuilt in onResume and released in onPause and onDestroy.
 */
package com.qq.qcloud.plugin.backup.album.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.TimelineListAdapter;
import com.qq.qcloud.dialog.CommonDialog;
import com.qq.qcloud.meta.remote.request.RemoteRequest;
import com.qq.qcloud.meta.datasource.ListDataSource;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.widget.TimelineGridListView;
import com.qq.qcloud.widget.TimelineGridRow;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;
import com.tencent.component.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class AlbumBackupListActivity extends BaseFragmentActivity implements TimelineListAdapter.OnItemClickListener, TimelineListAdapter.OnItemLongClickListener, TimelineGridListView.OnGridItemClickListener {

    private static final String TAG = "AlbumBackupListActivity";
    /**
     * Message codes sent by refreshData and BackupRefreshCallback and dispatched in handleMsg.
     */
    private static final int MSG_REFRESH_COMPLETE = 3000;
    private static final int MSG_REFRESH_FAIL = 3001;
    private static final int MSG_EMPTY = 3002;
    private static final int MSG_EMPTY_FINISH = 3003;

    private PullToRefreshListView listView;
    private View emptyView;
    private View emptyText;
    private View loadingView;
    private com.qq.qcloud.activity.timeline.ImageTimelineAdapter adapter;
    private ListDataSource<ListItems.ImageItem, Long> dataSource;
    private String otherAppName;

    private boolean fromOtherApp = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumbackup_list);
        setTitleText(getString(R.string.list_backup_imags_title));

        fromOtherApp = getIntent().getBooleanExtra("extra_from_other_app",false);
        otherAppName=getIntent().getStringExtra("extra_other_app_name");
        // A missing or empty name falls back to the default string.
        if(TextUtils.isEmpty(otherAppName)==true){
            otherAppName=getString(R.string.default_other_app);
        }

        // initViews must come first: the data callback and the handler messages use adapter,
        // listView and the empty views it sets up.
        initViews();
        // onResume follows onCreate and calls loadData again, so this first data source is
        // released and replaced almost at once.
        loadData();
        refreshData(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataSource != null) {
            dataSource.release();
        }
        if (listView != null) {
            listView.setAdapter(null);
            listView.setOnItemClickListener(null);
            listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) null);
            listView.setOnScrollListener(null);
        }
        // With adapter nulled, a data callback that arrives after teardown finds no adapter and
        // does nothing.
        dataSource = null;
        listView = null;
        adapter = null;
    }

    @Override
    public void onResume(){
        super.onResume();
        adapter.resume();
        loadData();
    }

    @Override
    public void onPause() {
        adapter.pause();
        if (dataSource != null) {
            dataSource.release();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dismisses the dialog tagged goto_other_app if it is shown. Id 1 sets RESULT_OK and leaves,
     * id 2 leaves with no result set, and any other id only dismisses. The click is reported as
     * handled in every case.
     */
    @Override
    public boolean onDialogClick(int id, Bundle args){
        CommonDialog dialog = (CommonDialog) getSupportFragmentManager()
                .findFragmentByTag("goto_other_app");
        if (dialog != null) {
            dialog.dismiss();
        }
        if (id == 1) {
            setResult(RESULT_OK);
            super.onBackPressed();
        } else if (id == 2) {
            super.onBackPressed();
        }
        return true;
    }

    @Override
    public boolean onBackBtnClick() {
        onBackPressed();
        return true;
    }

    /**
     * Drops the previous data source, builds one for the current user, attaches a weakly held
     * callback and asks for the first page.
     */
    private void loadData() {
        if (dataSource != null) {
            dataSource.release();
        }
        dataSource = new com.qq.qcloud.meta.datasource.AlbumBackupDataSource(getApplicationContext(), getUin());
        dataSource.setCallback(new ActivityDataCallback(this));
        dataSource.loadMore();
    }

    private void initViews() {
        emptyView = findViewById(R.id.list_empty);
        emptyText = findViewById(R.id.list_empty_text);
        loadingView = findViewById(R.id.list_empty_loading);

        // emptyView完全自己控制，loading时隐藏，refreshComplete时判断显隐
        emptyView.setVisibility(View.GONE);

        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        listView.attachEmptyView(emptyView, false, false);
        adapter = new com.qq.qcloud.activity.timeline.ImageTimelineAdapter(this);
        adapter.setSelectMode(false);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener((TimelineListAdapter.OnItemClickListener) this);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData(true);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // loadMore is requested on every scroll callback, whatever the position.
                if (dataSource != null) {
                    dataSource.loadMore();
                }
            }
        });
    }

    private void updateEmptyView(final BaseAdapter adapter) {
        // A null adapter also hides the empty view; only a non-null adapter with zero items shows
        // it.
        if (adapter == null || 0 != adapter.getCount()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With showError false, as at start-up, either no network or a refresh recorder that reports
     * this category as fresh posts MSG_EMPTY; otherwise the request is sent without marking the
     * recorder. With showError true, as on pull, a reachable network always sends the request and
     * marks the category as refreshed.
     */
    protected void refreshData(Boolean showError) {
        if (!checkAndShowNetworkStatus(showError)) {
            // A delay of 0 still goes through the handler queue, so handleMsg runs after the
            // current call returns.
            getHandler().sendEmptyMessageDelayed(MSG_EMPTY, 0);
            return;
        }
        String packupCategoryId = Long.toString(Category.CategoryKey.PHOTO.getKey());
        if (showError==false &&
                !VelneliaApplication.getInstance().getRefreshRecorder()
                        .needRefresh(2, packupCategoryId)) {
            getHandler().sendEmptyMessageDelayed(MSG_EMPTY, 0);
        } else {
            getApp().getSyncService()
                    .requestWithIndex(2, packupCategoryId, showError,
                            new BackupRefreshCallback(getHandler()), 0);
            if (showError==true) {
                VelneliaApplication.getInstance().getRefreshRecorder()
                        .markRefreshed(2, packupCategoryId);
            }
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        // MSG_REFRESH_COMPLETE ends the pull indicator as a success. MSG_REFRESH_FAIL ends it and
        // shows a tip for a known error code in arg1, or else a bubble with the message in obj.
        // MSG_EMPTY ends it and shows the empty text, and MSG_EMPTY_FINISH only shows the empty
        // text.
        if (msg.what == MSG_REFRESH_COMPLETE) {
            listView.onRefreshSuccess();
        } else if (msg.what == MSG_REFRESH_FAIL) {
            listView.onRefreshComplete();
            if (!showCommonErrorCodeTips(msg.arg1)) {
                showBubble((String) msg.obj);
            }
        } else if (msg.what == MSG_EMPTY) {
            listView.onRefreshComplete();
            showEmptyState();
        } else if (msg.what == MSG_EMPTY_FINISH) {
            showEmptyState();
        }
    }

    private void showEmptyState() {
        // Swaps the loading indicator for the empty text; whether the empty area itself is visible
        // is left to updateEmptyView.
        emptyText.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onGridItemClick(View view, TimelineGridRow.ItemHolder holder) {
        //AlbumBackupListActivity 列表界面的点击操作
        ListItems.ImageItem imageItem = (ListItems.ImageItem) holder.data;
        // holder.data must be an ImageItem, or the cast above throws ClassCastException; the
        // detail screen gets the same extras as in onItemClick.
        Intent intent = new Intent(this, ViewDetailActivity.class);
        intent.putExtra("meta.id",
                imageItem.metaId);
        intent.putExtra("sort_type", 6);
        intent.putExtra("select_type", 6);
        startActivity(intent);
    }

    @Override
    public void onItemClick(View view, int position) {
        ListItems.CommonItem item = adapter.getItem(position);
        // A position with no item is ignored; any other item must be an ImageItem for the cast
        // below.
        if (item == null) {
            return;
        }
        ListItems.ImageItem imageItem = (ListItems.ImageItem) item;
        Intent intent = new Intent(this, ViewDetailActivity.class);
        intent.putExtra("meta.id", imageItem.metaId);
        intent.putExtra("sort_type", 6);
        intent.putExtra("select_type", 6);
        startActivity(intent);
    }

    @Override
    public void onGridHeaderClick(View view, TimelineGridRow.HeaderHolder holder) {
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    private static class ActivityDataCallback implements ListDataSource.Callback<ListItems.ImageItem> {
        private WeakReference<AlbumBackupListActivity> activity;

        public ActivityDataCallback(AlbumBackupListActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void onDataChanged(List<ListItems.ImageItem> dataList, List<ListItems.ImageItem> oldDataList) {
            // The adapter and views may only be touched on the UI thread, so the update is posted
            // there.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlbumBackupListActivity activity1 = activity.get();
                    // The screen may have been collected or be closing by the time the post runs;
                    // the new data is then dropped.
                    if (activity1 == null || activity1.isFinishing()) {
                        return;
                    }
                    if (activity1.adapter != null) {
                        // The adapter gets both the new and the old list, then the empty view is
                        // re-evaluated from its new count.
                        activity1.adapter.setData(dataList, oldDataList);
                        activity1.updateEmptyView(activity1.adapter);
                    }
                }
            });
        }

        @Override
        public void onLoadStarted() {
            //不需要

        }

        @Override
        public void onLoadFinished() {
            // 不需要
        }
    }

    /**
     * Holds the handler weakly, so a request still running after the screen closes does not keep
     * it reachable, and its result is dropped.
     */
    private static class BackupRefreshCallback extends RemoteRequest.Callback<String> {

        private WeakReference<Handler> handlerRef;

        public BackupRefreshCallback(Handler handler) {
            this.handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void onSuccess(String categoryId, Object forceObj) {
            Handler handler = handlerRef.get();
            if (handler == null) {
                return;
            }
            // On success with forceObj true, both MSG_REFRESH_COMPLETE and MSG_EMPTY_FINISH arrive
            // after 1500 ms; with false or null, only MSG_EMPTY_FINISH does. A non-Boolean
            // forceObj throws ClassCastException.
            if (forceObj != null && (Boolean) forceObj) {
                handler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 1500L);
            }
            handler.sendEmptyMessageDelayed(MSG_EMPTY_FINISH, 1500L);
        }

        @Override
        public void onFailure(String categoryId, Object forceObj, int retCode, String retMsg) {
            Logger.warn(TAG, "on refresh album backup picture error code:" + retCode);
            Handler handler = handlerRef.get();
            if (handler == null) {
                return;
            }
            // On failure the empty text shows at once. A forced refresh also gets
            // MSG_REFRESH_FAIL, carrying retCode in arg1 and retMsg in obj for handleMsg.
            handler.sendEmptyMessage(MSG_EMPTY_FINISH);
            if (forceObj != null && (Boolean) forceObj) {
                handler.obtainMessage(MSG_REFRESH_FAIL, retCode, 0, retMsg).sendToTarget();
            }
        }
    }
}
