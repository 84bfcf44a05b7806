/*
 * Turns the group service's callbacks into updates for the member screen. Member lists and
 * removals change the fragment's adapter, and messages appear as bubbles through ui.
 */
package com.qq.qcloud.fragment.group;

import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.User;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.fragment.group.presenter.GroupActionListener;

import java.util.List;

/**
 * Receives the group service's results for the member screen: a loaded member list refills the
 * adapter, a removal or a rename is reported in a bubble, and a disbanded or left group closes
 * the screen.
 */
public class MemberView extends GroupActionListener {
    public final BaseFragment ui;
    public final MemberFragment fragment;

    public MemberView(BaseFragment ui, MemberFragment fragment) {
        this.ui = ui;
        this.fragment = fragment;
    }

    public void onMembersLoaded(boolean success, List<User> users, String message) {
        if (success && users != null) {
            // Clearing first means a reload replaces the rows instead of adding them a second
            // time; a failed load keeps the old rows and shows a bubble only when a message is
            // given.
            fragment.adapter.clear();
            for (User user : users) {
                fragment.addMember(user);
            }
        } else if (message != null) {
            ui.showBubble(message);
        }
    }

    @Override
    public void onUsersLoaded(boolean success, List<User> users, String message) {
        // Both load callbacks lead to the same handling.
        onMembersLoaded(success, users, message);
    }

    @Override
    public void onMemberRemoved(boolean success, User user, String message) {
        // The loading dialog closes whatever the outcome, before any bubble appears.
        ui.dismissLoadingDialog();
        if (success) {
            fragment.adapter.removeUser(user);
            ui.showBubbleSucc(message);
        } else {
            ui.showBubbleFail(message);
        }
    }

    @Override
    public void onNameChanged(boolean success, String message) {
        if (success) {
            ui.showBubbleSucc(message);
        } else {
            ui.showBubbleFail(message);
        }
    }

    @Override
    public void onGroupsRemoved(boolean success, List<Group> groups, String message) {
        ui.dismissLoadingDialog();
        if (!success) {
            ui.showBubbleFail(message);
        } else if (ui.getActivity() != null) {
            ui.getActivity().finish();
        }
    }
}
