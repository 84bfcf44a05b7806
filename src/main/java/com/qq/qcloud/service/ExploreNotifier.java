package com.qq.qcloud.service;

import app.action.FileSystemServiceHelper;
import com.qq.qcloud.adapter.ListItems;

/**
 * Creates notes for the older screens; the work is done by FileSystemServiceHelper.
 */
public class ExploreNotifier {

    /** A plain note in the root group. */
    public static void addNote(String name, String content, ServiceCallback callback) {
        FileSystemServiceHelper.createNoteInRoot(name, content, callback);
    }

    /** A rich-text note of the given type. */
    public static void addNoteWithType(int noteType, String name, String content, ServiceCallback callback) {
        FileSystemServiceHelper.createRichTextNote(noteType, name, content, callback);
    }

    /** Saves a changed note's title and content on the server. */
    public static void updateNote(long metaId, String name, String content, ServiceCallback callback) {
        FileSystemServiceHelper.updateNote(metaId, name, content, callback);
    }

    /** Deletes a note on the server. */
    public static void deleteNote(ListItems.NoteItem note, boolean shaOperation, ServiceCallback callback) {
        FileSystemServiceHelper.deleteFileItem(note, shaOperation, callback);
    }
}
