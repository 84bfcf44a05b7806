/*
 * Shows the user's backed-up images in a pull-to-refresh grid and opens a detail viewer for a
 * tapped image. onCreate builds the views, then reloadData attaches a fresh BackupImageDataSource
 * to a BackupListDataListener. After that, loadAlbums asks the sync service for the photo category
 * when a refresh is forced or the refresh recorder says one is due. Sync and network outcomes come
 * back as handler messages, and handleMsg turns them into pull-list completion, error tips and the
 * empty state. A data source is detached in onPause, onDestroy and before each replacement, and a
 * new one is built on every onResume.
 */
package com.qq.qcloud.plugin.albumbackup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.libImage.ImageGridAdapter;
import ui.dialog.BaseDialogFragment;
import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.adapter.ListItems.ImageItem;
import com.qq.qcloud.list.ItemClickListener;
import com.qq.qcloud.list.ItemLongClickListener;
import com.qq.qcloud.meta.datasource.BackupImageDataSource;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.widget.EntryClickListener;
import com.qq.qcloud.widget.ListEntry;
import com.qq.qcloud.widget.ListOption;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

public class AlbumBackupListActivity extends BaseFragmentActivity implements ItemClickListener, ItemLongClickListener,
        EntryClickListener {

    /**
     * Current image source, created by reloadData and nulled in onDestroy.
     */
    BaseDataSource<ImageItem, Long>         dataSource;
    /**
     * Grid adapter that feeds the list and answers onItemClick lookups; it is paused and resumed
     * with the activity.
     */
    ImageGridAdapter                  adapter;
    private PullToRefreshListView pullListView;
    private View                  emptyView;
    private View                  emptyTextView;
    private View                  loadingView;

    private String                otherAppName;
    private boolean fromOtherApp = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumbackup_list);
        setTitleText(getString(R.string.list_backup_imags_title));

        fromOtherApp = getIntent().getBooleanExtra("extra_from_other_app", false);
        otherAppName = getIntent().getStringExtra("extra_other_app_name");
        // A missing or empty caller-supplied app name falls back to the resource default.
        if(TextUtils.isEmpty(otherAppName)) {
            otherAppName = getString(R.string.default_other_app);
        }

        // Views must exist first because loadAlbums can post a zero-delay message whose handling
        // touches pullListView and the empty views.
        initViews();
        reloadData();
        // Passing false means no user refresh: the sync request only goes out if the recorder
        // reports the photo category as due.
        loadAlbums(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataSource != null) {
            dataSource.detach();
        }
        // Clearing the adapter and listeners makes the list view drop the objects that point back
        // at this activity.
        if (pullListView != null) {
            pullListView.setAdapter(null);
            pullListView.setOnItemClickListener(null);
            pullListView.setOnRefreshListener((OnRefreshListener)null);
            pullListView.setOnScrollListener(null);
        }
        dataSource = null;
        pullListView = null;
        adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 重新加载数据
        adapter.resume();
        // On first start this replaces the source that onCreate just loaded: source A from
        // onCreate is detached here and source B is loaded.
        reloadData();
    }

    @Override
    public void onPause() {
        // Detaching before super stops the source from reporting to its listener while paused;
        // onResume builds a new one.
        adapter.pause();
        if (dataSource != null) {
            dataSource.detach();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle param) {
        // dismiss fragment dialog first
        BaseDialogFragment fragment = (BaseDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("goto_other_app");
        if (fragment != null) {
            fragment.dismiss();
        }
        if (dialogId == 1) {
            setResult(RESULT_OK);
            super.onBackPressed();
        } else if (dialogId == 2) {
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
     * The old source is detached before being replaced so that only the new source's listener
     * stays attached; the new one is scoped to the current getUin and begins loading at once.
     */
    private void reloadData() {
        // 重新加载数据
        if (dataSource != null) {
            dataSource.detach();
        }
        dataSource = new BackupImageDataSource(getApplicationContext(), getUin());
        dataSource.setListener(new BackupListDataListener(this));
        dataSource.load();
    }

    private void initViews() {
        emptyView = findViewById(R.id.list_empty);
        emptyTextView = findViewById(R.id.list_empty_text);
        loadingView = findViewById(R.id.list_empty_loading);
        // The empty view starts hidden and is later shown or hidden by adapter count in
        // updateEmptyView.
        emptyView.setVisibility(View.GONE);
        pullListView = (PullToRefreshListView) findViewById(R.id.list_view);
        pullListView.setEmptyView(emptyView, false);
        adapter = new ImageGridAdapter(this);
        adapter.setSelectable(false);

        pullListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setItemClickListener((ItemClickListener) this);

        // Refresh and scroll handling live in separate listener classes that are given this
        // activity.
        pullListView.setOnRefreshListener(new BackupListRefreshListener(this));
        pullListView.setOnScrollListener(new BackupListScrollListener(this));
    }

    /**
     * The empty view is shown only for a non-null adapter with zero items; a null adapter hides
     * it.
     */
    private void updateEmptyView(BaseAdapter adapter) {
        if (adapter != null && adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载相册
     */
    protected void loadAlbums(Boolean isRefresh) {
        // When the network check fails, message 3002 is posted so that handleMsg ends the refresh
        // spinner and shows the empty text.
        if (!checkAndShowNetworkStatus(isRefresh)) {
            getHandler().sendEmptyMessageDelayed(3002, 0);
            return;
        }
        // The PHOTO category key as a decimal string serves as the key for both the sync request
        // and the refresh recorder.
        String categoryName = Long.toString(Category.CategoryKey.PHOTO.getKey());
        // For example, loadAlbums(false) while the recorder reports no refresh due goes to the
        // else branch and only posts 3002.
        if (isRefresh || VelneliaApplication.getInstance().getRefreshRecorder().needRefresh(2, categoryName)) {
            getApp().getSyncService().requestWithIndex(2, categoryName,
                    isRefresh, new AlbumListLoadCallback(getHandler()), 0);
            // 更新上次刷新时间戳
            if (isRefresh) {
                // Only an explicit refresh stamps the refresh time here; a load triggered by
                // needRefresh leaves the stamp to other code, if any.
                VelneliaApplication.getInstance().getRefreshRecorder()
                        .markRefreshed(2, categoryName);
            }
        } else {
            getHandler().sendEmptyMessageDelayed(3002, 0);
        }
    }

    /**
     * 处理刷新结果
     */
    @Override
    protected void handleMsg(Message msg) {
        // Code 3000 ends the refresh as a success. Code 3001 ends it and shows a tip. Code 3002
        // ends it and shows the empty text. Code 3003 only shows the empty text. Other codes are
        // ignored.
        if (msg.what == 3000) {
            pullListView.onRefreshSuccess();
        } else if (msg.what == 3001) {

            pullListView.onRefreshComplete();

            // The common error-code tips for arg1 take precedence; only if none applies is msg.obj
            // shown, and it must be a String or the cast fails.
            if (!showCommonErrorCodeTips(msg.arg1)) {
                showBubble((String) msg.obj);
            }
        } else if (msg.what == 3002) {

            pullListView.onRefreshComplete();

            showEmptyState();

        } else if (msg.what == 3003) {
            showEmptyState();
        }
    }

    /**
     * This swaps the loading indicator for the empty text inside the empty area; it does not
     * change the visibility of emptyView itself.
     */
    private void showEmptyState() {
        emptyTextView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onOptionClick(View view, ListOption option) {

    }

    @Override
    public void onEntryClick(View view, ListEntry entry) {
        // entry.data must be an ImageItem. The viewer gets the same metaId, sort and select extras
        // as in onItemClick.
        ImageItem currentFile = (ImageItem) entry.data;
        Intent intent = new Intent(AlbumBackupListActivity.this,
                ViewDetailActivity.class);
        intent.putExtra("meta.id", currentFile.metaId);
        intent.putExtra("sort_type", 6);
        intent.putExtra("select_type", 6);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Returning false leaves long clicks unhandled.
        return false;
    }

    @Override
    public void onItemClick(View v, int position) {
        // A null item is ignored; otherwise the item is cast to ImageItem, so clickable positions
        // must hold images.
        FileItem got = adapter.getItem(position);
        if (got != null) {
            ImageItem currentFile = (ImageItem) got;
            Intent intent = new Intent(AlbumBackupListActivity.this,
                    ViewDetailActivity.class);
            intent.putExtra("meta.id", currentFile.metaId);
            intent.putExtra("sort_type", 6);
            intent.putExtra("select_type", 6);
            startActivity(intent);
        }
    }

}
