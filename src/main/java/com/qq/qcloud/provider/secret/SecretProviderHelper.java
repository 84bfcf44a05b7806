/*
 * Mirrors a per-account secret file tree into the secret content provider by building
 * ContentProviderOperation batches that insert, replace, rename and delete directory and file
 * rows, plus EXIF and sync-version rows. Cloud sync results enter through batchSyncFiles, which
 * turns each DirItem and FileBean into a delete-then-insert pair and can advance the stored
 * version. Deleting a directory lists its children with queryChildRecords, turns file rows into
 * batched deletes in buildDeleteOperations, and removes subdirectories one by one through
 * deleteNode. deleteNode recurses either inline or by queuing a DeleteDirTask on the shared static
 * syncExecutor. The root directory and its meta version live in a SyncMeta held by the
 * application; buildMetaInsert sets it, and later calls read it to decide when the account-wide
 * version and the path root apply.
 */
package com.qq.qcloud.provider.secret;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.model.meta.DirExtInfo;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.channel.model.meta.FileBean;
import com.qq.qcloud.channel.model.meta.PictureDetailItem;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.AZNameTranslator;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.SafeBatchUtils;
import app.collect.CursorUtils;
import app.provider.ContentQueryHelper;
import app.inode.CloudNode;
import app.cache.CategoryFactory;
import transfer.BackgroundTaskManager;
import download.DownloadManager2;
import concurrent.ThreadPools;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SecretProviderHelper {


	private static final String TAG = "SecretProviderHelper";
	/**
	 * Created on the first deleteDirAsync call and shared by every instance, so all asynchronous
	 * directory deletes go through this one executor in the order they are submitted.
	 */
	public static volatile ThreadPoolExecutor syncExecutor = null;

	/**
	 * Updates only the name column of the row addressed by parent and key, and returns true when
	 * the provider reports at least one updated row.
	 */
	public boolean renameItem(final String pdirKey, final String dirKey, final String newName) {
		ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
		ContentValues renameValue = new ContentValues();
		renameValue.put("name", newName);
		return resolver.update(SecretUriContract.MetaContract.dirKeyItemUri(pdirKey, dirKey), renameValue, null, null) > 0;
	}

	/**
	 * Same single-row update as renameItem, but the category_key is written in the same call, so a
	 * rename that changes the file type also changes its category.
	 */
	public boolean updateItemNameAndCategory(final String pdirKey, final String dirKey, final String newName, final int newCategory) {
		ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
		ContentValues renameValue = new ContentValues();
		renameValue.put("name", newName);
		renameValue.put("category_key", newCategory);
		return resolver.update(SecretUriContract.MetaContract.dirKeyItemUri(pdirKey, dirKey), renameValue, null, null) > 0;
	}

	/**
	 * Runnable form of syncDeleteDir that deleteDirAsync queues on syncExecutor. Because it passes
	 * async=true to buildDeleteOperations, each nested directory found during the run is queued as
	 * a further task instead of being handled inline.
	 */
	public static class DeleteDirTask implements Runnable {

		public final String dirKey;
		public final boolean includeFiles;
		public final boolean includeDirs;
		public boolean deleteCache;
		public SecretProviderHelper owner;
		public long uin;

		public DeleteDirTask(SecretProviderHelper owner, String dirKey,  boolean deleteCache) {
			this.dirKey = dirKey;
			this.includeFiles = true;
			this.includeDirs = true;
			this.owner = owner;
			this.deleteCache = deleteCache;
			// The account is captured when the task is built, not when it runs, so the delete
			// still targets the account that was current at submission.
			this.uin = VelneliaApplication.getInstance().getUin();
		}

		@Override
		public void run() {
			ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
			LinkedList<SecretRecord> rs = owner.queryChildRecords(resolver, dirKey, includeDirs);
			// A copy is taken because buildDeleteOperations drains rs by removing from it; without
			// the copy, evictCaches would receive an empty list.
			ArrayList<SecretRecord> records = new ArrayList<>(rs.size());
			records.addAll(rs);
			ArrayList<ContentProviderOperation> operations = owner.buildDeleteOperations(
					resolver, rs, includeDirs, uin, includeFiles, deleteCache, true);
			// Only file rows are in this batch. Subdirectory rows were already deleted inside
			// buildDeleteOperations through deleteNode.
			SafeBatchUtils.safeApplyBatch("com.qq.qcloud.secret", operations, TAG);
			if (deleteCache) {
				owner.evictCaches(records);
			}
		}
	}

	/**
	 * Logs the request, creates the shared executor if there is none yet, and queues one
	 * DeleteDirTask for dirKey. It returns before any row is removed.
	 */
	public final void deleteDirAsync(final String dirKey,  boolean deleteCache) {
		Logger2.logDebug(TAG, "on Delete Dir = " + dirKey);
		if (syncExecutor == null) {
			syncExecutor = ThreadPools.newExecutor(1, 15L, TimeUnit.MILLISECONDS, TAG);
		}
		syncExecutor.submit(new DeleteDirTask(this, dirKey, deleteCache));
	}

	/**
	 * Runs after the row deletes. For each non-directory record that has a cloud key, it removes
	 * that key from both the background-task cache and the download cache.
	 */
	public final void evictCaches(List<SecretRecord> rs) {
		for (SecretRecord record : rs) {
			//文件 删除缓存,目录不需要
			if (record.categoryKey != Category.CategoryKey.DIR.getKey()) {
				if (!TextUtils.isEmpty(record.cloudKey)) {
					BackgroundTaskManager.getInstance().removeCache(record.cloudKey);
					DownloadManager2.getInstance().removeCache(record.cloudKey);
				}
			}

		}
	}

	/**
	 * Blocking version of DeleteDirTask.run that passes async=false. Nested directories are
	 * therefore deleted depth-first on the calling thread, and the logged time covers the whole
	 * subtree.
	 */
	public void syncDeleteDir(final String dirKey, final long uin, boolean deleteCache) {
		long s = System.currentTimeMillis();
		Logger2.logDebug(TAG, "begin Sync Delete Dir = " + dirKey);
		ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
		LinkedList<SecretRecord> rs = queryChildRecords(resolver, dirKey, true);
		ArrayList<SecretRecord> records = new ArrayList<>(rs.size());
		records.addAll(rs);
		ArrayList<ContentProviderOperation> operations = buildDeleteOperations(resolver, rs, true, uin, true, deleteCache, false);
		SafeBatchUtils.safeApplyBatch("com.qq.qcloud.secret", operations, TAG);
		if (deleteCache) {
			evictCaches(records);
		}
		Logger2.logDebug(TAG, "finish Sync Delete Dir = " + dirKey + "  time = " + (System.currentTimeMillis() - s));
	}

	/**
	 * Writes newVersion to the version column of dirKey's row. When dirKey is the root held in the
	 * application's SyncMeta, it also writes the account's meta_version. Both updates go in one
	 * batch, and the batch result is returned.
	 */
	public boolean updateSyncVersion(final String dirKey, final long uin,
	                                 final String newVersion) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		SyncMeta meta = VelneliaApplication.getInstance().getSecretCallback();
		if (meta.dirKey.equals(dirKey)) {
			ContentProviderOperation updateMetaSyncOp = ContentProviderOperation.newUpdate(
					SecretUriContract.MetaVersionContract.idUri(uin))
					.withValue("meta_version", newVersion).build();
			operations.add(updateMetaSyncOp);
		}
		ContentProviderOperation updateDirSyncOp = ContentProviderOperation.newUpdate(SecretUriContract.MetaContract.keyUri(dirKey))
				.withValue("version", newVersion).build();
		operations.add(updateDirSyncOp);

		return SafeBatchUtils.safeApplyBatch("com.qq.qcloud.secret", operations, TAG);
	}

	/**
	 * Sets the location column of the EXIF row for key; the number of updated rows is ignored.
	 */
	public void updateLocation(String key, String location) {
		ContentValues v = new ContentValues();
		v.put("location", location);
		VelneliaApplication.getInstance().getContentResolver()
				.update(SecretUriContract.ExifMetaContract.keyUri(key), v, null, null);
	}


	/**
	 * Deletes with cache eviction enabled; deleteKeysSilently and deleteKeysQuietly are the same
	 * call with eviction disabled.
	 */
	public boolean deleteByKeys(List<String> dirKeys, List<String> fileKeys) {
		return deleteKeys(dirKeys, fileKeys, true);
	}

	/**
	 * Files and directories are removed by cloud_key in one statement. Follow-up work runs only if
	 * something was deleted. Only dir keys are then passed to deleteDirAsync, which removes rows
	 * whose parent_key equals that key. deleteCache controls whether transfer caches are evicted.
	 */
	public final boolean deleteKeys(List<String> dirKeys, List<String> fileKeys, boolean deleteCache) {
		ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
		long uin = VelneliaApplication.getInstance().getUin();
		List<String> keys = new ArrayList<>();
		// Directory keys come first, then file keys. Both lists must be non-null because addAll is
		// called on each.
		keys.addAll(dirKeys);
		keys.addAll(fileKeys);
		StringBuilder whereBuilder = new StringBuilder();
		String inClause = buildInClause("basic_meta" + "."
				+ "cloud_key", keys);

		whereBuilder.append(inClause);
		int count = resolver.delete(
				SecretUriContract.MetaContract.metaByIdUri(uin),
				whereBuilder.toString(), null);
		if (count > 0) {
			if (CollectionUtils.isNotEmpty(dirKeys)) {
				for (String key : dirKeys) {
					deleteDirAsync(key, deleteCache);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Applies one page of cloud sync results for dirKey in a single batch. dirKey must be
	 * non-empty or a NullPointerException is thrown. Each incoming item with status 1 becomes a
	 * delete, and every other item becomes a delete followed by an insert of the same parent and
	 * key, which replaces any existing row.
	 */
	public void batchSyncFiles(String dirKey, String syncVersion, List<DirItem> dirs,
	                           List<FileBean> files, boolean updateSyncVersion) {
		if (TextUtils.isEmpty(dirKey)) {
			throw new NullPointerException("batchInsertSerectFiles --- dirKey con't be null");
		}
		long uin = VelneliaApplication.getInstance().getUin();
		CloudNode.PermissionFlags flags = new CloudNode.PermissionFlags();
		// Capacity is one slot per item plus one for the version update; for example, 3 dirs and 5
		// files give 9. Items that expand into two operations simply grow the list past that.
		ArrayList<ContentProviderOperation> operations = new ArrayList<>(
				((dirs == null ? 0 : dirs.size()) + (files == null ? 0 : files.size())
						+ 1)
		);
		if (dirs != null) {
			List<DirItem> insertDirs = new ArrayList<>();
			List<String> dirKeys = new ArrayList<>();
			for (DirItem up : dirs) {
				if (up.mDirStatus == 1) {
					Logger2.logDebug(TAG, "secret sync delete dir from cloud  ---  dir key = " + up.mDirKey + "  parent key = " + up.mPdirKey);
					ContentProviderOperation deleteOP = ContentProviderOperation.newDelete(SecretUriContract.MetaContract.dirKeyItemUri(up.mPdirKey, up.mDirKey)).build();
					operations.add(deleteOP);
					// The existence check runs before the batch is applied, so it sees the local
					// row that the queued delete will remove. Only then is the subtree cleanup
					// started on the async executor.
					boolean existed = existsInSecret(up.mPdirKey, up.mDirKey);
					if (existed) {
						Logger2.logDebug(TAG, "secret sync delete dir from cloud  ---  item existed");
						deleteDirAsync(up.mDirKey,  true);
					}
				} else {
					insertDirs.add(up);
					dirKeys.add(up.mDirKey);
				}
			}
			// A single query loads the locally stored counts for every directory that will be
			// reinserted. Directories with no local row keep the counts that came from the cloud.
			List<DirCount> dirCounts = queryDirCounts(uin, dirKeys);
			for (DirItem up : insertDirs) {
				//强制更新dir_count
				for (DirCount count : dirCounts) {
					if (count.key.equals(up.mDirKey)) {
						up.mDirCount = count.dirCount;
						up.mFileCount = count.fileCount;
						break;
					}
				}
				// Putting the delete before the insert in the same batch means a directory already
				// stored locally is replaced rather than duplicated.
				ContentProviderOperation deleteOp = ContentProviderOperation
						.newDelete(SecretUriContract.MetaContract.dirKeyItemUri(up.mPdirKey, up.mDirKey)).build();
				operations.add(deleteOp);
				operations.add(buildDirInsert(up, uin, flags, false));
			}
		}
		if (files != null) {
			for (FileBean up : files) {
				if (up.mFileStatus == 1) {
					//删除操作
					operations.add(ContentProviderOperation.newDelete(SecretUriContract.MetaContract.dirKeyItemUri(up.mPdirKey, up.mFileId))
							.build());
				} else {
					// Files get the same delete-then-insert replacement as directories, so a
					// changed version, name or size overwrites the old row.
					operations.add(ContentProviderOperation.newDelete(SecretUriContract.MetaContract.dirKeyItemUri(up.mPdirKey, up.mFileId))
							.build());
					operations.add(buildFileInsert(up, uin, flags));
				}
			}
		}
		SyncMeta meta = VelneliaApplication.getInstance().getSecretCallback();
		if (updateSyncVersion) {
			ContentProviderOperation updateDirSyncOp = ContentProviderOperation.newUpdate(SecretUriContract.MetaContract.keyUri(dirKey))
					.withValue("version", syncVersion).build();
			operations.add(updateDirSyncOp);
			// The application label is set right away, before the batch below is applied. The
			// account-wide meta_version is advanced only when the synced directory is the root
			// recorded in SyncMeta.
			if (meta != null && TextUtils.equals(dirKey, meta.dirKey)) {
				VelneliaApplication.getInstance().setSecretLabel(syncVersion);
				ContentProviderOperation updateMetaSyncOp = ContentProviderOperation.newUpdate(
						SecretUriContract.MetaVersionContract.idUri(uin))
						.withValue("meta_version", syncVersion).build();
				operations.add(updateMetaSyncOp);
			}
		}
		SafeBatchUtils.safeApplyBatch("com.qq.qcloud.secret", operations, TAG);
	}

	/**
	 * Removes folders and files without evicting transfer caches; dirKey is not used.
	 */
	public void deleteKeysQuietly(String dirKey, List<String> folders, List<String> files) {
		deleteKeys(folders, files, false);
	}

	public boolean deleteKeysSilently(List<String> dirKeys, List<String> fileKeys) {
		return deleteKeys(dirKeys, fileKeys, false);
	}


	/**
	 * Addresses the item by parent and key, and also restricts the delete to rows whose cloud_key
	 * equals the record's key.
	 */
	public final ContentProviderOperation buildDeleteOperation(SecretRecord record) {
		return ContentProviderOperation
				.newDelete(SecretUriContract.MetaContract.dirKeyItemUri(record.parentKey, record.cloudKey))
				.withSelection("cloud_key = ?", new String[]{record.cloudKey})
				.build();
	}

	/**
	 * Builds the insert for one directory row under mPdirKey. A null item is logged and yields
	 * null. An empty parent key throws a NullPointerException. bHome adds a note of "home".
	 */
	public final ContentProviderOperation buildDirInsert(DirItem dirItem, long uin, CloudNode.PermissionFlags flags, boolean bHome) {
		if (dirItem == null) {
			Logger2.logError(TAG, "buildDirItemOperation item == null");
			return null;
		}
		if (TextUtils.isEmpty(dirItem.mPdirKey)) {
			throw new NullPointerException("buildDirItemOperation --- pdirKey con't be null");
		}
		int isHide = 0;
		DirExtInfo dirExtInfo = dirItem.mDirExtInfo;
		// Directories whose extra info carries mFlagAlbum equal to 1 are stored with is_hide 2;
		// all others get 0.
		if (dirExtInfo != null && dirExtInfo.mFlagAlbum == 1) {
			isHide = 2;
			Logger2.logDebug(TAG, "dir:" + dirItem.mDirKey + ", name:" + dirItem.mDirName + "  has backup flag!");
		}
		final long categoryKey = Category.CategoryKey.DIR.getKey();
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(SecretUriContract.MetaContract.dirKeyUri(dirItem.mPdirKey))
				.withValue("category_key", categoryKey)
				.withValue("create_time", dirItem.mDirCtime)
				.withValue("cloud_key", dirItem.mDirKey)
				.withValue("modify_time", dirItem.mDirMtime)
				.withValue("name", dirItem.mDirName);

		builder.withValue("parent_key", dirItem.mPdirKey);
		// categoryKey was just set to the directory key, so the second translate argument is
		// always true here.
		builder.withValue("rank_az",
				AZNameTranslator.translate(dirItem.mDirName, categoryKey == Category.CategoryKey.DIR.getKey()));
		builder.withValue("uin", uin);
		// Permission flags are packed into bits: canRead 1, canDownload 2, canShare 4, canDelete
		// 8, canWrite 0x10. With all five set the stored value is 0x1F, or 31.
		short perm = 0;
		if (flags.canRead) {
			perm |= 1;
		}
		if (flags.canWrite) {
			perm |= 0x10;
		}
		if (flags.canDelete) {
			perm |= 8;
		}
		if (flags.canDownload) {
			perm |= 2;
		}
		if (flags.canShare) {
			perm |= 4;
		}
		builder.withValue("permission", perm);
		// The directory permission uses its own two bits: dirCanRead 1 and dirCanWrite 2, so both
		// together give 3.
		short dir_perm = 0;
		if (flags.dirCanRead) {
			dir_perm |= 1;
		}
		if (flags.dirCanWrite) {
			dir_perm |= 2;
		}
		builder.withValue("dir_count", dirItem.mDirCount);
		builder.withValue("file_count", dirItem.mFileCount);
		// Every directory is inserted with is_complete 0, whatever its state on the cloud side.
		builder.withValue("is_complete", 0);
		builder.withValue("is_hide", isHide);
		builder.withValue("dir_permission", dir_perm);
		if (bHome) {
			builder.withValue("note", "home");
		}
		return builder.build();
	}

	/**
	 * Builds the insert for one file row. The category is resolved from the file name and the
	 * document type, and the same permission bits as buildDirInsert are used. A null bean yields
	 * null, and an empty parent key throws.
	 */
	public final ContentProviderOperation buildFileInsert(FileBean fileBean,
	                                                 long uin, CloudNode.PermissionFlags flags) {
		if (fileBean == null) {
			Logger2.logError(TAG, "buildFileItemOperation item == null");
			return null;
		}
		if (TextUtils.isEmpty(fileBean.mPdirKey)) {
			throw new NullPointerException("buildFileItemOperation --- pdirKey con't be null");
		}
		final long categoryKey = CategoryFactory.getInstance(VelneliaApplication.getInstance())
				.getCategoryForNameWithDefault(fileBean.mFileName, fileBean.mExtInfo.tencentDocType);
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(SecretUriContract.MetaContract.dirKeyUri(fileBean.mPdirKey))
				.withValue("category_key", categoryKey)
				.withValue("create_time", fileBean.mFileCtime)
				.withValue("cloud_key", fileBean.mFileId)
				.withValue("modify_time", fileBean.mFileMtime)
				.withValue("name", fileBean.mFileName);

		builder.withValue("parent_key", fileBean.mPdirKey);
		// The second translate argument is true only when the category lookup resolves to the
		// directory category.
		builder.withValue("rank_az",
				AZNameTranslator.translate(fileBean.mFileName, categoryKey == Category.CategoryKey.DIR.getKey()));

		builder.withValue("uin", uin);
		builder.withValue("version", fileBean.mFileVersion);
		builder.withValue("size", fileBean.mFileSize);
		short perm = 0;
		if (flags.canRead) {
			perm |= 1;
		}
		if (flags.canWrite) {
			perm |= 0x10;
		}
		if (flags.canDelete) {
			perm |= 8;
		}
		if (flags.canDownload) {
			perm |= 2;
		}
		if (flags.canShare) {
			perm |= 4;
		}
		builder.withValue("permission", perm);
		builder.withValue("md5", fileBean.mFfileMd5);
		builder.withValue("sha", fileBean.mFileSha);
		// The media, location, backup and document columns are written only when extra info
		// exists. Booleans are stored as 1 or 0.
		if (fileBean.mExtInfo != null) {
			builder.withValue("org_file_size", fileBean.mExtInfo.mOrgFileSize);
			builder.withValue("org_file_sha", fileBean.mExtInfo.mOrgFileSha);
			builder.withValue("duration", fileBean.mExtInfo.mLongTime);
			builder.withValue("album", fileBean.mExtInfo.mAlbum);
			builder.withValue("artist", fileBean.mExtInfo.mSinger);
			builder.withValue("taken_time", fileBean.mExtInfo.mTakeTime);
			builder.withValue("taken_latitude", fileBean.mExtInfo.mLatitude);
			builder.withValue("taken_longitude", fileBean.mExtInfo.mLongitude);
			builder.withValue("cover_thumb", fileBean.mExtInfo.mThumbUrl);
			builder.withValue("is_pic_backup", fileBean.mExtInfo.mBackupFlag);
			builder.withValue("event_id", fileBean.mExtInfo.mEventId);
			builder.withValue("tencent_doc_is", fileBean.mExtInfo.isTencentDoc ? 1 : 0);
			builder.withValue("tencent_doc_id", fileBean.mExtInfo.tencentDocId);
			builder.withValue("tencent_doc_type", fileBean.mExtInfo.tencentDocType);
			builder.withValue("tencent_doc_title", fileBean.mExtInfo.tencentDocTitle);
			builder.withValue("tencent_doc_is_creator", fileBean.mExtInfo.tencentDocIsCreator ? 1 : 0);
		}
		return builder.build();
	}

	/**
	 * Builds a SQL IN clause from literal values. For example, column c and keys a and b'c give c
	 * IN ('a','b''c'). A null key is written as the text null inside quotes.
	 */
	public final String buildInClause(String column, List<String> keys) {

		StringBuilder inBuilder = new StringBuilder();
		inBuilder.append(column);
		inBuilder.append(" IN (");
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			// single quotes are doubled so a key cannot end the SQL literal
			inBuilder.append("'").append(String.valueOf(key).replace("'", "''")).append("'");
			if (i < keys.size() - 1) {
				inBuilder.append(",");
			}
		}
		inBuilder.append(")");
		return inBuilder.toString();
	}


	/**
	 * The home row is named "home", carries the "home" note, and gets the permission bits of a
	 * newly constructed PermissionFlags.
	 */
	public final ContentProviderOperation buildHomeDirInsert(String dirKey, String parentDirKey, long uin) {
		DirItem item = new DirItem();
		item.mDirKey = dirKey;
		item.mPdirKey = parentDirKey;
		item.mDirName = "home";
		return buildDirInsert(item, uin, new CloudNode.PermissionFlags(), true);
	}

	/**
	 * Besides returning the insert for the account's meta-version row, this immediately installs a
	 * new SyncMeta in the application. The root key is therefore visible in memory before the
	 * batch is applied.
	 */
	public final ContentProviderOperation buildMetaInsert(String dirKey, String parentDirKey, String metaSync, long uin) {
		SyncMeta meta = new SyncMeta(dirKey, parentDirKey, metaSync);
		VelneliaApplication.getInstance().setSecretHandler(meta);
		return ContentProviderOperation.newInsert(SecretUriContract.MetaVersionContract.idUri(uin))
				.withValue("dir_key", dirKey)
				.withValue("parent_dir_key", parentDirKey)
				.withValue("meta_version", metaSync)
				.withValue("uin", uin).build();
	}


	/**
	 * Removes the account's meta rows, meta-version row and directory sync rows. It also removes
	 * all EXIF rows through the unscoped content URI, then records the secret box as closed.
	 */
	public void clearAllSecretData(final long uin) {
		VelneliaApplication.getInstance().getContentResolver().delete(SecretUriContract.MetaContract.metaByIdUri(uin),
				null, null);
		VelneliaApplication.getInstance().getContentResolver().delete(SecretUriContract.MetaVersionContract.idUri(uin),
				null, null);
		VelneliaApplication.getInstance().getContentResolver().delete(
				SecretUriContract.DirSyncInfoContract.baseIdUri(uin), null, null);
		VelneliaApplication.getInstance().getContentResolver().delete(SecretUriContract.ExifMetaContract.contentUri,
				null, null);
		PreferenceUtil.setSecretBoxOpen(false);
	}

	/**
	 * Sets up the root: the meta-version insert is placed before the home directory insert, and
	 * both are applied in one batch.
	 */
	public void insertDirAndMeta(final String curDirKey, final String parentDirKey, final String curDirSyncVersion) {
		long uin = VelneliaApplication.getInstance().getUin();
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		operations.add(buildMetaInsert(curDirKey, parentDirKey, curDirSyncVersion, uin));
		operations.add(buildHomeDirInsert( curDirKey, parentDirKey, uin));
		SafeBatchUtils.safeApplyBatch("com.qq.qcloud.secret", operations, TAG);
	}


	/**
	 * Deletes the sync-info rows for the record's key, then its meta rows. Only when at least one
	 * meta row was removed does it continue. In that case, for a directory with includeDirs set,
	 * it clears the subtree either asynchronously or inline, and it then removes the item from the
	 * data store.
	 */
	public final void deleteNode(ContentResolver resolver, SecretRecord record, long uin, boolean includeDirs, boolean deleteCache, boolean async) {
		int syncCount = resolver.delete(SecretUriContract.DirSyncInfoContract.dirKeyUri(record.cloudKey), null, null);
		Logger2.logDebug(TAG, "deleteNode syncCount = " + syncCount);
		int effectCount = resolver.delete(SecretUriContract.MetaContract.metaByIdUri(uin), "cloud_key = ?", new String[]{record.cloudKey});
		if (effectCount > 0) {
			if (record.categoryKey == Category.CategoryKey.DIR.getKey()) {
				if (includeDirs) {
					if (async) {
						deleteDirAsync(record.cloudKey, deleteCache);
					} else {
						syncDeleteDir(record.cloudKey, uin, deleteCache);
					}
				}
			}
			VelneliaApplication.getInstance().getDataStore().removeItem("", String.valueOf(record.categoryKey), record.cloudKey);
		}
	}

    /**
     * Returns the stored cloud key, dir_count and file_count for each key that has a row. An empty
     * or null key list returns an empty list without querying.
     */
    public List<DirCount> queryDirCounts(long uin, List<String> keys) {
        List<DirCount> dirCounts = new ArrayList<>();
        if (CollectionUtils.isEmpty(keys)) {
            return dirCounts;
        }
        final String quotedKeys = MetaItemQuery.joinQuoted(keys);
        ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
        String selection = "basic_meta.cloud_key IN (" + quotedKeys + ") ";
        Cursor cursor = ContentQueryHelper.query(resolver,
                SecretUriContract.MetaContract.metaByIdUri(uin), new String[]{"cloud_key",
                        "dir_count", "file_count"},
                selection, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    final String key = cursor.getString(0);
                    long dirCount = cursor.getLong(1);
                    // file_count is read as an int and widened to long; dir_count is read as a
                    // long.
                    long fileCount = cursor.getInt(2);
                    dirCounts.add(new DirCount(key, dirCount, fileCount));
                }
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
        }
        return dirCounts;
    }

	/**
	 * Locally stored child counts for one directory. batchSyncFiles copies them onto incoming
	 * DirItems before reinserting.
	 */
	public static class DirCount {

		public String key;
		public long dirCount;
		public long fileCount;

		public DirCount(String key, long dirCount, long fileCount) {
			this.key = key;
			this.dirCount = dirCount;
			this.fileCount = fileCount;
		}
	}

    /**
     * Returns a snapshot of the rows under parentKey for the current account. When includeDirs is
     * false, only rows with category_key above 0 are returned.
     */
    public final LinkedList<SecretRecord> queryChildRecords(ContentResolver resolver, String parentKey, boolean includeDirs) {
        long uin = VelneliaApplication.getInstance().getUin();
        LinkedList<SecretRecord> records = new LinkedList<>();
        String[] columns = new String[]{
                "_id",
                "cloud_key",
                "parent_key",
                "category_key",
        };
        String selectClause;
        if (!includeDirs) {
            selectClause = "parent_key" + " = ? "
                    + " AND " + "category_key" + " > 0 ";
        } else {
            selectClause = "parent_key" + " = ? ";
        }
        String[] selectParams = new String[]{parentKey};

        Cursor cursor = ContentQueryHelper.query(resolver,
                SecretUriContract.MetaContract.metaByIdUri(uin),
                columns, selectClause, selectParams, null);
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            final String cloudKey = cursor.getString(1);
            final String parentKey1 = cursor.getString(2);
            final long categoryKey = cursor.getLong(3);
            records.add(new SecretRecord(id, cloudKey, parentKey1, categoryKey));
        }
        cursor.close();
        return records;
    }

    /**
     * Drains records. Each file record becomes a batched delete in the returned list. Each
     * directory record is deleted immediately through deleteNode, which also handles that
     * directory's children. When includeDirs is false, directory records are skipped.
     */
    public final ArrayList<ContentProviderOperation> buildDeleteOperations(ContentResolver resolver, LinkedList<SecretRecord> records,
                                                                      boolean includeDirs, long uin, boolean includeFiles,
                                                                      boolean deleteCache, boolean async) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(records.size());
        while (records.size() > 0) {
            SecretRecord record = null;
            while (records.size() > 0) {
                record = records.remove();
                if (record.categoryKey == Category.CategoryKey.DIR.getKey() && !includeDirs) {
                    continue;
                }
                if (record.categoryKey == Category.CategoryKey.DIR.getKey()) {
                    // includeFiles is passed as deleteNode's includeDirs argument, so it decides
                    // whether a removed directory's own children are cleared too.
                    deleteNode(resolver, record, uin, includeFiles, deleteCache, async);
                    continue;
                }
                operations.add(buildDeleteOperation(record));
            }
        }
        return operations;
    }

	/**
	 * Builds a display path from the secret tab title down to the current key by following parent
	 * links up to the root. For example, with C under B under root, it yields title/nameB/nameC. A
	 * direct child of root yields title/nameC, and the root itself yields the title alone.
	 */
	public String getDirPath(String secretCurrentKey) {
		SyncMeta callback = VelneliaApplication.getInstance().getSecretCallback();
		StringBuilder sb = new StringBuilder();
		String rootDirKey = callback.dirKey;
		if (secretCurrentKey.equals(rootDirKey)) {
			return VelneliaApplication.getInstance().getString(R.string.tab_secret_title);
		} else {
			Pair<String, String> pair = getDirNameAndParent(secretCurrentKey);
			int i = 0;
			// Each step prepends the directory's name. From the second step on, a slash is placed
			// right after that name. If a lookup returns null before the root is reached, the path
			// stops with the names collected so far.
			for (; pair != null && pair.first != null && !pair.first.equals(rootDirKey); i++) {
				sb.insert(0, pair.second);
				if (i != 0) {
					sb.insert(pair.second.length(), "/");
				}
				pair = getDirNameAndParent(pair.first);
			}
			// This handles the last directory below root, the one whose parent is root. Its name
			// is prepended, and a slash is added only if deeper names are already present.
			if (pair != null && pair.first != null && pair.first.equals(rootDirKey)) {
				sb.insert(0, pair.second);
				if (i != 0) {
					sb.insert(pair.second.length(), "/");
				}
			}
			sb.insert(0, "/");
			sb.insert(0, VelneliaApplication.getInstance().getString(R.string.tab_secret_title));
			return sb.toString();
		}
	}

	/**
	 * Returns a Pair whose first value is the parent key and whose second is the name, in that
	 * order. If several rows share the key, the most recently modified one is used. It returns
	 * null when there is no row.
	 */
	public Pair getDirNameAndParent(String dirKey) {
		ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
		Cursor c = null;
		try {
			c = ContentQueryHelper.query(resolver, SecretUriContract.MetaContract.keyUri(dirKey),
					new String[]{"name", "parent_key"},
					null, null, "modify_time" + " DESC " + " LIMIT 1");
			if (c != null && c.moveToFirst()) {
				String name = c.getString(0);
				String parentKey = c.getString(1);
				return new Pair<>(parentKey, name);
			} else {
				return null;
			}
		} finally {
			CursorUtils.closeQuietly(c);
		}
	}

	/**
	 * Reads the account's meta-version row. If there is none, the returned SyncMeta has all fields
	 * null.
	 */
	public SyncMeta getSyncMeta() {
		ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
		Cursor c = ContentQueryHelper.query(resolver, SecretUriContract.MetaVersionContract.idUri(VelneliaApplication.getInstance().getUin()),
				new String[]{"dir_key", "parent_dir_key",
						"meta_version"}, null, null, null);
		SyncMeta meta = new SyncMeta();
		try {
			if (c.moveToFirst()) {
				meta.dirKey = c.getString(0);
				meta.parentDirKey = c.getString(1);
				meta.metaVersion = c.getString(2);
			}
		} finally {
			CursorUtils.closeQuietly(c);
		}
		return meta;
	}

	/**
	 * Returns the version and name of the row with the highest _id for cloudKey, or null when no
	 * row exists; uin is not used in the query.
	 */
	public Pair<String, String> getLatestVersionAndName(long uin, String cloudKey) {
		ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
		Cursor cursor = ContentQueryHelper.query(resolver,
				SecretUriContract.MetaContract.keyUri(cloudKey),
				new String[]{"version", "name"},
				null, null, "_id DESC" + " LIMIT 1");
		try {
			if (cursor != null && cursor.moveToFirst()) {
				String latestVersion = cursor.getString(0);
				String latestName = cursor.getString(1);
				return new Pair<>(latestVersion, latestName);
			} else {
				return null;
			}
		} finally {
			CursorUtils.closeQuietly(cursor);
		}
	}


	/**
	 * Inserts one EXIF row per item, keyed by cloud key, all in a single batch. An empty list
	 * applies an empty batch.
	 */
	public void insertPictureDetails(List<PictureDetailItem> items) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<>(items.size());
		for (PictureDetailItem item : items) {
			ContentProviderOperation insertOp = ContentProviderOperation
					.newInsert(SecretUriContract.ExifMetaContract.keyUri(item.cloudKey))
					.withValue("cloud_key", item.cloudKey)
					.withValue("aperture_value", item.apertureValue)
					.withValue("dimension", item.dimension)
					.withValue("exposure_time", item.exposureTime)
					.withValue("focal_length", item.focalLength)
					.withValue("iso", item.iso)
					.withValue("model", item.model)
					.withValue("location", item.location)
					.withValue("dimension", item.dimension)
					.withValue("taken_time", item.takenTime)
					.withValue("latitude", Double.valueOf(item.latitude))
					.withValue("longitude", Double.valueOf(item.longitude))
					.withValue("poi_id", item.poiId)
					.withValue("size", Long.valueOf(item.size))
					.build();
			operations.add(insertOp);
		}
		SafeBatchUtils.safeApplyBatch("com.qq.qcloud.secret", operations, TAG);
	}

	/**
	 * Returns true when at least one row exists at the given parent and key.
	 */
	public final boolean existsInSecret(String pdirKey, String dirKey) {
		ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
		Cursor c = ContentQueryHelper.query(resolver, SecretUriContract.MetaContract.dirKeyItemUri(pdirKey, dirKey),
				new String[]{"name"}, null, null, "_id DESC" + " LIMIT 1");
		try {
			if (c != null && c.moveToFirst()) {
				return true;
			} else {
				return false;
			}
		} finally {
			CursorUtils.closeQuietly(c);
		}
	}

	/**
	 * Immutable snapshot of a meta row used while deleting. categoryKey decides whether the record
	 * is a directory, which is deleted recursively, or a file, which is batch-deleted and
	 * cache-evicted.
	 */
	public static class SecretRecord {
		public final long id;
		public final String cloudKey;
		public final String parentKey;
		public final long categoryKey;

		public SecretRecord(long id, String cloudKey, String parentKey, long categoryKey) {
			this.id = id;
			this.cloudKey = cloudKey;
			this.parentKey = parentKey;
			this.categoryKey = categoryKey;
		}
	}

	/**
	 * Root directory key, its parent key and the meta version. getSyncMeta and buildMetaInsert
	 * produce it, and the application's secret callback returns it for root checks.
	 */
	public static class SyncMeta {

		public String dirKey;
		public String parentDirKey;
		public String metaVersion;


		public SyncMeta() {

		}

		public SyncMeta(String dirKey, String parentKey, String syncVersion) {
			this.dirKey = dirKey;
			this.parentDirKey = parentKey;
			this.metaVersion = syncVersion;
		}
	}
}
