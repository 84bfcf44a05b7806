package com.qq.qcloud.model;

import com.qq.qcloud.adapter.ListItems;

/**
 * One cloud file or folder as the older screens hold it: its row id in the meta table, its name
 * and its cloud key, read from the current app's list item.
 */
public class CloudFileItem {
    public long id;
    public String name;
    public String cloudKey;
    /** The item's type as the list gives it (2 picture, 4 video, 6 note, 7 folder...), its name and its file id (the cloud key). */
    public int fileType;
    public String fileName;
    public String fileId;

    public CloudFileItem() {
    }

    public CloudFileItem(ListItems.CommonItem item) {
        id = item.metaId;
        name = item.getName();
        cloudKey = item.getCloudKey();
        fileType = item.type;
        fileName = name;
        fileId = cloudKey;
    }
}
