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
    /** The older screens' names: the item type (= fileType), the cloud key (= cloudKey), its category key and whether it is a virtual entry. */
    public int type;
    public String key;
    public int category;
    public boolean virtual;
    /** The cloud key of the folder it is in. */
    public String dirKey;
    /** The list item it was read from (null when built otherwise). */
    public ListItems.CommonItem item;

    public CloudFileItem() {
    }

    public CloudFileItem(ListItems.CommonItem item) {
        id = item.metaId;
        name = item.getName();
        cloudKey = item.getCloudKey();
        fileType = item.type;
        fileName = name;
        fileId = cloudKey;
        type = fileType;
        key = cloudKey;
        category = item.categoryType;
        virtual = item.virtual;
        dirKey = item.getParentKey();
        this.item = item;
    }

    public boolean isVirtual() {
        return virtual;
    }

    /** A virtual entry or a greyed-out row: shown, but not selected nor operated on. */
    public boolean isReadOnly() {
        return virtual || (item != null && item.isDisabled());
    }
}
