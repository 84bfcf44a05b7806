/*
 * Resolves app and shared-storage folders to absolute paths, keyed by symbolic type strings, and
 * memoises each result in pathCache. A getter first looks its key up. On a miss it builds the
 * folder from a parent getter plus a child name, creates it and stores the path, which ends with a
 * separator so newFile can append child names by plain concatenation. Getters chain, so the first
 * getNoteThumbnailDir call goes through getNoteDir, getUserDir, getVelneliaDir and getAppFilesDir
 * and creates the whole chain. A folder that cannot be made yields "", which is not stored, so the
 * next call tries again. The tail of the class maps other names onto these getters.
 */
package com.qq.qcloud.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.receiver.SdStatusReceiver;
import com.tencent.base.Global;

import corona.graffito.Graffito;

import storage.DownloadPathProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StorageUtils {

    //local dir type
    public static final String SYS_EXTERNAL_DIR = "sys:external";
    public static final String SYS_EXTERNAL_NORMAL_DIR = "sys:external-normal";
    private static final String SYS_DOWNLOAD_DIR = "sys:external/download";
    public static final String SYS_DCIM_DIR = "sys:external/dcim";

    public static final String APP_FILES_DIR = "app:files";
    private static final String APP_CACHE_DIR = "app:cache";

    //storage relative dir type
    private static final String VELNELIA_DIR = "wy:files/tencent/velnelia";
    public static final String VELNELIA_DOWNLOAD_DIR = "wy:external/download/velnelia";
	public static final String VELNELIA_TEMP_DIR = "wy:external/download/velnelia/temp";
    private static final String VELNELIA_SCAN_SAVE_DIR = "wy:external/download/scan";
	private static final String VELNELIA_PROFILE_DIR = "wy:files/tencent/velnelia/.profile";
    private static final String VELNELIA_FACE_DIR = "wy:files/tencent/velnelia/.profile/.face";
    private static final String VELNELIA_USER_DIR = "wy:files/tencent/velnelia/uid";
    /**
     * Key strings are only cache keys. The folder actually used is the File each getter builds,
     * which need not match the key text: this key resolves to a .notify folder.
     */
    private static final String NOTIFY_DIR = "wy:files/tencent/velnelia/notify";
    private static final String INTERNAL_PROFILE_DIR = "wy:internal/files/.profile";
    public static final String VELNELIA_NOTE_DIR = "wy:files/tencent/velnelia/uid/note";
    public static final String NOTE_THUMBNAIL_DIR = "wy:files/tencent/velnelia/uid/note/.note_thumbnail";
    public static final String VELNELIA_CLIPBOARD_DIR = "wy:files/tencent/velnelia/uid/plugins/clipboard";
    public static final String VELNELIA_PLUGINS_DIR = "wy:files/tencent/velnelia/uid/plugins";
    private static final String DISK_FILE_CACHE_DIR = "wy:files/tencent/velnelia/uid/disk_file_cache";
    public static final String UPLOAD_TEMP_DIR = "wy:files/tencent/velnelia/upload_temp";
    public static final String VELNELIA_OPEN_IN_DIR = "wy:files/tencent/velnelia/uid/open_in";
    public static final String VELNELIA_RES_CACHE_DIR = "wy:files/tencent/velnelia/.res_cache";
    public static final String VELNELIA_UPGREDE_DIR = "wy:files/tencent/velnelia/upgrade";
    private static final String THUMBNAIL_CACHE_DIR = "wy:cache/thumbnail";
    public static final String SHARE_DIR = VELNELIA_DIR + "/share";
    public static final String VELNELIA_SUBTITLE_CACHE_DIR = "wy:files/tencent/velnelia/.subtitle_cache";
    public static final String VELNELIA_SUBTITLE_TEMP_DIR = VELNELIA_SUBTITLE_CACHE_DIR + "/temp";
    private static final String SPLASH_CACHE_DIR = "wy:files/tencent/velnelia/.splash_cache";

	public static final String downloadsDirName = Environment.DIRECTORY_DOWNLOADS;
	public static final String DOWNLOAD_DIR = downloadsDirName;
	
	/**
	 * Filled lazily from string resources by getDefaultSaveDirName and getScanSaveDirName. They
	 * are volatile, so a value written by one thread is seen by the others.
	 */
	public static volatile  String defaultSaveDirName;
	public static volatile  String scanSaveDirName;

    /**
     * Maps a type key to its resolved path, and every access in this class synchronizes on the map
     * itself. Per-user keys have the uid appended, so user 7's note folder is stored under
     * VELNELIA_NOTE_DIR + "7".
     */
    public static final Map<String, String> pathCache = new HashMap<>();

	public StorageUtils() {
	}
	
	/**
	 * Resolves and creates these folders up front so later lookups hit the cache. Each getter also
	 * creates its parents, so getNoteThumbnailDir first makes the user and note folders.
	 */
	public static void initUserDirectories(String uid) {
		getResCacheDir();
		getNotifyDir();
		getDiskFileCacheDir(uid);
		getOpenInDir(uid);
		getNoteThumbnailDir(uid);
	}
	
	public static File newFile(String parent, String child) {
		// Plain concatenation, so parent must already end with a separator, as cached paths do:
		// "/x/files/" + "Tencent/velnelia". An empty parent, which is what a failed parent getter
		// returns, gives null. resolveDirectory turns that into "", so the failure passes down the
		// chain.
		if (TextUtils.isEmpty(parent)) {
			return null;
		}
		return new File(TextUtils.isEmpty(child) ? parent : parent + child);
	}
	
	/**
	 * Plain concatenation. For example, VELNELIA_USER_DIR plus "123" gives the key
	 * "wy:files/tencent/velnelia/uid123".
	 */
	public static String concatKey(String action, String suffix) {
		return action + suffix;
	}
	
	/**
	 * 清除目录缓存
	 */
	public static void clearPathCache() {
        // After clearing, each getter resolves, creates and stores its folder again on its next
        // call.
        synchronized (pathCache){
            pathCache.clear();
        }
	}
	
	public static void logCacheEntry(String type, String path) {
		// An empty type or path is neither stored nor logged, which is why failed lookups are
		// retried. After each store, SdStatusReceiver.ensureRegistered is called outside the lock.
		if (TextUtils.isEmpty(type) || TextUtils.isEmpty(path)) {
			return;
		}
		String title = "Directory cache: type="+type+", path="+path;
		synchronized (pathCache){
			pathCache.put(type, path);
			LogUtils.logDebug("WeiyunPathUtilsV3", title);
		}
		SdStatusReceiver.ensureRegistered();
	}

	public static String appendSeparator(String path) {
		// null and "" come back unchanged, "/a" becomes "/a/", and "/a/" stays as it is.
		if (!TextUtils.isEmpty(path) && !path.endsWith(File.separator)) {
            return path+File.separator;
        }
		return path;
	}
	
	/**
	 * Creates the folder if it is missing and ends the path with a separator before storing it.
	 */
	public static String cacheDirectory(String directoryType, File directory) {
		return resolveDirectory(directoryType, directory, true, true);
	}
	
	public static String resolveDirectory(String directoryType, File directory, boolean mkdirIfNeeded, boolean appendSeparator) {
		// Returns "" for a null directory, or for a missing one when mkdirIfNeeded is false or
		// mkdirs fails. An existing path is accepted without checking that it is a directory.
		if (directory == null ||
			(!directory.exists() && (!mkdirIfNeeded || !directory.mkdirs()))) {
			return "";
		}
		String result = directory.getAbsolutePath();
		if (appendSeparator) {
			result = appendSeparator(result);
		}
		logCacheEntry(directoryType, result);
		return result;
	}
	
	@NonNull
	public static String getAppCacheDir() {
		String path = getCachedPath(APP_CACHE_DIR);
		if (path != null) {
			return path;
		}
		Context context = VelneliaApplication.getInstance();
		// Prefers the external app cache and falls back to internal cache when that call returns
		// null, as it does when external storage is unavailable.
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return cacheDirectory(APP_CACHE_DIR, dir);
	}
	
	@NonNull
	public static String getAppFilesDir() {
		String path = getCachedPath(APP_FILES_DIR);
		if (path != null) {
			return path;
		}
		Context context = VelneliaApplication.getInstance();
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return cacheDirectory(APP_FILES_DIR, dir);
	}

	public static String getCachedPath(String type) {
		// Returns "" for an empty type but null for an unknown one. Callers treat only null as a
		// miss.
		String path = "";
		if (TextUtils.isEmpty(type)) {
			return path;
		}
		synchronized (pathCache){
			path = pathCache.get(type);
        }
		return path;
	}
	
	@NonNull
	public static String getSysExternalDir() {
		String path = getCachedPath(SYS_EXTERNAL_DIR);
		if (path != null) {
			return path;
		}
		return cacheDirectory(SYS_EXTERNAL_DIR,  Environment.getExternalStorageDirectory());
	}

	@NonNull
	public static String getSysExternalNormalDir() {
		String path = getCachedPath(SYS_EXTERNAL_NORMAL_DIR);
		if (path != null) {
			return path;
		}
		// Same folder as getSysExternalDir under its own key, but it is not created and has no
		// trailing separator.
		return resolveDirectory(SYS_EXTERNAL_NORMAL_DIR, Environment.getExternalStorageDirectory(), false, false);
	}

	@NonNull
	public static String getSysDownloadDir() {
		String path = getCachedPath(SYS_DOWNLOAD_DIR);
		if (path != null) {
			return path;
		}
		return cacheDirectory(SYS_DOWNLOAD_DIR, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
	}

	@NonNull
	public static String getDcimDir() {
		String path = getCachedPath(SYS_DCIM_DIR);
		if (path != null) {
			return path;
		}
		return cacheDirectory(SYS_DCIM_DIR, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
	}
	
	@NonNull
	public static String getVelneliaDir() {
		String path = getCachedPath(VELNELIA_DIR);
		if (path != null) {
			return path;
		}
		// Built as Tencent/velnelia under getAppFilesDir, so it lies in external app files storage
		// when that is available and in internal storage otherwise.
		return cacheDirectory(VELNELIA_DIR,
				newFile(getAppFilesDir(), "Tencent" + File.separator + "velnelia"));
	}

    /**
     * 对应wy:external/download/weiyun这个Key,外部存储根目录下的默认保存目录
     * 
     * @return 默认保存目录
     */
    @NonNull
    public static String getVelneliaDownloadDir() {
        String path = getCachedPath(VELNELIA_DOWNLOAD_DIR);
        if (path != null) {
            return path;
        }
        // The folder name comes from a string resource, so it can differ by locale. It sits
        // directly under the external storage root.
        return cacheDirectory(VELNELIA_DOWNLOAD_DIR,
                newFile(getSysExternalDir(), getDefaultSaveDirName()));
    }

	@NonNull
	public static String getScanDownloadDir() {
		String path = getCachedPath(VELNELIA_SCAN_SAVE_DIR);
		if (path != null) {
			return path;
		}
		return cacheDirectory(VELNELIA_SCAN_SAVE_DIR,
				newFile(getSysDownloadDir(), getScanSaveDirName()));
	}

	@NonNull
	public static String getDefaultSaveDirName() {
		if(defaultSaveDirName != null)
			return defaultSaveDirName;
		defaultSaveDirName = VelneliaApplication.getInstance().getString(R.string.save_file_to_default_dir);
		return defaultSaveDirName;
	}

	@NonNull
	public static String getScanSaveDirName() {
		if(scanSaveDirName != null)
			return scanSaveDirName;
		scanSaveDirName = VelneliaApplication.getInstance().getString(R.string.public_dir_for_save_scan_image);
		return scanSaveDirName;
	}

	@NonNull
    public static String getVelneliaTempDir() {
        String path = getCachedPath(VELNELIA_TEMP_DIR);
        if (path != null) {
            return path;
        }
        // The temp directory is made on first use (open-in copies the files other apps send here).
        return resolveDirectory(VELNELIA_TEMP_DIR,
				newFile(DownloadPathProvider.getVelneliaTempPath(VelneliaApplication.getInstance()), null), true, true);
    }

	@NonNull
	public static String getUserDir(String uid) {
		// The folder is <velnelia dir>/<uid>/. The parents of every per-user getter below lead
		// back here.
		String path = getCachedPath(concatKey(VELNELIA_USER_DIR, uid));
		if (path != null) {
			return path;
		}
		return cacheDirectory(concatKey(VELNELIA_USER_DIR, uid), newFile(getVelneliaDir(), uid));
	}
	
	@NonNull
	public static String getAppCacheSubDir(String subDir) {
		if (TextUtils.isEmpty(subDir)) {
			return getAppCacheDir();
		}
		// The key includes the subfolder, so "page" gives key app:cache/page and folder <app
		// cache>/page/. An empty name returns the cache root itself.
		String key = concatKey(APP_CACHE_DIR, File.separator+subDir);
		String path = getCachedPath(key);
		if (path != null) {
			return path;
		}
		return cacheDirectory(key, newFile(getAppCacheDir(), subDir));
	}
	
	@NonNull
	public static String getPluginsDir(String uid) {
		String path = getCachedPath(concatKey(VELNELIA_PLUGINS_DIR, uid));
		if (path != null) {
			return path;
		}
		return cacheDirectory(concatKey(VELNELIA_PLUGINS_DIR, uid), newFile(getUserDir(uid), "plugins"));
	}
	
	@NonNull
	public static String getClipboardDir(String uid) {
		String path = getCachedPath(concatKey(VELNELIA_CLIPBOARD_DIR, uid));
		if (path != null) {
			return path;
		}
		return cacheDirectory(concatKey(VELNELIA_CLIPBOARD_DIR, uid), newFile(getPluginsDir(uid), "clipboard"));
	}
	
	@NonNull
	public static String getNoteDir(String uid) {
		String path = getCachedPath(concatKey(VELNELIA_NOTE_DIR, uid));
		if (path != null) {
			return path;
		}
		return cacheDirectory(concatKey(VELNELIA_NOTE_DIR, uid), newFile(getUserDir(uid), "note"));
	}
	
	@NonNull
	public static String getNoteThumbnailDir(String uid) {
		String path = getCachedPath(concatKey(NOTE_THUMBNAIL_DIR, uid));
		if (path != null) {
			return path;
		}
		return cacheDirectory(concatKey(NOTE_THUMBNAIL_DIR, uid), newFile(getNoteDir(uid), ".note_thumbnail"));
	}
	
	@NonNull
	public static String getResCacheDir() {
		String path = getCachedPath(VELNELIA_RES_CACHE_DIR);
		if (path != null) {
			return path;
		}
		return cacheDirectory(VELNELIA_RES_CACHE_DIR, newFile(getVelneliaDir(), ".res_cache"));
	}

	@NonNull
	public static String getShareDir() {
		String path = getCachedPath(SHARE_DIR);
		if(path != null){
			return path;
		}
		return cacheDirectory(SHARE_DIR, newFile(getVelneliaDir(),"share"));
	}
	
	@NonNull
	public static String getDiskFileCacheDir(String uid) {
		String path = getCachedPath(concatKey(DISK_FILE_CACHE_DIR, uid));
		if (path != null) {
			return path;
		}
		return cacheDirectory(concatKey(DISK_FILE_CACHE_DIR, uid), newFile(getUserDir(uid), "disk_file_cache"));
	}
	
	@NonNull
	public static String getUploadTempDir() {
		String path = getCachedPath(UPLOAD_TEMP_DIR);
		if (path != null) {
			return path;
		}
		return cacheDirectory(UPLOAD_TEMP_DIR, newFile(getVelneliaDir(), "upload_temp"));
	}
	
	@NonNull
	public static String getNotifyDir() {
		String path = getCachedPath(NOTIFY_DIR);
		if (path != null) {
			return path;
		}
		return cacheDirectory(NOTIFY_DIR, newFile(getVelneliaDir(), ".notify"));
	}
	
	@NonNull
	public static String getProfileDir() {
		String path = getCachedPath(VELNELIA_PROFILE_DIR);
		if (path != null) {
			return path;
		}
		return cacheDirectory(VELNELIA_PROFILE_DIR, newFile(getVelneliaDir(), ".profile"));
	}

	@NonNull
	public static String getUpgradeDir() {
		String path = getCachedPath(VELNELIA_UPGREDE_DIR);
		if (path != null) {
			return path;
		}
		return cacheDirectory(VELNELIA_UPGREDE_DIR, newFile(getVelneliaDir(), ".upgrade"));
	}
	
	@NonNull
	public static String getFaceDir(String uid) {
		// The key is VELNELIA_FACE_DIR + "/uid" + uid, and the folder is <profile>/.face/<uid>/.
		// mkdirs also creates .face when it is missing.
		String path = getCachedPath(concatKey(VELNELIA_FACE_DIR+"/uid", uid));
		if (path != null) {
			return path;
		}
		return cacheDirectory(concatKey(VELNELIA_FACE_DIR+"/uid", uid), newFile(getProfileDir(), ".face" + File.separator + uid));
	}
	
	@NonNull
	public static String getInternalProfileDir(String uid) {
		String key = concatKey(INTERNAL_PROFILE_DIR, uid);
		String path = getCachedPath(key);
		if (path != null) {
			return path;
		}
		// Always under internal files storage, unlike the profile folder from getProfileDir, which
		// follows getAppFilesDir.
		return cacheDirectory(key, 
				new File(VelneliaApplication.getInstance().getFilesDir(), ".profile" + File.separator + uid));
	}

	@NonNull
	public static String getThumbnailCacheDir() {
		String path = getCachedPath(THUMBNAIL_CACHE_DIR);
		if (path != null) {
			return path;
		}
		// Graffito is installed only on a cache miss, right before its default cache folder is
		// asked for.
		Graffito.install(VelneliaApplication.getInstance());
		return cacheDirectory(THUMBNAIL_CACHE_DIR, Graffito.get().defaultCacheDir());
	}
	@NonNull
	public static String getSplashCacheDir() {
		String path = getCachedPath(SPLASH_CACHE_DIR);
		if (path != null) {
			return path;
		}
		return cacheDirectory(SPLASH_CACHE_DIR, newFile(StorageUtils.getVelneliaDir(), ".splash_cache"));
	}
	@Nullable
	public static File getLogDir() {
		// Neither cached nor created. Returns null when external files storage is unavailable.
		File externalFilesDir = VelneliaApplication.getInstance().getExternalFilesDir(null);
		if (externalFilesDir == null) {
			return null;
		}
		String logPath = "log" + File.separator + Global.getLogSubdirectory();
		return new File(externalFilesDir, logPath);
	}

	/** .subtitle_cache */
	@NonNull
	public static String getSubtitleCacheDir() {
		String path = getCachedPath(VELNELIA_SUBTITLE_CACHE_DIR);
		if (path != null) {
			return path;
		}
		return cacheDirectory(VELNELIA_SUBTITLE_CACHE_DIR, newFile(getVelneliaDir(), ".subtitle_cache"));
	}

	/** .subtitle_cache/temp */
	@NonNull
	public static String getSubtitleTempDir() {
		String path = getCachedPath(VELNELIA_SUBTITLE_TEMP_DIR);
		if (path != null) {
			return path;
		}
		// Unlike its siblings, this does not create the folder. Until temp/ exists it returns "",
		// and since "" is not stored, each call checks the disk again.
		return resolveDirectory(VELNELIA_SUBTITLE_TEMP_DIR, newFile(getSubtitleCacheDir(), "temp"), false, true);
	}

	@NonNull
	public static String buildFileName(String idString, String ext) {
		// Example: idString 42 gives "42." followed by whatever FileUtils2.normalizeExtension
		// returns for ext.
		String extName = FileUtils2.normalizeExtension(ext);
		return idString + "." + extName;
	}

	/** 获取”在XX中打开“目录 */
	@NonNull
	public static String getOpenInDir(String uid) {
		String key = concatKey(VELNELIA_OPEN_IN_DIR, uid);
		String path = getCachedPath(key);
		if (path != null) {
			return path;
		}
		return cacheDirectory(key, newFile(getUserDir(uid), "open_in"));
	}

	@NonNull
	public static String getOpenInFilePath(String idString, String ext) {
		// The open-in folder ends with a separator, so the file name is appended directly. The uid
		// is the current user's, written in decimal.
		return getOpenInDir(Long.toString(VelneliaApplication.getInstance().getUid())) +
				buildFileName(idString, ext);
	}

	// ---- the forms other screens ask for these folders by (paths end with a separator) ----

	public static String getExternalStoragePath() {
		return getSysExternalDir();
	}

	public static String getExternalStorageRoot() {
		return getSysExternalDir();
	}

	public static String getDefaultStoragePath() {
		return getSysExternalDir();
	}

	public static String getDefaultStorageRoot() {
		return getSysExternalDir();
	}

	public static String getStorageRoot() {
		return getSysExternalDir();
	}

	public static String getSdCardRoot() {
		return getSysExternalDir();
	}

	public static String getRootPath() {
		return getSysExternalDir();
	}

	/**
	 * The shared storage roots the user can pick from: the primary one and any removable one.
	 */
	public static String[] getStoragePaths(Context context) {
		java.util.List<String> roots = new java.util.ArrayList<>();
		// Volumes that are not available come back as null entries and are skipped. Four
		// getParentFile steps turn /storage/emulated/0/Android/data/pkg/files into
		// /storage/emulated/0. A root already listed is not added again, and these roots have no
		// trailing separator.
		for (File dir : context.getExternalFilesDirs(null)) {
			if (dir == null) {
				continue;
			}
			// .../Android/data/<package>/files lies four levels below its storage root.
			File root = dir.getParentFile().getParentFile().getParentFile().getParentFile();
			if (root != null && !roots.contains(root.getAbsolutePath())) {
				roots.add(root.getAbsolutePath());
			}
		}
		return roots.toArray(new String[0]);
	}

	public static String getCameraPath() {
		// getDcimDir ends with a separator, so this gives <DCIM>/Camera. The Camera folder itself
		// is not created.
		return getDcimDir() + "Camera";
	}

	public static String getStorageDir() {
		return getVelneliaDir();
	}

	public static String getRootDir() {
		return getVelneliaDir();
	}

	public static String getCacheDirPath() {
		return getAppCacheDir();
	}

	public static String getCachePath() {
		return getAppCacheDir();
	}

	public static String getDirPath(String name) {
		return getAppCacheSubDir(name);
	}

	public static String getDir(String name) {
		return getAppCacheSubDir(name);
	}

	public static String getPageCacheDir() {
		return getAppCacheSubDir("page");
	}

	public static String getOfflineCacheDir() {
		return getAppCacheSubDir("offline");
	}

	public static String getLabelCacheDir() {
		return getAppCacheSubDir("label");
	}

	public static String getImageCacheDir() {
		return getAppCacheSubDir("image");
	}

	public static String getTempDir() {
		return getVelneliaTempDir();
	}

	public static String getTempDirPath() {
		return getVelneliaTempDir();
	}

	public static String getTempDir(String uid) {
		// Skips the cache lookup, so each call checks or creates <temp>/<uid>/ and stores the
		// entry again.
		return cacheDirectory(concatKey(VELNELIA_TEMP_DIR, uid), newFile(getVelneliaTempDir(), uid));
	}

	public static String getCacheDir(String uid) {
		return getDiskFileCacheDir(uid);
	}

	public static String getUserCacheDir(String uid) {
		return getDiskFileCacheDir(uid);
	}

	public static String getUserDirPath(String uid) {
		return getUserDir(uid);
	}

	/**
	 * The name of a user's own folder, as it appears in that folder's path.
	 */
	public static String getUserDirName(String uid) {
		// The uid is returned unchanged, since getUserDir names the user's folder after it.
		return uid;
	}

	public static void createUserPath(String uid) {
		initUserDirectories(uid);
	}

	public static String getNoteCacheDir(String uid) {
		return getNoteDir(uid);
	}

	public static String getThumbnailRootDir() {
		return getThumbnailCacheDir();
	}

	public static String getThumbnailDir(String uid) {
		return getThumbnailCacheDir();
	}

	public static String getSubtitleExtractDir() {
		return getSubtitleTempDir();
	}

	public static String getSubtitleCachePath() {
		return getSubtitleCacheDir();
	}

	public static String getShareImageDir(String uid) {
		return getShareDir();
	}

	public static String getMiniProgramImageDir() {
		return getShareDir();
	}

	public static String getImageDir() {
		return getSplashCacheDir();
	}

	public static String getAvatarDir() {
		return getProfileDir();
	}

	public static String getSaveDir() {
		return getScanDownloadDir();
	}

	public static String getDownloadDirPath() {
		return getVelneliaDownloadDir();
	}

	public static String getUserDownloadDir(String uid) {
		return getVelneliaDownloadDir();
	}

	public static String getDownloadFolderName() {
		return getDefaultSaveDirName();
	}

	public static String getDownloadDirName() {
		return getDefaultSaveDirName();
	}

	public static String getDownloadPath(String name) {
		return getVelneliaDownloadDir() + name;
	}

	/**
	 * Where a file of a share is kept: a folder named after the share in the download folder.
	 */
	public static String getLocalFilePath(String dirName, String fileName) {
		// Example: with download folder /d/, dirName share1 and fileName a.txt give
		// /d/share1/a.txt. The share folder is not created here.
		return joinPath(getVelneliaDownloadDir() + dirName, fileName);
	}

	public static String getDownloadFilePath(String dirName, String fileName) {
		return getLocalFilePath(dirName, fileName);
	}

	public static String joinPath(String parent, String child) {
		// An empty parent gets no separator, so joinPath("", "a") is "a".
		return appendSeparator(parent) + child;
	}

	/**
	 * A file name made from the text: its MD5.
	 */
	public static String hashName(String text) {
		return ItemCache.md5(text);
	}

	/**
	 * Free bytes on the storage holding the path; 0 when it can't be read.
	 */
	public static long getAvailableSize(String path) {
		try {
			// StatFs throws IllegalArgumentException for a path it cannot read, and that case
			// returns 0.
			return new android.os.StatFs(path).getAvailableBytes();
		} catch (IllegalArgumentException e) {
			LogUtils.logWarnError("StorageUtils", e);
			return 0;
		}
	}

	public static File getWnsLogDir() {
		return getLogDir();
	}

	public static File getWnsLogPath() {
		return getLogDir();
	}

	public static String getDir() {
		return getAppCacheDir();
	}
}
