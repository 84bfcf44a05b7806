/*
 * Screen for picking up to 10 QQ friends from an expandable list of friend groups and returning
 * their uins. onCreate registers this activity as listener for the list, the selected-friends
 * strip and the count button, and gives its handler to the shared TransferListener. Online it
 * syncs friends behind a loading dialog; offline it expands the adapter's first group. Sync
 * progress arrives as handler messages that reload the adapter. One FriendSelection is shared by
 * the adapter, the strip and this class, and the count button returns the chosen uins with
 * RESULT_OK.
 */
package com.qq.qcloud.share2qq;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.widget.LoadingDialog;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.qq.qcloud.widget.QQListView;
import com.qq.qcloud.widget.ToastBuilder;

import org.slf4j.LoggerFactory;

public class QQFriendsPickerActivity extends BaseActivity implements
        View.OnClickListener, AbsListView.OnScrollListener, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener, FriendPickerListener {
    private final String logTag = "Share2QQActivity";

    private Handler handler = null;
    QQListView groupList = null;
    FriendsAdapter adapter = null;
    private SelectedFriendView selectedView = null;
    private TextView countText;
    private View splitLine = null;
    private FriendsLoader friendsLoader;
    private FriendsAdapterHelper friendsAdapterHelper;
    private FriendSelection selection;
    private LoadingDialog loadingDialog;
    private TransferListener friendsManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share2qq_group_list);
        groupList = (QQListView) findViewById(R.id.list_groups_info);
        selectedView = (SelectedFriendView) findViewById(R.id.select_friends_group);
        countText = (TextView) findViewById(R.id.share2qqFriendCount);
        splitLine = findViewById(R.id.split_line);

        View empty = getLayoutInflater().inflate(R.layout.share2qq_group_item,
                null);
        groupList.setHeaderView(empty);

        countText.setOnClickListener(this);

        groupList.setOnChildClickListener(this);
        groupList.setOnGroupExpandListener(this);
        groupList.setOnGroupCollapseListener(this);
        selectedView.setListener(this);
        groupList.setScrollListener(this);
        // This selection object goes to the strip here and to the adapter below, so all of them
        // read the same chosen friends.
        selection = new FriendSelection();
        selectedView.setSelection(selection);
        handler = getHandler();
        // The shared TransferListener posts sync results to this handler until onDestroy clears
        // it.
        friendsManager = TransferListener.getInstance();
        friendsManager.setHandler(handler);
        friendsAdapterHelper = new FriendsAdapterHelper(friendsManager);
        friendsLoader = new FriendsLoader(friendsManager, AppContext.getInstance().getCurrentAccount());
        adapter = new FriendsAdapter(this, groupList, friendsManager,
                friendsAdapterHelper, selection);
        groupList.setAdapter(adapter);
        groupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        if (NetworkUtil.isNetworkAvailable(this)) {
            friendsManager.syncFriends();

            // 显示对话框
            if (loadingDialog == null) {
                // Created once and cancelable, so the user can close it while friends sync.
                loadingDialog = new LoadingDialogBuilder(this).create();
                loadingDialog.setCancelable(true);
            }
            if (!loadingDialog.isShowing())
                loadingDialog.show();

            handler.postDelayed(new SyncTimeoutRunnable(this), 1000);
        } else {
            // 网络不可用时展开第一组
            int count = adapter.getGroupCount();
            if (count > 0)
                groupList.expandGroup(0);
        }
    }

    /**
     * Closes the loading dialog if it is showing; any exception from dismiss is logged as a
     * warning instead of propagating.
     */
    final void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        } catch (Exception e) {
            LoggerFactory.getLogger("Share2QQActivity").warn(Log.getStackTraceString(e));
        }
    }

    @Override
    public final void onMessageReceived(Message msg) {
        String info = "handleMessage what=" + msg.what;
        LoggerFactory.getLogger(logTag).trace(info);
        switch (msg.what) {
            // Messages 1 and 2 only close the loading dialog.
            case 1:
            case 2:
                dismissLoadingDialog();
                break;
            case 10: // 好友分组已更新
                // 设置展开第一组
                adapter.reload();
                dismissLoadingDialog();
                // The reload has already run, so the count reflects the newly synced groups.
                int count = adapter.getGroupCount();
                if (count > 0)
                    groupList.expandGroup(0);
                break;
            // The bundle lists the friends in group groupid whose base info or picture id changed;
            // only picture-id changes start a head-image load, and both kinds lead to a reload.
            case 20: { // 好友资料已更新
                Bundle bundle = msg.getData();
                long groupId = bundle.getLong("groupid");
                long[] baseinfoFriends = bundle
                        .getLongArray("updated_baseinfo_friends_array");
                if (baseinfoFriends != null && baseinfoFriends.length > 0) {
                    for (int i = 0; i < baseinfoFriends.length; i++) {
                        String str = "Rtn pull friendInfo updated: friend_uin="
                                + baseinfoFriends[i];
                        LoggerFactory.getLogger("Share2QQActivity").trace(str);
                    }
                }
                long[] picidFriends = bundle
                        .getLongArray("updated_picid_friends_array");
                if (picidFriends != null && picidFriends.length > 0) {
                    for (int i = 0; i < picidFriends.length; i++) {
                        String str = "Rtn pull friendInfo picid: friend_uin="
                                + picidFriends[i];
                        LoggerFactory.getLogger("Share2QQActivity").trace(str);
                    }
                    friendsLoader.loadHeadImages(groupId, picidFriends);
                }

                adapter.reload();
                dismissLoadingDialog();
            }
                break;
            // Only logs the uin and reloads the adapter so the list shows the new image.
            case 21: { // 好友头像已更新
                Bundle bundle = msg.getData();
                long groupId = bundle.getLong("groupid");
                long friendUin = bundle.getLong("friend_uin");
                String str = "Rtn pull friendHeadImg: friend_uin=" + friendUin;
                LoggerFactory.getLogger("Share2QQActivity").trace(str);
                adapter.reload();
                dismissLoadingDialog();
            }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        LoggerFactory.getLogger(logTag).trace("onDestroy");
        // Releases the helper and detaches the handler from the shared TransferListener, so sync
        // results are no longer posted to this destroyed activity.
        friendsAdapterHelper.destroy();
        friendsManager.clearHandler();
        super.onDestroy();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        // A click toggles the friend: a selected one is removed, an unselected one is added unless
        // 10 are already chosen, in which case only a toast shows. Example: with 10 selected,
        // clicking an eleventh leaves the count at 10.
        FriendInfo friend = adapter.getFriend(groupPosition, childPosition);
        if (friend != null) {
            if (!selection.isSelected(friend)) {
                // 已选满10个好友时提示
                if (selection.getCount() >= 10) {
                    new ToastBuilder(this).setTextResource(R.string.share2qq_select_friends_limit_text).show(
                            0);
                } else
                    selection.add(friend);
            } else
                selection.remove(friend);
        }

        // Clearing both ids drops any highlight set by highlightFriend before the list redraws.
        adapter.setSelectedUin(0L);
        adapter.setSelectedGroupId(0L);
        // Runs even when no friend exists at that position.
        selectedView.updateFriend(friend);
        adapter.notifyDataSetChanged();

        // Returning true marks the click as handled.
        return true;
    }

    /**
     * Refreshes the list and labels the count button with the ok text followed by the number
     * chosen, or with the ok text alone when nothing is selected.
     */
    @Override
    public final void onSelectionChanged() {
        adapter.notifyDataSetChanged();
        int count = selection.getCount();
        String text = "";
        if (count > 0)
            text = getString(R.string.ok) + " " + count;
        else
            text = getString(R.string.ok);
        countText.setText(text);
    }

    @Override
    public void onClick(View v) {
        // 确定按钮
        int count = selection.getCount();
        // countText is the only view that onCreate registers with this listener, so every call is
        // the confirm button.
        if (count > 0) {
            // The uins keep the selection's order and return to the caller in the "uins" extra.
            long[] uins = new long[count];
            for (int i = 0; i < uins.length; i++) {
                uins[i] = selection.getUin(i);
            }

            Intent it = new Intent();
            it.putExtra("uins", uins);

            setResult(RESULT_OK, it);
            finish();
            
            // finish only marks the activity to close, so the selected friends are still saved to
            // TransferListener afterwards.
            TransferListener transferListener = TransferListener.getInstance();
            transferListener.saveSelected(selection.getSelectedFriends());
        } else {
            // With an empty selection the screen stays open and a toast explains why.
            new ToastBuilder(this).setTextResource(R.string.share2qq_select_friends_empty).show(0);
        }
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        if (groupPosition >= 0) {
            // The adapter records expand state per group: 0 for collapsed, 1 for expanded.
            adapter.setGroupExpandState(groupPosition, 0);
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        if (groupPosition >= 0) {
            adapter.setGroupExpandState(groupPosition, 1);
            // Expanding a group also starts loading head images for its friends.
            FriendGroup group = adapter.getGroupAt(groupPosition);
            if (group != null)
                friendsLoader.loadGroupHeadImages(group.getId());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The list is refreshed only when scrolling stops, not on every scroll step.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Jumps to a friend: it marks the friend in the adapter, expands its group, selects the row
     * and repaints the visible rows so that only this friend's row gets the selected background
     * and white text. Nothing happens when the group or child index is negative.
     */
    @Override
    public final void highlightFriend(FriendInfo friend) {
        int children = 0;
        int groupIndex = adapter.getGroupIndex(friend.gid);
        int childIndex = adapter.getChildIndex(friend.gid, friend.uin);
        if (groupIndex >= 0 && childIndex >= 0) {
            adapter.setSelectedUin(friend.uin);
            adapter.setSelectedGroupId(friend.gid);
            if (!groupList.isGroupExpanded(groupIndex)) {
                groupList.expandGroup(groupIndex);
            }
            groupList.setSelectedChild(groupIndex, childIndex, true);

            children = groupList.getChildCount();
            FriendViewHolder item = null;
            View v = null;
            // First pass resets every visible row that holds a FriendViewHolder to the normal
            // background and black text.
            for (int i = 0; i < children; i++) {
                v = groupList.getChildAt(i);
                if (v.getTag() instanceof FriendViewHolder) {
                    item = (FriendViewHolder) v.getTag();
                    if (item != null) {
                        item.container
                                .setBackgroundResource(R.drawable.qq_list_child_item_bg_selector);
                        item.nameText.setTextColor(Color.BLACK);
                    }
                }
            }

            v = null;
            children = groupList.getChildCount();
            // Second pass looks for the visible row tagged with this friend's uin and gid. v is
            // reset to null after each non-matching row, so after the loop it is the match, or
            // null when that row is off screen.
            for (int i = 0; i < children; i++) {
                v = groupList.getChildAt(i);
                Object fuinTag = v.getTag(R.id.fuin);
                Object gidTag = v.getTag(R.id.gid);
                if (fuinTag != null && gidTag != null) {
                    // Tags are parsed from their string form, so any tag whose text is a number
                    // matches.
                    long fuin = Long.valueOf(fuinTag.toString());
                    long gid = Long.valueOf(gidTag.toString());
                    if (fuin == friend.uin && gid == friend.gid) {
                        break;
                    }
                    LoggerFactory.getLogger("Share2QQActivity").debug("fuin or gid null.");
                }
                v = null;
            }

            if (v != null) {
                item = (FriendViewHolder) v.getTag();
                if (item != null) {
                    item.container
                            .setBackgroundResource(R.drawable.accordion_selected);
                    item.nameText.setTextColor(Color.WHITE);
                }
            }
        }
    }

    @Override
    public final void setSplitLineVisible(boolean show) {
        // GONE rather than INVISIBLE, so the hidden line takes no space.
        if (show)
            splitLine.setVisibility(View.VISIBLE);
        else
            splitLine.setVisibility(View.GONE);
    }
}
