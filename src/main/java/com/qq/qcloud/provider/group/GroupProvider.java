/*
 * Serves the group, member, file metadata, feed and version tables of a SQLite database opened
 * through GroupDbHelper by way of the ContentProvider interface. Each data call first turns the
 * uri into a GroupUriEnum entry through uriMatcher. That entry supplies the table or join.
 * Together with the uri's path segments or query parameters, it also supplies a fixed filter.
 * query, update and delete then add the caller's own selection to that filter. Reads and writes
 * use two separate selection maps, so some uris work only for query and others only for update or
 * delete. Each write notifies observers of the uri it was given, and query registers its cursor on
 * that same uri.
 */
package com.qq.qcloud.provider.group;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.qq.qcloud.provider.group.GroupUris.FeedVersion;
import com.qq.qcloud.provider.group.GroupUris.FileVersion;
import com.qq.qcloud.provider.group.GroupUris.Group2;
import com.qq.qcloud.provider.group.GroupUris.GroupFeed;
import com.qq.qcloud.provider.group.GroupUris.GroupVersion;
import com.qq.qcloud.provider.group.GroupUris.Meta;
import com.qq.qcloud.provider.group.GroupUris.RefFeedFile;
import com.qq.qcloud.provider.group.GroupUris.User2;
import com.qq.qcloud.utils.SqlStatementBuilder;
import app.config.UriParams;
import app.localized.LocalizedUris;

import java.util.ArrayList;

public class GroupProvider extends ContentProvider
{
    /**
     * Set in onCreate and null before it; every data method takes its database from here.
     */
    public GroupDbHelper dbHelper;
    /**
     * Maps a uri to its GroupUriEnum entry and an entry code back to the entry; also set in
     * onCreate.
     */
    public GroupUriMatcher uriMatcher;
    
