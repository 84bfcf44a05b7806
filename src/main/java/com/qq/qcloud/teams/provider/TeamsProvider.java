/*
 * Serves the teams table through a ContentProvider. Every read, update and delete starts from
 * buildSelection, which routes the URI and restricts rows to the uin carried in that URI before
 * adding the caller's own selection. Each write notifies observers of its URI, and query registers
 * that same URI on its cursor, so open cursors are told of later changes. applyBatch runs a list
 * of operations inside one transaction.
 */
package com.qq.qcloud.teams.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.UriParams;
import app.config.UriRouter;

import com.qq.qcloud.utils.SelectionFastBuilder;
import com.velnelia.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class TeamsProvider extends ContentProvider {
	/**
	 * Both fields are set in onCreate, and every other method assumes that has already run.
	 */
	public TeamDbHelper dbHelper;
	public UriRouter<TeamsContract.UriEnum> uriMatcher;
	
	public final SelectionFastBuilder buildSelection(Uri uri) {
		SelectionFastBuilder builder = new SelectionFastBuilder();
		TeamsContract.UriEnum matchEnum = uriMatcher.routeForUri(uri);
		switch (matchEnum) {
			case TEAMS: {
				// Rows are limited to the uin taken from the URI parameter, and any selection the
				// caller passes is added on top of this restriction.
				final long uin = UriParams.getUid(uri);
				builder.setTable(matchEnum.table)
						.addSelection("uin=?", Long.toString(uin));
				break;
			}
		}
		return builder;
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		// All operations share one transaction. If any of them throws, endTransaction runs without
		// setTransactionSuccessful, and every change in the batch is rolled back.
		db.beginTransaction();
	    try {
	        final int numOperations = operations.size();
	        final ContentProviderResult[] results = new ContentProviderResult[numOperations];
	        for (int i = 0; i < numOperations; i++) {
	            // Passing the results array and the index lets an operation refer back to the
	            // results of earlier operations.
	            results[i] = operations.get(i).apply(this, results, i);
	        }
	        db.setTransactionSuccessful();
	        return results;
	    } finally {
	        db.endTransaction();
	    }
	}
	
	public final void notifyUriChanged(Uri uri) {
		Context context = getContext();
		if (context != null) {
			context.getContentResolver().notifyChange(uri, null);
		}
	}
	
	@Override
	public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
		SelectionFastBuilder builder = buildSelection(uri);
		if (builder == null) return 0;
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result = builder.addSelection(selection, selectionArgs).delete(db);
		// Observers are notified even when no row was deleted.
		notifyUriChanged(uri);
		return result;
	}

	@Nullable
	@Override
	public String getType(@NonNull Uri uri) {
		final TeamsContract.UriEnum matchEnum = uriMatcher.routeForUri(uri);
		return matchEnum.contentType;
	}
	
	@Nullable
	@Override
	public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
		TeamsContract.UriEnum matchEnum = uriMatcher.routeForUri(uri);
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// insertOrThrow raises an error on failure. The uin must be supplied in values, because
		// insert does not take it from the URI.
		long id = db.insertOrThrow(matchEnum.table, null, values);
		// Observers are notified before the returned id is checked.
		notifyUriChanged(uri);
		if (id == -1) {
			return null;
		}
		switch (matchEnum) {
			case TEAMS:
				// Returns the content URI with the new row id appended, such as .../teams/5 for id
				// 5.
				return TeamsContract.TeamColumns.getTeamUri(id);
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new TeamDbHelper(getContext());
		uriMatcher = new UriRouter<TeamsContract.UriEnum>("com.qq.qcloud.teams", TeamsContract.UriEnum.values());
		return true;
	}

	@Nullable
	@Override
	public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
		SelectionFastBuilder builder = buildSelection(uri);
		if (builder == null) return null;
		
		boolean distinct = UriParams.hasDistinct(uri);
		// Any type parameter on the URI, like the one getFastTeamUri adds, selects fastQuery.
		// TeamQueries.cursorToTeam reads that cursor through its column 0.
		boolean format2fast = UriParams.hasType(uri);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor result;
		if (format2fast) {
			result = builder.addSelection(selection, selectionArgs).fastQuery(db, distinct, projection, sortOrder, null);
		} else {
			result = builder.addSelection(selection, selectionArgs).query(db, distinct, projection, sortOrder, null);
		}

		Context context = getContext();
		if (context != null && result != null) {
			// Ties the cursor to the request URI, so when a later write calls notifyUriChanged on
			// that URI, observers of this cursor see the change.
			result.setNotificationUri(context.getContentResolver(), uri);
		}

		return result;
	}

	@Override
	public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
		SelectionFastBuilder builder = buildSelection(uri);
		if (builder == null) return 0;
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Updates are also limited to the uin in the URI, and observers are notified whether or
		// not any rows changed.
		int result = builder.addSelection(selection, selectionArgs).update(db, values);
		notifyUriChanged(uri);
		return result;
	}
}
