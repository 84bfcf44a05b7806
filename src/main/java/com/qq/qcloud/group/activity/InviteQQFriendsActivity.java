/*
 * Screen for inviting friends into a group. onCreate looks up the group by the key that start put
 * in the intent and finishes at once if no group is found. Unless the account is a WeChat login,
 * it asks the file-system service for the QQ friend list; FetchFriendsCallback then, on the main
 * thread, either fills the expandable list or shows the empty view. The two invite rows build
 * share arguments from the group's directory and owner and hand them to the share flows, whose
 * loading state and errors come back through the PickerCallback methods. InviteFriendCallback
 * handles the result of an invite request: on success it appends the invited friends to the
 * group's members, notifies the group's listeners and closes the screen with RESULT_OK.
 */
package com.qq.qcloud.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.User;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.channel.model.share.args.ShareItemArgs;
import com.qq.qcloud.fragment.group.presenter.GroupService;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.share.creator.BitmapShareCreator;
import com.qq.qcloud.share.creator.DefaultShareCreator;
import com.qq.qcloud.share.creator.InviteQQShareLinkCreator;
import com.qq.qcloud.share.creator.ResourceIconShareCreator;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.ListViewHeightUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.qq.qcloud.widget.TopToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.filegrid.FriendListAdapter;
import app.friend.FriendList;
import app.friend.FriendEntry;
import app.share5.PickerCallback;
import app.share5.QqShareFlows;
import app.share5.ShareBundleSender;
import app.share5.ShareContractHelper;
import share.TaskRegistry;
import app.thread.ThreadUtil2;
import app.provider.UserActivityTracker;
import app.share.wording.GroupShareBuilder;

