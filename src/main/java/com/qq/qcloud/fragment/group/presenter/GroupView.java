package com.qq.qcloud.fragment.group.presenter;

import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.User;

import java.util.List;

/**
 * The screen of the groups, told by GroupPresenter how each request ended; on failure the group,
 * list or user passed is null and the message is the server's error text.
 */
public interface GroupView {

    void onRequestFinished(boolean success, String message);

    void onGroupsLoaded(boolean success, String message);

    void onGroupCreated(boolean success, Group group, String message);

    void onGroupRemoved(boolean success, Group group, String message);

    void onGroupRenamed(boolean success, String message);

    void onGroupRefreshed(boolean success, String message);

    void onMembersLoaded(boolean success, List<User> users, String message);

    void onMemberRemoved(boolean success, User user, String message);
}
