/*
 * Reads up to ten feed ids for a user from the Recents table, then queries the feed-meta view for
 * rows whose recents.feed_id is in that set. The rows come back ordered by the recents id, then
 * the feed_detail id. The resulting cursor is passed to the dispatcher with code 0.
 */
package app.feed.actions;

import android.database.Cursor;

import app.action.Action;
import app.action.ResultDispatcher;
import app.provider.ContentQueryHelper;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import app.collect.CursorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 查找数据库中的10条Recents记录，再查找对应的FeedMeta Cursor
 */

public class RecentFeedsQueryAction implements Action {

    /**
     * Passed as the sort order, so the LIMIT clause rides along with it and caps the id query at
     * the first ten rows by _id.
     */
    private static final String LIMIT_QUERY = "_id ASC LIMIT 10";
    @Override
    public void execute(PackMap params) {
        long uin = (long) params.get("com.qq.qcloud.extra.UIN");
        String[] projection = (String[]) params.get("com.qq.qcloud.EXTRA_PROJECTION");
        ResultDispatcher dispatcher = (ResultDispatcher) params.get("com.qq.qcloud.extra.RECEIVER");

        Cursor cursor = null;
        Cursor queryIdCursor = null;
        try {
            String[] feedIdProjection = {"feed_id"};
            queryIdCursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver()
                , FileSystemContract.Recents.getItemUri(uin), feedIdProjection, null, null, LIMIT_QUERY);
            // Every row of the id cursor is read in order; an empty cursor leaves the list empty.
            List<String> feedIds = new ArrayList<String>(queryIdCursor.getCount());
            if(queryIdCursor.moveToFirst()) {
                do {
                    String feedId = queryIdCursor.getString(0);
                    feedIds.add(feedId);
                }while(queryIdCursor.moveToNext());
            }
            // With no ids the second query is skipped, and a null cursor is put under the result
            // key.
            if (CollectionUtils.isNotEmpty(feedIds)) {
                cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver()
                    , FileSystemContract.Recents.getFeedMetaUri(uin), projection, buildFeedIdSelection(feedIds), null, "recents._id,feed_detail._id ASC ");
            }

            if (dispatcher != null) {
                params.put("com.qq.qcloud.extra.RESULT", cursor);
                dispatcher.callback(0, params);
            }
        } finally {
            // the result cursor is handed to the dispatcher, only the id cursor is closed here
            CursorUtils.closeCursor(queryIdCursor);
        }
    }

    /**
     * Builds an SQL IN clause on recents.feed_id, quoting each id and doubling any single quote
     * inside it. For example, ids a and b'c give recents.feed_id IN ('a','b''c'). A null id is
     * appended as the text null, giving 'null'.
     */
    public final String buildFeedIdSelection(List<String> feedIds) {
        StringBuilder builder = new StringBuilder();
        String columnName = "feed_id";
        String table = "recents";
        builder.append(table).append(".").append(columnName);
        builder.append(" IN (");
        for (int i = 0; i < feedIds.size(); i++) {
            String feedId = feedIds.get(i);
            builder.append("'");
            builder.append(feedId == null ? null : feedId.replace("'", "''"));
            builder.append("'");
            if(i < (feedIds.size() - 1)) {
                builder.append(",");
            }
        }
        builder.append(")");
        return builder.toString();
    }
}
