package com.qq.qcloud.model;

import app.model.NotePathBuilder;

/**
 * One cloud folder as the older screens hold it, over the current app's meta record.
 */
public class DirItem {

    private final DirInfo info;

    public DirItem(NotePathBuilder record) {
        info = new DirInfo(record.getNote());
    }

    public DirInfo getInfo() {
        return info;
    }
}
