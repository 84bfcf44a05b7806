/*
 * Lists non-deleted raw contact ids that are not flagged as SIM entries, and gives a cursor over
 * the same rows for number queries. Both methods use one selection plus the inherited filter text.
 * Each falls back to the parent's version when that narrowed query gives no rows. After ids are
 * gathered, the group data is reloaded through groupDao.
 */
package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.tencent.qqpim.sdk.utils.log.Plog;

import java.util.ArrayList;

public class KUPAI_W713_ContactDaoV2 extends SIM_Acount_Name_ContactDaoV2 {
	
	public KUPAI_W713_ContactDaoV2(Context context) {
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
		            	"(deleted = 0 AND is_sim_contact = 0)" + sb.toString(),
		            		null,
		    				null);
		    // A null or empty cursor hands the whole listing to the parent. Rows found here are
		    // never merged with the parent's, so ids "2" and "9" from this query give exactly
		    // ["2", "9"].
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
		    
		    // This runs after either path. It is skipped when the query or the parent throws,
		    // because the catch block only logs and ids may be partly filled.
		    groupDao.readAllGroups();
		}catch(Throwable e)
		{
			Plog.e("KUPAI_W713_ContactDaoV2", "getAllEntityId Throwable " + e.getMessage());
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
		            	"(deleted = 0 AND is_sim_contact = 0)" + sb.toString(),
		            		null,
		    				null);
	    } catch(Throwable e) {
	    	Plog.e("KUPAI_W713_ContactDaoV2", "queryNumber Throwable " + e.getMessage());
	    }
		
		// A cursor with rows is returned open and already on its first row, so the caller must
		// close it. Otherwise the cursor is closed and the parent's cursor is returned. This also
		// covers a logged query failure, which leaves the cursor null.
		if(cursor != null && cursor.moveToFirst()){

		} else {
			if(cursor != null)
				cursor.close();
			cursor = super.queryNumberDefault();
		}
		
		return cursor;
	}

}
