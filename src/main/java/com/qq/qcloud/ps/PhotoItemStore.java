/*
 * Turns the data center's photo records into PhotoItem values by copying id, file key, local path,
 * state and time, field by field. query returns null when the center has no record for that
 * account and id. list returns a new list in the center's order, and it is empty when the account
 * has no photos.
 */
package com.qq.qcloud.ps;

import com.qq.qcloud.ps.core.PSDataCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the photos of the photo stream out of the {@link PSDataCenter} as list items.
 */
final class PhotoItemStore {

    private PhotoItemStore() {
    }

    static PhotoItem query(long accountId, long id) {
        PSDataCenter.Record record = PSDataCenter.getInstance().query(accountId, id);
        return record == null ? null : toItem(record);
    }

    static List<PhotoItem> list(long accountId) {
        List<PhotoItem> items = new ArrayList<PhotoItem>();
        for (PSDataCenter.Record record : PSDataCenter.getInstance().list(accountId)) {
            items.add(toItem(record));
        }
        return items;
    }

    private static PhotoItem toItem(PSDataCenter.Record record) {
        PhotoItem item = new PhotoItem();
        item.id = record.id;
        item.fileKey = record.fileKey;
        item.localPath = record.localPath;
        item.state = record.state;
        item.time = record.time;
        return item;
    }
}
