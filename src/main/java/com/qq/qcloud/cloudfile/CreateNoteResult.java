package com.qq.qcloud.cloudfile;

import app.inode.CloudNode;

/**
 * The note that was just made, as stored in the file tree.
 */
public class CreateNoteResult {
    private final CloudNode item;

    public CreateNoteResult(CloudNode item) {
        this.item = item;
    }

    public CloudNode getItem() {
        return item;
    }
}
