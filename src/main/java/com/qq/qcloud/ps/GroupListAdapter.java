/*
 * Feeds the group list view. The rows are the groups last given to setGroups, followed by one
 * extra row backed by a shared static pseudo group, so getCount is always one more than the group
 * count. getView fills in the name and an operation button whose tag is the group only when that
 * row may be edited; click handlers read the tag back with getGroupFromView and tell the create
 * row apart by identity with isCreateGroupItem. Select mode hides every operation button and shows
 * a check only on the row whose group is the selected one.
 */
package com.qq.qcloud.ps;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.ps.core.GroupInfo;
import com.velnelia.sdk.util.LruCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the group list: each group with its name and its operation button (whose tag is the
 * group), and last a row that creates a group. In select mode the chosen group is checked.
 */
class GroupListAdapter extends BaseAdapter {

    /** The pseudo group of the "create group" row. */
    private static final GroupInfo CREATE_ITEM = new GroupInfo("");

    /** false while the list is paused: covers are not loaded then. */
    private static volatile boolean loading = true;

    private final PSGroupListActivity activity;
    private final LruCache<Long, Bitmap> imageCache;
    /**
     * A copy of the list last given to setGroups; the caller's list itself is never kept.
     */
    private final List<GroupInfo> groups = new ArrayList<GroupInfo>();
    private boolean selectMode;
    private GroupInfo selectedGroup;

    GroupListAdapter(PSGroupListActivity activity, LruCache<Long, Bitmap> imageCache) {
        this.activity = activity;
        this.imageCache = imageCache;
    }

    static void resumeLoading() {
        loading = true;
    }

    void pauseLoading() {
        loading = false;
    }

    void release() {
        imageCache.evictAll();
    }

    void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * A selection whose group is not in the new list is dropped, so getSelectedGroupId then
     * returns 0; contains compares with GroupInfo's equals.
     */
    void setGroups(List<GroupInfo> list) {
        groups.clear();
        groups.addAll(list);
        if (selectedGroup != null && !groups.contains(selectedGroup)) {
            selectedGroup = null;
        }
    }

    void setCreateItemText(String text) {
        // CREATE_ITEM is static, so this text is shared by every adapter instance.
        CREATE_ITEM.name = text;
    }

    static GroupInfo getGroupFromView(View view) {
        Object tag = view.getTag();
        return tag instanceof GroupInfo ? (GroupInfo) tag : null;
    }

    static boolean isCreateGroupItem(GroupInfo info) {
        return info == CREATE_ITEM;
    }

    void setSelectedGroup(GroupInfo info) {
        selectedGroup = info;
    }

    int getSelectedGroupId() {
        return selectedGroup != null ? selectedGroup.groupId : 0;
    }

    GroupInfo getGroup(int position) {
        // Any position at or past the group count maps to the create row: with 3 groups, position
        // 3 is the create row and getCount returns 4.
        return position < groups.size() ? groups.get(position) : CREATE_ITEM;
    }

    @Override
    public int getCount() {
        return groups.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.ps_group_item, parent, false);
        GroupInfo info = getGroup(position);
        TextView name = (TextView) view.findViewById(R.id.ps_group_name);
        name.setText(info.name);
        ImageView operation = (ImageView) view.findViewById(R.id.ps_group_operation_btn);
        // The default group and the create row cannot be renamed or deleted.
        boolean editable = !isCreateGroupItem(info) && info.groupId != 1 && !selectMode;
        operation.setVisibility(editable ? View.VISIBLE : View.GONE);
        operation.setImageResource(R.drawable.ps_group_operation_icon);
        // Rows that cannot be edited get a null tag, so getGroupFromView returns null for their
        // button.
        operation.setTag(editable ? info : null);
        // The check compares by identity, so only the very object passed to setSelectedGroup is
        // marked.
        view.findViewById(R.id.ps_group_check).setVisibility(
                selectMode && selectedGroup == info ? View.VISIBLE : View.GONE);
        return view;
    }
}
