/*
 * Maps a category key to a small icon resource through a type name that FileIconHelper resolves.
 */
package com.qq.qcloud.meta.datasource;

import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.meta.model.Category;

/**
 * The small list icon of a category of files.
 */
public final class CategoryHelper {

    private CategoryHelper() {
    }

    /**
     * Folder, note and document keys get their own type names; any other key falls back to
     * "default".
     */
    public static int getIconForCategory(long categoryKey) {
        String type;
        if (categoryKey == Category.CategoryKey.DIR.getKey()) {
            type = "folders";
        } else if (categoryKey == Category.CategoryKey.NOTE.getKey()) {
            type = "note";
        } else if (categoryKey == Category.CategoryKey.DOC.getKey()) {
            type = "doc";
        } else {
            type = "default";
        }
        return FileIconHelper.getInstance().getSmallIconRes(type);
    }
}
