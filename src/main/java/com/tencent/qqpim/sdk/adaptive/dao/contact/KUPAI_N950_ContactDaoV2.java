/*
 * Restricts raw-contact reads for one handset model to undeleted rows whose account name is
 * "local-contacts", on top of SIM_Acount_Name_ContactDaoV2. When that query returns no cursor or
 * no rows, each override hands off to the parent. The id listing then reloads all groups through
 * groupDao. Failures are logged rather than thrown.
 */
package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;

import com.tencent.qqpim.sdk.utils.log.Plog;

import java.util.ArrayList;

public class KUPAI_N950_ContactDaoV2 extends SIM_Acount_Name_ContactDaoV2{

    public KUPAI_N950_ContactDaoV2(Context aContext) {
        super(aContext);
    }

    @Override
    protected Cursor queryNumberDefault() {
        Cursor cursor = null;
        try {
            // Only the account name is a bound argument; the deleted filter is written inline as
            // 0, and getFileterString's text follows the closing parenthesis.
            String selection = "(" + ContactsContract.Data.DELETED + " = 0 AND " + RawContacts.ACCOUNT_NAME + " = ?)" + getFileterString();
            cursor = contentResolver.query(RawContacts.CONTENT_URI, new String[] {
                RawContacts._ID
                    }, selection, new String[] {"local-contacts"},null);
             
        } catch (Throwable e) {
            Plog.e("KUPAI_N950_ContactDaoV2","queryNumber Throwable " + e.getMessage());
        }

        // A hit is returned open and positioned on its first row, leaving closing to the caller; a
        // miss is closed here.
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Also used when the query threw, since cursor then stays null.
        return super.queryNumberDefault();
    }
    
    @Override
    protected void getAllEntityIdDefault(ArrayList<String> idList) {
        Cursor cursor = null;
        try {
            String selection = "(" + ContactsContract.Data.DELETED + " = 0 AND " + RawContacts.ACCOUNT_NAME + " = ?)" + getFileterString();
            cursor = contentResolver.query(RawContacts.CONTENT_URI, new String[] {
                RawContacts._ID
                    }, selection, new String[] {"local-contacts"},null);
             
            if (cursor != null && cursor.moveToFirst()) {
                while(!cursor.isAfterLast()){
                    idList.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            } else {
                // Only an empty or null result from the "local-contacts" query leads here.
                super.getAllEntityIdDefault(idList);
            }
            
            // Runs after either path fills idList; an exception before it skips the reload.
            groupDao.readAllGroups();
        } catch (Throwable e) {
            Plog.e("KUPAI_N950_ContactDaoV2","getAllEntityId Throwable " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    
    }

}
