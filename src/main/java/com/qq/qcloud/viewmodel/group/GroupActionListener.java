package com.qq.qcloud.viewmodel.group;

/**
 * The actions taken on a group's member screen: share the group, rename it, switch edit mode, and
 * remove one member.
 */
public interface GroupActionListener {
    void onShare(int shareType);

    void onRename();

    void onEnterEditMode();

    void onMemberRemove(MemberViewModel memberViewModel);
}
