/*
 * Reads a user's file-system metadata rows from the BasicMetas content provider and turns them
 * into CloudNode objects, and reads note extras from NoteExtraInfos to build NoteINode objects.
 * Every BasicMetas query uses the INodeColumns projection, so each reader's cursor indexes follow
 * that array's order. fillFromCursor copies the full row, while loadRoot, loadRootChildDir and
 * loadNonRootDir copy only identity, name, time and note fields. getInstance lazily creates one
 * shared factory, and loadRootChildDir memoizes its answer in nodeCache. The note builders only
 * create in-memory NoteINode objects and write nothing to the database.
 */
package app.inode;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.provider.ContentQueryHelper;

import app.collect.CursorUtils;

/**
 * INode创建与管理类
 * 负责从本地数据库加载INode,缓存INode等
 */
public class INodeFactory {

	/**
	 * Set by getInstance the first time it runs; the constructor is public, so other instances can
	 * still be created alongside it.
	 */
	public static INodeFactory instance;
	private final static String TAG = "INodeFactory";
	/**
	 * Memo for loadRootChildDir, keyed by the uin string or by "teamId_uin" in team mode; every
	 * access synchronizes on the map itself.
	 */
	public final Map<String, CloudNode> nodeCache;

	public ContentResolver resolver;
	public final Context context;
	public final SimpleDateFormat dateFormat;

	public INodeFactory(final Context context) {
		this.context = context;
		// Taken once from the context, and used by all queries in this class.
		resolver = this.context.getContentResolver();
		dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");

		nodeCache = new HashMap<>();
	}

	/**
	 * Synchronized so that concurrent first calls create only one factory; the context passed on
	 * later calls is ignored.
	 */
	public static synchronized INodeFactory getInstance(final Context context) {
		if (instance == null) {
			instance = new INodeFactory(context);
		}
		return instance;
	}
	
