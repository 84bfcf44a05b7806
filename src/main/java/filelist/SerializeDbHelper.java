/*
 * Stores and reads serialized blobs through the app's content provider. The two static methods
 * keep a key–value table in which each row is scoped by the current application uin and a string
 * key. Saving replaces any existing row by deleting it before inserting. saveDayFeed does the same
 * replace for a single day-feed row per uin in a separate table, taking the uin from the caller
 * instead of the application.
 */
package filelist;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.model.feed.DayFeedListMsgBean;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.SerializableUtils;

import app.provider.ContentQueryHelper;

public class SerializeDbHelper {


    public static byte[] readByteArray(String key) {
        VelneliaApplication app = VelneliaApplication.getInstance();
        long uin = app.getUin();
        String selection = "" +
                "uin" + "=? and " +
                "key" + "=?";
        String[] selectionArgv = new String[]{String.valueOf(uin), key};
        String[] queryColumns = new String[]{"value"};
        ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();

        // Both uin and key are bound as selection arguments, so only the rows for the current
        // account and this key are read.
        Cursor c = ContentQueryHelper.query(resolver, FileSystemContract.CommonSerialize.contentUri, queryColumns, selection, selectionArgv, null);
        try {
            byte[] bytes = null;
            // With no matching row the result is null; if several rows match, only the first row's
            // blob is returned.
            if (c.getCount() > 0) {
                c.moveToFirst();
                bytes = c.getBlob(c.getColumnIndex("value"));
            }
            return bytes;
        } finally {
            // Closed in finally, so the cursor is released even if reading the blob throws.
            c.close();
        }
    }

    public static void saveByteArray(String key, byte[] bytes) {
        VelneliaApplication app = VelneliaApplication.getInstance();
        long uin = app.getUin();

        ContentValues values = new ContentValues();
        values.put("uin", uin);
        values.put("key", key);
        values.put("value", bytes);
        String selection = "uin" + "=? and "
                + "key" + "=?";
        String[] selectionArgv = new String[]{String.valueOf(uin), key};

        try {
            // Delete then insert keeps one row per uin and key. A full database is logged and not
            // rethrown, so the caller sees no failure; other exceptions propagate.
            VelneliaApplication.getInstance().getContentResolver().delete(FileSystemContract.CommonSerialize.contentUri, selection, selectionArgv);
            VelneliaApplication.getInstance().getContentResolver().insert(FileSystemContract.CommonSerialize.contentUri, values);
        } catch (SQLiteFullException e) {
            Logger2.logErrorThrowable("SerializeDBHelper", "updateOrInsertByteArray error", e);
        }
    }

    public void saveDayFeed(long uin, DayFeedListMsgBean data) {
        ContentValues values = new ContentValues();
        values.put("uin", uin);
        // If data is null or serialization yields null, a row holding only the uin is still
        // written, replacing any earlier feed.
        if (data != null) {
            byte[] bytes = SerializableUtils.serialize(data);
            if (bytes != null) {
                values.put("day_feed_data", bytes);
            }
        }
        String selection = "uin = ? ";
        String[] selectionArgv = new String[] { String.valueOf(uin) };
        VelneliaApplication.getInstance().getContentResolver().delete(FileSystemContract.DayFeed.contentUri, selection, selectionArgv);
        VelneliaApplication.getInstance().getContentResolver().insert(FileSystemContract.DayFeed.contentUri, values);
    }
}
