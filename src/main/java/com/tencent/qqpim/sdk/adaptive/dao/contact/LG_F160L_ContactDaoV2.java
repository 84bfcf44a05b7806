/*
 * Lists non-deleted raw contact ids whose account name is "Phone", and gives a cursor over the
 * same rows for number queries, leaving out rows of other accounts. Both methods bind the account
 * name as a selection argument and append the inherited filter text. Each uses the parent's
 * version when its query finds nothing. Groups are reloaded after the id listing.
 */
package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.tencent.qqpim.sdk.utils.log.Plog;

import java.util.ArrayList;

public class LG_F160L_ContactDaoV2 extends SIM_Acount_Name_ContactDaoV2{
	
	public LG_F160L_ContactDaoV2(Context context) {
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
		            new String[] {RawContacts._ID},
		            	"(deleted = 0 AND account_name = ?)" + sb.toString(),
		            		new String[]{"Phone"},
		    				null);
		    // Example: "Phone" rows with ids 3 and 8 give ["3", "8"]. With no such rows, or a null
		    // cursor, the parent's listing is used instead, never a mix of both.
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
		    
		    // The group reload runs on both paths but is skipped if anything above throws, since
		    // the exception is only logged.
		    groupDao.readAllGroups();
		}catch(Throwable e) {
			Plog.e("LG_F160L_ContactDaoV2", "getAllEntityId Throwable " + e.getMessage());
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
		            	"(deleted = 0 AND account_name = ?)" + sb.toString(),
		            		new String[]{"Phone"},
		    				null);
	    } catch(Throwable e) {
	    	Plog.e("LG_F160L_ContactDaoV2", "queryNumber Throwable " + e.getMessage());
	    }
		
		// A cursor with rows is returned open and positioned on its first row, and the caller owns
		// closing it. A null or empty cursor is closed and replaced by the parent's. That includes
		// a failed query, which was only logged.
		if(cursor != null && cursor.moveToFirst()){

		} else {
			if(cursor != null)
				cursor.close();
			cursor = super.queryNumberDefault();
		}
		
		return cursor;
	}
}
