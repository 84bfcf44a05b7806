/*
 * Manages the app's working directory on external storage and opens local files with outside apps.
 * A process-wide instance, built on the first getInstance call from the external storage root plus
 * APP_PATH, creates that directory and keeps a sorted list of the non-directory entries directly
 * inside it; that list is reloaded by refresh and after a successful delFile. Path helpers build
 * per-account cache locations from the root and the uin that AppContext reports, and the size and
 * clear methods walk those locations with the recursive getDirSize and deleteFiles. The nested
 * FileViewer maps a file extension to a MIME type and a builder method name, then calls that
 * method by reflection to build a VIEW intent. openFile starts that intent and shows a hint dialog
 * when no app can take it.
 */
package com.qq.qcloud.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.config.AppPackageNames;
import com.qq.qcloud.disk.archive.ArchiveUtil;
import com.qq.qcloud.disk.cache.LocalFileCache;
import com.qq.qcloud.disk.meta.FileListProvider;
import com.qq.qcloud.util.FileInfoComparator;
import com.qq.qcloud.util.HashUtil;
import com.qq.qcloud.util.MimeTypeHelper;
import com.qq.qcloud.util.StorageUtil;
import com.qq.qcloud.widget.AlertDialogBuilder;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.LoggerFactory;

public class LocalFile implements FileListProvider {
    private static final String TAG = "LocalFile";

    /**
     * Holds the one shared instance. It stays null until getInstance first runs, and it becomes
     * null again after clearAllInstance.
     */
    private static  LocalFile sSingleInstance = null;
    /**
     * The first call fixes the root path and the AppContext. Later calls return the same object
     * and ignore their argument. The constructor creates the directory and lists it while the
     * class lock is held, so the first call does disk I/O before it returns.
     */
    public static synchronized LocalFile getInstance(AppContext applicationContext) {
        if (sSingleInstance == null) {
            String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            sSingleInstance = new LocalFile(applicationContext, sdcardPath);
        }
        return sSingleInstance;
    }

    /**
     * 清除单例实例
     */
    public static synchronized void clearAllInstance() {
        // The next getInstance then builds a new instance, which recreates the root directory and
        // lists it again.
        sSingleInstance = null;
    }

    private AppContext mQQDiskApplication = null;
    private String mRootPath;   // 文件根路径
    private List<FileInfo> mData; // 当前目录所有文件的数据

    /**
     * The parameter shadows the field; the trailing slash is ensured before APP_PATH is appended,
     * so "/sdcard" and "/sdcard/" both give "/sdcard/Tencent/velnelia/".
     */
    private LocalFile(AppContext app, String mRootPath) {
        mQQDiskApplication = app;
        if (!mRootPath.endsWith("/")) {
            mRootPath += "/";
        }
        mRootPath += APP_PATH + "/";
        this.mRootPath = mRootPath;
        // init must run before refresh so the directory exists before list reads it. If it is
        // missing, list would only return an empty list.
        init();
        refresh();
    }

    private void init() {
        File root = new File(mRootPath);
        if (!root.exists()) {
            // mkdirs creates every missing parent as well. Its result is ignored, and if creation
            // fails, refresh later lists nothing.
            root.mkdirs();
        }
    }

    public int getCount() {
        // Returns 0 before the first refresh as well as for an empty directory.
        return mData == null ? 0 : mData.size();
    }

    public FileInfo getFileInfo(int position) {
        if (null != mData) {
            // An out-of-range index such as -1 or getCount() gives null rather than an exception.
            if (position >= 0 && position < getCount()) {
                return mData.get(position);
            }
        }
        return null;
    }

    /**
     * 重新加载根目录下的文件列表并排序
     */
    public void refresh() {
        // list is called with foldersOnly true, so only non-directory entries directly under the
        // root go into mData. Subdirectories, including per-account folders, are left out.
        mData = getData();
        // The list is sorted in place. The order comes entirely from FileInfoComparator.
        Collections.sort(mData, new FileInfoComparator());
    }

    @Override
    public List<FileInfo> getCurNodes() {
        return mData;
    }

    private List<FileInfo> getData() {
        return list(mRootPath, true);
    }

