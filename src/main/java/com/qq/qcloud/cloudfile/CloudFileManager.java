package com.qq.qcloud.cloudfile;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.MetaItemQuery;

import app.cache.CloudFactory;
import app.model.NoteEditor;

/**
 * The older screens' way into the user's cloud files: one file looked up by its id (cloud key) in
 * the current app's meta data, and notes made through the current CloudFactory.
 */
public class CloudFileManager {
    private static CloudFileManager instance;
    private final CloudFactory factory;

    private CloudFileManager(Context context) {
        factory = CloudFactory.getInstance(context);
    }

    public static synchronized CloudFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new CloudFileManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Null when the file is not in the local meta data. */
    public CloudFileInfo getCloudFile(String accountId, String fileId) {
        ListItems.CommonItem item = fileId == null ? null : MetaItemQuery.getItemByKey(fileId);
        return item == null ? null : new CloudFileInfo(item);
    }

    /** Makes a note of the user from the given HTML; null when it could not be stored. */
    public CreateNoteResult createNote(long uin, String html) {
        NoteEditor editor = factory.createNote(uin, html);
        return editor != null ? new CreateNoteResult(editor.getNote()) : null;
    }
}
