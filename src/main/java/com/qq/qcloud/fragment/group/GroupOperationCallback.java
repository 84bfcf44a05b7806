package com.qq.qcloud.fragment.group;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.meta.DirItem;

import java.util.List;

/**
 * The screen a batch operation on group items works for: it gives the group, the folder and the
 * items chosen, and hears when the operation ends.
 */
public interface GroupOperationCallback {
    void onOperationFinished(int operation, boolean success);

    List<ListItems.CommonItem> getSelectedItems();

    Group getGroup();

    DirItem getCurrentDir();
}
