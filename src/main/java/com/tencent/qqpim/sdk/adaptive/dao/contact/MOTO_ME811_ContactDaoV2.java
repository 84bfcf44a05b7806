/*
 * Keeps sync on the "local-contacts" account. It lists non-deleted raw contact ids under that
 * account name, gives a cursor over the same rows for number queries, and tags batch-inserted
 * contacts with that account name. Because insert and query use the same name, newly written
 * contacts appear in later listings. Queries with no rows defer to the parent's versions.
 */
package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.tencent.qqpim.sdk.sync.contact.SYSContactDaoV2;
import com.tencent.qqpim.sdk.utils.log.Plog;

import java.util.ArrayList;

public class MOTO_ME811_ContactDaoV2 extends SYSContactDaoV2 {
    
    public MOTO_ME811_ContactDaoV2(Context context) {
		super(context);
	}
	
	@Override
	protected void getAllEntityIdDefault(ArrayList id) {
		Cursor cursor = null;
		
		try {
		    StringBuffer sb = new StringBuffer();
		    sb.append(this.getFileterString());
		    
		    cursor = contentResolver.query(
		            RawContacts.CONTENT_URI,
		            new String[] {RawContacts._ID
		            		},
		            	"(deleted = 0 AND account_name = ?)" + sb.toString(),
		            	new String[]{"local-contacts"},
		    				null);
		    // A null or empty cursor hands the listing to the parent, and rows are never merged.
		    // Example: local rows 10 and 11 give ["10", "11"]. A thrown error is logged and may
		    // leave the list partly filled.
		    if (cursor != null && cursor.moveToFirst()) {
		        int index = 0;
		        String key = "";
		        
		        while (!cursor.isAfterLast()) {
		            key = cursor.getString(index);
		            
		            id.add(key);
				    cursor.moveToNext();
			    }
		    } else {
		        super.getAllEntityIdDefault(id);
		    }

		}catch(Throwable e)
		{
			Plog.e("MOTO_ME811_ContactDaoV2", "getAllEntityId Throwable " + e.getMessage());
		}finally {
		    if(cursor != null)
		        cursor.close();
		}
	}
	
	@Override
	protected ContentProviderOperation.Builder insertBatchIdsDefault(ContentProviderOperation.Builder builder) {
		// The account name must match the value used in both queries below. Otherwise inserted
		// rows would be missed by this class's listing and fall outside its number cursor.
		return builder.withValue("account_name", "local-contacts")
							.withValue("account_type", "com.local.contacts");
	}
	
	@Override
	protected Cursor queryNumberDefault() {
		Cursor cursor = null;
		
		try {
		    StringBuffer sb = new StringBuffer();
		    sb.append(this.getFileterString());
		    
		    cursor = contentResolver.query(
		            RawContacts.CONTENT_URI,
		            new String[] {RawContacts._ID
		            		},
		            	"(deleted = 0 AND account_name = ?)" + sb.toString(),
		            		new String[]{"local-contacts"},
		    				null);
	    } catch(Throwable e) {
	    	Plog.e("MOTO_ME811_ContactDaoV2", "queryNumber Throwable " + e.getMessage());
	    }
		
		// A non-empty cursor is returned open and already on its first row, so the caller closes
		// it. Otherwise it is closed and the parent's cursor is returned. That also covers a
		// logged query failure.
		if(cursor != null && cursor.moveToFirst()){

		} else {
			if(cursor != null)
				cursor.close();
			cursor = super.queryNumberDefault();
		}
		
		return cursor;
	}
}
