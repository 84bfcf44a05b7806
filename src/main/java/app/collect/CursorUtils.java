/*
 * Static helpers for closing cursors and streams, handling paths, working with files, updating the
 * media store and measuring storage. Most of them return a neutral value (false, null, "", 0 or
 * -1) for empty input and swallow I/O or provider exceptions instead of throwing. Many names are
 * aliases that forward to one worker: closeQuietly, getDisplayPath, computeHashes, getFreeSpace,
 * isMediaMounted and getSdcardAvailableSize hold the logic. Several copy and delete helpers also
 * call the media-store helpers, so the system media library follows the file changes.
 */
package app.collect;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 关闭游标/流以及本地文件、存储空间、媒体库相关的工具方法
 */
public class CursorUtils {

    /**
     * 64 KiB is the chunk size for both hashing and copying; each call allocates its own buffer of
     * this size.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    public static boolean isCursorOpen(Cursor cursor) {
        // Forwards to the class of the same name in com.qq.qcloud.utils; the same holds for
        // allCursorsClosed.
        return com.qq.qcloud.utils.CursorUtils.isCursorOpen(cursor);
    }

    public static boolean allCursorsClosed(SparseArray<Cursor> cursors) {
        return com.qq.qcloud.utils.CursorUtils.allCursorsClosed(cursors);
    }

    // ---------------- close ----------------

    public static void close(AutoCloseable closeable) {
        closeQuietly(closeable);
    }

    public static void closeCursor(Cursor cursor) {
        // A cursor that is already closed is left alone.
        if (cursor != null && !cursor.isClosed()) {
            closeQuietly(cursor);
        }
    }

    public static void closeSilently(AutoCloseable closeable) {
        closeQuietly(closeable);
    }

    public static void closeQuietly(AutoCloseable closeable) {
        // Null is allowed, so callers can close in a finally block without checking first.
        if (closeable == null) {
            return;
        }
        try {
            // Any exception from close is dropped, so an error while closing cannot replace the
            // result the caller is about to return.
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    // ---------------- path ----------------

    public static String joinPath(String dir, String name) {
        // An empty dir returns name unchanged, which may itself be null or empty.
        if (TextUtils.isEmpty(dir)) {
            return name;
        }
        if (TextUtils.isEmpty(name)) {
            return dir;
        }
        // Exactly one separator ends up between the parts: ("/a/", "/b") gives "/a/b", ("/a",
        // "/b") gives "/a/b" and ("/a", "b") gives "/a/b".
        if (dir.endsWith(File.separator)) {
            return name.startsWith(File.separator) ? dir + name.substring(1) : dir + name;
        }
        return name.startsWith(File.separator) ? dir + name : dir + File.separator + name;
    }

    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // File.getParent gives null for a path with no parent part, such as "a".
        return new File(path).getParent();
    }

    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        // A dot counts only after the last '/'. "dir.v2/file" gives "", "a/b.tar.gz" gives "gz",
        // "a/.hidden" gives "hidden" and "name." gives "".
        int slash = fileName.lastIndexOf('/');
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot < slash) {
            return "";
        }
        return fileName.substring(dot + 1);
    }

    /** 规范化路径：去掉多余的分隔符与 "."、".." */
    public static String resolvePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        try {
            // The canonical form also resolves symbolic links. If it fails, the absolute path is
            // used instead, and that path keeps any "." and ".." parts.
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            return new File(path).getAbsolutePath();
        }
    }

    /** 下载目标文件的绝对路径，父目录不存在时创建；无法创建时返回 null */
    public static String resolveFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(resolvePath(path));
        File parent = file.getParentFile();
        // Only the parent directory is created, never the file. If mkdirs fails, the caller gets
        // null rather than a path it cannot write to.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /** 给用户看的目录路径：外部存储根目录以下的部分 */
    public static String getDisplayPath(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Plain prefix test. If the root is "/storage/emulated/0", then
        // "/storage/emulated/0/Download" gives "/Download" and the root itself gives "/". Paths
        // outside the root come back unchanged.
        if (dir.startsWith(root)) {
            String rest = dir.substring(root.length());
            return rest.isEmpty() ? File.separator : rest;
        }
        return dir;
    }

    /**
     * This method and the three after it only forward to getDisplayPath.
     */
    public static String formatDisplayPath(String dir) {
        return getDisplayPath(dir);
    }

    public static String formatDirPath(String dir) {
        return getDisplayPath(dir);
    }

    public static String getDirDisplayName(String dir) {
        return getDisplayPath(dir);
    }

    public static String getDisplayName(String dir) {
        return getDisplayPath(dir);
    }

    /** 日志用：路径是否存在、是否目录、可读写以及剩余空间 */
    public static String getPathInfo(String path) {
        if (TextUtils.isEmpty(path)) {
            return "empty";
        }
        File file = new File(path);
        // The free value comes from getFreeSpace, so a missing path reports the space of its
        // nearest existing ancestor.
        return "exists=" + file.exists() + ",dir=" + file.isDirectory() + ",read=" + file.canRead()
                + ",write=" + file.canWrite() + ",free=" + getFreeSpace(path);
    }

    /**
     * 文件的摘要：[0] 为 sha1，[1] 为 md5，均为小写十六进制；读取失败时为空串
     */
    public static String[] getPathParts(String path) {
        // Returns the same two-slot array that computeHashes builds.
        return computeHashes(path);
    }

    /** 一次读文件同时计算 sha1 与 md5（小写十六进制） */
    public static String[] computeHashes(String path) {
        // Both slots start empty and are reset together on any failure, so a caller never gets one
        // hash without the other.
        String[] result = new String[] {"", ""};
        if (TextUtils.isEmpty(path)) {
            return result;
        }
        InputStream in = null;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buf = new byte[BUFFER_SIZE];
            int n;
            // The loop ends when read returns -1 at the end of the file.
            while ((n = in.read(buf)) > 0) {
                sha.update(buf, 0, n);
                md5.update(buf, 0, n);
            }
            result[0] = toHex(sha.digest());
            result[1] = toHex(md5.digest());
        } catch (Exception e) {
            result[0] = "";
            result[1] = "";
        } finally {
            closeQuietly(in);
        }
        return result;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xff maps the signed byte into 0..255, so -1 prints as "ff". %02x pads 10 to
            // "0a", and Locale.US keeps the digits ASCII.
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** 不在应用可直接读写的位置（外部存储与应用目录以外）的文件需要先拷贝到应用目录 */
    public static boolean needsRelocate(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // True only for a file that exists but cannot be read; a missing path gives false.
        return file.exists() && !file.canRead();
    }

    // ---------------- file ----------------

    public static boolean isFileExists(Context context, String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        // Directories and missing paths report 0.
        return file.isFile() ? file.length() : 0;
    }

    public static boolean makeDirs(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        // An existing directory counts as success. A regular file at the path makes mkdirs fail,
        // so the result is false.
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean prepareDirectory(File dir, boolean create) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            return true;
        }
        // Anything in the way that is not a directory is deleted first. With create false, the
        // result is still false after that deletion.
        if (dir.exists()) {
            dir.delete();
        }
        return create && dir.mkdirs();
    }

    /** 准备写入的文件：父目录不存在时创建，overwrite 时删除已有文件 */
    public static boolean prepareFile(File file, boolean overwrite) {
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // With overwrite false, an existing file counts as ready and keeps its content. With
        // overwrite true, it is deleted and recreated empty.
        if (file.exists()) {
            if (!overwrite) {
                return true;
            }
            if (!file.delete()) {
                return false;
            }
        }
        try {
            // createNewFile returns false if the file appears between the delete above and this
            // call.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** 删除文件；recursive 为 true 时连同目录下的内容一起删除 */
    public static boolean deleteFile(File file, boolean recursive) {
        if (file == null || !file.exists()) {
            return false;
        }
        // File.delete removes only empty directories, so a non-empty directory with recursive
        // false returns false.
        if (file.isDirectory()) {
            if (!recursive) {
                return file.delete();
            }
            File[] children = file.listFiles();
            if (children != null) {
                // The results for the children are ignored. The final delete of the directory
                // reports whether everything under it went.
                for (File child : children) {
                    deleteFile(child, true);
                }
            }
        }
        return file.delete();
    }

    public static boolean delete(File file, boolean recursive) {
        return deleteFile(file, recursive);
    }

    /** 删除文件并从媒体库中移除其记录 */
    public static boolean deleteFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // This delete is not recursive. The media-store record is removed even when the delete
        // fails.
        boolean deleted = deleteFile(new File(path), false);
        removeFromMediaStore(context, path);
        return deleted;
    }

    /** 清空目录下的内容；deleteSelf 为 true 时目录本身也删除 */
    public static void deleteFiles(File dir, boolean deleteSelf) {
        if (dir == null || !dir.exists()) {
            return;
        }
        // Children are deleted recursively and their results ignored. With deleteSelf false, the
        // emptied directory stays.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child, true);
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    public static boolean copyFile(File src, File dst) {
        if (src == null || dst == null || !src.isFile()) {
            return false;
        }
        File parent = dst.getParentFile();
        // The mkdirs result is not checked. If it fails, opening the output stream throws, and the
        // method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // FileOutputStream truncates an existing destination, so the copy replaces its
            // content.
            out = new FileOutputStream(dst);
            byte[] buf = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The flush comes before true is returned, so a write error reported by flush still
            // leads to false.
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static boolean copyFile(Context context, String src, String dst) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            return false;
        }
        return copyFile(new File(src), new File(dst));
    }

    /** 拷贝文件到目标目录（保持文件名）或目标文件，完成后通知媒体库 */
    public static boolean copyPath(Context context, String src, String dst) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            return false;
        }
        File srcFile = new File(src);
        File dstFile = new File(dst);
        // For a directory target the source name is kept: copying "/a/x.jpg" to an existing
        // directory "/b" writes "/b/x.jpg".
        if (dstFile.isDirectory()) {
            dstFile = new File(dstFile, srcFile.getName());
        }
        boolean copied = copyFile(srcFile, dstFile);
        if (copied) {
            // The scan runs only after a successful copy, and uses the final file path.
            scanFile(context, dstFile.getAbsolutePath());
        }
        return copied;
    }

    public static boolean copyMediaFile(Context context, String src, String dst) {
        boolean copied = copyFile(context, src, dst);
        if (copied) {
            // dst is used as given, so it must name a file: a directory target cannot be opened
            // for writing and makes the copy fail first.
            scanMediaFile(context, dst);
        }
        return copied;
    }

    // ---------------- media store ----------------

    public static void scanFile(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        // Asks the scanner asynchronously, passing no MIME type and no completion callback.
        MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
    }

    public static void scanMediaFile(Context context, String path) {
        scanFile(context, path);
    }

    public static void notifyMediaScanner(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        // Both the scan-file broadcast and a scanner connection request are sent for the same
        // path.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
        scanFile(context, path);
    }

    /** 把图片登记到系统图库 */
    public static void insertToGallery(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // DATE_ADDED is stored in seconds, hence the division of the millisecond clock by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // The MIME type is built from the extension: "PNG" gives "image/png", "jpg" gives
        // "image/jpeg", and a name with no extension gives "image/".
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + getFileExtension(file.getName()).toLowerCase(Locale.US).replace("jpg", "jpeg"));
        try {
            // Insert failures are ignored, and the scan below runs regardless.
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception ignored) {
        }
        scanFile(context, path);
    }

    public static void removeFromMediaStore(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        try {
            // Rows are matched by exact equality of the DATA column with the given path string.
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[] {path});
        } catch (Exception ignored) {
        }
    }

    public static boolean isFileInMedia(Context context, String path) {
        // A file that is missing on disk returns false without querying the provider.
        if (context == null || TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(MediaStore.Files.getContentUri("external"),
                    new String[] {MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[] {path}, null);
            // Any matching row counts, and a null cursor or a query failure gives false.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    /** 媒体文件内容的 sha1（小写十六进制） */
    public static String getMediaSha(Context context, String path) {
        // Takes the sha1 slot of computeHashes. The md5 is also computed and then discarded, and a
        // read failure gives "".
        return computeHashes(path)[0];
    }

    // ---------------- storage ----------------

    public static boolean isMediaMounted() {
        // Only a read-write mount counts. isSdcardReadable also accepts a read-only mount.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * This method and the two after it are aliases of isMediaMounted.
     */
    public static boolean isExternalStorageMounted() {
        return isMediaMounted();
    }

    public static boolean isSdcardMounted() {
        return isMediaMounted();
    }

    public static boolean hasSdcard() {
        return isMediaMounted();
    }

    public static boolean isSdcardReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isDirWritable(Context context, String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        // A missing directory is created as a side effect of the check.
        if (!file.exists() && !file.mkdirs()) {
            return false;
        }
        return file.isDirectory() && file.canWrite();
    }

    /** 路径所在的存储根目录（外部存储或应用数据目录） */
    public static File getStorageRoot(String path) {
        File external = Environment.getExternalStorageDirectory();
        // Paths under external storage return the external root. Any other path returns its
        // nearest existing ancestor: "/data/x/y" with only "/data/x" present gives "/data/x".
        if (!TextUtils.isEmpty(path) && external != null && path.startsWith(external.getAbsolutePath())) {
            return external;
        }
        File dataDir = Environment.getDataDirectory();
        if (TextUtils.isEmpty(path)) {
            return dataDir;
        }
        File file = new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file == null ? dataDir : file;
    }

    public static boolean hasEnoughSpace(String dir, long size) {
        // An empty path has 0 free bytes, so a request for size 0 still passes and any positive
        // size fails.
        return getFreeSpace(dir) >= size;
    }

    public static boolean hasEnoughSpace(File dir, long size) {
        // A null dir gives false without a lookup.
        return dir != null && hasEnoughSpace(dir.getAbsolutePath(), size);
    }

    /** 路径所在分区可用的字节数；路径不存在时取最近存在的上级目录 */
    public static long getFreeSpace(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        // The path is walked up to the nearest existing ancestor, so a download target whose
        // folders do not exist yet still reports the space of the partition it will go to.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(file.getAbsolutePath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            // If StatFs fails, the usable space reported by File is used instead.
            return file.getUsableSpace();
        }
    }

    public static long getAvailableBytes(String path) {
        return getFreeSpace(path);
    }

    private static String externalPath() {
        File dir = Environment.getExternalStorageDirectory();
        // Null when the platform gives no external directory, and getFreeSpace and totalBytes then
        // return 0.
        return dir == null ? null : dir.getAbsolutePath();
    }

    private static long totalBytes(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(path);
            return stat.getTotalBytes();
        } catch (Exception e) {
            // If StatFs fails, the total space reported by File is used instead.
            return new File(path).getTotalSpace();
        }
    }

    /** 外部存储可用字节数；未挂载时为 -1 */
    public static long getSdcardAvailableSize() {
        if (!isMediaMounted()) {
            // -1 tells an unmounted card apart from a full one, which reports 0.
            return -1;
        }
        return getFreeSpace(externalPath());
    }

    /**
     * This method and the two after it return getSdcardAvailableSize unchanged.
     */
    public static long getAvailableStorage() {
        return getSdcardAvailableSize();
    }

    public static long getStorageRemaining() {
        return getSdcardAvailableSize();
    }

    public static long getStorageFreeSize() {
        return getSdcardAvailableSize();
    }

    /** 外部存储剩余字节数，没有外部存储时为 -1 */
    public static long getCount() {
        // Returns the same value as getSdcardAvailableSize, including -1 when unmounted.
        return getSdcardAvailableSize();
    }

    public static long getStorageCapacity() {
        // -1 when unmounted, otherwise the total size of the external partition.
        if (!isMediaMounted()) {
            return -1;
        }
        return totalBytes(externalPath());
    }

    public static long getStorageTotalSize() {
        return getStorageCapacity();
    }

    /** 应用数据分区可用的字节数 */
    public static long getAvailableSize() {
        // Measures the data partition rather than external storage, so the result does not depend
        // on whether a card is mounted.
        return getFreeSpace(Environment.getDataDirectory().getAbsolutePath());
    }
}
