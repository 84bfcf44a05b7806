/*
 * Lists non-deleted raw contact ids that have no account name, and gives a cursor over the same
 * rows for number queries. Both selections append the inherited filter text and take no arguments.
 * Each method uses the parent's version when its query gives no cursor or no rows.
 */
package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.tencent.qqpim.sdk.sync.contact.SYSContactDaoV2;
import com.tencent.qqpim.sdk.utils.log.Plog;

import java.util.ArrayList;

public class MOTO_ME855_ContactDaoV2 extends SYSContactDaoV2 {
    
    public MOTO_ME855_ContactDaoV2(Context context) {
		super(context);
	}
	
	@Override
	protected void getAllEntityIdDefault(ArrayList id) {
		Cursor cursor = null;
		
		try {
		    StringBuffer sb = new StringBuffer();
		    sb.append(this.getFileterString());
		    
		    // The selection uses "is null" rather than a bound argument, because in SQL a
		    // comparison with "=" never matches a NULL column.
		    cursor = contentResolver.query(
		            RawContacts.CONTENT_URI,
		            new String[] {RawContacts._ID
		            		},
		            	"(deleted = 0 AND account_name is null )" + sb.toString(),
		            		null,
		    				null);
		    // Only a null or empty result reaches the parent. Example: rows 2 and 5 with no
		    // account give ["2", "5"]. Errors are logged and swallowed, possibly after some ids
		    // were added.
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
			Plog.e("MOTO_ME855_ContactDaoV2", "getAllEntityId Throwable " + e.getMessage());
		}finally {
		    if(cursor != null)
		        cursor.close();
		}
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
		            	"(deleted = 0 AND account_name is null)" + sb.toString(),
		            		null,
		    				null);
	    } catch(Throwable e) {
	    	Plog.e("MOTO_ME855_ContactDaoV2", "queryNumber Throwable " + e.getMessage());
	    }
		
		// A cursor with rows is returned open and on its first row, and the caller owns closing
		// it. A null or empty one is closed and replaced by the parent's cursor. That includes a
		// failed, logged query.
		if(cursor != null && cursor.moveToFirst()){

		} else {
			if(cursor != null)
				cursor.close();
			cursor = super.queryNumberDefault();
		}
		
		return cursor;
	}
}
