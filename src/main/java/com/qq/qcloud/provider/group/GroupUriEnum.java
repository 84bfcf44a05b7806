/*
 * Defines the uri shapes of the group provider. Each shape has a numeric code, a path relative to
 * the provider authority, a MIME type, and the table or join text its SQL runs against. Codes are
 * grouped in hundreds by area: groups, metas, feed versions, feeds, feed-file links, group
 * versions and localized rows. Entries that read through joins carry the join text as their table,
 * and the provider hands that text to its statement builder as it stands.
 */
package com.qq.qcloud.provider.group;

import app.config.UriParams;

public enum GroupUriEnum {
    WHICH_USER_GROUP(100,        "groups", "group", false, "groups"),

    /**
     * files of a group.
     */
    GROUP_FILES(101,             "groups/key/*/metas", "group", false, "basic_meta"),
    
    GROUP_USERS(102,             "groups/key/*/users", "group", false, "users"),
    
    GROUP_ITEM(103,              "groups/key/*", "group", true, "groups"),

    /**
     * The last segment is the user id, read as a long by Group2.userIdFromUri, and the segment
     * after key is the group key.
     */
    WHICH_GROUP_WHICH_USER(104,  "groups/key/*/users/#", "group", true, "users"),
    
    /**
     * Takes its group keys from a query parameter rather than the path, so the users of several
     * groups can be read at once.
     */
    GROUP_USERS_ALL(105,         "users", "user", false, "users"),

    BASIC_META(200,              "metas", "meta", false, "basic_meta"),

    /**
     * The LEFT JOIN pairs each file row with its localized row by uin and cloud key, keeping files
     * that have none.
     */
    DIR_META_DATA(201,           "metas/dir_key/*", "meta", false,
            "basic_meta LEFT JOIN LOCALIZED_TABLE ON basic_meta.uin = LOCALIZED_TABLE.uin AND basic_meta.cloud_key = LOCALIZED_TABLE.file_id"
    ),

    META_DETAIL(202,             "metas/key/*", "meta", true, "basic_meta"),

    META_VERSION(203,            "metas/key/*/file_version", "group", true, "group_meta_version"),

    META_LOCALIZED(204,          "metas/localized", "meta", false,
            "basic_meta LEFT JOIN LOCALIZED_TABLE ON basic_meta.uin = LOCALIZED_TABLE.uin AND basic_meta.cloud_key = LOCALIZED_TABLE.file_id"
    ),

    GROUP_FEED_VERSION(300,      "feed_version", "feed_version",false, "group_feed_version"),

    GROUP_FEED(400,              "group_feed", "group_feed", false, "group_feed"),
    
    /**
     * Feed detail and the feed file list share the same four-table join and differ only in path
     * and filter.
     */
    GROUP_FEED_DETAIL(401,       "group_feed/feed_id/*", "group_feed", true,
            "group_feed INNER JOIN groups ON group_feed.group_key=groups.group_key INNER JOIN ref_group_feed_file ON group_feed.feed_id=ref_group_feed_file.feed_id INNER JOIN basic_meta ON ref_group_feed_file.file_id=basic_meta.cloud_key"
    ),
    
    GROUP_FEED_FILE(402,         "group_feed/metas", "group_feed", false,
            "group_feed INNER JOIN groups ON group_feed.group_key=groups.group_key INNER JOIN ref_group_feed_file ON group_feed.feed_id=ref_group_feed_file.feed_id INNER JOIN basic_meta ON ref_group_feed_file.file_id=basic_meta.cloud_key"
    ),

    REF_FEED_FILE(500,           "ref_feed_file", "ref_feed_file",false, "ref_group_feed_file"),

    REF_FEED_FILE_ITEM(501,      "ref_feed_file/feed_id/*/key/*", "ref_feed_file",true, "ref_group_feed_file"),

    GROUP_VERSION(600,           "group_version","group_version", false, "group_version"),

    LOCALIZED(700,               "localized_table", "localized", false, "LOCALIZED_TABLE");

    public int code;
    public String path;
    public String contentType;
    public String table;
    
    /**
     * entityName serves only to form the MIME type, and isItem picks the item form over the
     * directory form.
     */
    private GroupUriEnum(int code, String path, String entityName, boolean isItem, String table){
        this.code = code;
        this.path = path;
        this.contentType = isItem ? UriParams.itemMimeType(entityName) : UriParams.dirMimeType(entityName);
        this.table = table;
    }
}
