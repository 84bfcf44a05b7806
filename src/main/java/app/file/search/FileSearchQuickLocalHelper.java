/*
 * Searches file metadata for names containing a keyword, in one of two tables chosen by
 * sourceType, and turns each row into a typed list item. queryItems builds a WHERE clause for the
 * chosen table, queries the content resolver newest first by modify_time, converts rows, then
 * moves directories to the front. searchNotes does the same for note rows in the work table,
 * matching title or body text and optionally capping results at four. readItem maps
 * WORK_PROJECTION columns by position into note, directory, video, image, audio, document or
 * generic file items. The uin is read once at construction and used in the work queries.
 */
package app.file.search;

import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.CategoryTypeMap;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.provider.secret.SecretUriContract;
import com.qq.qcloud.utils.AZNameTranslator;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import app.collect.CursorUtils;
import app.config.PathUris;
import app.provider.ContentQueryHelper;

import pathutil.PathUtils;

/**
 * 文件搜索接口
 */
public class FileSearchQuickLocalHelper {

	public String keyword;// 关键字

	/**
	 * May be null (the three-argument constructor passes null); null, empty, a set holding 0, or
	 * six or more ids all mean no category filter.
	 */
	public Set<Integer> categories;

	/**
	 * 1 selects the local basic_meta path; any other value uses the work_basic_meta_big path.
	 */
	public int sourceType;

	/**
	 * Only searchNotes reads it: when false, at most four notes are returned.
	 */
	public boolean fullResults; // 用于笔记搜索的时候，如果不是全类型的搜索就只返回很少的数据

	/**
	 * Read from the application once at construction, so a later account change is not reflected
	 * in this instance.
	 */
	public long uin;

	public FileSearchQuickLocalHelper(String keyword, Set<Integer> categories, int sourceType, boolean fullResults) {
		this.keyword = keyword;
		this.categories = categories;
		this.sourceType = sourceType;
		this.fullResults = fullResults;
		uin = VelneliaApplication.getInstance().getUin();
	}

	public FileSearchQuickLocalHelper(String keyword, int sourceType, boolean fullResults) {
		this(keyword, null, sourceType, fullResults);
	}

	/**
	 * readItem reads this projection by position, so inserting, removing or reordering an entry
	 * shifts its column indexes; cover_thumb appears twice, at 17 and 19, and readItem uses 17 for
	 * video and 19 for images.
	 */
	public static final String[] WORK_PROJECTION;

    public static final String[] BASIC_PROJECTION;


    static {
        WORK_PROJECTION = new String[]{
                "work_basic_meta_big.category_key",
                "work_basic_meta_big._id",
                "work_basic_meta_big.cloud_key",
                "work_basic_meta_big.parent_key",
                "work_basic_meta_big.favorite",
                "work_basic_meta_big.favorite_time",
                "work_basic_meta_big.name",
                "work_basic_meta_big.modify_time",
                "work_basic_meta_big.size",
                "work_basic_meta_big.version",
                "work_note_extra.summary",
                "work_note_extra.icon_url",
                "work_note_extra.content_type",
                "work_note_extra.content_sub_type",
                "work_note_extra.dirty",
                "work_note_extra.has_attach",
                "work_note_extra.group_id",
                "work_basic_meta_big.cover_thumb",
                "work_basic_meta_big.duration",
                "work_basic_meta_big.cover_thumb",
                "work_basic_meta_big.sha",
                "work_basic_meta_big.md5",
                "LOCALIZED_TABLE.file_id",
                "work_basic_meta_big.dir_count",
                "work_basic_meta_big.file_count",
                "work_basic_meta_big.tencent_doc_is",
                "work_basic_meta_big.tencent_doc_id",
                "work_basic_meta_big.tencent_doc_type",
                "work_basic_meta_big.tencent_doc_title",
                "work_basic_meta_big.tencent_doc_is_creator",
        };

        BASIC_PROJECTION = new String[]{
                "basic_meta._id",
                "basic_meta.category_key",
                "basic_meta.cloud_key",
                "basic_meta.parent_key",
                "basic_meta.favorite",
                "basic_meta.favorite_time",
                "basic_meta.name",
                "basic_meta.modify_time",
                "basic_meta.size",
                "basic_meta.version",
                "basic_meta.dir_count",
                "basic_meta.file_count",
                "basic_meta.md5",
                "basic_meta.sha",
                "basic_meta.duration",
                "basic_meta.cover_thumb"

        };


    }
    
