/*
 * Feeds an ExpandableListView of friend groups: each FriendList is a group, and its friends list
 * supplies the child rows. setGroups copies new data into the single groups list. toggleSelection
 * flips an entry's membership in selectedItems, and getChildView reads that set when it binds each
 * row's checkbox. Neither call redraws the list; refresh posts a message to the handler, which
 * calls notifyDataSetChanged on the thread that built the adapter. Group and child views are
 * recycled through GroupHolder and FriendHolder tags, which are set when a layout is first
 * inflated.
 */
package app.filegrid;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.friend.FriendEntry;
import app.friend.FriendList;

import com.qq.qcloud.R;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.widget.AnimateCheckBox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FriendListAdapter extends BaseExpandableListAdapter {
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * created the adapter, and that thread must have a Looper, as the UI thread does.
     */
    public Handler handler;
    public Context context;
    public ArrayList<FriendList> groups;
    /**
     * Checked state of child rows, kept as set membership, so toggling an entry twice leaves it
     * unselected; nothing here clears it, so it outlasts setGroups.
     */
    public Set<FriendEntry> selectedItems;

    public FriendListAdapter(Context c) {
        groups = new ArrayList<FriendList>();
        this.context = c;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                notifyDataSetChanged();
                super.handleMessage(msg);
            }
        };
        selectedItems = new HashSet<FriendEntry>();
    }

    public FriendEntry getChild(int pos, int childPos) {
        // No range checks here, so an out-of-range pos or childPos throws
        // IndexOutOfBoundsException.
        return groups != null ? groups.get(pos).friends.get(childPos) : null;
    }

    public FriendList getGroup(int pos) {
        return groups != null ? groups.get(pos) : null;
    }

    public void refresh() {
        // An empty message is enough, because the handler ignores its content and only calls
        // notifyDataSetChanged; this lets a caller on another thread schedule a redraw.
        Message msg = new Message();
        handler.sendMessage(msg);
    }

    /**
     * Only changes the set; the checkbox shows the new state the next time the row is bound, for
     * example after refresh.
     */
    public void toggleSelection(FriendEntry obj) {
        if (selectedItems.contains(obj)) {
            selectedItems.remove(obj);
        } else {
            selectedItems.add(obj);
        }
    }

    public void setGroups(ArrayList<FriendList> qFriendList) {
        // Clears and refills the same list object rather than replacing it, and does not notify
        // the view, so call refresh afterwards; a null argument makes addAll throw.
        this.groups.clear();
        this.groups.addAll(qFriendList);
    }

    public long getChildId(int groupId, int child) {
        // The child position doubles as the id, so children in different groups share ids, and
        // hasStableIds reports false.
        return groups != null ? child : 0;
    }

    public View getChildView(int groupId, int child, boolean isLastChild, View view, ViewGroup parent) {
        // Returns null instead of indexing out of range when groupId or child is past the current
        // data.
        if (groups == null || groups.size() <= groupId || groups.get(groupId) == null || (groups.get(groupId).friends.size() <= child)) {
            return null;
        }
        FriendHolder holder;
        // A null view means there is nothing to recycle: inflate the row and cache its three
        // widgets in a FriendHolder tag; otherwise reuse the tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_exlist_qq_friend, parent, false);
            holder = new FriendHolder();
            FriendHolder.setIcon(holder, (ImageBox) view.findViewById(R.id.img_icon));
            FriendHolder.setName(holder, (TextView) view.findViewById(R.id.tv_name));
            FriendHolder.setCheckBox(holder, (AnimateCheckBox) view.findViewById(R.id.file_select_status));
            view.setTag(holder);
        } else {
            holder = (FriendHolder) view.getTag();
        }

        FriendEntry item = groups.get(groupId).friends.get(child);
        // Every field is set on each bind, because a recycled view still shows the previous
        // friend's values.
        FriendHolder.getIcon(holder).setImageUrl(item.headImgUrl);
        FriendHolder.getIcon(holder).setCircle(false);
        String username = item.nickName;
        // Falls back to the numeric friendUin when the nickname is null or empty; for example, an
        // empty nickName with uin 12345 shows as 12345.
        if (TextUtils.isEmpty(username)) {
            username = String.valueOf(item.friendUin);
        }
        FriendHolder.getName(holder).setText(username);
        // Both branches are needed, because a recycled checkbox may still carry the checked state
        // of another entry.
        if (selectedItems.contains(item)) {
            FriendHolder.getCheckBox(holder).check();
        } else {
            FriendHolder.getCheckBox(holder).uncheck();
        }
        return view;
    }

    public int getChildrenCount(int groupPosition) {
        // Returns 0 rather than throwing for a group position past the end.
        return groups != null && groups.size() > groupPosition ? groups.get(groupPosition).friends.size() : 0;
    }

    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    public long getGroupId(int groupPosition) {
        return groups != null ? groupPosition : 0;
    }

    public View getGroupView(int key, boolean isExpanded, View view, ViewGroup parent) {
        if (groups == null) {
            return null;
        }

        GroupHolder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_exlist_qq_friend_group, parent, false);
            holder = new GroupHolder();
            GroupHolder.setTitle(holder, (TextView) view.findViewById(R.id.tv_group_name));
            GroupHolder.setIcon(holder, (ImageBox) view.findViewById(R.id.tv_group_icon));
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }

        // The down arrow marks an expanded group.
        if (isExpanded) {
            GroupHolder.getIcon(holder).setImageResource(R.drawable.expandablelistview_indicator_down);
        } else {
            GroupHolder.getIcon(holder).setImageResource(R.drawable.expandablelistview_indicator_up);
        }
        String name = groups.get(key).groupName;
        // The built-in label replaces an empty name only for the first group; later groups with
        // empty names show blank.
        if ((key == 0) && TextUtils.isEmpty(name)) {
            name = context.getString(R.string.my_friends);
        }
        GroupHolder.getTitle(holder).setText(name);
        return view;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a child row's widgets; each static set method stores its argument and returns it, and
     * the matching get method returns the stored value.
     */
    public static class FriendHolder {
        public ImageBox icon;
        public TextView name;
        public AnimateCheckBox checkBox;

        public static ImageBox getIcon(FriendHolder instance) {
            return instance.icon;
        }

        public static ImageBox setIcon(FriendHolder instance, ImageBox icon) {
            instance.icon = icon;
            return icon;
        }

        public static TextView getName(FriendHolder instance) {
            return instance.name;
        }

        public static TextView setName(FriendHolder instance, TextView name) {
            instance.name = name;
            return name;
        }

        public static AnimateCheckBox getCheckBox(FriendHolder instance) {
            return instance.checkBox;
        }

        public static AnimateCheckBox setCheckBox(FriendHolder instance, AnimateCheckBox checkBox) {
            instance.checkBox = checkBox;
            return checkBox;
        }
    }

    /**
     * Same pattern for group rows, holding the title and the arrow that shows the expand state.
     */
    public static class GroupHolder {
        public TextView title;
        public ImageBox icon;

        public static TextView getTitle(GroupHolder instance) {
            return instance.title;
        }

        public static TextView setTitle(GroupHolder instance, TextView title) {
            instance.title = title;
            return title;
        }

        public static ImageBox getIcon(GroupHolder instance) {
            return instance.icon;
        }

        public static ImageBox setIcon(GroupHolder instance, ImageBox icon) {
            instance.icon = icon;
            return icon;
        }
    }
}
