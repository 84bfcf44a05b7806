/*
 * Feeds an expandable list from the groups the manager returns, and takes them again on reload.
 * Group rows show the group name; friend rows show the display name and the helper's head image,
 * and are tagged with the friend's uin and group id. A friend row is drawn selected, with white
 * text on the accordion background, when the friend is in the shared FriendSelection or matches
 * the uin and group id set through setSelectedUin and setSelectedGroupId. Neither setter redraws,
 * so a reload or notifyDataSetChanged must follow for the change to show.
 */
package com.qq.qcloud.share2qq;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.widget.QQListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The friend groups and their friends in the friends picker. Picked friends and the friend
 * highlighted from the picked area are drawn selected.
 */
public class FriendsAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final QQListView listView;
    private final TransferListener manager;
    private final FriendsAdapterHelper helper;
    private final FriendSelection selection;
    /**
     * Holds the list the manager returned as it is; reload swaps it for a new one.
     */
    private List<FriendGroup> groups = new ArrayList<FriendGroup>();
    private final Map<Integer, Integer> expandStates = new HashMap<Integer, Integer>();
    /**
     * Both start at 0, and a row is highlighted only when both of them match.
     */
    private long selectedUin;
    private long selectedGroupId;

    public FriendsAdapter(Context context, QQListView listView, TransferListener manager,
            FriendsAdapterHelper helper, FriendSelection selection) {
        this.context = context;
        this.listView = listView;
        this.manager = manager;
        this.helper = helper;
        this.selection = selection;
        this.groups = manager.getGroups();
    }

    /** Takes the groups the manager holds now. */
    public void reload() {
        groups = manager.getGroups();
        notifyDataSetChanged();
    }

    public FriendGroup getGroupAt(int groupPosition) {
        // Out-of-range positions, including the -1 from getGroupIndex, give null instead of
        // throwing, so lookups can be chained.
        return groupPosition >= 0 && groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    public FriendInfo getFriend(int groupPosition, int childPosition) {
        FriendGroup group = getGroupAt(groupPosition);
        // Returns null for a missing group or a child position outside its friends.
        if (group == null || childPosition < 0 || childPosition >= group.friends.size()) {
            return null;
        }
        return group.friends.get(childPosition);
    }

    /**
     * Returns the first group with the id, or -1 when none has it.
     */
    public int getGroupIndex(long groupId) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getId() == groupId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches by uin only, within the one group; returns -1 when the group or the friend is not
     * found.
     */
    public int getChildIndex(long groupId, long uin) {
        FriendGroup group = getGroupAt(getGroupIndex(groupId));
        if (group != null) {
            for (int i = 0; i < group.friends.size(); i++) {
                if (group.friends.get(i).uin == uin) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setSelectedUin(long uin) {
        selectedUin = uin;
    }

    public void setSelectedGroupId(long groupId) {
        selectedGroupId = groupId;
    }

    /** 1 when the group is expanded, 0 when collapsed. */
    public void setGroupExpandState(int groupPosition, int state) {
        expandStates.put(groupPosition, state);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        FriendGroup group = getGroupAt(groupPosition);
        return group == null ? 0 : group.friends.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupAt(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getFriend(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and are not stable, so they can change after a reload.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_exlist_qq_friend_group, parent, false);
        FriendGroup group = getGroupAt(groupPosition);
        ((TextView) v.findViewById(R.id.tv_group_name)).setText(group == null ? "" : group.getName());
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        View v = convertView;
        FriendViewHolder holder;
        // A new row stores its holder in its tag; a reused row is expected to come from this
        // method and carry one.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_exlist_qq_friend, parent, false);
            holder = new FriendViewHolder(v, (TextView) v.findViewById(R.id.tv_name));
            v.setTag(holder);
        } else {
            holder = (FriendViewHolder) v.getTag();
        }
        FriendInfo friend = getFriend(groupPosition, childPosition);
        // An out-of-range child returns the row unchanged, still showing whatever it last showed.
        if (friend == null) {
            return v;
        }
        // These tags let click handlers read the friend's identity from the row itself.
        v.setTag(R.id.fuin, friend.uin);
        v.setTag(R.id.gid, friend.gid);
        holder.nameText.setText(friend.getDisplayName());
        Bitmap head = helper.getHeadImage(friend.uin);
        // When the helper has no image, the icon keeps what the layout or an earlier bind set.
        if (head != null) {
            ((ImageView) v.findViewById(R.id.img_icon)).setImageBitmap(head);
        }
        // Both ids must match because a uin can be listed in more than one group: with uin 100 in
        // groups 1 and 2 and selectedGroupId 2, only the group-2 row lights.
        boolean highlighted = friend.uin == selectedUin && friend.gid == selectedGroupId;
        boolean picked = selection.isSelected(friend);
        // The background and the text colour are set on every bind, so a reused row never keeps
        // another friend's look.
        holder.container.setBackgroundResource(highlighted || picked ? R.drawable.accordion_selected
                : R.drawable.qq_list_child_item_bg_selector);
        holder.nameText.setTextColor(highlighted || picked ? Color.WHITE : Color.BLACK);
        return v;
    }
}
