/*
 * Reads and writes note groups and the group assignment of notes through the application's content
 * resolver. Groups are read from a joined group/note view together with a per-group note count
 * (`projection` plus `fromCursor`), or built from server messages with `fromProto`. `syncGroups`
 * compares a server list against `queryGroups` and applies deletes, inserts and updates in one
 * batch. Notes are moved between groups by `updateNoteGroupId`, or upserted from meta items by
 * `updateBaseNoteGroupId`, which first calls `queryExistingKeys`. The query methods log failures
 * and return an empty list, null or a zero count instead of throwing.
 */
package app.note.rename;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.os.RemoteException;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.note.group.NoteGroupItem;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.utils.LogUtils;
import app.config.PathUris;
import app.collect.CursorUtils;
import app.provider.ContentQueryHelper;

import java.util.ArrayList;
import java.util.List;

public final class NoteGroupDbHelper
{
	/**
	 * Column positions matter: `fromCursor` reads indexes 0 to 5 in exactly this order, so
	 * reordering or inserting a column here must be mirrored there. The last column is the
	 * per-group note count produced by the GROUP BY that callers inject into the selection.
	 */
	public static final String[] projection = new String[] { "work_note_group.group_id", "work_note_group.group_name", "work_note_group.create_time", "work_note_group.modify_time", "work_note_group.enable_operate", "COUNT(work_note_extra._id) AS note_count" };

