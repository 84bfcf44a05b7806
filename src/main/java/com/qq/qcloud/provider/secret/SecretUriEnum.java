/*
 * Lists the URI routes of the safe-box provider, each with a numeric code, a path pattern relative
 * to the secret authority, a MIME type and the table or join it reads. The patterns use
 * UriMatcher-style wildcards, * for one segment and # for a number, and follow the shapes that
 * SecretUriContract builds.
 */
package com.qq.qcloud.provider.secret;

import app.config.UriParams;

public enum SecretUriEnum {
    BASIC_META(150, "metas", "meta", false, "basic_meta"),

    DIR_META_DATA(151, "metas/dir_key/*", "meta", false, "basic_meta"),
    DIR_META_DETAIL_DATA(152, "metas/dir_key/*/key/*", "meta", true, "basic_meta"),
    META_DETAIL_DATA(153, "metas/key/*", "meta", true, "basic_meta"),

    /**
     * The three localized routes use a LEFT JOIN as their table. Each basic_meta row is paired
     * with the LOCALIZED_TABLE row of the same uin and file_id, with NULL columns when there is
     * none.
     */
    BASIC_META_LOCALIZED(154, "metas/localized", "meta", false,
            "basic_meta LEFT JOIN LOCALIZED_TABLE ON basic_meta.uin = LOCALIZED_TABLE.uin AND basic_meta.cloud_key = LOCALIZED_TABLE.file_id"),
    DIR_META_DATA_LOCALIZED(155, "metas/dir_key/*/localized", "meta", false,
            "basic_meta LEFT JOIN LOCALIZED_TABLE ON basic_meta.uin = LOCALIZED_TABLE.uin AND basic_meta.cloud_key = LOCALIZED_TABLE.file_id"),
    META_DETAIL_DATA_LOCALIZED(156, "metas/key/*/localized", "meta", true,
            "basic_meta LEFT JOIN LOCALIZED_TABLE ON basic_meta.uin = LOCALIZED_TABLE.uin AND basic_meta.cloud_key = LOCALIZED_TABLE.file_id"),

    SECRET_META_VERSION(180, "secret_meta_versions/#", "secret_meta_versions", true, "secret_meta_version"),

    SECRET_META_EXIF(190, "secret_meta_exif", "secret_meta_exif", false, "exif_extra_info"),
    SECRET_META_EXIF_DETAIL(191, "secret_meta_exif/key/*", "secret_meta_exif", true, "exif_extra_info"),

    SECRET_DIR_SYNC_INFO(200, "secret_dir_sync_info", "secret_dir_sync_info", false, "dir_sync_info"),
    SECRET_DIR_SYNC_INFO_DETAIL(201, "secret_dir_sync_info/dir_key/*", "secret_dir_sync_info", true, "dir_sync_info"),

    LOCALIZED(300, "localized_table", "localized", false, "LOCALIZED_TABLE"),
    ;

    public int code;
    public String path;
    public String contentType;
    public String table;

    /**
     * single chooses UriParams.itemMimeType, otherwise dirMimeType, both built from clsName, which
     * is used for nothing else. All codes in the list are distinct.
     */
    SecretUriEnum(int code, String path, String clsName, boolean single, String table) {
        this.code = code;
        this.path = path;
        this.contentType = single ? UriParams.itemMimeType(clsName) : UriParams.dirMimeType(clsName);
        this.table = table;
    }

}
