/*
 * Pairs a member with their group for one row, with the shown name and the row's
 * GroupActionListener.
 */
package com.qq.qcloud.viewmodel.group;

import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.User;

/**
 * One member row of a group's member screen.
 */
public class MemberViewModel {
    public final User user;
    public final Group group;
    public final String name;
    public GroupActionListener listener;

    public MemberViewModel(User user, Group group) {
        this.user = user;
        this.group = group;
        // Read once here, so a later change of the user's nickName is not reflected in name.
        this.name = user.nickName;
    }

    public void setListener(GroupActionListener listener) {
        this.listener = listener;
    }
}
