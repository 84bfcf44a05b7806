/*
 * Lists the row ids of non-deleted raw contacts kept on the phone, skipping rows the provider
 * flags as SIM entries, and sends default additions to the inherited addOneByOne. Ids are read
 * from the raw contacts table, and the parent's listing is used when the query yields no cursor or
 * no rows.
 */
package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.tencent.qqpim.sdk.sync.contact.SYSContactDaoV2;
import com.tencent.qqpim.sdk.utils.log.Plog;

import java.util.ArrayList;
import java.util.List;

public class KUPAI_W711_ContactDaoV2 extends SYSContactDaoV2 {

	public KUPAI_W711_ContactDaoV2(Context context) {
		super(context);
	}
	
	/**
	 * Default batch additions go through the inherited addOneByOne with the same arguments, and
	 * its result is returned unchanged.
	 */
	@Override
	protected boolean AddOneByOneDefault(List contacts, List addresses, int[] id) {
		return addOneByOne(contacts, addresses, id);
	}
	
	@Override
	protected void getAllEntityIdDefault(ArrayList id) {
		 Cursor cursor = null;

		    try {
		        StringBuffer sb = new StringBuffer();
		        sb.append(this.getFileterString());
		        
		        // The inherited filter text is appended right after the parenthesised clause, so
		        // it must read as valid SQL continuing that selection.
		        cursor = contentResolver.query(
		                RawContacts.CONTENT_URI,
		                new String[] {RawContacts._ID, "is_sim_contact"},
		                "(deleted=?)" + sb.toString(),
		                new String[] { String.valueOf(0) }, null);
		        
		       
			    // The parent is used only when there is no cursor or no rows. If every row is a
			    // SIM entry, the list stays empty and no fallback runs. Example: rows (5, 0) and
			    // (6, 1) add only "5".
			    if (cursor != null && cursor.moveToFirst()) {
			        int index = 0;
			        String key = "";
			        
			        while (!cursor.isAfterLast()) {
			            // only contacts stored on the phone, not on the SIM card
			            if(cursor.getInt(1) == 0)
			            {
			                key = cursor.getString(index);
			                id.add(key);
			            }
			            cursor.moveToNext();
			        }
		        } else {
		            super.getAllEntityIdDefault(id);
		        }
		    }catch(Throwable e)
		    {
		    	Plog.e("KUPAI_W711_ContactDaoV2", "getAllEntityId Throwable " + e.getMessage());
		    }finally {
		        if(cursor != null)
		            cursor.close();
		    }
	}
}
