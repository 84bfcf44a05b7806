package com.qq.qcloud.meta.model;

import app.model.NotePathBuilder;

/**
 * One cloud folder as the upload folder screens hold it, over the current app's meta record.
 */
public class DirItem {

    private final NotePathBuilder record;

    public DirItem(NotePathBuilder record) {
        this.record = record;
    }

    public NotePathBuilder getRecord() {
        return record;
    }
}
