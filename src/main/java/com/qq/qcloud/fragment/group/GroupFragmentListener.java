package com.qq.qcloud.fragment.group;

import com.qq.qcloud.dialog.param.GroupAction;

/**
 * A group content fragment, told which action of the group bottom bar the user tapped; the
 * action applies to the items it has selected.
 */
public interface GroupFragmentListener {
    void onGroupAction(GroupAction action);
}