public class InviteQQFriendsActivity extends BaseFragmentActivity
        implements View.OnClickListener, PickerCallback {

    /**
     * Read from the intent; when true, the screen shows the group-created banner with the group
     * name.
     */
    public boolean fromCreate = false;

    public Group group = null;
    /**
     * Null until the first friend fetch succeeds; the child-click handler indexes it by group and
     * child position.
     */
    public ArrayList<FriendList> friendGroups = null;
    public FriendListAdapter friendsAdapter = null;
    public ExpandableListView friendsListView = null;
    public View emptyView;
    public View retryButton;
    public RelativeLayout wechatInviteView;
    public View createSuccessView;
    public TextView createSuccessName;

    /**
     * Sizes the list to its children now and again after each expand or collapse. The affected
     * group's height is grown or shrunk first, so the total tracks which groups are open.
     */
    public static void bindGroupExpandListeners(final ExpandableListView listView) {
        ListViewHeightUtils.setListViewHeightToChildren(listView);
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                ListViewHeightUtils.growExpandableListHeight(listView, groupPosition);
                ListViewHeightUtils.setListViewHeightToChildren(listView);
            }
        });

        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                LogUtils.logError("collapse", "collapse");
                ListViewHeightUtils.shrinkExpandableListHeight(listView, groupPosition);
                ListViewHeightUtils.setListViewHeightToChildren(listView);
            }
        });

    }

    /**
     * The extra keys written here are the ones onCreate reads, so the two must stay in step.
     */
    public static void start(Activity act, int requestCode, Group group, boolean isFromCreate) {
        Intent intent = new Intent(act, InviteQQFriendsActivity.class);
        intent.putExtra("group_key", group.dir.mDirKey);
        intent.putExtra("GROUP_FROM_CREATE", isFromCreate);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Each loading report shows the same generic loading dialog; the progress, total and message
     * are not displayed.
     */
    @Override
    public void onShareLoading(int progress, int total, String msg) {
        showLoadingDialog(true, getString(R.string.loading_data));

    }

    @Override
    public void onShareSuccess(int extra, String url) {

    }

    @Override
    public void onShareLoadingProgress(int extra, int current, long total) {

    }

    @Override
    public void onFinishLoading(int extra, int code) {
        // Dismisses the dialog that onShareLoading shows.
        dismissLoadingDialog();
    }

    @Override
    public void onShareFinish(int extra) {
        // Clears the registered share tasks once a share flow ends.
        TaskRegistry.clearTasks();
    }

    @Override
    public void onShareInfo(int extra, String error) {
        showBubble(error);
    }

    @Override
    public void onShareError(int extra, ShareException exception, int code, String msg, boolean deleted) {
        // Codes -14 and -15 show their message as an in-page bubble; any other code shows it as an
        // error toast on the application context.
        switch (code) {
            case -14:
            case -15:
                showBubble(msg);
                break;
            default:
                ToastUtils.showTextToastContextTypeOnly(getApp(), msg, TopToast.Type.ERROR);
        }
    }

    public static class InviteFriendCallback extends WeakResultReceiver<InviteQQFriendsActivity> {

        /**
         * Must be filled before the result arrives; on success these are the friends added to the
         * group.
         */
        public List<FriendEntry> inviteFriends;

        @Override
        public void deliverResult(final InviteQQFriendsActivity activity, final int rstCode, Bundle data) {
            // A finishing activity is left alone, with no member update and no result set.
            if (activity.isFinishing()) {
                return;
            }

            if (0 == rstCode) {
                // 将邀请成功的成员更新到群成员列表
                if (CollectionUtils.isNotEmpty(inviteFriends)) {
                    for (FriendEntry friend : inviteFriends) {
                        // Each invited friend becomes a User built from the friend's uin, nickname
                        // and head image URL and marked as joined now. The nickname fills both
                        // name fields.
                        User user = new User();
                        user.uin = friend.friendUin;
                        user.inviteNickName = user.nickName = friend.nickName;
                        user.logo = friend.headImgUrl;
                        user.joinTime = System.currentTimeMillis();
                        // 邀请的好友暂未进行过操作，因此文件数为0
                        user.fileCount = 0;
                        activity.group.members.add(user);
                    }
                    // userCount is set equal to the new member count. For example, 3 members plus
                    // 2 invited friends gives 5.
                    activity.group.userCount = activity.group.members.size();
                    // Listeners of the group object hear of the new members.
                    activity.group.notifyListeners();
                }

            } else {
                // 后台返回失败
                if (null == data) {
                    // A failure without data returns here, before setResult and finish, so the
                    // screen stays open.
                    return;
                }
                final String errorMsg = data.getString("com.qq.qcloud.extra.ERROR_MSG");
                if (!TextUtils.isEmpty(errorMsg)) {
                    // 邀请失败时，弹出提示Toast
                    ThreadUtil2.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showBubble(errorMsg);
                        }
                    });
                }
            }

            // 邀请操作结束，退出页面
            activity.setResult(RESULT_OK);
            // Reached on success and on a failure that carried data, whether or not that data had
            // a message.
            activity.finish();

        }

        protected InviteFriendCallback() {
            super(null, null);
        }
    }

    public static class FetchFriendsCallback extends WeakResultCallback<InviteQQFriendsActivity> {

        public FetchFriendsCallback(InviteQQFriendsActivity clazz) {
            super(clazz);
        }

        @SuppressWarnings("unchecked")
        @Override
		public void onReceiveResult(final InviteQQFriendsActivity activity, int msgType, PackMap packMap) {
            // Message type 0 is success and 1 is failure; any other type is ignored.
            if (0 == msgType) {
            	LogUtils.logError("InviteQQFriendsActivity", "fetch qq friends list succeed");
                // The adapter is fed and the visibility changes are made on the main thread.
                final ArrayList<FriendList> groups = (ArrayList<FriendList>)packMap.get("com.qq.qcloud.EXTRA_QQ_FRIENDS_GROUPS");
                ThreadUtil2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked inside the posted task because the screen may finish between the
                        // reply and the task running.
                        if (!activity.isFinishing()) {
                            // The groups are stored on the activity as well as in the adapter, so
                            // child clicks can map positions back to friend entries.
                            activity.friendGroups = groups;
                            activity.friendsAdapter.setGroups(activity.friendGroups);
                            activity.friendsAdapter.refresh();
                            // On success the empty view is hidden and the list is shown.
                            getEmptyView(activity).setVisibility(View.GONE);
                            getListView(activity).setVisibility(View.VISIBLE);
                            // Each successful fetch, including one after a retry, binds the height
                            // listeners again and resizes the list.
                            bindGroupExpandListeners(getListView(activity));
                        }
                    }
                });
            } else if (1 == msgType){
            	int errcode = (Integer)packMap.get("com.qq.qcloud.extra.ERROR_CODE");
            	final String errMsg = (String)packMap.get("com.qq.qcloud.extra.ERROR_MSG");
                ThreadUtil2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing()) {
                            return;
                        }
                        // On failure the error message shows as a bubble, and the empty view
                        // replaces the list.
                        activity.showBubble(errMsg);
                        getEmptyView(activity).setVisibility(View.VISIBLE);
                        getListView(activity).setVisibility(View.GONE);
                    }
                });
            	// This log runs on the reply's thread without waiting for the posted UI task.
            	LogUtils.logError("InviteQQFriendsActivity", "failed in fetching qq friends list, errcode: " + errcode
            		+ " errMsg: " + errMsg);
            }
        }
        
    }

    public void fetchQqFriends() {
        // The retry button also calls this, so each retry starts a new request with a new
        // callback.
        FileSystemServiceHelper.getQqFriendList(new FetchFriendsCallback(this));
    }
    
    @Override
    public void onClick(View v) {
        // Read on every click; it is passed with the group name to the share text builder.
        String nickname = VelneliaApplication.getInstance().getAccountName();
        
        switch (v.getId()) {
            case R.id.btn_retry:
                fetchQqFriends();
                break;
            case R.id.wechat_invite:
                // The wechat_invite row passes value 2 to both the link creator and the contract
                // helper, logs report id 38005, and sends the link through shareLinkToSession.
                ShareItemArgs shareQQArgs = new ShareItemArgs();
                DirItem dir = group.dir;
                shareQQArgs.dirKey = dir.mDirKey;
                shareQQArgs.pdirKey = dir.mPdirKey;
                shareQQArgs.ownerUin = group.owner.uin;
                ReportDispatcher.reportById(38005);
                InviteQQShareLinkCreator qqDownloadLinkCreator = new InviteQQShareLinkCreator(
                        shareQQArgs, 2, 1, null);
                ShareContractHelper shareWechatHelper = new ShareContractHelper(2, this);

                ShareBundleSender.shareLinkToSession(qqDownloadLinkCreator, new ResourceIconShareCreator(),
                        new BitmapShareCreator(new GroupShareBuilder(group.dir.mDirName, nickname)), shareWechatHelper);
                break;
            case R.id.qq_invite:
                // The qq_invite row follows the same steps with value 0 and report id 38006, then
                // uses the QQ download share flow, which also takes a weak reference to this
                // screen.
                ShareItemArgs shareWeChatArgs = new ShareItemArgs();
                DirItem dir1 = group.dir;
                shareWeChatArgs.dirKey = dir1.mDirKey;
                shareWeChatArgs.pdirKey = dir1.mPdirKey;
                shareWeChatArgs.ownerUin = group.owner.uin;
                ReportDispatcher.reportById(38006);
                InviteQQShareLinkCreator wechatDownloadLinkCreator = new InviteQQShareLinkCreator(
                        shareWeChatArgs, 0, 1, null);
                ShareContractHelper shareQQHelper = new ShareContractHelper(0, this);
                QqShareFlows.shareQqFromDownload(wechatDownloadLinkCreator, new DefaultShareCreator(),
                        new BitmapShareCreator(new GroupShareBuilder(group.dir.mDirName, nickname)), new WeakReference<>(this), shareQQHelper);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug("InviteQQFriendsActivity", "onCreate");
        // The group lookup happens before setContentView, so a missing group finishes the screen
        // without inflating any views.
        final String groupKey = getIntent().getStringExtra("group_key");
        group = GroupService.getInstance().getGroup(groupKey);
        fromCreate = getIntent().getBooleanExtra("GROUP_FROM_CREATE", false);
        if (group == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_qq_friends);

        setTitleText(R.string.invite_friends);
        wechatInviteView = (RelativeLayout) findViewById(R.id.wechat_invite);
        friendsListView = (ExpandableListView)findViewById(R.id.exlist_qq_friends);
        emptyView = findViewById(R.id.list_empty);
        friendsAdapter = new FriendListAdapter(this);
        friendsListView.setAdapter(friendsAdapter);
        retryButton = findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(this);
        wechatInviteView.setOnClickListener(this);

        createSuccessView = findViewById(R.id.create_success_view);
        createSuccessName = (TextView) findViewById(R.id.create_success_name);
        if (fromCreate) {
            createSuccessView.setVisibility(View.VISIBLE);
            if (null != group && null != group.dir) {
                String name = group.dir.mDirName;
                if (null != name) {
                    createSuccessName.setText(getString(R.string.share_group_create_group_success, name));
                }
            }
        } else {
            createSuccessView.setVisibility(View.GONE);
        }

        hideLeftBtnbg();
        setLeftBtnBg(R.drawable.icon_title_bar_back);
        // The back button finishes the screen with a cancelled result.
        setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                setResult(Activity.RESULT_CANCELED);
            }
        });
        friendsListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                // Tapping a friend toggles their selection in the adapter and consumes the click.
                // The friend entries come from friendGroups, which only a successful fetch sets.
                friendsAdapter.toggleSelection(friendGroups.get(groupPosition).friends.get(childPosition));
                friendsAdapter.notifyDataSetChanged();
                return true;
            }
        });
        // For a WeChat login no QQ friends are fetched, and both the list and the empty view stay
        // hidden.
        if (VelneliaApplication.getInstance().isWxLogin()) {
            emptyView.setVisibility(View.GONE);
            friendsListView.setVisibility(View.GONE);
        } else {
            fetchQqFriends();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels and clears the registered tasks so none outlive the screen.
        TaskRegistry.cancelAndClear();
    }

    @Override
    public void onUserInteraction() {
    	// Reports user activity before the platform's own handling runs.
    	UserActivityTracker.onUserActive();
        super.onUserInteraction();
    }

    /**
     * Static accessors that read or replace fields of a given activity; the nested fetch callback
     * reaches the empty view and the list through getEmptyView and getListView.
     */
    public static ArrayList<FriendList> getFriendGroups(InviteQQFriendsActivity activity) {
        return activity.friendGroups;
    }

    /**
     * Stores the list on the activity and returns that same list.
     */
    public static ArrayList<FriendList> setFriendGroups(InviteQQFriendsActivity activity, ArrayList<FriendList> friendGroups) {
        activity.friendGroups = friendGroups;
        return friendGroups;
    }

    public static FriendListAdapter getFriendsAdapter(InviteQQFriendsActivity activity) {
        return activity.friendsAdapter;
    }

    public static Group getGroup(InviteQQFriendsActivity activity) {
        return activity.group;
    }


    public static View getEmptyView(InviteQQFriendsActivity activity) {
        return activity.emptyView;
    }

    public static ExpandableListView getListView(InviteQQFriendsActivity activity) {
        return activity.friendsListView;
    }

}
