package com.qq.qcloud.channel.model.group;

/**
 * A group's key (its dir key) and name.
 */
public class GroupInfo {

    public String id;

    public String name;

    public GroupInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
