/*
 * Builds the audio category's grouped lists. One query to the basic-metas provider collapses audio
 * rows by singer name or by album name, and for each group it sums size, counts rows and takes the
 * latest create_time. The constructor reads sort flag 6 to set the direction and seeds the pager
 * at one end of the version range, and computeOrder answers the other end, so the pager asks for a
 * single range that covers everything. loadRange ignores its bounds, returns every group sorted by
 * that latest create_time, and marks the source exhausted so no second page is requested.
 * Change-driven reloads through loadItems return null.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.model.audio.Album;
import com.qq.qcloud.model.audio.Singer;
import com.qq.qcloud.provider.FileSystemContract;

import app.provider.ContentQueryHelper;
import app.collect.CursorUtils;
import app.datachange.ChangeConstants;
import app.settings.SortSettings;

import java.util.ArrayList;
import java.util.List;

public class CategoryAudioGroupCreateTimeDataSource extends BaseDataSource<ListItems.AudioItem, Long> {

	/**
	 * Positions matter: loadRange reads logo, name, total_size, total_count, max_create_time and
	 * _id by index 0 to 5, so reordering entries here means changing those reads too.
	 */
	public static final String[] singerColumns = {

			"singer_logo",
			"singer_name",
			"SUM(size) AS total_size ",
			"COUNT(*) AS total_count ",
			"MAX(create_time) AS max_create_time",
			"_id" };

	/**
	 * Same layout as singerColumns, with singer_name appended at index 6 for the album's artist.
	 */
	public static final String[] albumColumns = {

			"album_logo",
			"album_name",
			"SUM(size) AS total_size ",
			"COUNT(*) AS total_count ",
			"MAX(create_time) AS max_create_time",
			"_id",
			"singer_name" };

	/**
	 * 0 for singers, 1 for albums; other values return null from loadRange.
	 */
	public int dataType;
	/**
	 * Set from sort flag 6 in the constructor; true sorts groups oldest-first by max_create_time
	 * and seeds the pager at NO_VERSION.
	 */
	public boolean ascending = false;

	public CategoryAudioGroupCreateTimeDataSource(Context context, long uin, int dataType) {
		super(context, uin);
		this.dataType = dataType;
		ascending = SortSettings.getInstance().loadSortFlag(6);
		if (ascending) {
			pager = new ChangeConstants.AtomicLongHolder(ChangeConstants.NO_VERSION.longValue());
		} else {
			pager = new ChangeConstants.AtomicLongHolder(ChangeConstants.MAX_VERSION.longValue());
		}
	}

	@Override
	public String getTag() {
		return "CategoryAudioGroupCreateTimeDataSource";
	}

	@Override
	public List<ListItems.AudioItem> loadItems(List<String> changedKeys) {
		return null;
	}

	@Override
	public String getKey(ListItems.AudioItem item) {
		return item.getKey();
	}

	/**
	 * Ignores pos, reversed and groupSize and returns the end opposite the pager's seed; for
	 * example, ascending seeds NO_VERSION and this returns MAX_VERSION.
	 */
	public final Long resolveGroupKey(Long pos, boolean reversed, int groupSize) {

		if (ascending) {
			return ChangeConstants.MAX_VERSION;
		} else {
			return ChangeConstants.NO_VERSION;
		}
	}

	@Override
	public Long computeOrder(Long pos, int groupSize) {
		return resolveGroupKey(pos, false, groupSize);
	}

	@Override
	public List<ListItems.AudioItem> loadRange(Long start, Long end) {
		if (dataType == 0) {
			Cursor singerCursor = null;
			try {
				// 闭合选择条件的括号后拼出 GROUP BY 子句
				singerCursor = ContentQueryHelper.query(
						VelneliaApplication.getInstance().getContentResolver(),
						FileSystemContract.BasicMetas.getItemUri(VelneliaApplication.getInstance().getUin()),
						singerColumns,
						"category_key=? AND 0=0) GROUP BY (singer_name",
						new String[] { String.valueOf(Category.CategoryKey.AUDIO.getKey()) },
						ascending ? "max_create_time ASC" : "max_create_time DESC");
				// Presized to the group count; a query with no audio rows yields an empty list,
				// not null.
				List<ListItems.AudioItem> listItems = new ArrayList<ListItems.AudioItem>(
						singerCursor.getCount());
				if (singerCursor.moveToFirst()) {
					do {
						ListItems.AudioItem singerItem = new ListItems.AudioItem();
						singerItem.audioSinger = new Singer();
						singerItem.audioSinger.logo = singerCursor.getString(0);
						singerItem.audioSinger.name = singerCursor.getString(1);
						// A null or empty singer_name is replaced by the unknown-singer string for
						// display only, since the grouping has already happened in SQL.
						if (TextUtils.isEmpty(singerItem.audioSinger.name)) {
							singerItem.audioSinger.name = VelneliaApplication.getInstance().getString(
									R.string.unknown_singer);
						}

						singerItem.audioSinger.totalSize = singerCursor.getInt(2);
						singerItem.audioSinger.totalCount = singerCursor.getInt(3);
						singerItem.audioSinger.maxCreateTime = singerCursor.getLong(4);
						// _id here comes from one row of the group rather than identifying the
						// group, and it becomes the item's pollKey.
						singerItem.pollKey = singerCursor.getLong(5);
						listItems.add(singerItem);
					} while (singerCursor.moveToNext());
				}
				// Every group comes back from this one query, so the source is flagged exhausted
				// right away.
				exhausted = true;
				return listItems;
			} finally {
				CursorUtils.closeQuietly(singerCursor);
			}
		} else if (dataType == 1) {
			Cursor albumCursor = null;
			try {
				// Groups on album_name alone, so albums that share a name across different singers
				// merge into one row.
				albumCursor = ContentQueryHelper.query(
						VelneliaApplication.getInstance().getContentResolver(),
						FileSystemContract.BasicMetas.getItemUri(VelneliaApplication.getInstance().getUin()),
						albumColumns,
						"category_key=? AND 0=0) GROUP BY (album_name",
						new String[] { String.valueOf(Category.CategoryKey.AUDIO.getKey()) },
						ascending ? "max_create_time ASC" : "max_create_time DESC");
				List<ListItems.AudioItem> listItems = new ArrayList<ListItems.AudioItem>(
						albumCursor.getCount());
				if (albumCursor.moveToFirst()) {
					do {
						ListItems.AudioItem audioItem = new ListItems.AudioItem();
						audioItem.audioAlbum = new Album();
						audioItem.audioAlbum.logo = albumCursor.getString(0);
						audioItem.audioAlbum.name = albumCursor.getString(1);
						if (TextUtils.isEmpty(audioItem.audioAlbum.name)) {
							audioItem.audioAlbum.name = VelneliaApplication.getInstance().getString(
									R.string.unknown_album);
						}

						audioItem.audioAlbum.totalSize = albumCursor.getInt(2);
						audioItem.audioAlbum.totalCount = albumCursor.getInt(3);
						audioItem.audioAlbum.maxCreateTime = albumCursor.getLong(4);
						audioItem.pollKey = albumCursor.getLong(5);
						audioItem.audioAlbum.singerName = albumCursor.getString(6);
						listItems.add(audioItem);
					} while (albumCursor.moveToNext());
				}
				exhausted = true;
				return listItems;
			} finally {
				CursorUtils.closeQuietly(albumCursor);
			}
		} else {
			// Any dataType other than 0 or 1 yields null rather than an empty list.
			return null;
		}
	}

}
