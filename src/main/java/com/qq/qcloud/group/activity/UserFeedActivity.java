/*
 * Shows the feeds one user posted to a shared group, under a blurred, zoomable header with the
 * user's avatar, and lets the viewer comment, delete comments or feeds, open files and save a
 * feed's contents to a chosen folder. launch passes the group key, user and offset as extras;
 * onCreate then runs initGroupData, which finds the group, builds a ShareDirDataSource and adapter
 * and starts the first load, and after that initViews, which builds the header, list and comment
 * box. Load, delete and share results arrive on callbacks that post Messages to the activity
 * handler, and handleMsg applies them to the list and bubbles. The feeds list is shared by the
 * adapter, handleMsg and GroupPresenterListener. currentFeed and the pending-delete fields carry
 * the chosen feed or comment from a menu or dialog to the later confirm step.
 */
package com.qq.qcloud.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.group.GroupDetailActivity;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.GroupListener;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.fragment.group.presenter.GroupFileService;
import com.qq.qcloud.fragment.group.presenter.GroupItemListener;
import com.qq.qcloud.fragment.group.presenter.GroupService;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.CommentInputView;
import com.qq.qcloud.widget.zoom.PullToZoomListView;

import com.qq.qcloud.group.activity.GroupFeedDetailActivity;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import actionmenu.GroupShareActionMenu;
import app.image.blur.BlurProcessor;
import app.share.datasource.ShareDirDataSource;
import ui.dialog.AlertDialogFragment;
import ui.dialog.InputDialog;
import events.EventCenter;
import app.group.ui.GroupEvents;
import app.group.ui.GroupFileActionDialog;
import operation.OperationDialog;
import share3.ShareComment;
import share3.ShareFeed;
import share3.ShareOwner;
import share3.ShareReply;
import share3.ShareUser;
import app.space.SpaceLackDialogs;
import app.thread.ThreadUtil2;
import app.provider.UserActivityTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import vapor.event.EventMode;
import vapor.event.Subscribe;

/**
 * 用户feed详情
 */
