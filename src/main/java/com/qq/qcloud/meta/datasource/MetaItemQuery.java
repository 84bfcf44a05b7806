/*
 * Reads file, folder and note metadata from the app's content providers and turns cursor rows into
 * typed list items. The String[] column groups are joined in a fixed order into projections, and
 * each reader takes values by position, so a group's place in the projection fixes the indexes it
 * uses; every typed query puts BASIC_COLUMNS first so fillCommonItem can read indexes 0 to 9.
 * Single-key getters wrap the key in a one-element list, run the batch query and take the first
 * item, while getItemById and getItemByKey first look up the stored category and then dispatch to
 * the matching typed getter. Key lists are quoted into the SQL text, whereas single-value lookups
 * bind their values as selection arguments. A static map also passes item lists between callers
 * under a string key and removes each list when it is taken.
 */
package com.qq.qcloud.meta.datasource;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.AudioItem;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.adapter.ListItems.DocumentItem;
import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.adapter.ListItems.ImageItem;
import com.qq.qcloud.adapter.ListItems.NoteItem;
import com.qq.qcloud.adapter.ListItems.TencentDocumentItem;
import com.qq.qcloud.adapter.ListItems.VideoItem;
import com.qq.qcloud.channel.model.inbox.InboxDirInfo;
import com.qq.qcloud.fragment.group.presenter.GroupFileService;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.provider.group.GroupUris;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SingleTableHelper;
import app.provider.ContentQueryHelper;
import app.config.PathUris;
import app.filegrid.ItemIdentity;
import app.transfer.db.TaskDataManager;
import app.group.ui.FileQueryColumns;
import app.collect.CursorUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 单体文件信息查询
 */

public class MetaItemQuery {

    /**
     * Shared prefix of every typed projection here: _id is 0, cloud_key 1, favorite 2,
     * favorite_time 3, name 4, modify_time 5, parent_key 6, size 7, version 8 and create_time 9.
     * Reordering or inserting an entry shifts every index read below.
     */
    public static final String[] BASIC_COLUMNS = {
            "work_basic_meta_big._id",
            "work_basic_meta_big.cloud_key",
            "work_basic_meta_big.favorite",
            "work_basic_meta_big.favorite_time",
            "work_basic_meta_big.name",
            "work_basic_meta_big.modify_time",
            "work_basic_meta_big.parent_key",
            "work_basic_meta_big.size",
            "work_basic_meta_big.version",
            "work_basic_meta_big.create_time",
    };

    /**
     * Only queryItemsByKeys pairs this with BASIC_COLUMNS, placing it at indexes 10 to 22. The
     * first five entries repeat HASH_COLUMNS and OFFLINE_COLUMNS in the same order, so indexes 10
     * to 14 mean what they mean in the typed queries. category_key comes last, at 22, and picks
     * the item type.
     */
    public static final String[] EXTRA_COLUMNS = {
            "work_basic_meta_big.md5",
            "work_basic_meta_big.sha",
            "OFFLINE_TABLE_NEW.file_version",
            "OFFLINE_TABLE_NEW.type",
            "LOCALIZED_TABLE.file_id",
            "work_basic_meta_big.duration",
            "work_basic_meta_big.cover_thumb",
            // 是否在线播放
            "work_basic_meta_big.play_online",
            "work_basic_meta_big.play_progress",
            "work_basic_meta_big.taken_time",
            // 位置信息
            "work_basic_meta_big.taken_latitude",
            "work_basic_meta_big.taken_longitude",
            // 小分类
            "work_basic_meta_big.category_key",
    };

    /**
     * Placed directly after BASIC_COLUMNS in the video, audio, document, file and image queries,
     * giving md5 at index 10 and sha at 11.
     */
    public static final String[] HASH_COLUMNS = {
            "work_basic_meta_big.md5",
            "work_basic_meta_big.sha",
    };

    /**
     * Follows BASIC_COLUMNS directly in queryDirItems, so these are indexes 10 to 18 there;
     * is_hide is read as a bit field rather than a boolean.
     */
    public static final String[] DIR_COLUMNS = {
            // 子目录的数量
            "work_basic_meta_big.dir_count",
            // 下面文件的数量
            "work_basic_meta_big.file_count",
            // 是否是隐藏文件
            "work_basic_meta_big.is_hide",
            // 权限级别
            "work_basic_meta_big.auth_level",
            // 目录标志
            "work_basic_meta_big.dir_flag",
            // 过期时间
            "work_basic_meta_big.expired_time",
            // 上传用户数量
            "work_basic_meta_big.upload_user_cnt",
            // 收件箱dir_key
            "work_basic_meta_big.inbox_key",
            // 用户是否关闭收件箱
            "work_basic_meta_big.is_user_close_inbox",
    };

    /**
     * Comes after HASH_COLUMNS, giving file_version at 12, offline type at 13 and localized file
     * id at 14. These come from the OFFLINE_TABLE_NEW and LOCALIZED_TABLE tables, so the readers
     * test them with isNull before using them.
     */
    public static final String[] OFFLINE_COLUMNS = {
            // 文件版本
            "OFFLINE_TABLE_NEW.file_version",
            // 离线状态
            "OFFLINE_TABLE_NEW.type",
            // 是否本地文件
            "LOCALIZED_TABLE.file_id",
    };

    /**
     * Starts at index 15 in queryImageItems: taken_time 15, cover_thumb 16, event_id 17, latitude
     * 18, longitude 19.
     */
    public static final String[] PHOTO_COLUMNS = {
            // 拍摄时间
            "work_basic_meta_big.taken_time",
            // 封面地址
            "work_basic_meta_big.cover_thumb",
            // event_id
            "work_basic_meta_big.event_id",
            // 位置信息
            "work_basic_meta_big.taken_latitude",
            "work_basic_meta_big.taken_longitude",
    };

    /**
     * In queryAudioItems these sit at index 15 (duration) and 16 (artist).
     */
    public static final String[] AUDIO_COLUMNS = {
            // 时长
            "work_basic_meta_big.duration",
            // 作者
            "work_basic_meta_big.artist",
    };

