/*
 * Loads videos of the video category whose modify_time lies in a half-open range, optionally
 * narrowed to a duration bucket. The base time pager passes Long bounds to loadRange, which
 * appends getExtraSelection to the WHERE clause and orders the bound arguments by the ascending
 * flag. It then maps rows through buildItem and returns a list, possibly empty, even when the
 * query fails. loadItems reuses getExtraSelection so change-driven reloads keep the same filter.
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
import app.config.PathUris;

import java.util.LinkedList;
import java.util.List;

/**
 * 按修改时间分段加载分类视频的数据源
 */
public class CategoryVideoTimeDataSource extends CategoryTimeDataSource<ListItems.VideoItem> {

	/**
	 * Selects a duration bucket in milliseconds (0, 60000 or 600000), not a size, and
	 * getExtraSelection reads it; other values, including -1, add no filter.
	 */
	public int sizeRange = -1;
	/**
	 * buildItem reads these by position; index 18 is the joined LOCALIZED_TABLE file_id.
	 */
	public static final String[] videoColumns = { "work_basic_meta_big._id", "work_basic_meta_big.cloud_key",
			"work_basic_meta_big.parent_key", "work_basic_meta_big.name", "work_basic_meta_big.modify_time",
			"work_basic_meta_big.favorite", "work_basic_meta_big.favorite_time", "work_basic_meta_big.size",
			"work_basic_meta_big.version", "work_basic_meta_big.duration", "work_basic_meta_big.cover_thumb",
			"work_basic_meta_big.play_online", "work_basic_meta_big.play_progress", "work_basic_meta_big.sha",
			"work_basic_meta_big.md5", "work_basic_meta_big.taken_time", "work_basic_meta_big.taken_latitude",
			"work_basic_meta_big.taken_longitude", "LOCALIZED_TABLE.file_id" };

	public CategoryVideoTimeDataSource(Context ctx, long ownerKey, int sizeRange) {
		super(ctx, ownerKey);
		categoryKey = Category.CategoryKey.VIDEO.getKey();
		// Also sets categoryKey, which loadRange binds as its second argument.
		tasks.add(new DataKey.CategoryKey(String.valueOf(categoryKey)));
		this.sizeRange = sizeRange;
	}

	@Override
	public String getExtraSelection() {
		StringBuilder selection = new StringBuilder();
		selection.append(" AND (");
		switch (sizeRange) {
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
			return "";
		}
		return selection.toString();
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
		// localized stays at its default when file_id is null and becomes true only for a
		// non-empty file_id.
		if (!cursor.isNull(18)) {
			item.setLocalized(!TextUtils.isEmpty(cursor.getString(18)));
		}
		return item;
	}

	@Override
	public List<ListItems.VideoItem> loadRange(Long start, Long end) {
		List<ListItems.VideoItem> videos = new LinkedList<ListItems.VideoItem>();
		StringBuilder selectionBuilder = new StringBuilder("work_basic_meta_big").append(".").append("uin")
				.append(" = ? AND ")
				.append("work_basic_meta_big").append(".").append("category_key").append(" = ? AND ")
				.append("work_basic_meta_big").append(".").append("modify_time").append(" >= ? AND ")
				.append("work_basic_meta_big").append(".").append("modify_time").append(" < ? AND ")
				.append("work_basic_meta_big").append(".").append("valid").append(" = 1 ");
		selectionBuilder.append(getExtraSelection());

		final String[] selectionArgs;
		// Descending binds start as the lower modify_time limit and end as the exclusive upper
		// one; ascending swaps them, so start 200 and end 100 query modify_time >= 100 and < 200.
		if (!ascending) {
			selectionArgs = new String[] { uin, String.valueOf(categoryKey), start.toString(), end.toString() };
		} else {
			selectionArgs = new String[] { uin, String.valueOf(categoryKey), end.toString(), start.toString() };
		}
		Cursor cursor = null;
		try {
			// The null order argument leaves row order to the provider.
			cursor = ContentQueryHelper.query(context.getContentResolver(), PathUris.categoryVideoUri, videoColumns,
					selectionBuilder.toString(), selectionArgs, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ListItems.VideoItem video = buildItem(cursor);
					videos.add(video);
				}
			}
		} catch (Throwable th) {
			// Errors are logged, not rethrown, and rows gathered before the failure are still
			// returned.
			LogUtils.logWarnError("CategoryVideoTimeDataSource", th);
		} finally {
			CursorUtils.closeQuietly(cursor);
		}
		LogUtils.logDebug("CategoryVideoTimeDataSource", "loadData(" + start + ", " + end + "): " + videos.size());
		return videos;
	}

	@Override
	public String getTag() {
		return "CategoryVideoTimeDataSource";
	}

	@Override
	public List<ListItems.VideoItem> loadItems(List<String> changedKeys) {
		// Applies the same duration clause as loadRange to the changed keys.
		return MetaItemQuery.queryVideoItems(changedKeys, getExtraSelection());
	}

	@Override
	public String getKey(ListItems.VideoItem item) {
		return item.getKey();
	}
}
