/*
 * Decides whether a collected media item is already recorded, using the current account's filter
 * rows loaded once in the constructor. Each row adds its file_mark text to one set and, when
 * img_id and added_time are both present, a combined key to another. isNotDuplicate checks items
 * against these sets without querying again, so rows added after construction are not seen.
 */
package album.backup2;

import android.content.Context;
import android.database.Cursor;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.plugin.backup.model.CollectItem;
import com.qq.qcloud.plugin.backup.provider.BackupContract;

import java.util.HashSet;
import java.util.List;

import app.provider.ContentQueryHelper;

public class CollectItemFilter {

    /**
     * Holds file_mark values as decimal text of path hash codes, as written by
     * BackupProviderHelper.buildCollectInsert.
     */
    public HashSet<String> fileMarks = new HashSet<String>();
    public HashSet<String> bucketItemKeys = new HashSet<String>();
    /**
     * Defaults to false, in which case only the path hash is checked.
     */
    public boolean filterByBucket = false;

    public CollectItemFilter(Context context, List<String> bucket) {
        loadExistingKeys(context, bucket);
    }

    /**
     * Returns false when the path hash matches a loaded mark, or when bucket filtering is on and
     * the id/added-time key matches; otherwise it returns true.
     */
    public boolean isNotDuplicate(CollectItem item) {
        if (filterByBucket) {
            String itemKey = buildItemKey(item.id, item.addedTime);
            if (bucketItemKeys.contains(itemKey)) {
                return false;
            }
        }
        return !fileMarks.contains(String.valueOf(item.path.hashCode()));
    }

    public final String buildBucketClause(List<String> bucketIds) {
        StringBuilder builder = new StringBuilder();
        builder.append("bucket_id");
        builder.append(" IN (");
        String strId;
        for (int i = 0; i < bucketIds.size(); i++) {
            strId = bucketIds.get(i);
            builder.append("'");
            // escape quotes so the id stays inside the SQL literal
            builder.append(String.valueOf(strId).replace("'", "''"));
            builder.append("'");
            if (i < bucketIds.size() - 1) {
                builder.append(",");
            }
        }
        builder.append(")");
        return builder.toString();
    }

    /**
     * Joins the two numbers as decimal text with no separator; for example, 12 and 345 give
     * "12345".
     */
    public final String buildItemKey(long imgId, long addedTime) {
        return "" + imgId + addedTime;
    }

    /**
     * A null or empty bucket list leaves where as an empty string, which queries all of the
     * account's filter rows. The uin comes from the application instance, not from a parameter.
     */
    public final void loadExistingKeys(Context context, List<String> bucket) {
        Cursor c = null;
        String where = "";
        if (bucket != null && bucket.size() > 0) {
            where = buildBucketClause(bucket);
        }
        long uin = VelneliaApplication.getInstance().getUin();
        c = ContentQueryHelper.query(context.getContentResolver(),
                BackupContract.AlbumFilters.forIdSelection(uin),
                null, where, null, null);
        if (c != null) {
            int fileMarkColIdx = c.getColumnIndex("file_mark");
            int imgIdColIdx = c.getColumnIndex("img_id");
            int addedTimeColIdx = c.getColumnIndex("added_time");
            while (c.moveToNext()) {
                // getString on the stored integer yields its decimal text, which matches
                // String.valueOf(path.hashCode()) in isNotDuplicate.
                if (!c.isNull(fileMarkColIdx)) {
                    String fileMark = c.getString(fileMarkColIdx);
                    fileMarks.add(fileMark);
                }
                if (!c.isNull(imgIdColIdx) && !c.isNull(addedTimeColIdx)) {
                    long imgId = c.getLong(imgIdColIdx);
                    long addedTime = c.getLong(addedTimeColIdx);
                    bucketItemKeys.add(buildItemKey(imgId, addedTime));
                }
            }
            c.close();
        }
    }
}