    /**
	 * 搜索的过滤条件. 过滤条件分为两种,一是全选,二是只选择了某些类型
	 */
	public final String buildLocalWhereClause(String keyword, Set<Integer> typeList) {
		StringBuilder sb = new StringBuilder("");

		// Only valid rows are searched; the keyword becomes a %keyword% LIKE pattern with '/' as
		// its escape character and case-insensitive ASCII matching, and rows whose note column is
		// 'home' are left out.
		sb.append("basic_meta").append(".").append("valid").append(" = 1");
		
		
        sb.append(" AND ").append("basic_meta").append(".").append("name").append(" LIKE ").
                append("'%").append(PathUtils.escape(keyword)).append("%' escape '/' ").append(" COLLATE NOCASE");
        /**
         * 排除home目录
         */

        sb.append(" AND ").append("basic_meta").append(".").append("note")
				.append(" IS NOT '").append("home").append("' ");

		// 如果全是,就不用加品类过滤条件了
		if (CollectionUtils.isEmpty(typeList))
			return sb.toString();
		// A set holding 0 or at least six ids counts as every category, so no category clause is
		// added.
		if (typeList.contains(0) || typeList.size() >= 6) {
			return sb.toString();
		}

		StringBuilder sb_type = new StringBuilder("");
		Iterator<Integer> iter = typeList.iterator();
		int size = typeList.size();
		int index = 0;
		while (iter.hasNext()) {
			int type = iter.next();
			long key;
			// Ids 1 to 5 map to the doc, photo, audio, video and other keys; any other id is
			// skipped, with Long.MIN_VALUE as the marker.
			switch (type) {
			case 1:
				key = Category.CategoryKey.DOC.getKey();
				break;
			case 2:
				key = Category.CategoryKey.PHOTO.getKey();
				break;
			case 3:
				key = Category.CategoryKey.AUDIO.getKey();
				break;
			case 4:
				key = Category.CategoryKey.VIDEO.getKey();
				break;
			case 5:
				key = Category.CategoryKey.OTHER.getKey();
				break;
			default:
				key = Long.MIN_VALUE;
				break;
			}
			if (key != Long.MIN_VALUE) {
				// The first mapped id opens the parenthesis and later ones join with OR, e.g. {2,
				// 4} gives AND (basic_meta.category_key = <photo key> OR basic_meta.category_key =
				// <video key>).
				sb_type.append(index == 0 ? "(" : " OR ");
				sb_type.append("basic_meta").append(".").append("category_key").append(" = ")
						.append(key);
				index++;
			}
		}
		// When no id mapped, e.g. {7}, the clause becomes AND (0), which SQLite treats as false,
		// so no rows match.
		sb_type.append(index == 0 ? "(0)" : ")");
		sb.append(" AND ").append(sb_type);
		LogUtils.logDebug("tester", "genFileSearchTypeFilterStr," + sb);
		return sb.toString();
	}

