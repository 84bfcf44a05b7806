/*
 * Wraps one content URI and a key column to run bulk inserts and queries through a content
 * resolver. Lookups by id bind the id to the key column, and a limit is passed by appending a
 * LIMIT clause to the sort order string. Queries that raise SQLException are logged and return
 * null, so callers must check the cursor.
 */
package com.qq.qcloud.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import app.provider.ContentQueryHelper;

import java.util.List;

public class SingleTableHelper {
  public final Uri uri;
  public final String key_column;
  public final String selection_by_key;
  public ContentResolver resolver;
  public SingleTableHelper(Uri uri, String keyColumn,ContentResolver ContentResolver) {
    this.uri = uri;
    this.key_column = keyColumn;
    // Prebuilt parameterized selection, e.g. "_id=?" for key column "_id", used by queryById.
    this.selection_by_key = keyColumn + "=?";
	this.resolver = ContentResolver;
  }

  public int bulkInsertList(List<ContentValues> list) {
     return bulkInsert(list.toArray(new ContentValues[list.size()]));
  }

  public int bulkInsert(ContentValues[] valueArray) {
    return resolver.bulkInsert(uri, valueArray);
  }

  public Cursor query(String[] columns, String selection, String[] args) {
    return queryWithLimit(columns, selection, args, null, null);
  }

  public Cursor queryWithLimit(String[] columns, String selection, String[] args,
      String order, String limit) {
		try {
			if (!TextUtils.isEmpty(limit)) {
				if (TextUtils.isEmpty(order)) {
					// Example: limit "10" with no order gives "_id DESC LIMIT 10", newest rows
					// first; order "name ASC" gives "name ASC LIMIT 10". An empty limit leaves
					// order untouched.
					order = "_id" + " DESC" + " LIMIT " + limit;
				} else {
					order = order + " LIMIT " + limit;
				}
			}
			return ContentQueryHelper.query(resolver, uri, columns, selection, args, order);
		} catch (SQLException e) {
			LogUtils.logWarnError("SingleTableHelper", e);
			return null;
		}
  }

  public Cursor queryById(String[] projection, long id) {
    return query(projection, selection_by_key, new String[] { Long.toString(id) });
  }

  public Cursor queryByCloudKey(String[] projection, String cloudKey) {
    // Filters on the fixed column cloud_key, whatever the key column is.
    return query(projection, "cloud_key=?", new String[] { cloudKey });
  }
}