    /**
     * Indexes 15 to 22 in queryVideoItems, from duration at 15 to event_id at 22.
     */
    public static final String[] VIDEO_COLUMNS = {
            // 时长
            "work_basic_meta_big.duration",
            // 封面地址
            "work_basic_meta_big.cover_thumb",
            // 是否在线播放
            "work_basic_meta_big.play_online",
            "work_basic_meta_big.play_progress",
            "work_basic_meta_big.taken_time",
            // 拍摄地点信息
            "work_basic_meta_big.taken_latitude",
            "work_basic_meta_big.taken_longitude",
            // event_id
            "work_basic_meta_big.event_id",
    };

    /**
     * Follows BASIC_COLUMNS directly in queryNoteItems, with no hash or offline columns in
     * between, so summary is index 10 and thumb_list is 21.
     */
    public static final String[] NOTE_COLUMNS = {
            // 摘要信息
            "work_note_extra.summary",
            // 相关图标
            "work_note_extra.icon_url",
            // 评论信息
            "work_note_extra.comment",
            // 内容
            "work_note_extra.content",
            //原网页的url
            "work_note_extra.source_url",
            // 服务url
            "work_note_extra.server_url",
            // 类型
            "work_note_extra.content_type",
            // 子类型
            "work_note_extra.content_sub_type",
            // 是否需要更新
            "work_note_extra.dirty",
            // 是否有附件
            "work_note_extra.has_attach",
            // group_id
            "work_note_extra.group_id",
            // 缩略图信息
            "work_note_extra.thumb_list",
    };

    /**
     * Indexes 15 to 19 in queryDocumentItems; a value of 1 at index 15 makes that row a
     * TencentDocumentItem.
     */
    public static final String[] DOC_COLUMNS = {
            // 是否是腾讯文档
            "work_basic_meta_big.tencent_doc_is",
            // 腾讯文档id
            "work_basic_meta_big.tencent_doc_id",
            // 腾讯文档type
            "work_basic_meta_big.tencent_doc_type",
            // 腾讯文档title
            "work_basic_meta_big.tencent_doc_title",
            // 腾讯文档是否创建者
            "work_basic_meta_big.tencent_doc_is_creator"
    };

    // 条目列表缓存
    public static HashMap<String,List<CommonItem>> itemCache = new HashMap<>();

    /**
     * Returns one (cloud key, name) pair per stored row whose key is in the list, in cursor order
     * rather than key order. Keys with no row are simply absent, and a null cursor gives an empty
     * list.
     */
    public static List<Pair<String, String>> getKeyNamePairs(@NonNull List<String> keys) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        // All queries here go through the application-wide ContentResolver, so these static
        // methods need no Context argument.
        ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
        String formatKeys = joinQuoted(keys);
        String[] columns = {
                // 名字
                "work_basic_meta_big.cloud_key",
                "work_basic_meta_big.name",
        };

        // Keys are inlined rather than bound; for example, keys [a, b] give
        // "work_basic_meta_big.cloud_key IN ('a','b') ".
        String selection = String.format("%s IN (%s) ", "work_basic_meta_big.cloud_key", formatKeys);
        Cursor cursor = ContentQueryHelper.query(resolver, FileSystemContract.BasicMetas.contentUri,
                columns, selection, null, null);
        if (cursor == null) {
            return pairs;
        }

