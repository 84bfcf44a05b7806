/*
 * Overrides only the number query for one device model. It selects raw contacts with deleted and
 * is_sim_contact both bound to 0, plus the inherited filter string, and falls back to the
 * SYSContactDaoV2 query on a null cursor or no rows. The returned cursor is open and must be
 * closed by the caller.
 */
package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.tencent.qqpim.sdk.sync.contact.SYSContactDaoV2;
import com.tencent.qqpim.sdk.utils.log.Plog;

public class DEC_SX30_ContactDaoV2 extends SYSContactDaoV2 {

    private static final String TAG = "DEC_SX30_ContactDaoV2";

    public DEC_SX30_ContactDaoV2(Context context) {
        super(context);
    }

    // Falls back to the default query when this one fails or returns no rows
    @Override
    protected Cursor queryNumberDefault() {
        Cursor cursor = null;
        try {
            // The two ? placeholders take the two selection arguments in order; the appended
            // filter must add no placeholders, since no further arguments are passed.
            String selectWhereSB = "(deleted=? AND is_sim_contact=?)" + getFileterString();
            cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id"}, // projection
                                           selectWhereSB, // select
                                           new String[]{String.valueOf(0), String.valueOf(0)}, null);
        } catch (Throwable t) {
            Plog.e(TAG, "queryNumber Throwable " + t.getMessage());
        }
        boolean isSuccess = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                isSuccess = true;
            }
        }
        // Both a failed query and an empty result reach this branch; for example, if no undeleted
        // non-SIM rows exist, the superclass cursor is returned instead.
        if (!isSuccess) {
            if (cursor != null) {
                cursor.close();
            }
            cursor = super.queryNumberDefault();
        }
        return cursor;
    }
}
