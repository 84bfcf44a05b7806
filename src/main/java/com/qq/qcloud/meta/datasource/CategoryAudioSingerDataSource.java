/*
 * Builds the audio category's grouped lists ordered by singer_rank_az. One query to the
 * basic-metas provider collapses audio rows by singer name or by album name, with summed size, row
 * count and latest modify_time per group. The constructor reads sort flag 4 and seeds a string
 * pager with one of two ChangeConstants states, and computeOrder returns the other, so a single
 * range spans the list. loadRange ignores its bounds, returns every group in one pass and marks
 * the source exhausted. loadItems returns null, so changed keys trigger no partial reload here.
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
import app.datachange.NameComparator;
import app.settings.SortSettings;

import java.util.ArrayList;
import java.util.List;

public class CategoryAudioSingerDataSource extends BaseDataSource<ListItems.AudioItem, NameComparator> {

	/**
	 * loadRange reads indexes 0 to 5 by position, and MAX(modify_time) feeds maxModifyTime.
	 */
	public static final String[] singerColumns = {

			"singer_logo",
			"singer_name",
			"SUM(size) AS total_size ",
			"COUNT(*) AS total_count ",
			"MAX(modify_time) AS max_modify_time",
			"_id" };

	/**
	 * Same as singerColumns plus singer_name at index 6, which is read into the album's
	 * singerName.
	 */
	public static final String[] albumColumns = {

			"album_logo",
			"album_name",
			"SUM(size) AS total_size ",
			"COUNT(*) AS total_count ",
			"MAX(modify_time) AS max_modify_time",
			"_id",
			"singer_name" };

	/**
	 * 0 loads singers, 1 loads albums; any other value makes loadRange return null.
	 */
	public int dataType;
	public boolean ascending = false;

	public CategoryAudioSingerDataSource(Context context, long uin, int dataType) {
		super(context, uin);
		this.dataType = dataType;
		// Sort flag 4 decides the direction: ascending true sends singer_rank_az DESC to the
		// query, and false sends ASC.
		ascending = SortSettings.getInstance().loadSortFlag(4);
		if (ascending) {
			// The seed and computeOrder's return value swap per direction, so the pager's first
			// range runs from one state to the other.
			pager = new ChangeConstants.StringHolder(ChangeConstants.emptyStringStateTwo);
		} else {
			pager = new ChangeConstants.StringHolder(ChangeConstants.secondPlaceholderState);
		}

	}

	@Override
	public String getTag() {
		return "CategoryAudioSingerDataSource";
	}

	@Override
	public List<ListItems.AudioItem> loadItems(List<String> changedKeys) {
		return null;
	}

	@Override
	public String getKey(ListItems.AudioItem item) {
		return item.getKey();
	}

	public int getDataType() {
		return dataType;
	}

	@Override
	public NameComparator computeOrder(NameComparator pos, int groupSize) {
		if (ascending) {
			return ChangeConstants.secondPlaceholderState;
		} else {
			return ChangeConstants.emptyStringStateTwo;
		}
	}

	@Override
	public List<ListItems.AudioItem> loadRange(NameComparator start, NameComparator end) {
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
						ascending ? "singer_rank_az DESC" : "singer_rank_az ASC");
				// With no audio rows this is an empty list, and exhausted is still set below.
				List<ListItems.AudioItem> listItems = new ArrayList<ListItems.AudioItem>(
						singerCursor.getCount());
				if (singerCursor.moveToFirst()) {
					do {
						ListItems.AudioItem singerItem = new ListItems.AudioItem();
						singerItem.audioSinger = new Singer();
						singerItem.audioSinger.logo = singerCursor.getString(0);
						singerItem.audioSinger.name = singerCursor.getString(1);
						// Only the display name changes; a null or empty singer_name keeps its own
						// SQL group row.
						if (TextUtils.isEmpty(singerItem.audioSinger.name)) {
							singerItem.audioSinger.name = VelneliaApplication.getInstance().getString(
									R.string.unknown_singer);
						}

						singerItem.audioSinger.totalSize = singerCursor.getInt(2);
						singerItem.audioSinger.totalCount = singerCursor.getInt(3);
						singerItem.audioSinger.maxModifyTime = singerCursor.getLong(4);
						// pollKey takes the _id of one row in the group.
						singerItem.pollKey = singerCursor.getLong(5);
						listItems.add(singerItem);
					} while (singerCursor.moveToNext());
				}
				// All groups come from this single query, so no further page is loaded.
				exhausted = true;
				return listItems;
			} finally {
				CursorUtils.closeQuietly(singerCursor);
			}
		} else if (dataType == 1) {
			Cursor albumCursor = null;
			try {
				// This album query groups by album_name, so album columns come from one row per
				// album.
				albumCursor = ContentQueryHelper.query(
						VelneliaApplication.getInstance().getContentResolver(),
						FileSystemContract.BasicMetas.getItemUri(VelneliaApplication.getInstance().getUin()),
						albumColumns,
						"category_key=? AND 0=0) GROUP BY (album_name",
						new String[] { String.valueOf(Category.CategoryKey.AUDIO.getKey()) },
						ascending ? "singer_rank_az DESC" : "singer_rank_az ASC");
				// ORDER BY singer_rank_az also applies to album groups, using that column's value
				// from one row per album.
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
						audioItem.audioAlbum.maxModifyTime = albumCursor.getLong(4);
						audioItem.pollKey = albumCursor.getLong(5);
						// singer_name comes from one row of the album group, so an album name
						// shared by several singers shows only one of them.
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
			// dataType values other than 0 and 1 return null.
			return null;
		}
	}

}
