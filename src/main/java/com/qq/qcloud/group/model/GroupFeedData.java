package com.qq.qcloud.group.model;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.group.User;

import java.util.ArrayList;

/**
 * One feed of a group: the member who shared it and the files and folders shared.
 */
public class GroupFeedData {
    public User sharer;
    public ArrayList<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>();
}
