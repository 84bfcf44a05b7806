package com.qq.qcloud.share2qq;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends picked so far, in the order they were picked; a friend is known by its uin and
 * friend group.
 */
public class FriendSelector {
    final List<FriendInfo> selected = new ArrayList<FriendInfo>();

    public boolean isSelected(FriendInfo friend) {
        return indexOf(friend) >= 0;
    }

    /** Picks the friend, or drops it when it was picked already. */
    public void toggle(FriendInfo friend) {
        int index = indexOf(friend);
        if (index >= 0) {
            selected.remove(index);
        } else {
            selected.add(friend);
        }
    }

    private int indexOf(FriendInfo friend) {
        for (int i = 0; i < selected.size(); i++) {
            FriendInfo f = selected.get(i);
            if (f.uin == friend.uin && f.gid == friend.gid) {
                return i;
            }
        }
        return -1;
    }
}
