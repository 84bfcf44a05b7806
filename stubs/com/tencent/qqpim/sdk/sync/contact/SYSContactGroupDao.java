// Stand-in for the contacts sync SDK's group table access: reads the system contact groups.
package com.tencent.qqpim.sdk.sync.contact;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

public class SYSContactGroupDao {

    private final ContentResolver contentResolver;
    private final Map<String, Integer> groupIdByName = new HashMap<String, Integer>();

    public SYSContactGroupDao(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    /** Reloads every group that is not deleted, title to id. */
    public synchronized void readAllGroups() {
        groupIdByName.clear();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ContactsContract.Groups.CONTENT_URI,
                    new String[]{ContactsContract.Groups._ID, ContactsContract.Groups.TITLE},
                    ContactsContract.Groups.DELETED + " = ?", new String[]{"0"}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String title = cursor.getString(1);
                    if (title != null) {
                        groupIdByName.put(title, cursor.getInt(0));
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public synchronized boolean isEmpty() {
        return groupIdByName.isEmpty();
    }

    /** The id of the group with this title, or -1 when there is none. */
    public synchronized int getGroupIdByGroupName(String name) {
        if (groupIdByName.isEmpty()) {
            readAllGroups();
        }
        Integer id = groupIdByName.get(name);
        return id == null ? -1 : id;
    }
}
