package com.qq.qcloud.config;

/**
 * Limits of the older disk browser, used until the account's own limits are known.
 */
public final class Constants {

    /** The most files that may be picked to share at once. */
    public static final int MAX_SHARE_SELECT_NUM = 50;

    /** The most entries that may be picked to delete or move at once. */
    public static final int MAX_MANAGE_SELECT_NUM = 100;

    /** The most local files that may be picked to upload at once. */
    public static final int MAX_UPLOAD_SELECTED_FILE_NUM = 100;

    private Constants() {
    }
}
