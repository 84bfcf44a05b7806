package com.qq.qcloud.ps.core;

/**
 * A group (album) of the photo stream: its id on the server and its name. Group 1 is the default
 * group, which every account has.
 */
public class GroupInfo {

    public int groupId;
    public String name;

    public GroupInfo(String name) {
        this.name = name;
    }
}
