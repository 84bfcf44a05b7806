/*
 * Reads and writes the version string of a category row through the app's content provider,
 * matching rows on cloud_key and uin. getVersionByLibId returns null when no row matches or the
 * query fails. It returns an empty string when the row exists but has no version. updateVersion
 * reports success only when exactly one row changed.
 */
package category;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.provider.ContentQueryHelper;

import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.utils.LogUtils;

import app.collect.CursorUtils;

public class CategoryDbHelper {

    public final Context context;

    public CategoryDbHelper(Context context) {
        this.context = context;
    }

    /**
     * Queries rows whose cloud_key equals categoryId and whose uin equals uin, then reads only the
     * first row. Any Throwable is logged and null is returned.
     */
    public String getVersionByLibId(long categoryId, long uin) {
        Cursor cursor = null;
        String version = null;
        try {
            String[] projection = {"_id", "cloud_key", "version"};
            String selection = "category.cloud_key = ? AND category.uin = ?";
            String[] selectionArgs = {String.valueOf(categoryId), String.valueOf(uin)};
            cursor = ContentQueryHelper.query(context.getContentResolver(), FileSystemContract.Categories.contentUri,
                    projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToNext()) {
                // Index 2 is "version" in the projection above, so reordering that array means
                // changing this index.
                int index = 2;
                version = cursor.getString(index);
                // A null or empty value becomes "", so callers can tell "row exists without a
                // version" ("") from "no row" (null).
                if (TextUtils.isEmpty(version)) {
                    version = "";
                }
            }
        } catch (Throwable e) {
            LogUtils.logErrorThrowable("CategoryDBHelper", "getVersionByLibId error", e);
        } finally {
            // Closed in finally so the cursor is released on success, on no match and after an
            // error.
            CursorUtils.closeCursor(cursor);
        }
        return version;
    }

    public boolean updateVersion(long lastId, long uin, String version) {
        ContentValues values = new ContentValues();
        values.put("version", version);
        String where = "cloud_key = ? AND uin =? ";
        String[] whereArgs = {String.valueOf(lastId), String.valueOf(uin)};
        // Exceptions from update are not caught here. Zero matching rows and several matching rows
        // both return false.
        int count = context.getContentResolver().update(FileSystemContract.Categories.contentUri, values, where,
                whereArgs);
        return count == 1;
    }
}
