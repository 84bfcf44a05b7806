/*
 * Shows the recent-feeds list. Local feed rows arrive as a cursor and are folded into TorlaVel
 * items, and one group entry, built from the first group with a positive createTime, is merged in
 * by creation time before the adapter gets the list. Handler messages drive the work: a repeating
 * delayed check for new feeds, starting the cursor loader, handing over a cursor, resetting the
 * title bar and marking the list shown. pendingCount counts requests still outstanding, and
 * rebuildFeedList does nothing while it is above zero. Long-press and feed actions open a
 * hide-feed confirm dialog, and feeds can also be shared through a share dialog.
 */
package com.qq.qcloud.fragment.recent;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.Fragment;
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
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.group.ShareGroupActivity;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.adapter.ItemActionListener;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.feed.FeedActionListener;
import com.qq.qcloud.adapter.feed.FeedItemListener;
import com.qq.qcloud.adapter.feed.TorlaVelAdapter;
import feed.FeedPageResult;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.dialog.AlertDialogBuilder;
import com.qq.qcloud.dialog.AlertDialogFragment;
import com.qq.qcloud.dialog.DialogClickListener;
import com.qq.qcloud.dialog.DialogDismissListener;
import com.qq.qcloud.fragment.BatchOperationFragment;
import com.qq.qcloud.fragment.OpenDirEvent;
import com.qq.qcloud.fragment.recent.data.TorlaVelLoader;
import com.qq.qcloud.frw.base.Action;
import com.qq.qcloud.frw.content.BaseContentFragment;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarBuilder;
import com.qq.qcloud.helper.ActivityStateChecker;
import com.qq.qcloud.helper.GroupFeedCache;
import com.qq.qcloud.helper.ImageHelper;
import com.qq.qcloud.meta.bean.AbstractBean;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.meta.datasource.CategoryHelper;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.model.recent.RecentCommonItem;
import com.qq.qcloud.model.recent.TorlaVel;
import com.qq.qcloud.model.recent.TorlaVelContent;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.report.ReportHelper;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ShareLinkService;
import com.qq.qcloud.share.ui.ShareDialogFragment;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.NameUtils;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.widget.pulltorefresh.OnRefreshListener;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;
import com.qq.qcloud.widget.search.SearchBarHelper;
import com.tencent.component.utils.IoUtils;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import vapor.event.EventDispatcher;

