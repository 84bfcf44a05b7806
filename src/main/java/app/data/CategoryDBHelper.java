/*
 * Reads and writes category rows and per-category extension rows through the ContentResolver.
 * queryCategory finds one category by cloud key for the current uin and returns it as a
 * LibSyncJob. insertMissingCategories adds a row for each CategoryKey that the factory lacks for
 * an owner. syncExtNames reconciles one category's stored extension names with a server list by
 * inserting new names and deleting names no longer listed.
 */
package app.data;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SingleTableHelper;

import app.data.CategorySynchronizer.LibSyncJob;

import app.cache.CategoryFactory;
import app.provider.ContentQueryHelper;
import app.collect.CursorUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CategoryDBHelper {
    public final Context context;
    public final SingleTableHelper categoryTable;

    public CategoryDBHelper(Context context) {
        this.context = context;
        // Table helper over the categories URI with "_id" as its key column;
        // insertMissingCategories uses it for bulk inserts.
        this.categoryTable = new SingleTableHelper(FileSystemContract.Categories.contentUri, "_id", context.getContentResolver());
    }

    /**
     * Returns null when no row matches the key for the current uin; otherwise only the first row
     * is used. The job is built from the row's cloud_key and version columns.
     */
    public LibSyncJob queryCategory(long libId) {
        Cursor cursor = null;
        LibSyncJob result = null;
        try {
            String[] projection = {"_id", "cloud_key", "version"};
            // Builds "category.cloud_key = ? AND category.uin = ?", with both values bound from
            // iSelectionArg.
            String selectionCommon = new StringBuilder().append("category")
                    .append(".").append("cloud_key").append(" = ? AND ")
                    .append("category").append(".").append("uin").append(" = ?")
                    .toString();

            String[] iSelectionArg = new String[2];
            iSelectionArg[0] = String.valueOf(libId);
            iSelectionArg[1] = String.valueOf(VelneliaApplication.getInstance().getUin());


            cursor = ContentQueryHelper.query(context.getContentResolver(), FileSystemContract.Categories.contentUri, projection, selectionCommon, iSelectionArg, null);
            if (cursor != null && cursor.moveToNext()) {
                cursor.getInt(0);
                int libkey = cursor.getInt(1);
                String libversion = cursor.getString(2);
                result = new LibSyncJob(libkey, libversion);
            }
            return result;
        } finally {
            // Runs on every path, including when the query throws.
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Returns true only if at least one row was inserted; when nothing is missing, no insert runs
     * and the result is false. Example: if only NOTE is missing, one row with NOTE's key and
     * ownerUin is inserted, and the method returns true if that insert reports a row.
     */
    public boolean insertMissingCategories(long ownerUin) {
        CategoryFactory factory = CategoryFactory.getInstance(context);
        List<ContentValues> newCategories = new ArrayList<ContentValues>();
        for (Category.CategoryKey key : Category.CategoryKey.values()) {
            Category category = factory.getCategory(key, ownerUin);
            if (category == null) {
                ContentValues cv = new ContentValues();
                cv.put("cloud_key", key.getKey());
                cv.put("uin", ownerUin);
                newCategories.add(cv);
            }
        }

        int result = 0;
        if (newCategories.size() > 0) {
            result = categoryTable.bulkInsertList(newCategories);
        }

        return result > 0;
    }

    public void syncExtNames(long libId, List<String> extnames) {
        // An empty server list returns here, so existing names are never wiped by an empty reply.
        if (extnames.size() <= 0)
            return;

        Set<String> extSet = new HashSet<String>();
        for (String ext : extnames) {
            // Lowercasing with Locale.US merges "JPG" and "jpg" into one entry, and the rows
            // inserted below are written in lowercase.
            extSet.add(ext.toLowerCase(Locale.US));
        }

        Cursor cursor = null;
        // step 1 查询名称
        String[] PROJECTION = {"ext_name"};// 需要的字段
        // ext names are passed as bound arguments after the category key
        List<String> selectionArgs = new ArrayList<String>();
        selectionArgs.add(Long.toString(libId));
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("category_key").append(" = ? AND ");
        selectionBuilder.append("ext_name").append(" IN (");
        Iterator<String> iter = extSet.iterator();
        while (iter.hasNext()) {
            String ext = iter.next();
            selectionBuilder.append("?,");
            selectionArgs.add(ext);
        }
        selectionBuilder.delete(selectionBuilder.length() - 1, selectionBuilder.length());
        selectionBuilder.append(")");
        // Reads every stored extension of the category, not just the listed ones, so both new
        // names and stale names can be found in one pass.
        cursor = ContentQueryHelper.query(context.getContentResolver(), FileSystemContract.Extension.contentUri,
                PROJECTION, "category_key = ?", new String[]{Long.toString(libId)}, null);
        if (cursor == null) {
            LogUtils.logError("CategoryDBHelper", "cursor == null ");
            return;
        }

        // step 2 更新扩展名

        ArrayList<String> exclude = new ArrayList<String>();
        // Names already stored drop out of extSet, and stored names absent from the server list
        // are queued for deletion. Example: server {jpg, png} and stored {jpg, gif} leave extSet =
        // {png} to insert and exclude = {gif} to delete.
        while (cursor.moveToNext()) {
            String extname = cursor.getString(0);
            if (extSet.contains(extname)) {
                extSet.remove(extname);
            } else {
                exclude.add(extname);
            }
        }
        cursor.close();
        if (extSet.size() > 0) {
            try {
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

                iter = extSet.iterator();
                while (iter.hasNext()) {
                    String ext = iter.next();
                    ops.add(ContentProviderOperation
                            .newInsert(FileSystemContract.Extension.contentUri)
                            .withValue("category_key", libId)
                            .withValue("ext_name", ext).build());
                }
                // All inserts go in one batch under the "com.qq.qcloud.main" authority. A failure
                // is logged and the deletion step still runs.
                context.getContentResolver().applyBatch("com.qq.qcloud.main", ops);
            } catch (Exception e) {
                LogUtils.logErrorThrowable("CategoryDBHelper", "insert extention error", e);
            }
        }
        // The builder and arguments are rebuilt from scratch, e.g. "category_key = ? AND ext_name
        // IN (?,?)" with one placeholder per stale name.
        if (exclude.size() > 0) {
            selectionArgs.clear();
            selectionArgs.add(Long.toString(libId));
            selectionBuilder.delete(0, selectionBuilder.length());
            selectionBuilder.append("category_key").append(" = ? AND ");
            selectionBuilder.append("ext_name").append(" IN (");
            iter = exclude.iterator();
            while (iter.hasNext()) {
                selectionBuilder.append("?,");
                selectionArgs.add(String.valueOf(iter.next()));
            }
            // Drops the trailing comma left by the last "?," before the list is closed.
            selectionBuilder.delete(selectionBuilder.length() - 1, selectionBuilder.length());
            selectionBuilder.append(")");
            int delCount = context.getContentResolver().delete(FileSystemContract.Extension.contentUri, selectionBuilder.toString(),
                    selectionArgs.toArray(new String[0]));
            // A delete that removes nothing is only logged; the method still returns normally.
            if (delCount <= 0) {
                LogUtils.logError("CategoryDBHelper", "delete failed!");
            }
        }
    }
}