	public final String buildWorkWhereClause(String keyword, Set<Integer> typeList) {
		StringBuilder sb = new StringBuilder("");

		// Unlike the local clause, this one also filters by the account uin and excludes note rows
		// and both 'root' and 'home' entries.
		sb.append("work_basic_meta_big").append(".").append("uin").append(" = ").append(uin);
		sb.append(" AND ").append("work_basic_meta_big").append(".").append("valid")
				.append(" = 1");
		
		sb.append(" AND ").append("work_basic_meta_big").append(".").append("name")
				.append(" LIKE ").append("'%").append(PathUtils.escape(keyword)).append("%' escape '/' ").append(" COLLATE NOCASE");


        /*
		 * 不显示笔记记录
		 */
        sb.append(" AND ").append("work_basic_meta_big").append(".").append("category_key").
                append(" != ").append(Category.CategoryKey.NOTE.getKey());
        /**
         * 排除微盘home和root根目录
         */

        sb.append(" AND ").append("work_basic_meta_big").append(".").append("note").
                append(" IS NOT '").append("root").append("' AND ").append("work_basic_meta_big").
                append(".").append("note").append(" IS NOT '").append("home").append("' ");


        // 如果全是,就不用加品类过滤条件了
		if (CollectionUtils.isEmpty(typeList))
			return sb.toString();
		// Same all-categories rule as the local clause.
		if (typeList.contains(0) || typeList.size() >= 6) {
			return sb.toString();
		}

		StringBuilder sb_type = new StringBuilder("");
		Iterator<Integer> iter = typeList.iterator();
		int size = typeList.size();
		int index = 0;
		while (iter.hasNext()) {
			int type = iter.next();
			long key;
			switch (type) {
			// Also maps id 10 to the note key; otherwise the mapping matches the local clause.
			case 10:
				key = Category.CategoryKey.NOTE.getKey();
				break;
			case 1:
				key = Category.CategoryKey.DOC.getKey();
				break;
			case 2:
				key = Category.CategoryKey.PHOTO.getKey();
				break;
			case 3:
				key = Category.CategoryKey.AUDIO.getKey();
				break;
			case 4:
				key = Category.CategoryKey.VIDEO.getKey();
				break;
			case 5:
				key = Category.CategoryKey.OTHER.getKey();
				break;
			default:
				key = Long.MIN_VALUE;
				break;
			}
			if (key != Long.MIN_VALUE) {
				sb_type.append(index == 0 ? "(" : " OR ");
				sb_type.append("work_basic_meta_big").append(".").append("category_key")
						.append(" = ").append(key);
				index++;
			}
		}
		// Closes the group, or writes (0) when nothing mapped, as in the local clause.
		sb_type.append(index == 0 ? "(0)" : ")");
		sb.append(" AND ").append(sb_type);
		return sb.toString();
	}
    /**
     * 文件目录比较， 文件目录排在前
     */
    public static final Comparator<ListItems.CommonItem> DIR_FIRST_COMPARATOR = new Comparator<ListItems.CommonItem>() {
        @Override
        public int compare(ListItems.CommonItem lhs, ListItems.CommonItem rhs) {
            // Directories sort before non-directories; every other pair, including any with a null
            // item, compares equal, and since Collections.sort is stable the modify_time order
            // from the query is kept within each group.
            if (lhs != null && lhs.isDir() && rhs != null && !rhs.isDir())
                return -1;
            if (lhs != null && !lhs.isDir() && rhs != null && rhs.isDir())
                return 1;
            return 0;
        }
    };
    /**
     * 把cursor字段读入到item当中
     */
    public ListItems.CommonItem readItem(Cursor cursor) {
        ListItems.CommonItem item;
        long id = cursor.getLong(1);
        boolean isTencentDoc = false;
        // Column 0 is category_key, which picks the item subclass; column 25 (tencent_doc_is)
        // being 1 sets isTencentDoc.
        long key = cursor.getLong(0);
        isTencentDoc = cursor.getInt(25) ==1;

        if (key == Category.CategoryKey.NOTE.getKey()) { // 如果是笔记
            ListItems.NoteItem noteItem = new ListItems.NoteItem();
            item = noteItem;
            // Columns 10 to 16 come from work_note_extra and are read only for note rows.
            noteItem.summary = cursor.getString(10); // 笔记相关信息
            noteItem.iconUrl = cursor.getString(11);
            noteItem.contentType = cursor.getInt(12);
            noteItem.contentSubType = cursor.getInt(13);
            noteItem.dirty = cursor.getInt(14);
            noteItem.hasAttach = (cursor.getInt(15) == 1);
            noteItem.groupId = cursor.getInt(16);

        } else if (key == Category.CategoryKey.DIR.getKey()) { // 如果是文件夹

            ListItems.DirItem dirItem = new ListItems.DirItem();
            item = dirItem;
            // Directories carry only their counts, columns 23 and 24, and no size or hashes.
            dirItem.dirCount = cursor.getInt(23);
            dirItem.fileCount = cursor.getInt(24);
        } else if (key == Category.CategoryKey.VIDEO.getKey()) {
            ListItems.VideoItem videoItem = new ListItems.VideoItem();
            item = videoItem;
            videoItem.setCoverThumb(cursor.getString(17)); // cover thumb
            videoItem.setDuration(cursor.getLong(18)); // duration
            videoItem.setSize(cursor.getLong(8));
            videoItem.setMd5(cursor.getString(21)); // md5
            videoItem.setSha(cursor.getString(20)); // sha
        } else if (key == Category.CategoryKey.PHOTO.getKey()) {
            ListItems.ImageItem imageItem = new ListItems.ImageItem();
            item = imageItem;
            imageItem.setSize(cursor.getLong(8));
            // Images read the second cover_thumb column, 19, and only when it is not null.
            if (!cursor.isNull(19)) {
                imageItem.setCoverThumb(cursor.getString(19)); // cover thumb
            }
            imageItem.setMd5(cursor.getString(21)); // md5
            imageItem.setSha(cursor.getString(20)); // sha
        } else if (key == Category.CategoryKey.AUDIO.getKey()) {
            ListItems.AudioItem audioItem = new ListItems.AudioItem();
            item = audioItem;
            audioItem.setMd5(cursor.getString(21)); // md5
            audioItem.setSha(cursor.getString(20)); // sha

            if (!(TextUtils.isEmpty(audioItem.getSha()))) {

                // Audio, document and generic items lower-case a non-empty sha; video and image
                // sha values are kept as read.
                audioItem.setSha((audioItem.getSha()).toLowerCase());
            }
            audioItem.setSize(cursor.getLong(8));

        } else if (key == Category.CategoryKey.DOC.getKey()) {
            ListItems.DocumentItem docItem;
            // A document with the flag set becomes a TencentDocumentItem filled from columns 26 to
            // 29; size and hashes are then set through docItem for both kinds.
            if (isTencentDoc) {
                ListItems.TencentDocumentItem temp = new ListItems.TencentDocumentItem();
                docItem = temp;
                item = docItem;
                temp.setTencentDocId(cursor.getString(26));
                temp.setTencentDocType(cursor.getInt(27));
                temp.setTencentDocTitle(cursor.getString(28));
                temp.setCreator(cursor.getInt(29) != 0);
            } else {
                docItem = new ListItems.DocumentItem();
                item = docItem;
            }
            docItem.setSize(cursor.getLong(8));
            docItem.setMd5(cursor.getString(21)); // md5
            docItem.setSha(cursor.getString(20)); // sha

            if (!(TextUtils.isEmpty(docItem.getSha()))) {
                docItem.setSha((docItem.getSha()).toLowerCase());
            }

        } else {

            ListItems.FileItem fileItem = new ListItems.FileItem();
            fileItem.setSize(cursor.getLong(8));
            fileItem.setMd5(cursor.getString(21)); // md5
            fileItem.setSha(cursor.getString(20)); // sha

            if (!(TextUtils.isEmpty(fileItem.getSha()))) {

                fileItem.setSha((fileItem.getSha()).toLowerCase());
            }
            // Only the generic branch sets categoryType here, derived from the key and the
            // document flag.
            fileItem.categoryType = CategoryTypeMap.typeOf(key,isTencentDoc);
            item = fileItem;
        }
        // Fields common to every kind, columns 1 to 7 and 9, are filled last.
        item.id = cursor.getLong(1);
        item.setCloudKey(cursor.getString(2)); // cloud key
        item.setParentKey(cursor.getString(3)); // parent key
        item.favorite = cursor.getShort(4) != 0;//favorite
        item.favoriteTime = (cursor.getLong(5)); // favorite time
        item.setName(cursor.getString(6)); // name
        item.modifyTime = (cursor.getLong(7)); // modify time
        item.version = (cursor.getLong(9)); // version
        // File type is derived from the name only when the item still holds -1.
        if (item.fileType == -1)
            item.initFileType(item.getName());

        // A null file_id leaves the localized flag untouched; a non-null one sets it true only
        // when non-empty.
        if (!cursor.isNull(22)) {

            item.setLocalized(!TextUtils.isEmpty(cursor.getString(22)));

        }
        return item;
    }
    /**
     * 按关键字和类型查询文件，目录排在前
     */
    public List<ListItems.CommonItem> queryItems() {
        List<ListItems.CommonItem> dataList = new LinkedList<>();
        Cursor cursor = null;
        // 设置排序
        StringBuilder querySort = new StringBuilder("");

        String where;
        String tableName;

        // Local searches use the basic_meta clause but are queried through the secret localized-id
        // URI with its own projection and item factory; other sources use the search URI with
        // WORK_PROJECTION and readItem.
        if (sourceType == 1) {
            where = buildLocalWhereClause(keyword, categories);
            tableName = "basic_meta";
        } else {
            where = buildWorkWhereClause(keyword, categories);
            tableName = "work_basic_meta_big";
        }

        // Newest first by modify_time; the directory sort at the end keeps this order within files
        // and within directories.
        querySort.append(tableName).append(".").append("modify_time").append(" DESC ");

        try {
            if (sourceType == 1) {
                cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                        SecretUriContract.MetaContract.localizedIdUri(uin), SecretItemHelper.ProjectionColumns.projection, where, null,
                        querySort.toString());
                while (cursor.moveToNext()) {
                    ListItems.CommonItem item = SecretItemHelper.createItemFromCursor(cursor);
                    // Rows that yield a null item are skipped.
                    if (item != null) {
                        dataList.add(item);
                    }
                }
            } else {

                cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                        PathUris.searchUri, WORK_PROJECTION, where, null, querySort.toString());

                while (cursor.moveToNext()) {
                    ListItems.CommonItem item = readItem(cursor);
                    if (item != null) {
                        dataList.add(item);
                    }
                }
            }
        } catch (Throwable t) {
            LogUtils.logWarnError("FileSearchQuickLocalHelper", t);
        } finally {
            CursorUtils.close(cursor);
        }
        // e.g. rows [file A, dir B, file C] in date order become [dir B, file A, file C].
        Collections.sort(dataList, DIR_FIRST_COMPARATOR);
        return dataList;
    }


    public List<ListItems.CommonItem> searchNotes() {
        List<ListItems.CommonItem> dataList = new LinkedList<>();
        Cursor cursor = null;
        // 设置排序
        StringBuilder querySort = new StringBuilder("");

        String where;

        // Local sources get null rather than an empty list, so callers must handle both.
        if (sourceType == 1) {
            return null;
        } else {
            // Matches note rows of this uin whose title or body (work_note_extra.comment) contains
            // the escaped keyword; this LIKE has no COLLATE NOCASE, unlike queryItems.
            String escape = PathUtils.escape(keyword);

            where = "work_basic_meta_big" + "."
                    + "category_key" + " == "
                    + Category.CategoryKey.NOTE.getKey() + " AND "
                    + "work_basic_meta_big" + "."
                    + "uin" + " == "
                            + uin + " AND ("
                    
                    //标题包含关键字
                    + "(" + "work_basic_meta_big" + "."
                            + "name" + " LIKE '%" + escape + "%' escape '/') OR"
                    //正文包含关键字
                    + " (" + "work_note_extra" + "."
                            + "comment" + " LIKE '%" + escape + "%' escape '/')) ";
            

            querySort.append("work_basic_meta_big").append(".").append("modify_time").append(" DESC ");
            // The limit is appended to the sort string, making it work_basic_meta_big.modify_time
            // DESC limit 0,4: an offset of 0 and at most four rows.
            if (!fullResults) {
                querySort.append("limit 0,4");
            }
        }

        try {
            if (sourceType == 1) {
                return null;
            } else {

                cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                        PathUris.searchUri, WORK_PROJECTION, where, null, querySort.toString());

                while (cursor.moveToNext()) {
                    ListItems.CommonItem item = readItem(cursor);
                    if (item != null) {
                        // Each note also gets a sort key from its name; the list itself stays in
                        // modify_time order and is not re-sorted here.
                        item.sortKey = AZNameTranslator.getSortKeyWithDigits(item.getName(), item.categoryType == 7);
                        dataList.add(item);
                    }
                }
            }
        } catch (Throwable t) {
            LogUtils.logWarnError("FileSearchQuickLocalHelper", t);
        } finally {
            CursorUtils.close(cursor);
        }
        return dataList;
    }

}