public class TorlaVelFragment extends BaseContentFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, FeedItemListener, FeedActionListener,
        DialogClickListener {

    /**
     * Set by loadGroupFeeds; while it is true, onPageShown skips its immediate new-feed check.
     */
    boolean groupLoading;
    /**
     * Delay in milliseconds before message 884, which runs checkNewFeeds, fires; the constructor
     * sets it to 20 s.
     */
    long pollInterval;
    /**
     * Feed key picked for hiding; read when the dialog's confirm button (id 100) is clicked and
     * overwritten by each new request.
     */
    String pendingHideKey;
    boolean loadingFlag;
    /**
     * Group entry that rebuildFeedList merges into the list; null means no group item is added.
     * The group receiver replaces it, and it is reloaded from GroupFeedCache when the view is
     * created and on each page show.
     */
    TorlaVelFragment$GroupTorlaVelInfo groupInfo;
    /**
     * Requests still outstanding; rebuildFeedList merges and publishes only when this is 0. It is
     * created in onCreateView, so it exists before onActivityCreated adds to it.
     */
    AtomicInteger pendingCount;
    private PullToRefreshListView listView;
    /**
     * Cursor handed over in message 886. It is closed when the loader delivers non-empty data, on
     * the first message 883 and in onDestroy.
     */
    private Cursor cursor;
    private TorlaVelAdapter feedAdapter;
    /**
     * Working list the adapter is fed from; it is replaced from each cursor, and rebuildFeedList
     * then inserts the group item in place.
     */
    private List<TorlaVel> feedItems;
    private ViewStub emptyStub;
    private View emptyView;
    /**
     * Lets markListShown call cancelRefreshTitleBar only once.
     */
    private boolean listShown;
    private TorlaVelLoader feedLoader;
    private View feedToast;
    /**
     * True until the first of messages 881, 882 or 883 is handled. That first message starts
     * cursor loader 1, and onPageShown holds off new-feed checks until then.
     */
    private boolean firstLoad;
    /**
     * Chooses what refreshData does: true reloads feeds from page 0, false only updates the footer
     * and posts 881. updateFullReloadFlag sets it.
     */
    private boolean fullReload;
    private AlertDialogFragment hideFeedDialog;
    /**
     * Used as the offset from list position to adapter index in clicks, and as the amount
     * loadGroupFeeds adds to pendingCount.
     */
    private int headerCount;
    private GroupCallback groupCallback;
    private ListItems.CommonItem selectedItem;
    private CommonBean selectedBean;

    public TorlaVelFragment() {
        // references the hotfix class so this class is not pre-verified
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
        firstLoad = true;
        // 20 * 1000 ms gives a 20-second poll interval.
        pollInterval = 20 * 1000;
        headerCount = 2;
        fullReload = true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces loader 1 to reload if feedLoader reports a change, then re-arms the polling
        // message.
        if (feedLoader.hasChanged()) {
            forceLoad();
        }
        scheduleReload(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View view = layoutInflater.inflate(R.layout.tab_recent, null, false);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.tab_recent_listview_container);
        listView = (PullToRefreshListView) frameLayout.findViewById(R.id.list_view);
        listView.getRefreshableView().setDividerHeight(0);
        feedAdapter = new TorlaVelAdapter(getActivity());
        feedAdapter.setItemActionListener((ItemActionListener) this);
        feedAdapter.setFeedActionListener((FeedActionListener) this);
        feedAdapter.setFeedItemListener((FeedItemListener) this);
        View searchBar = layoutInflater.inflate(R.layout.fw_search_bar, null, false);
        // The search bar is a separate inflated view that SearchBarHelper attaches over the list
        // inside the container.
        searchBar.setOnClickListener(new SearchBarClickListener(this));
        SearchBarHelper searchBarHelper = new SearchBarHelper(getActivity(), frameLayout, listView, searchBar);
        searchBarHelper.attach();
        listView.setAdapter(feedAdapter);
        setupListView(listView);
        feedToast = view.findViewById(R.id.feed_toast);
        feedToast.setOnClickListener(this);
        emptyStub = (ViewStub) view.findViewById(R.id.list_empty_stub);
        // The callback, the counter and the cached group are set up here, before onActivityCreated
        // adds to pendingCount.
        groupCallback = new GroupCallback(this);
        pendingCount = new AtomicInteger(0);
        groupInfo = GroupFeedCache.load();
        return view;
    }

    /**
     * Ends a pull-to-refresh. It hides the loading view if it is shown, completes the list refresh
     * and reports event 30002. It calls cancelRefreshTitleBar only while the main activity exists
     * and is not finishing.
     */
    final void finishRefresh() {
        if (loadingShown) {
            hideLoading();
        }
        listView.onRefreshComplete();
        ReportHelper.report(30002);
        MainFrameActivity mainFrameActivity = getMainActivity();
        if (mainFrameActivity != null && !mainFrameActivity.isFinishing()) {
            mainFrameActivity.cancelRefreshTitleBar();
        }
    }

    @Override
    public void initTitleBar() {
        title = getString(R.string.tab_recent);
        titleBar = new TitleBarBuilder(100);
        titleBar.title = title;
        titleBar.leftType = 0;
        titleBar.rightType = 3;
        titleBar.menuType = 0;
        setTitleBar(titleBar);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The child registers with the parent container only when the parent's view is ready;
        // otherwise nothing is registered here.
        RecentContainerFragment containerFragment = getParentListener();
        if ((containerFragment != null) && (containerFragment.isViewReady()))
            containerFragment.registerChild(100, this);
        // feedItems and feedLoader are created here, so loader callbacks and messages that use
        // them must not run earlier.
        feedItems = new ArrayList<TorlaVel>();
        feedLoader = new TorlaVelLoader();
        feedLoader.register(VelneliaApplication.getInstance());
        this.startInitialLoad();
        // Counts the local-feed query started next, keeping rebuildFeedList idle until that
        // request is taken off the count.
        pendingCount.addAndGet(1);
        ShareLinkService.queryLocalFeeds(getUin(), TorlaVelProjection.COLUMNS,
                new LocalFeedCallback(this));
        // Fallback: after 5 s, message 887 marks the list shown even if no data has arrived.
        getHandler().sendEmptyMessageDelayed(887, 5000L);
    }

    private void startInitialLoad() {
        // Puts the right title-bar control into state 1; message 69, posted by scheduleRefresh,
        // sets it back to 0.
        titleBar.rightState = 1;
        updateTitleBar();
    }

    @Override
    public void onFeedAction(String s, int i) {
        // Action code 11 asks to hide the feed with key s; every other code is ignored.
        if (i == 11) {
            showHideFeedDialog(s);
        }
    }

    @Override
    public void onStarItem(ListItems.CommonItem item) {
        super.onStarItem(item);
        ReportHelper.report(30006);
    }

    public static TorlaVelFragment$GroupTorlaVelInfo findActiveGroupInfo(List<Group> groups) {
        Group activeGroup = null;
        // Takes the first group in list order whose torlaVel.createTime is above 0. It returns
        // null for an empty list or when every createTime is 0 or less.
        for (Group group : groups) {
            if (group.torlaVel.createTime > 0L) {
                activeGroup = group;
                break;
            }
        }
        if (activeGroup == null)
            return null;
        TorlaVelFragment$GroupTorlaVelInfo groupTorlaVelInfo = new TorlaVelFragment$GroupTorlaVelInfo();
        groupTorlaVelInfo.createTime = activeGroup.torlaVel.createTime;
        groupTorlaVelInfo.desc = activeGroup.torlaVel.desc;
        groupTorlaVelInfo.groupKey = activeGroup.dir.mDirKey;
        // For example, an unreadCount of 3 gives true and 0 gives false.
        groupTorlaVelInfo.hasRedSlot = activeGroup.unreadCount > 0;
        groupTorlaVelInfo.nickName = activeGroup.torlaVel.nickname;
        groupTorlaVelInfo.uin = activeGroup.torlaVel.uin;
        groupTorlaVelInfo.users = activeGroup.members;
        return groupTorlaVelInfo;
    }

    /**
     * Returns null when the parent fragment is missing or is not a RecentContainerFragment.
     */
    RecentContainerFragment getParentListener() {
        Fragment parentFragment = getParentFragment();
        if ((parentFragment instanceof RecentContainerFragment))
            return (RecentContainerFragment) parentFragment;
        return null;
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // An immediate check replaces the queued 884 poll, but only after the first load and while
        // no group load has been started.
        if ((!this.groupLoading) && (!this.firstLoad)) {
            getHandler().removeMessages(884);
            ShareLinkService.checkNewFeeds(getUin(), groupCallback);
        }
        // Re-reads the group entry from the cache so that changes saved elsewhere show on the next
        // rebuild.
        this.groupInfo = GroupFeedCache.load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches listeners and the adapter so the old list no longer calls into this fragment
        // once its view is gone.
        if (this.listView != null) {
            this.listView.setOnItemClickListener(null);
            listView.getRefreshableView().setOnItemLongClickListener(null);
            this.listView.setOnRefreshListener((OnRefreshListener) null);
            this.listView.setOnScrollListener(null);
            this.listView.setOnLastItemVisibleListener(null);
            this.listView.setAdapter(null);
        }
        // Cleared so that showEmptyView inflates from the new view's stub after the view is
        // recreated.
        this.emptyView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down loader 1 and unregisters the feed loader registered in onActivityCreated. It
        // also closes the stored cursor and detaches and dismisses any share dialog.
        getLoaderManager().destroyLoader(1);
        feedLoader.unregister(VelneliaApplication.getInstance());
        IoUtils.closeQuietly(cursor);
        if (shareDialog != null) {
            shareDialog.setDialogClickListener((DialogClickListener) null);
            shareDialog.dismissDialog();
        }
    }

    private void setupListView(PullToRefreshListView listView) {
        listView.setShowMarginInBottomLayout(true);
        // Both pull directions are enabled. showEmptyView narrows this to PULL_FROM_START, and
        // onLoadFinished restores BOTH when rows arrive.
        listView.setModeShowLabel(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(this);
        listView.getRefreshableView().setOnItemLongClickListener(this);
        listView.setOnRefreshListener(new RefreshListener(this));
        listView.setOnScrollListener(new FeedScrollListener(this));
    }

    final void refreshData() {
        // A full reload requests page 0 again. Otherwise only the footer count is refreshed and
        // message 881 runs the loader path.
        if (fullReload) {
            ShareLinkService.loadFeeds(0, getUin(), true, new FeedLoadCallback(this, false));
        } else {
            updateFooterLabel();
            postMessage(881);
        }
    }

    public void loadGroupFeeds() {
        hideFeedToast();
        groupLoading = true;
        // Adds headerCount, which is 2 from the constructor. Two requests are started below, and
        // the group receiver takes one off when its result is delivered.
        pendingCount.addAndGet(headerCount);
        ShareLinkService.loadFeeds(0, getUin(), false, new FeedLoadCallback(this, true));
        ShareLinkService.loadGroups(new TorlaVelFragment$GroupReceiver(this, getHandler()), getUin());
    }

    private void updateFooterLabel() {
        StringBuilder builder = new StringBuilder();
        if (isUiReady()) {
            // The label is a fixed prefix followed by footer_view_text formatted with the
            // adapter's item count. Nothing is set when the UI is not ready.
            builder.append("当前共").append(getString(R.string.footer_view_text, feedAdapter.getCount()));
            listView.setLastUpdatedLabel(builder);
        }
    }

    public void showEmptyView() {
        // The stub is inflated only on the first call, since a ViewStub can be inflated once;
        // later calls just show the kept view.
        if (emptyView == null) {
            RelativeLayout emptyLayout = (RelativeLayout) emptyStub.inflate();
            this.emptyView = emptyLayout.findViewById(R.id.list_empty);
            ImageView emptyImageView = (ImageView) emptyLayout.findViewById(R.id.list_empty_pic);
            ImageHelper.loadImage(emptyImageView, R.drawable.img_blank_recent);
            listView.attachEmptyView(this.emptyView, false, false);
        }
        emptyView.setVisibility(View.VISIBLE);
        // Only pull-from-start stays enabled while the list is empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scheduleRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        // The list position minus headerCount gives the adapter index; for example, position 5
        // reads feed 3. A null feed is ignored.
        if (position >= headerCount - 1) {
            TorlaVel viewFeed = feedAdapter.getFeed(position - headerCount);
            if (viewFeed != null) {
                // A feed with a group key is the merged group entry. If it has the red-slot flag,
                // the flag is cleared in GroupFeedCache and the list is refreshed before the group
                // screen opens.
                if (!TextUtils.isEmpty(viewFeed.getGroupKey())) {
                    if (groupInfo.hasRedSlot) {
                        GroupFeedCache.setRedSlot(false);
                        rebuildFeedList();
                        feedAdapter.notifyDataSetChanged();
                    }
                    ReportHelper.report(30007);
                    ShareGroupActivity.start(getActivity());
                } else {
                    // A feed with exactly one item opens that item directly, as a folder page or
                    // as a file. Other feeds open the feed detail in the parent container.
                    if (viewFeed.getItems().size() == 1) {
                        ReportHelper.report(30003);
                        RecentCommonItem recentCommonItem = viewFeed.getItems().get(0);
                        if (recentCommonItem.getCommonItem().isDir()) {
                            openDetailPage(recentCommonItem);
                        } else {
                            openFile(recentCommonItem);
                        }
                    } else {
                        // Concatenating with an empty string turns a null display name into the
                        // text "null" instead of passing null.
                        String feedGroupName = "" + viewFeed.getDisplayName();
                        openGroupFeed(viewFeed.feedKey, feedGroupName, viewFeed.isExpandable());
                    }
                }
            }
        }
    }

    private void openGroupFeed(String feedKey, String name, boolean expandable) {
        // The parent is cast without a check, so this fragment must sit inside a
        // RecentContainerFragment when a feed detail opens.
        RecentContainerFragment containerFragment = (RecentContainerFragment) getParentFragment();
        containerFragment.openFeedDetail(feedKey, name, expandable);
    }

    protected void openFile(RecentCommonItem recentCommonItem) {
        // Does nothing when the recent item has no CommonItem.
        if (recentCommonItem.getCommonItem() != null) {
            ActivityStateChecker.openItem(getActivity(), recentCommonItem.getCommonItem(), 0L, 0, 0);
        }
    }

    private void openDetailPage(RecentCommonItem recentCommonItem) {
        // Posts an OpenDirEvent on the event bus, targeted at MainFrameActivity, instead of
        // navigating itself.
        EventDispatcher.getInstance().post(new OpenDirEvent(recentCommonItem.getCommonItem(), MainFrameActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 621 is the folder picker. On RESULT_OK with a chosen folder, the folder is kept
        // as the destination bean and the batch operation fragment is shown with operation id 0.
        switch (requestCode) {
            case 621:
                // A result other than RESULT_OK for 621 returns without reaching super; every
                // other path calls super.
                if (Activity.RESULT_OK != resultCode)
                    return;
                CommonBean bean = PickerVelneliaFolderActivity.getSelectedDir(data);
                if (bean == null) {
                    break;
                }
                selectedBean = bean;
                BatchOperationFragment fragment = getBatchOperationFragment();
                fragment.setOperationId(0);
                fragment.show(getChildFragmentManager(), "tag_batch_operation");
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A long-press goes straight to the hide-feed dialog for the adapter index and always
        // consumes the event.
        onClick(position - headerCount);
        return true;
    }

    @Override
    public void handleMsg(Message msg) {
        Logger.debug("TorlaVelFragment", "msg what=" + msg.what);
        // Messages are dropped while the UI is not ready; codes not listed here go to the base
        // class.
        if (isUiReady()) {
            switch (msg.what) {
                case 69:
                    titleBar.rightState = 0;
                    updateTitleBar();
                    break;
                case 881:
                    // On the first load, message 881 starts loader 1, whose results come back
                    // through onLoadFinished. Later it reloads only if the feed loader reports a
                    // change.
                    if (firstLoad) {
                        getLoaderManager().initLoader(1, null, this);
                    } else if (feedLoader.hasChanged()) {
                        forceLoad();
                    }
                    this.listView.onRefreshSuccess();
                    firstLoad = false;
                    break;
                case 882:
                    // Message 882 carries optional error text in obj, shown as a bubble when it is
                    // not empty; it also completes the refresh and rebuilds the list.
                    if (firstLoad) {
                        getLoaderManager().initLoader(1, null, this);
                    }
                    markListShown();
                    this.listView.onRefreshComplete();
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        showBubble((String) msg.obj);
                    }
                    firstLoad = false;
                    rebuildFeedList();
                    break;
                case 883:
                    // On the first load, message 883 closes the cursor from message 886 before
                    // loader 1 takes over.
                    if (firstLoad) {
                        IoUtils.closeQuietly(cursor);
                        getLoaderManager().initLoader(1, null, this);
                    }
                    markListShown();
                    this.listView.onRefreshSuccess();
                    firstLoad = false;
                    rebuildFeedList();
                    break;
                case 884:
                    // Message 884 runs one new-feed check; re-arming is left to scheduleReload.
                    ShareLinkService.checkNewFeeds(getUin(), groupCallback);
                    break;
                case 885:
                    showFeedToast();
                    break;
                case 886:
                    // Message 886 carries a PackMap whose result entry is a cursor. Its rows are
                    // shown at once, then loadGroupFeeds starts the feed and group requests, even
                    // when the cursor is null.
                    cursor = (Cursor) ((PackMap) msg.obj).get("com.qq.qcloud.extra.RESULT");
                    if (cursor != null) {
                        buildFeedItems(cursor);
                    }
                    loadGroupFeeds();
                    break;
                case 887:
                    // Message 887 is the 5 s fallback from onActivityCreated.
                    markListShown();
                    break;
                default:
                    super.handleMsg(msg);
            }

        }
    }

    @Override
    public List<Action> createActions() {
        List<Action> actionList = null;
        // Returns null rather than an empty list when the UI is not ready. Each Action gets an id
        // (3, 7, 1, 6, 2), a label, an icon and this fragment as listener.
        if (isUiReady()) {
            actionList = new ArrayList<Action>();
            actionList.add(new Action(3, getString(R.string.action_share), R.drawable.ico_filedetails_share_common_selector, this));
            actionList.add(new Action(7, getString(R.string.action_download), R.drawable.ico_filedetails_star_common_selector, this));
            actionList.add(new Action(1, getString(R.string.action_delete), R.drawable.ico_filedetails_delete_common_selector, this));
            actionList.add(new Action(6, getString(R.string.action_rename), R.drawable.ico_filedetails_rename_selector, this));
            actionList.add(new Action(2, getString(R.string.action_move), R.drawable.ico_filedetails_move_selector, this));
        }
        return actionList;
    }

    @Override
    public void onItemMenuClick(ListItems.CommonItem item, int type) {
        // Remembers the item so getParentBean can later look up its parent folder.
        selectedItem = item;
        super.onItemMenuClick(item, type);
    }

    @Override
    public void onClick(int position) {
        // Takes an adapter index, not a list position; onItemLongClick subtracts headerCount
        // before calling.
        showHideFeedDialog(feedAdapter.getFeed(position).feedKey);
    }

    @Override
    public void onClick(View view) {
        // Only the new-feeds toast reacts; it scrolls to the top and reloads.
        switch (view.getId()) {
            case R.id.feed_toast:
                scrollToTopAndRefresh();
        }
    }

    @Override
    public void onShareFeed(TorlaVel feed) {
        showShareDialog(feed);
    }

    public void showShareDialog(TorlaVel feed) {
        // Ignored while shareDialogShowing is set. Otherwise the method sets the flag, posts
        // message 234 after 250 ms, dismisses any previous dialog and shows a new one.
        if (!shareDialogShowing) {
            shareDialogShowing = true;
            postMessageDelayed(234, 250L);
            if (shareDialog != null) {
                shareDialog.dismissDialog();
            }
            // The second argument is true when the feed has a non-empty share name.
            shareDialog = ShareDialogFragment.newInstance(feed, !NameUtils.isEmpty(feed.getShareName()));
            shareDialog.setAutoDismiss(true);
            shareDialog.setDialogClickListener((DialogClickListener) this);
            shareDialog.setDismissListener((DialogDismissListener) this);
            shareDialog.showDialog(getActivity().getSupportFragmentManager(), "share");
        }
    }

    private void showFeedToast() {
        feedToast.setVisibility(View.VISIBLE);
    }

    private void hideFeedToast() {
        feedToast.setVisibility(View.GONE);
    }

    final void scheduleReload(TorlaVelFragment torlaVelFragment) {
        // Re-arms message 884 to fire after pollInterval. Any queued 884 is removed first, so only
        // this one stays pending. When there is no connection, nothing is scheduled.
        if (NetworkUtils2.isConnected(VelneliaApplication.getInstance())) {
            torlaVelFragment.getHandler().removeMessages(884);
            torlaVelFragment.getHandler().sendEmptyMessageDelayed(884, torlaVelFragment.pollInterval);
        }
    }

    private static void handleLoadError(TorlaVelFragment torlaVelFragment, PackMap packMap) {
        // Turns a failed load into message 882 with the error text as obj, which handleMsg shows
        // as a bubble when it is not empty.
        String errorMsg = (String) packMap.get("com.qq.qcloud.extra.ERROR_MSG");
        Message message = torlaVelFragment.getHandler().obtainMessage(882);
        message.obj = errorMsg;
        torlaVelFragment.getHandler().sendMessage(message);
    }

    /** Whether the page is up to take a result. */
    public boolean isActive() {
        return isUiReady();
    }

    /** A group list request of the presenter has ended: the feed list is merged again. */
    public void onGroupListLoaded() {
        rebuildFeedList();
    }

    final void rebuildFeedList() {
        // Nothing happens while requests are outstanding; the last one to finish must call this
        // again for the list to be published.
        if (pendingCount.get() == 0) {
            if (groupInfo != null) {
                TorlaVel groupFeed = buildGroupFeedItem(groupInfo);
                // i marks whether the group item has been inserted, k walks the list, and j tracks
                // the current size as items are removed or added.
                int i = 0;
                int j = feedItems.size();
                for (int k = 0; ; ++k) {
                    if (k >= j)
                        break;
                    TorlaVel feedItem = feedItems.get(k);
                    // Old group entries, meaning any feed with a group key, are removed on the
                    // way. k steps back so the element that moves into slot k is not skipped.
                    if (!TextUtils.isEmpty(feedItem.getGroupKey())) {
                        feedItems.remove(feedItem);
                        --j;
                        --k;
                    } else if ((i == 0) && (feedItems.get(k).createTime < groupFeed.createTime)) {
                        if (k == j - 1) {
                            groupFeed.setLast(true);
                        } else {
                            groupFeed.setLast(false);
                        }
                        feedItems.add(k, groupFeed);
                        ++j;
                        i = 1;
                    }
                }
                // When no feed is older, or the list is empty, the group item is appended and
                // marked last.
                if (i == 0) {
                    groupFeed.setLast(true);
                    feedItems.add(groupFeed);
                }
            }
            // The adapter is handed feedItems itself. An empty result goes to onNoFeeds, which
            // clears the adapter and shows the empty view.
            scheduleRefresh();
            feedAdapter.setFeeds(feedItems);
            updateFooterLabel();
            if (CollectionUtils.isNotEmpty(feedItems))
                hideEmptyView();
            else
                onNoFeeds();
        }
    }

    private TorlaVel buildGroupFeedItem(TorlaVelFragment$GroupTorlaVelInfo info) {
        // Builds a folded group feed with empty dir and file lists, carrying the group's
        // createTime so rebuildFeedList can place it.
        TorlaVel feed = new TorlaVel();
        feed.createTime = info.createTime;
        feed.title = getString(R.string.share_group_title_name);
        feed.groupInfo = info;
        feed.groupFeed = true;
        feed.folded = true;
        feed.content = new TorlaVelContent();
        feed.content.dirItems = new ArrayList<>();
        feed.content.fileItems = new ArrayList<>();
        return feed;
    }

    final void updateFullReloadFlag(TorlaVelFragment torlaVelFragment, PackMap packMap) {
        // When LOAD_TYPE is true and the returned page has hasMore false, fullReload turns off, so
        // refreshData stops reloading from the start. A true LOAD_TYPE with more pages leaves the
        // flag unchanged, and false turns it back on.
        if ((Boolean) packMap.get("com.qq.qcloud.recent.LOAD_TYPE")) {
            if (!((FeedPageResult) packMap.get("com.qq.qcloud.extra.RESULT")).hasMore)
                torlaVelFragment.fullReload = false;
        } else {
            torlaVelFragment.fullReload = true;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Rows are sorted by recents id, then feed detail id. buildFeedItems merges only adjacent
        // rows that share a feed key, so this ordering decides which rows fold together.
        return new CursorLoader(getApp(), FileSystemContract.Recents.getFeedMetaUri(getUin()), TorlaVelProjection.COLUMNS, null, null, "recents._id,feed_detail._id ASC ");
    }

    public void forceLoad() {
        // Does nothing when loader 1 has not been created yet, as before the first 881, 882 or 883
        // message.
        Loader loader = getLoaderManager().getLoader(1);
        if (loader != null)
            loader.forceLoad();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Non-empty, open data becomes feeds. The cursor closed here is the stored one from
        // message 886, not data, which the CursorLoader manages.
        if ((data != null) && (!data.isClosed()) && (data.getCount() != 0)) {
            buildFeedItems(data);
            this.hideEmptyView();
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            IoUtils.closeQuietly(cursor);
        } else {
            // Empty, closed or null data clears the feeds, and rebuildFeedList then shows the
            // empty view once no request is pending.
            feedItems.clear();
            this.rebuildFeedList();
        }
    }

    private void hideEmptyView() {
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
    }

    private void onNoFeeds() {
        // The adapter is always cleared, but the empty view appears only once pendingCount is 0.
        if (feedAdapter != null) {
            feedAdapter.clear();
        }
        if (pendingCount.get() == 0) {
            showEmptyView();
        }
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
    }

    private void scheduleRefresh() {
        // Posts message 69 after 250 ms, which puts the right title-bar control back to state 0.
        postMessageDelayed(69, 250L);
    }

    /**
     * Each cursor row is one item. Consecutive rows with the same feed key (column 2) are folded
     * into one TorlaVel. Rows without an item key (column 17) are skipped. Fold state is
     * computed after the first item only; later items do not update it.
     */
    private void buildFeedItems(Cursor cursor) {
        ArrayList<TorlaVel> feeds = new ArrayList<TorlaVel>();
        // lastKey starts empty, so the first row with a feed key opens a new feed.
        String lastKey = "";
        TorlaVel feed = null;
        // A null cursor leaves feedItems and the adapter unchanged.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (TextUtils.isEmpty(cursor.getString(17)))
                    continue;
                // Only adjacent rows merge: keys A, A, B, A give three feeds, namely A with two
                // rows, then B, then A again.
                String key = cursor.getString(2);
                //如果feed key相同，表示为同一个feedItem
                if (key.equals(lastKey)) {
                    this.addCursorItem(feed, cursor);
                } else {
                    feed = new TorlaVel();
                    feed.feedKey = key;
                    // Column 12 equal to 1 marks the feed as shared; any other value means not
                    // shared.
                    feed.shared = (1 == cursor.getInt(12));
                    feed.sourceName = cursor.getString(3);
                    feed.sourceId = cursor.getString(4);
                    feed.modifyTime = cursor.getLong(5);
                    feed.createTime = cursor.getLong(6);
                    feed.description = cursor.getString(7);
                    feed.title = cursor.getString(8);
                    feed.feedType = cursor.getInt(11);
                    feed.fileCount = cursor.getInt(9);
                    feed.dirCount = cursor.getInt(10);
                    feed.maxItemCount = cursor.getInt(13);
                    feed.content = new TorlaVelContent();
                    feed.content.dirItems = new ArrayList<>();
                    feed.content.fileItems = new ArrayList<>();
                    feeds.add(feed);
                    this.addCursorItem(feed, cursor);
                    feed.folded = feed.shouldFold();
                    lastKey = key;
                }
            }
            // Feeds without items or flagged invalid are dropped before the list is replaced and
            // merged. The cursor is not closed here.
            removeInvalidFeeds(feeds);
            this.feedItems.clear();
            this.feedItems.addAll(feeds);
            this.rebuildFeedList();
            markListShown();
        }
    }

    private void markListShown() {
        // Runs cancelRefreshTitleBar only once, on whichever comes first: data or the 5 s
        // fallback.
        if (!this.listShown) {
            if (getMainActivity() != null) {
                getMainActivity().cancelRefreshTitleBar();
            }
            this.listShown = true;
        }
    }

    private void removeInvalidFeeds(ArrayList<TorlaVel> feeds) {
        if (feeds != null) {
            // Each feed is prepared first, then removed if its invalid flag is set or it has no
            // items. Removing through the iterator keeps the loop valid.
            for (Iterator<TorlaVel> iterator = feeds.iterator(); iterator.hasNext(); ) {
                TorlaVel feed = iterator.next();
                feed.prepare();
                if ((!feed.invalid) && (!CollectionUtils.isEmpty(feed.getItems())))
                    continue;
                iterator.remove();
            }
        }
    }

    private void showHideFeedDialog(String feedKey) {
        // Only the latest request counts, because each call overwrites the key. The dialog is
        // built once with button ids 100 (confirm), 101 (negative) and 102 (cancel).
        pendingHideKey = feedKey;
        if (hideFeedDialog == null) {
            hideFeedDialog = AlertDialogFragment.newInstance(AlertDialogBuilder.newBuilder().setMessage(getString(R.string.hide_feed_tips)).setStyle(1).setTitle(getString(R.string.hide_feed)).setPositiveButton(getString(R.string.hide_certain), 100).setNegativeId(101).setCancelId(102).build());
            hideFeedDialog.setDialogClickListener(this);
        }
        // Not shown again while it is already added.
        if (!hideFeedDialog.isAdded()) {
            hideFeedDialog.showDialog(getFragmentManager(), "TorlaVelFragment");
        }
    }

    @Override
    public boolean onDialogClick(final int i, Bundle bundle) {
        // Id 100 confirms: if a key is pending, a loading dialog appears and that one feed is
        // hidden through ShareLinkService. Ids 101 and 102 only dismiss, and any other id goes to
        // the base class.
        switch (i) {
            case 100:
                hideFeedDialog.dismissDialog();
                if (!TextUtils.isEmpty(this.pendingHideKey)) {
                    showLoadingDialog(true, getString(R.string.hiding_feed));
                    ArrayList<String> feedKeys = new ArrayList<String>(1);
                    feedKeys.add(pendingHideKey);
                    ShareLinkService.hideFeeds(feedKeys, getUin(), new HideFeedCallback(this));
                }
                return true;
            case 102:
                hideFeedDialog.dismissDialog();
                return true;
            case 101:
                hideFeedDialog.dismissDialog();
                return true;
        }
        return super.onDialogClick(i, bundle);
    }

    private void addCursorItem(TorlaVel feed, Cursor cursor) {
        // The item is built from the row even when the cap below discards it.
        ListItems.CommonItem item = createItemFromCursor(cursor);
        // Items are added only while the feed holds fewer than maxItemCount; with a cap of 3, the
        // fourth and later rows are dropped. A row equal to an item already stored is skipped.
        if (feed.content.size() < feed.maxItemCount) {
            if (item.isDir()) {
                if (!feed.content.dirItems.contains(item)) {
                    feed.content.dirItems.add(item);
                }
            } else if (!feed.content.fileItems.contains(item)) {
                feed.content.fileItems.add(item);
            }
        }
    }

    private ListItems.CommonItem createItemFromCursor(Cursor cursor) {
        ListItems.CommonItem commonItem;
        // Column 15 holds the category id, which picks the item subclass. Columns 14 and 16 to 24
        // are read for every type.
        long categoryId = cursor.getLong(15);
        int icon;
        if (categoryId == Category.CategoryKey.NOTE.getKey()) {
            ListItems.NoteItem note = new ListItems.NoteItem();
            note.noteTitle = cursor.getString(30);
            note.summary = cursor.getString(31);
            note.noteType = cursor.getInt(32);
            note.noteStatus = cursor.getInt(33);
            note.hasImage = cursor.getInt(34) == 1;
            commonItem = note;
        } else if (categoryId == Category.CategoryKey.DIR.getKey()) {
            ListItems.DirItem dir = new ListItems.DirItem();
            commonItem = dir;
        } else if (categoryId == Category.CategoryKey.VIDEO.getKey()) {
            ListItems.VideoItem video = new ListItems.VideoItem();
            commonItem = video;
            video.setThumbnail(cursor.getString(27));
            video.setSha(cursor.getString(25));
            video.setExtension(cursor.getString(26));
            if (!TextUtils.isEmpty(video.getExtension())) {
                video.setExtension(video.getExtension().toLowerCase());
            }
            video.setSize(cursor.getLong(23));
            video.setDuration(cursor.getLong(28));
        } else if (categoryId == Category.CategoryKey.PHOTO.getKey()) {
            ListItems.ImageItem image = new ListItems.ImageItem();
            commonItem = image;
            image.setSize(cursor.getLong(23));
            image.setSha(cursor.getString(25));
            image.setExtension(cursor.getString(26));
            if (!TextUtils.isEmpty(image.getExtension())) {
                image.setExtension(image.getExtension().toLowerCase());
            }
            // The photo thumbnail is set only when column 29 is not null.
            if (!cursor.isNull(29)) {
                image.setThumbnail(cursor.getString(29));
            }
        } else if (categoryId == Category.CategoryKey.AUDIO.getKey()) {
            ListItems.AudioItem audio = new ListItems.AudioItem();
            commonItem = audio;
            audio.setSha(cursor.getString(25));
            audio.setExtension(cursor.getString(26));
            if (!TextUtils.isEmpty(audio.getExtension())) {
                audio.setExtension(audio.getExtension().toLowerCase());
            }
            audio.setSize(cursor.getLong(23));
        } else {
            ListItems.FileItem file = new ListItems.FileItem();
            commonItem = file;
            file.setSize(cursor.getLong(23));
            file.setSha(cursor.getString(25));
            file.setExtension(cursor.getString(26));
            if ((!TextUtils.isEmpty(file.getExtension()))) {
                file.setExtension(file.getExtension().toLowerCase());
            }
            // Only this fallback file branch sets iconRes, using CategoryHelper for the category
            // id.
            icon = CategoryHelper.getIconForCategory(categoryId);
            commonItem.iconRes = icon;
        }
        commonItem.id = cursor.getLong(16);
        commonItem.setKey(cursor.getString(17));
        commonItem.setParentKey(cursor.getString(18));
        commonItem.starred = (cursor.getShort(19) != 0);
        commonItem.modifyTime = cursor.getLong(20);
        commonItem.setName(cursor.getString(21));
        commonItem.createTime = cursor.getLong(22);
        commonItem.remoteTime = cursor.getLong(24);
        commonItem.recentId = cursor.getString(14);
        // A fileType of -1 is filled in from the item's name.
        if (commonItem.fileType == -1) {
            commonItem.initFileType(commonItem.getName());
        }
        return commonItem;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The request goes through the parent container, so the result arrives via it. When the
        // parent is missing or not added, the request is dropped.
        RecentContainerFragment listener = (RecentContainerFragment) getParentFragment();
        if (listener != null && listener.isAdded()) {
            listener.startActivityForResultFromChild(intent, requestCode);
        }
    }

    @Override
    public void onBatchFinished(int action, boolean success, long[] ids) {
        super.onBatchFinished(action, success, ids);
        // After a batch operation, loader 1 reloads so the list reflects the changes.
        getLoaderManager().getLoader(1).forceLoad();
    }

    @Override
    public AbstractBean getDestinationBean() {
        // Folder picked through request 621; null until one has been picked.
        return selectedBean;
    }

    @Override
    public AbstractBean getParentBean() {
        // The returned bean carries only the name, key and id of the parent of the item last used
        // in the item menu.
        if (selectedItem == null) {
            Logger.warn("TorlaVelFragment", "item is null.");
            return null;
        }
        // If the parent lookup finds nothing, a warning is logged and null is returned.
        ListItems.CommonItem parentItem = MetaItemQuery.getItemByKey(selectedItem.getParentKey());
        if (parentItem == null) {
            Logger.warn("TorlaVelFragment", "pitem is null.");
            return null;
        }
        CommonBean commonBean = new CommonBean();
        commonBean.name = parentItem.getName();
        commonBean.key = parentItem.getKey();
        commonBean.id = parentItem.id;
        return commonBean;
    }

    public void scrollToTopAndRefresh() {
        // Jumps to the top only when there are items, shows the refresh indicator, then hides the
        // toast and starts the feed and group loads.
        if (feedAdapter.getCount() > 0) {
            listView.getRefreshableView().setSelection(0);
        }
        listView.setRefreshing();
        loadGroupFeeds();
    }

}
