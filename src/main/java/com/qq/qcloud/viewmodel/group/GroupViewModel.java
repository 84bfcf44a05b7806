package com.qq.qcloud.viewmodel.group;

import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.User;

import java.util.ArrayList;
import java.util.List;

/**
 * One group as its member screen binds it: the group, its loaded members, and the listeners the
 * screen registered (null ones are removed).
 */
public class GroupViewModel {
    public final Group group;
    public List<User> members = new ArrayList<User>();

    public GroupDataListener dataListener;
    public GroupStateListener stateListener;
    public GroupErrorListener errorListener;
    public GroupActionListener actionListener;

    public GroupViewModel(Group group) {
        this.group = group;
    }

    public void setListener(GroupDataListener listener) {
        this.dataListener = listener;
    }

    public void setListener(GroupStateListener listener) {
        this.stateListener = listener;
    }

    public void setListener(GroupErrorListener listener) {
        this.errorListener = listener;
    }

    public void setListener(GroupActionListener listener) {
        this.actionListener = listener;
    }
}
