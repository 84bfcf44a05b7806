/*
 * Shows the group feed list. onCreateView wires a pull-to-refresh list to a FeedAdapter and starts
 * cursor loader 1, whose rows onLoadFinished groups into TorlaVel feeds before handing them to the
 * adapter. Network fetches go through ShareLinkService with a GroupFeedFragment$FeedReceiver,
 * which only turns the outcome into handler messages 881, 882 or 883 that handleMsg maps to
 * refresh states; the list content changes only through the loader. A long press stores the feed
 * id in hideFeedId and opens a reused confirm dialog handled in onDialogClick. The host activity
 * must be a GroupFeedActivity and the parent fragment, when present, a RecentTabFragment, because
 * both are cast directly.
 */
package com.qq.qcloud.fragment.group.groupfeed;

import static com.qq.qcloud.meta.model.Category.CategoryKey.AUDIO;
import static com.qq.qcloud.meta.model.Category.CategoryKey.DIR;
import static com.qq.qcloud.meta.model.Category.CategoryKey.PHOTO;
import static com.qq.qcloud.meta.model.Category.CategoryKey.VIDEO;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.group.GroupFeedActivity;
import com.qq.qcloud.activity.group.GroupFeedDetailActivity;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.adapter.ItemOperationListener;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.group.GroupOwner;
import com.qq.qcloud.channel.model.meta.DirExtInfo;
import com.qq.qcloud.channel.model.meta.FileExtInfo;
import com.qq.qcloud.dialog.TipsDialogBuilder;
import com.qq.qcloud.fragment.BatchOperationFragment;
import com.qq.qcloud.frw.content.BaseContentFragment;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.helper.ActivityStateChecker;
import com.qq.qcloud.helper.ImageHelper;
import com.qq.qcloud.meta.bean.AbstractBean;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.model.recent.RecentCommonItem;
import com.qq.qcloud.service.ShareLinkService;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;
import com.qq.qcloud.widget.pulltorefresh.RefreshListener;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 群动态信息流主界面
 */
