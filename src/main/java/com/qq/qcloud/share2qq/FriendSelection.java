/*
 * Adds add and remove that only toggle when needed, plus pick-order access, on top of
 * FriendSelector's list.
 */
package com.qq.qcloud.share2qq;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends picked in the friends picker, in the order they were picked.
 */
public class FriendSelection extends FriendSelector {

    /**
     * Picking a friend twice still keeps one entry; a friend is matched by uin and group id.
     */
    public void add(FriendInfo friend) {
        if (!isSelected(friend)) {
            toggle(friend);
        }
    }

    public void remove(FriendInfo friend) {
        if (isSelected(friend)) {
            toggle(friend);
        }
    }

    public int getCount() {
        return selected.size();
    }

    public long getUin(int index) {
        return selected.get(index).uin;
    }

    /**
     * A copy, so changes to it leave the selection as it is.
     */
    public List<FriendInfo> getSelectedFriends() {
        return new ArrayList<FriendInfo>(selected);
    }
}
