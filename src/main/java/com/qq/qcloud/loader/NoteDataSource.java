/*
 * Presents the note category as ImageFile items. CategoryNoteTimeDataSource supplies the account's
 * notes. convert reads each note through a CloudFileItem and copies its fields onto a new
 * ImageFile, adding the note's abstract and source URL.
 */
package com.qq.qcloud.loader;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.data.ImageFile;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.CategoryNoteTimeDataSource;
import com.qq.qcloud.model.CloudFileItem;

/** The user's notes, newest first, from the note category of the meta data. */
public class NoteDataSource extends MetaDataSource<ListItems.NoteItem, ImageFile, Long> {
    @Override
    protected BaseDataSource<ListItems.NoteItem, ?> createSource(Context context, long uin) {
        return new CategoryNoteTimeDataSource(context, uin);
    }

    @Override
    protected ImageFile convert(ListItems.NoteItem item) {
        // Used only to read the note's fields; the note itself is kept as the result's item.
        CloudFileItem read = new CloudFileItem(item);
        ImageFile file = new ImageFile();
        // ImageFile has fields of its own under the same names as CloudFileItem's; both are set.
        CloudFileItem base = file;
        base.id = read.id;
        base.name = read.name;
        base.cloudKey = read.cloudKey;
        base.fileType = read.fileType;
        base.fileName = read.fileName;
        base.fileId = read.fileId;
        base.type = read.type;
        base.key = read.key;
        base.category = read.category;
        base.virtual = read.virtual;
        base.item = item;
        // Of the paired fields, only id, name, fileName and fileId are also written on the
        // ImageFile side.
        file.id = read.id;
        file.name = read.name;
        file.fileName = read.fileName;
        file.fileId = read.fileId;
        // The content comes from the note's abstract, and the URL from its source address.
        file.content = item.getNoteAbstract();
        file.url = item.sourceUrl;
        return file;
    }
}
