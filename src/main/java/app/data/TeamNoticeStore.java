/*
 * Writes and reads team notices and their version marker through the content provider. Each write
 * method builds a list of ContentProviderOperation and applies it as one SafeBatchUtils batch.
 * Every write method holds CacheManager.lock while it builds and applies its batch, so these
 * writes do not interleave with each other or with other holders of that lock. insertNotices adds
 * rows and deleteNotices removes rows by notice id. replaceNotices can first wipe a team's notices
 * and version, and always replaces the stored version. getNoticeVersion reads back the newest
 * version row.
 */
package app.data;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.utils.SafeBatchUtils;

import app.collect.CursorUtils;
import app.provider.ContentQueryHelper;
import cache.category.CacheManager;
import notice.NoticeItem;

import java.util.ArrayList;
import java.util.List;

public class TeamNoticeStore {

    /**
     * Passed as the last argument to every safeApplyBatch call.
     */
    public final String tag = "TeamNoticeProviderHelper";

    public TeamNoticeStore() {
        VelneliaApplication.getInstance();
    }

    /**
     * Rows with an empty notice id are skipped without error. The uin column comes from the
     * argument, while team_uin and every other column come from the item; returns the batch
     * result.
     */
    public boolean insertNotices(List<NoticeItem> noticeList, long uin, long teamUin) {
        boolean status;
        synchronized (CacheManager.lock) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (NoticeItem noticeItem : noticeList) {
                if (TextUtils.isEmpty(noticeItem.noticeId)) {
                    continue;
                }
                ContentProviderOperation.Builder builder;
                builder = ContentProviderOperation.newInsert(FileSystemContract.TeamNotice.contentUri);
                builder.withValue("uin", uin);
                builder.withValue("group_id", noticeItem.groupId);
                builder.withValue("group_name", noticeItem.groupName);
                builder.withValue("notice_ctime", noticeItem.noticeCtime);
                builder.withValue("notice_desc", noticeItem.noticeDesc);
                builder.withValue("notice_id", noticeItem.noticeId);
                builder.withValue("notice_mtime", noticeItem.noticeMtime);
                builder.withValue("notice_subtype", noticeItem.noticeSubtype);
                // The boolean is stored as 1 or 0.
                builder.withValue("to_be_processed", noticeItem.toBeProcessed ? 1 : 0);
                builder.withValue("processed_result", noticeItem.processedResult);
                builder.withValue("processed_desc", noticeItem.processedDesc);
                builder.withValue("notice_type", noticeItem.noticeType);
                builder.withValue("notice_version", noticeItem.noticeVersion);
                builder.withValue("team_name", noticeItem.teamName);
                builder.withValue("team_uin", noticeItem.teamUin);
                builder.withValue("notice_uin", noticeItem.noticeUin);
                builder.withValue("notice_nickname", noticeItem.noticeNickname);
                builder.withValue("notice_logo", noticeItem.noticeLogo);
                builder.withValue("auth_level", noticeItem.authLevel);
                builder.withValue("process_uin", noticeItem.processUin);
                builder.withValue("process_nickname", noticeItem.processNickname);
                builder.withValue("process_logo", noticeItem.processLogo);
                operations.add(builder.build());
            }
            // An empty list, or one where every item was skipped, still calls safeApplyBatch with
            // no operations.
            status = SafeBatchUtils.safeApplyBatch("com.qq.qcloud.main", operations, tag);
        }
        return status;
    }

    /**
     * One delete per id, each URI built from uin, team uin and notice id; a duplicate id gives a
     * duplicate delete.
     */
    public boolean deleteNotices(List<String> noticeIdList, long uin, long team_uin) {
        boolean status;
        synchronized (CacheManager.lock) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (String noticeId : noticeIdList) {
                ContentProviderOperation.Builder builder;
                builder = ContentProviderOperation.newDelete(FileSystemContract.TeamNotice.getItemUriForName(uin, team_uin, noticeId));
                operations.add(builder.build());
            }
            status = SafeBatchUtils.safeApplyBatch("com.qq.qcloud.main", operations, tag);
        }
        return status;
    }

    public boolean replaceNotices(List<NoticeItem> noticeList,String version , long uin, long teamUin, boolean clearAll) {
        boolean status;
        synchronized (CacheManager.lock) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // With clearAll, both deletes go first in the batch, ahead of the inserts that follow.
            if (clearAll){
                //删除notice表的所有数据(只针对当前team_Uin)
                ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(FileSystemContract.NoticesVersion.getItemUri(uin,teamUin));
                operations.add(builder.build());
                ContentProviderOperation.Builder builder1 = ContentProviderOperation.newDelete(FileSystemContract.TeamNotice.getItemUri(uin,teamUin));
                operations.add(builder1.build());
            }
            for (NoticeItem noticeItem : noticeList) {
                if (TextUtils.isEmpty(noticeItem.noticeId)) {
                    continue;
                }
                ContentProviderOperation.Builder builder;
                builder = ContentProviderOperation.newInsert(FileSystemContract.TeamNotice.contentUri);
                builder.withValue("uin", uin);
                builder.withValue("group_id", noticeItem.groupId);
                builder.withValue("group_name", noticeItem.groupName);
                builder.withValue("notice_ctime", noticeItem.noticeCtime);
                builder.withValue("notice_desc", noticeItem.noticeDesc);
                builder.withValue("notice_id", noticeItem.noticeId);
                builder.withValue("notice_mtime", noticeItem.noticeMtime);
                builder.withValue("notice_subtype", noticeItem.noticeSubtype);
                builder.withValue("to_be_processed", noticeItem.toBeProcessed ? 1 : 0);
                builder.withValue("processed_result", noticeItem.processedResult);
                builder.withValue("processed_desc", noticeItem.processedDesc);
                builder.withValue("notice_type", noticeItem.noticeType);
                builder.withValue("notice_version", noticeItem.noticeVersion);
                builder.withValue("team_name", noticeItem.teamName);
                builder.withValue("team_uin", noticeItem.teamUin);
                builder.withValue("notice_uin", noticeItem.noticeUin);
                builder.withValue("notice_nickname", noticeItem.noticeNickname);
                builder.withValue("notice_logo", noticeItem.noticeLogo);
                builder.withValue("auth_level", noticeItem.authLevel);
                builder.withValue("process_uin", noticeItem.processUin);
                builder.withValue("process_nickname", noticeItem.processNickname);
                builder.withValue("process_logo", noticeItem.processLogo);
                operations.add(builder.build());
            }
            //删除数据库中的旧数据 更换成新数据
            ContentProviderOperation.Builder builder;
            // This delete runs even when clearAll already removed the version rows; when clearAll
            // is false, it is what removes the old version before the new one is inserted.
            builder = ContentProviderOperation.newDelete(FileSystemContract.NoticesVersion.getItemUri(uin,teamUin));
            operations.add(builder.build());
            //插入新的数据
            operations.add(buildVersionInsert(uin,teamUin,version));
            status = SafeBatchUtils.safeApplyBatch("com.qq.qcloud.main", operations, tag);
        }
        return status;
    }

    /**
     * Builds one version row for the account and team, storing the version string as given.
     */
    public final ContentProviderOperation buildVersionInsert(long uin , long teamUin , String version){
        return ContentProviderOperation.newInsert(FileSystemContract.NoticesVersion.contentUri)
                .withValue("uin",uin)
                .withValue("team_uin",teamUin)
                .withValue("notice_version",version)
                .build();
    }

    public String getNoticeVersion(long uin , long teamUin) {
        Cursor cursor = null;
        try {
            Uri uri = FileSystemContract.NoticesVersion.getItemUri(uin,teamUin);
            // Sorting by _id descending with LIMIT 1 yields only the most recently inserted
            // version row; if there is none, null is returned.
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                    uri,
                    new String[]{"notice_version"},
                    null,
                    null,
                    "_id DESC LIMIT 1"
            );
            if (cursor.moveToFirst()){
                return cursor.getString(0);
            } else {
                return null;
            }
        } finally {
            // Runs on both return paths and when an exception is thrown.
            CursorUtils.close(cursor);
        }
    }


    /**
     * Seventeen notice columns. Compared with what the insert methods write, it leaves out uin,
     * group_id, group_name, team_name and team_uin.
     */
    public interface NoticeColumns {
        public static final String[] COLUMNS = {
                "notice_id",
                "notice_version",
                "notice_type",
                "notice_subtype",
                "notice_ctime",
                "notice_mtime",
                "notice_desc",
                "to_be_processed",
                "processed_result",
                "processed_desc",
                "notice_uin",
                "notice_nickname",
                "notice_logo",
                "auth_level",
                "process_uin",
                "process_nickname",
                "process_logo",
        };
    }
}
