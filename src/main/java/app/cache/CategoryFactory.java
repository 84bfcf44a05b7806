/*
 * Maps file extensions to numeric category keys and looks up stored category rows for an account.
 * It combines two sources: a fixed table built in the constructor, and an extension table read
 * from a content provider. The provider table is copied into a concurrent cache on the first
 * lookup, or on the first putExtCategories call, and is reloaded only while that cache is empty.
 * getCategoryKeyOfName checks the cached value against the built-in one, logs any mismatch and
 * returns the smaller key. Extensions unknown to either source count as 5. One shared instance is
 * created lazily through getInstance.
 */
package app.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;

import app.collect.CursorUtils;
import app.provider.ContentQueryHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CategoryFactory {

    /**
     * Set once by getInstance; nothing in this class resets it.
     */
    public static CategoryFactory instance;

    /**
     * An empty cache is treated as not yet loaded, so if the provider returns no rows, each lookup
     * queries it again.
     */
    public final Map<String, Long> categoryCache = new ConcurrentHashMap<String, Long>();
    /**
     * Filled only in the constructor and read afterwards; lookups are exact, case-sensitive string
     * matches on lowercase keys.
     */
    public final Map<String, Long> extTypeMap = new HashMap<String, Long>();

    public CategoryFactory(Context context) {
        // Extensions are grouped under keys 1 through 4 and listed by key, except heic, which is
        // added last under key 2.
        extTypeMap.put("xls", 1L);
        extTypeMap.put("dps", 1L);
        extTypeMap.put("xlsx", 1L);
        extTypeMap.put("pdf", 1L);
        extTypeMap.put("pages", 1L);
        extTypeMap.put("pptx", 1L);
        extTypeMap.put("ppt", 1L);
        extTypeMap.put("txt", 1L);
        extTypeMap.put("wps", 1L);
        extTypeMap.put("numbers", 1L);
        extTypeMap.put("doc", 1L);
        extTypeMap.put("docx", 1L);
        extTypeMap.put("qqdocx", 1L);
        extTypeMap.put("qqxlsx", 1L);
        extTypeMap.put("et", 1L);
        extTypeMap.put("key", 1L);

        extTypeMap.put("jpg", 2L);
        extTypeMap.put("bmp", 2L);
        extTypeMap.put("jpeg", 2L);
        extTypeMap.put("png", 2L);
        extTypeMap.put("gif", 2L);

        extTypeMap.put("m4a", 3L);
        extTypeMap.put("aac", 3L);
        extTypeMap.put("mp3", 3L);
        extTypeMap.put("wma", 3L);
        extTypeMap.put("wav", 3L);
        extTypeMap.put("aiff", 3L);
        extTypeMap.put("xmf", 3L);
        extTypeMap.put("acc", 3L);
        extTypeMap.put("midi", 3L);
        extTypeMap.put("ape", 3L);
        extTypeMap.put("ogg", 3L);
        extTypeMap.put("wave", 3L);
        extTypeMap.put("rtttl", 3L);
        extTypeMap.put("mid", 3L);
        extTypeMap.put("flac", 3L);

        extTypeMap.put("wmv", 4L);
        extTypeMap.put("mpg", 4L);
        extTypeMap.put("mpeg", 4L);
        extTypeMap.put("rm", 4L);
        extTypeMap.put("mkv", 4L);
        extTypeMap.put("mp4", 4L);
        extTypeMap.put("3gp", 4L);
        extTypeMap.put("wmf", 4L);
        extTypeMap.put("mov", 4L);
        extTypeMap.put("asf", 4L);
        extTypeMap.put("webm", 4L);
        extTypeMap.put("rmvb", 4L);
        extTypeMap.put("flv", 4L);
        extTypeMap.put("f4a", 4L);
        extTypeMap.put("avi", 4L);
        extTypeMap.put("heic", 2l);
    }

    /**
     * Synchronized so that concurrent first calls build only one object; the context given on
     * later calls is ignored.
     */
    public static synchronized CategoryFactory getInstance(Context context) {
        if (instance == null) {
            instance = new CategoryFactory(context);
        }
        return instance;
    }

    /**
     * DIR returns at once, without a query, as a Category built with no row id. Other keys are
     * matched on both cloud_key and uin. The result is null when no row matches or the query
     * throws; the error is logged and the cursor is closed in finally either way.
     */
    public Category getCategory(Category.CategoryKey categoryKey, long uin) {
        if (categoryKey.equals(Category.CategoryKey.DIR)) {
            return new Category(uin, Category.CategoryKey.DIR);
        }
        ContentResolver contentResolver = VelneliaApplication.getInstance().getContentResolver();
        String[] projection = new String[]{"_id"};
        String where = "cloud_key = ? AND uin = ?";
        String[] args = new String[]{String.valueOf(categoryKey.getKey()), String.valueOf(uin)};
        Category category = null;
        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(contentResolver, FileSystemContract.Categories.contentUri, projection, where, args, null);
            // Only the first matching row's _id is used; any further rows are ignored.
            if (null != cursor && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                category = new Category(id, uin, categoryKey);
            }
        } catch (Throwable e) {
            LogUtils.logErrorThrowable("CategoryFactory", "getCategory error", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return category;
    }

    /**
     * Takes an extension, not a full file name. With both sources unknown it returns 5. For
     * example, if the cache has jpg as 2 and the built-in table also has 2, it returns 2. If the
     * cache has nothing for jpg, the cache side counts as 5, the mismatch with 2 is logged, and 2
     * is returned.
     */
    public long getCategoryKeyOfName(String picfile) {
        Long nowKey = getCachedCategory(picfile);
        if (nowKey == null) {
            nowKey = 5L;
        }
        Long defaultKey = extTypeMap.get(picfile);
        if (defaultKey == null) {
            defaultKey = 5L;
        }
        // Long.equals compares values, so two boxed keys with the same number count as a match.
        if (!defaultKey.equals(nowKey)) {
            LogUtils.logError("CategoryFactory", "category key '" + picfile + "' is not match. default:" + defaultKey + ". cloud:" + nowKey);
        }
        // 取云端分类与默认分类中较小的值
        return nowKey >= defaultKey ? defaultKey : nowKey;
    }

    public long getCategoryForName(String name) {
        return getCategoryForNameWithDefault(name, -1);
    }

    /**
     * The extension that getExtName returns for this name and default is what gets classified.
     */
    public long getCategoryForNameWithDefault(String name, int defaultCategory) {
        return getCategoryKeyOfName(FileUtils2.getExtName(name, defaultCategory));
    }

    /**
     * Reads every (category_key, ext_name) row. The first row for an extension wins, unless a
     * later row carries the built-in category, which then replaces it. Example: rows ("pdf", 4)
     * then ("pdf", 1), with built-in 1, give 1. If the query fails, the rows read so far are
     * returned and the error is logged.
     */
    public final Map<String, Long> loadExtCategoryMap() {
        Map<String, Long> categoryMap = new HashMap<String, Long>();
        ContentResolver contentResolver = VelneliaApplication.getInstance().getContentResolver();
        String[] projection = new String[]{"category_key", "ext_name"};
        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(contentResolver, FileSystemContract.Extension.contentUri, projection, null,
                    null, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    long categoryKey = cursor.getLong(0);
                    String extName = cursor.getString(1);
                    if(!categoryMap.containsKey(extName)) {
                        categoryMap.put(extName, categoryKey);
                    }
                    else{
                        // 同一扩展名出现多次时，以默认分类为准
                        Long defaultCategory = extTypeMap.get(extName);
                        // The null check comes first because the comparison unboxes
                        // defaultCategory, and a null Long would throw.
                        if(defaultCategory!=null&&defaultCategory==categoryKey){
                            categoryMap.put(extName, categoryKey);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.logErrorThrowable("CategoryFactory", "getCategoryMap error", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return categoryMap;
    }

    /**
     * Returns null for an extension the provider table does not list.
     */
    public final Long getCachedCategory(String extName) {
        if (categoryCache.isEmpty()) {
            Map<String, Long> tempMap = loadExtCategoryMap();
            categoryCache.putAll(tempMap);
        }
        return categoryCache.get(extName);
    }

    /**
     * The provider table is loaded first so that the new entries do not make the cache non-empty,
     * which would skip the initial load for good. Each given name is then set to the category,
     * overriding any loaded value.
     */
    public void putExtCategories(long category, List<String> extNames) {
        if (categoryCache.isEmpty()) {
            categoryCache.putAll(loadExtCategoryMap());
        }
        for (String extName : extNames) {
            categoryCache.put(extName, category);
        }
    }
}
