/*
 * Lists non-deleted raw contact ids under the "local-contacts" account, and gives a cursor over
 * those rows for number queries. Both methods bind the account name as an argument and append the
 * inherited filter text. When the query gives no cursor or no rows, the parent's version is used
 * instead. No group reload follows the listing.
 */
package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.tencent.qqpim.sdk.sync.contact.SYSContactDaoV2;
import com.tencent.qqpim.sdk.utils.log.Plog;

import java.util.ArrayList;

public class Lenovo_XT928_ContactDaoV2 extends SYSContactDaoV2 {
	public Lenovo_XT928_ContactDaoV2(Context context) {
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
					new String[] {
							RawContacts._ID
					},
					"(deleted = 0 AND account_name = ?)" + sb.toString(),
					new String[] { "local-contacts" },
					null);
			// Example: local rows 4 and 7 give ["4", "7"]. An empty result defers entirely to the
			// parent. A thrown error is logged and may leave the list partly filled.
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
			Plog.e("Lenovo_XT928_ContactDaoV2", "getAllEntityId Throwable " + e.getMessage());
		}finally
		{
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
					new String[] {RawContacts._ID,
					},
					"(deleted = 0 AND account_name = ?)" + sb.toString(),
					new String[] { "local-contacts" },
					null);
		} catch (Throwable e) {
			Plog.e("Lenovo_XT928_ContactDaoV2", "queryNumber Throwable " + e.getMessage());
		}

		// A non-empty cursor is returned open and already on its first row, leaving closing to the
		// caller. Otherwise any cursor is closed and the parent's is returned. That also covers a
		// logged query failure.
		if (cursor != null && cursor.moveToFirst()) {

		} else {
			if (cursor != null)
				cursor.close();
			cursor = super.queryNumberDefault();
		}

		return cursor;
	}
}
