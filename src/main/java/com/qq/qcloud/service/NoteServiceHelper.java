package com.qq.qcloud.service;

import app.action.FileSystemServiceHelper;
import app.action.ResultDispatcher;

/** Sends note requests; it hands on to the app's {@link FileSystemServiceHelper}. */
public final class NoteServiceHelper {

    private NoteServiceHelper() {
    }

    /** Saves a new name and content of the note of this meta id; the callback gets the result. */
    public static void modifyNote(long metaId, String name, String content, ResultDispatcher callback) {
        FileSystemServiceHelper.updateNote(metaId, name, content, callback);
    }
}
