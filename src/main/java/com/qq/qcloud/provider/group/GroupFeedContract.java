package com.qq.qcloud.provider.group;

import android.net.Uri;

import app.config.UriParams;

/**
 * The group feed list: each row is one file of a feed (group_feed joined through
 * ref_group_feed_file to basic_meta and the feed's group), read by column index in PROJECTION order.
 */
public final class GroupFeedContract {

    /**
     * 0 meta id, 1 feed id, 2 group key, 3 feed type, 4 feed status, 5 group name, 6 most files
     * shown, 7 feed time, 8 feed text, 9 folders in the feed, 10 files in the feed, 11 meta batch id,
     * 12 group name (owner), 13 user logo, 14 category, 15 meta uin, 16 key, 17 parent key,
     * 18 deleted, 19 local flag, 20 name, 21 create time, 22 size, 23 modify time, 24 version,
     * 25 sha, 26 sharer uin, 27 sharer nickname, 28 share time, 29 video path, 30 duration,
     * 31 image path, 32 folder owner uin, 33 folder owner nickname, 34 folder modify time.
     */
    public static final String[] PROJECTION = {
            "basic_meta._id",
            "group_feed.feed_id",
            "group_feed.group_key",
            "group_feed.feed_type",
            "group_feed.feed_status",
            "groups.group_name",
            "group_feed.abstract_max_file_count",
            "group_feed.create_time",
            "group_feed.feed_desc",
            "group_feed.dir_total_num",
            "group_feed.file_total_num",
            "basic_meta.batch_id",
            "groups.group_name",
            "group_feed.feed_user_logo",
            "basic_meta.category_key",
            "basic_meta.uin",
            "basic_meta.cloud_key",
            "basic_meta.parent_key",
            "1 - basic_meta.valid",
            "0",
            "basic_meta.name",
            "basic_meta.create_time",
            "basic_meta.size",
            "basic_meta.modify_time",
            "basic_meta.version",
            "basic_meta.sha",
            "group_feed.feed_uin",
            "group_feed.feed_username",
            "group_feed.create_time",
            "NULL",
            "basic_meta.duration",
            "NULL",
            "basic_meta.onwer_uin",
            "basic_meta.owner_nickname",
            "basic_meta.modify_time",
    };

    private GroupFeedContract() {
    }

    /** The rows of every feed of the account uin (the provider's GROUP_FEED_FILE join). */
    public static Uri getFeedUri(long uin) {
        return UriParams.withUid(GroupUris.GroupFeed.uri.buildUpon().appendPath("metas").build(), uin);
    }
}