	/**
	 * Returns those of the given cloud keys that already have a base meta row for this user. It
	 * returns an empty list for null or empty input and when the query fails. Keys are written
	 * inline into an IN list with single quotes doubled, so a'b becomes 'a''b'. Only uin is a
	 * bound argument.
	 */
	public static List<String> queryExistingKeys(long uin, List<String> keys)
	{
		if ((keys == null) || (keys.isEmpty()))
			return new ArrayList(0);
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("uin").append(" = ? AND ");
		selectionBuilder.append("cloud_key").append(" IN (");
		int size = keys.size();
		int counter = 0;
		for (String item : keys)
		{
			// `String.valueOf` turns a null key into the text null instead of throwing. Example:
			// keys [k1, k2] give cloud_key IN ('k1','k2').
			selectionBuilder.append('\'').append(String.valueOf(item).replace("'", "''")).append('\'');
			// A comma goes after every key but the last, so the list never ends in a trailing
			// comma.
			if (counter < size - 1)
			{
				selectionBuilder.append(',');
			}
			counter++;
		}
		selectionBuilder.append(")");
		List<String> existList = new ArrayList<String>(keys.size());
		Cursor cursor = null;
		try
		{
			cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), FileSystemContract.BaseBasicMetas.contentUri, new String[] { "cloud_key" }, selectionBuilder.toString(), new String[] { Long.toString(uin) }, null);
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					existList.add(cursor.getString(0));
				}
			}
		}
		catch (Throwable throwable)
		{
			LogUtils.logErrorThrowable("NoteGroupDbHelper", "checkBaseExist note failed", throwable);
		}
		finally
		{
			CursorUtils.closeQuietly(cursor);
		}

		return existList;

	}

	/**
	 * Maps the current row only and does not move the cursor, so the caller must position it
	 * first. The cursor must have been queried with `projection`. Any stored `enable_operate`
	 * value other than 1 reads as false.
	 */
	public static NoteGroupItem fromCursor(Cursor cursor)
	{
		if (cursor == null)
			return null;
		NoteGroupItem item = new NoteGroupItem(cursor.getInt(0));
		item.setName(cursor.getString(1));
		item.setCreateTime(cursor.getLong(2));
		item.setModifyTime(cursor.getLong(3));
		item.setEnableOperate(cursor.getInt(4) == 1);
		item.setNoteCount(cursor.getInt(5));
		return item;
	}

	public static NoteGroupItem fromProto(VelneliaClient.NoteGroupItem item)
	{
		if (item == null)
			return null;
		// The server id is cast to int, so an id beyond the int range would wrap.
		NoteGroupItem group = new NoteGroupItem((int) item.group_id.get());
		group.setName(item.group_name.get());
		group.setCreateTime(item.group_ctime.get());
		group.setModifyTime(item.group_mtime.get());
		group.setNoteCount(item.note_count.get());
		group.setEnableOperate(item.enable_user_oper.get());
		return group;
	}

	/**
	 * Deletes the rows matching this user and group id and returns the provider's row count. A
	 * null group returns 0 without touching the resolver. Provider exceptions are not caught here.
	 */
	public static int deleteGroup(long uin, NoteGroupItem noteGroup)
	{
		if (noteGroup == null)
			return 0;
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("uin").append(" = ? AND ");
		selectionBuilder.append("group_id").append(" = ? ");
		String[] selectionArgs = { Long.toString(uin), Integer.toString(noteGroup.getGroupId()) };
		return VelneliaApplication.getInstance().getContentResolver().delete(FileSystemContract.NoteGroup.contentUri, selectionBuilder.toString(), selectionArgs);
	}

	/**
	 * Returns the group with its note count, or null when no row matches or the query throws. Only
	 * the first row is read.
	 */
	public static NoteGroupItem queryGroup(long uin, int group_id)
	{
		// the ") GROUP BY (" part closes the provider's WHERE parentheses to group by note group
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("work_note_group").append('.').append("uin").append(" = ? AND ");
		// 0=0 is always true, so it adds no filter and only precedes the injected closing
		// parenthesis.
		selectionBuilder.append("work_note_group").append('.').append("group_id").append(" = ? AND 0=0) GROUP BY (").append("work_note_group").append('.').append("group_id");
		String[] selectionArgs = { Long.toString(uin), Integer.toString(group_id) };
		NoteGroupItem noteGroup = null;
		Cursor cursor = null;
		try
		{
			cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), PathUris.workbaseNoteGroupPathUri, projection, selectionBuilder.toString(), selectionArgs, null);
			if ((cursor != null) && (cursor.moveToNext()))
				noteGroup = fromCursor(cursor);
		}
		catch (Throwable throwable)
		{
			LogUtils.logErrorThrowable("NoteGroupDbHelper", "query single failed", throwable);
		}
		finally
		{
			CursorUtils.closeQuietly(cursor);
		}
		return noteGroup;
	}

	/**
	 * Builds the synthetic all-notes entry: id -1, not operable, and a count of valid rows in the
	 * note category for this user. Its create and modify times are not set. If the query fails,
	 * the count stays 0 and the entry is still returned.
	 */
	public static NoteGroupItem queryAllGroup(long uin)
	{
		String[] projection = new String[] { "COUNT(*)" };
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("work_basic_meta_big").append('.').append("uin").append(" = ? AND ");
		selectionBuilder.append("work_basic_meta_big").append('.').append("category_key").append(" = ? AND ");
		selectionBuilder.append("work_basic_meta_big").append(".").append("valid").append(" = 1 ");
		String[] selectionArgs = { Long.toString(uin), String.valueOf(Category.CategoryKey.NOTE.getKey()) };
		int noteCount = 0;
		Cursor cursor = null;
		try
		{
			cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), PathUris.categoryNoteUri, projection, selectionBuilder.toString(), selectionArgs, null);
			if ((cursor != null) && (cursor.moveToNext()))
				noteCount = cursor.getInt(0);
		}
		catch (Throwable throwable)
		{
			LogUtils.logErrorThrowable("NoteGroupDbHelper", "query all failed", throwable);
		}
		finally
		{
			CursorUtils.closeQuietly(cursor);
		}
		NoteGroupItem allGroup = new NoteGroupItem(-1);
		allGroup.setName(VelneliaApplication.getInstance().getString(R.string.note_group_all));
		allGroup.setEnableOperate(false);
		allGroup.setNoteCount(noteCount);
		return allGroup;
	}

	/**
	 * Returns every group for the user, ascending by group id, each with its note count. Returns
	 * an empty list on failure. The list is a mutable `ArrayList`, which `syncGroups` relies on
	 * when it removes matched entries.
	 */
	public static List<NoteGroupItem> queryGroups(long uin)
	{
		StringBuilder selectionBuilder = new StringBuilder();
		// Uses the same closing-parenthesis GROUP BY injection as `queryGroup`, with only the uin
		// filter.
		selectionBuilder.append("work_note_group").append('.').append("uin").append(" = ? AND 0=0) GROUP BY (");
		selectionBuilder.append("work_note_group").append('.').append("group_id");
		String[] selectionArgs = { Long.toString(uin) };
		StringBuilder orderByBuilder = new StringBuilder();
		orderByBuilder.append("work_note_group").append('.').append("group_id").append(" ASC ");
		List<NoteGroupItem> items = new java.util.ArrayList();
		Cursor cursor = null;
		try
		{
			cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), PathUris.workbaseNoteGroupPathUri, projection, selectionBuilder.toString(), selectionArgs, orderByBuilder.toString());
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					NoteGroupItem item = fromCursor(cursor);
					items.add(item);
				}
			}
		}
		catch (Throwable throwable)
		{
			LogUtils.logErrorThrowable("NoteGroupDbHelper", "query list failed", throwable);
		}
		finally
		{
			CursorUtils.closeQuietly(cursor);
		}
		return items;
	}

	/**
	 * Upserts note group data for the given keys in one batch. For a key that already has a base
	 * row, only its note-extra row is updated. Otherwise a base meta row and then a note-extra row
	 * are queued, and `applyBatch` applies them in list order. The loop runs over the meta items
	 * returned, not over the raw keys. Batch failures are logged, not thrown.
	 */
	public static void updateBaseNoteGroupId(long uin, List<String> cloudKeys)
	{
		if ((cloudKeys == null) || (cloudKeys.isEmpty()))
		{
			return;
		}

		List<ListItems.NoteItem> noteItems = MetaItemQuery.getNoteItems(cloudKeys);

		if ((noteItems == null) || (noteItems.isEmpty()))
			return;

		// Existence is checked in the base meta table. That result alone decides between updating
		// the extra row and inserting both rows.
		List<String> existList = queryExistingKeys(uin, cloudKeys);

		ArrayList<ContentProviderOperation> cpoList = new ArrayList<ContentProviderOperation>();
		String where = "base_note_extra" + '.' + "cloud_key" + " = ?";
		for (ListItems.NoteItem item : noteItems)
		{
			// insert or update each item
			String cloudKey = item.getCloudKey();
			if (existList.contains(cloudKey))
			{
				// update
				ContentProviderOperation operation = ContentProviderOperation.newUpdate(FileSystemContract.BaseNoteExtraInfos.contentUri).withSelection(where, new String[] { cloudKey }).withValue("cloud_key", cloudKey).withValue("comment", item.comment).withValue("group_id", Integer.valueOf((int) item.groupId)).build();
				cpoList.add(operation);
			}
			else
			{
				// insert a filesystem item
				ContentProviderOperation operation = ContentProviderOperation.newInsert(FileSystemContract.BaseBasicMetas.contentUri).withValue("create_time", Long.valueOf(item.createTime)).withValue("favorite", Boolean.valueOf(item.favorite)).withValue("favorite_time", Long.valueOf(item.favoriteTime)).withValue("cloud_key", cloudKey).withValue("modify_time", Long.valueOf(item.modifyTime)).withValue("name", item.getName()).withValue("parent_key", "").withValue("uin", Long.valueOf(uin)).withValue("version", Long.valueOf(item.version)).withValue("size", Long.valueOf(item.getSize())).build();
				cpoList.add(operation);
				operation = ContentProviderOperation.newInsert(FileSystemContract.BaseNoteExtraInfos.contentUri).withValue("cloud_key", cloudKey).withValue("comment", item.comment).withValue("group_id", Integer.valueOf((int) item.groupId)).build();
				cpoList.add(operation);
			}
		}
		if (cpoList.isEmpty())
			return;
		try
		{
			VelneliaApplication.getInstance().getContentResolver().applyBatch("com.qq.qcloud.main", cpoList);
		}
		catch (RemoteException e)
		{
			LogUtils.logErrorThrowable("NoteGroupDbHelper", "updateBaseNoteGroupId failed", e);
		}
		catch (OperationApplicationException e)
		{
			LogUtils.logErrorThrowable("NoteGroupDbHelper", "updateBaseNoteGroupId failed", e);
		}
	}

	/**
	 * Inserts the group when `queryGroup` finds no row. Otherwise it updates name, times and the
	 * enable flag, but only if `isContentEqual` reports a difference. Because `queryGroup` also
	 * returns null when its query fails, a failed lookup leads to an insert attempt. Insert and
	 * update exceptions propagate to the caller.
	 */
	public static void saveGroup(long uin, NoteGroupItem group)
	{
		if (group == null)
			return;
		NoteGroupItem oldItem = queryGroup(uin, group.getGroupId());
		if (oldItem == null)
		{
			ContentValues values = new ContentValues();
			values.put("uin", Long.valueOf(uin));
			values.put("group_id", Integer.valueOf(group.getGroupId()));
			values.put("group_name", group.getName());
			values.put("create_time", Long.valueOf(group.getCreateTime()));
			values.put("modify_time", Long.valueOf(group.getModifyTime()));
			values.put("enable_operate", Integer.valueOf(group.isEnableOperate() ? 1 : 0));
			VelneliaApplication.getInstance().getContentResolver().insert(FileSystemContract.NoteGroup.contentUri, values);
		}
		else
		{
			// An unchanged group causes no write, which avoids a needless update and change
			// notification.
			if (group.isContentEqual(oldItem))
				return;
			ContentValues values = new ContentValues();
			values.put("group_name", group.getName());
			values.put("create_time", Long.valueOf(group.getCreateTime()));
			values.put("modify_time", Long.valueOf(group.getModifyTime()));
			values.put("enable_operate", Integer.valueOf(group.isEnableOperate() ? 1 : 0));
			StringBuilder selectionBuilder = new StringBuilder();
			selectionBuilder.append("uin").append(" = ? AND ");
			selectionBuilder.append("group_id").append(" = ? ");
			String[] selectionArgs = { Long.toString(uin), Integer.toString(group.getGroupId()) };
			VelneliaApplication.getInstance().getContentResolver().update(FileSystemContract.NoteGroup.contentUri, values, selectionBuilder.toString(), selectionArgs);
		}
	}

	/**
	 * Sets `group_id` on the note-extra rows whose `_id` matches a base row of this user in the
	 * note category with one of the listed keys. Returns the updated row count, or 0 for empty
	 * input or a failed update. Keys are inlined with quotes doubled, as in `queryExistingKeys`.
	 */
	public static int updateNoteGroupId(long uin, List<String> cloudKeyList, int groupId)
	{
		int count = 0;
		if ((cloudKeyList == null) || (cloudKeyList.isEmpty()))
			return count;

		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("_id");
		selectionBuilder.append(" IN (SELECT ").append("_id");
		selectionBuilder.append(" FROM ").append("work_basic_meta_big").append(" WHERE (").append("uin").append(" = ? AND ").append("category_key").append(" = ? AND ").append("cloud_key").append(" IN (");
		int size = cloudKeyList.size();
		int counter = 0;
		for (String item : cloudKeyList)
		{
			selectionBuilder.append('\'').append(String.valueOf(item).replace("'", "''")).append('\'');
			if (counter < size - 1)
			{
				selectionBuilder.append(',');
			}
			counter++;
		}
		// The three parentheses close, in order, the cloud_key IN list, the WHERE group and the IN
		// (SELECT subquery.
		selectionBuilder.append(")))");
		ContentValues values = new ContentValues();
		values.put("group_id", Integer.valueOf(groupId));
		try
		{
			count = VelneliaApplication.getInstance().getContentResolver().update(FileSystemContract.NoteExtraInfos.contentUri, values, selectionBuilder.toString(), new String[] { Long.toString(uin), Long.toString(Category.CategoryKey.NOTE.getKey()) });
		}
		catch (Throwable e)
		{
			LogUtils.logErrorThrowable("NoteGroupDbHelper", "update note failed", e);
		}
		// When anything was updated, every listed key is reported as modified, including keys that
		// matched no row.
		if (count > 0)
		{
			for (String cloudKey : cloudKeyList)
			{
				VelneliaApplication.getInstance().getDataStore().fileModified("", Long.toString(Category.CategoryKey.NOTE.getKey()), cloudKey);
			}
		}
		return count;
	}

	/**
	 * Reconciles local groups with the server list and returns whether any change was queued.
	 * Example: local {1, 2, 3}, server {2, 4} with 2 renamed gives delete 1 and 3, insert 4,
	 * update 2. A null server list matches nothing, so every local group is deleted. Once a batch
	 * has been attempted the result is true, because batch errors are only logged.
	 */
	public static boolean syncGroups(long uin, List<NoteGroupItem> cloudList)
	{
		List<NoteGroupItem> localList = queryGroups(uin);
		List<NoteGroupItem> insertList = null;
		List<NoteGroupItem> updateList = null;
		if (cloudList != null)
		{
			for (NoteGroupItem cloudItem : cloudList)
			{
				// Matching uses `indexOf`, so it depends on how `NoteGroupItem.equals` compares
				// groups.
				int index = localList.indexOf(cloudItem);
				if (index >= 0)
				{
					// Each matched entry is removed, so after the loop `localList` holds only the
					// groups absent from the server list; these become deletes.
					NoteGroupItem localItem = localList.remove(index);
					if (!cloudItem.isContentEqual(localItem))
					{
						if (updateList == null)
							updateList = new ArrayList();
						updateList.add(cloudItem);
					}
				}
				else
				{
					if (insertList == null)
					{
						insertList = new ArrayList();
					}
					insertList.add(cloudItem);
				}
			}
		}
		else
		{
			insertList = null;
			updateList = null;
		}
		// 返回是否有改变
		if (((localList != null) && (!localList.isEmpty())) || ((insertList != null) && (!insertList.isEmpty())) || ((updateList != null) && (!updateList.isEmpty())))
		{	// 需要更新数据库
			// Operations are queued as deletes, then inserts, then updates, and `applyBatch` runs
			// them in that order.
			ArrayList<ContentProviderOperation> cpoList = new java.util.ArrayList<ContentProviderOperation>();
			if ((localList != null) && (!localList.isEmpty()))
			{
				String selection = "work_note_group" + '.' + "uin" + " = ? AND " + "work_note_group" + '.' + "group_id" + " = ?";
				for (NoteGroupItem item : localList)
				{
					ContentProviderOperation operation2 = ContentProviderOperation.newDelete(FileSystemContract.NoteGroup.contentUri).withSelection(selection, new String[] { Long.toString(uin), Integer.toString(item.getGroupId()) }).build();
					cpoList.add(operation2);
				}
			}
			if ((insertList != null) && (!insertList.isEmpty()))
			{
				for (NoteGroupItem item : insertList)
				{
					ContentProviderOperation operation2 = ContentProviderOperation.newInsert(FileSystemContract.NoteGroup.contentUri).withValue("uin", Long.valueOf(uin)).withValue("group_id", Integer.valueOf(item.getGroupId())).withValue("group_name", item.getName()).withValue("create_time", Long.valueOf(item.getCreateTime())).withValue("modify_time", Long.valueOf(item.getModifyTime())).withValue("enable_operate", Integer.valueOf(item.isEnableOperate() ? 1 : 0)).build();
					cpoList.add(operation2);
				}
			}
			if ((updateList != null) && (!updateList.isEmpty()))
			{
				String selection = "work_note_group" + '.' + "uin" + " = ? AND " + "work_note_group" + '.' + "group_id" + " = ?";
				for (NoteGroupItem item : updateList)
				{
					ContentProviderOperation operation2 = ContentProviderOperation.newUpdate(FileSystemContract.NoteGroup.contentUri).withSelection(selection, new String[] { Long.toString(uin), Integer.toString(item.getGroupId()) }).withValue("group_name", item.getName()).withValue("create_time", Long.valueOf(item.getCreateTime())).withValue("modify_time", Long.valueOf(item.getModifyTime())).withValue("enable_operate", Integer.valueOf(item.isEnableOperate() ? 1 : 0)).build();
					cpoList.add(operation2);
				}
			}
			try
			{
				VelneliaApplication.getInstance().getContentResolver().applyBatch("com.qq.qcloud.main", cpoList);
			}
			catch (RemoteException e)
			{
				LogUtils.logErrorThrowable("NoteGroupDbHelper", "update list failed", e);

			}
			catch (OperationApplicationException e)
			{
				LogUtils.logErrorThrowable("NoteGroupDbHelper", "update list failed", e);

			}
			catch (SQLiteFullException e)
			{
				LogUtils.logErrorThrowable("NoteGroupDbHelper", "update list failed", e);
			}
			return true;
		}
		return false;
	}
}
