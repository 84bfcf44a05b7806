/*
 * Reads raw contact rows for one device model, keeping only undeleted rows whose account_name
 * equals "pcsc", plus the inherited filter string. Each override tries this query first and falls
 * back to the SYSContactDaoV2 version on a null cursor or zero rows. getAllEntityIdDefault adds
 * raw contact ids to the caller's list and then reads all groups. queryNumberDefault returns an
 * open cursor that the caller must close.
 */
package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.tencent.qqpim.sdk.sync.contact.SYSContactDaoV2;
import com.tencent.qqpim.sdk.utils.log.Plog;

import java.util.ArrayList;

public class HTC_One_X_ContactDaoV2 extends SYSContactDaoV2 {

    private static final String TAG = "HTC_One_X_ContactDaoV2";

    public HTC_One_X_ContactDaoV2(Context context) {
        super(context);
    }

    @Override
    protected void getAllEntityIdDefault(ArrayList retList) {
        Cursor cursor_id = null;
        try {
            String beforeSelectData = "(deleted = 0 AND account_name = ? )";
            String selectWhereSB = beforeSelectData + getFileterString();

            // The single ? in the clause binds to "pcsc"; the appended filter must bring no
            // placeholders of its own, because only one argument is passed.
            cursor_id = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id"}, // projection
                                              selectWhereSB, // select
                                              new String[]{"pcsc"}, // selectArgs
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
            // Reached only when this query added nothing, so the superclass does not duplicate ids
            // in retList.
            if (!isSuccess) {
                super.getAllEntityIdDefault(retList);
            }
            // 读取所有分组
            groupDao.readAllGroups();
        } catch (Throwable t) {
            // Any Throwable, including one from the fallback or the group read, is only logged, so
            // the caller gets no error and a possibly partial list.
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
            String beforeSelectData = "(deleted = 0 AND account_name = ? )";
            String selectWhereSB = beforeSelectData + getFileterString();

            cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id"}, // projection
                                           selectWhereSB, // select
                                           new String[]{"pcsc"}, // selectArgs
                                           null);
        } catch (Throwable t) {
            Plog.e(TAG, "queryNumber Throwable " + t.getMessage());
        }
        boolean isSuccess = false;
        if (cursor != null) {
            // On success the returned cursor is already moved to its first row.
            if (cursor.moveToFirst()) {
                isSuccess = true;
            }
        }
        if (!isSuccess) {
            if (cursor != null) {
                // The empty cursor is closed before the superclass cursor replaces it, so only one
                // open cursor leaves this method.
                cursor.close();
            }
            cursor = super.queryNumberDefault();
        }
        return cursor;
    }

}
