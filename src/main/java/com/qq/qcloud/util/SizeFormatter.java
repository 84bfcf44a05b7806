package com.qq.qcloud.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qq.qcloud.disk.meta.MetaDataManager;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.utils.FileUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Size text, file name parts and file type icons of the older screens.
 */
public final class SizeFormatter {

    /** Icons already decoded, by resource id. */
    private static final Map<Integer, Bitmap> ICONS = new HashMap<>();

    private SizeFormatter() {
    }

    public static String format(long size) {
        return com.qq.qcloud.utils.SizeFormatter.format(size);
    }

    public static String formatSize(long size) {
        return com.qq.qcloud.utils.SizeFormatter.formatSize(size);
    }

    public static String formatBytes(long size) {
        return com.qq.qcloud.utils.SizeFormatter.formatBytes(size);
    }

    /** Extension without the dot, "" for none. */
    public static String getExtension(String name) {
        return FileUtils2.getExtension(name);
    }

    public static String getFileExtension(String path) {
        return getExtension(path);
    }

    public static String getFileSuffix(String path) {
        return getExtension(path);
    }

    public static String getSuffix(String name) {
        return getExtension(name);
    }

    public static String getFileType(String name) {
        return getExtension(name);
    }

    /** The last part of a path. */
    public static String getFileName(String path) {
        return FileUtils2.getFileName(path);
    }

    public static String getNameWithoutExtension(String name) {
        return FileUtils2.getNameWithoutExtension(name);
    }

    /** Where the bundled icon of a type ("folders", "mix_files", an extension) lies in the assets. */
    public static String getIconAssetPath(String type) {
        return "icons/" + type + ".png";
    }

    public static String getIconAssetName(String fileName) {
        return getIconAssetPath(getExtension(fileName));
    }

    /** The decoded asset, or null when the app has none under that path. */
    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The small list icon of a type key ("folders", "mix_files", "doc", ...). */
    public static int getResId(String type) {
        return FileIconHelper.getInstance().getSmallIconRes(type);
    }

    public static int getTypeIcon(String type) {
        return getResId(type);
    }

    public static int getFileIcon(String fileName) {
        return FileIconHelper.getInstance().getSmallIconForName(fileName);
    }

    public static Bitmap decodeResource(Context context, int resId) {
        synchronized (ICONS) {
            Bitmap bitmap = ICONS.get(resId);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                if (bitmap != null) {
                    ICONS.put(resId, bitmap);
                }
            }
            return bitmap;
        }
    }

    public static Bitmap getIconBitmap(Context context, int resId) {
        return decodeResource(context, resId);
    }

    public static void clearCache() {
        synchronized (ICONS) {
            ICONS.clear();
        }
    }

    /**
     * name itself when dir holds nothing of that name, otherwise "base(1).ext", "base(2).ext"...
     * the first that is free.
     */
    public static String getUniqueFileName(MetaDataManager manager, String dir, String name) {
        if (!manager.isFileExist(dir, name)) {
            return name;
        }
        String base = getNameWithoutExtension(name);
        String ext = getExtension(name);
        String suffix = ext.isEmpty() ? "" : "." + ext;
        for (int i = 1; ; i++) {
            String candidate = base + "(" + i + ")" + suffix;
            if (!manager.isFileExist(dir, candidate)) {
                return candidate;
            }
        }
    }
}
