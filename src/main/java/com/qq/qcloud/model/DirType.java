package com.qq.qcloud.model;

import com.qq.qcloud.meta.model.Category;

/**
 * The kinds of folder the older screens tell apart, with the int each is stored as. The current
 * meta data holds real folders only (DIR). The library and common tabs' categories are stored as
 * their category keys (meta.model.Category.CategoryKey).
 */
public enum DirType {
    DIR(0),
    /** A folder that only the older screens list (no category, no cloud folder): a value of its own. */
    VIRTUAL_DIR(-300),
    DOC((int) Category.CategoryKey.DOC.getKey()),
    PHOTO((int) Category.CategoryKey.PHOTO.getKey()),
    AUDIO((int) Category.CategoryKey.AUDIO.getKey()),
    VIDEO((int) Category.CategoryKey.VIDEO.getKey()),
    OTHER((int) Category.CategoryKey.OTHER.getKey()),
    NOTE((int) Category.CategoryKey.NOTE.getKey()),
    RECENT((int) Category.CategoryKey.RECENT.getKey()),
    FAVORITE((int) Category.CategoryKey.FAVORITE.getKey()),
    /** Articles, QQ offline files and virtual files: no category of the current meta data, so values of their own. */
    ARTICLE(-301),
    OFFLINE_FILE(-302),
    VIRTUAL_FILE(-303);

    private final int value;

    DirType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The category key (meta.model.Category.CategoryKey) the type is stored under. */
    public long getKey() {
        return value;
    }
}
