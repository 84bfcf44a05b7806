/*
 * Shows the recent-activity feed in a pull-to-refresh list, with a multi-select edit mode,
 * per-feed and per-share action menus, a hide-feed confirmation dialog and an advert banner. The
 * list view and adapter are built in onCreate and onCreateView, and the presenter is created in
 * onLoadReady. From then on loadFeeds passes load requests to the presenter. sendFirstPage,
 * onOperateResult, sendResultMessage, onLoadResult and the refresh toggles turn results into
 * numbered handler messages, and handleMsg applies them to the adapter, title bar, footer and
 * empty view. Clicks, long clicks and menu choices hand the chosen feeds to the presenter and
 * start an operation or open a screen. The shared state these paths read and write is editMode,
 * titleBarConfig, selectedItems, dialogShowing and refreshDisabled.
 */
package app.recent;

import AlreTra.AdItem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.TorlaVelDetailActivity;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.group.GroupListActivity;
import com.qq.qcloud.activity.group.photo.GroupFstLevelActivity;
import com.qq.qcloud.activity.secret.OpenSecretBoxActivity;
import com.qq.qcloud.ad.AdLoadListener;
import com.qq.qcloud.ad.AdPos;
import com.qq.qcloud.ad.AdService;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.fragment.CreateOperationFragment;
import com.qq.qcloud.framework.content.ContentFragment;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.helper.AccessChecker;
import com.qq.qcloud.helper.AppLaunchHelper;
import com.qq.qcloud.helper.TorlaVelCache;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.model.recent.Feed;
import com.qq.qcloud.model.recent.GroupTorlaVelInfo;
import com.qq.qcloud.model.recent.RecentCommonItem;
import com.qq.qcloud.model.recent.RecentShareItem;
import com.qq.qcloud.poi.CloudAlbumSubActivity;
import com.qq.qcloud.print.PrintHelper;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.search.view.SearchEntranceView;
import com.qq.qcloud.share.ui.ShareDialogFragment;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.FragmentLoadUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.MemoryYearHelper;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.EmptyView;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import app.settings.AppConfig;
import ui.dialog.AlertDialogFragment;
import events.EventDispatcher;
import feed.ui.FeedAdapter;
import app.feed.menu.FeedActionMenu;
import app.feed.menu.RecentShareActionSheet;
import kotlin.Unit;
import load.LoadConfig;
import load.LoadManager;
import app.vip.popup.NewcomerRewardManager;
import operation.OperationDialog;
import operation.OperationItem;
import app.dialog.BottomBarFragment;
import torlavel.TorlaVelPresenter;
import app.ui.listheader.PullHeaderOverlay;
import app.recent.listener.FeedListener;
import app.recent.listener.RecentShareListener;
import recentview.RecentFeedView;
import to.UnaryCallback;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The adapter, the action menus, the load queue and the ad service all call back into this
 * fragment through the listener interfaces it implements, because it passes itself to each of
 * them.
 */
