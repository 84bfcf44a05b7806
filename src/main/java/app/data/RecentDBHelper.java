/*
 * Persists the recent-activity feed for an account through batched ContentProvider operations. It
 * writes feed rows, detail rows that link a feed to cloud keys, share-link rows and version rows,
 * alongside the dir, file and note nodes those details refer to. Most writers build one operation
 * list, take CacheManager.lock and hand the list to SafeBatchUtils.safeApplyBatch. Node writes
 * first load any existing nodes by cloud key to choose between update and insert. The seenKeys set
 * is shared by every call on one instance, so a cloud key's node is written at most once per
 * helper. fillLocalIds and fillLocalIdsByDay write nodes and then copy each node's local id back
 * onto the beans.
 */
package app.data;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.model.feed.DayFeedBean;
import com.qq.qcloud.channel.model.feed.DayFeedListMsgBean;
import com.qq.qcloud.channel.model.feed.FeedBean;
import com.qq.qcloud.channel.model.feed.FeedDetailBean;
import com.qq.qcloud.channel.model.meta.DirExtInfo;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.channel.model.meta.FileBean;
import com.qq.qcloud.channel.model.meta.FileExtInfo;
import com.qq.qcloud.channel.model.meta.NoteItem;
import com.qq.qcloud.channel.model.meta.ShareLinkItemBean;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.meta.util.NoteAttachFileUtil;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SafeBatchUtils;
import app.cache.CategoryFactory;
import app.provider.ContentQueryHelper;
import app.recent.FeedDetailFragment;
import cache.category.CacheManager;
import feed.FeedDetailResult;
import feed.FeedListResult;
import feed.FeedPageResult;
import event.FeedChangedEvent;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.inode.NoteINode;
import app.collect.CursorUtils;
import bus.EventCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Instances carry state: seenKeys only grows, so a long-lived helper skips node writes for keys it
 * has already handled even when the server sends newer data for them.
 */
public class RecentDBHelper {
    public final String tag = "RecentDBHelper";

    public ArrayList<NodeProviderHelper.NodeEntry> pendingOps;
    // cloud keys whose node rows were already written by this helper
    public HashSet<String> seenKeys;
    /**
     * Category lookup used by buildFileOp to derive a file's category key from its name and
     * document type.
     */
    public CategoryFactory syncStore;
    /**
     * Node store used to load existing nodes by cloud key before deciding between insert and
     * update.
     */
    public INodeFactory itemStore;

    /**
     * Both stores are application-wide instances fetched through the application singleton; the
     * two collections start empty.
     */
    public RecentDBHelper() {
        VelneliaApplication app = VelneliaApplication.getInstance();
        this.itemStore = INodeFactory.getInstance(app);
        this.syncStore = CategoryFactory.getInstance(app);
        this.pendingOps = new ArrayList();
        this.seenKeys = new HashSet();
    }

