package com.qq.qcloud.model;

import app.inode.CloudNode;

/**
 * The stored fields of one folder (see DirItem), read from the current app's meta node.
 */
public class DirInfo {

    private final CloudNode node;

    public DirInfo(CloudNode node) {
        this.node = node;
    }

    /** Every folder of the meta data is a real one. */
    public int getType() {
        return DirType.DIR.getValue();
    }

    public Long getId() {
        return node.getId();
    }

    public String getName() {
        return node.getName();
    }

    public Long getParentId() {
        return node.getParentId();
    }

    /** The folder's cloud key. */
    public String getKey() {
        return node.getKey();
    }
}
