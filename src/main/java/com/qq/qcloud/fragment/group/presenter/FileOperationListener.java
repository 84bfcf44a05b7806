package com.qq.qcloud.fragment.group.presenter;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.group.Group;

import java.util.List;

/**
 * Hears the answers to FilePresenter's requests; on failure the lists, items or group passed are
 * null and the message is the server's error text.
 */
public interface FileOperationListener {

    void onLoad(boolean success, String message);

    void onDelete(boolean success, List<ListItems.CommonItem> items, String message);

    void onRename(boolean success, ListItems.CommonItem item, String message);

    void onShare(boolean success, String message);

    void onSave(boolean success, String message);

    void onGroupResult(boolean success, Group group, String message);
}