    /**
     * Replaces each listed feed's rows for the account, then the account-level version row, in one
     * batch under CacheManager.lock, and returns the batch result. Feeds with an empty id are
     * skipped entirely. A feed whose status is 1 is only deleted and never reinserted, so status 1
     * acts as a removal.
     */
    public boolean saveFeeds(List<FeedBean> feeds, String feedVersion, long uin) {
        // The same lock is taken by the other batch writers here, so their operation lists are
        // built and applied one at a time.
        synchronized (CacheManager.lock) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            for (FeedBean item : feeds) {
                if (!TextUtils.isEmpty(item.mFeedId)) {
                    // While the detail screen is showing, its detail rows are left untouched;
                    // further down, a FeedChangedEvent is posted instead of rewriting them.
                    if (!FeedDetailFragment.visible) {
                        ops.add(ContentProviderOperation.newDelete(FileSystemContract.FeedDetail2.getUriForFeedId(item.mFeedId)).build());
                    }
                    // The delete runs before the insert in the same list, so a refreshed feed
                    // replaces its old row rather than sitting beside it.
                    ops.add(ContentProviderOperation.newDelete(FileSystemContract.Recents.getFeedMetaUriForName(uin, item.mFeedId)).build());
                    if (item.mFeedStatus != 1) {
                        // The day index of the modify time is stored as day_id; saveFeedBatch
                        // writes no day_id at all.
                        long mDayId = DateUtils.toChinaDayIndex(item.mModifyTime);
                        ops.add(ContentProviderOperation.newInsert(FileSystemContract.Recents.contentUri)
                                .withValue("uin", Long.valueOf(uin))
                                .withValue("feed_id", item.mFeedId)
                                .withValue("day_id", Long.valueOf(mDayId))
                                .withValue("version", item.mVersion)
                                .withValue("feed_type", item.mFeedType)
                                .withValue("create_time", Long.valueOf(item.mCreateTime))
                                .withValue("modify_time", Long.valueOf(item.mModifyTime))
                                .withValue("source", item.mSource)
                                .withValue("feed_desc", item.mFeedDesc)
                                .withValue("has_more", Integer.valueOf(item.mHasMore ? 1 : 0))
                                .withValue("max_show_num", Long.valueOf(item.mMaxShowNum))
                                .withValue("file_total_num", Long.valueOf(item.mFileTotalNum))
                                .withValue("file_pic_num", Long.valueOf(item.mImageTotalNum))
                                .withValue("file_video_num", Long.valueOf(item.mVideoTotalNum))
                                .withValue("note_total_num", Long.valueOf(item.mNoteTotalNum))
                                .withValue("dir_total_num", Long.valueOf(item.mDirTotalNum))
                                .build());
                        // Link rows and node writes for the feed join the same batch;
                        // buildDetailOps also marks keys in seenKeys and hands notes to saveNote
                        // instead of the list.
                        if (!FeedDetailFragment.visible) {
                            ops.addAll(buildDetailOps(item.mFeedDetail, item.mFeedId, uin, true));
                        } else {
                            // One event is posted per live feed while the screen is visible, and
                            // all of them go out before the batch is applied.
                            EventCenter.getDefault().post(new FeedChangedEvent());
                        }
                    }
                }
            }
            // Every row under the account's version URI is cleared, then a single row with feed_id
            // "0" stores the list-level version passed in.
            ops.add(ContentProviderOperation.newDelete(FileSystemContract.FeedsVersion.getItemUri(uin)).build());
            ops.add(ContentProviderOperation.newInsert(FileSystemContract.FeedsVersion.contentUri)
                    .withValue("uin", Long.valueOf(uin))
                    .withValue("feed_id", "0")
                    .withValue("feed_version", feedVersion)
                    .build());
            return SafeBatchUtils.safeApplyBatch("com.qq.qcloud.main", ops, "RecentDBHelper");
        }
    }

    /**
     * Writes only the node rows for a feed's dirs, files and notes, with no feed or link rows, for
     * the account from getCurrentUin rather than a caller-given one. A null detail returns at
     * once. Keys already in seenKeys are skipped, and keys handled here are skipped by later
     * buildDetailOps calls too. Dirs and files go into one batch applied at the end, while notes
     * go through saveNote one by one as they are reached.
     */
    public void upsertFeedDetail(FeedBean feedBean) {
        FeedDetailBean detailBean = feedBean.mFeedDetail;
        if (detailBean == null) return;
        long mCurrentUin = VelneliaApplication.getInstance().getCurrentUin();
        String[] keys = collectDetailKeys(detailBean);
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // One lookup fetches existing nodes for every key; a key with no local node maps to null
        // and leads to a fresh node with version 0.
        HashMap<String, CloudNode> localMap = this.itemStore.loadByCloudKeys(mCurrentUin, keys);

        if (CollectionUtils.isNotEmpty(detailBean.mDirList)) {
            for (DirItem dir : detailBean.mDirList) {
                if (!this.seenKeys.contains(dir.mDirKey)) {
                    this.seenKeys.add(dir.mDirKey);
                    ContentProviderOperation op = buildDirOp(dir, localMap.get(dir.mDirKey), mCurrentUin);
                    if (op != null) ops.add(op);
                }
            }
        }
        if (CollectionUtils.isNotEmpty(detailBean.mFileList)) {
            for (FileBean file : detailBean.mFileList) {
                if (!this.seenKeys.contains(file.mFileId)) {
                    this.seenKeys.add(file.mFileId);
                    ContentProviderOperation op = buildFileOp(file, localMap.get(file.mFileId), mCurrentUin);
                    if (op != null) ops.add(op);
                }
            }
        }
        if (CollectionUtils.isNotEmpty(detailBean.mNoteList)) {
            for (NoteItem note : detailBean.mNoteList) {
                if (!this.seenKeys.contains(note.mFileId)) {
                    this.seenKeys.add(note.mFileId);
                    saveNote(note, localMap.get(note.mFileId), mCurrentUin);
                }
            }
        }
        SafeBatchUtils.safeApplyBatch("com.qq.qcloud.main", ops, "RecentDBHelper");
    }

    /**
     * Makes sure nodes exist for every item of every feed, then fills each bean's mLocalId from a
     * map of cloud key to local id. Unlike fillLocalIdsByDay, it does not take CacheManager.lock.
     */
    public void fillLocalIds(FeedListResult result) {
        List<String> dirKeys = new ArrayList<>();
        List<String> fileKeys = new ArrayList<>();
        List<String> noteKeys = new ArrayList<>();
        List<DirItem> dirs = new ArrayList<>();
        List<FileBean> files = new ArrayList<>();
        List<NoteItem> notes = new ArrayList<>();

        for (FeedBean feedBean : result.feeds) {
            // upsertFeedDetail has to run before the lookups so that each key has a node row for
            // getKeyIdMap to find.
            upsertFeedDetail(feedBean);
            FeedDetailBean detailBean = feedBean.mFeedDetail;
            if (detailBean != null) {
                if (CollectionUtils.isNotEmpty(detailBean.mDirList)) {
                    for (DirItem dir : feedBean.mFeedDetail.mDirList) {
                        dirKeys.add(dir.mDirKey);
                        dirs.add(dir);
                    }
                }
                if (CollectionUtils.isNotEmpty(feedBean.mFeedDetail.mFileList)) {
                    for (FileBean file : feedBean.mFeedDetail.mFileList) {
                        fileKeys.add(file.mFileId);
                        files.add(file);
                    }
                }
                if (CollectionUtils.isNotEmpty(feedBean.mFeedDetail.mNoteList)) {
                    for (NoteItem note : feedBean.mFeedDetail.mNoteList) {
                        noteKeys.add(note.mFileId);
                        notes.add(note);
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(dirKeys)) {
                Map<String, Long> map = MetaItemQuery.getKeyIdMap(dirKeys);
                // map.get(...) is unboxed directly for dirs and notes, so a key missing from the
                // key-to-id map throws a NullPointerException there. Files that buildFileOp
                // skipped for an empty name have no row and are passed over.
                for (DirItem dir : dirs) dir.mLocalId = map.get(dir.mDirKey).longValue();
            }
            if (CollectionUtils.isNotEmpty(fileKeys)) {
                Map<String, Long> map = MetaItemQuery.getKeyIdMap(fileKeys);
                for (FileBean file : files) { Long id = map.get(file.mFileId); if (id != null) file.mLocalId = id.longValue(); }
            }
            if (CollectionUtils.isNotEmpty(noteKeys)) {
                Map<String, Long> map = MetaItemQuery.getKeyIdMap(noteKeys);
                for (NoteItem note : notes) note.mLocalId = map.get(note.mFileId).longValue();
            }
        }
    }

    /**
     * Does the same work as fillLocalIds over every feed of every day bucket, but under
     * CacheManager.lock and with the three key-to-id lookups done once, after all feeds are
     * collected.
     */
    public void fillLocalIdsByDay(DayFeedListMsgBean result) {
        synchronized (CacheManager.lock) {
            List<String> dirKeys = new ArrayList<>();
            List<String> fileKeys = new ArrayList<>();
            List<String> noteKeys = new ArrayList<>();
            List<DirItem> dirs = new ArrayList<>();
            List<FileBean> files = new ArrayList<>();
            List<NoteItem> notes = new ArrayList<>();
            for (DayFeedBean dayFeed : result.mDayFeedList) {
                for (FeedBean feedBean : dayFeed.mFeedItems) {
                    upsertFeedDetail(feedBean);
                    FeedDetailBean detailBean = feedBean.mFeedDetail;
                    if (detailBean != null) {
                        if (CollectionUtils.isNotEmpty(detailBean.mDirList)) {
                            for (DirItem dir : feedBean.mFeedDetail.mDirList) {
                                dirKeys.add(dir.mDirKey);
                                dirs.add(dir);
                            }
                        }
                        if (CollectionUtils.isNotEmpty(feedBean.mFeedDetail.mFileList)) {
                            for (FileBean file : feedBean.mFeedDetail.mFileList) {
                                fileKeys.add(file.mFileId);
                                files.add(file);
                            }
                        }
                        if (CollectionUtils.isNotEmpty(feedBean.mFeedDetail.mNoteList)) {
                            for (NoteItem note : feedBean.mFeedDetail.mNoteList) {
                                noteKeys.add(note.mFileId);
                                notes.add(note);
                            }
                        }
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(dirKeys)) {
                Map<String, Long> map = MetaItemQuery.getKeyIdMap(dirKeys);
                for (DirItem dir : dirs) dir.mLocalId = map.get(dir.mDirKey).longValue();
            }
            if (CollectionUtils.isNotEmpty(fileKeys)) {
                Map<String, Long> map = MetaItemQuery.getKeyIdMap(fileKeys);
                for (FileBean file : files) { Long id = map.get(file.mFileId); if (id != null) file.mLocalId = id.longValue(); }
            }
            if (CollectionUtils.isNotEmpty(noteKeys)) {
                Map<String, Long> map = MetaItemQuery.getKeyIdMap(noteKeys);
                for (NoteItem note : notes) note.mLocalId = map.get(note.mFileId).longValue();
            }
        }
    }

    /**
     * Stores a page of feeds in one locked batch and returns the batch result. With isReset, the
     * account's feed, detail and version rows are deleted first in the same list, so a first page
     * replaces everything and later pages only append. Every feed is inserted as given, with no id
     * or status check and no per-feed delete.
     */
    public boolean saveFeedBatch(FeedPageResult pageResult, long uin, boolean isReset) {
        synchronized (CacheManager.lock) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            if (isReset) {
                ops.add(ContentProviderOperation.newDelete(FileSystemContract.Recents.getItemUri(uin)).build());
                ops.add(ContentProviderOperation.newDelete(FileSystemContract.FeedDetail2.getItemUri(uin)).build());
                ops.add(ContentProviderOperation.newDelete(FileSystemContract.FeedsVersion.getItemUri(uin)).build());
            }

        for (FeedBean feedBean : pageResult.feeds) {
            ops.add(ContentProviderOperation.newInsert(FileSystemContract.Recents.contentUri)
                    .withValue("uin", Long.valueOf(uin))
                    .withValue("feed_id", feedBean.mFeedId)
                    .withValue("version", feedBean.mVersion)
                    .withValue("feed_type", feedBean.mFeedType)
                    .withValue("create_time", Long.valueOf(feedBean.mCreateTime))
                    .withValue("modify_time", Long.valueOf(feedBean.mModifyTime))
                    .withValue("source", feedBean.mSource)
                    .withValue("feed_desc", feedBean.mFeedDesc)
                    .withValue("has_more", Integer.valueOf(feedBean.mHasMore ? 1 : 0))
                    .withValue("max_show_num", Long.valueOf(feedBean.mMaxShowNum))
                    .withValue("file_total_num", Long.valueOf(feedBean.mFileTotalNum))
                    .withValue("file_pic_num", Long.valueOf(feedBean.mImageTotalNum))
                    .withValue("file_video_num", Long.valueOf(feedBean.mVideoTotalNum))
                    .withValue("note_total_num", Long.valueOf(feedBean.mNoteTotalNum))
                    .withValue("dir_total_num", Long.valueOf(feedBean.mDirTotalNum))
                    .build());
                // Detail rows from feed pages are written with isResetOp true, which is stored as
                // thumbnail_info 1.
                ops.addAll(buildDetailOps(feedBean.mFeedDetail, feedBean.mFeedId, uin, true));
            }

            // The page cookie is recorded as the list-level version under feed_id "0". Without
            // isReset, older version rows stay, and getUinVersion reads the one with the highest
            // _id.
            ops.add(buildVersionOp(uin, "0", pageResult.cookie));
            return SafeBatchUtils.safeApplyBatch("com.qq.qcloud.main", ops, "RecentDBHelper");
        }
    }

    /**
     * Deletes each feed's link rows and its feed row in one locked batch; node rows for the feed's
     * items are not touched. An empty list builds an empty batch.
     */
    public boolean deleteFeedBatch(List<String> feedIds, long uin) {
        synchronized (CacheManager.lock) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            for (String feedId : feedIds) {
                ops.add(ContentProviderOperation.newDelete(FileSystemContract.FeedDetail2.getUriForFeedId(feedId)).build());
                ops.add(ContentProviderOperation.newDelete(FileSystemContract.Recents.getFeedMetaUriForName(uin, feedId)).build());
            }
            return SafeBatchUtils.safeApplyBatch("com.qq.qcloud.main", ops, "RecentDBHelper");
        }
    }

    /** Deletes the feeds of the ids, with their details, for the account. */
    public boolean deleteByKeys(List<String> feedIds, long uin) {
        return deleteFeedBatch(feedIds, uin);
    }

    /**
     * Stores one feed's detail page. With isReset, the feed's link and version rows are dropped
     * first; then the page's link rows, node writes and a version row keyed by the feed id follow
     * in the same locked batch.
     */
    public boolean applyDirBatch(FeedDetailResult detailResult, String feedId, long uin, boolean isReset) {
        synchronized (CacheManager.lock) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            if (isReset) {
                ops.add(ContentProviderOperation.newDelete(FileSystemContract.FeedDetail2.getUriForFeedId(feedId)).build());
                ops.add(ContentProviderOperation.newDelete(FileSystemContract.FeedsVersion.getUriForFeedId(feedId)).build());
            }

        // isResetOp false stores thumbnail_info 0 on these link rows, unlike rows written from
        // feed lists.
        ops.addAll(buildDetailOps(detailResult.feed, feedId, uin, false));
        ops.add(buildVersionOp(uin, feedId, detailResult.version));
        return SafeBatchUtils.safeApplyBatch("com.qq.qcloud.main", ops, "RecentDBHelper");
        }
    }

    /**
     * Returns the newest version string stored for the feed, or null when there is no row.
     */
    public String getFeedVersion(String feedId) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
            // The sort string carries a LIMIT, so only the row with the highest _id is read.
            cursor = ContentQueryHelper.query(resolver,
                    FileSystemContract.FeedsVersion.getUriForFeedId(feedId),
                    new String[]{"feed_version"}, null, null, "_id DESC LIMIT 1");
            String version = null;
            if (cursor.moveToFirst()) {
                version = cursor.getString(0);
            }
            return version;
        } finally {
            // Closing in finally releases the cursor even when the read throws.
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Same lookup as getFeedVersion, over the rows under the account's version URI.
     */
    public String getUinVersion(long uin) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
            cursor = ContentQueryHelper.query(resolver,
                    FileSystemContract.FeedsVersion.getItemUri(uin),
                    new String[]{"feed_version"}, null, null, "_id DESC LIMIT 1");
            String version = null;
            if (cursor.moveToFirst()) {
                version = cursor.getString(0);
            }
            return version;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Clears all five feed-related tables for the account in one batch: feeds, detail links,
     * versions, share links and day feeds. Node rows are not touched.
     */
    public boolean deleteUinData(long uin) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>(5);
        ops.add(ContentProviderOperation.newDelete(FileSystemContract.Recents.getItemUri(uin)).build());
        ops.add(ContentProviderOperation.newDelete(FileSystemContract.FeedDetail2.getItemUri(uin)).build());
        ops.add(ContentProviderOperation.newDelete(FileSystemContract.FeedsVersion.getItemUri(uin)).build());
        ops.add(ContentProviderOperation.newDelete(FileSystemContract.FeedShareLink.getItemUri(uin)).build());
        ops.add(ContentProviderOperation.newDelete(FileSystemContract.DayFeed.getItemUri(uin)).build());
        return SafeBatchUtils.safeApplyBatch("com.qq.qcloud.main", ops, "RecentDBHelper");
    }

    /**
     * Deletes only the feed rows whose feed_id is in the list, with a direct resolver delete
     * rather than a batch; their detail and share rows remain.
     */
    public void deleteFeedsById(long uin, List<String> feedIds) {
        String selection = buildFeedIdSelection(feedIds);
        VelneliaApplication.getInstance().getContentResolver().delete(
                FileSystemContract.Recents.getItemUri(uin), selection, null);
    }

    /**
     * Builds an IN clause with each id quoted as an SQL literal. For ["a", "b'c"] the result is
     * feed_id IN ('a','b''c'), with a comma after every element except the last. An empty list
     * gives feed_id IN ().
     */
    public final String buildFeedIdSelection(List<String> feedIds) {
        StringBuilder sb = new StringBuilder();
        sb.append("feed_id");
        sb.append(" IN (");
        for (int i = 0; i < feedIds.size(); i++) {
            String feedId = feedIds.get(i);
            if (feedId != null) {
                // escape quotes so an id cannot break out of the SQL literal
                feedId = feedId.replace("'", "''");
            }
            sb.append("'");
            sb.append(feedId);
            sb.append("'");
            if (i < feedIds.size() - 1) {
                sb.append(",");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Returns, in order, a link row for each dir, file and note, then a row for each share link,
     * then node inserts or updates for items not yet in seenKeys. Notes never appear as operations
     * in the list; they are handed to saveNote instead.
     */
    public final ArrayList<ContentProviderOperation> buildDetailOps(FeedDetailBean detailBean, String feedId, long uin, boolean isResetOp) {
        // Twice the item count fits one link op and at most one node op per item; share ops can
        // grow the list past that.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>(detailBean.getItemCount() * 2);
        // keys is sized by getItemCount and filled with dir, then file, then note keys; share
        // links add none.
        String[] keys = new String[detailBean.getItemCount()];
        int index = 0;
        if (CollectionUtils.isNotEmpty(detailBean.mDirList)) {
            for (DirItem dir : detailBean.mDirList) {
                keys[index++] = dir.mDirKey;
                ops.add(buildFileRowOp(dir.mDirKey, feedId, uin, isResetOp, dir.mPdirName));
            }
        }
        if (CollectionUtils.isNotEmpty(detailBean.mFileList)) {
            for (FileBean file : detailBean.mFileList) {
                keys[index++] = file.mFileId;
                ops.add(buildFileRowOp(file.mFileId, feedId, uin, isResetOp, file.mPdirName));
            }
        }
        if (CollectionUtils.isNotEmpty(detailBean.mNoteList)) {
            for (NoteItem note : detailBean.mNoteList) {
                keys[index++] = note.mFileId;
                // Notes have no parent dir name, so an empty string is stored.
                ops.add(buildFileRowOp(note.mFileId, feedId, uin, isResetOp, ""));
            }
        }
        if (CollectionUtils.isNotEmpty(detailBean.mShareList)) {
            for (ShareLinkItemBean share : detailBean.mShareList) {
                ops.add(buildShareOp(share, feedId, uin));
            }
        }

        // Existing nodes are loaded in one query once all keys are known; keys with no local node
        // map to null.
        HashMap<String, CloudNode> localMap = this.itemStore.loadByCloudKeys(uin, keys);
        if (CollectionUtils.isNotEmpty(detailBean.mDirList)) {
            for (DirItem dir : detailBean.mDirList) {
                // A key seen by this helper, in this call or any earlier one, is skipped even if
                // its data has changed.
                if (!this.seenKeys.contains(dir.mDirKey)) {
                    this.seenKeys.add(dir.mDirKey);
                    ContentProviderOperation op = buildDirOp(dir, localMap.get(dir.mDirKey), uin);
                    if (op != null) ops.add(op);
                }
            }
        }
        if (CollectionUtils.isNotEmpty(detailBean.mFileList)) {
            for (FileBean file : detailBean.mFileList) {
                if (!this.seenKeys.contains(file.mFileId)) {
                    this.seenKeys.add(file.mFileId);
                    ContentProviderOperation op = buildFileOp(file, localMap.get(file.mFileId), uin);
                    if (op != null) ops.add(op);
                }
            }
        }
        if (CollectionUtils.isNotEmpty(detailBean.mNoteList)) {
            for (NoteItem note : detailBean.mNoteList) {
                if (!this.seenKeys.contains(note.mFileId)) {
                    this.seenKeys.add(note.mFileId);
                    saveNote(note, localMap.get(note.mFileId), uin);
                }
            }
        }
        return ops;
    }

    /**
     * Links one cloud key to a feed for the account; isResetOp becomes thumbnail_info 1 or 0, and
     * pDirName is stored as given.
     */
    public final ContentProviderOperation buildFileRowOp(String cloudKey, String feedId, long uin, boolean isResetOp, String pDirName) {
        return ContentProviderOperation.newInsert(FileSystemContract.FeedDetail2.contentUri)
                .withValue("file_cloud_key", cloudKey)
                .withValue("feed_id", feedId)
                .withValue("thumbnail_info", Integer.valueOf(isResetOp ? 1 : 0))
                .withValue("uin", Long.valueOf(uin))
                .withValue("pdir_name", pDirName)
                .build();
    }

    /**
     * Copies the share bean field for field into a share-link row tied to the feed and the
     * account.
     */
    public final ContentProviderOperation buildShareOp(ShareLinkItemBean share, String feedId, long uin) {
        return ContentProviderOperation.newInsert(FileSystemContract.FeedShareLink.contentUri)
                .withValue("key", share.mShareKey)
                .withValue("feed_id", feedId)
                .withValue("type", share.mType)
                .withValue("uin", Long.valueOf(uin))
                .withValue("result", share.mResult)
                .withValue("create_time", share.mCreate)
                .withValue("name", share.mShareName)
                .withValue("raw_url", share.mRawUrl)
                .withValue("short_url", share.mShortUrl)
                .withValue("thumb_url", share.mThumbUrl)
                .withValue("icon_url", share.mIconUrl)
                .withValue("down_count", share.mDownCount)
                .withValue("view_count", share.mViewCount)
                .withValue("store_count", share.mStoreCount)
                .withValue("dir_count", share.mDirCount)
                .withValue("file_count", share.mFileCount)
                .withValue("share_pwd", share.mSharePwd)
                .withValue("store_flag", share.mStoreFlag)
                .build();
    }

    /**
     * Inserts a version row; callers pass "0" as feedId for the account-level list version and a
     * real feed id for a feed's detail version.
     */
    public final ContentProviderOperation buildVersionOp(long uin, String feedId, String version) {
        return ContentProviderOperation.newInsert(FileSystemContract.FeedsVersion.contentUri)
                .withValue("uin", Long.valueOf(uin))
                .withValue("feed_id", feedId)
                .withValue("feed_version", version)
                .build();
    }

    /**
     * Gathers dir, file and note keys in that order, into an array sized by getItemCount, matching
     * the key order used in buildDetailOps.
     */
    public final String[] collectDetailKeys(FeedDetailBean detailBean) {
        String[] keys = new String[detailBean.getItemCount()];
        int index = 0;
        if (CollectionUtils.isNotEmpty(detailBean.mDirList)) {
            for (DirItem dir : detailBean.mDirList) {
                keys[index++] = dir.mDirKey;
            }
        }
        if (CollectionUtils.isNotEmpty(detailBean.mFileList)) {
            for (FileBean file : detailBean.mFileList) {
                keys[index++] = file.mFileId;
            }
        }
        if (CollectionUtils.isNotEmpty(detailBean.mNoteList)) {
            for (NoteItem note : detailBean.mNoteList) {
                keys[index++] = note.mFileId;
            }
        }
        return keys;
    }

    /**
     * Turns a dir bean into one node operation: an update of the loaded node when one exists,
     * otherwise an insert of a new node with version 0. Favorite state is always reset. The hidden
     * flag is set only when ext info is present: mFlagAlbum 1 hides the dir and any other value
     * shows it. Without ext info, a loaded node keeps its flag.
     */
    public final ContentProviderOperation buildDirOp(DirItem dirItem, CloudNode existingNode, long uin) {
        CloudNode node;
        if (existingNode != null) {
            node = existingNode;
            node.snapshot2();
        } else {
            node = new CloudNode(uin);
            node.setVersion(0);
        }

        node.setCategoryKey(Category.CategoryKey.DIR.getKey());
        node.setCreateTime(dirItem.mDirCtime);
        node.setFavorite(false);
        node.setFavoriteTime(0);
        node.setCloudKey(dirItem.mDirKey);
        node.setModifyTime(dirItem.mDirMtime);
        node.setName(dirItem.mDirName);
        node.setParentKey(dirItem.mPdirKey);

        DirExtInfo extInfo = dirItem.mDirExtInfo;
        if (extInfo != null) {
            if (extInfo.mFlagAlbum == 1) {
                LogUtils.logDebug("RecentDBHelper", "dir:" + node.getCloudKey() + ", name:" + node.getName() + "  has backup flag!");
                node.setHidden(true);
            } else {
                node.setHidden(false);
            }
        }

        // A node with no id has no local row yet, so only the first insert operation is used.
        // Otherwise the first update operation is used, and null comes back when
        // buildUpdateOperations gives none; callers skip null.
        if (node.getId() == null) {
            return node.buildInsertOperations(0).get(0);
        }
        ArrayList<ContentProviderOperation> ops = node.buildUpdateOperations();
        return CollectionUtils.isNotEmpty(ops) ? ops.get(0) : null;
    }

    /**
     * Turns a file bean into one node operation. A file with an empty name is logged and returns
     * null, so it gets no node and, in the fill methods, no local id. Ext-info fields are copied
     * only when non-empty or positive, so a loaded node keeps earlier values the server left
     * blank. The document flags and type are copied every time.
     */
    public final ContentProviderOperation buildFileOp(FileBean fileBean, CloudNode existingNode, long uin) {
        if (TextUtils.isEmpty(fileBean.mFileName)) {
            LogUtils.logError("RecentDBHelper", "dirty data from server. file id:" + fileBean.mFileId);
            return null;
        }
        long categoryKey = this.syncStore.getCategoryForNameWithDefault(fileBean.mFileName, fileBean.mExtInfo.tencentDocType);
        CloudNode node;
        if (existingNode != null) {
            node = existingNode;
            node.snapshot2();
        } else {
            node = new CloudNode(uin);
            node.setVersion(0);
        }

        node.setCategoryKey(categoryKey);
        node.setCreateTime(fileBean.mFileCtime);
        node.setSize(fileBean.mFileSize);
        node.setCloudKey(fileBean.mFileId);
        node.setMd5(fileBean.mFfileMd5);
        node.setModifyTime(fileBean.mFileMtime);
        node.setName(fileBean.mFileName);
        node.setParentKey(fileBean.mPdirKey);

        FileExtInfo extInfo = fileBean.mExtInfo;
        if (extInfo != null) {
            if (!TextUtils.isEmpty(extInfo.mOrgFileSha)) node.setOrgFileSha(fileBean.mExtInfo.mOrgFileSha);
            if (fileBean.mExtInfo.mOrgFileSize != 0) node.setOrgFileSize(fileBean.mExtInfo.mOrgFileSize);
            if (!TextUtils.isEmpty(fileBean.mExtInfo.mSinger)) node.setArtist(fileBean.mExtInfo.mSinger);
            if (!TextUtils.isEmpty(fileBean.mExtInfo.mAlbum)) node.setAlbum(fileBean.mExtInfo.mAlbum);
            if (!TextUtils.isEmpty(fileBean.mExtInfo.mSinger)) node.setSingerName(fileBean.mExtInfo.mSinger);
            if (!TextUtils.isEmpty(fileBean.mExtInfo.mSingerLogo)) node.setSingerLogo(fileBean.mExtInfo.mSingerLogo);
            if (!TextUtils.isEmpty(fileBean.mExtInfo.mMusicAlbum)) node.setAlbumName(fileBean.mExtInfo.mMusicAlbum);
            if (!TextUtils.isEmpty(fileBean.mExtInfo.mMusicAlbumLogo)) node.setAlbumLogo(fileBean.mExtInfo.mMusicAlbumLogo);
            if (fileBean.mExtInfo.mLongTime > 0) node.setDuration(fileBean.mExtInfo.mLongTime);
            if (!TextUtils.isEmpty(fileBean.mExtInfo.mThumbUrl)) node.setCoverThumb(fileBean.mExtInfo.mThumbUrl);
            if (fileBean.mExtInfo.mTakeTime > 0) node.setTakenTime(fileBean.mExtInfo.mTakeTime);
            // Coordinates are copied only when greater than zero, so a value of 0 or below never
            // overwrites a stored one.
            if (fileBean.mExtInfo.mLatitude > 0.0d) node.setTakenLatitude(fileBean.mExtInfo.mLatitude);
            if (fileBean.mExtInfo.mLongitude > 0.0d) node.setTakenLongitude(fileBean.mExtInfo.mLongitude);
            if (fileBean.mExtInfo.mBackupFlag) node.setPicBackup(fileBean.mExtInfo.mBackupFlag);
            if (!TextUtils.isEmpty(fileBean.mExtInfo.mEventId)) node.setEventId(fileBean.mExtInfo.mEventId);
            node.setTencentDocIs(fileBean.mExtInfo.isTencentDoc);
            if (!TextUtils.isEmpty(fileBean.mExtInfo.tencentDocId)) node.setTencentDocId(fileBean.mExtInfo.tencentDocId);
            node.setTencentDocType(fileBean.mExtInfo.tencentDocType);
            if (!TextUtils.isEmpty(fileBean.mExtInfo.tencentDocTitle)) node.setTencentDocTitle(fileBean.mExtInfo.tencentDocTitle);
            node.setTencentDocIsCreator(fileBean.mExtInfo.tencentDocIsCreator);
        }

        // These run for every file: a new node's version 0 is replaced here by mDiffVersion, and
        // the uin is set again even on a loaded node.
        node.setSha(fileBean.mFileSha);
        node.setUin(uin);
        node.setVersion(fileBean.mDiffVersion);

        // Same insert-or-update choice as in buildDirOp.
        if (node.getId() == null) {
            return node.buildInsertOperations(0).get(0);
        }
        ArrayList<ContentProviderOperation> ops = node.buildUpdateOperations();
        return CollectionUtils.isNotEmpty(ops) ? ops.get(0) : null;
    }

    /**
     * Saves one note node through NodeProviderHelper rather than returning an operation. It starts
     * from the stored note detail when a node exists, otherwise from a new note with version 0. It
     * then copies the bean fields and the content for the note's type. Type 5, and any type
     * without a case, is logged and not saved at all.
     */
    public final void saveNote(NoteItem noteItem, CloudNode existingNode, long uin) {
        INodeFactory itemStore = INodeFactory.getInstance(VelneliaApplication.getInstance());
        // loadNoteDetail may give null, and then a new note is built just as if no node existed.
        NoteINode noteItemDesc = existingNode != null ? itemStore.loadNoteDetail(existingNode) : null;
        if (noteItemDesc == null) {
            noteItemDesc = new NoteINode(uin);
            noteItemDesc.setVersion(0);
        } else {
            noteItemDesc.snapshot2();
        }

        noteItemDesc.setCreateTime(noteItem.mFileCtime);
        noteItemDesc.setCloudKey(noteItem.mFileId);
        noteItemDesc.setModifyTime(noteItem.mFileMtime);
        noteItemDesc.setName(noteItem.mFileName);
        noteItemDesc.setParentKey("");
        noteItemDesc.setFavorite(noteItem.isStarred());
        if (noteItem.isStarred()) noteItemDesc.setFavoriteTime(noteItem.mStarTime);
        noteItemDesc.setParentKey("");
        noteItemDesc.setContentType(noteItem.noteType);
        noteItemDesc.setContentSubType(noteItem.noteSubType);
        noteItemDesc.setSummary(noteItem.summary);
        noteItemDesc.setVersion(noteItem.version);
        noteItemDesc.setHasAttach(noteItem.has_attach);
        noteItemDesc.setGroupId(noteItem.noteGroupId);

        String newIconUrl = noteItem.thumbnail;
        // The icon counts as updated only for a stored note whose new thumbnail is non-null and
        // different. Example: stored icon "x" and new "y" give pinned true and extra "x"; a new
        // note or a null thumbnail gives pinned false.
        boolean hasUpdate = noteItemDesc.getId() != null && newIconUrl != null && !newIconUrl.equals(noteItemDesc.getIconUrl());
        noteItemDesc.setExtra(noteItemDesc.getIconUrl());
        noteItemDesc.setIconUrl(newIconUrl);
        noteItemDesc.setPinned(hasUpdate);

        List<String> pics = new LinkedList<>();
        List<NoteAttachFileUtil.NoteAttachItem> attachs = new LinkedList<>();
        // The switch reads the content type that was just copied from noteItem.noteType.
        switch (noteItemDesc.getContentType()) {
            case 1:
                // Content is marked as set only when the source URL, the content and the server
                // URL are all non-null.
                noteItemDesc.setContentSet(noteItem.sourceUrl != null && noteItem.content != null && noteItem.serverUrl != null);
                if (noteItem.hasComment) noteItemDesc.setCommentSet(true);
                noteItemDesc.setComment(noteItem.comment);
                if (noteItem.pics != null) pics.addAll(noteItem.pics);
                noteItemDesc.setSourceUrl(noteItem.sourceUrl);
                noteItemDesc.setContent(noteItem.content);
                noteItemDesc.setServerUrl(noteItem.serverUrl);
                break;
            case 2:
            case 3:
            case 4:
                noteItemDesc.setCommentSet(noteItem.hasComment);
                noteItemDesc.setComment(noteItem.comment);
                noteItemDesc.setSummary(noteItem.summary);
                if (noteItem.pics != null) pics.addAll(noteItem.pics);
                // Types 2 to 4 take the bean's attachment list; the other types keep the empty
                // list.
                attachs = noteItem.attachs;
                break;
            case 5:
            default:
                LogUtils.logError("RecentDBHelper", "only support richText,mail,collection,markdown,speedNote and article");
                return;
            case 6:
                noteItemDesc.setCommentForced(noteItem.hasComment);
                noteItemDesc.setComment(noteItem.comment);
                noteItemDesc.setSummary(noteItem.summary);
                if (noteItem.pics != null) pics.addAll(noteItem.pics);
                break;
            case 7:
                noteItemDesc.setCommentRequired(noteItem.hasComment);
                noteItemDesc.setComment(noteItem.comment);
                noteItemDesc.setSummary(noteItem.summary);
                // Type 7 clears the icon URL set above, after extra and pinned were already
                // decided from it.
                noteItemDesc.setIconUrl(null);
                break;
        }
        // Labels and attachments are replaced only when the bean carries those lists. So a
        // non-null attachment list still stores an empty one for types 1, 6 and 7, and a non-null
        // pics list stores empty labels for type 7.
        if (noteItem.pics != null) noteItemDesc.setLabels(pics);
        if (noteItem.attachs != null) noteItemDesc.setAttachItems(attachs);

        // A note without an id may still have a row under its cloud key. A positive id from that
        // lookup turns the insert into an update; zero or below inserts a new row.
        if (noteItemDesc.getId() == null) {
            long itemId = itemStore.getIdByCloudKey(uin, noteItemDesc.getCloudKey());
            if (itemId <= 0) {
                NodeProviderHelper helper = new NodeProviderHelper();
                helper.insertNode(noteItemDesc);
                return;
            }
            noteItemDesc.setId(itemId);
        }
        NodeProviderHelper helper2 = new NodeProviderHelper();
        helper2.updateNode(noteItemDesc);
    }
}
