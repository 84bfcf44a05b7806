/*
 * Serves the store's tables through Android's content-provider interface. Each Uri is matched to a
 * SecretUriEnum entry, whose table plus path parts (a uin, or a cloud, parent or dir key) become a
 * SqlStatementBuilder scope; the caller's own selection is then added to that scope. Queries build
 * the scope with createQuery, while delete and update use createUriQuery, and the two accept
 * different Uri kinds. Every write notifies its Uri, so cursors from query, which watch their own
 * Uri, are told to reload. applyBatch runs a list of operations in one transaction.
 */
package com.qq.qcloud.provider.secret;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.qq.qcloud.utils.SqlStatementBuilder;
import com.velnelia.database.sqlite.SQLiteDatabase;

import app.config.UriParams;

import java.util.ArrayList;

public class SecretProvider extends ContentProvider {
    private SecretDatabaseHelper dbHelper;
    private SecretUriMatcher uriMatcher;

    @Override
    public boolean onCreate() {
        dbHelper = new SecretDatabaseHelper(getContext());
        uriMatcher = new SecretUriMatcher();
        return false;
    }

    /**
     * Parameters follow ContentProvider order: strings is the projection, s the selection,
     * strings1 its arguments and s1 the sort order.
     */
    @Nullable
    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        Cursor cursor;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SecretUriEnum uriEnum = uriMatcher.match(uri);
        SqlStatementBuilder builder = createQuery(uri, uriEnum.code);
        boolean distinct = UriParams.hasDistinct(uri);
        // A Uri flagged by UriParams.hasType goes through queryRaw instead of query; both get the
        // same distinct flag, projection and sort order.
        boolean rawQuery = UriParams.hasType(uri);
        if (rawQuery) {
            cursor = builder.where(s, strings1).queryRaw(db, distinct, strings, s1, null);
        } else {
            cursor = builder.where(s, strings1).query(db, distinct, strings, s1, null);
        }
        Context context = getContext();
        // getContext is null until the provider is attached, so the cursor only watches the Uri
        // when a context exists.
        if (context != null) {
            cursor.setNotificationUri(context.getContentResolver(), uri);
        }
        return cursor;
    }

    /**
     * The enum entry is looked up again from the code; an unknown code throws. DIR_META_DATA has
     * no case here, while the three meta *_LOCALIZED kinds are handled only here.
     */
    private SqlStatementBuilder createQuery(Uri uri, int code) {
        SqlStatementBuilder builder = new SqlStatementBuilder();
        long uin;
        String key;
        String[] selectionArgs;
        SecretUriEnum uriEnum = uriMatcher.fromCode(code);
        if (uriEnum == null) {
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        switch (uriEnum) {
            case SECRET_META_VERSION:
                // The uin is the Uri's last path segment, so a Uri ending in /42 scopes rows to
                // uin 42.
                uin = ContentUris.parseId(uri);
                return builder.table(uriEnum.table).where("uin=?", String.valueOf(uin));
            case BASIC_META:
                uin = UriParams.getUid(uri);
                return builder.table(uriEnum.table).where("uin=?", String.valueOf(uin));
            case DIR_META_DETAIL_DATA:
                key = SecretUriContract.MetaContract.dirKeyFromUri(uri);
                String cloudKey = SecretUriContract.MetaContract.itemKeyFromUri(uri);
                // Bound in order: the directory key fills parent_key and the item key fills
                // cloud_key.
                selectionArgs = new String[] { key, cloudKey };
                return builder.table(uriEnum.table).where("parent_key=? AND cloud_key=?", selectionArgs);
            case DIR_META_DATA_LOCALIZED:
                key = SecretUriContract.MetaContract.dirKeyFromUri(uri);
                return builder.table(uriEnum.table).where("parent_key=?", key);
            case META_DETAIL_DATA:
                key = SecretUriContract.MetaContract.keyFromUri(uri);
                return builder.table(uriEnum.table).where("cloud_key=?", key);
            case META_DETAIL_DATA_LOCALIZED:
                key = SecretUriContract.MetaContract.keyFromUri(uri);
                return builder.table(uriEnum.table).where("cloud_key=?", key);
            case BASIC_META_LOCALIZED:
                uin = UriParams.getUid(uri);
                return builder.table(uriEnum.table).where("basic_meta.uin=?", String.valueOf(uin));
            case SECRET_META_EXIF:
                // No where clause here, so only the caller's selection filters this table.
                return builder.table(uriEnum.table);
            case SECRET_META_EXIF_DETAIL:
                key = SecretUriContract.ExifMetaContract.keyFromUri(uri);
                return builder.table(uriEnum.table).where("cloud_key=?", key);
            case SECRET_DIR_SYNC_INFO:
                uin = SecretUriContract.DirSyncInfoContract.idFromUri(uri);
                return builder.table(uriEnum.table).where("uin=?", String.valueOf(uin));
            case SECRET_DIR_SYNC_INFO_DETAIL:
                key = SecretUriContract.DirSyncInfoContract.dirKeyFromUri(uri);
                // String.valueOf turns a null key into the text "null", so it is bound as that
                // text rather than as SQL NULL.
                return builder.table(uriEnum.table).where("dir_key=?", String.valueOf(key));
            case LOCALIZED:
                return builder.table(uriEnum.table);
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * The MIME type is the contentType stored on the matched enum entry.
     */
    @Override
    public String getType(Uri uri) {
        SecretUriEnum uriEnum = uriMatcher.match(uri);
        return uriEnum.contentType;
    }

    /**
     * Only the listed ordinals accept inserts; 2 through 6 and any others throw. Because the
     * switch uses ordinals, reordering SecretUriEnum constants changes which branch a Uri reaches.
     * Each branch notifies only after the row is written.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri returnUri;
        long rowId;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SecretUriEnum uriEnum = uriMatcher.match(uri);
        // cases are SecretUriEnum ordinals
        switch (uriEnum.ordinal()) {
            case 0:
            case 1:
                rowId = db.insertOrThrow(uriEnum.table, null , contentValues);
                notifyUriChanged(uri);
                returnUri = SecretUriContract.MetaContract.idUri(rowId);
                break;
            case 7:
                rowId = db.insertOrThrow(uriEnum.table, null , contentValues);
                notifyUriChanged(uri);
                returnUri = SecretUriContract.MetaVersionContract.idUri(rowId);
                break;
            case 8:
                rowId = db.insertOrThrow(uriEnum.table, null , contentValues);
                notifyUriChanged(uri);
                returnUri = SecretUriContract.ExifMetaContract.idUri(rowId);
                break;
            case 9:
                rowId = db.insertOrThrow(uriEnum.table, null , contentValues);
                notifyUriChanged(uri);
                returnUri = SecretUriContract.ExifMetaContract.idUri(rowId);
                break;
            case 10:
                rowId = db.insertOrThrow(uriEnum.table, null , contentValues);
                notifyUriChanged(uri);
                returnUri = SecretUriContract.DirSyncInfoContract.idUri(rowId);
                break;
            case 11:
                rowId = db.insertOrThrow(uriEnum.table, null , contentValues);
                notifyUriChanged(uri);
                returnUri = SecretUriContract.DirSyncInfoContract.idUri(rowId);
                break;
            case 12:
                // A replace deletes any row clashing on a unique constraint before inserting; the
                // result is the request Uri with the new row id appended.
                rowId = db.replaceOrThrow(uriEnum.table, null , contentValues);
                notifyUriChanged(uri);
                returnUri = ContentUris.withAppendedId(uri, rowId);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return returnUri;
    }

    /**
     * A null observer argument means every observer registered on this Uri is notified, including
     * cursors from query.
     */
    private void notifyUriChanged(Uri uri) {
        Context context = getContext();
        context.getContentResolver().notifyChange(uri, null);
    }

    /**
     * Rows are limited by the Uri's scope and then by the caller's selection; the Uri is notified
     * even when zero rows are deleted.
     */
    @Override
    public int delete(Uri uri, String s, String[] strings) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SecretUriEnum uriEnum = uriMatcher.match(uri);
        int rows = createUriQuery(uri).where(s, strings).delete(db);
        notifyUriChanged(uri);
        return rows;
    }

    /**
     * Scoped like delete. A Uri whose text starts with MetaContract.contentUri also notifies that
     * base Uri, so its observers hear of changes made through a longer Uri.
     */
    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SecretUriEnum uriEnum = uriMatcher.match(uri);
        int rows = createUriQuery(uri).where(s, strings).update(db, contentValues);
        notifyUriChanged(uri);
        Uri metaUri = SecretUriContract.MetaContract.contentUri;
        if (uri.toString().startsWith(metaUri.toString())) {
            notifyUriChanged(metaUri);
        }
        return rows;
    }

    /**
     * Matches the Uri itself; DIR_META_DATA_LOCALIZED, META_DETAIL_DATA_LOCALIZED and
     * BASIC_META_LOCALIZED reach default and throw, so delete and update reject them.
     */
    private SqlStatementBuilder createUriQuery(Uri uri) {
        SqlStatementBuilder builder = new SqlStatementBuilder();

        long uin;
        String key;
        String[] selectionArgs;
        SecretUriEnum uriEnum = uriMatcher.match(uri);
        switch (uriEnum) {
            case SECRET_META_VERSION:
                uin = ContentUris.parseId(uri);
                return builder.table(uriEnum.table).where("uin=?", String.valueOf(uin));
            case BASIC_META:
                uin = UriParams.getUid(uri);
                return builder.table(uriEnum.table).where("uin=?", String.valueOf(uin));
            case DIR_META_DATA:
                key = SecretUriContract.MetaContract.dirKeyFromUri(uri);
                return builder.table(uriEnum.table).where("parent_key=?", key);
            case DIR_META_DETAIL_DATA:
                key = SecretUriContract.MetaContract.dirKeyFromUri(uri);
                String cloudKey = SecretUriContract.MetaContract.itemKeyFromUri(uri);
                selectionArgs = new String[] { key, cloudKey };
                return builder.table(uriEnum.table).where("parent_key=? AND cloud_key=?", selectionArgs);
            case META_DETAIL_DATA:
                key = SecretUriContract.MetaContract.keyFromUri(uri);
                return builder.table(uriEnum.table).where("cloud_key=?", key);
            case SECRET_META_EXIF:
                return builder.table(uriEnum.table);
            case SECRET_META_EXIF_DETAIL:
                key = SecretUriContract.ExifMetaContract.keyFromUri(uri);
                return builder.table(uriEnum.table).where("cloud_key=?", key);
            case SECRET_DIR_SYNC_INFO:
                uin = SecretUriContract.DirSyncInfoContract.idFromUri(uri);
                return builder.table(uriEnum.table).where("uin=?", String.valueOf(uin));
            case SECRET_DIR_SYNC_INFO_DETAIL:
                key = SecretUriContract.DirSyncInfoContract.dirKeyFromUri(uri);
                return builder.table(uriEnum.table).where("dir_key=?", String.valueOf(key));
            case LOCALIZED:
                return builder.table(uriEnum.table);
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Each operation is applied through this provider's own insert, update, delete or query and
     * sees earlier results for back-references. If any throws, setTransactionSuccessful is skipped
     * and endTransaction rolls the whole batch back.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws
            OperationApplicationException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}
