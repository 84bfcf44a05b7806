package com.qq.qcloud.utils;

import android.content.res.AssetManager;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.FileIconHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File names, extensions and local files. An extension is given without its dot ("a.JPG" has
 * "JPG"); the icon and category keys are extensions in lower case, "blank" for a name without
 * one.
 */
public class FileUtils2 {

    private static final String TAG = "FileUtils2";

    /**
     * Files above this size (4 GiB) are refused for users without VIP.
     */
    private static final long LARGE_FILE_SIZE = 4L * 1024 * 1024 * 1024;

    private static final String INVALID_NAME_CHARS = "\\/:*?\"<>|";

    // ---- names and extensions ----

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    public static String getDisplayName(String path) {
        return getFileName(path);
    }

    /**
     * The extension of the last path segment, without the dot; "" when there is none.
     */
    public static String getExtension(String name) {
        String fileName = getFileName(name);
        int dot = fileName.lastIndexOf('.');
        return dot >= 0 ? fileName.substring(dot + 1) : "";
    }

    /**
     * The extension, or "" when it is longer than maxLength (-1: any length).
     */
    public static String getExtension(String name, int maxLength) {
        String ext = getExtension(name);
        return maxLength >= 0 && ext.length() > maxLength ? "" : ext;
    }

    public static String getFileExtension(String path) {
        return getExtension(path).toLowerCase(Locale.US);
    }

    public static String getExtName(String name) {
        return getFileExtension(name);
    }

    /**
     * The lower-case extension; a name without one gives the default category as its key.
     */
    public static String getExtName(String name, int defaultCategory) {
        String ext = getFileExtension(name);
        return ext.isEmpty() ? String.valueOf(defaultCategory) : ext;
    }

    public static String getFileSuffix(String name) {
        return getFileExtension(name);
    }

    public static String getSuffix(String name) {
        return getFileExtension(name);
    }

    /**
     * The suffix of the name, or of the path when the name has none.
     */
    public static String getSuffix(String name, String path) {
        String suffix = getFileExtension(name);
        return suffix.isEmpty() ? getFileExtension(path) : suffix;
    }

    public static String getFileKey(String path) {
        return getFileExtension(path);
    }

    public static String toKey(String name) {
        return getFileExtension(name);
    }

    public static String getFileType(String name) {
        return getFileExtension(name);
    }

    public static String normalizeExtension(String ext) {
        if (ext == null) {
            return "";
        }
        String e = ext.startsWith(".") ? ext.substring(1) : ext;
        return e.toLowerCase(Locale.US);
    }

    public static String getNameWithoutExtension(String name) {
        String fileName = getFileName(name);
        int dot = fileName.lastIndexOf('.');
        return dot >= 0 ? fileName.substring(0, dot) : fileName;
    }

    public static String getBaseName(String name) {
        return getNameWithoutExtension(name);
    }

    /**
     * The name with its base replaced and its extension kept: ("a.jpg", "b") gives "b.jpg".
     */
    public static String withBaseName(String name, String baseName) {
        String ext = getExtension(name);
        return ext.isEmpty() ? baseName : baseName + "." + ext;
    }

    /**
     * The title that a group made from a file starts with: the file's name without extension.
     */
    public static String formatTitle(String name) {
        return getNameWithoutExtension(name);
    }