public class TorlaVelFragment extends ContentFragment implements RecentFeedView, FeedListener, RecentShareListener,
        FeedAdapter.FeedLongClickListener, FeedAdapter.FeedMoreListener, FeedAdapter.FeedItemListener, LoadManager.LoadListener, AdLoadListener {
    /**
     * Assigned in onCreateView; its listeners and adapter are cleared again in onDestroyView.
     */
    public PullToRefreshListView listView;

    /**
     * Created once per fragment instance in onCreate, so it exists before onCreateView attaches it
     * to the list; it owns the feeds and their selection state.
     */
    public FeedAdapter feedAdapter;

    /**
     * Operation pairs built from the current selection in updateEditTitle; while in edit mode,
     * getDisabledOpTypes returns their ids to the feed menu.
     */
    public List<Pair<OperationItem, Boolean>> selectedPairs;

    /**
     * Built lazily on the first showHideFeedDialog call and reused after that.
     */
    public AlertDialogFragment hideDialog;

    /**
     * Set to true while the list flings and back to false when it goes idle.
     */
    public boolean scrolling;
    /**
     * Each new menu replaces the previous one, whose callback is cleared before it is dismissed.
     */
    public FeedActionMenu feedDialog;
    public RecentShareActionSheet shareDialog2;
    /**
     * One-shot flag: the first 892 message that finds the selection above position 2 moves it
     * there and clears this flag.
     */
    public boolean scrollToTop = true;

    /**
     * Disabled during edit mode and re-enabled when editing ends.
     */
    public PullHeaderOverlay pullHelper;
    public EmptyView emptyView;
    /**
     * Stays null until onLoadReady, so any load request made before that is silently dropped.
     */
    public TorlaVelPresenter recentPresenter;

    /**
     * Parsed by loadAdConfig; it is opened when a single-item feed whose item type is 1 gets
     * clicked.
     */
    public String adUrl;

    /**
     * Set by message 896 and cleared by 897. It decides whether the next page loads from the
     * last-item-visible listener (true) or from pull-up (false).
     */
    public boolean refreshDisabled;
    /**
     * Reused from the status store when one is cached, otherwise inflated; it is null if
     * getFooterLayoutRes returns 0.
     */
    public View footerView;
    public TextView dirInfoView;
    /**
     * Only one out-link dialog is kept; a new share command dismisses the old one first.
     */
    public ShareDialogFragment outLinkDialog;

    /**
     * The banner views are filled by configBanner and shown through showBanner once a cached image
     * has loaded.
     */
    public ImageBox bannerImage;
    public RelativeLayout bannerLayout;
    public ImageView closeBannerButton;

    /**
     * Does nothing once onDestroyView has nulled emptyView. It also switches pulling off, and only
     * message 897 turns pulling back on.
     */
    public void showEmptyView() {
        if (emptyView != null) {
            listView.attachEmptyView(emptyView, false, false);
            emptyView.setVisibility(View.VISIBLE);
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            dismissLoading();
        }
    }

    // direction: 0 = top, 1 = bottom, 2 = total, 3 = current
    public void loadFeeds(int direction) {
        // Requests made before onLoadReady has created the presenter are ignored.
        if (recentPresenter == null) {
            return;
        }
        recentPresenter.loadFeeds(direction);
    }

    @Override
    public void onTitleDoubleTap() {
        // Reloading from the top runs only while the fragment is visible, but the jump to the
        // first row always happens.
        if (isVisible()) {
            loadFeeds(0);
        }
        // A synthetic ACTION_CANCEL ends any touch gesture still in progress, so it cannot carry
        // on after the selection jumps to 0.
        listView.getRefreshableView()
                .dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_CANCEL, 0, 0, 0));
        listView.getRefreshableView().setSelection(0);
        getMainFrameActivity().refreshPresenter2();

        // Puts the title bar into its refreshing state; a later 892, 881 or 882 message sets it
        // back to STATE_NORMAL.
        titleBarConfig.refreshMode = MainFrameTitleBarAdapter.TitleBarParams.STATE_REFRESH;
        onTitleBarBack(titleBarConfig);
    }

    public int getFooterLayoutRes() {
        return R.layout.widget_disk_list_footer_view;
    }

    /**
     * Key used with the status store to fetch a cached footer view in onCreateView.
     */
    public String getFooterCacheKey() {
        return "lib_recent";
    }

    /**
     * The adapter's feed list decides the empty state; a null or empty list shows the empty view.
     */
    public final void updateEmptyState() {
        if (CollectionUtils.isNotEmpty(feedAdapter.getFeeds())) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

    /**
     * Builds the title-bar config used when not editing. Gift visibility depends on team mode, and
     * the newcomer button is only set and reported when the reward manager enables it.
     */
    @Override
    public void setupView() {
        titleText = getString(R.string.tab_recent);
        titleBarConfig = new MainFrameTitleBarAdapter.TitleBarParams();
        titleBarConfig.mainTitle = titleText;
        titleBarConfig.mainTitleVisibility = 3;
        titleBarConfig.editVisibility = 2;
        if (VelneliaApplication.getInstance().isTeamMode()) {
            titleBarConfig.giftVisibility = 0;
        } else {
            titleBarConfig.giftVisibility = 3;
        }
        titleBarConfig.pagerTabVisibility = 0;
        titleBarConfig.searchVisibility = 3;
        if (NewcomerRewardManager.isRecentButtonEnabled()) {
            titleBarConfig.newcomerVisibility = 3;
            NewcomerRewardManager.reportShow("new_member_bar");
        }
        onTitleBarBack(titleBarConfig);
    }

    /**
     * Changes only the config; the change appears the next time titleBarConfig is pushed through
     * onTitleBarBack.
     */
    public void updateNewcomerVisibility() {
        if (titleBarConfig == null) {
            return;
        }
        if (NewcomerRewardManager.isRecentButtonEnabled()) {
            titleBarConfig.newcomerVisibility = 3;
        } else {
            titleBarConfig.newcomerVisibility = 0;
        }
    }

    /**
     * Ends any edit-mode title state and resets the pull state before opening search, so the list
     * is not left mid-refresh.
     */
    public final void enterSearch() {
        if (editMode) {
            refreshTitleBarState();
        }
        listView.resetRefreshState();
        titleBarConfig.refreshMode = MainFrameTitleBarAdapter.TitleBarParams.STATE_NORMAL;
        onTitleBarBack(titleBarConfig);
        ReportDispatcher.reportById(34019);
        ReportDispatcher.reportById(30002);
        final MainFrameActivity activity = getMainFrameActivity();
        // Stops after reporting when the host is not a MainFrameActivity or is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Team mode opens search animated with 1000; otherwise it opens at once with 0.
        if (VelneliaApplication.getInstance().isTeamMode()) {
            activity.openSearchAnimated(1000);
        } else {
            activity.openSearchInstant(0);
        }
    }

    /**
     * Runs only in edit mode while the root activity is alive, and attaches to the title bar for
     * the update and detaches at the end. For example, with 3 selectable feeds, all 3 selected,
     * the select-all button switches to its "none" text.
     */
    public void updateEditTitle(final List<Feed> feeds) {
        Activity rootActivity = getRootTitleBarActivity();
        if (!editMode || rootActivity == null || rootActivity.isFinishing()) {
            return;
        }

        attachToTitleBar();

        // A null list counts as zero selected, which keeps the plain tab title.
        int selectCount = feeds == null ? 0 : feeds.size();
        titleBarConfig.mainTitle = selectCount == 0 ? titleText : getString(R.string.already_select_items,
                selectCount);
        if (feedAdapter != null) {
            int cs = getSelectedCount();
            int selectableCount = feedAdapter.getSelectableCount();
            if (cs == selectableCount && selectableCount != 0) {
                // 当前已经全选
                titleBarConfig.selectAllText = getString(R.string.edit_none_select);
            } else {
                titleBarConfig.selectAllText = getString(R.string.edit_all_select);

            }
        }
        onTitleBarBack(titleBarConfig);
        selectedPairs = FeedActionMenu.buildActionPairs(feeds);
        // The listener holds this exact feeds list, so the chosen operation acts on the selection
        // as it was when the bar was built.
        getRootTitleBarActivity().showOperationBar(selectedPairs, new BottomBarFragment.OnOperationSelectedListener() {
            @Override
            public void onOperationSelected(int operationId) {
                onFeedsChanged(feeds, operationId);
            }
        });
        detachFromTitleBar();
    }

    /**
     * The presenter receives the feeds before any branch runs. Ids 30, 26, 24 and 23 are handled
     * here, and any other id goes to loadFeedDetails. That result comes back as message 895
     * through onLoadResult.
     */
    @Override
    public void onFeedsChanged(List<Feed> feeds, int operationId) {
        if (recentPresenter != null) {
            recentPresenter.replaceFeeds(feeds);
        }
        switch (operationId) {
            case 30:
                showHideFeedDialog();
                break;
            case 26:
                openSecretBox2();
                break;
            case 24:
                openGroupFeeds(feeds);
                break;
            case 23:
                // Printing flattens the common items of all feeds and skips feeds that have none;
                // an empty selection prints an empty list.
                List<ListItems.CommonItem> itemList = new ArrayList<ListItems.CommonItem>();
                if (CollectionUtils.isNotEmpty(feeds)) {
                    for (Feed feed : feeds) {
                        if (CollectionUtils.isNotEmpty(feed.getCommonItems())) {
                            itemList.addAll(feed.getCommonItems());
                        }
                    }
                }
                PrintHelper.print(getActivity(), itemList);
                break;

            default:
                if (recentPresenter != null) {
                    recentPresenter.loadFeedDetails(operationId);
                }
        }
    }

    /**
     * Returns on an empty selection. Otherwise it opens the group screen with every common item of
     * the chosen feeds, in feed order.
     */
    public final void openGroupFeeds(final List<Feed> feeds) {
        if (CollectionUtils.isEmpty(feeds)) return;
        List<ListItems.CommonItem> commonItemList = new ArrayList<>();

        for (Feed feed : feeds) {
            List<ListItems.CommonItem> sourceList = feed.getCommonItems();
            if (CollectionUtils.isEmpty(sourceList)) continue;
            commonItemList.addAll(sourceList);
        }

        GroupFstLevelActivity.start(getActivity(), 1, commonItemList);
    }

    /**
     * A directory is opened by posting CreateDirSuccessEvent with its item; onItemMenu opens
     * directories the same way.
     */
    public final void postItemEvent(RecentCommonItem item) {
        EventDispatcher.getInstance().post(new CreateOperationFragment.CreateDirSuccessEvent(item.getCommonItem()));
    }

    /**
     * Returns when the item has no common item. Images, videos and audio each report their own id,
     * documents open in the document viewer with a one-element list, and all other items open in
     * the generic detail view.
     */
    public void openItemDetail(RecentCommonItem item) {
        if (item.getCommonItem() == null) {
            return;
        }
        if (item.getCommonItem().isImage()) {
            ReportDispatcher.reportById(30010);
        } else if (item.getCommonItem().isVideo()) {
            ReportDispatcher.reportById(30011);
        } else if (item.getCommonItem().isAudio()) {
            ReportDispatcher.reportById(30012);
        }
        if (item.getCommonItem().isDocument()) {
            ArrayList<ListItems.CommonItem> list = new ArrayList<>(1);
            list.add(item.getCommonItem());
            ViewDetailActivity.startDocument(getActivity(), item.getCommonItem(), list, false, true);
        } else {
            ViewDetailActivity.startDetail(getActivity(), item.getCommonItem(), 0L, 0, 0, true, false, false);
        }
    }

    /**
     * A result of 1 posts the failure message 882 at once. Any other result posts 881 with the
     * feeds, and an empty or null list posts nothing.
     */
    public void onOperateResult(int what, List<Feed> feeds) {
        if (what == 1) {
            sendEmptyMessageNow(882);
        } else {
            if (CollectionUtils.isNotEmpty(feeds)) {
                sendMessage(881, feeds);
            }
        }
    }

    /**
     * Group feeds, unselectable feeds, or a long click while already editing return false, so the
     * click is not consumed. Otherwise the feed becomes the first selection and the title bar
     * switches to edit mode.
     */
    @Override
    public boolean onFeedLongClick(Feed feed) {
        if (recentPresenter != null) {
            recentPresenter.replaceFeed(feed);
        }
        if (!feed.isGroupFeed && !feed.isUnselectable() && !editMode) {
            feedAdapter.toggleSelection(feedAdapter.indexOfFeed(feed));
            setTitleBarEditable();
            return true;
        }
        return false;
    }

    /**
     * arg1 = 1000 marks this 892 as an operation result, so handleMsg also clears the presenter's
     * pending feeds and refreshes the title bar. A non-empty toDeleted list triggers a reload of
     * the current range.
     */
    public void sendResultMessage(boolean success, String msg, List<Feed> feeds, List<Feed> toDeleted) {
        Message message = getHandler().obtainMessage();
        message.what = 892;
        message.arg1 = 1000;
        message.obj = feeds;
        Bundle bundle = new Bundle();
        bundle.putBoolean("failed", !success);
        bundle.putString("msg", msg);
        message.setData(bundle);
        postMessage(message);
        if (!CollectionUtils.isEmpty(toDeleted)) {
            loadFeeds(3);
        }
    }

    @Override
    public void showSelectedItemsDialog() {
        showFeedDialog(getFeedList());
    }

    /**
     * dialogShowing blocks a second menu, and message 234 is posted after 250 ms for the
     * superclass to handle. The old menu's callback is cleared first so it cannot call back after
     * dismissal.
     */
    public void showFeedDialog(List<Feed> feeds) {
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        sendEmptyMessageDelayed2(234, 250L);
        if (feedDialog != null) {
            feedDialog.setCallback(null);
            feedDialog.dismiss();
        }
        feedDialog = new FeedActionMenu(getActivity(), TorlaVelFragment.this, feeds);
        // In edit mode these are the ids of selectedPairs; otherwise they come from the
        // superclass.
        feedDialog.setSelectedIds(getDisabledOpTypes());
        feedDialog.show();
    }

    @Override
    public void onFeedAction(Feed feed) {
        List<Feed> feeds = new ArrayList<>();
        feeds.add(feed);
        showFeedDialog(feeds);
    }

    @Override
    public List<Integer> getDisabledOpTypes() {
        if (editMode) {
            return OperationDialog.extractIds(selectedPairs);
        }
        return super.getDisabledOpTypes();
    }

    /**
     * The 250 ms delay means message 69 hides the loading indicator shortly after the list update
     * rather than during it.
     */
    public final void dismissLoading() {
        sendEmptyMessageDelayed2(69, 250L);
    }

    @Override
    public void handleMsg(Message msg) {
        LogUtils.logDebug("TorlaVelFragment", "msg what=" + msg.what);
        // Messages that arrive after the fragment stops being active are dropped.
        if (!isActive()) {
            return;
        }
        switch (msg.what) {
            case 69:
                titleBarConfig.loadingVisibility = 0;
                onTitleBarBack(titleBarConfig);
                break;
            // 892 replaces the adapter's feeds, ends the pull refresh, then updates the edit
            // title, footer and empty view from the new list before reporting any failure text in
            // the bundle.
            case 892:
                if (msg.obj instanceof List) {
                    feedAdapter.setFeeds((List<Feed>) msg.obj);
                }
                listView.onRefreshComplete();
                titleBarConfig.refreshMode = MainFrameTitleBarAdapter.TitleBarParams.STATE_NORMAL;
                onTitleBarBack(titleBarConfig);
                dismissLoadingDialog();
                updateEditTitle(getFeedList());
                updateFooter();
                updateEmptyState();
                Bundle bundle = msg.getData();
                if (bundle != null && bundle.getBoolean("failed")) {
                    String errorMsg = bundle.getString("msg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        showBubbleFail(errorMsg);
                    }
                }
                if (scrollToTop) {
                    ListView view = listView.getRefreshableView();
                    // ListView reports -1 when nothing is selected, so the first delivery normally
                    // moves the selection to 2 and then clears scrollToTop.
                    if (view.getSelectedItemPosition() < 2) {
                        view.setSelection(2);
                        scrollToTop = false;
                    }
                }
                // Only sendResultMessage sets 1000, so plain page loads keep their pending feeds.
                if (msg.arg1 == 1000) {
                    if (recentPresenter != null) {
                        recentPresenter.clearPendingFeeds();
                    }
                    refreshTitleBarState();
                }
                break;
            // 881 carries the feeds from onOperateResult and, unlike 892, returns the title bar to
            // its default layout.
            case 881:
                dismissLoading();
                listView.onRefreshComplete();
                titleBarConfig.refreshMode = MainFrameTitleBarAdapter.TitleBarParams.STATE_NORMAL;
                onTitleBarBack(titleBarConfig);
                if (msg.obj instanceof List) {
                    feedAdapter.setFeeds((List<Feed>) msg.obj);
                }
                updateFooter();
                updateEmptyState();
                applyDefaultTitleBar();
                break;
            // 882 keeps the current feeds and only resets the refresh state, showing obj as an
            // error when it is a non-empty string.
            case 882: {
                dismissLoading();
                listView.resetRefreshState();
                titleBarConfig.refreshMode = MainFrameTitleBarAdapter.TitleBarParams.STATE_NORMAL;
                onTitleBarBack(titleBarConfig);
                updateFooter();
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    showBubbleFail((String) msg.obj);
                }
                break;
            }
            // 895 comes from onLoadResult. arg1 is 1 on success, and arg2 is the operation code
            // run on the loaded items.
            case 895: {
                dismissLoadingDialog();
                if (msg.arg1 == 1) {
                    performActionOnSelection(msg.arg2);
                    break;
                }
                String errorMsg = (String) msg.obj;
                if (!TextUtils.isEmpty(errorMsg)) {
                    showBubbleFail(errorMsg);
                }
                break;
            }
            // 896 switches pulling off, so further pages load through the last-item-visible
            // listener.
            case 896: {
                refreshDisabled = true;
                listView.resetRefreshState();
                titleBarConfig.refreshMode = MainFrameTitleBarAdapter.TitleBarParams.STATE_NORMAL;
                onTitleBarBack(titleBarConfig);
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                break;
            }
            // 897 turns on only pull-from-end; pull-down from the start stays off.
            case 897: {
                refreshDisabled = false;
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                break;
            }
            default:
                // Other codes, such as 234 and 870, are handled by the superclass.
                super.handleMsg(msg);
        }
    }

    @Override
    public void onMoreClick(Feed feed, RecentCommonItem data) {
        ReportDispatcher.reportById(30006);
        // Only items of type 1 get a menu; other items are only reported.
        if (data.type == 1) {
            openRecentShareMenu(feed, data);
        }
    }

    /**
     * Uses the same dialogShowing guard and 234 message as showFeedDialog. The cast relies on
     * type-1 items being RecentShareItem.
     */
    private void openRecentShareMenu(Feed feed, RecentCommonItem data) {
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        sendEmptyMessageDelayed2(234, 250L);
        final RecentShareItem item = (RecentShareItem)data;
        if (shareDialog2 != null) {
            shareDialog2.setListener((RecentShareListener) null);
            shareDialog2.dismiss();
        }
        shareDialog2 = new RecentShareActionSheet(getContext(), TorlaVelFragment.this, feed, item);
        shareDialog2.show();
    }

    @Override
    public void onRecentShareChanged(Feed feed, RecentShareItem item, int cmd) {
        if (recentPresenter != null) {
            recentPresenter.replaceFeed(feed);
        }

        switch (cmd) {
            case 0: {
                // 先关闭已打开的对话框
                if (outLinkDialog != null) {
                    outLinkDialog.dismiss();
                }

                outLinkDialog = ShareDialogFragment.newInstance(item.shareKey);
                outLinkDialog.show(getActivity().getSupportFragmentManager(), "out_link");
            }
            break;

            case 30: {
                showHideFeedDialog();
            } break;


            default:

                break;
        }
    }

    /**
     * The dialog routes button ids 90 (confirm), 91 and 92 to onDialogClick. The isAdded check
     * stops a second show while it is already up.
     */
    public final void showHideFeedDialog() {
        if (hideDialog == null) {
            hideDialog = AlertDialogFragment.Builder.create().setMessage(getString(R.string.hide_feed_tips))
                    .setTitleGravity(1).setTitle2(getString(R.string.hide_feed))
                    .setPositiveButton(getString(R.string.hide_certain), 90)
                    .setNegativeId(91)
                    .setCancelId(92)
                    .build();
            hideDialog.setDialogClickListener(this);
        }
        if (!hideDialog.isAdded()) {
            hideDialog.show(getFragmentManager(), "TorlaVelFragment");
        }
    }

    /**
     * Every button dismisses the dialog and clears the pending feeds, so cancelling discards them.
     * Only id 90 deletes, and it copies pendingFeeds first because the clear below would otherwise
     * empty the list passed to deleteFeeds.
     */
    @Override
    public boolean onDialogClick(int id, Bundle arg) {
        if (id == 90) {
            if (recentPresenter != null) {
                ArrayList<Feed> feeds = new ArrayList<>(recentPresenter.pendingFeeds);
                showLoadingDialog(true, getString(R.string.hiding_feed));
                recentPresenter.deleteFeeds(feeds);
            }
        }
        if (hideDialog != null) {
            hideDialog.dismissAllowingStateLoss();
        }
        if (recentPresenter != null) {
            recentPresenter.clearPendingFeeds();
        }
        return super.onDialogClick(id, arg);
    }

    /**
     * Posts 897, which turns pulling from the end back on.
     */
    public void sendRefreshDoneMessage() {
        postMessage(getHandler().obtainMessage(897));
    }

    /**
     * Posts 896, which switches pulling off.
     */
    public void sendRefreshMessage() {
        postMessage(getHandler().obtainMessage(896));
    }

    public final void setupListView(final PullToRefreshListView pullListView) {
        // The list starts with pulling disabled, so first pages load through the last-item
        // listener until 897 arrives.
        sendRefreshMessage();
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without network the pull is marked failed and the title bar goes back to normal,
                // and no load is requested.
                if (!checkAndShowNetworkStatus(true)) {
                    pullListView.onRefreshFailed();
                    titleBarConfig.refreshMode = MainFrameTitleBarAdapter.TitleBarParams.STATE_NORMAL;
                    onTitleBarBack(titleBarConfig);
                    return;
                }
                ReportDispatcher.reportById(30005);
                loadFeeds(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When refreshDisabled is set, paging belongs to onLastItemVisible, so this
                // pull-up does nothing and cannot load the same page twice.
                if (refreshDisabled) {
                    return;
                }
                loadFeeds(1);
            }
        });
        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public int lastState = -1;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (scrolling) {
                    ;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                AccessChecker.canAccess("TorlaVelFragment", scrollState);
                switch (scrollState) {
                    // When scrolling stops at the end of the list, the current range is reloaded.
                    case SCROLL_STATE_IDLE:
                        scrolling = false;
                        if (pullListView.isReadyForPullEnd()) {
                            loadFeeds(3);
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case SCROLL_STATE_FLING:
                        scrolling = true;
                        break;
                    default:
                        break;
                }
            }
        });


        // 设置列表滚动到这里后触发加载
        pullListView.setLastItemVisibleRate(0.75f);

        // 设置列表滚动到底部监听器，仅在上拉刷新被禁用时加载更多
        pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            // The opposite of onPullUpToRefresh: it only loads the next page while pulling is
            // disabled, so one path loads per state.
            @Override
            public void onLastItemVisible() {
                if (!refreshDisabled) {
                    return;
                }
                loadFeeds(1);
            }

        });
    }

    /**
     * Trims the list to the presenter's page size. Example: page size 20 with 12 feeds sends all
     * 12 and lowers the page size to 12; with 30 feeds it sends the first 20. subList gives a view
     * of the caller's list, not a copy.
     */
    public void sendFirstPage(List<Feed> feeds) {
        int size = feeds.size();
        int firstPage = recentPresenter.getLoadFeedCount();
        if (firstPage > size) {
            feeds = feeds.subList(0, size);
            recentPresenter.setLoadFeedCount(size);
        } else {
            feeds = feeds.subList(0, firstPage);
        }
        sendMessage(892, feeds);
    }

    public final void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The footer hides when nothing counts as selected; dirInfoView is always set together with
     * footerView.
     */
    public final void updateFooter() {
        if (footerView == null) {
            return;
        }
        if (getSelectedCount() == 0) {
            footerView.setVisibility(View.GONE);
        } else {
            dirInfoView.setText(getFooterText());
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns an empty string when the fragment is not active, so getString is never called then.
     */
    public final String getFooterText() {
        StringBuilder builder = new StringBuilder();
        if (isActive()) {
            builder.append(getString(R.string.footer_view_text, getSelectedCount()));
        }
        return builder.toString();
    }

    /**
     * Applies only when the superclass accepts the edit. The empty view becomes INVISIBLE so it
     * keeps its layout space, and pulling is turned off while selecting.
     */
    @Override
    public boolean beginEdit() {
        if (super.beginEdit()) {
            titleBarConfig.selectAllText = getString(R.string.edit_all_select);
            titleBarConfig.mainTitleVisibility = 1;
            titleBarConfig.taskStateVisibility = 0;
            titleBarConfig.backVisibility = 0;
            titleBarConfig.editVisibility = 0;
            titleBarConfig.selectAllVisibility = 3;
            titleBarConfig.cancelVisibility = 3;
            titleBarConfig.giftVisibility = 0;
            onTitleBarBack(titleBarConfig);
            if (emptyView != null) {
                emptyView.setVisibility(View.INVISIBLE);
            }
            feedAdapter.setEditMode(true);
            if (pullHelper != null) {
                pullHelper.setEnabled(false);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean endEdit() {
        // Requires editMode, so a repeated call does nothing and returns false.
        if (editMode && super.endEdit()) {
            titleBarConfig.mainTitle = titleText;
            titleBarConfig.mainTitleVisibility = 3;
            titleBarConfig.taskStateVisibility = 3;
            titleBarConfig.editVisibility = 2;
            titleBarConfig.selectAllVisibility = 0;
            titleBarConfig.cancelVisibility = 0;
            titleBarConfig.giftVisibility = 3;
            onTitleBarBack(titleBarConfig);
            // Removing any queued 870 before posting it again with a delay means quick repeated
            // endEdit calls give one message, which the superclass handles.
            removePendingMessages(870);
            sendEmptyMessageDelayed2(870, 250L);
            feedAdapter.setEditMode(false);
            if (pullHelper != null) {
                pullHelper.setEnabled(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Toggles between all and none. Example: 5 selectable feeds with 5 counted as selected clears
     * them; with 3 counted it selects all 5. The title is then rebuilt.
     */
    @Override
    public void onSelectAll() {
        if (feedAdapter != null) {
            int all = feedAdapter.getSelectableCount();
            if (getSelectedCount() == all) {
                feedAdapter.clearSelection();
            } else {
                feedAdapter.selectAll();
            }
            updateEditTitle(getFeedList());
        }
    }

    /**
     * Returns a copy, so callers can change the list without touching the adapter's selection.
     */
    public final List<Feed> getFeedList() {
        return new ArrayList<Feed>(feedAdapter.getSelectedFeeds());
    }

    @Override
    public List<ListItems.CommonItem> getItems() {
        // selectedItems is refilled by onLoadResult when an operation's item load succeeds.
        return new ArrayList<>(selectedItems);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is made here, before onCreateView attaches it, so it lasts across view
        // recreation.
        initAdapter();
    }

    public final void initAdapter() {
        feedAdapter = new FeedAdapter(getActivity());
        feedAdapter.setItemListener(this);
        feedAdapter.setLongClickListener(this);
        feedAdapter.setMoreListener(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root layout comes from the app's view cache instead of a fresh inflate.
        final View view = getApp().getViewCache().obtainView(R.layout.tab_recent, inflater, container, false);
        bannerLayout = (RelativeLayout) view.findViewById(R.id.ad_banner_layout);
        bannerImage = (ImageBox) view.findViewById(R.id.ib_banner_ad);
        closeBannerButton = (ImageView) view.findViewById(R.id.close_banner_btn);
        closeBannerButton.setOnClickListener(v -> hideBanner(v));
        FrameLayout lv = (FrameLayout) view.findViewById(R.id.tab_recent_listview_container);
        listView = (PullToRefreshListView) lv.findViewById(R.id.list_view);
        pullHelper = new PullHeaderOverlay(getActivity(), lv, listView, null);
        pullHelper.attachStickyView();
        // The sticky overlay is attached but starts hidden.
        pullHelper.setStickyVisible(false);
        listView.setAdapter(feedAdapter);
        setupListView(listView);
        listView.getRefreshableView().setDividerHeight(0);
        final int footerLayoutId = getFooterLayoutRes();
        // Returning 0 from getFooterLayoutRes skips the footer and leaves footerView null, which
        // updateFooter tolerates.
        if (footerLayoutId != 0) {
            View v = getApp().getStatusStore().takeView(getFooterCacheKey(), footerLayoutId);
            if (v == null) {
                v = inflater.inflate(footerLayoutId, null, false);
            } else {
                // A reused footer gets an empty click listener, so taps on it are consumed and do
                // nothing.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                    }
                });
            }
            dirInfoView = (TextView) v.findViewById(R.id.disk_dir_info);
            listView.addFooterView(v);

            footerView = v;
        }
        emptyView = (EmptyView) view.findViewById(R.id.list_empty_view);
        emptyView.setEmptyPicture(R.drawable.img_blank_recent);
        emptyView.setEmptyTextFirst(getString(R.string.listview_black_page_message_recent));
        // Queues this fragment as a load task; onDestroyView removes it again with removeTask.
        enqueueTask(this);
        return view;
    }

    /**
     * Ready means visible, and either empty or laid out with its first row fully at the top.
     */
    public boolean isListReady() {
        return isVisible()
                && (feedAdapter.isEmpty() || listView.getChildCount() > 0 && isFirstItemVisible());
    }

    /**
     * An empty or missing adapter counts as at the top. Otherwise the first visible position must
     * be at or before the header count and the first child's top must not be above the list's top;
     * any other case returns false.
     */
    public final boolean isFirstItemVisible() {
        if (feedAdapter == null || feedAdapter.isEmpty()) {
            return true;
        }
        ListView view = listView == null ? null : listView.getRefreshableView();
        if (view != null && view.getFirstVisiblePosition() <= view.getHeaderViewsCount()) {
            View firstChild = view.getChildAt(0);
            if (firstChild != null) {
                return firstChild.getTop() >= view.getTop();
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter outlives the view and is released only when the fragment itself is
        // destroyed.
        if (recentPresenter != null) {
            recentPresenter.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listeners and adapter so the old list and adapter cannot call back into the
        // fragment after its view is gone.
        if (listView != null) {
            listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2) null);
            listView.setOnScrollListener(null);
            listView.setOnLastItemVisibleListener(null);
            listView.setAdapter(null);
        }
        if (feedAdapter != null) {
            feedAdapter.setLongClickListener(null);
            feedAdapter.setItemListener(null);
        }
        if (hideDialog != null) {
            hideDialog.setDialogClickListener(null);
            hideDialog.dismiss();
        }
        // Once this is null, showEmptyView and hideEmptyView do nothing until onCreateView sets it
        // again.
        emptyView = null;
        AdService.getInstance().removeListener(this);
        removeTask(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back key that the superclass does not handle is passed to the host activity and
        // counted as handled.
        boolean handle = super.onKeyUp(keyCode, event);
        if (!handle) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    getMainFrameActivity().onBackPressed();
                    handle = true;
                    break;
            }
        }
        return handle;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the current range; before onLoadReady this does nothing because
        // there is no presenter yet.
        loadFeeds(3);
        if (recentPresenter != null) {
            recentPresenter.onResume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void updateClickableList() {
    }

    @Override
    public void onContentRefreshed() {
    }

    @Override
    public boolean onTitleClick(View v, BaseTitleBar.TitleClickType type) {
        switch (type) {
            case SELECTALL_CLICK_TYPE:
                onSelectAll();
                return true;
            // A refresh from the title bar only reloads while visible, but it is always reported
            // as handled.
            case REFRESH_EVENT:
                if (isVisible()) {
                    ReportDispatcher.reportById(30005);
                    loadFeeds(0);
                }
                return true;
        }
        return super.onTitleClick(v, type);
    }

    @Override
    public MainFrameActivity getMainFrameActivity() {
        // Returns null when the host is not a MainFrameActivity or the fragment is detached.
        FragmentActivity activity = getActivity();
        if (activity instanceof MainFrameActivity) {
            return (MainFrameActivity) activity;
        }
        return null;
    }

    /**
     * Posts 895 with arg1 = 1 on success and arg2 = the operation code. On success, selectedItems
     * is replaced by itemList and each item is marked fromPicture when every item is a picture. On
     * failure the message text depends on the code: for example, 3 gives the move-failure text and
     * an unlisted code gives the generic one.
     */
    public void onLoadResult(boolean isSuccess, List<Feed> feeds, List<ListItems.CommonItem> itemList, int what) {
        Message msg = Message.obtain();
        msg.what = 895;
        msg.arg1 = isSuccess ? 1 : 0;
        msg.arg2 = what;
        if (isSuccess) {
            selectedItems.clear();
            selectedItems.addAll(itemList);
            boolean fromPic = ListItemUtils.isAllPictures(itemList);
            for (ListItems.CommonItem commonItem : selectedItems) {
                commonItem.fromPicture = fromPic;
            }

            postMessage(msg);
        } else {
            String file;
            switch (what) {
                case 0:
                    file = getString(R.string.share_action_failed);
                    break;
                case 1:
                    file = getString(R.string.view_download_file_fail);
                    break;
                case 2:
                    file =  getString(R.string.favourite_file_in_failed);
                    break;
                case 3:
                    file = getString(R.string.batch_op_move_file_fail);
                    break;
                case 26:
                    file = getString(R.string.secret_move_file_in_failed);
                    break;
                case 28:
                    file = getString(R.string.group_share_file_in_failed);
                    break;
                case 32:
                    file = getString(R.string.batch_op_delete_file_fail);
                    break;
                default:
                    file = getString(R.string.operate_file_in_failed);
                    break;
            }
            msg.obj = file;
            postMessage(msg);
        }
    }

    @Override
    public void onItemMenu(FeedAdapter.BaseViewHolder holder, Feed feed, RecentCommonItem item) {
        List<RecentCommonItem> items = feed.getRecentItems();
        // In edit mode a tap toggles both the row's check box and the feed's selection, then
        // rebuilds the title.
        if (editMode) {
            feedAdapter.toggleBaseCheck(holder);
            feedAdapter.toggleSelection(feedAdapter.indexOfFeed(feed));
            updateEditTitle(getFeedList());
        } else if (feed.isMemoryFeed) {
            // Memory feeds open the cloud album at this item's index within the feed, and an item
            // not found in the feed is ignored.
            int index = items.indexOf(item);
            if (index < 0) {
                return;
            }
            int dayKey = TimelineManager.dayKeyOf(feed.time);
            String title = TimelineManager.formatMonthDay(dayKey, false);
            ReportDispatcher.reportById(30008);
            // A festival type of 0 means the day is not a memory-year day.
            int memoryYearType = MemoryYearHelper.getFestivalType(AppConfig.CalendarDate.fromMillis(feed.time));
            boolean isMemoryYear = memoryYearType != 0;
            CloudAlbumSubActivity.start(getActivity(), title, dayKey, index, isMemoryYear, memoryYearType);
        } else {
            int type = item.type;
            if (type == 1) {
                if (item instanceof RecentShareItem) {
                    RecentShareItem shareItem = (RecentShareItem) item;
                    // A share without a short URL cannot be opened and shows a failure bubble.
                    if (!TextUtils.isEmpty(shareItem.shortUrl)) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("title", shareItem.title);
                        intent.putExtra("url", shareItem.shortUrl);
                        startActivity(intent);
                    } else {
                        showBubbleFail(R.string.url_cannot_enter);
                    }
                }
            } else if (type == 3) {
                openFeedDetail(feed, "" + feed.getDisplayText(), feed.isShowTime());
            } else {
                ListItems.CommonItem commonItem = item.getCommonItem();
                // Items no longer present in the cloud show a failure bubble instead of opening.
                if (!MetaItemQuery.existsInCloud(commonItem)) {
                    showBubbleFail(R.string.recorder_not_exists);
                    return;
                }
                if (commonItem.isDir()) {
                    EventDispatcher.getInstance().post(new CreateOperationFragment.CreateDirSuccessEvent(commonItem));
                } else {
                    // Collects the feed's items as the browse list, skipping entries with no
                    // common item, so the viewer can page through siblings.
                    List<ListItems.CommonItem> commonItems = new ArrayList<>();
                    for (RecentCommonItem recentItem : items) {
                        ListItems.CommonItem source = recentItem.getCommonItem();
                        if (source != null) {
                            commonItems.add(source);
                        }
                    }
                    if (commonItem.isDocument()) {
                        ViewDetailActivity.startDocumentBrowse(getActivity(), commonItem,
                                ListItemUtils.filterByType(commonItems, 5), false, true);
                    } else if (!commonItem.isImage() && !commonItem.isVideo()) {
                        ReportDispatcher.reportById(30003);
                        ViewDetailActivity.startSingle(getActivity(), commonItem, null, false);
                    } else {
                        ReportDispatcher.reportById(30003);
                        // 只浏览图片和视频
                        List<Integer> types = new ArrayList<>();
                        types.add(2);
                        types.add(4);
                        ArrayList<ListItems.CommonItem> mediaItems = ListItemUtils.filterByTypes(commonItems, types);
                        ViewDetailActivity.startMediaBrowse(getActivity(), commonItem, mediaItems, false);
                    }
                }
            }
        }
    }

    @Override
    public void onChildClick(final View view, final int position) {
        // Positions outside the adapter, including -1, are ignored.
        if (position > feedAdapter.getCount() - 1 || position < 0) {
            return;
        }
        final Feed feed = feedAdapter.getItem(position);
        if (feed == null) {
            return;
        }
        if (editMode) {
            feedAdapter.toggleItemCheck(view);
            feedAdapter.toggleSelection(position);
            updateEditTitle(getFeedList());
            return;
        }
        // A tap on the whole memory feed opens the album at index 0 with a fixed title, unlike
        // onItemMenu, which uses the tapped item's index and a month-day title.
        if (feed.isMemoryFeed) {
            int dayKey = TimelineManager.dayKeyOf(feed.time);
            String title = getString(R.string.cloud_album_memory);
            ReportDispatcher.reportById(30008);

            int memoryYearType = MemoryYearHelper.getFestivalType(AppConfig.CalendarDate.fromMillis(feed.time));
            boolean isMemoryYear = memoryYearType != 0;
            CloudAlbumSubActivity.start(getActivity(), title, dayKey, 0, isMemoryYear, memoryYearType);
        } else if (feed.isGroupFeed) {
            // 标记为已读
            GroupTorlaVelInfo groupTorlaVelInfo = feed.groupInfo;
            // Opening a group feed clears its red marker in the cache.
            if (groupTorlaVelInfo != null && groupTorlaVelInfo.hasRedSlot) {
                TorlaVelCache.setRedSlot(false);
            }

            ReportDispatcher.reportById(30007);
            GroupListActivity.start(getActivity());
        } else if (feed.getRecentItems().size() == 1) {
            ReportDispatcher.reportById(30003);
            RecentCommonItem item = feed.getRecentItems().get(0);
            // A single type-1 item opens the advert link from loadAdConfig; when adUrl is empty,
            // nothing opens.
            if (item.type == 1) {
                ReportDispatcher.reportById(30009);
                if (!TextUtils.isEmpty(adUrl)) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", getString(R.string.share_link));
                    intent.putExtra("url", adUrl);
                    startActivity(intent);
                }
            } else {
                if (item.getCommonItem().isDir()) {
                    postItemEvent(item);
                } else {
                    openItemDetail(item);
                }
            }
        } else {
            // Feeds with several items open the full feed detail screen.
            openFeedDetail(feed, "" + feed.getDisplayText(), feed.isShowTime());
        }
    }

    public final void openFeedDetail(Feed feed, String title, boolean hasTime) {

        ReportDispatcher.reportById(30013);
        TorlaVelDetailActivity.start(getActivity(), feed, title, hasTime);

    }


    @Override
    public int getTitleBarStyle() {
        return 0;
    }

    @Override
    public void showViewIfHidden() {
        super.showViewIfHidden();
        // Moves this fragment's load task forward in the queue when needed, so a tab the user
        // opens loads first.
        FragmentLoadUtils.INSTANCE.jumpQueueIfNeeded(new LoadConfig(0L), this, resolveTaskQueue());
    }

    @Override
    public List<ListItems.CommonItem> getCheckedItems() {
        return getItems();
    }

    @Override
    public void onTabSelected() {
        showViewIfHidden();
        AppLaunchHelper.TabLaunchHelper.tryRecordTorlaVelTab();
    }

    @Override
    public void onEditEnded() {
        updateEditTitle(getFeedList());
    }

    /**
     * After the superclass updates the selection, the current range is reloaded only when some ids
     * came back.
     */
    @Override
    public void refreshSelection(int opType, boolean success, List<String> ids) {
        super.refreshSelection(opType, success, ids);
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        LogUtils.logDebug("TorlaVelFragment", "recent feed opType = " + opType + "succSize = " + ids.size());
        loadFeeds(3);
    }

    public final int getSelectedCount() {
        // The selection count is whatever countUnread returns; updateEditTitle, onSelectAll and
        // the footer all use this count.
        return feedAdapter.countUnread();
    }

    public void openSecretBox2() {
        // Once the secret box has been opened, the presenter loads the items for operation 26.
        // Otherwise the box-opening screen starts with request type 2.
        if (PreferenceUtil.isSecretBoxOpened()) {
            if (recentPresenter != null) {
                recentPresenter.loadFeedDetails(26);
            }
        } else {
            final Intent intent = new Intent(getActivity(), OpenSecretBoxActivity.class);
            intent.putExtra("request_type", 2);
            startActivity(intent);
        }
    }

    // 配置格式为 {...|url}，取第一段中的链接
    public final void loadAdConfig() {
        // Reads the advert config, expected as "{...|url}". The opening brace at the start and the
        // closing braces are stripped and the text is split on "{". Then only the part of the first
        // piece after the first "|" becomes adUrl. Example: "{a|x}{b|y}" gives the pieces "a|x"
        // and "b|y", so adUrl is "x". An empty config returns early and leaves adUrl unchanged.
        String adContent = VelneliaApplication.getInstance().getCloudConfig()
                .getString("ClientParam_advertise", "");
        if (TextUtils.isEmpty(adContent)) {
            return;
        }
        adContent = adContent.trim();
        adContent = adContent.replaceAll("^\\{|\\}", "");
        String[] adArr = adContent.split("\\{");
        // String.split drops trailing empty pieces, so a config of "{{" leaves "{" after
        // stripping, splits into no pieces, and returns here.
        if (adArr.length < 1) {
            return;
        }
        String[] itemArr = adArr[0].split("\\|");
        if (itemArr.length > 1) {
            adUrl = itemArr[1];
        } else if (itemArr.length == 1) {
            adUrl = "";
        }
    }

    @Override
    public void onLoadReady(@NotNull LoadManager.LoadResult loadResult) {
        // Loading is skipped if the fragment has detached or lost its context before the queue
        // reaches it.
        if (isDetached() || getContext() == null) {
            return;
        }
        // 获取广告配置
        loadAdConfig();
        // The presenter is created only on the first call, and later calls restart loading with
        // the same instance.
        if (recentPresenter == null) {
            recentPresenter = new TorlaVelPresenter(this, getLoaderManager(), loadResult);
        }
        recentPresenter.startLoader(recentPresenter.getLoadFeedCount());
        // Direction 2 requests the total range right after the loader starts.
        loadFeeds(2);

        loadAd();
    }

    public final void loadAd() {
        // The listener is registered before preloading, so the preload's result reaches
        // onAdsLoaded.
        AdService.getInstance().addListener(AdPos.CLEAN_PERIOD_BANNER, this);
        AdService.getInstance().preload(AdPos.CLEAN_PERIOD_BANNER, true);
    }

    public final void setupSearchEntrance() {
        MainFrameTitleBarAdapter.TitleBarViews titleBarViews = getMainFrameActivity().getTitleBarAdapter3().getTitleBarViews();
        // Team mode passes 1000 to the search entrance, and other modes pass 0, the same values
        // enterSearch uses.
        if (VelneliaApplication.getInstance().isTeamMode()) {
            titleBarViews.setSearchParam2(1000);
        } else {
            titleBarViews.setSearchParam2(0);
        }
        titleBarViews.setSearchListener(new SearchEntranceView.SearchEntranceListener() {
            @Override
            public void onSearchClick() {
                enterSearch();
            }

            @Override
            public void onOuterClick(SearchEntranceView searchEntranceView) {
            }
        });
    }

    @Override
    public void logVisible() {
        // Each time the fragment is logged as visible, it rebinds the title bar's search entrance
        // to this fragment.
        super.logVisible();
        setupSearchEntrance();
    }

    @Override
    public void onAdsLoaded(@NotNull AdPos pos, @NotNull List<AdItem> data) {
        // Nothing is shown when ads are hidden in preferences, the list is empty, or the fragment
        // has no activity; otherwise only the first ad is used.
        if(PreferenceUtil.isAdHidden()) {
            return;
        }
        if(CollectionUtils.isEmpty(data)) {
            return;
        }
        AdItem item = data.get(0);
        Activity activity = getActivity();
        if(null == activity) {
            return;
        }
        // configBanner runs after the download callback whatever Boolean it receives.
        AdService.getInstance().download(item, AdPos.CLEAN_PERIOD_BANNER, new UnaryCallback<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                configBanner(activity, item);
                return null;
            }
        });
    }

    /**
     * Stops if the banner views are missing or the ad has no image URL. A cached image loads at
     * screen density and reveals the layout through showBanner, while an uncached one only sets
     * the image URL. Exposure is reported in both cases.
     */
    public final void configBanner(Activity activity, AdItem item) {
        if(null == bannerLayout || null == bannerImage) {
            return;
        }
        AdPos pos = AdPos.CLEAN_PERIOD_BANNER;
        String imageUrl = pos.getImageUrlGetter().invoke(item);
        String linkUrl = pos.getLinkUrlGetter().invoke(item);
        if(TextUtils.isEmpty(imageUrl)) {
            return;
        }
        boolean isCached = AdService.getInstance().isCached(item, pos);
        if(isCached) {
            if (!isActive()) {
                LogUtils.logError("TorlaVelFragment", "[configBanner] fragment is not active");
                return;
            }
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            AdService.getInstance().loadBannerImage(bannerImage, 0, item, pos, metrics.densityDpi, this::showBanner);
        } else {
            bannerImage.setImageUrl(imageUrl);
        }
        // Without a link URL the banner cannot be clicked; with one, a click opens the link and
        // reports the click.
        if (!TextUtils.isEmpty(linkUrl) && activity != null) {
            bannerImage.setClickable(true);
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.start(activity, linkUrl);
                    AdService.getInstance().reportClick(item);
                }
            });
        } else {
            bannerImage.setClickable(false);
        }
        AdService.getInstance().reportExposure(item);
    }

    /**
     * The layout becomes visible only when the callback reports true; otherwise it keeps its
     * current visibility.
     */
    private Unit showBanner(Boolean cached) {
        if (cached) {
            bannerLayout.setVisibility(View.VISIBLE);
        }
        return null;
    }

    /**
     * Hides the banner and saves the manual close in preferences.
     */
    private void hideBanner(View view) {
        bannerLayout.setVisibility(View.GONE);
        PreferenceUtil.setAdBannerManualClosed(true);

    }
}
