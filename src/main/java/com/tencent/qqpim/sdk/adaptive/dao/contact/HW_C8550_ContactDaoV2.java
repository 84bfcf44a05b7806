/*
 * Lists the ids of undeleted raw contacts for one handset model, leaving out rows whose account
 * name equals "uim" in any letter case. When the query yields no cursor or no rows, it uses the
 * parent's listing instead. Any error is logged and swallowed, so the caller may get a partly
 * filled list.
 */
package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;

import com.tencent.qqpim.sdk.sync.contact.SYSContactDaoV2;
import com.tencent.qqpim.sdk.utils.log.Plog;

import java.util.ArrayList;

public class HW_C8550_ContactDaoV2 extends SYSContactDaoV2 {

    public HW_C8550_ContactDaoV2(Context aContext) {
        super(aContext);
    }
    
    @Override
    protected void getAllEntityIdDefault(ArrayList<String> idList) {
        Cursor cursor = null;
        try {
            // The single placeholder is bound to "0", so only rows not marked deleted are read;
            // whatever getFileterString returns is appended after the parenthesised clause.
            String selection = "(" + ContactsContract.Data.DELETED + " = ?)" + getFileterString();
            cursor = contentResolver.query(RawContacts.CONTENT_URI, new String[] {
                RawContacts._ID, RawContacts.ACCOUNT_TYPE, RawContacts.ACCOUNT_NAME
                    }, selection, new String[] {String.valueOf(0)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 2 is the third projected column, ACCOUNT_NAME, and a null name is
                    // kept; for example a name of "UIM" lowercases to "uim" and is skipped.
                    String account_type = cursor.getString(2);
                    // skip contacts whose account name is "uim"
                    if (account_type == null
                            || !account_type.toLowerCase().equals("uim")) {
                        idList.add(cursor.getString(0));
                    }
                    cursor.moveToNext();
                }
            } else {
                // Reached only when nothing came back; if rows exist but all are skipped, the list
                // stays empty and the parent is not asked.
                super.getAllEntityIdDefault(idList);
            }
        } catch (Throwable e) {
            Plog.e("HW_C8550_ContactDaoV2","getAllEntityId Throwable " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }
    
}
