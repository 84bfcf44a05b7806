package com.qq.qcloud.channel.model.group;

/**
 * Told by a Group when its data changes, see Group.notifyListeners; a row bound to the group
 * reads it again.
 */
public interface GroupListener {
    void refresh();
}