    // Selection used by query(), looked up by the uri's code.
    public final SqlStatementBuilder createQueryBuilder(Uri uri, int code){
        SqlStatementBuilder queryBuilder = new SqlStatementBuilder();
        // query() has already matched the uri and passes only the code, so this lookup maps the
        // number back to the entry; a null result means the code belongs to no entry.
        GroupUriEnum groupUri = uriMatcher.matchCode(code);
        if(groupUri == null){
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Path keys come from fixed segment positions read by GroupUris helpers, and the uid comes
        // from a query parameter through UriParams; each value is bound as a ? argument rather
        // than written into the SQL text.
        switch (groupUri){
            case WHICH_USER_GROUP:{
                long uin = UriParams.getUid(uri);
                return queryBuilder.table(groupUri.table).where("uin=?", String.valueOf(uin));
            }
            case DIR_META_DATA:{
                String dirKey = Meta.dirKeyFromUri(uri);
                return queryBuilder.table(groupUri.table).where("parent_key=?", dirKey);
            }
            case META_DETAIL:{
                String key = Meta.keyFromUri(uri);
                return queryBuilder.table(groupUri.table).where("cloud_key=?", key);
            }
            case GROUP_ITEM:{
                String key = Group2.keyFromUri(uri);
                return queryBuilder.table(groupUri.table).where("group_key=?", key);
            }
            case GROUP_USERS:{
                final String key = Group2.keyFromUri(uri);
                return queryBuilder.table(groupUri.table).where("users.group_key=?", key);
            }
            case GROUP_USERS_ALL:{
                // The keys come from the group-by parameter, as User2.uriForUserKey sets it; a
                // missing parameter gives an empty array.
                final String[] groupKeys = splitGroupKeys(UriParams.getGroupBy(uri));
                // One placeholder per key, joined by commas: three keys give "?,?,?", and with no
                // keys the clause becomes IN ().
                StringBuilder placeholders = new StringBuilder();
                for (int i = 0; i < groupKeys.length; i++) {
                    if (i > 0) {
                        placeholders.append(',');
                    }
                    placeholders.append('?');
                }
                return queryBuilder.table(groupUri.table).where("users.group_key IN (" + placeholders + ")", groupKeys);
            }
            case META_VERSION:{
                String fileKey = Meta.keyFromUri(uri);
                return queryBuilder.table(groupUri.table).where("dir_key=?", fileKey);
            }
            case GROUP_FILES:{
                final String key = Group2.keyFromUri(uri);
                return queryBuilder.table(groupUri.table).where("parent_key=?", key);
            }
            // The LEFT JOIN keeps every basic_meta row, and localized columns come back null where
            // no row matches on uin and file id; no fixed filter is added, so only the caller's
            // selection narrows it.
            case META_LOCALIZED: {
                return queryBuilder.table(groupUri.table);
            }
            case GROUP_FEED_VERSION: {
                long uin = UriParams.getUid(uri);
                return queryBuilder.table(groupUri.table).where("uin=?", String.valueOf(uin));
            }
            case GROUP_FEED_FILE:{
                long uin = UriParams.getUid(uri);
                // The table is a four-table join in which uin, group_key and feed_id occur in more
                // than one table, so the filter names group_feed explicitly; the feed-detail case
                // below does the same.
                return queryBuilder.table(groupUri.table).where("group_feed.uin=?", String.valueOf(uin));
            }
            case GROUP_FEED_DETAIL:{
                String feedId = GroupUris.GroupFeed.feedIdFromUri(uri);
                return queryBuilder.table(groupUri.table).where("group_feed.feed_id=?", feedId);
            }
            case GROUP_VERSION:{
                long uin = UriParams.getUid(uri);
                return queryBuilder.table(groupUri.table).where("uin=?", String.valueOf(uin));
            }
            case BASIC_META:{
                return queryBuilder.table(groupUri.table);
            }
            case LOCALIZED:{
                return queryBuilder.table(groupUri.table);
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }
    
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException
    {
        // All operations run inside one transaction: if any operation throws,
        // setTransactionSuccessful is skipped and endTransaction in finally rolls all of them
        // back.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            int opCount = operations.size();
            ContentProviderResult[] results = new ContentProviderResult[opCount];
            for (int i = 0; i < opCount; i++) {
                ContentProviderOperation contentProviderOperation = operations.get(i);
                // Each operation calls back into this provider's insert, update or delete; passing
                // results and i lets it read back-references to results earlier in the batch.
                results[i] = contentProviderOperation.apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
    
    // Selection used by update() and delete().
    public final SqlStatementBuilder createQueryBuilderForUri(Uri uri){
        SqlStatementBuilder queryBuilder = new SqlStatementBuilder();
        // This matches the uri directly, and the accepted entries differ from the read map:
        // WHICH_GROUP_WHICH_USER, REF_FEED_FILE_ITEM and GROUP_FEED are accepted only here, while
        // DIR_META_DATA, GROUP_USERS_ALL, META_VERSION and the other list reads are query only.
        GroupUriEnum groupUri = uriMatcher.matchUri(uri);
        switch (groupUri){
            case WHICH_USER_GROUP: {
                long uin = Group2.uinFromUri(uri);
                return queryBuilder.table(groupUri.table).where("uin=?", String.valueOf(uin));
            }
            case META_DETAIL: {
                String key = Meta.keyFromUri(uri);
                return queryBuilder.table(groupUri.table).where("cloud_key=?", key);
            }
            // BASIC_META here, and LOCALIZED and GROUP_FEED below, add no filter of their own, so
            // only the caller's selection limits the rows.
            case BASIC_META: {
                return queryBuilder.table(groupUri.table);
            }
            case WHICH_GROUP_WHICH_USER:{
                // For groups/key/K/users/U the key is segment 2 and the numeric user id segment 4,
                // so a row must match both the group and the member.
                long uid = Group2.userIdFromUri(uri);
                String groupKey = GroupUris.Group2.keyFromUri(uri);
                return queryBuilder.table(groupUri.table).where("group_key=?", groupKey)
                        .where("uin=?", String.valueOf(uid));
            }
            case GROUP_USERS: {
                String groupKey = GroupUris.Group2.keyFromUri(uri);
                return queryBuilder.table(groupUri.table).where("group_key=?", groupKey);
            }
            case GROUP_ITEM: {
                String groupKey = GroupUris.Group2.keyFromUri(uri);
                return queryBuilder.table(groupUri.table).where("group_key=?", groupKey);
            }
            case REF_FEED_FILE_ITEM:{
                // For ref_feed_file/feed_id/F/key/K the feed id is segment 2 and the file id
                // segment 4.
                String feedId = RefFeedFile.feedIdFromUri(uri);
                String fileId = RefFeedFile.fileIdFromUri(uri);
                return queryBuilder.table(groupUri.table).where("feed_id=?", feedId)
                        .where("file_id=?", fileId);
            }
            case GROUP_FEED_DETAIL: {
                String feedId = GroupUris.GroupFeed.feedIdFromUri(uri);
                return queryBuilder.table(groupUri.table).where("feed_id=?", feedId);
            }
            case LOCALIZED:
                return queryBuilder.table(groupUri.table);
            case GROUP_FEED:
                return queryBuilder.table(groupUri.table);
            case GROUP_VERSION:{
                long uin =  UriParams.getUid(uri);
                return queryBuilder.table(groupUri.table).where("uin=?", String.valueOf(uin));
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }
    
    // Splits a comma separated list of group keys, quoted or not, into single keys.
    private static String[] splitGroupKeys(String groupKeys)
    {
        ArrayList<String> keys = new ArrayList<String>();
        // A missing parameter yields an empty array rather than null, which the IN-list builder
        // turns into no placeholders.
        if (groupKeys == null) {
            return new String[0];
        }
        // Commas always split, even inside quotes. Each part is trimmed, and a matching pair of
        // outer quotes is removed. A doubled quote inside then becomes one, and empty parts are
        // dropped. For example, 'a', "b""c", , d gives a, b"c and d.
        for (String part : groupKeys.split(",")) {
            String key = part.trim();
            // The length check keeps a lone quote character from counting as both the opening and
            // the closing quote.
            if (key.length() >= 2 && ((key.startsWith("'") && key.endsWith("'"))
                    || (key.startsWith("\"") && key.endsWith("\"")))) {
                char quote = key.charAt(0);
                key = key.substring(1, key.length() - 1)
                        .replace(String.valueOf(quote) + quote, String.valueOf(quote));
            }
            if (key.length() > 0) {
                keys.add(key);
            }
        }
        return keys.toArray(new String[keys.size()]);
    }
    
    public final void notifyUriChanged(final Uri uri)
    {
        // Passing null as the originating observer leaves no registered observer out of the
        // notification.
        getContext().getContentResolver().notifyChange(uri, null);
    }
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The uri's fixed filter and the caller's selection both go into the builder before the
        // delete runs; observers are notified even when no row was removed.
        int ret = createQueryBuilderForUri(uri).where(selection, selectionArgs).delete(db);
        notifyUriChanged(uri);
        return ret;
    }
    
    @Override
    public String getType(Uri uri)
    {
        // Item entries give an item MIME type and the rest a directory type, as chosen in the
        // GroupUriEnum constructor.
        return uriMatcher.matchUri(uri).contentType;
    }
    
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Each insertable entry writes values into its table and builds the returned uri from the
        // new row id with the matching GroupUris helper; insertOrThrow raises an SQLException on
        // failure instead of returning -1.
        GroupUriEnum groupUri = uriMatcher.matchUri(uri);
        switch (groupUri) {
            case WHICH_USER_GROUP:{
                long id = db.insertOrThrow(groupUri.table, null, values);
                notifyUriChanged(uri);
                return Group2.uriForId(id);
            }
            case GROUP_FILES:{
                // The group key in this uri, as in the users uri below, is not written into
                // values; only what the caller put there is stored.
                long id = db.insertOrThrow(groupUri.table, null, values);
                notifyUriChanged(uri);
                return Meta.uriForId(id);
            }
            case LOCALIZED: {
                // Localized rows use replace, so a row clashing on a unique constraint is deleted
                // and the new one stored instead of failing.
                long lId = db.replaceOrThrow(groupUri.table, null, values);
                notifyUriChanged(uri);
                return LocalizedUris.groupItemUri(lId);
            }
            case GROUP_FEED_VERSION:{
                long id = db.insertOrThrow(groupUri.table, null, values);
                notifyUriChanged(uri);
                return FeedVersion.uriForId(id);
            }
            case META_VERSION:{
                long id = db.insertOrThrow(groupUri.table, null, values);
                notifyUriChanged(uri);
                return FileVersion.uriForId(id);
            }
            case GROUP_USERS:{
                long id = db.insertOrThrow("users", null, values);
                notifyUriChanged(uri);
                return User2.uriForId(id);
            }
            case GROUP_FEED:{
                long id = db.insertOrThrow(groupUri.table, null, values);
                notifyUriChanged(uri);
                return GroupFeed.uriForId(id);
            }
            case REF_FEED_FILE:{
                long id = db.insertOrThrow(groupUri.table, null, values);
                notifyUriChanged(uri);
                return RefFeedFile.uriForId(id);
            }
            case GROUP_VERSION:{
                long id = db.insertOrThrow(groupUri.table, null, values);
                notifyUriChanged(uri);
                return GroupVersion.uriForId(id);
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }
    
    @Override
    public boolean onCreate()
    {
        // Builds the helper and the matcher that every data method relies on; returning true
        // reports the provider as loaded.
        dbHelper = new GroupDbHelper(getContext());
        uriMatcher = new GroupUriMatcher();
        return true;
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder)
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        GroupUriEnum groupUri = uriMatcher.matchUri(uri);
        // The entry code is passed on and matched back inside createQueryBuilder, which throws for
        // entries it has no read selection for.
        SqlStatementBuilder queryBuilder = createQueryBuilder(uri, groupUri.code);
        // The distinct flag comes from a uri query parameter, so callers ask for SELECT DISTINCT
        // by building the uri with it.
        boolean distinct = UriParams.hasDistinct(uri);
        Cursor cursor = queryBuilder.where(selection, selectionArgs).query(db, distinct, projection, sortOrder, null);
        Context ctx = getContext();
        // With no context, the cursor is returned without change notifications.
        if(ctx != null){
            cursor.setNotificationUri(ctx.getContentResolver(), uri);
        }
        return cursor;
    }
    
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // values are applied to every row the combined filter selects; observers are notified even
        // when the count is zero.
        int ret = createQueryBuilderForUri(uri).where(selection, selectionArgs).update(db, values);
        notifyUriChanged(uri);
        return ret;
    }
    
}
