/*
 * Maps a category key to the integer item type used on list items, with a separate code for
 * special directories.
 */
package com.qq.qcloud.meta.datasource;

import com.qq.qcloud.meta.model.Category;

import java.util.HashMap;

public class CategoryTypeMap {

    public static final HashMap<Long, Integer> TYPE_BY_CATEGORY;

    static {
        TYPE_BY_CATEGORY = new HashMap<>();
        TYPE_BY_CATEGORY.put(Category.CategoryKey.DIR.getKey(), 7);
        TYPE_BY_CATEGORY.put(Category.CategoryKey.OTHER.getKey(), 0);
        TYPE_BY_CATEGORY.put(Category.CategoryKey.VIDEO.getKey(), 4);
        TYPE_BY_CATEGORY.put(Category.CategoryKey.AUDIO.getKey(), 5);
        TYPE_BY_CATEGORY.put(Category.CategoryKey.PHOTO.getKey(), 2);
        TYPE_BY_CATEGORY.put(Category.CategoryKey.DOC.getKey(), 1);
        TYPE_BY_CATEGORY.put(Category.CategoryKey.NOTE.getKey(), 6);
    }

    /**
     * A special directory overrides the category and always gets 9. Keys with no mapping fall back
     * to 0, the same code as OTHER.
     */
    public static int typeOf(long category, boolean isSpecialDir) {
        if (isSpecialDir) return 9;
        Integer type = TYPE_BY_CATEGORY.get(category);
        return type != null ? type : 0;
    }
}