public class UserFeedActivity extends RootTitleBarActivity implements GroupListener,
        GroupFileActionDialog.GroupFileActionHost, GroupFeedAdapter.FeedActionListener, GroupFeedAdapter.FeedFileClickListener,
        CommentInputView.OnCommentCreatedListener, GroupFeedAdapter.FeedUserClickListener {

    private static final String TAG = "UserFeedActivity";

    /**
     * Request code for the folder picker started by openFolderPicker; onActivityResult matches it
     * to read the picked folder.
     */
    private static final int REQ_CODE_FOR_PICKER = 74;
    /**
     * Posted 250 ms after the feed action menu opens; handling it clears feedDialogShowing so the
     * menu can be opened again.
     */
    private static final int MSG_DELAY_LOAD = 255;
    private static final String TAG_DELETE = "tag_delete";
    private static final String TAG_DELETE_COMMIT = "tag_delete_commit";

    /**
     * Dialog button ids handled in onDialogClick. IDM_DEL_FEED and MSG_DEL_FEED share the value
     * 104, but they are read by different switches, so they never meet.
     */
    private static final int IDM_DEL_FEED = 104;
    private static final int IDM_DEL_FEED_CANCEL = 204;
    private static final int IDM_DEL_COMMENT = 106;
    private static final int IDM_DEL_COMMENT_CANCEL = 206;

    /**
     * Handler message codes read by handleMsg. The literal 103, sent from onActivityResult, is
     * handled there too and reloads the data source.
     */
    private static final int MSG_REFRESH_LIST = 100;
    private static final int MSG_FINISH_REFRESHING = 101;
    private static final int MSG_ERROR_REFRESHING = 102;
    private static final int MSG_DEL_FEED = 104;
    private static final int MSG_SHARE_FEED = 105;
    private static final int REQ_CODE_MANAGE_GROUP = 201;
    // 菜单显示中
    public boolean feedDialogShowing;
    public Group group;
    public ShareDirDataSource feedManager;
    /**
     * Owned by this activity and filled in place. updateFeedList, MSG_DEL_FEED and
     * GroupPresenterListener all change it, then hand it to the adapter with setItems.
     */
    public List<ShareFeed> feeds;
    public GroupFeedAdapter feedAdapter;
    public String userNickname;
    public String userLogoUrl;
    public String shareTitle;
    public MainFrameTitleBarAdapter.MainFrameTitleBarParams titleBarParams;

    public ViewStub emptyStub;
    public View emptyView;
    public CommentInputView commentInput;
    /**
     * Feed last chosen through the action menu. The feed delete confirm, shareToVelnelia and
     * getSelectedItems read it, so it must be set before those run.
     */
    public ShareFeed currentFeed;
    public GroupFileService groupFileService;
    public GroupPresenterListener groupListener;
    /**
     * The empty view shows while feeds.size() is at most this value; with 0, only an empty list
     * shows it.
     */
    public int minFeedCount = 0;

    /**
     * Set by onDeleteComment before the confirm dialog opens, and read when IDM_DEL_COMMENT is
     * clicked.
     */
    public ShareComment pendingDeleteComment;
    public ShareFeed pendingDeleteFeed;

    public GroupShareActionMenu feedActionDialog;
    public GroupShareActionMenu.OnShareActionListener feedActionListener;
    public PullToZoomListView listView;
    public View headerView;
    public ImageBox zoomHeaderImage;
    public View headerBg;
    public ImageBox userLogoImage;

    public TextView dateText;
    /**
     * Starts true so the first hideHeaderAndClearTitle call, from initListView, is not skipped by
     * its guard.
     */
    public boolean headerVisible = true;
    /**
     * True only between onStart and onStop; showBubble and showBubbleSucc read it.
     */
    public boolean started;

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_DELAY_LOAD:
                feedDialogShowing = false;
                break;
            case MSG_REFRESH_LIST:
                updateEmptyState();
                feedAdapter.setItems(feeds);
                break;
            case MSG_FINISH_REFRESHING:
                // Drops any other queued finish message, so one run of this case ends the refresh.
                getHandler().removeMessages(MSG_FINISH_REFRESHING);
                dismissLoadingDialog();
                listView.onRefreshComplete();
                break;
            case MSG_ERROR_REFRESHING:
                listView.onRefreshFailed();
                dismissLoadingDialog();
                showBubbleFail(R.string.refresh_list_fail);
                break;
            case MSG_DEL_FEED:
                dismissLoadingDialog();
                boolean success = msg.arg1 == 1;
                if (success) {
                    String feedId = (String) msg.obj;
                    // The filtering runs on a copy, then feeds is cleared and refilled, so the
                    // adapter keeps the same list instance. Example: feeds [a, b, c] with feedId
                    // of b becomes [a, c].
                    List<ShareFeed> tmp = new ArrayList<ShareFeed>(feeds);
                    Iterator<ShareFeed> it = tmp.iterator();
                    while (it.hasNext()) {
                        ShareFeed feed = it.next();
                        // With a null feedId no feed matches, and the list is only reposted
                        // unchanged.
                        if (feedId != null && feedId.equals(feed.feedId)) {
                            it.remove();
                        }
                    }
                    feeds.clear();
                    feeds.addAll(tmp);
                    feedAdapter.setItems(feeds);
                } else {
                    // On failure, obj holds the server error text; it is shown only when non-empty
                    // and the activity is active.
                    String msgStr = (String) msg.obj;
                    if (!TextUtils.isEmpty(msgStr)) {
                        if (isActive2()) {
                            showBubble(msgStr);
                        }
                    }
                }
                break;
            case MSG_SHARE_FEED:
                dismissLoadingDialog();
                boolean succ = msg.arg1 == 1;
                if (succ) {
                    showBubbleSucc(getString(R.string.view_unload_succ));
                } else {
                    String msgStr = (String) msg.obj;
                    if (!TextUtils.isEmpty(msgStr)) {
                        if (isActive2()) {
                            showBubble(msgStr);
                        }
                    }
                }
                break;
            // Sent 2500 ms after returning from the REQ_CODE_MANAGE_GROUP request, and reloads the
            // feed data source.
            case 103:
                feedManager.reload();
                break;
            default:
                break;
        }
    }

    /**
     * The extra keys written here are read back in initGroupData. feedUin becomes the data source
     * offset there.
     */
    public static void launch(Activity act, String groupKey, long feedUin, String userLogo, String userNickname) {
        Intent intent = new Intent(act, UserFeedActivity.class);
        intent.putExtra("group_key", groupKey);
        intent.putExtra("group_feed_uin", feedUin);
        intent.putExtra("group_user_logo", userLogo);
        intent.putExtra("group_user_nickname", userNickname);
        act.startActivity(intent);
    }
    @Subscribe(EventMode.MAIN)
    private void handleRemoveGroupEvent(GroupEvents.GroupKeyEvent event) {
        if (event.dirKey.equals(group.dir.mDirKey)) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregister(this);

        if (null != group) {
            group.removeListener(this);
        }
        if (groupFileService != null) {
            groupFileService.removeObserver(groupListener);
        }

        if (null != feedAdapter) {
            feedAdapter.setFileListener(null);
            feedAdapter.setCommentListener(null);
        }

        if (null != feedActionDialog) {
            feedActionDialog.setListener((GroupShareActionMenu.OnShareActionListener) null);
        }
    }



    @Override
    public Group getGroup() {
        return group;
    }

    @Override
    public void doDownload(Intent intent) {
    }

    /**
     * Runs only when checkAndShowNetworkStatus returns true, and reads currentFeed, which the
     * action menu sets. The result arrives through ShareResultCallback as MSG_SHARE_FEED.
     */
    public void shareToVelnelia(String mDirKey, String dirname) {
        if (checkAndShowNetworkStatus()) {
            showLoadingDialog(getString(R.string.share_group_unload_2_velnelia));
            feedManager.loadGroupItems(group.dir.mDirKey, group.owner.uin, currentFeed.feedId, mDirKey, dirname, new ShareResultCallback(this));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && commentInput.hide(true)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 仅当在activity onStart到onStop期间才显示bubble，这样当后台和锁屏时，不会弹出bubble
     */
    @Override
    public void showBubble(String msg) {
        if (started) {
            super.showBubble(msg);
        }
    }
    @Override
    public void showBubbleSucc(String msg) {
        if (started) {
            super.showBubbleSucc(msg);
        }
    }

    @Override
    public DirItem getDirItem() {
        return group.dir;
    }

    @Override
    public void updateOperationState(int operationType, boolean enabled) {
    }

    @Override
    public void refresh() {
        titleBarParams.mainTitle = group.dir.mDirName;
        updateItem(titleBarParams);
    }

    @Override
    public boolean onCommentCreated(String feedId, ShareReply replyUser, String comment) {
        if (TextUtils.isEmpty(comment)) {
            showBubble(R.string.share_group_comment_cannot_be_empty);
            return false;
        } else if (checkAndShowNetworkStatus()) {
            showBubble(getString(R.string.share_group_send_comment));
            sendComment(feedId, comment, replyUser, commentListener);
            return true;
        }
        return false;
    }

    public final void openFolderPicker() {
        // 空间满时弹出空间不足提示
        if (SpaceLackDialogs.isSpaceFull()) {
            SpaceLackDialogs.showSpaceLackIfNeeded(this, getSupportFragmentManager());
            return;
        }
        // do select action
        Intent intent = new Intent(this, PickerVelneliaFolderActivity.class);
        intent.putExtra("file_type", 7);
        // The picked folder comes back in onActivityResult under REQ_CODE_FOR_PICKER.
        PickerVelneliaFolderActivity.putSaveTo(intent);
        startActivityForResult(intent, REQ_CODE_FOR_PICKER);
        overridePendingTransition(R.anim.push_up, 0);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQ_CODE_FOR_PICKER:
            if (resultCode == RESULT_OK) {
                CommonBean dir = PickerVelneliaFolderActivity.getPickedDirFromIntent(data);
                shareToVelnelia(dir.key, dir.name);
            }
            break;
        case REQ_CODE_MANAGE_GROUP:
            getHandler().sendEmptyMessageDelayed(103, 2500);
            break;
        default:
            break;
        }
    }

    /**
     * Does nothing when feedManager is null; otherwise the data source sends the comment and
     * reports to listener.
     */
    public final void sendComment(String feedKey, String comment, ShareReply replyUser, ShareDirDataSource.ResultCallback listener) {
        ShareDirDataSource fm = feedManager;
        if (fm == null) {
            return;
        }
        fm.addComment(feedKey, comment, replyUser, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventCenter.getInstance().register(this);
        if (!initGroupData()) {
            return;
        }
        initViews();
    }

    /**
     * Returns false and finishes when GroupService has no group for the key. Otherwise the order
     * is: attach listeners, build the data source and adapter, start the first refresh with a
     * loading dialog, then fetch the share owner's user info.
     */
    public final boolean initGroupData() {
        String groupKey = getIntent().getStringExtra("group_key");
        long offset = getIntent().getLongExtra("group_feed_uin", 0);
        userLogoUrl = getIntent().getStringExtra("group_user_logo");
        userNickname = getIntent().getStringExtra("group_user_nickname");
        group = GroupService.getInstance().getGroup(groupKey);

        if (null == group) {
            finish();
            return false;
        }
        group.addListener(this);
        groupListener = new GroupPresenterListener();
        // 群文件相关
        groupFileService = GroupFileService.getInstance();
        groupFileService.addObserver(groupListener);

        ShareUser shareUser = new ShareUser();
        shareUser.nickname = VelneliaApplication.getInstance().getAccountName();
        shareUser.uin = VelneliaApplication.getInstance().getUin();
        // onDataLoaded is overridden so each load lands in this activity's feeds through
        // updateFeedList and the handler.
        feedManager = new ShareDirDataSource(group.dir.mDirKey, new ShareOwner(group.owner.uin, group.dir.mDirKey), shareUser) {

            @Override
            public void onDataLoaded(List<ShareFeed> list, int start) {
                LogUtils.logError(TAG, "onDataChange");
                // A load with start 0 replaces the list and posts MSG_FINISH_REFRESHING. Any other
                // start value posts MSG_ERROR_REFRESHING, which shows the refresh failure bubble.
                if (start == 0) {
                    updateFeedList(list);
                    UserFeedActivity.this.getHandler().sendEmptyMessage(MSG_FINISH_REFRESHING);
                } else {
                    UserFeedActivity.this.getHandler().sendEmptyMessage(MSG_ERROR_REFRESHING);
                }
            }
            
        };
        // The offset comes from the "group_feed_uin" extra and defaults to 0 when it is absent.
        feedManager.setOffset(offset);
        feeds = new ArrayList<ShareFeed>();
        feedActionListener = new FeedActionHandler();
        feedAdapter = new GroupFeedAdapter(this);
        feedAdapter.setFileListener(this);
        feedAdapter.setCommentListener(this);
        feedAdapter.setUserListener(this);
        feedAdapter.setGroup(group);
        feedManager.refresh();
        showLoadingDialog("");
        ShareOwner owner = new ShareOwner(group.owner.uin, group.dir.mDirKey);
        // On success, ShareResultCallbackUser stores the returned ShareUser on feedManager through
        // setShareInfo.
        FileSystemServiceHelper.getShareUserInfo(owner, new ShareResultCallbackUser(this));

        return true;
    }
    /**
     * initHeaderView runs first because initListView attaches headerView to the list.
     */
    public final void initViews() {
        setContentViewNoTitle(R.layout.activity_group_user_feed);
        listView =  (PullToZoomListView) findViewById(R.id.list_view);
        emptyStub = (ViewStub) findViewById(R.id.list_empty_stub);

        initHeaderView();
        initListView();
        initCommentInput();
    }

    public final void initCommentInput() {
        commentInput = (CommentInputView) findViewById(R.id.comment_input_view);
        // The comment box starts hidden; the reply handlers show it.
        commentInput.hide(true);
        commentInput.setOnCommentCreatedListener(this);
    }

    /**
     * titleBarParams.mainTitle takes shareTitle before shareTitle is computed at the end of this
     * method. showHeaderView later copies the computed value into the title.
     */
    public final void initHeaderView() {
        titleBarParams = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
        titleBarParams.mainTitle = shareTitle;
        titleBarParams.mainTitleVisibility = 3;
        titleBarParams.editVisibility = View.VISIBLE;
        titleBarParams.taskStateVisibility = View.VISIBLE;
        titleBarParams.backVisibility = 3;
        headerView = getLayoutInflater().inflate(R.layout.activity_group_user_feed_header, null, false);
        zoomHeaderImage = (ImageBox) headerView.findViewById(R.id.zoom_header_view);
        headerBg = headerView.findViewById(R.id.zoom_header_bg);
        zoomHeaderImage.setProcessor(new BlurProcessor());
        zoomHeaderImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        dateText = (TextView) headerView.findViewById(R.id.date);
        userLogoImage = (ImageBox) headerView.findViewById(R.id.user_logo);
        userLogoImage.setCircle(true);

        // Without a logo URL, the blurred background layer is hidden and a plain colour fills the
        // header instead.
        if (TextUtils.isEmpty(userLogoUrl)) {
            headerBg.setVisibility(View.GONE);
            zoomHeaderImage.setBackgroundResource(R.color.user_logo_bg_color);
        } else {
            headerBg.setVisibility(View.VISIBLE);
            zoomHeaderImage.setImageUrl(userLogoUrl);
        }
        userLogoImage.setPlaceholderRes(R.drawable.avatar);
        userLogoImage.setFallbackRes(R.drawable.avatar);
        userLogoImage.setImageUrl(userLogoUrl);
        // Built from the user's nickname and the group directory name. showHeaderView reuses it as
        // the title bar text.
        shareTitle = getString(R.string.share_at, userNickname, group.dir.mDirName);
        dateText.setText(shareTitle);
    }

    public final void initListView() {
        listView.setPullToRefreshEnabled(false);
        listView.getRefreshableView().setDividerHeight(0);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Asks for more when the last visible row is within three of the end. Example:
                // total 20, first 10 and visible 8 gives 18 > 17, so loadMore runs, and again on
                // each scroll callback that still meets this.
                if ((firstVisibleItem + visibleItemCount) > (totalItemCount - 3)) {
                    loadMoreFeeds();
                }
            }
        });
        listView.setAdapter(feedAdapter);

        listView.setZoomListener(new PullToZoomListView.ZoomListener() {
            @Override
            public void onZoomFinish() {
                hideHeaderAndClearTitle();
            }

            @Override
            public void onHeaderReady() {
                // The top layout height is taken from the title bar adapter's layout mode value.
                listView.setTopLayoutHeight(getTitleBar().getAdapter().getLayoutMode());
                int height = getTitleBar().getAdapter().getLayoutMode();
                listView.setTopLayoutHeight(height);
            }

            @Override
            public void onScrolled(int y) {

            }

            @Override
            public void onZoom(float scale) {
                if (scale > 1) {
                    scale = 1;
                }
                if (scale < 0) {
                    scale = 0;
                }
                Log.d(TAG, "scale=" + scale);
                int alpha = 255 - (int) (255 * scale);
                if (alpha > 160) {
                    showHeaderView();
                } else {
                    hideHeaderAndClearTitle();
                }
                setHeaderAlpha(alpha);
            }
        });
        // The list starts with the header hidden and the title cleared until a zoom event shows
        // them.
        listView.setHeader(headerView);
        // 隐藏titleBar 显示无内容
        hideHeaderAndClearTitle();
    }

    /**
     * 隐藏图片，也不显示titleBar
     */
    public final void hideHeaderAndClearTitle() {
        // The headerVisible guard makes repeated calls do nothing until showHeaderView runs again.
        if (!headerVisible) {
            return;
        }
        getTitleBar().getAdapter().onModeChanged(0);

        titleBarParams.mainTitle = "";
        updateItem(titleBarParams);
        headerVisible = false;
    }

    /**
     * 显示图片，同时显示titleBar
     */
    public final void showHeaderView() {
        // Restores only the title text; the title bar's mode follows setHeaderAlpha, which onZoom
        // calls right after.
        if (headerVisible) {
            return;
        }

        titleBarParams.mainTitle = shareTitle;
        updateItem(titleBarParams);

        headerVisible = true;
    }

    public final void setHeaderAlpha(int alpha) {
        // Uses the same 160 threshold as onZoom. Above it the alpha is passed through; at or below
        // it the title bar is set to mode 0.
        if (alpha > 160) {
            getTitleBar().getAdapter().onModeChanged(alpha);
        } else {
            getTitleBar().getAdapter().onModeChanged(0);
        }
    }
    @Override
    public void onFeedAction(ShareFeed feed) {
        showFeedAction(feed);
    }

    /**
     * 点击删除文件，弹对话框
     */
    public final void showDeleteFeedDialog(ShareFeed feed) {
        // The message counts the feed's directories plus files. The confirm returns through
        // onDialogClick as IDM_DEL_FEED.
        String msg = getString(R.string.dlg_delete_mix_msg, feed.totalDirCount + feed.totalFileCount);
        InputDialog.Builder builder = new InputDialog.Builder();
        builder.setTitle(msg).setInputVisible(false).setNegaBtnId(IDM_DEL_FEED_CANCEL).setPosBtnId(IDM_DEL_FEED);
        builder.create().show(getSupportFragmentManager(), TAG_DELETE);
    }
    @Override
    public List<ListItems.CommonItem> getSelectedItems() {
        // Returns a new list holding currentFeed's items, or an empty list when there is no
        // current feed or it has no items.
        List<ListItems.CommonItem> res = new ArrayList<ListItems.CommonItem>();
        if (currentFeed == null || !CollectionUtils.isNotEmpty(currentFeed.items))
            return res;
        for (ListItems.CommonItem item : currentFeed.items) {
            res.add(item);
        }
        return res;
    }
    /**
     * Used for feed deletion from onDialogClick. It posts MSG_DEL_FEED with arg1 1 and the feed id
     * on result code 0, or arg1 0 and the server error text otherwise. It does nothing once the
     * activity is no longer active.
     */
    public static class DeleteCommentCallback extends WeakResultCallback<UserFeedActivity> {

        public String feedId;

        public DeleteCommentCallback(UserFeedActivity o, String feedId) {
            super(o);
            this.feedId = feedId;
        }

        @Override
        public void onReceiveResult(UserFeedActivity weakReferent, int resultCode, PackMap data) {
            if (!weakReferent.isActive2()) {
                return;
            }

            Message msg = Message.obtain();
            msg.what = MSG_DEL_FEED;
            if (resultCode == 0) {
                msg.arg1 = 1;
                msg.obj = feedId;
            } else {

                String errorMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                msg.arg1 = 0;
                msg.obj = errorMsg;
            }
            weakReferent.getHandler().sendMessage(msg);
        }
    }



    /**
     * 展示Feed动作
     */
    public void showFeedAction(ShareFeed feed) {
        // Together with MSG_DELAY_LOAD, this gives a 250 ms debounce, so a double tap opens one
        // menu.
        if (feedDialogShowing) {
            return;
        }

        currentFeed = feed;

        feedDialogShowing = true;
        getHandler().sendEmptyMessageDelayed(MSG_DELAY_LOAD, 250L);
        // Any menu still open is dismissed before a new one is built for this feed.
        OperationDialog dialog = feedActionDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        feedActionDialog = new GroupShareActionMenu(this, group, feed, feedActionListener);

        feedActionDialog.show();
    }

    /**
     * 更新动态列表
     */
    public final void updateFeedList(List<ShareFeed> feeds) {
        // Replaces the list contents in place; the adapter and empty view are updated later, when
        // MSG_REFRESH_LIST is handled.
        this.feeds.clear();
        this.feeds.addAll(feeds);
        getHandler().sendEmptyMessage(MSG_REFRESH_LIST);
    }

    /**
     * 加载更多
     */
    public final void loadMoreFeeds() {
        feedManager.loadMore();
    }

    public final void updateEmptyState() {
        if (feeds.size() > minFeedCount) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

    public void showEmptyView() {
        // The stub is inflated only once; later calls just make the cached empty view visible.
        if (emptyView == null) {
            RelativeLayout emptyViewContainer = (RelativeLayout) emptyStub.inflate();
            emptyView = emptyViewContainer.findViewById(R.id.list_empty);
            ImageView empycPic = (ImageView) emptyViewContainer.findViewById(R.id.list_empty_pic);
            UIHelper2.setImageResourceSafely(empycPic, R.drawable.img_group_file_empty);
            TextView txtEmpty = (TextView) emptyViewContainer.findViewById(R.id.list_empty_text);
            TextView txtCreate = (TextView) emptyViewContainer.findViewById(R.id.btn_create_group);
            //设为不可见
            txtCreate.setVisibility(View.GONE);
            txtEmpty.setText(R.string.dir_is_empty); // 空文件夹
            txtCreate.setText(R.string.add_file); // 添加文件
            txtCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTitleClickUnhandled(view, BaseTitleBar.TitleClickType.PICK_CLICK_TYPE);
                }
            });
        }
        emptyView.setVisibility(View.VISIBLE);
        if (listView != null) {
            // Pull-to-refresh stays disabled while the empty view is showing.
            listView.setPullToRefreshEnabled(false);
        }
    }
    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onTitleClickUnhandled(View v, BaseTitleBar.TitleClickType type) {
        // Returns false without acting when the activity is not active. The pick type only files a
        // report, and back closes the screen.
        if (!isActive2())
            return false;
        switch (type) {
        case PICK_CLICK_TYPE:
            ReportDispatcher.reportById(41005);
            return true;
        case BACK_CLICK_TYPE:
            finish();
            return true;
        default:
            return super.onTitleClickUnhandled(v, type);
        }
    }
    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        return new MainFrameTitleBarAdapter<>(this);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return (BaseTitleBar) findViewById(R.id.title_bar);
    }

    @Override
    public void onFeedClick(ShareFeed feed) {
        GroupFeedDetailActivity.launch(this, group, feed);
    }
    @Override
    public void onItemClick(ShareFeed feed, ListItems.CommonItem item) {
        if (item.isDir()) {
            ListItems.DirItem dirItem = (ListItems.DirItem) item;
            GroupDetailActivity.startGroupDetailFull(this, group.dir.mDirKey, dirItem.getKey(), dirItem.getName(),
                    group.owner.uin);
        } else if (item instanceof ListItems.FileItem) {
            ListItems.FileItem fileItem = (ListItems.FileItem) item;
            openFileItem(feed, fileItem);
        }
    }
    /**
     * 打开文件
     */
    public final void openFileItem(ShareFeed feed, ListItems.FileItem fileItem) {
        if (fileItem.isVideo()) {
            // The video viewer gets the feed's items filtered to type 5. Images and GIFs get types
            // 2 and 4. Other files open alone, with a null list.
            ViewDetailActivity.startVideoDetail(this, fileItem, ListItemUtils.filterByType(feed.items, 5), false, false);
        } else if (fileItem.isImage() || FileUtils2.isGif(fileItem.getName())) {
            LogUtils.logInfo("UserFeedActivity",
                    "previewImageFromGroup mDirKey = " + group.dir.mDirKey + "  groupKey = " + fileItem.extInfo.groupKey
                            + "  groupOwnerUin = " + fileItem.extInfo.groupOwnerUin + "  uploadUin = " + fileItem.extInfo.uploadUin + "  uploadNickName = "
                            + fileItem.extInfo.uploadNickName);
            List<Integer> filterList = new ArrayList<Integer>();
            filterList.add(2);
            filterList.add(4);
            ViewDetailActivity.startDetail(this, fileItem, ListItemUtils.filterByTypes(feed.items, filterList), false);
        } else {
            ViewDetailActivity.startDetail(this, fileItem, null, false);
        }
    }
    @Override
    public void onFeedDetailClick(ShareFeed feed) {
        GroupFeedDetailActivity.launch(this, group, feed);
    }

    @Override
    public void onReplyToFeed(ShareFeed feed) {
        commentInput.setPlaceHolder(getString(R.string.add_comment));
        commentInput.setFeedId(feed.feedId);
        commentInput.setReplyUser(null);
        commentInput.show();
    }

    @Override
    public void onReplyComment(ShareFeed feed, ShareComment comment, ShareUser replyTo) {
        if (replyTo.uin == getUin()) {
            onReplyToFeed(feed);
        } else {
            commentInput.setPlaceHolder(getString(R.string.group_share_reply_user, replyTo.nickname));
            commentInput.setFeedId(feed.feedId);
            commentInput.setCommentId(comment.commentId);
            commentInput.setReplyUser(replyTo);
            commentInput.show();
        }
    }

    @Override
    public void onDeleteComment(ShareFeed feed, ShareComment comment) {
        long commentAuthorUin = comment.user.uin;
        long groupOwnerUin = group.owner.uin;
        long uin = getUin();
        if (uin != commentAuthorUin && uin != groupOwnerUin) {
            return;
        }
        pendingDeleteFeed = feed;
        pendingDeleteComment = comment;
        showDeleteCommentDialog();
    }
    public final void showDeleteCommentDialog() {
        final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setMessage(getString(R.string.del_comment_or_not)).setNegativeId(IDM_DEL_COMMENT_CANCEL).setPositiveId(IDM_DEL_COMMENT);
        builder.build().show(getSupportFragmentManager(), TAG_DELETE_COMMIT);
    }

    @Override
    public boolean onDialogClick(int id, Bundle bundle) {
        switch (id) {
        case IDM_DEL_COMMENT_CANCEL:
            dismissDialog(TAG_DELETE_COMMIT);
            return true;
        case IDM_DEL_COMMENT:
            feedManager.deleteComment(pendingDeleteFeed.feedId, pendingDeleteComment.commentId, shareListener);
            dismissDialog(TAG_DELETE_COMMIT);
            return true;
        case IDM_DEL_FEED_CANCEL:
            dismissDialog(TAG_DELETE);
            return true;
        case IDM_DEL_FEED:
            showLoadingDialog(getString(R.string.view_delete_ing));
            // The feed id is captured into the callback now, so a later change to currentFeed does
            // not alter which feed MSG_DEL_FEED removes.
            feedManager.loadItems(group.dir.mDirKey, group.owner.uin, currentFeed.feedId, new DeleteCommentCallback(this, currentFeed.feedId));
            dismissDialog(TAG_DELETE);
            return true;
        default:
            return true;
        }
    }



    /**
     * Clears the input after a comment is sent, or shows the failure text, which showBubble drops
     * while the activity is stopped.
     */
    public ShareDirDataSource.ResultCallback commentListener = new ShareDirDataSource.ResultCallback() {
        @Override
        public void onResult(boolean success, String msg) {
            if (success) {
                commentInput.reset();
            } else {
                showBubble(msg);
            }
        }
    };

    /**
     * Reports comment deletion results as a success or failure bubble.
     */
    public ShareDirDataSource.ResultCallback shareListener = new ShareDirDataSource.ResultCallback() {
        @Override
        public void onResult(boolean success, String msg) {
            if (success) {
                showBubbleSucc(msg);
            } else {
                showBubble(msg);
            }
        }
    };

        /**
         * Reports the save-to-folder result as MSG_SHARE_FEED: arg1 1 on result code 0, or arg1 0
         * with the error text otherwise.
         */
        public static class ShareResultCallback extends WeakResultCallback<UserFeedActivity> {

            public ShareResultCallback(UserFeedActivity o) {
                super(o);
            }

            @Override
            public void onReceiveResult(UserFeedActivity weakReferent, int resultCode, PackMap data) {
                if (!weakReferent.isActive2()) {
                    return;
                }

                Message msg = Message.obtain();
                msg.what = MSG_SHARE_FEED;
                if (resultCode == 0) {
                    msg.arg1 = 1;
                } else {
                    String errorMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                    msg.arg1 = 0;
                    msg.obj = errorMsg;
                }
                weakReferent.getHandler().sendMessage(msg);
            }
        }
    /**
     * On result code 0 it stores the returned ShareUser on the data source. A failed call changes
     * nothing.
     */
    public static class ShareResultCallbackUser extends WeakResultCallback<UserFeedActivity> {

        public ShareResultCallbackUser(UserFeedActivity o) {
            super(o);
        }

        @Override
        public void onReceiveResult(final UserFeedActivity weakReferent, int resultCode, PackMap data) {
            if (resultCode == 0) {
                ShareUser shareUser = (ShareUser) data.get("com.qq.qcloud.EXTRA_SHARE_SHARE_DIR_USER");
                getFeedManager(weakReferent).setShareInfo(shareUser);
            }
        }
    }
    /**
     * Registered with GroupFileService in initGroupData and removed in onDestroy. It edits feeds
     * directly, then posts refreshRunnable to the main thread to redraw the list and the empty
     * view.
     */
    public class GroupPresenterListener extends GroupItemListener {

        public Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                getFeedAdapter(UserFeedActivity.this).setItems(getFeeds(UserFeedActivity.this));
                refreshEmptyState(UserFeedActivity.this);
            }
        };

        @Override
        public void onItemChanged(boolean success, ListItems.CommonItem item, int operationType, String msg) {
            if (success) {
                for (ShareFeed feed : getFeeds(UserFeedActivity.this)) {
                    if (feed == null || !CollectionUtils.isNotEmpty(feed.items)) {
                        continue;
                    }
                    for (ListItems.CommonItem feedItem : feed.items) {
                        if (feedItem.getKey().equals(item.getKey())) {
                            feedItem.setName(item.getName());
                            break;
                        }
                    }
                }
                ThreadUtil2.runOnMainThread(refreshRunnable);
            }
        }

        @Override
        public void onMoved2(boolean success, List<ListItems.CommonItem> items, String msg) {
            if (success) {
                Set<String> itemKeys = new HashSet<String>();
                for (ListItems.CommonItem item : items) {
                    if (!TextUtils.isEmpty(item.getKey())) {
                        itemKeys.add(item.getKey());
                    }
                }
                for (Iterator<ShareFeed> it = getFeeds(UserFeedActivity.this).iterator(); it.hasNext(); ) {
                    ShareFeed feed = it.next();
                    if (feed != null && CollectionUtils.isNotEmpty(feed.items)) {
                        for (Iterator<ListItems.CommonItem> itemIt = feed.items.iterator(); itemIt.hasNext(); ) {
                            ListItems.CommonItem feedItem = itemIt.next();
                            if (feedItem != null &&itemKeys.contains(feedItem.getKey())) {
                                itemIt.remove();
                            }
                        }
                    }
                    if (feed.feedKind == ShareFeed.TYPE_UNKNOWN && CollectionUtils.isEmpty(feed.items)) {
                        it.remove();
                    }
                }
                ThreadUtil2.runOnMainThread(refreshRunnable);
                dismissLoadingDialog();
            }
        }

        @Override
        public void onGroupChanged(boolean success, Group group, String msg) {
            if (group != null) {
                // Only userCount is copied from the updated group, and the listeners are then
                // notified.
                groupOf(UserFeedActivity.this).userCount = group.userCount;
                groupOf(UserFeedActivity.this).notifyListeners();
            } else {
                LogUtils.logWarn(TAG, "onGetGroupDetail succeed:" + success + ", msg:" + msg);
            }
        }

        @Override
        public void onDeleted(boolean success, String msg) {
            if (success) {
                showBubbleSucc(msg);
            } else {
                showBubble(msg);
            }
            dismissLoadingDialog();
        }

        @Override
        public void onRenamed(boolean success, String msg) {
            if (success) {
                showBubbleSucc(msg);
            } else {
                showBubble(msg);
            }
            dismissLoadingDialog();
        }

        @Override
        public void onStarred(boolean success, String msg) {
        }
    }

    public class FeedActionHandler implements GroupShareActionMenu.OnShareActionListener {

        @Override
        public void onShareAction(ShareFeed feed, int action) {
            currentFeed = feed;
            switch (action) {
            case 33:
                showDeleteFeedDialogFor(UserFeedActivity.this, feed);
                break;
            case 7:
                openFolderPickerFor(UserFeedActivity.this);
                break;
            }
        }

    }
    /**
     * Static accessors that let the nested and callback classes reach this activity's fields and
     * methods through an instance.
     */
    public static CommentInputView getCommentInput(UserFeedActivity feedActivity) {
        return feedActivity.commentInput;
    }

    public static GroupFeedAdapter getFeedAdapter(UserFeedActivity userFeedActivity) {
        return userFeedActivity.feedAdapter;
    }

    public static void refreshEmptyState(UserFeedActivity userFeedActivity) {
        userFeedActivity.updateEmptyState();
    }

    public static Group groupOf(UserFeedActivity userFeedActivity) {
        return userFeedActivity.group;
    }

    public static ShareFeed setCurrentFeed(UserFeedActivity userFeedActivity, ShareFeed feed) {
        return userFeedActivity.currentFeed = feed;
    }

    public static void showDeleteFeedDialogFor(UserFeedActivity userFeedActivity, ShareFeed feed) {
        userFeedActivity.showDeleteFeedDialog(feed);
    }

    public static void openFolderPickerFor(UserFeedActivity userFeedActivity) {
        userFeedActivity.openFolderPicker();
    }

    public static ShareDirDataSource getFeedManager(UserFeedActivity userFeedActivity) {
        return userFeedActivity.feedManager;
    }

    public static void updateFeedListFor(UserFeedActivity userFeedActivity, List<ShareFeed> feeds) {
        userFeedActivity.updateFeedList(feeds);
    }
    
    public static void loadMoreFor(UserFeedActivity userFeedActivity) {
        userFeedActivity.loadMoreFeeds();
    }
    
    public static void hideHeaderFor(UserFeedActivity userFeedActivity) {
        userFeedActivity.hideHeaderAndClearTitle();
    }
    
    public static void showHeaderFor(UserFeedActivity userFeedActivity) {
        userFeedActivity.showHeaderView();
    }
    
    public static void setHeaderAlphaFor(UserFeedActivity userFeedActivity, int alpha) {
        userFeedActivity.setHeaderAlpha(alpha);
    }

    public static PullToZoomListView getListView(UserFeedActivity userFeedActivity) {
        return userFeedActivity.listView;
    }

    public static List<ShareFeed> getFeeds(UserFeedActivity userFeedActivity) {
        return userFeedActivity.feeds;
    }
}
