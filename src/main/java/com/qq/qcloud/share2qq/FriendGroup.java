package com.qq.qcloud.share2qq;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the user's QQ friends, as the friends picker lists it: its id, name and friends.
 */
public class FriendGroup {
    private final long id;
    private final String name;
    final List<FriendInfo> friends = new ArrayList<FriendInfo>();

    public FriendGroup(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
