/*
 * Reads raw contact rows for one device model, keeping only rows with deleted = 0 and contact_type
 * = 0 plus the inherited filter string. Both overrides run this narrowed query first and use the
 * SYSContactDaoV2 version when it returns null or no rows. getAllEntityIdDefault fills the
 * caller's list with raw contact ids and then has groupDao read all groups. queryNumberDefault
 * hands back an open cursor, which the caller must close.
 */
package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.tencent.qqpim.sdk.sync.contact.SYSContactDaoV2;
import com.tencent.qqpim.sdk.utils.log.Plog;

import java.util.ArrayList;

public class Alcatel_OT906_ContactDaoV2 extends SYSContactDaoV2 {

    private static final String TAG = "Alcatel_OT906_ContactDaoV2";

    public Alcatel_OT906_ContactDaoV2(Context context) {
        super(context);
    }

    @Override
    protected void getAllEntityIdDefault(ArrayList retList) {
        Cursor cursor_id = null;
        try {
            // getFileterString() is joined with no separator, so its result must be empty or start
            // with its own SQL connector for the clause to parse.
            String selectWhereSB = "(deleted = 0 AND contact_type = 0)" + getFileterString();

            cursor_id = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id"}, // projection
                                              selectWhereSB, // select
                                              null, // selectArgs
                                              null);
            boolean isSuccess = false;
            if (cursor_id != null) {
                if (cursor_id.moveToFirst()) {
                    while (!cursor_id.isAfterLast()) {
                        retList.add(cursor_id.getString(0));
                        cursor_id.moveToNext();
                    }
                    isSuccess = true;
                }
            }
            if (!isSuccess) {
                // The fallback runs only when this query added no row, so the superclass does not
                // duplicate ids in retList.
                super.getAllEntityIdDefault(retList);
            }
            // 读取所有分组
            groupDao.readAllGroups();
        } catch (Throwable t) {
            // Any Throwable, whether from the query, the fallback or reading groups, is only
            // logged, so retList may be partly filled and the caller sees no error.
            Plog.e(TAG, "getAllEntityId Throwable " + t.getMessage());
        } finally {
            if (cursor_id != null) {
                cursor_id.close();
            }
        }
    }

    // Falls back to the default query when this one fails or returns no rows
    @Override
    protected Cursor queryNumberDefault() {
        Cursor cursor = null;
        try {
            String selectWhereSB = "(deleted = 0 AND contact_type = 0)" + getFileterString();
            cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id"}, // projection
                                           selectWhereSB, // select
                                           null, // selectArgs
                                           null);
        } catch (Throwable t) {
            Plog.e(TAG, "queryNumber Throwable " + t.getMessage());
        }
        boolean isSuccess = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                isSuccess = true;
            }
        }
        if (!isSuccess) {
            // The empty cursor is closed before it is replaced, so it does not leak.
            if (cursor != null) {
                cursor.close();
            }
            cursor = super.queryNumberDefault();
        }
        return cursor;
    }

}