public class GroupFeedFragment extends BaseContentFragment implements LoaderManager.LoaderCallbacks<Cursor>,
    View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
    com.qq.qcloud.adapter.feed.OnFeedClickListener {
    private PullToRefreshListView feedListView;
    private com.qq.qcloud.adapter.feed.FeedAdapter feedAdapter;

    private View emptyView;
    private ViewStub emptyViewStub;

    boolean loadPending;
    /**
     * Folder picked in the 621 activity result, returned by getSelectedBean while the batch
     * operation shown afterwards runs.
     */
    private CommonBean selectedBean;
    /**
     * Set through setSelectedItem; getSelectedItemBean resolves this item's parent folder from it.
     */
    private ListItems.CommonItem selectedItem;
    /**
     * Chooses in refreshFeed between a network fetch (true) and a local-only refresh that just
     * re-posts 881.
     */
    private boolean needsNetworkRefresh = true;
    /**
     * Built lazily by showHideFeedDialog on the first long press and reused for every later one.
     */
    private com.qq.qcloud.dialog.TipsDialog hideFeedDialog;

    // 要操作的feed id
    private String hideFeedId;

    public GroupFeedFragment() {
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    public static GroupFeedFragment newInstance() {
        return new GroupFeedFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.tab_recent, null, false);
        FrameLayout tabListViewLayout = (FrameLayout)root.findViewById(R.id.tab_recent_listview_container);
        feedListView = (PullToRefreshListView)tabListViewLayout.findViewById(R.id.list_view);
        feedListView.getRefreshableView().setDividerHeight(0);

        feedAdapter = new com.qq.qcloud.adapter.feed.FeedAdapter(getActivity());
        feedAdapter.setItemOperationListener((ItemOperationListener) this);
        feedAdapter.setFeedClickListener((com.qq.qcloud.adapter.feed.OnFeedClickListener) this);

        View searchBar = inflater.inflate(R.layout.fw_search_bar, null, false);
        searchBar.setOnClickListener(new SearchBarClickListener(this));
        new com.qq.qcloud.widget.search.DragSearchGesture(getActivity(), tabListViewLayout, feedListView, searchBar).attach();
        feedListView.setAdapter(feedAdapter);
        // Sets the refresh modes and the list listeners; onDestroyView removes the same listeners
        // again.
        setupListView(feedListView);

        // Only the stub is kept here; showEmptyView inflates it the first time the cursor comes
        // back empty.
        emptyViewStub = (ViewStub)root.findViewById(R.id.list_empty_stub);
        // Must run after feedAdapter and feedListView exist, because it starts the loader and a
        // fetch whose callbacks touch both.
        initLoader();
        return root;
    }

    /**
     * Direct cast, so a host other than GroupFeedActivity throws ClassCastException as soon as
     * initLoader or onLoadFinished calls this.
     */
    private GroupFeedActivity getFeedActivity() {
        return (GroupFeedActivity)getActivity();
    }

    private void initLoader() {
        getFeedActivity().setTitleText(getString(R.string.friend_group_feed));
        // The title spinner shown here is hidden again in onLoadFinished, whatever the loader
        // returns.
        getFeedActivity().setTitleLoadingVisibility(View.VISIBLE);
        // Loader id 1 must match destroyLoader in onDestroy and getLoader in onSelectionChanged.
        getLoaderManager().initLoader(1, null, this);
        // requestFeed passes false to fetchFeeds and builds its receiver with true, the reverse of
        // refreshFeed.
        requestFeed();
    }

    final void finishRefresh() {
        // Batch mode is left before the pull animation stops; the title bar refresh is cancelled
        // only when a MainFrameActivity is returned and is not finishing.
        if (isBatchMode) {
            exitBatchMode();
        }
        feedListView.onRefreshComplete();
        MainFrameActivity mMainFrameActivity = getMainFrameActivity();
        if (mMainFrameActivity != null && !mMainFrameActivity.isFinishing()) {
            mMainFrameActivity.cancelRefreshTitleBar();
        }
    }

    @Override
    public void setupTitleBar() {
        titleText = getString(R.string.friend_group_feed);
        titleBarAdapter = new com.qq.qcloud.frw.base.TitleBarAdapter(200);
        titleBarAdapter.title = titleText;
        titleBarAdapter.titleStyle = 0;
        titleBarAdapter.leftButtonMode = 3;
        titleBarAdapter.rightButtonMode = 3;
        titleBarAdapter.leftTextId = 0;
        titleBarAdapter.rightTextId = 0;
        titleBarAdapter.moreButtonMode = 3;
        setTitleBarAdapter(titleBarAdapter);
        refreshTitleBar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 页面选中
     */
    @Override
    public void onPageShown() {
        super.onPageShown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the listeners set in setupListView plus the adapter, so the list view no longer
        // calls back into this fragment after its view is gone.
        PullToRefreshListView pullToRefreshListView = feedListView;
        if (pullToRefreshListView != null) {
            pullToRefreshListView.setOnItemClickListener(null);
            pullToRefreshListView.getRefreshableView().setOnItemLongClickListener(null);
            pullToRefreshListView.setOnRefreshListener((RefreshListener) null);
            pullToRefreshListView.setOnScrollListener(null);
            pullToRefreshListView.setOnLastItemVisibleListener(null);
            pullToRefreshListView.setAdapter(null);
        }
        // Reset so the stub of the next onCreateView gets inflated; a stale reference would make
        // showEmptyView skip inflation and only show a view no longer on screen.
        emptyView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(1);
    }

    private void setupListView(PullToRefreshListView listView) {
        listView.setShowMarginInBottomLayout(true);
        listView.setModeShowLabel(Mode.PULL_FROM_END);
        // Starts in BOTH; showEmptyView narrows this to PULL_FROM_START and onLoadFinished
        // restores BOTH when feeds arrive.
        listView.setMode(Mode.BOTH);
        listView.setOnItemClickListener(this);
        listView.getRefreshableView().setOnItemLongClickListener(this);
        listView.setOnRefreshListener(new FeedRefreshListener(this));
        listView.setOnScrollListener(new FeedScrollListener(this));
    }

    final void refreshFeed() {
        // Network path: the new receiver later posts 881, 882 or 883, which handleMsg uses to end
        // the pull animation.
        if (needsNetworkRefresh) {
            ShareLinkService.fetchFeeds(true, getUin(), new GroupFeedFragment$FeedReceiver(this, getHandler(), false));
        } else {
            // Without a network call the footer is only relabelled with the current count and 881
            // is posted, which handleMsg turns into onRefreshSuccess.
            updateFooterLabel();
            sendMessage(881);
        }
    }

    public void requestFeed() {
        ShareLinkService.fetchFeeds(false, getUin(), new GroupFeedFragment$FeedReceiver(this, getHandler(), true));
    }

    private void updateFooterLabel() {
        StringBuilder footerLabel = new StringBuilder();
        // Skipped while inactive. With 12 feeds in the adapter the label is the fixed prefix
        // followed by footer_view_text formatted with 12.
        if (isActive()) {
            footerLabel.append("当前共").append(getString(R.string.footer_view_text, feedAdapter.getCount()));
            feedListView.setLastUpdatedLabel(footerLabel);
        }
    }

    private void showEmptyView() {
        // A ViewStub can be inflated only once, so the inflated view is cached and later calls
        // just make it visible again.
        if (emptyView == null) {
            RelativeLayout emptyLayout = (RelativeLayout)emptyViewStub.inflate();
            emptyView = emptyLayout.findViewById(R.id.list_empty);
            ImageView emptyImage = (ImageView)emptyLayout.findViewById(R.id.list_empty_pic);
            ImageHelper.setImageResource(emptyImage, R.drawable.img_blank_recent);
            feedListView.attachEmptyView(emptyView, false, false);
        }
        emptyView.setVisibility(View.VISIBLE);
        // With no feeds, only pull-from-start stays enabled.
        feedListView.setMode(Mode.PULL_FROM_START);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 are not feeds; adapter indices are offset by 2, so position 5 opens
        // feed 3.
        if (position < 2) {
            return;
        }
        com.qq.qcloud.model.recent.TorlaVel feedItem = feedAdapter.getFeed(position - 2);
        if (feedItem != null) {
            // removeEmptyFeeds drops feeds that end up with no items, so the else branch handles
            // two or more items.
            if (feedItem.getItems().size() == 1) {
                RecentCommonItem commonItem = feedItem.getItems().get(0);
                if (commonItem.getCommonItem().isDir()) {//打开文件夹
                    // Directories are opened by posting an OpenDirEvent aimed at MainFrameActivity
                    // rather than by starting an activity here.
                    postOpenEvent(commonItem);
                }
                else {//打开文件
                    openFile(commonItem);
                }
            }
            else {//打开群动态详情
                // The string concatenation below turns a null summary into the text "null" before
                // it reaches the detail screen.
                String summary = feedItem.getSummary();
                openGroupFeedDetail(feedItem.getOwnerName(), feedItem.getOwnerUin(), feedItem.feedId, "" + summary,
                        feedItem.isAdmin());
            }
        }
    }

    private void openGroupFeedDetail(String name, long uin, String feedId, String summary, boolean isAdmin) {
        GroupOwner groupOwner = new GroupOwner(name, uin);
        GroupFeedDetailActivity.start(getActivity(), groupOwner, feedId, summary, isAdmin);
    }

    protected void openFile(RecentCommonItem data) {
        // Does nothing when the item has no CommonItem or is marked unavailable.
        if (data.getCommonItem() != null) {
            if (!data.isUnavailable()) {//打开文件
                ActivityStateChecker.openFile(getActivity(), data);
            }
        }
    }

    private void postOpenEvent(final RecentCommonItem data) {
        vapor.event.EventDispatcher.getInstance().post(new com.qq.qcloud.fragment.OpenDirEvent(data.getCommonItem(), MainFrameActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Only the folder picker request is handled; a result other than RESULT_OK returns before
        // super.onActivityResult, while every other request code falls through to it.
        case 621:
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            CommonBean bean = PickerVelneliaFolderActivity.getSelectedDir(data);
            if (bean != null) {
                // Stored so getSelectedBean returns this folder while the batch operation with id
                // 0 is shown.
                selectedBean = bean;
                BatchOperationFragment fragment = getBatchOperationFragment();
                fragment.setOperationId(0);
                fragment.show(getChildFragmentManager(), "tag_batch_operation");
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parient, View view, int position, long id) {
        // Same two-row offset as onItemClick; returning true consumes the long press so no item
        // click follows it.
        if (position < 2) {
            return false;
        }
        // Calls onClick(int), which stores the feed id and opens the hide dialog.
        onClick(position - 2);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        Logger.info("GroupFeedFragment", "msg what=" + msg.what);
        // 881 marks a successful refresh, 882 ends the refresh and shows its error text when that
        // text is non-empty, 883 ends it quietly; any other code goes to the base class.
        switch (msg.what) {
        case 881:
            feedListView.onRefreshSuccess();
            break;

        case 882:
            feedListView.onRefreshComplete();
            if (!TextUtils.isEmpty((String)msg.obj)) {
                showBubble((String)msg.obj);
            }
            break;
        case 883:
            feedListView.onRefreshComplete();
            break;
        default:
            super.handleMsg(msg);
        }
    }

    @Override
    public List<com.qq.qcloud.frw.base.ActionItem> getActions() {
        // Returns null rather than an empty list while the fragment is inactive, so callers must
        // check for null.
        List<com.qq.qcloud.frw.base.ActionItem> menuList = null;
        if (isActive()) {
            menuList = new ArrayList<com.qq.qcloud.frw.base.ActionItem>();
            // Each action takes its id as the first argument and this fragment as its listener.
            menuList.add(new com.qq.qcloud.frw.base.ActionItem(3, getString(R.string.action_share), R.drawable.ico_filedetails_share_common_selector,
                    this));
            menuList.add(new com.qq.qcloud.frw.base.ActionItem(7, getString(R.string.action_download), R.drawable.ico_filedetails_star_common_selector,
                    this));
            menuList.add(new com.qq.qcloud.frw.base.ActionItem(1, getString(R.string.action_delete), R.drawable.ico_filedetails_delete_common_selector,
                    this));
            menuList.add(new com.qq.qcloud.frw.base.ActionItem(6, getString(R.string.action_rename), R.drawable.ico_filedetails_rename_selector,
                    this));
            menuList.add(new com.qq.qcloud.frw.base.ActionItem(2, getString(R.string.action_move), R.drawable.ico_filedetails_move_selector,
                    this));
        }
        return menuList;
    }

    @Override
    public void setSelectedItem(ListItems.CommonItem item, int mode) {
        // Kept so getSelectedItemBean can resolve the parent folder of this item.
        selectedItem = item;
        super.setSelectedItem(item, mode);
    }

    @Override
    public void onClick(int position) {
        // position is already an adapter index here because onItemLongClick subtracted the two
        // leading rows.
        hideFeedId = feedAdapter.getFeed(position).feedId;
        showHideFeedDialog();
    }

    static void postErrorMessage(GroupFeedFragment target, Bundle resultData) {
        // Reads the error text stored under this extra; it may be null or empty, in which case
        // handleMsg shows no bubble.
        String error = (String)resultData.get("com.qq.qcloud.extra.ERROR_MSG");
        Message msg = target.getHandler().obtainMessage(882);
        msg.obj = error;
        target.getHandler().sendMessage(msg);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the feed rows of the current uin sorted by basic_meta._id descending;
        // buildFeedItems groups only rows of one feed that arrive next to each other.
        return new CursorLoader(getApp(),
                com.qq.qcloud.provider.group.GroupFeedContract.getFeedUri(getUin()),
                FeedQuery.PROJECTION, 
                null, null,
                "basic_meta._id DESC ");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        getFeedActivity().setTitleLoadingVisibility(View.GONE);
        // A null, closed or empty cursor clears the adapter and shows the empty view instead of
        // building feeds.
        if (data == null || data.isClosed() || data.getCount() == 0) {
            showEmptyViewAndClear();
            return;
        }
        // Only resets rightButtonState to 0 and redraws the title bar; the old feeds are replaced
        // by setFeeds inside buildFeedItems.
        clearFeed();
        buildFeedItems(data);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        feedListView.setMode(Mode.BOTH);
        return;
    }

    private void showEmptyViewAndClear() {
        if (null != feedAdapter) {
            feedAdapter.clear();
        }
        showEmptyView();
    }

    private void clearFeed() {
        titleBarAdapter.rightButtonState = 0;
        refreshTitleBar();
    }

    /**
     * Builds one TorlaVel per run of consecutive rows that share a feed id. Only the previous
     * row's id is compared. If rows A, A, B, A arrive in that order, the result is three feeds: A,
     * B, A.
     */
    private void buildFeedItems(Cursor cursor) {
        ArrayList<com.qq.qcloud.model.recent.TorlaVel> list = new ArrayList<com.qq.qcloud.model.recent.TorlaVel>();
        if (cursor != null) {
            String preFeedId = "";
            com.qq.qcloud.model.recent.TorlaVel preItem = null;
            while (cursor.moveToNext()) {
                // Rows without a key (column 16, stored as the item key by createItemFromCursor)
                // are skipped before their feed id is read, and preFeedId is left unchanged, so
                // rows on either side still join the same run.
                if (TextUtils.isEmpty(cursor.getString(16))) {
                    continue;
                }
                String feedId = cursor.getString(1);
                // Later rows of the same run only add an item; all feed-level fields below come
                // from the first row of each run.
                if (feedId.equals(preFeedId)) {
                    addCursorItem(preItem, cursor);
                }
                else {
                    preFeedId = feedId;
                    preItem = new com.qq.qcloud.model.recent.TorlaVel();
                    preItem.feedId = feedId;
                    preItem.setBatchId(cursor.getString(11));
                    preItem.setOwnerUin(cursor.getLong(26));
                    preItem.cover = null;
                    // createTime and updateTime are both taken from column 7.
                    preItem.createTime = cursor.getLong(7);
                    preItem.updateTime = cursor.getLong(7);
                    preItem.albumId = cursor.getString(2);
                    preItem.title = cursor.getString(8);
                    // An empty title falls back to friend_share_feed_title formatted with the
                    // upload nickname (column 27) and the owner name (column 12).
                    if (TextUtils.isEmpty(preItem.title)) {
                        preItem.title = String.format(getString(R.string.friend_share_feed_title),
                                cursor.getString(27),
                                cursor.getString(12));
                    }
                    preItem.imageCount = cursor.getInt(10);
                    preItem.chatCount = cursor.getInt(9);
                    preItem.maxShownCount = cursor.getInt(6);
                    // With 3 chats, 4 images and maxShownCount 5, 3 + 4 - 5 = 2 is above 0, so
                    // hasMore is true; with 2 and 3 it is false.
                    preItem.hasMore = preItem.chatCount + preItem.imageCount - preItem.maxShownCount > 0;
                    preItem.group = new com.qq.qcloud.model.recent.TorlaVelGroup();
                    preItem.group.dirs = new ArrayList<ListItems.CommonItem>();
                    preItem.group.files = new ArrayList<ListItems.CommonItem>();
                    list.add(preItem);

                    addCursorItem(preItem, cursor);
                    // The description is built right after the first row's item is added; items
                    // merged in from later rows of the run do not rebuild it here.
                    preItem.description = preItem.buildDescription();
                }
            }
            // 这里检查空Feed
            removeEmptyFeeds(list);
            feedAdapter.setFeeds(list);
            // Runs after setFeeds, so the footer counts the feeds left once empty and hidden ones
            // are removed.
            updateFooterLabel();
        }
    }

    private void removeEmptyFeeds(ArrayList<com.qq.qcloud.model.recent.TorlaVel> list) {
        if (list == null) {
            return;
        }
        Iterator<com.qq.qcloud.model.recent.TorlaVel> iter = list.iterator();
        while (iter.hasNext()) {
            com.qq.qcloud.model.recent.TorlaVel feedItem = iter.next();
            // mergeItems runs before the check, so emptiness is judged on the merged item list;
            // hidden feeds are removed even when they have items.
            feedItem.mergeItems();
            if (feedItem.hidden || com.qq.qcloud.utils.CollectionUtils.isEmpty(feedItem.getItems())) {
                iter.remove();
            }
        }
    }

    private void showHideFeedDialog() {
        // The button ids 100, 101 and 102 set here are the which values onDialogClick switches on.
        if (hideFeedDialog == null) {
            hideFeedDialog = TipsDialogBuilder.create().setContent(getString(R.string.hide_feed_tips)).setContentGravity(1)
                    .setTitle(getString(R.string.hide_feed)).setPositiveButton(getString(R.string.hide_certain), 100)
                    .setNegativeButtonId(101).setCloseButtonId(102).build();
            hideFeedDialog.setOnDialogClickListener(this);
        }
        // isAdded keeps repeated long presses from showing the same dialog fragment twice.
        if (!hideFeedDialog.isAdded()) {
            hideFeedDialog.showDialog(getFragmentManager(), "GroupFeedFragment");
        }
    }

    @Override
    public boolean onDialogClick(int which, Bundle bundle) {
        switch (which) {
        case 100:
            // Dismisses first, then shows the hiding progress dialog only when a long press
            // captured a feed id.
            hideFeedDialog.dismissDialog();
            if (!TextUtils.isEmpty(hideFeedId)) {
                showLoadingDialog(true, getString(R.string.hiding_feed));
                ArrayList<String> idList = new ArrayList<String>(1);
                idList.add(hideFeedId);
            }
            return true;
        case 101:
            // The negative button (101) and the close button (102) only dismiss the dialog.
            hideFeedDialog.dismissDialog();
            return true;
        case 102:
            hideFeedDialog.dismissDialog();
            return true;
        default:
            return super.onDialogClick(which, bundle);
        }
    }

    private void addCursorItem(com.qq.qcloud.model.recent.TorlaVel preItem, Cursor cursor) {
        ListItems.CommonItem item = createItemFromCursor(cursor);
        // Once group.size() reaches maxShownCount, further rows of this feed add nothing; items
        // already present, as judged by contains, are not added twice.
        if (preItem.group.size() < preItem.maxShownCount) {
            if (item.isDir()) {
                if (!preItem.group.dirs.contains(item)) {
                    preItem.group.dirs.add(item);
                }
            }
            else {
                if (!preItem.group.files.contains(item)) {
                    preItem.group.files.add(item);
                }
            }
        }
    }

    private ListItems.CommonItem createItemFromCursor(Cursor cursor) {
        ListItems.CommonItem item;

        // Column 14 picks the item class: the directory, video, photo and audio keys each get
        // their own class, and any other value gets a plain FileItem.
        long categoryId = cursor.getLong(14);
        if (categoryId == DIR.getKey()) {
            item = new ListItems.DirItem();
            ((ListItems.DirItem)item).dirExtInfo = new DirExtInfo();
            ((ListItems.DirItem)item).dirExtInfo.ownerUin = cursor.getLong(32);
            ((ListItems.DirItem)item).dirExtInfo.ownerNickName = cursor.getString(33);
            ((ListItems.DirItem)item).dirExtInfo.lastModifyTime = cursor.getLong(34);
        }
        else if (categoryId == VIDEO.getKey()) {
            item = new ListItems.VideoItem();
            ((ListItems.VideoItem)item).setPath(cursor.getString(29));
            ((ListItems.VideoItem)item).setFileVersion(cursor.getLong(24));
            ((ListItems.VideoItem)item).setSha(cursor.getString(25));
            // SHA values are lowercased when present, and every file branch below does the same.
            if (!TextUtils.isEmpty(((ListItems.VideoItem)item).getSha())) {
                ((ListItems.VideoItem)item).setSha(((ListItems.VideoItem)item).getSha().toLowerCase());
            }
            ((ListItems.VideoItem)item).setSize(cursor.getLong(22));
            ((ListItems.VideoItem)item).setDuration(cursor.getLong(30));
        }
        else if (categoryId == PHOTO.getKey()) {
            item = new ListItems.ImageItem();
            ((ListItems.ImageItem)item).setSize(cursor.getLong(22));
            ((ListItems.ImageItem)item).setFileVersion(cursor.getLong(24));
            ((ListItems.ImageItem)item).setSha(cursor.getString(25));
            if (!TextUtils.isEmpty(((ListItems.ImageItem)item).getSha())) {
                ((ListItems.ImageItem)item).setSha(((ListItems.ImageItem)item).getSha().toLowerCase());
            }
            // Photos take a path only when column 31 is not null, while video takes its path from
            // column 29 without that check.
            if (!cursor.isNull(31)) {
                ((ListItems.ImageItem)item).setPath(cursor.getString(31));
            }
        }
        else if (categoryId == AUDIO.getKey()) {
            item = new ListItems.AudioItem();
            ((ListItems.AudioItem)item).setFileVersion(cursor.getLong(24));
            ((ListItems.AudioItem)item).setSha(cursor.getString(25));
            if (!TextUtils.isEmpty(((ListItems.AudioItem)item).getSha())) {
                ((ListItems.AudioItem)item).setSha(((ListItems.AudioItem)item).getSha().toLowerCase());
            }
            Logger.debug("GroupFeedFragment", "audio sha=" + ((ListItems.AudioItem)item).getSha());
            ((ListItems.AudioItem)item).setSize(cursor.getLong(22));
        }
        else {
            item = new ListItems.FileItem();
            ((ListItems.FileItem)item).setSize(cursor.getLong(22));
            ((ListItems.FileItem)item).setFileVersion(cursor.getLong(24));
            ((ListItems.FileItem)item).setSha(cursor.getString(25));
            if (!TextUtils.isEmpty(((ListItems.FileItem)item).getSha())) {
                ((ListItems.FileItem)item).setSha(((ListItems.FileItem)item).getSha().toLowerCase());
            }
            // Only this generic branch sets categoryType, mapping it from the category id.
            item.categoryType = com.qq.qcloud.meta.datasource.CategoryTypeMap.typeOf(categoryId, false);
        }
        // Fields shared by every class; column 12 also supplies the owner name used in the
        // fallback feed title.
        item.uin = cursor.getLong(15);
        item.setKey(cursor.getString(16));
        item.setParentKey(cursor.getString(17));
        item.deleted = cursor.getShort(18) != 0;
        item.localFlag = cursor.getLong(19);
        item.setName(cursor.getString(20));
        item.createTime = cursor.getLong(21);
        item.modifyTime = cursor.getLong(23);
        item.ownerName = cursor.getString(12);
        // Every non-dir item is cast to FileItem, so the video, image and audio classes must be
        // FileItem subclasses for this cast to succeed.
        if (!item.isDir()) {
            ((ListItems.FileItem)item).extInfo = new FileExtInfo();
            ((ListItems.FileItem)item).extInfo.uploadUin = cursor.getLong(26);
            ((ListItems.FileItem)item).extInfo.batchId = cursor.getString(11);
            ((ListItems.FileItem)item).extInfo.uploadNickName = cursor.getString(27);
            ((ListItems.FileItem)item).extInfo.shareTime = cursor.getLong(28);
        }
        // A fileType of -1 is derived from the name, which was set above.
        if (item.fileType == -1) {
            item.initFileType(item.getName());
        }
        return item;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        loader.reset();
    }

    /**
     * 通过父Fragment启动Activity
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The parent must be a RecentTabFragment or null; with no parent, or one that is not
        // added, the intent is dropped without starting anything.
        com.qq.qcloud.fragment.recent.RecentTabFragment fragment = (com.qq.qcloud.fragment.recent.RecentTabFragment)getParentFragment();
        if (null != fragment) {
            if (fragment.isAdded()) {
                fragment.startActivityForChild(intent, requestCode);
            }
        }
    }

    @Override
    public void onSelectionChanged(int count, boolean isSelectAll, long[] selectedIds) {
        super.onSelectionChanged(count, isSelectAll, selectedIds);
        // Asks loader 1 to reload, so the list is rebuilt through onLoadFinished after each
        // selection change.
        getLoaderManager().getLoader(1).onContentChanged();
    }

    @Override
    public AbstractBean getSelectedBean() {
        return selectedBean;
    }

    @Override
    public AbstractBean getSelectedItemBean() {
        // Returns null when nothing is selected or the parent key has no stored item; otherwise it
        // returns a bean naming the parent folder, not the selected item.
        CommonBean bean = null;
        ListItems.CommonItem item = selectedItem;
        if (item == null) {
            Logger.debug("GroupFeedFragment", "item is null.");
            return bean;
        }
        ListItems.CommonItem pitem = com.qq.qcloud.meta.datasource.MetaItemQuery.getItemByKey(item.getParentKey());
        if (pitem == null) {
            Logger.debug("GroupFeedFragment", "pitem is null.");
            return bean;
        }
        bean = new CommonBean();
        bean.name = pitem.getName();
        bean.key = pitem.getKey();
        bean.uin = pitem.uin;
        return bean;
    }
}