    /***
     * 递归函数 获取所给路径下文件文件大小
     */
    public long getDirSize(File dir) {
        long size = 0;
        // listFiles returns null for a missing or unreadable path, so such a directory counts as 0
        // bytes instead of failing.
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Recursion goes depth first. For example, a directory holding a 10-byte file
                    // and a subfolder with a 5-byte file totals 15.
                    size += getDirSize(files[i]);
                } else {
                    size += files[i].length();
                }
            }
        }
        return size;
    }

    /* 应用目录 */
    public static final String APP_PATH = "Tencent/velnelia";
    public static final String APP_UPDATE_PATH = ".update";

    public String getRootPath() {
        return mRootPath;
    }

    public String getThumbnailCacheDir(String cacheFolder) {
        final StringBuilder sb = new StringBuilder();
        // mRootPath already ends in a slash, so for folder "x" and uin 123 the string is the root,
        // then "/.cache/.remote_thumbnail/x/123/", with a doubled separator after the root.
        // java.io.File collapses that doubled separator when the path is used.
        sb.append(mRootPath).append("/").append(".cache").append("/")
                .append(".remote_thumbnail").append("/").append(cacheFolder)
                .append("/").append(mQQDiskApplication.getUin()).append("/");
        return sb.toString();
    }

    public String getCurrentName() {
        return null;
    }

    @Override
    public String getCurrentPath() {
        return mRootPath;
    }

    /* 取得large缩略图缓存的根目录 */
    public String getLargeThumbnailCacheRootDir() {
        final StringBuilder sb = new StringBuilder();
        // Built in the same shape as the remote thumbnail path. The middle segment comes from
        // LocalFileCache.LARGE_THUMBNAIL_DIR, and the account uin is the last segment.
        sb.append(mRootPath).append("/").append(".cache").append(LocalFileCache.LARGE_THUMBNAIL_DIR)
                .append("/").append(mQQDiskApplication.getUin()).append("/");
        return sb.toString();
    }

    /* 取得small缩略图缓存的根目录 */
    public String getSmallThumbnailCacheRootDir() {
        final StringBuilder sb = new StringBuilder();
        // Differs from the large variant only in using SMALL_THUMBNAIL_DIR. getAllCacheSize and
        // clearAllCache both go through this path.
        sb.append(mRootPath).append("/").append(".cache").append(LocalFileCache.SMALL_THUMBNAIL_DIR)
                .append("/").append(mQQDiskApplication.getUin()).append("/");
        return sb.toString();
    }

    private static final String QQ_FRIENDS_DIR = "qqfriends";
    public static final String WX_CACHE_DIR = "tencent/MicroMsg/Camera";
    /**
     * Walks each visible subdirectory of the root, one per account, and empties its
     * QQ_FRIENDS_DIR. The folder itself is kept and only its contents are removed.
     */
    public void deleteFriendsHeadFiles() {
        File f = new File(mRootPath);
        if (f.exists()) {
            File[] files = f.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    // On Unix-like storage isHidden means the name starts with a dot, so entries
                    // such as ".cache" are skipped.
                    return file.isDirectory() && !file.isHidden();
                }
            });
            if (files != null) {
                for (File uinDir : files) {
                    File qqFriendsDir = new File(uinDir, QQ_FRIENDS_DIR);
                    if (qqFriendsDir.exists()) {
                        try {
                            delFilesInDir(qqFriendsDir.getAbsolutePath());
                            LoggerFactory.getLogger(TAG).info(
                                    "delete qq friend cache dir:" + qqFriendsDir.getAbsolutePath());
                        } catch (Exception e) {
                            LoggerFactory.getLogger(TAG).warn(Log.getStackTraceString(e));
                        }
                    }
                }
            }
        }
    }

    public String getFriendHeadImgPath(long uin, long friend, long srcmd5_high, String md5) {
        // The folder is the root, then uin, then "qqfriends/". For uin 123 that gives the root
        // followed by "123/qqfriends/".
        String qqFriendDir = mRootPath + uin + "/" + "qqfriends" + "/";
        File file = new File(qqFriendDir);
        if (!file.exists()) {
            // makeDir uses single-level mkdir, so the folder is only created when the account
            // folder already exists. Its result is not checked here.
            makeDir(qqFriendDir);
        }

        String result = "";
        // A null or empty md5 returns the empty string, not a path. Callers must check for that.
        if (md5 == null || md5.equals("")) {
            LoggerFactory.getLogger(TAG).debug("getFriendHeadImgPath:url invalid.");
        }else {
            // The file name is the MD5 hash of the given md5 string, as computed by HashUtil,
            // placed inside the friends folder.
            result = qqFriendDir + HashUtil.getHash(md5, "MD5");
        }

        return result;
    }


    /* 创建目录 */
    private boolean makeDir(String fullPath) {
        File file = new File(fullPath);
        if (!file.exists()) {
            file.mkdir();
        }
        // Returns whether the directory exists after the attempt, so a folder that was already
        // there also counts as success.
        return file.exists();
    }

    /*
     * 缓存大小 返回单位byte 可自行转换单位
     */

    public long getAllOfflineFilesSize() {
        // disk + large + WYArchive
        long size = 0;

        /* disk目录 */
        String diskpath = getCachePath();
        // getCachePath gives the per-account disk folder. A missing folder adds 0.
        size += getDirSize(new File(diskpath));

        /* large目录 */
        String large_thumbnail = getLargeThumbnailCacheRootDir();
        size += getDirSize(new File(large_thumbnail));

        /* archive目录大小 */
        ArchiveUtil.prepare();
        // The archive folder is built from StorageUtil.getStoragePath and APP_PATH, not from
        // mRootPath, so setRootPath does not move it.
        long uin = mQQDiskApplication.getUin();
        String sdcardPath = StorageUtil.getStoragePath();
        String archivePath = new StringBuilder(sdcardPath).append("/" + APP_PATH + "/.cache/.archive/")
                .append(uin).toString();
        // For uin 123 the path is the storage path followed by "/", APP_PATH,
        // "/.cache/.archive/123".
        long archiveSize = getDirSize(new File(archivePath));
        size += archiveSize;

        return size;
    }

    /* 获取所有缓存文件的总大小 */
    public long getAllCacheSize() {
        long size = 0;

        /* small */
        String small_thumbnail = getSmallThumbnailCacheRootDir();
        // Only the small thumbnail folder and the local photo cache are counted. These are the
        // same two folders that clearAllCache empties.
        size += getDirSize(new File(small_thumbnail));
        /* 本地照片缓存 */
        String localPhotoCachePath = mRootPath + "/.cache/.localphotocache";
        size += getDirSize(new File(localPhotoCachePath));
        // 只统计这两个，其他的不统计
        return size;
    }

    public String getCachePath() {
        long self = mQQDiskApplication.getUin();
        // For uin 123 this returns the root followed by "123//disk". The doubled separator
        // resolves to a single one when it is handed to File.
        return mRootPath + self + "//disk";
    }

    /* 清除所有缓存文件 */
    public void clearAllCache() {

        /* thumbnail */
        String small_thumbnail = getSmallThumbnailCacheRootDir();
        // delFilesInDir removes what is inside each folder but keeps the folder itself, so the
        // cache paths stay valid for later writes.
        delFilesInDir(small_thumbnail);

        /* 本地照片缓存 */
        String localPhotoCachePath = mRootPath + "/.cache/.localphotocache";
        delFilesInDir(localPhotoCachePath);
    }

    public void clearAllOfflineFiles() {
        /* large */
        String large_thumbnail = getLargeThumbnailCacheRootDir();
        // This removes the contents of the large thumbnail folder and the disk folder, two of the
        // three locations that getAllOfflineFilesSize adds up.
        delFilesInDir(large_thumbnail);

        /* disk */
        String diskpath = getCachePath();
        delFilesInDir(diskpath);
    }

    /**
     *
     * @Description: 获取相应文件路径里的文件列表
     * @return List<FileInfo> 文件数据列表
     */
    public List<FileInfo> list(String dir, boolean foldersOnly) {
        // Lists one level only and does not recurse. A path that is not a directory, or that
        // cannot be read, gives an empty list.
        List<FileInfo> mlist = new ArrayList<FileInfo>();

        final File dirFile = new File(dir);
        if (dirFile.isDirectory()) {

            String[] fileNames = dirFile.list();
            final int filelength = fileNames != null ? fileNames.length : 0;
            for (int i = 0; i < filelength; ++i) {
                File itemFile = null;
                // foldersOnly为true时跳过文件夹，只列出文件
                itemFile = new File(dir + "/" + fileNames[i]);
                // When foldersOnly is true, directories are dropped and everything else is kept.
                // When it is false, every entry is kept.
                if (itemFile.isDirectory()) {
                    if (!foldersOnly) {
                        mlist.add(new FileInfo(itemFile));
                    }
                } else {
                    mlist.add(new FileInfo(itemFile));
                }
            }
        }
        return mlist;
    }

    /**
     * 根目录没有任何文件时用来判断，只要有一个文件就返回false
     *
     * @return
     */
    public boolean isDirEmpty() {
        // Answers true when there is no non-hidden-aware regular file directly in the root.
        // Subdirectories alone, or an unreadable root, also give true.
        if (mRootPath == null) {
            return true;
        }
        File file = new File(mRootPath);

        File[] fileArray = file.listFiles();
        if (fileArray == null) {
            return true;
        }

        for (File f : fileArray) {
            if (f.isFile()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Stateless helpers that turn a file path into a VIEW intent. The lookup runs through
     * getFileExt, then getGen, then a reflective call to the builder method named in the map.
     */
    public static class FileViewer {
        private static boolean checkQQReader(Context c) {
            Intent t = new Intent("android.intent.action.qqreader");
            // Reports whether any activity answers the custom "android.intent.action.qqreader"
            // action with the default category.
            return c.getPackageManager().queryIntentActivities(t, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        }

        /**
         * Always returns an intent. It uses the custom action when some activity handles it and a
         * plain VIEW otherwise, and in both cases it sets no MIME type.
         */
        public static Intent openWithQQReader(Context c, String filestr) {
            Intent result;
            if (checkQQReader(c)) {
                result = new Intent("android.intent.action.qqreader");
                Uri uri = Uri.fromFile(new File(filestr));
                result.addCategory("android.intent.category.DEFAULT");
                result.setData(uri);
            } else {
                result = new Intent("android.intent.action.VIEW");
                Uri uri = Uri.fromFile(new File(filestr));
                result.addCategory("android.intent.category.DEFAULT");
                result.setData(uri);
            }

            return result;
        }

        public static Intent genIntentByFileType(Context ctx, String filepath) {
            String ext = getFileExt(filepath);
            Intent result = null;
            // getFileExt returns an empty string rather than null, so a path with no extension
            // goes on to getGen, finds no entry and ends with null.
            if (ext == null) {
                return result;
            }

            if (ext.equals("chm")) {
                // chm files go through openWithQQReader, and because that method never returns
                // null the method returns here for every chm path.
                result = openWithQQReader(ctx, filepath);
                if (result != null) {
                    return result;
                }
            }
            MimeMapObj co = getGen(ext);
            if (co == null) {
                return result;
            }
            // Argument order must match the builders' (String mime, String path) signature,
            // because invokeStaticMethod looks methods up by the runtime classes of these values.
            Object[] param = new Object[] {co.mime, filepath};
            try {
                result = (Intent)LocalFile.FileViewer.invokeStaticMethod(LocalFile.FileViewer.class, co.method, param);
            } catch (Exception e) {
                // Any reflective or builder failure is logged and the method returns null, so
                // openFile shows the "not supported" hint for it.
                LoggerFactory.getLogger(TAG).warn(Log.getStackTraceString(e));
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        public static Object invokeStaticMethod(Class<?> c, String methodname, Object[] param) {
            Object ret = null;
            try {
                @SuppressWarnings("rawtypes")
                Class[] paratype = new Class[param.length];
                for (int i = 0; i < param.length; i++) {
                    paratype[i] = param[i].getClass();
                }

                Method m;
                m = c.getMethod(methodname, paratype);
                ret = m.invoke(null, param);

            } catch (Throwable ex) {
                // Every Throwable, including the InvocationTargetException that wraps a builder's
                // own exception, is rethrown unchanged. Because of that, callers need no throws
                // clause.
                throw sneakyThrow(ex);
            }
            return ret;
        }

        // 原样抛出异常，不做包装
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so a checked exception passes through unwrapped.
            // The RuntimeException return type exists only so callers can write "throw
            // sneakyThrow(ex)".
            throw (T) thrown;
        }

        public static MimeMapObj getGen(String ext) {
            Map<String, MimeMapObj> generators = getGenMap();
            // The key is lowercased here, so "PNG" and "png" find the same entry.
            return generators != null ? generators.get(ext.toLowerCase()) : null;
        }

        /**
         * One table entry: the MIME type to set on the intent and the name of the FileViewer
         * static method that builds it.
         */
        public static class MimeMapObj {
            public String mime;
            public String method;

            public MimeMapObj(String m, String s) {
                mime = m;
                method = s;
            }
        }

        /**
         * Filled on the first getGenMap call and reused afterwards. It is keyed by lowercase
         * extension.
         */
        private static Map<String, MimeMapObj> generators = null;

        private static Map<String, MimeMapObj> getGenMap() {
            if (generators != null) {
                return generators;
            }

            // Each value names one of getHtmlFileIntent, getSimpleFileIntent, getVideoFileIntent
            // or getAudioFileIntent. Renaming any of those methods breaks the lookup for its
            // entries without a compile error.
            generators = new HashMap<String, MimeMapObj>();
            generators.put("htm", new MimeMapObj("text/html", "getHtmlFileIntent"));
            generators.put("html", new MimeMapObj("text/html", "getHtmlFileIntent"));
            generators.put("png", new MimeMapObj("image/png", "getSimpleFileIntent"));
            generators.put("jpg", new MimeMapObj("image/jpeg", "getSimpleFileIntent"));
            generators.put("gif", new MimeMapObj("image/gif", "getSimpleFileIntent"));
            generators.put("jpeg", new MimeMapObj("image/jpeg", "getSimpleFileIntent"));
            generators.put("ico", new MimeMapObj("image/vnd.microsoft.icon", "getSimpleFileIntent"));
            generators.put("bmp", new MimeMapObj("image/bmp", "getSimpleFileIntent"));
            generators.put("txt", new MimeMapObj("text/plain", "getSimpleFileIntent"));
            generators.put("ini", new MimeMapObj("text/plain", "getSimpleFileIntent"));
            generators.put("inf", new MimeMapObj("text/plain", "getSimpleFileIntent"));
            generators.put("log", new MimeMapObj("text/plain", "getSimpleFileIntent"));
            generators.put("csv", new MimeMapObj("text/csv", "getSimpleFileIntent"));
            generators.put("epub", new MimeMapObj("application/epub+zip", "getSimpleFileIntent"));
            generators.put("umd", new MimeMapObj("application/epub+zip", "getSimpleFileIntent"));
            generators.put("chm", new MimeMapObj("application/x-chm", "getSimpleFileIntent"));
            generators.put("mobi", new MimeMapObj("application/x-mobipocket-ebook", "getSimpleFileIntent"));
            generators.put("3gp", new MimeMapObj("video/3gpp", "getVideoFileIntent"));
            generators.put("mpeg", new MimeMapObj("video/mpeg", "getVideoFileIntent"));
            generators.put("mpg", new MimeMapObj("video/mpeg", "getVideoFileIntent"));
            generators.put("mp4", new MimeMapObj("video/mp4", "getVideoFileIntent"));
            generators.put("mpg4", new MimeMapObj("video/mp4", "getVideoFileIntent"));
            generators.put("rm", new MimeMapObj("video/*", "getVideoFileIntent"));
            generators.put("rmvb", new MimeMapObj("video/vnd.rn-realvideo", "getVideoFileIntent"));
            generators.put("avi", new MimeMapObj("video/x-msvideo", "getVideoFileIntent"));
            generators.put("wmv", new MimeMapObj("video/x-ms-wmv", "getVideoFileIntent"));
            generators.put("wm", new MimeMapObj("video/x-ms-wm", "getVideoFileIntent"));
            generators.put("asf", new MimeMapObj("video/x-ms-asf", "getVideoFileIntent"));
            generators.put("mov", new MimeMapObj("video/quicktime", "getVideoFileIntent"));
            generators.put("qt", new MimeMapObj("video/quicktime", "getVideoFileIntent"));
            generators.put("flv", new MimeMapObj("video/*", "getVideoFileIntent"));
            generators.put("mkv", new MimeMapObj("video/*", "getVideoFileIntent"));
            generators.put("mp2", new MimeMapObj("audio/x-mpeg", "getAudioFileIntent"));
            generators.put("mp3", new MimeMapObj("audio/x-mpeg", "getAudioFileIntent"));
            generators.put("mpga", new MimeMapObj("audio/mpeg", "getAudioFileIntent"));
            generators.put("wma", new MimeMapObj("audio/x-ms-wma", "getAudioFileIntent"));
            generators.put("wav", new MimeMapObj("audio/x-wav", "getAudioFileIntent"));
            generators.put("ogg", new MimeMapObj("audio/*", "getAudioFileIntent"));
            generators.put("mid", new MimeMapObj("audio/midi", "getAudioFileIntent"));
            generators.put("midi", new MimeMapObj("audio/midi", "getAudioFileIntent"));
            generators.put("pdf", new MimeMapObj("application/pdf", "getSimpleFileIntent"));
            generators.put("ps", new MimeMapObj("application/postscript", "getSimpleFileIntent"));
            generators.put("eps", new MimeMapObj("application/postscript", "getSimpleFileIntent"));
            generators.put("ai", new MimeMapObj("application/postscript", "getSimpleFileIntent"));
            generators.put("doc", new MimeMapObj("application/msword", "getSimpleFileIntent"));
            generators.put("dot", new MimeMapObj("application/msword", "getSimpleFileIntent"));
            generators.put("xls", new MimeMapObj("application/vnd.ms-excel", "getSimpleFileIntent"));
            generators.put("rtf", new MimeMapObj("application/rtf", "getSimpleFileIntent"));
            generators.put("xla", new MimeMapObj("application/vnd.ms-excel", "getSimpleFileIntent"));
            generators.put("xlc", new MimeMapObj("application/vnd.ms-excel", "getSimpleFileIntent"));
            generators.put("xlm", new MimeMapObj("application/vnd.ms-excel", "getSimpleFileIntent"));
            generators.put("xlt", new MimeMapObj("application/vnd.ms-excel", "getSimpleFileIntent"));
            generators.put("xlw", new MimeMapObj("application/vnd.ms-excel", "getSimpleFileIntent"));
            generators.put("pps", new MimeMapObj("application/vnd.ms-powerpoint", "getSimpleFileIntent"));
            generators.put("ppt", new MimeMapObj("application/vnd.ms-powerpoint", "getSimpleFileIntent"));
            generators.put("pot", new MimeMapObj("application/vnd.ms-powerpoint", "getSimpleFileIntent"));
            generators.put("docx", new MimeMapObj( "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "getSimpleFileIntent"));
            generators.put("dotx", new MimeMapObj("application/msword", "getSimpleFileIntent"));
            generators.put("xlsx", new MimeMapObj("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "getSimpleFileIntent"));
            generators.put("xltx", new MimeMapObj("application/vnd.openxmlformats-officedocument.spreadsheetml.template", "getSimpleFileIntent"));
            generators.put("pptx", new MimeMapObj("application/vnd.openxmlformats-officedocument.presentationml.presentation", "getSimpleFileIntent"));
            generators.put("ppsx", new MimeMapObj("application/vnd.openxmlformats-officedocument.presentationml.slideshow", "getSimpleFileIntent"));
            generators.put("msg", new MimeMapObj("application/vnd.ms-outlook", "getSimpleFileIntent"));
            generators.put("mpp", new MimeMapObj("application/vnd.ms-project", "getSimpleFileIntent"));
            generators.put("gz", new MimeMapObj("application/x-gzip", "getSimpleFileIntent"));
            generators.put("tgz", new MimeMapObj("application/x-compressed", "getSimpleFileIntent"));
            generators.put("tar", new MimeMapObj("application/x-tar", "getSimpleFileIntent"));
            generators.put("zip", new MimeMapObj("application/zip", "getSimpleFileIntent"));
            generators.put("rar", new MimeMapObj("application/rar", "getSimpleFileIntent"));
            generators.put("apk", new MimeMapObj("application/vnd.android.package-archive", "getSimpleFileIntent"));
            return generators;
        }

        public static String getFileExt(String filepath) {
            String result = "";
            if (filepath != null && filepath.length() > 0) {
                // The last dot in the whole path is used. "a/report.PDF" gives "pdf", "x.tar.gz"
                // gives "gz", and "/a.b/file" gives "b/file", which matches no entry.
                int index = filepath.lastIndexOf(".");
                if (index >= 0) {
                    result = filepath.substring(index + 1).toLowerCase();
                }
            }

            return result;
        }

        public static Intent getSimpleFileIntent(String mime, String filepath) {
            Intent it = new Intent("android.intent.action.VIEW");
            Uri uri = Uri.fromFile(new File(filepath));
            it.addCategory("android.intent.category.DEFAULT");
            // FLAG_ACTIVITY_NEW_TASK lets this intent be started from a non-activity Context. The
            // audio and video builders do not set it.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setDataAndType(uri, mime);
            return it;
        }

        public static Intent getHtmlFileIntent(String mime, String fname) {
            Uri u = Uri.parse(fname);
            u =
                    u.buildUpon().encodedAuthority("com.android.htmlfileprovider").scheme("content").encodedPath(fname)
                            .build();
            Intent it = new Intent("android.intent.action.VIEW");
            it.setDataAndType(u, mime);
            return it;
        }

        public static Intent getAudioFileIntent(String mime, String fname) {
            Intent it = new Intent("android.intent.action.VIEW");
            // Audio and video intents use CLEAR_TOP and carry the "oneshot" and "configchange"
            // extras set to 0. Otherwise they build the same file URI as the simple builder.
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.putExtra("oneshot", 0);
            it.putExtra("configchange", 0);
            it.setDataAndType(Uri.fromFile(new File(fname)), mime);
            return it;
        }

        public static Intent getVideoFileIntent(String mime, String fname) {
            Intent it = new Intent("android.intent.action.VIEW");
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.putExtra("oneshot", 0);
            it.putExtra("configchange", 0);
            it.setDataAndType(Uri.fromFile(new File(fname)), mime);
            return it;
        }

        /**
         * These fixed-type builders take only a path, so their signature does not match the (mime,
         * path) lookup that genIntentByFileType does by reflection.
         */
        public static Intent getWordFileIntent(String param) {
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri uri = Uri.fromFile(new File(param));
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/msword");
            return intent;
        }

        public static Intent getExcelFileIntent(String param) {
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri uri = Uri.fromFile(new File(param));
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.ms-excel");
            return intent;
        }

        public static Intent getPptFileIntent(String param) {
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri uri = Uri.fromFile(new File(param));
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            return intent;
        }

        public static Intent getOffice2007FileIntent(String param) {
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri uri = Uri.fromFile(new File(param));
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            return intent;
        }

        public static Intent getApkFileIntent(String param) {
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri uri = Uri.fromFile(new File(param));
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            return intent;
        }

    }


    private String getOpenFileHint(String path){
        String hint = "";
        String fileExt = FileViewer.getFileExt(path);
        // MimeTypeHelper is initialised before it is queried. Audio is tested before video, and
        // any other type gives an empty hint.
        MimeTypeHelper.init();
        if(MimeTypeHelper.isAudio(fileExt)){
            // The recommended app's package name is substituted into the string resource's format.
            hint = mQQDiskApplication.getContext().getString(R.string.recommend_qqmusic_text, AppPackageNames.QQ_MUSIC_PACKAGE);
        }else if(MimeTypeHelper.isVideo(fileExt)){
            hint = mQQDiskApplication.getContext().getString(R.string.reconnend_qqmediaplayer_text, AppPackageNames.QQ_MEDIA_PLAYER_PACKAGE);
        }
        return hint;
    }

    private void showOpenFileHint(Context context, String path, String msg){
        // The hint is appended directly after the message, so for non-media files the dialog shows
        // the message alone.
        msg = msg +getOpenFileHint(path);
        AlertDialogBuilder builder =new AlertDialogBuilder(context);
        builder.setMessage(msg)
                .setTitle(mQQDiskApplication.getContext().getString(R.string.tip_dialog_title))
                .setCancelable(true)
                .setPositiveButton(mQQDiskApplication.getContext().getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        builder.create().show();
    }

    public void openFile(Context context, String filePath) {
        Intent intent = FileViewer.genIntentByFileType(context, filePath);
        if (intent != null) {
            try {
                // Only after a successful start is a BaseActivity marked with
                // setLockPending(true). A failed start leaves that flag untouched.
                context.startActivity(intent);
                if(context instanceof BaseActivity){
                    ((BaseActivity) context).setLockPending(true);
                }
            } catch (ActivityNotFoundException e) {
                String msg = mQQDiskApplication.getContext().getString(R.string.open_file_activity_not_found);
                showOpenFileHint(context, filePath, msg);
            } catch (Exception e) {
                String msg = mQQDiskApplication.getContext().getString(R.string.open_file_activity_not_found);
                // Other start failures are only logged, and no dialog appears.
                LoggerFactory.getLogger(TAG).warn(Log.getStackTraceString(e));
            }
        } else {
            // A null intent means no table entry matched the extension or the reflective call
            // failed.
            String msg = mQQDiskApplication.getContext().getString(R.string.open_file_not_support);
            showOpenFileHint(context, filePath, msg);
        }
    }

    public static Intent getImageFileIntent(String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(param));
        // The wildcard image type lets any image viewer match, whatever the file's real format.
        intent.setDataAndType(uri, "image/*");
        return intent;
    }

    /**
     * 根据FileInfo中srcPath的路径,删除文件或文件夹
     */
    public boolean delFile(FileInfo info) {
        File itemFile = new File(info.srcPath);
        // File.delete fails on a non-empty directory, so only files and empty folders can be
        // removed this way. The listing is reloaded only when deletion succeeds.
        if (itemFile.delete()) {
            // 删除是成功的,重新加载该文件夹
            refresh();
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param info
     * @param app
     * @return 0 表示删除成功，其他表示删除失败
     */
    public int delFile(FileInfo info, AppContext app) {
        // Same as the single-argument delFile, but reports success as 0 and failure as -1.
        File itemFile = new File(info.srcPath);
        if (itemFile.delete()) {
            refresh();
            return 0;
        }

        return -1;
    }
    /**
     * Clears a folder's contents recursively while keeping the folder. A missing or empty path
     * does nothing.
     */
    public static void delFilesInDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        int length = files.length;
        for (int i = 0; i < length; i++) {
            File fileInDir = files[i];

            if (fileInDir != null) {
                LoggerFactory.getLogger(TAG).debug("delFilesInDir:delete file or dir:" + fileInDir.getPath());
                deleteFiles(fileInDir.getPath());
            }
        }
    }

    /**
     * Deletes depth first: plain files at once, folders after all their children. Results of
     * delete are not checked, so a locked entry is silently left in place.
     */
    public static void deleteFiles(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
            LoggerFactory.getLogger(TAG).debug("deleteFiles:delete file:" + file.getPath());
            return;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                // 空文件夹也必须删除掉
                file.delete();
                LoggerFactory.getLogger(TAG).debug("deleteFiles:delete empty dir:" + file.getPath());
                return;
            }

            int length = files.length;
            for (int i = 0; i < length; i++) {
                File fileInDir = null;
                try {
                    fileInDir = files[i];
                } catch (IndexOutOfBoundsException e) {
                    LoggerFactory.getLogger(TAG).warn(Log.getStackTraceString(e));
                }

                if (fileInDir != null) {
                    deleteFiles(fileInDir.getPath());
                }
            }
        }

        // Runs once the children are processed. It succeeds only if every child was actually
        // removed.
        file.delete();
        LoggerFactory.getLogger(TAG).info("deleteFiles:delete dir:" + file.getPath());
    }

    /**
     * Removes each subfolder and everything under it while leaving plain files in the given
     * folder. Errors on one child are logged and the loop goes on.
     */
    public static void deleteChildDirsInDir(String path) {
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                int length = files.length;
                for (int i = 0; i < length; i++) {
                    File fileInDir = files[i];
                    if (fileInDir != null && !fileInDir.isFile()) {
                        try {
                            LoggerFactory.getLogger(TAG).debug("deleteChildDirsInDir:delete dir:" + fileInDir.getPath());
                            deleteFiles(fileInDir.getPath());
                        } catch (Exception e) {
                            LoggerFactory.getLogger(TAG).warn(Log.getStackTraceString(e));
                        }
                    }
                }
            }
        }
    }

    /**
     * @param path
     *            根路径
     * @return
     */
    public LocalFile setRootPath(String path) {
        // The path is stored as given. No trailing slash or APP_PATH is added, and mData keeps the
        // old listing until refresh is called. Paths built by appending to mRootPath then depend
        // on the caller's form.
        if (!path.equals(mRootPath)) {
            mRootPath = path;
            File rootFile = new File(mRootPath);
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }
        }
        // Returns this so that a call to refresh can be chained after it.
        return this;
    }
}