    /**
     * The text with the characters a file name can't hold turned into '_'.
     */
    public static String toSafeFileName(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            sb.append(INVALID_NAME_CHARS.indexOf(c) >= 0 || c < ' ' ? '_' : c);
        }
        return sb.toString();
    }

    public static String toFileName(String text) {
        return toSafeFileName(text);
    }

    // ---- icon keys ----

    public static String getThumbnailTypeByExtension(String ext) {
        String key = normalizeExtension(ext);
        return key.isEmpty() ? "blank" : key;
    }

    /**
     * The icon key of a name: Tencent documents (doc type 0 or 1) have "qqdocx", other names
     * their extension.
     */
    public static String getFileTypeName(String name, int docType) {
        if (docType == 0 || docType == 1) {
            return "qqdocx";
        }
        return getThumbnailTypeByExtension(getExtension(name));
    }

    public static String getExtensionKey(String name, int fileType) {
        return getThumbnailTypeByExtension(getExtension(name));
    }

    public static String getFileIconKey(String name, int fileType) {
        return getExtensionKey(name, fileType);
    }

    public static String getThumbnailType(String name, int fileType) {
        return getExtensionKey(name, fileType);
    }

    // ---- kinds ----

    public static boolean isGif(String name) {
        return "gif".equalsIgnoreCase(getExtension(name));
    }

    public static boolean isGifName(String name) {
        return isGif(name);
    }

    /**
     * A path or name, or an extension alone.
     */
    public static boolean isVideo(String nameOrExt) {
        if (TextUtils.isEmpty(nameOrExt)) {
            return false;
        }
        String ext = nameOrExt.indexOf('.') >= 0 ? getExtension(nameOrExt) : nameOrExt;
        return FileIconHelper.getInstance().isVideo(ext);
    }

    public static boolean isTorrentFile(ListItems.CommonItem item) {
        return item != null && !item.isDir() && "torrent".equalsIgnoreCase(getExtension(item.getName()));
    }

    public static boolean isTorrent(ListItems.CommonItem item) {
        return isTorrentFile(item);
    }

    /**
     * "Open" on a file in the disk starts an offline download, which torrent files support.
     */
    public static boolean supportsViewOpen(ListItems.CommonItem item) {
        return isTorrentFile(item);
    }

    public static boolean canViewOpen(ListItems.CommonItem item) {
        return isTorrentFile(item);
    }

    /**
     * A file the detail screen hands on without previewing it (ViewFileFragment): a torrent, which
     * goes to the offline download, or a file the online Office editor takes. Other files go to the
     * document preview, which downloads them.
     */
    public static boolean canOpen(ListItems.CommonItem item) {
        return isTorrentFile(item) || item != null && !item.isDir() && app.office.OfficeHelper.isOfficeEditExt(item.getName());
    }

    public static String getMimeType(String path) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(path));
        return mime != null ? mime : "*/*";
    }

    // ---- rename selection ----

    /**
     * How much of an item's name the rename box selects: up to the extension's dot for a file
     * with an extension, all of it otherwise.
     */
    public static int getNameSelectionEnd(ListItems.CommonItem item) {
        String name = item.getName();
        if (name == null) {
            return 0;
        }
        int dot = name.lastIndexOf('.');
        return !item.isDir() && dot > 0 ? dot : name.length();
    }

    public static int getNameSelectionLength(ListItems.CommonItem item) {
        return getNameSelectionEnd(item);
    }

    public static int getRenameSelection(ListItems.CommonItem item) {
        return getNameSelectionEnd(item);
    }

    public static int getExtensionIndex(ListItems.CommonItem item) {
        return getNameSelectionEnd(item);
    }

    public static int getSelectionType(ListItems.CommonItem item) {
        return getNameSelectionEnd(item);
    }

    // ---- local files ----

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    public static boolean isUploadable(String path) {
        File file = new File(path);
        return file.isFile() && file.canRead();
    }

    public static boolean isLargeFile(String path) {
        return new File(path).length() > LARGE_FILE_SIZE;
    }

    public static boolean delete(File file) {
        return file != null && file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    /**
     * Copies the stream into the file and closes the stream; false when it fails.
     */
    public static boolean copyToFile(InputStream in, File dest) {
        if (in == null || dest == null) {
            return false;
        }
        try (InputStream src = in; OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = src.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtils.logErrorThrowable(TAG, "copy to " + dest + " failed", e);
            return false;
        }
    }

    public static boolean copyStreamToFile(InputStream in, File dest) {
        return copyToFile(in, dest);
    }

    public static boolean copy(InputStream in, File dest) {
        return copyToFile(in, dest);
    }

    public static boolean copyAsset(AssetManager assets, String assetName, String destPath) {
        try {
            return copyToFile(assets.open(assetName), new File(destPath));
        } catch (IOException e) {
            LogUtils.logErrorThrowable(TAG, "open asset " + assetName + " failed", e);
            return false;
        }
    }

    /**
     * Marks the file as changed now.
     */
    public static void refreshFile(String path) {
        if (!new File(path).setLastModified(System.currentTimeMillis())) {
            LogUtils.logWarn(TAG, "can't touch " + path);
        }
    }

    public static void notifyMediaScanner(String path) {
        MediaScannerConnection.scanFile(VelneliaApplication.getInstance(), new String[]{path}, null, null);
    }

    // ---- folders ----

    public static String getDownloadDir() {
        return StorageUtils.getVelneliaDownloadDir();
    }

    public static String getDefaultDownloadDir() {
        return StorageUtils.getVelneliaDownloadDir();
    }

    /**
     * The name of the default download folder inside a chosen storage.
     */
    public static String getDefaultDownloadName() {
        return StorageUtils.getDefaultSaveDirName();
    }
}
