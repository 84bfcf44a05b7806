/*
 * Reads raw-contact ids for one handset model while excluding SIM-stored entries, using the
 * model's is_sim_contact column, where 0 keeps a row. Both overrides fall back to the parent's
 * query when the model-specific query returns no cursor or no rows. Errors are logged rather than
 * thrown.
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
 * @func Huawei_T8100 sim is_sim_contact=1
 *
 */
public class HW_T8100_ContactDaoV2 extends SYSContactDaoV2 {
	
	public HW_T8100_ContactDaoV2(Context aContext) {
		super(aContext);
		
	}

	@Override
	protected Cursor queryNumberDefault() {
		Cursor cursor = null;
		try {
			// Both placeholders are bound to "0", selecting rows that are not deleted and not
			// flagged as SIM contacts.
			String selection = "(" + ContactsContract.Data.DELETED + " = ? AND "
					+ "is_sim_contact=?)" + getFileterString();
			cursor = contentResolver.query(RawContacts.CONTENT_URI,
					new String[] { RawContacts._ID }, selection, new String[] {
							String.valueOf(0), String.valueOf(0) }, null);
		} catch (Throwable e) {
			Plog.e("HW_T8100", "queryNumber Throwable " + e.getMessage());
		}

		// A non-empty cursor is returned open and already positioned on its first row, so the
		// caller must close it; an empty one is closed here before the parent's query is used.
		if (cursor != null && cursor.moveToFirst()) {
			return cursor;
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}		
		return super.queryNumberDefault();
	}
	
	@Override
    protected void getAllEntityIdDefault(ArrayList<String> idList) {
		Cursor cursor = null;
		try {
			String selection = "(" + RawContacts.DELETED + " = ?)" + getFileterString();
			// The SIM flag is projected as column 1 so each row can be filtered in the loop below
			// rather than in the selection.
			cursor = contentResolver.query(RawContacts.CONTENT_URI,
					new String[] { RawContacts._ID, "is_sim_contact" }, selection, new String[] {
							String.valueOf(0) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				while(!cursor.isAfterLast()){
					// keep only contacts not stored on the SIM
					if(cursor.getInt(1) == 0){
						idList.add(cursor.getString(0));
					}
					cursor.moveToNext();
				}
			} else {
				// Reached only when nothing came back; if every row is a SIM contact the list
				// stays empty and the parent is not consulted.
				super.getAllEntityIdDefault(idList);
			}
		} catch (Throwable e) {
			Plog.e("HW_T8100_ContactDaoV2","getAllEntityId Throwable " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
    }
}