        while (cursor.moveToNext()) {
            String key = cursor.getString(0);
            String name = cursor.getString(1);
            Pair<String, String> pair = new Pair<>(key, name);
            pairs.add(pair);
        }
        cursor.close();
        return pairs;
    }

    /**
     * Returns null for an empty list, which is how each single-key getter reports that no row
     * matched; the list itself must not be null.
     */
    public static <T> T firstOrNull(List<T> list) {
        if (list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * Builds a mutable one-element list so that single-key lookups can reuse the batch query
     * methods.
     */
    public static List<String> singletonList(String string) {
        List<String> list = new ArrayList<>(1);
        list.add(string);
        return list;
    }

    public static NoteItem getNoteItem(String key) {
        return firstOrNull(getNoteItems(singletonList(key)));
    }

    /**
     * Passing -1 as the group id means no group filter is added.
     */
    public static List<NoteItem> getNoteItems(@NonNull List<String> keys) {
        return queryNoteItems(keys, -1);
    }

    /**
     * Runs the NOTE-category query on the note URI and builds one NoteItem per row. Any groupId
     * other than -1 adds " AND work_note_extra.group_id = N" to the WHERE clause; for example,
     * groupId 5 keeps only rows whose group_id is 5.
     */
    public static List<NoteItem> queryNoteItems(@NonNull List<String> keys, int groupId) {
        List<String> columns = new ArrayList<>();
        addAllColumns(columns, BASIC_COLUMNS);
        addAllColumns(columns, NOTE_COLUMNS);
        String otherSelection = null;
        if (groupId != -1) {
            // The leading AND is required because queryByCategory appends this text directly after
            // its category test.
            otherSelection = " AND " + "work_note_extra.group_id" + " = " + groupId;
        }

        // The list is sized for one item per key, but it ends up holding one item per matching
        // row.
        List<NoteItem> items = new ArrayList<>(keys.size());
        Cursor cursor = queryByCategory(columns, PathUris.workbaseNotePathUri, keys,
                Category.CategoryKey.NOTE.getKey(), otherSelection);
        if (cursor == null) {
            return items;
        }

        // Rows come back in the provider's order, not the order of the keys.
        while (cursor.moveToNext()) {
            NoteItem item = new NoteItem();
            // fillCommonItem covers indexes 0 to 9, so the note fields below start at 10.
            fillCommonItem(item, cursor);
            // 摘要信息
            item.summary = cursor.getString(10);
            // 图标
            item.iconUrl = cursor.getString(11);
            // 评论信息: the note's body, which the current note screens read as its content
            item.comment = item.content = cursor.getString(12);
            // 原网页地址
            item.sourceUrl = cursor.getString(14);
            // 服务url
            item.serverUrl = cursor.getString(15);
            // 类型
            item.contentType = cursor.getInt(16);
            // 子类型
            item.contentSubType = cursor.getInt(17);
            // 是否需要更新
            item.dirty = cursor.getInt(18);
            // 是否有附件
            item.hasAttach = cursor.getInt(19) == 1;
            // groupId
            item.groupId = cursor.getInt(20);
            // thumb列表
            item.thumbList = cursor.getString(21);
            items.add(item);
        }
        cursor.close();
        return items;
    }

    /**
     * Builds an ORDER BY clause whose first key is abs(parent_key divided by the DIR category
     * key), descending. The flag picks the second key: modify_time descending when true, rank_az
     * ascending when false. getChildKeyNames passes its sortByModifyTime flag here.
     */
    public static String buildOrderBy(boolean supportDir) {
        StringBuilder builder = new StringBuilder();
        builder.append("abs(");
        builder.append("work_basic_meta_big");
        builder.append(".");
        builder.append("parent_key");
        builder.append("/");
        builder.append(Category.CategoryKey.DIR.getKey());
        builder.append(") ");
        builder.append("DESC");
        builder.append(",");
        if (supportDir) {
            builder.append("work_basic_meta_big");
            builder.append(".");
            builder.append("modify_time");
            builder.append(" DESC ");
        } else {
            builder.append("work_basic_meta_big");
            builder.append(".");
            builder.append("rank_az");
            builder.append(" ASC ");
        }
        return builder.toString();
    }

    /**
     * Looks up one row by cloud key, binding the key as a selection argument, and returns the pair
     * (parent_key, full_path). A null cursor and no matching row both give null, so callers must
     * check.
     */
    public static Pair<String, String> getParentKeyAndPath(String cloudKey) {
        String selection = String.format("%s = ? ", "work_basic_meta_big.cloud_key");
        String[] selectionArgs = { cloudKey };
        String[] columns = {
                // 父目录key
                "work_basic_meta_big.parent_key",
                // 文件绝对路径
                "work_basic_meta_big.full_path",
        };

        Cursor cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                FileSystemContract.BasicMetas.contentUri, columns, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        String parentKey, fullPath;
        Pair<String, String> pair = null;
        // Only the first row is read; any further rows with the same key are ignored.
        if (cursor.moveToFirst()) {
            parentKey = cursor.getString(0);
            fullPath = cursor.getString(1);
            pair = new Pair<>(parentKey, fullPath);
        }
        cursor.close();
        return pair;
    }


    /**
     * Walks up the folder tree with one query per level, starting at rootId and following
     * parent_id until the id equals rootCommonItem.size, which serves as the stop id. Each folder
     * found is inserted at index 0, and rootCommonItem goes in last at index 0. Example: with rows
     * 30, 20 and 10 and stop id 10, querying 30 gives [30], querying 20 gives [20, 30], and the
     * loop then stops; the result is [root, 20, 30].
     */
    public static Collection<ItemIdentity> getParentChain(long rootId, ItemIdentity rootCommonItem) {
        Vector<ItemIdentity> parents = new Vector<>();
        long dirId = rootId;
        ItemIdentity tmpCommonItem;
        createProvider();
        String[] columns = {
                "work_basic_meta_big._id",
                "cloud_key",
                "name",
                "parent_id",
                "is_hide",
        };
        // If rootId already equals the stop id, no query runs and only rootCommonItem is returned.
        while (dirId != rootCommonItem.size) {
            tmpCommonItem = null;
            String[] selectionArgs = { Long.toString(dirId) };
            Cursor cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                    PathUris.dirNameUri, columns, "work_basic_meta_big._id=?", selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    String name, cloudKey;
                    long id = cursor.getLong(0);
                    cloudKey = cursor.getString(1);
                    name = cursor.getString(2);
                    // 继续向上查找父目录
                    dirId = cursor.getLong(3);
                    int hideFlag = cursor.getInt(4);
                    tmpCommonItem = new ItemIdentity(name, id, cloudKey, -1);
                    // Bit 0x2 of is_hide marks the folder as shared here, while queryDirItems
                    // reads the same bit as hidden.
                    if ((hideFlag & 0x2) == 0x2) {
                        tmpCommonItem.shared = true;
                    }
                    parents.add(0, tmpCommonItem);
                }
                cursor.close();
            }

            // A null cursor or a missing row ends the walk early, so the chain then goes straight
            // from the root to the last folder that was found.
            if (tmpCommonItem == null ) {
                break;
            }

        }
        parents.add(0, rootCommonItem);

        return parents;
    }

    /**
     * Joins the ids with commas and no quotes; for example, [3, 7, 9] gives 3,7,9, and an empty
     * list gives an empty string.
     */
    public static String joinIds(List<Long> ids) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ids.size(); ++i) {
            builder.append(ids.get(i));
            if (i < ids.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Works like joinIds for strings and does no quoting or escaping; for example, [a, b] gives
     * a,b.
     */
    public static String joinStrings(List<String> strings) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strings.size(); ++i) {
            builder.append(strings.get(i));
            if (i < strings.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Puts one quote at each end and ',' between items; for example, [a, it's] gives 'a','it''s'.
     * An empty list gives two quote characters, and a null element becomes the text null.
     */
    public static String joinQuoted(List<String> strings) {
        StringBuilder builder = new StringBuilder();
        builder.append("'");
        for (int i = 0; i < strings.size(); ++i) {
            // 转义单引号，避免拼接的 SQL 被破坏
            builder.append(String.valueOf(strings.get(i)).replace("'", "''"));
            if (i < strings.size() - 1) {
                builder.append("','");
            }
        }
        builder.append("'");
        return builder.toString();
    }

    /**
     * Quotes each item separately, which gives the same text as joinQuoted for a non-empty list;
     * an empty list gives an empty string instead.
     */
    public static String joinQuotedComma(List<String> strings) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strings.size(); ++i) {
            // 转义单引号，避免拼接的 SQL 被破坏
            builder.append("'").append(String.valueOf(strings.get(i)).replace("'", "''")).append("'");
            if (i < strings.size() - 1) {
                builder.append(",");
            }
        }

        return builder.toString();
    }

    public static VideoItem getVideoItem(String key) {
        return firstOrNull(getVideoItems(singletonList(key)));
    }

    public static List<VideoItem> getVideoItems(@NonNull List<String> keys) {
        return queryVideoItems(keys, null);
    }

    /**
     * Reads the BASIC, HASH, OFFLINE and VIDEO columns for VIDEO-category rows on the video URI.
     * otherSelection is appended to the WHERE clause, so it must begin with a connective such as
     * AND.
     */
    public static List<VideoItem> queryVideoItems(@NonNull List<String> keys,
                                                             @Nullable String otherSelection) {
        List<String> columns = new ArrayList<>();
        addAllColumns(columns, BASIC_COLUMNS);
        addAllColumns(columns, HASH_COLUMNS);
        addAllColumns(columns, OFFLINE_COLUMNS);
        addAllColumns(columns, VIDEO_COLUMNS);

        List<VideoItem> items = new ArrayList<>(keys.size());
        Cursor cursor = queryByCategory(columns, PathUris.workbaseVideoPathUri, keys,
                Category.CategoryKey.VIDEO.getKey(), otherSelection);
        if (cursor == null) {
            return items;
        }

        while (cursor.moveToNext()) {
            VideoItem item = new VideoItem();
            // file_version at index 12 is in the projection, but videos do not read it.
            fillCommonItem(item, cursor);
            // 文件大小
            item.setSize(cursor.getLong(7));
            // 离线状态
            if (!cursor.isNull(13)) {
                // When column 13 is null, offlineType keeps whatever value the new item already
                // had.
                item.offlineType = cursor.getInt(13);
            }
            // 是否本地文件
            if (!cursor.isNull(14)) {
                // A non-empty localized file id marks the item as local, and an empty one marks it
                // as not local; a null column leaves the flag unchanged.
                item.setLocalized(!TextUtils.isEmpty(cursor.getString(14)));
            }
            // 视频时长
            item.setDuration(cursor.getLong(15));
            // 视频封面
            item.setCoverThumb(cursor.getString(16));
            // 是否在线播放
            item.playOnline = cursor.getInt(17) != 0;
            // 上次播放进度
            item.playProgress = cursor.getLong(18);
            // 拍摄时间
            item.takenTime = cursor.getLong(19);
            // md5
            item.setMd5(cursor.getString(10));
            // sha
            item.setSha(cursor.getString(11));
            // 纬度
            item.latitude = cursor.getDouble(20);
            // 经度
            item.longitude = cursor.getDouble(21);
            // event_id
            item.setEventId(cursor.getString(22));
            items.add(item);
        }
        cursor.close();
        return items;
    }

    /**
     * True when at least one row in the BasicMetas provider has the item's cloud key, as reported
     * by getKeyIdMap.
     */
    public static boolean existsInCloud(@NonNull CommonItem item) {
        List<String> keys = new ArrayList<>();
        keys.add(item.getCloudKey());
        Map<String, Long> metaIds = getKeyIdMap(keys);
        return metaIds.size() != 0;
    }

    /**
     * Builds "cloud_key IN (...) AND category_key = ? ", with the category bound as the only
     * argument. The last parameter is appended to that WHERE text as it stands, and the provider
     * gets a null sort order. Example: keys [a, b] with suffix " AND x = 1" give
     * "work_basic_meta_big.cloud_key IN ('a','b')  AND work_basic_meta_big.category_key = ?  AND x
     * = 1". The method returns null whenever ContentQueryHelper does.
     */
    @Nullable
    public static Cursor queryByCategory(@NonNull List<String> columns,
                                  @NonNull Uri uri,
                                  @NonNull List<String> keys,
                                  long category,
                                  @Nullable String orderBy) {
        String[] projection = new String[columns.size()];
        StringBuilder selection = new StringBuilder();
        selection.append("work_basic_meta_big");
        selection.append(".");
        selection.append("cloud_key");
        selection.append(" IN ").append("(").append(joinQuotedComma(keys)).append(")").append(" ");
        selection.append(" AND ");
        selection.append("work_basic_meta_big");
        selection.append(".");
        selection.append("category_key");
        selection.append(" = ").append("? ");
        if (orderBy != null) {
            selection.append(orderBy);
        }

        // Only the category is bound; the keys are inlined as text through joinQuotedComma.
        String[] selectionArgs = { Long.toString(category) };
        ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
        Cursor cursor = ContentQueryHelper.query(resolver, uri, columns.toArray(projection), selection.toString(),
                selectionArgs, null);
        return cursor;
    }

    /**
     * Uses the same key filter as queryByCategory but without the category test and without bound
     * arguments. The last parameter is likewise appended to the WHERE text, and the provider
     * receives a null sort order.
     */
    @Nullable
    public static Cursor queryByKeys(@NonNull String[] columns,
                              @NonNull Uri uri,
                              @NonNull List<String> keys,
                              @Nullable String orderBy) throws Throwable {
        StringBuilder selection = new StringBuilder();
        selection.append("work_basic_meta_big");
        selection.append(".");
        selection.append("cloud_key");
        selection.append(" IN ").append("(").append(joinQuotedComma(keys)).append(")").append(" ");
        if (orderBy != null) {
            selection.append(orderBy);
        }

        ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
        return ContentQueryHelper.query(resolver, uri, columns, selection.toString(),
                null, null);
    }

    /**
     * Stores the list under the key in the shared static map, replacing any list already there.
     * Batch ids and session ids share this one key space.
     */
    public static void putItemCache(String key,List<CommonItem> items) {
        itemCache.put(key, items);
    }

    /**
     * Returns the list and removes it, so each put can be taken only once; a second take, or a key
     * that was never put, gives null.
     */
    public static List<CommonItem> takeItemCache(String key) {
        List<CommonItem> items = itemCache.get(key);
        itemCache.remove(key);
        return items;
    }

    /** Items picked for a batch, kept under its id until getBatchItems takes them. */
    public static void putBatchItems(String batchId, List<CommonItem> items) {
        putItemCache(batchId, items);
    }

    /**
     * Delegates to takeItemCache, so it removes the entry, and it can also take lists stored by
     * putPendingItems or putItemCache under the same key.
     */
    public static List<CommonItem> getBatchItems(String batchId) {
        return takeItemCache(batchId);
    }

    /** Items an operation session works on, kept under the session id until taken. */
    public static void putPendingItems(String sessionId, List<CommonItem> items) {
        // Writes to the same map as putBatchItems, so a session id equal to a batch id replaces
        // that batch's list.
        putItemCache(sessionId, items);
    }

    /** The folder the item is in, or null when the item or its folder is not stored. */
    public static CommonItem getParentItem(String cloudKey) {
        Pair<String, String> parent = getParentKeyAndPath(cloudKey);
        // Makes two lookups: parent_key by this item's cloud key, then the parent's category and
        // typed item through getItemByKey. A null pair or a null parent key returns null without
        // the second lookup.
        return parent == null || parent.first == null ? null : getItemByKey(parent.first);
    }

    public static CommonItem queryItemById(Long id) {
        // The id is unboxed, so a null id throws NullPointerException before any query runs.
        return getItemById(id);
    }

    /**
     * Appends the columns in array order; the order of these calls fixes the cursor indexes that
     * each reader depends on.
     */
    public static void addAllColumns(@NonNull List<String> target, @NonNull String[] others) {
        for (String other : others) {
            target.add(other);
        }
    }

    /**
     * Needs a cursor whose first ten columns are BASIC_COLUMNS in order. It reads indexes 0 to 6,
     * 8 and 9 and leaves size (index 7) to callers that need it. The display name starts as the
     * file name, and queryDirItems overrides it for inbox folders.
     */
    public static void fillCommonItem(CommonItem item, @NonNull Cursor cursor) {
        // metaId, the local row id
        item.id = item.metaId = cursor.getLong(0);
        // 云盘唯一key
        item.setCloudKey(cursor.getString(1));
        // 是否为收藏
        item.favorite = cursor.getShort(2) != 0;
        // 收藏时间
        item.favoriteTime = cursor.getLong(3);
        // 文件名称
        item.setName(cursor.getString(4));
        // 修改时间
        item.modifyTime = cursor.getLong(5);
        // 父 key
        item.setParentKey(cursor.getString(6));
        // 文件版本
        item.version = cursor.getLong(8);
        // 创建时间
        item.createTime = cursor.getLong(9);
        // 初始化下名称
        item.setDisplayName(item.getName());
    }

    public static AudioItem getAudioItem(String key) {
        return firstOrNull(queryAudioItems(singletonList(key)));
    }

    /**
     * Reads AUDIO-category rows on the audio URI with no extra selection. The artist at index 16
     * becomes singerName, and file_version at 12 is not read.
     */
    public static List<AudioItem> queryAudioItems(@NonNull List<String> keys) {
        List<String> columns = new ArrayList<>();
        addAllColumns(columns, BASIC_COLUMNS);
        addAllColumns(columns, HASH_COLUMNS);
        addAllColumns(columns, OFFLINE_COLUMNS);
        addAllColumns(columns, AUDIO_COLUMNS);

        List<AudioItem> items = new ArrayList<>(keys.size());
        Cursor cursor = queryByCategory(columns, PathUris.workbaseAudioPathUri, keys,
                Category.CategoryKey.AUDIO.getKey(), null);
        if (cursor == null) {
            return items;
        }
        while (cursor.moveToNext()) {
            AudioItem item = new AudioItem();
            fillCommonItem(item, cursor);
            // 文件大小
            item.setSize(cursor.getLong(7));
            // 离线状态
            if (!cursor.isNull(13)) {
                item.offlineType = cursor.getInt(13);
            }
            // 是否本地文件
            if (!cursor.isNull(14)) {
                item.setLocalized(!TextUtils.isEmpty(cursor.getString(14)));
            }
            // 时长
            item.duration = cursor.getLong(15);
            // 作者
            item.singerName = cursor.getString(16);
            // md5
            item.setMd5(cursor.getString(10));
            // sha
            item.setSha(cursor.getString(11));

            items.add(item);
        }
        cursor.close();
        return items;
    }

    /**
     * A two-step lookup: first it reads category_key and cloud_key for the row id through
     * SingleTableHelper, then it calls the typed single-key getter for that category, which
     * queries again by key. A null cursor returns null at once. With no matching row, the category
     * stays 0 and the key stays empty, and both still go through the dispatch. NOTE and six other
     * categories have getters; any other value is logged and gives null.
     */
    @Nullable
    public static CommonItem getItemById(long id) {
        SingleTableHelper helper = createProvider();
        String[] projection = new String[]{
                "category_key",
                "cloud_key"
        };
        Cursor cursor = helper.queryById(projection, id);
        if (cursor == null) {
            LogUtils.logWarn("CommonItemProvider", "query item return null. id = " + id);
            return null;
        }

        long category;
        String key;
        // The finally block closes the cursor even if a read throws.
        try {
            if (cursor.moveToNext()) {
                category = cursor.getLong(0);
                key = cursor.getString(1);
            } else {
                category = 0;
                key = "";
                LogUtils.logWarn("CommonItemProvider", "there is no item which id = " + id);
            }
        } finally {
            cursor.close();
        }

        CommonItem item = null;
        // 目录
        if (category == Category.CategoryKey.DIR.getKey()) {
            item = getDirItem(key, false);
        }
        // 文档
        else if (category == Category.CategoryKey.DOC.getKey()) {
            item = getDocumentItem(key);
        }
        // 图片
        else if (category == Category.CategoryKey.PHOTO.getKey()) {
            item = getImageItem(key);
        }
        // 视频
        else if (category == Category.CategoryKey.VIDEO.getKey()) {
            item = getVideoItem(key);
        }
        // 音频
        else if (category == Category.CategoryKey.AUDIO.getKey()) {
            item = getAudioItem(key);
        }
        // 文件
        else if (category == Category.CategoryKey.OTHER.getKey()) {
            item = getFileItem(key);
        } else if (category == Category.CategoryKey.NOTE.getKey()) {
            item = getNoteItem(key);
        } else {
            LogUtils.logWarn("CommonItemProvider", "this type is not right or not exist the item." +
                    " category = " + category + " key = " + key);
        }
        return item;
    }

    /**
     * Uses the same dispatch as getItemById, but the category comes from getCategoryKey, which
     * returns 0 when the key has no row. The chosen typed getter filters by that category again.
     */
    @Nullable
    public static CommonItem getItemByKey(String key) {
        CommonItem item;
        long category = getCategoryKey(key);
        // 目录
        if (category == Category.CategoryKey.DIR.getKey()) {
            item = getDirItem(key, false);
        }
        // 文档
        else if (category == Category.CategoryKey.DOC.getKey()) {
            item = getDocumentItem(key);
        }
        // 图片
        else if (category == Category.CategoryKey.PHOTO.getKey()) {
            item = getImageItem(key);
        }
        // 视频
        else if (category == Category.CategoryKey.VIDEO.getKey()) {
            item = getVideoItem(key);
        }
        // 音频
        else if (category == Category.CategoryKey.AUDIO.getKey()) {
            item = getAudioItem(key);
        }
        // 文件
        else if (category == Category.CategoryKey.OTHER.getKey()) {
            item = getFileItem(key);
        } else if (category == Category.CategoryKey.NOTE.getKey()) {
            item = getNoteItem(key);
        } else {
            item = null;
            LogUtils.logWarn("CommonItemProvider", "this type is not right or not exist the item." +
                    " category = " + category + " key = " + key);
        }
        return item;
    }

    /**
     * Builds an item from a cursor whose layout is set by the caller, not by the column arrays
     * here: cloud key 13, category 8, size 3, sha 22, parent key 14, name 7, modify time 12.
     * Photo, video, audio, document and FILE categories get a typed item with size and sha; any
     * other category gets a plain CommonItem without either.
     */
    public static CommonItem buildItem(Cursor cursor, TaskDataManager manager) {
        String key = cursor.getString(13);
        CommonItem item;
        // The category is read as an int and widened to long for the comparisons below.
        long state = cursor.getInt(8);
        if (state == Category.CategoryKey.PHOTO.getKey()) {
            item = new ImageItem();
            ((ImageItem) item).setSize(cursor.getLong(3));
            ((ImageItem) item).setSha(cursor.getString(22));
        } else if (state == Category.CategoryKey.VIDEO.getKey()) {
            item = new VideoItem();
            ((VideoItem) item).setSize(cursor.getLong(3));
            ((VideoItem) item).setSha(cursor.getString(22));
        } else if (state == Category.CategoryKey.AUDIO.getKey()) {
            item = new AudioItem();
            ((AudioItem) item).setSize(cursor.getLong(3));
            ((AudioItem) item).setSha(cursor.getString(22));
        } else if (state == Category.CategoryKey.DOC.getKey()) {
            item = new DocumentItem();
            ((DocumentItem) item).setSize(cursor.getLong(3));
            ((DocumentItem) item).setSha(cursor.getString(22));
        } else if (state == Category.CategoryKey.FILE.getKey()) {
            item = new FileItem();
            ((FileItem) item).setSize(cursor.getLong(3));
            ((FileItem) item).setSha(cursor.getString(22));
        } else {
            item = new CommonItem();
        }
        item.setCloudKey(key);
        // A null cloud key returns null before the TaskDataManager lookup, so no metaId is
        // resolved for rows without a key.
        if (item.getCloudKey() == null)
            return null;
        // metaId comes from the manager's key-to-id mapping, not from this cursor.
        item.metaId = manager.getMetaIdByCloudKey(item.getCloudKey());
        item.setParentKey(cursor.getString(14));
        item.setName(cursor.getString(7));
        item.modifyTime = cursor.getLong(12);
        return item;
    }

    /**
     * Creates a new SingleTableHelper over BasicMetas, keyed on _id, on every call; getItemById
     * and getCategoryKey use it for their first lookup.
     */
    public static SingleTableHelper createProvider() {
        Context context = VelneliaApplication.getInstance();
        return new SingleTableHelper(FileSystemContract.BasicMetas.contentUri,
                "_id", context.getContentResolver());
    }

    /**
     * When isInBox is true, the folder is flagged as an inbox entry and its display name is
     * changed.
     */
    public static DirItem getDirItem(String key, boolean isInBox) {
        return firstOrNull(queryDirItems(singletonList(key), isInBox));
    }


    /**
     * Reads DIR-category rows from the dir-name URI using only BASIC and DIR columns, so indexes
     * 10 to 18 hold the folder fields and there are no hash or offline columns.
     */
    public static List<DirItem> queryDirItems(@NonNull List<String> keys, boolean isInBox) {
        List<String> columns = new ArrayList<>();
        addAllColumns(columns, BASIC_COLUMNS);
        addAllColumns(columns, DIR_COLUMNS);

        List<DirItem> items = new ArrayList<>(keys.size());
        Cursor cursor = queryByCategory(columns, PathUris.dirNameUri, keys,
                Category.CategoryKey.DIR.getKey(), null);
        if (cursor == null) {
            return items;
        }

        while (cursor.moveToNext()) {
            DirItem item = new DirItem();
            fillCommonItem(item, cursor);
            // 子目录数量
            item.dirCount = cursor.getInt(10);
            // 下面文件的数量
            item.fileCount = cursor.getInt(11);
            // 隐藏状态
            int flag = cursor.getInt(12);
            // Only bit 0x2 counts as hidden; for example, flag 3 gives hidden and flag 1 does not.
            item.hidden = (flag & 0x2) == 0x2;
            // 权限级别
            item.authLevel = cursor.getInt(13);
            // 目录标志
            item.dirFlag = cursor.getInt(14);
            // 过期时间
            item.expiredTime = cursor.getLong(15);
            // 上传用户数量
            item.uploadUserCount = cursor.getInt(16);
            // 收件箱dir_key
            item.inboxKey = cursor.getString(17);
            // 收件箱是否开启
            item.inboxOpen = InboxDirInfo.isStatusOpen(cursor.getInt(18));
            // When requested, every returned folder is marked as in the inbox and given a fixed
            // display name, replacing the name set by fillCommonItem.
            if (isInBox) {
                item.inInbox = true;
                item.setDisplayName("qq");

            }

            items.add(item);
        }
        cursor.close();
        return items;
    }

    public static DocumentItem getDocumentItem(String key) {
        return firstOrNull(getDocumentItems(singletonList(key)));
    }

    public static List<DocumentItem> getDocumentItems(@NonNull List<String> keys) {
        return queryDocumentItems(keys, null);
    }

    /**
     * Reads DOC-category rows from the file URI; the last argument goes into the WHERE text
     * through queryByCategory.
     */
    public static List<DocumentItem> queryDocumentItems(@NonNull List<String> keys,
                                                                   @Nullable String orderBy) {
        List<String> columns = new ArrayList<>();
        addAllColumns(columns, BASIC_COLUMNS);
        addAllColumns(columns, HASH_COLUMNS);
        addAllColumns(columns, OFFLINE_COLUMNS);
        addAllColumns(columns, DOC_COLUMNS);

        List<DocumentItem> items = new ArrayList<>(keys.size());
        Cursor cursor = queryByCategory(columns, PathUris.workbaseFilePathUri, keys,
                Category.CategoryKey.DOC.getKey(), orderBy);
        if (cursor == null) {
            return items;
        }

        while (cursor.moveToNext()) {
            // A value of 1 at index 15 selects the TencentDocumentItem subclass, whose four extra
            // fields are set before fillCommonItem runs; any other value gives a plain
            // DocumentItem.
            boolean isTencentDoc = cursor.getInt(15) == 1;
            DocumentItem item;
            if (isTencentDoc) {
                item = new TencentDocumentItem();
                ((TencentDocumentItem)item).setTencentDocId(cursor.getString(16));
                ((TencentDocumentItem)item).setTencentDocType(cursor.getInt(17));
                ((TencentDocumentItem)item).setTencentDocTitle(cursor.getString(18));
                ((TencentDocumentItem)item).setTencentDocCreator(cursor.getInt(19) != 0);
            } else{
                item = new DocumentItem();
            }
            fillCommonItem(item, cursor);
            // 文件大小
            item.setSize(cursor.getLong(7));
            // 文件版本
            if (!cursor.isNull(12)) {
                // Documents are the only type here that read file_version; a null column leaves
                // the field unchanged.
                item.fileVersion = cursor.getString(12);
            }
            // 离线状态
            if (!cursor.isNull(13)) {
                item.offlineType = cursor.getInt(13);
            }
            // 是否本地文件
            if (!cursor.isNull(14)) {
                item.setLocalized(!TextUtils.isEmpty(cursor.getString(14)));
            }
            // md5
            item.setMd5(cursor.getString(10));
            // sha
            item.setSha(cursor.getString(11));

            items.add(item);
        }
        cursor.close();
        return items;
    }

    public static FileItem getFileItem(String key) {
        return firstOrNull(queryFileItems(singletonList(key), null));
    }

    /**
     * Reads OTHER-category rows from the file URI using BASIC, HASH and OFFLINE columns;
     * file_version at index 12 is in the projection but is not read.
     */
    public static List<FileItem> queryFileItems(@NonNull List<String> keys,
                                                           @Nullable String orderBy) {
        List<String> columns = new ArrayList<>();
        addAllColumns(columns, BASIC_COLUMNS);
        addAllColumns(columns, HASH_COLUMNS);
        addAllColumns(columns, OFFLINE_COLUMNS);

        List<FileItem> items = new ArrayList<>(keys.size());
        Cursor cursor = queryByCategory(columns, PathUris.workbaseFilePathUri, keys,
                Category.CategoryKey.OTHER.getKey(), orderBy);
        if (cursor == null) {
            return items;
        }

        while (cursor.moveToNext()) {
            FileItem item = new FileItem();
            fillCommonItem(item, cursor);
            // 文件大小
            item.setSize(cursor.getLong(7));
            // 离线状态
            if (!cursor.isNull(13)) {
                item.offlineType = cursor.getInt(13);
            }
            // 是否本地文件
            if (!cursor.isNull(14)) {
                item.setLocalized(!TextUtils.isEmpty(cursor.getString(14)));
            }
            // md5
            item.setMd5(cursor.getString(10));
            // sha
            item.setSha(cursor.getString(11));

            items.add(item);
        }
        cursor.close();
        return items;
    }

    // 批量获取CommonItem
    public static List<CommonItem> queryItemsByKeys(List<String> keys) {
        // Loads items of mixed types in one query with no category filter, using BASIC plus EXTRA
        // columns so that category_key lands at index 22 and decides the subclass for each row.
        ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
        List<CommonItem> result = new ArrayList<>(keys.size());
        List<String> columns = new ArrayList<>();
        addAllColumns(columns, BASIC_COLUMNS);
        addAllColumns(columns, MetaItemQuery.EXTRA_COLUMNS);
        String[] projection = new String[columns.size()];
        String formatKeys = joinQuoted(keys);
        // Keys are inlined with joinQuoted; for example, [a, b] give cloud_key IN ('a','b').
        String selection = String.format("%s IN (%s) ", "work_basic_meta_big.cloud_key", formatKeys);
        Cursor cursor = ContentQueryHelper.query(resolver, PathUris.workbaseFilePathUri,
                columns.toArray(projection), selection, null, null);
        if (cursor == null) {
            return result;
        }

        while (cursor.moveToNext()) {
            FileItem item;
            // DOC and OTHER rows both become a plain FileItem. Rows of any other category, such as
            // folders or notes, are logged and skipped, so the result can be shorter than the key
            // list.
            long category = cursor.getLong(22);
            if (category == Category.CategoryKey.DOC.getKey()) {
                item = new FileItem();
            } else if (category == Category.CategoryKey.PHOTO.getKey()) {
                item = new ImageItem();
            } else if (category == Category.CategoryKey.VIDEO.getKey()) {
                item = new VideoItem();
            } else if (category == Category.CategoryKey.AUDIO.getKey()) {
                item = new AudioItem();
            } else if (category == Category.CategoryKey.OTHER.getKey()) {
                item = new FileItem();
            } else {
                item = null;
                LogUtils.logWarn("CommonItemProvider", "this type is not right or not exist the item." +
                        " category = " + category + " key = " + category);
            }

            if (item == null) {
                continue;
            }

            fillCommonItem(item, cursor);
            // 文件大小
            item.setSize(cursor.getLong(7));
            // 离线状态
            if (!cursor.isNull(13)) {
                item.offlineType = cursor.getInt(13);
            }
            // 是否本地文件
            if (!cursor.isNull(14)) {
                item.setLocalized(!TextUtils.isEmpty(cursor.getString(14)));
            }
            // md5
            item.setMd5(cursor.getString(10));
            // sha
            item.setSha(cursor.getString(11));
            // Type-specific fields come from the EXTRA part: images get taken time (19) and cover
            // (16), videos get the same plus duration (15), and audio gets only duration. The
            // location and play columns are in the projection but are not read here.
            if (item instanceof ImageItem) {
                // 拍摄时间
                ((ImageItem) item).takenTime = cursor.getLong(19);
                // 封面地址
                if (!cursor.isNull(16)) {
                    ((ImageItem) item).setCoverThumb(cursor.getString(16));
                }
            } else if (item instanceof VideoItem) {
                // 拍摄时间
                ((VideoItem) item).takenTime = cursor.getLong(19);
                // 封面地址
                if (!cursor.isNull(16)) {
                    ((VideoItem) item).setCoverThumb(cursor.getString(16));
                }
                // 时长
                ((VideoItem) item).setDuration(cursor.getLong(15));
            } else if (item instanceof AudioItem) {
                // 时长
                ((AudioItem) item).duration = cursor.getLong(15);
            }

            result.add(item);
        }
        cursor.close();
        return result;
    }

    /**
     * Looks up the item in the group provider rather than BasicMetas, binding the key. The sort
     * string includes LIMIT 1, so only the row with the highest basic_meta._id is returned.
     * GroupFileService.cursorToItems does the conversion, and the cursor is closed quietly in
     * finally whatever happens.
     */
    public static CommonItem getGroupItem(@NonNull String cloudKey) {
        ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
        Cursor cursor = ContentQueryHelper.query(resolver, GroupUris.Meta.localizedUri(),
                    FileQueryColumns.Group.PROJECTION, "cloud_key=?", new String[]{cloudKey}, "basic_meta._id DESC LIMIT 1");

        try {
            List<CommonItem> items = GroupFileService.cursorToItems(cursor, "");
            // When cursorToItems yields no items, null is returned; otherwise the first item is
            // returned.
            if (!CollectionUtils.isNotEmpty(items)){
                return null;
            }
            return items.get(0);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

    }

    /**
     * Maps each found cloud key to its row _id. Keys with no row are absent, and if two rows share
     * a key the one read later wins. A null cursor gives an empty map, which existsInCloud reads
     * as not found.
     */
    public static Map<String, Long> getKeyIdMap(List<String> keys) {
        Map<String, Long> result = new HashMap<>();
        ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
        String formatKeys = joinQuoted(keys);
        String[] columns = {
                // 主键id
                "work_basic_meta_big._id",
                "work_basic_meta_big.cloud_key",
        };

        String selection = String.format("%s IN (%s) ", "work_basic_meta_big.cloud_key", formatKeys);
        Cursor cursor = ContentQueryHelper.query(resolver, FileSystemContract.BasicMetas.contentUri,
                columns, selection, null, null);
        if (cursor == null) {
            return result;
        }

        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            String key = cursor.getString(1);
            result.put(key, id);
        }
        cursor.close();
        return result;
    }

    public static ImageItem getImageItem(@NonNull String key) {
        return firstOrNull(queryImageItems(singletonList(key), null));
    }

    /**
     * Reads PHOTO-category rows on the photo URI. File version (12) and offline type (13) are in
     * the projection but are not read, and the localized flag is set last, from index 14.
     */
    public static List<ImageItem> queryImageItems(@NonNull List<String> keys,
                                                             @Nullable String orderBy) {
        List<String> columns = new ArrayList<>();
        addAllColumns(columns, BASIC_COLUMNS);
        addAllColumns(columns, HASH_COLUMNS);
        addAllColumns(columns, OFFLINE_COLUMNS);
        addAllColumns(columns, PHOTO_COLUMNS);

        List<ImageItem> items = new ArrayList<>(keys.size());
        Cursor cursor = queryByCategory(columns, PathUris.workbasePhotoPathUri, keys,
                Category.CategoryKey.PHOTO.getKey(), orderBy);
        if (cursor == null) {
            return items;
        }

        while (cursor.moveToNext()) {
            ImageItem item = new ImageItem();
            fillCommonItem(item, cursor);
            // 文件大小
            item.setSize(cursor.getLong(7));
            // 拍摄时间
            item.takenTime = cursor.getLong(15);
            // 封面地址
            if (!cursor.isNull(16)) {
                item.setCoverThumb(cursor.getString(16));
            }
            // md5
            item.setMd5(cursor.getString(10));
            // sha
            item.setSha(cursor.getString(11));
            // event_id
            item.setEventId(cursor.getString(17));
            // 纬度
            item.latitude = cursor.getDouble(18);
            // 经度
            item.longitude = cursor.getDouble(19);
            // 是否本地文件
            if (!cursor.isNull(14)) {
                item.setLocalized(!TextUtils.isEmpty(cursor.getString(14)));
            }
            items.add(item);
        }
        cursor.close();
        return items;
    }

    /**
     * Returns the stored category_key for a cloud key, or 0 when the cursor is null or no row
     * matches; the warning text labels the key as an id.
     */
    public static long getCategoryKey(String key) {
        SingleTableHelper helper = createProvider();
        String[] projection = new String[]{
                "category_key"
        };
        // 0 is the not-found result, and getItemByKey passes it into its dispatch unchanged.
        long category = 0;
        Cursor cursor = helper.queryByCloudKey(projection, key);
        if (cursor == null) {
            LogUtils.logWarn("CommonItemProvider", "query item return null. id = " + key);
            return category;
        }
        try {
            if (cursor.moveToNext()) {
                category = cursor.getLong(0);
            } else {
                LogUtils.logWarn("CommonItemProvider", "there is no item which id = " + key);
            }
        } finally {
            cursor.close();
        }
        return category;
    }

    /**
     * Lists (cloud key, name) for the direct children of parentKey in one category, with both
     * values bound as arguments and the rows ordered by buildOrderBy(sortByModifyTime). Unlike the
     * other list methods, it returns null rather than an empty list when the cursor is null.
     */
    public static List<Pair<String, String>> getChildKeyNames(String parentKey, long categoryKey, boolean sortByModifyTime) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
        String[] columns = {
                // key
                "work_basic_meta_big.cloud_key",
                // 名字
                "work_basic_meta_big.name",
        };

        // Example: parentKey p and category c give "work_basic_meta_big.parent_key = ? AND
        // work_basic_meta_big.category_key = ? " with arguments [p, c].
        StringBuilder builder = new StringBuilder()
                .append(String.format("%s = ? AND ", "work_basic_meta_big.parent_key"))
                .append(String.format("%s = ? ", "work_basic_meta_big.category_key"));
        String[] selectionArgs = { parentKey, String.valueOf(categoryKey) };
        String orderBy = buildOrderBy(sortByModifyTime);
        Cursor cursor = ContentQueryHelper.query(resolver, FileSystemContract.BasicMetas.contentUri,
                columns, builder.toString(), selectionArgs, orderBy);
        if (cursor == null) {
            return null;
        }
        try {
            while (cursor.moveToNext()) {
                String key = cursor.getString(0);
                String name = cursor.getString(1);
                Pair<String, String> pair = new Pair<>(key, name);
                pairs.add(pair);
            }
        } finally {
            cursor.close();
        }
        cursor.close();
        return pairs;
    }

}
