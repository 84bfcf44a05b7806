/*
 * Pins contacts for one handset model to an account named "Phone". Inserts are stamped with that
 * name and type "Local Phone Account", and the id listing and number query select only undeleted
 * rows under that name. Only the id listing falls back to the parent when nothing matches; the
 * number query returns its own cursor as is.
 */
package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;

import com.tencent.qqpim.sdk.sync.contact.SYSContactDaoV2;
import com.tencent.qqpim.sdk.utils.log.Plog;

import java.util.ArrayList;

    public class KONKA_E900_ContactDaoV2 extends SYSContactDaoV2 {

        public KONKA_E900_ContactDaoV2(Context aContext) {
            super(aContext);
            
        }
        @Override
        protected void getAllEntityIdDefault(ArrayList<String> idList) {
            Cursor cursor = null;
            try {
                // Deleted is compared with a literal 0, and the single argument binds the account
                // name to "Phone", the same name insertBatchIdsDefault writes.
                String selection = "(" + ContactsContract.Data.DELETED + " = 0 AND " + RawContacts.ACCOUNT_NAME + " = ? )" + getFileterString();
                cursor = contentResolver.query(RawContacts.CONTENT_URI, new String[] {
                    RawContacts._ID
                        }, selection, new String[] {"Phone"},null);
                if (cursor != null && cursor.moveToFirst()) {
                    while(!cursor.isAfterLast()){
                        idList.add(cursor.getString(0));
                        cursor.moveToNext();
                    }
                } else {
                    // Runs only when the query yields no cursor or no rows; an exception is logged
                    // and leaves idList as filled so far.
                    super.getAllEntityIdDefault(idList);
                }
            } catch (Throwable e) {
                Plog.e("KONKA_E900_ContactDaoV2","getAllEntityId Throwable " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        
        }
         @Override
        protected ContentProviderOperation.Builder insertBatchIdsDefault(ContentProviderOperation.Builder builder) {
             builder = builder.withValue(RawContacts.ACCOUNT_NAME, "Phone")
                .withValue(RawContacts.ACCOUNT_TYPE, "Local Phone Account");
            return builder;
         }
        @Override
        protected Cursor queryNumberDefault() {
            Cursor cursor = null;
            try {
                String selection = "(" + ContactsContract.Data.DELETED + " = 0 AND " + "account_name = ? )" + getFileterString();
                cursor = contentResolver.query(RawContacts.CONTENT_URI,
                        new String[] {RawContacts._ID}, 
                        selection, 
                        new String[] {"Phone"},null);
            } catch (Throwable e) {
                Plog.e("KONKA_E900_ContactDaoV2","queryNumber Throwable " + e.getMessage());
            }
            // Unlike the listing, this returns the cursor unmoved and with no parent fallback, and
            // it is null if the query threw or the resolver returned none. Callers must handle
            // null and close a returned cursor.
            return cursor;
        }
         
    }
