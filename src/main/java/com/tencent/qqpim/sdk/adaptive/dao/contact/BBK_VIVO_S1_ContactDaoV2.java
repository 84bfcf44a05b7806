package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.tencent.qqpim.sdk.utils.log.Plog;

import java.util.ArrayList;

/**
 * Reads raw contact rows for one device model, keeping only rows with deleted = 0 and
 * indicate_phone_or_sim_contact = -1 plus the inherited filter string. Each override tries this
 * query first and, on a null cursor or zero rows, falls back to the SIM_Acount_Name_ContactDaoV2
 * version. getAllEntityIdDefault collects raw contact ids as strings into the caller's list and
 * then reads all groups. queryNumberDefault returns an open cursor that the caller must close.
 */
public class BBK_VIVO_S1_ContactDaoV2 extends SIM_Acount_Name_ContactDaoV2 {

    private static final String TAG = "BBK_VIVO_S1_ContactDaoV2";

    public BBK_VIVO_S1_ContactDaoV2(Context context) {
        super(context);
    }

    @Override
    protected void getAllEntityIdDefault(ArrayList retList) {
        Cursor cursor_id = null;
        try {
            String selectWhereSB = "(deleted = 0 AND indicate_phone_or_sim_contact = -1)" + getFileterString();

            cursor_id = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id"}, // projection
                                              selectWhereSB, // select
                                              null, // selectArgs
                                              null);
            // isSuccess turns true only after at least one row is read; with 4 matching rows,
            // retList gains 4 ids and the superclass query is skipped.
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
                super.getAllEntityIdDefault(retList);
            }
            // 读取所有分组
            groupDao.readAllGroups();
        } catch (Throwable t) {
            // Errors from the query, the fallback or the group read end here and are only logged;
            // retList keeps whatever was added before the failure.
            Plog.e(TAG, "getAllEntityId Throwable " + t.getMessage());
        } finally {
            // Closes this method's own cursor on every path, including after an exception.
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
            String selectWhereSB = "(deleted = 0 AND indicate_phone_or_sim_contact = -1)" + getFileterString();
            cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id"}, // projection
                                           selectWhereSB, // select
                                           null, // selectArgs
                                           null);
        } catch (Throwable t) {
            // A failed query leaves cursor null, so control falls through to the superclass query
            // below instead of returning.
            Plog.e(TAG, "queryNumber Throwable " + t.getMessage());
        }
        boolean isSuccess = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                isSuccess = true;
            }
        }
        if (!isSuccess) {
            if (cursor != null) {
                cursor.close();
            }
            // The superclass cursor is returned unchecked, so it may itself be null or empty.
            cursor = super.queryNumberDefault();
        }
        return cursor;
    }

}
