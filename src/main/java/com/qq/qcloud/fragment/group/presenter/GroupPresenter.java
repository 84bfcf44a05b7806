package com.qq.qcloud.fragment.group.presenter;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.User;
import com.qq.qcloud.model.pool.GroupDataPool;

/**
 * Keeps the groups in the shared pool as the answers to the group requests come in, and tells the
 * view.
 */
public class GroupPresenter {

    public GroupView view;

    public GroupDataPool groupStore = GroupDataPool.getInstance();

    public GroupPresenter(GroupView view) {
        this.view = view;
    }

    /** A new group's members and owner are fetched, as GroupService does for the groups it creates. */
    public void handleGroupCreated(Group group) {
        GroupService.getInstance().refreshGroup(group);
    }

    public void handleGroupRemoved(Group group) {
        groupStore.removeGroup(group);
        if (view != null) {
            view.onGroupRemoved(true, group, VelneliaApplication.getInstance().getString(R.string.item_delete_success));
        }
    }

    /** The count of members left is kept where GroupService keeps it, in userCount. */
    public void handleMemberRemoved(Group group, User user) {
        group.members.remove(user);
        group.userCount = group.members.size();
        group.notifyChanged();
        if (view != null) {
            view.onMemberRemoved(true, user, VelneliaApplication.getInstance().getString(R.string.item_delete_success));
        }
    }
}
