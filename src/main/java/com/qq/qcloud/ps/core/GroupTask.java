package com.qq.qcloud.ps.core;

/**
 * A load of a group's photos; taskInfo is what it loaded.
 */
public class GroupTask<T> {

    public final int groupId;
    public T taskInfo;

    public GroupTask(int groupId) {
        this.groupId = groupId;
    }
}
