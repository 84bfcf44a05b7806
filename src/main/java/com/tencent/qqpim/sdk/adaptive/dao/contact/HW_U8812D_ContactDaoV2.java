/*
 * Limits raw-contact queries for one handset model to undeleted rows whose account name is null.
 * Each override tries this narrower query first. When it yields no cursor or no rows, it falls
 * back to the parent's default. Errors are logged and swallowed.
 */
package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;

import com.tencent.qqpim.sdk.sync.contact.SYSContactDaoV2;
import com.tencent.qqpim.sdk.utils.log.Plog;

import java.util.ArrayList;

/**
 *
 * 如果查不到account_name为空的号码就要采用默认的查询
 * 
 */
public class HW_U8812D_ContactDaoV2 extends SYSContactDaoV2{

    public HW_U8812D_ContactDaoV2(Context aContext) {
        super(aContext);
    }

    @Override
    protected Cursor queryNumberDefault() {
        Cursor cursor = null;
        try {
            // The deleted test is written as a literal 0, so no selection arguments are passed;
            // only a null account name matches, not an empty string.
            String selection = "(" + ContactsContract.Data.DELETED + " = 0 AND " + RawContacts.ACCOUNT_NAME + " is null)" + getFileterString();
            cursor = contentResolver.query(RawContacts.CONTENT_URI, new String[] {
                RawContacts._ID
                    }, selection, null,null);
             
        } catch (Throwable e) {
            Plog.e("HW_U8812D_ContactDaoV2","queryNumber Throwable " + e.getMessage());
        }

        // On success the cursor is returned open and already on its first row; the caller owns
        // closing it.
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        // An empty or null result, including the null left after a caught error, ends up here.
        return super.queryNumberDefault();
    }
    
    @Override
    protected void getAllEntityIdDefault(ArrayList<String> idList) {
        Cursor cursor = null;
        try {
            String selection = "(" + ContactsContract.Data.DELETED + " = 0 AND " + RawContacts.ACCOUNT_NAME + " is null )" + getFileterString();
            cursor = contentResolver.query(RawContacts.CONTENT_URI, new String[] {
                RawContacts._ID
                    }, selection, null,null);
             
            if (cursor != null && cursor.moveToFirst()) {
                while(!cursor.isAfterLast()){
                    // Every matching row is added; only _ID is projected, so no further filtering
                    // happens in this loop.
                    idList.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            } else {
                // The parent's listing runs only when the null-account query returned nothing, and
                // its ids go into the same list.
                super.getAllEntityIdDefault(idList);
            }
        } catch (Throwable e) {
            Plog.e("HW_U8812D_ContactDaoV2","getAllEntityId Throwable " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

}
