/*
 * Loads videos of the video category whose size lies in a half-open range, optionally narrowed to
 * a duration bucket. The base size pager supplies SizeComparator bounds to loadRange, which builds
 * the WHERE clause and orders the bound arguments by the ascending flag. It then maps each row
 * through buildItem and returns a list, possibly empty, even when the query fails.
 * buildDurationSelection supplies the same extra filter to both loadRange and loadItems, so ranged
 * loads and change-driven reloads agree on which videos qualify.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;

import app.provider.ContentQueryHelper;
import app.collect.CursorUtils;
import app.datachange.DataKey;
import app.datachange.SizeComparator;
import app.config.PathUris;

import java.util.LinkedList;
import java.util.List;

/**
 * 按文件大小分段加载分类视频的数据源
 */
public class CategoryVideoSizeDataSource extends CategorySizeDataSource<ListItems.VideoItem> {

	/**
	 * buildItem relies on this index order: 0 to 17 come from work_basic_meta_big and 18 comes
	 * from LOCALIZED_TABLE.
	 */
	public static final String[] videoColumns = { "work_basic_meta_big._id", "work_basic_meta_big.cloud_key",
			"work_basic_meta_big.parent_key", "work_basic_meta_big.name", "work_basic_meta_big.modify_time",
			"work_basic_meta_big.favorite", "work_basic_meta_big.favorite_time", "work_basic_meta_big.size",
			"work_basic_meta_big.version", "work_basic_meta_big.duration", "work_basic_meta_big.cover_thumb",
			"work_basic_meta_big.play_online", "work_basic_meta_big.play_progress", "work_basic_meta_big.sha",
			"work_basic_meta_big.md5", "work_basic_meta_big.taken_time", "work_basic_meta_big.taken_latitude",
			"work_basic_meta_big.taken_longitude", "LOCALIZED_TABLE.file_id" };
	/**
	 * Holds a duration bucket in milliseconds (0, 60000 or 600000); any other value adds no
	 * duration filter.
	 */
	public int durationRange = -1;

	public CategoryVideoSizeDataSource(Context ctx, long ownerKey, int durationRange) {
		super(ctx, ownerKey);
		categoryKey = Category.CategoryKey.VIDEO.getKey();
		// Sets categoryKey, which loadRange binds as its second argument, and registers the same
		// video category key in tasks.
		tasks.add(new DataKey.CategoryKey(String.valueOf(categoryKey)));
		this.durationRange = durationRange;
	}

	public final ListItems.VideoItem buildItem(Cursor cursor) {
		ListItems.VideoItem item = new ListItems.VideoItem();
		item.id = cursor.getLong(0);
		item.setCloudKey(cursor.getString(1));
		item.setParentKey(cursor.getString(2));
		item.setName(cursor.getString(3));
		item.time = cursor.getLong(4);
		item.favorite = cursor.getShort(5) != 0;
		item.favoriteTime = cursor.getLong(6);
		item.setSize(cursor.getLong(7));
		item.version = cursor.getLong(8);
		item.setDuration(cursor.getInt(9));
		item.setCoverThumb(cursor.getString(10));
		item.playOnline = cursor.getInt(11) != 0;
		item.playProgress = cursor.getLong(12);
		item.setSha(cursor.getString(13));
		item.setMd5(cursor.getString(14));
		item.takenTime = cursor.getLong(15);
		item.latitude = cursor.getDouble(16);
		item.longitude = cursor.getDouble(17);
		item.setDisplayName(item.getName());
		// A null file_id leaves the localized flag at its default; a non-null one sets it true
		// only when the string is non-empty.
		if (!cursor.isNull(18)) {
			item.setLocalized(!TextUtils.isEmpty(cursor.getString(18)));
		}
		return item;
	}

	/**
	 * Builds an AND clause for the duration bucket; for 60000 it yields " AND
	 * (work_basic_meta_big.duration >= 60000 AND work_basic_meta_big.duration <= 600000 )". Both
	 * bounds are inclusive, so a 60000 ms video matches buckets 0 and 60000.
	 */
	public String buildDurationSelection() {

		StringBuilder selection = new StringBuilder();
		selection.append(" AND (");
		switch (durationRange) {
		case 0:
			selection.append("work_basic_meta_big").append(".").append("duration").append(" <= ")
					.append(String.valueOf(60 * 1000)).append(" )");
			break;
		case 60000:
			selection.append("work_basic_meta_big").append(".").append("duration").append(" >= ")
					.append(String.valueOf(60 * 1000)).append(" AND ");
			selection.append("work_basic_meta_big").append(".").append("duration").append(" <= ")
					.append(String.valueOf(10 * 60 * 1000)).append(" )");
			break;
		case 600000:
			selection.append("work_basic_meta_big").append(".").append("duration").append(" >= ")
					.append(String.valueOf(10 * 60 * 1000)).append(" )");
			break;
		default:
			// Unrecognised buckets, including the default -1, return an empty string so no clause
			// is appended.
			return "";
		}
		return selection.toString();
	}

	@Override
	public List<ListItems.VideoItem> loadRange(SizeComparator start, SizeComparator end) {
		List<ListItems.VideoItem> videos = new LinkedList<ListItems.VideoItem>();
		StringBuilder selectionBuilder = new StringBuilder("work_basic_meta_big").append(".").append("uin")
				.append(" = ? AND ")
				.append("work_basic_meta_big").append(".").append("category_key").append(" = ? AND ")
				.append("work_basic_meta_big").append(".").append("size").append(" >= ? AND ")
				.append("work_basic_meta_big").append(".").append("size").append(" < ? AND ")
				.append("work_basic_meta_big").append(".").append("valid").append(" = 1 ");
		selectionBuilder.append(buildDurationSelection());

		final String[] selectionArgs;
		// Descending binds start as the lower size limit and end as the exclusive upper one;
		// ascending swaps them, so start 1000 and end 500 give size >= 500 and size < 1000.
		if (!ascending) {
			selectionArgs = new String[] { uin, String.valueOf(categoryKey), String.valueOf(start.getSize()),
					String.valueOf(end.getSize()) };
		} else {
			selectionArgs = new String[] { uin, String.valueOf(categoryKey), String.valueOf(end.getSize()),
					String.valueOf(start.getSize()) };
		}
		Cursor cursor = null;
		try {
			cursor = ContentQueryHelper.query(context.getContentResolver(), PathUris.categoryVideoUri, videoColumns,
					selectionBuilder.toString(), selectionArgs, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ListItems.VideoItem video = buildItem(cursor);
					videos.add(video);
				}
			}
		} catch (Throwable th) {
			// Any failure, including one during row mapping, is logged, and the rows collected so
			// far are still returned.
			LogUtils.logWarnError("CategoryVideoSizeDataSource", th);
		} finally {
			CursorUtils.closeQuietly(cursor);
		}
		LogUtils.logDebug("CategoryVideoSizeDataSource", "loadData(" + start + ", " + end + "): " + videos.size());
		return videos;
	}

	@Override
	public String getTag() {
		return "CategoryVideoSizeDataSource";
	}

	@Override
	public List<ListItems.VideoItem> loadItems(List<String> changedKeys) {
		// Changed keys are re-queried with the same duration clause, so a changed video outside
		// the bucket is not returned.
		return MetaItemQuery.queryVideoItems(changedKeys, buildDurationSelection());
	}

	@Override
	public String getKey(ListItems.VideoItem item) {
		return item.getKey();
	}
}
