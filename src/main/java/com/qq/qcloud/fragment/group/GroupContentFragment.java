package com.qq.qcloud.fragment.group;

import com.qq.qcloud.fragment.ContentFragment;

/**
 * Content of the share group screen (the group list or a group's files). It takes the taps of the
 * group bottom bar and has a selection mode the screen can leave.
 */
public abstract class GroupContentFragment extends ContentFragment implements GroupFragmentListener {

    public abstract boolean isInSelectionMode();

    public abstract void exitSelectionMode();
}