	/**
	 * 加载第一个不在根目录下的目录（出错时返回已加载到的结果）
	 * @return a NonRootDir CloudNode
	 */
    public CloudNode loadNonRootDir() {
        CloudNode node = null;
        // Goes through the singleton rather than this instance, and returns null if no root row exists.
        CloudNode rootNode = INodeFactory.getInstance(VelneliaApplication.getInstance()).loadRoot(VelneliaApplication.getInstance().getUin());
        if (rootNode == null) {
            return null;
        }
        // The root's cloud key is used below to skip directories that sit directly under the root.
        String rootkey = rootNode.getCloudKey();

        // Matches directories of this uin with auth_level at most 40, excluding root rows (those
        // whose parent is themselves or -1); the category key is appended into the SQL as a
        // literal number.
        String selection = "auth_level <= 40 AND uin = ? AND NOT (parent_id = _id OR parent_id = -1) AND category_key = "
                + Category.CategoryKey.DIR.getKey();
        final String[] selectionArgs = new String[] {
                String.valueOf(VelneliaApplication.getInstance().getUin())
        };
        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(resolver, FileSystemContract.BasicMetas.contentUri, INodeColumns.columns,
                    selection, selectionArgs, null);
            LogUtils.logError(TAG, "cursor count:" + cursor.getCount());
            // No sort order is passed, so which matching row comes first is left to the provider.
            while (cursor.moveToNext()) {
                // Index 3 is parent_key in INodeColumns.
                String parKey = cursor.getString(3);
                // The first directory whose parent is not the root wins, and the loop stops at it.
                if (!parKey.equals(rootkey)) {
                    node = new CloudNode(VelneliaApplication.getInstance().getUin());
                    node.setId(cursor.getLong(0));
                    node.setParentId(cursor.getLong(1));
                    node.setName(cursor.getString(4));
                    node.setCreateTime(cursor.getLong(5));
                    node.setModifyTime(cursor.getLong(6));
                    node.setNote(cursor.getString(14));
                    node.setCloudKey(cursor.getString(2));
                    node.setParentKey(cursor.getString(3));
                    LogUtils.logError(TAG, "cursor data: name:" + node.getName() + " key:" + node.getCloudKey()
                            + " parkey:" + node.getParentKey());
                    break;
                }
            }
        } catch (final Throwable e) {
            LogUtils.logErrorThrowable(TAG, "loadData error", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return node;
    }
	
	/**
	 * 加载根目录的第一个子目录
	 * 
	 * @param uin user's UIN
	 * @return a Root Child Dir CloudNode
	 */
	public CloudNode loadRootChildDir(final long uin) {
		CloudNode node = null;
		// Cache key, for example "123" for uin 123, or "7_123" for the same uin in team 7.
		String key = String.valueOf(uin);
		if (VelneliaApplication.getInstance().isTeamMode()) {
			key = String.valueOf(VelneliaApplication.getInstance().getTeamId()) + "_" + String.valueOf(uin);
		}
		// The lock covers only the map access, so two threads that both miss will both query, and
		// the last put wins.
		synchronized (nodeCache) {
			node = nodeCache.get(key);
		}
		// A cached null looks the same as a miss, so a user with no root child is queried again on
		// every call.
		if (node != null) {
			return node;
		}
		final CloudNode rootNode = loadRoot(uin);
		if (rootNode == null) {
			LogUtils.logError(TAG, "get root dir null");
			return null;
		}

		// Directories whose parent is the root row; parent_id <> _id keeps a self-parented root
		// from matching itself.
		final String selection = "parent_id = ? AND uin = ? AND parent_id <> _id AND category_key = "
				+ Category.CategoryKey.DIR.getKey();

		final String[] selectionArgs = new String[] {
				String.valueOf(rootNode.getId()),
				String.valueOf(uin)
		};

		Cursor cursor = null;
		try {
			cursor = ContentQueryHelper.query(
					resolver, FileSystemContract.BasicMetas.contentUri,
					INodeColumns.columns, selection,
					selectionArgs, null);
			// Only the first matching row is used; no sort order is given.
			if (cursor != null && cursor.moveToNext()) {
				node = new CloudNode(uin);
				node.setId(cursor.getLong(0));
				node.setParentId(cursor.getLong(1));
				node.setName(cursor.getString(4));
				node.setCreateTime(cursor.getLong(5));
				node.setModifyTime(cursor.getLong(6));
				node.setNote(cursor.getString(14));
				node.setCloudKey(cursor.getString(2));
				node.setParentKey(cursor.getString(3));
			}
		} finally {
			CursorUtils.close(cursor);
		}

		// Stores the result even when it is null.
		synchronized (nodeCache) {
			nodeCache.put(key, node);
		}
		return node;
	}
	
	/**
	 * 根据id 加载详细信息
	 * 
	 * @param uin user's UIN
	 * @param id meta's id
	 * @return INode
	 */
	public CloudNode loadById(final long uin, final long id) {
		final String[] selectionArgs = new String[] {
				String.valueOf(id), String.valueOf(uin)
		};
		// Matches on both local id and uin, so a row owned by another uin gives null.
		final Cursor cursor = ContentQueryHelper.query(resolver,
				FileSystemContract.BasicMetas.contentUri, INodeColumns.columns,
				"_id = ? AND uin = ?", selectionArgs, null);

		CloudNode node = null;
		try {
			if (cursor.moveToNext()) {
				// The id comes from the argument, and fillFromCursor then writes the row's _id
				// over it.
				node = new CloudNode(id, uin);
				fillFromCursor(node, cursor);
			}
		} finally {
			cursor.close();
		}
		return node;
	}

	/**
	 * Loads by local id alone, whatever uin the row has; the node takes the row's uin.
	 *
	 * @param id meta's id
	 * @return INode, or null when no row has that id
	 */
	public CloudNode loadByLocalId(final long id) {
		// The row's uin is read as one more column after the usual ones.
		final String[] columns = java.util.Arrays.copyOf(INodeColumns.columns, INodeColumns.columns.length + 1);
		// The appended uin column lands at index 54 (INodeColumns has 54 entries, indexed 0 to
		// 53), after everything fillFromCursor reads, so no other index shifts.
		columns[INodeColumns.columns.length] = "uin";
		final Cursor cursor = ContentQueryHelper.query(resolver,
				FileSystemContract.BasicMetas.contentUri, columns,
				"_id = ?", new String[] {String.valueOf(id)}, null);

		CloudNode node = null;
		try {
			if (cursor.moveToNext()) {
				// The node's uin comes from the row, not from the current user.
				node = new CloudNode(id, cursor.getLong(INodeColumns.columns.length));
				fillFromCursor(node, cursor);
			}
		} finally {
			cursor.close();
		}
		return node;
	}

	/**
	 * 根据 cloudKey 加载
	 * 
	 * @param uin user's UIN
	 * @param cloudKey the cloul key
	 * @return a INode
	 */
	public CloudNode loadByCloudKey(final long uin, final String cloudKey) {
		// A null or empty key returns null without querying.
		if (TextUtils.isEmpty(cloudKey)) {
			return null;
		}

		final String[] selectionArgs = new String[] {
				cloudKey, String.valueOf(uin)
		};
		final Cursor cursor = ContentQueryHelper.query(resolver,
				FileSystemContract.BasicMetas.contentUri, INodeColumns.columns,
				"cloud_key = ? AND uin = ?", selectionArgs, null);

		CloudNode node = null;
		try {
			// Only the first row with this key is used.
			if (cursor != null && cursor.moveToNext()) {
				node = new CloudNode(uin);
				fillFromCursor(node, cursor);
			}
		} finally {
			CursorUtils.close(cursor);
		}
		return node;
	}

	/**
	 * 根据多个cloudkey 加载
	 * 
	 * @param uin user's UIN
	 * @param cloudKeys cloudkeys
	 * @return cloudkey 到 INode 的映射
	 */
	public HashMap<String, CloudNode> loadByCloudKeys(final long uin, final String[] cloudKeys) {
		// 检索条件
		StringBuilder query = new StringBuilder();
		// uin is bound as an argument, while the keys are written into the SQL text.
		query.append("uin=? AND ");
		query.append("cloud_key IN (");
		// For keys {"a", "b'c"} the clause becomes uin=? AND cloud_key IN ('a','b''c'); an empty
		// array yields IN ().
		for (int i = 0; i < cloudKeys.length; i++) {
			// 单引号转义，防止拼接进 SQL 的 key 破坏语句
			query.append("'" + String.valueOf(cloudKeys[i]).replace("'", "''") + "'");
			if (i < cloudKeys.length - 1) {
				query.append(",");
			}
		}
		query.append(")");

		final String[] selectionArgs = new String[] {
				String.valueOf(uin)
		};
		HashMap<String, CloudNode> inodes = new HashMap<>();

		final Cursor cursor = ContentQueryHelper.query(resolver,
				FileSystemContract.BasicMetas.contentUri, INodeColumns.columns,
				query.toString(), selectionArgs, null);
		CloudNode node;
		while (cursor.moveToNext()) {
			node = new CloudNode(uin);
			// Index 2 is cloud_key, the key used for the result map.
			String cloudKey = cursor.getString(2);
			fillFromCursor(node, cursor);
			// If several rows share a cloud key, the later row replaces the earlier one in the
			// map.
			inodes.put(cloudKey, node);
		}

		cursor.close();

		return inodes;
	}

	/**
	 * 根据多个id 加载
	 * 
	 * @param uin user's UIN
	 * @param fileIds file ids
	 * @return a INode list
	 */
	public List<CloudNode> loadByIds(final long uin, final long[] fileIds) {
		// 检索条件
		StringBuilder query = new StringBuilder();
		query.append("uin=? AND ");
		query.append("_id IN (");
		// For ids {5, 9} the clause becomes _id IN ('5','9').
		for (int i = 0; i < fileIds.length; i++) {
			query.append("'" + fileIds[i] + "'");
			if (i < fileIds.length - 1) {
				query.append(",");
			}
		}
		query.append(")");

		final String[] selectionArgs = new String[] {
				String.valueOf(uin)
		};
		List<CloudNode> inodes = new ArrayList<>();

		// 排序条件
		String sortOrder = "_id ASC "
				+ " LIMIT " + fileIds.length + " OFFSET 0 ";

		// The sort string passed here orders by _id ascending and limits the rows to
		// fileIds.length, so the list follows id order, not the order of fileIds.
		Cursor cursor = null;
		try {
			cursor = ContentQueryHelper.query(resolver,
					FileSystemContract.BasicMetas.contentUri, INodeColumns.columns,
					query.toString(), selectionArgs, sortOrder);
			CloudNode node;
			while (cursor.moveToNext()) {
				node = new CloudNode(uin);
				String cloudKey = cursor.getString(2);
				fillFromCursor(node, cursor);
				inodes.add(node);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return inodes;
	}

	/**
	 * 根据inode 的cloudkey 查找inode 的id（找不到返回0）
	 * 
	 * @param uin user's UIN
	 * @param cloudKey inode's cloudKey
	 * @return inode's id
	 */
	public long getIdByCloudKey(final long uin, final String cloudKey) {
		// 0 is the value returned when no row matches.
		long id= 0;

		String[] uniqCols = new String[] {
				"_id"
		};
		// Order must match the placeholders: uin first, then cloud_key.
		String[] selection = new String[] {
				Long.toString(uin), cloudKey
		};
		String whereCondition = "uin = ? AND cloud_key = ? ";

		final Cursor cursor = ContentQueryHelper.query(resolver, FileSystemContract.BasicMetas.contentUri,
				uniqCols, whereCondition, selection, null);
		if (cursor.moveToNext()) {
			id = cursor.getLong(0);
		}

		cursor.close();

		return id;
	}

	/**
	 * 创建本地便签INode（此方法只构造内存对象，不写入数据库）
	 * 
	 * @param uin user's UIN
	 * @param name the note's name
	 * @param summary the note's summary
	 * @param comment the note's comment
	 * @return NoteINode
	 */
	public NoteINode createNote(final long uin, final String name,
			final String summary, final String comment) {

		// Uses rich-text content, sub type 0 and the default group.
		return buildNote(uin, name, summary, comment,
				NoteINode.CONTENT_TYPE_RICH_TEXT, 0, NoteINode.GROUPID_DEFAULT);
	}

	/**
	 * 创建本地INode
	 * 
	 * @param uin user's UIN
	 * @param name the note's name
	 * @param summary the note's summary
	 * @param comment the note's comment
	 * @param contentType the note's content type
	 * @param contentSubType the note's content sub type
	 * @param groupId the note's group id
	 * @return a NoteINode
	 */
	public NoteINode buildNote(final long uin, final String name,
			final String summary, final String comment, final int contentType,
			final int contentSubType, final int groupId) {
		NoteINode note = new NoteINode(uin);

		long now = Calendar.getInstance().getTimeInMillis();
		// A temporary cloud key from the current time, "LOCAL_" followed by the epoch
		// milliseconds.
		note.setCloudKey("LOCAL_" + now);
		// Empty parent key; insertRecord also sets it to "" before writing.
		note.setParentKey("");
		note.setCreateTime(now);
		note.setModifyTime(now);

		// NoteINode.setName keeps at most 20 characters.
		note.setName(name);
		note.setSummary(summary);
		note.setComment(comment);

		note.setContentType(contentType);
		note.setContentSubType(contentSubType);
		note.setNoteGroupId(groupId);
		// Dirty 1 is the same value loadNoteDetail reads back from the dirty column.
		note.setDirty(1);

		return note;
	}

	/**
	 * 加载Note详情
	 * 
	 * @param node the note's CloudNode or INode
	 * @return a NoteINode
	 */
	public NoteINode loadNoteDetail(final CloudNode node) {
		// Base fields are copied from the given node; the extra row is found by the same _id.
		NoteINode note = new NoteINode(node);
		String[] selectionArgs = new String[] {
				String.valueOf(node.getId())
		};

		Cursor cursor = ContentQueryHelper.query(resolver, FileSystemContract.NoteExtraInfos.contentUri,
				NoteColumns.columns, "_id=?", selectionArgs, null);

		// Indexes follow NoteColumns order.
		if (cursor.moveToNext()) {
			note.setSummary(cursor.getString(0));
			note.setIconUrl(cursor.getString(1));
			note.setComment(cursor.getString(2));
			note.setContent(cursor.getString(3));
			note.setSourceUrl(cursor.getString(4));
			note.setServerUrl(cursor.getString(5));
			note.setContentType(cursor.getInt(6));
			note.setContentSubType(cursor.getInt(7));
			note.setDirty(cursor.getInt(8));
			note.setHasAttach(cursor.getInt(9));
			note.setNoteGroupId(cursor.getInt(10));
			note.setThumbList(cursor.getString(11));
		} else {
			// Without an extra-info row the result is null, even though the base node exists.
			note = null;
		}

		cursor.close();
		return note;
	}

	/** The user's home folder: the first folder under the root. */
	public CloudNode getHomeDir(final long uin) {
		return loadRootChildDir(uin);
	}

	/**
	 * 读取用户根目录信息
	 * @param uin user's UIN
	 * @return 用户根目录的CloudNode
	 */
	public CloudNode loadRoot(final long uin) {
		CloudNode node = null;

		final String[] selectionArgs = new String[] {
				String.valueOf(uin)
		};

		Cursor cursor = null;
		try {
			// A root row is one whose parent is itself or -1.
			cursor = ContentQueryHelper.query(resolver, FileSystemContract.BasicMetas.contentUri,
					INodeColumns.columns, "(parent_id = _id OR parent_id = -1) AND uin = ?",
					selectionArgs, null);
			if (cursor != null && cursor.moveToNext()) {
				node = new CloudNode(uin);
				// Copies only a few fields, so parentKey, category and permission flags keep their
				// defaults.
				node.setCloudKey(cursor.getString(2));
				node.setParentId(cursor.getLong(1));

				node.setName(cursor.getString(4));
				node.setCreateTime(cursor.getLong(5));
				node.setModifyTime(cursor.getLong(6));
				node.setNote(cursor.getString(14));
				node.setId(cursor.getLong(0));
			}
		} catch (final Throwable e) {
			LogUtils.logErrorThrowable(TAG, "get root inode error:", e);
		} finally {
			CursorUtils.close(cursor);
		}

		return node;
	}

	/**
	 * 将cursor 装填到CloudNode
	 * 
	 * @param node a CloudNode
	 * @param cursor a cursor
	 */
	public void fillFromCursor(final CloudNode node, final Cursor cursor) {
		node.setCloudKey(cursor.getString(2));
		node.setId(cursor.getLong(0));
		// A NULL parent_id leaves the node's current parentId unchanged.
		if (!cursor.isNull(1)) {
			node.setParentId(cursor.getLong(1));
		}
		node.setName(cursor.getString(4));
		node.setCreateTime(cursor.getLong(5));
		node.setModifyTime(cursor.getLong(6));
		node.setCategoryKey(cursor.getInt(9));
		node.setNote(cursor.getString(14));

		node.setFavorite(cursor.getShort(7) != 0);
		node.setFavoriteTime(cursor.getLong(8));

		node.setParentKey(cursor.getString(3));

		node.setValid(cursor.getShort(13) != 0);
		node.setSize(cursor.getLong(11));
		node.setVersion(cursor.getLong(10));
		// Permission bitmask: 0x1 read, 0x2 download, 0x4 share, 0x8 delete, 0x10 write. For
		// example, 0x13 grants read, download and write only.
		short code = cursor.getShort(12);
		node.setCanRead((code & 0x1) == 0x1);
		node.setCanWrite((code & 0x10) == 0x10);
		node.setCanDelete((code & 0x8) == 0x8);
		node.setCanDownload((code & 0x2) == 0x2);
		node.setCanShare((code & 0x4) == 0x4);

		node.setNote(cursor.getString(14));

		node.setSha(cursor.getString(15));
		node.setMd5(cursor.getString(16));
		node.setOrgFileSha(cursor.getString(17));
		node.setOrgFileSize(cursor.getLong(18));
		node.setGroupId(cursor.getLong(19));
		node.setGroupKey(cursor.getInt(20));

		// Index 21 (taken_time) is skipped; reading resumes at latitude and longitude.
		node.setTakenLatitude(cursor.getDouble(22));
		node.setTakenLongitude(cursor.getDouble(23));
		// Sets picBackup when is_pic_backup is nonzero.
		node.setPicBackup(cursor.getInt(24) != 0);

		node.setCoverThumb(cursor.getString(31));
		node.setDuration(cursor.getLong(32));

		node.setDirCount(cursor.getInt(39));
		node.setFileCount(cursor.getInt(40));

		node.setAuthLevel(cursor.getInt(44));
		node.setFullPath(cursor.getString(45));
		node.setHomePath(cursor.getString(46));
		node.setHeight(cursor.getInt(47));
		node.setWidth(cursor.getInt(48));
		// Indexes 49 to 53 are read as the doc flag, id, type, title and creator flag, and the two
		// flags are true when nonzero.
		node.setTencentDocIs(cursor.getInt(49) != 0);
		node.setTencentDocId(cursor.getString(50));
		node.setTencentDocType(cursor.getInt(51));
		node.setTencentDocTitle(cursor.getString(52));
		node.setTencentDocIsCreator(cursor.getInt(53) != 0);
	}

	/**
	 * BasicMetas 查询列，顺序对应 cursor 下标
	 */
	public interface INodeColumns {
		
		/**
		 * The position of each name is its cursor index in every reader of this class; inserting
		 * or reordering entries shifts every index, and loadByLocalId relies on the length to
		 * place its extra uin column.
		 */
		String[] columns = {
			"_id",
			"parent_id",
			"cloud_key",
			"parent_key",
			"name",
			"create_time",
			"modify_time",
			"favorite",
			"favorite_time",
			"category_key",
			"version",
			"size",
			"permission",
			"valid",
			"note",
			"sha",
			"md5",
			"org_file_sha",
			"org_file_size",
			"group_id",
			"group_key",
			"taken_time",
			"taken_latitude",
			"taken_longitude",
			"is_pic_backup",
			"city_id",
			"city_name",
			"nation_name",
			"location_type",
			"geo_name",
			"address",
			"cover_thumb",
			"duration",
			"artist",
			"title",
			"album",
			"year",
			"play_online",
			"play_progress",
			"dir_count",
			"file_count",
			"is_complete",
			"is_hide",
			"dir_permission",
			"auth_level",
			"full_path",
			"home_path",
			"height",
			"width",
			"tencent_doc_is",
			"tencent_doc_id",
			"tencent_doc_type",
			"tencent_doc_title",
			"tencent_doc_is_creator"
		};
	}

	public interface NoteColumns {

		/**
		 * Read by position in loadNoteDetail, so indexes 0 to 11 must stay in this order.
		 */
		String[] columns = {
			"summary", 
			"icon_url",
			"comment",
			"content",
			"source_url",
			"server_url",
			"content_type",
			"content_sub_type",
			"dirty",
			"has_attach",
			"group_id",
			"thumb_list"
		};
	}
}
