/*
 * Lists non-deleted raw contact ids whose account name is "default", and gives a cursor over the
 * same rows for number queries. Both selections bind the account name as an argument and append
 * the inherited filter text. Each method falls back to the parent's version when its own query
 * yields no cursor or no rows.
 */
package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.tencent.qqpim.sdk.sync.contact.SYSContactDaoV2;
import com.tencent.qqpim.sdk.utils.log.Plog;

import java.util.ArrayList;

public class MI_ONEPlus_ContactDaoV2 extends SYSContactDaoV2 {

	public MI_ONEPlus_ContactDaoV2(Context context) {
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
		            	"(deleted = 0 AND account_name = ? )" + sb.toString(),
		            		new String[]{"default"},
		    				null);
		    // Only a null or empty result reaches the parent. Example: "default" rows 1 and 12
		    // give ["1", "12"]. Errors are logged and swallowed, so the list may be partly filled.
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
		}catch(Throwable e) {
			Plog.e("MI_ONEPlus_ContactDaoV2", "getAllEntityId Throwable " + e.getMessage());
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
		            	"(deleted = 0 AND account_name = ? )" + sb.toString(),
		            		new String[]{"default"},
		    				null);
	    } catch(Throwable e) {
	    	Plog.e("MI ONEPlus", "queryNumber Throwable " + e.getMessage());
	    }
		
		// A cursor with rows is handed back open and positioned on its first row, and the caller
		// must close it. An empty or null cursor is closed and replaced by the parent's. That
		// includes the case where the query threw and was logged.
		if(cursor != null && cursor.moveToFirst()){

		} else {
			if(cursor != null)
				cursor.close();
			cursor = super.queryNumberDefault();
		}
		
		return cursor;
	}
}
