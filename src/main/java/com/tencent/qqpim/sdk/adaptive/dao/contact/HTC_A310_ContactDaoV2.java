/*
 * Reads raw contact rows for one device model, excluding rows whose account_name is 'HTC' or 'SIM'
 * while keeping rows with no account name, plus the inherited filter string. Each override tries
 * this query first and falls back to the SYSContactDaoV2 version on a null cursor or zero rows.
 * getAllEntityIdDefault adds raw contact ids to the caller's list and then reads all groups.
 * queryNumberDefault returns an open cursor that the caller must close.
 */
package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.tencent.qqpim.sdk.sync.contact.SYSContactDaoV2;
import com.tencent.qqpim.sdk.utils.log.Plog;

import java.util.ArrayList;

public class HTC_A310_ContactDaoV2 extends SYSContactDaoV2 {

    private static final String TAG = "HTC_A310_ContactDaoV2";

    public HTC_A310_ContactDaoV2(Context context) {
        super(context);
    }

    @Override
    protected void getAllEntityIdDefault(ArrayList retList) {
        Cursor cursor_id = null;
        try {
            // The is null branch is needed because an SQL comparison with NULL is never true;
            // without it, a row with no account_name would fail both <> tests and be dropped.
            String beforeSelectData = "(deleted = 0 AND (account_name is null or (account_name <> 'HTC' AND account_name <> 'SIM')))";
            String selectWhereSB = beforeSelectData + getFileterString();

            cursor_id = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id"}, // projection
                                              selectWhereSB, // select
                                              null, // selectArgs
                                              null);
            boolean isSuccess = false;
            if (cursor_id != null) {
                // moveToFirst returns false on an empty cursor, so zero rows leave isSuccess false
                // and trigger the superclass query.
                if (cursor_id.moveToFirst()) {
                    while (!cursor_id.isAfterLast()) {
                        retList.add(cursor_id.getString(0));
                        cursor_id.moveToNext();
                    }
                    isSuccess = true;
                }
            }
            if (!isSuccess) {
                super.getAllEntityIdDefault(retList);
            }
            // 读取所有分组
            groupDao.readAllGroups();
        } catch (Throwable t) {
            // Failures anywhere in the try block, including the fallback and the group read, are
            // only logged, so the list may be partial.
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
            // Must stay identical to the clause in getAllEntityIdDefault, or ids and the number
            // query will cover different rows.
            String beforeSelectData = "(deleted = 0 AND (account_name is null or (account_name <> 'HTC' AND account_name <> 'SIM')))";
            String selectWhereSB = beforeSelectData + getFileterString();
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
        // On fallback the rejected cursor is closed first, and the superclass cursor is returned
        // even if it is null.
        if (!isSuccess) {
            if (cursor != null) {
                cursor.close();
            }
            cursor = super.queryNumberDefault();
        }
        return cursor;
    }

}
