package com.qq.qcloud.helper;

import com.qq.qcloud.utils.FileUtils2;

/**
 * File type tests by extension for the open-in screens, answered by FileIconHelper's category
 * table.
 */
public class FileIconUtils {
    /** Makes sure the type table is loaded before the tests below. */
    public static void init() {
        FileIconHelper.getInstance();
    }

    public static boolean isImage(String extension) {
        return FileIconHelper.getInstance().isPhoto(extension);
    }

    public static boolean isVideo(String extension) {
        return FileIconHelper.getInstance().isVideo(extension);
    }

    /** A local picture standing for the items in a share: the first one's thumbnail, or its type icon. */
    public static String getShareIconPath(java.util.List<com.qq.qcloud.model.CloudFileItem> files) {
        java.util.List<com.qq.qcloud.adapter.ListItems.CommonItem> items = new java.util.ArrayList<com.qq.qcloud.adapter.ListItems.CommonItem>();
        for (com.qq.qcloud.model.CloudFileItem file : files) {
            com.qq.qcloud.adapter.ListItems.CommonItem item = com.qq.qcloud.meta.datasource.MetaItemQuery.getItemById(file.id);
            if (item != null) {
                items.add(item);
            }
        }
        return items.isEmpty() ? null : FileIconHelper.getThumbnailPath(items);
    }

    public static FileIconHelper getInstance() {
        return FileIconHelper.getInstance();
    }

    /** Whether files of this extension have a thumbnail (pictures and videos). */
    public static boolean supportsThumbnail(String extension) {
        return isImage(extension) || isVideo(extension);
    }

    /** What stands in a thumbnail's place until it is loaded: the icon of the file's type. */
    public static int getThumbnailPlaceholder(String extension) {
        return getIconResource(extension);
    }

    public static int getIconResource(String extension) {
        return FileIconHelper.getInstance().getBigIconRes(FileUtils2.getThumbnailTypeByExtension(extension));
    }
}
