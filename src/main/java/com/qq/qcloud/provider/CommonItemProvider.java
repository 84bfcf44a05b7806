package com.qq.qcloud.provider;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.model.CloudFileItem;

/**
 * Looks up one item of the meta table by its row id for the older screens; the query itself is
 * MetaItemQuery's.
 */
public class CommonItemProvider {

    /** The item with this row id, or null when none is stored. */
    public static CloudFileItem getItem(long id) {
        ListItems.CommonItem item = MetaItemQuery.getItemById(id);
        return item == null ? null : new CloudFileItem(item);
    }

    /** The url note with this row id: its name, link and comment; null when none is stored. */
    public static com.qq.qcloud.data.ImageFile getUrlNoteItem(long id) {
        ListItems.CommonItem item = MetaItemQuery.getItemById(id);
        if (!(item instanceof ListItems.NoteItem)) {
            return null;
        }
        ListItems.NoteItem note = (ListItems.NoteItem) item;
        com.qq.qcloud.data.ImageFile file = new com.qq.qcloud.data.ImageFile();
        file.id = id;
        file.name = note.getName();
        file.url = note.url;
        file.note = note.comment;
        return file;
    }
}
