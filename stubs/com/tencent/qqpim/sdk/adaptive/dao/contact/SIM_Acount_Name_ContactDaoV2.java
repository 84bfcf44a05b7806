// Stand-in for the contacts sync SDK's variant base that leaves out contacts stored under a SIM account name.
package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.tencent.qqpim.sdk.sync.contact.SYSContactDaoV2;
import com.tencent.qqpim.sdk.utils.log.Plog;

import java.util.ArrayList;

public class SIM_Acount_Name_ContactDaoV2 extends SYSContactDaoV2 {

    private static final String TAG = "SIM_Acount_Name_ContactDaoV2";

    // Raw contacts whose account name names a SIM card ("SIM", "sim1", "USIM"...) are left out.
    private static final String NOT_SIM = "(" + RawContacts.DELETED + " = 0 AND (" + RawContacts.ACCOUNT_NAME
            + " IS NULL OR (" + RawContacts.ACCOUNT_NAME + " NOT LIKE 'sim%' AND " + RawContacts.ACCOUNT_NAME
            + " NOT LIKE 'usim%')))";

    public SIM_Acount_Name_ContactDaoV2(Context context) {
        super(context);
    }

    @Override
    protected void getAllEntityIdDefault(ArrayList<String> idList) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                    NOT_SIM + getFileterString(), null, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    idList.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            } else {
                super.getAllEntityIdDefault(idList);
            }
        } catch (Throwable t) {
            Plog.e(TAG, "getAllEntityId Throwable " + t.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected Cursor queryNumberDefault() {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                    NOT_SIM + getFileterString(), null, null);
        } catch (Throwable t) {
            Plog.e(TAG, "queryNumber Throwable " + t.getMessage());
        }
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        }
        if (cursor != null) {
            cursor.close();
        }
        return super.queryNumberDefault();
    }
}
