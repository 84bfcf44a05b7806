package com.qq.qcloud.model;

import android.content.Context;

import app.cache.BasicMetaQuery;
import app.model.NotePathBuilder;

/**
 * The older screens' look-up of cloud folders by id, read from the current app's meta data of the
 * signed-in account (the account the callers pass).
 */
public class CloudFileManager {

    private static CloudFileManager instance;

    public static synchronized CloudFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new CloudFileManager();
        }
        return instance;
    }

    /** Null when no folder has this id. */
    public DirItem findDir(String accountId, Long dirId) {
        NotePathBuilder record = dirId == null ? null : BasicMetaQuery.findRecordById(dirId);
        return record == null || record.getNote() == null ? null : new DirItem(record);
    }

    /** The stored file with this row id of the account; null when none is stored. */
    public CloudFileRecord findRecord(String accountId, long itemId) {
        com.qq.qcloud.adapter.ListItems.CommonItem item = com.qq.qcloud.meta.datasource.MetaItemQuery.getItemById(itemId);
        return item == null ? null : new CloudFileRecord(item);
    }

    /** The account's home folder; null before its meta data is loaded. */
    public DirItem getRootDir(String accountId) {
        NotePathBuilder record = BasicMetaQuery.listAll();
        return record == null || record.getNote() == null ? null : new DirItem(record);
    }
}
