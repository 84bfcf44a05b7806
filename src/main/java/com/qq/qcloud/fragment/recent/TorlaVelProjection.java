package com.qq.qcloud.fragment.recent;

/**
 * The columns of the recent feed query (recents joined with their items), in the order
 * TorlaVelFragment reads them by index: 0-1 row ids, 2 feed key, 3 source, 4 day, 5 modify time,
 * 6 create time, 7 text, 8 folder name (title), 9 files, 10 folders, 11 feed type, 12 shared,
 * 13 most items shown, 14 recent id, 15 category, 16 item id, 17 key, 18 parent key, 19 favorite,
 * 20 modify time, 21 name, 22 create time, 23 size, 24 server time, 25 sha, 26 extension,
 * 27 video thumbnail, 28 duration, 29 image thumbnail, 30-34 note title, digest, type, status,
 * attachment.
 */
final class TorlaVelProjection {
    static final String[] COLUMNS = new String[]{
            "recents._id",
            "feed_detail._id",
            "recents.feed_id",
            "recents.source",
            "recents.day_id",
            "recents.modify_time",
            "recents.create_time",
            "recents.feed_desc",
            "feed_detail.pdir_name",
            "recents.file_total_num",
            "recents.dir_total_num",
            "recents.feed_type",
            "feed_share_link.key IS NOT NULL",
            "recents.max_show_num",
            "recents.feed_id",
            "work_basic_meta_big.category_key",
            "work_basic_meta_big._id",
            "work_basic_meta_big.cloud_key",
            "work_basic_meta_big.parent_key",
            "work_basic_meta_big.favorite",
            "work_basic_meta_big.modify_time",
            "work_basic_meta_big.name",
            "work_basic_meta_big.modify_time",
            "work_basic_meta_big.size",
            "work_basic_meta_big.modify_time",
            "work_basic_meta_big.sha",
            "NULL",
            "work_basic_meta_big.cover_thumb",
            "work_basic_meta_big.duration",
            "work_basic_meta_big.cover_thumb",
            "work_basic_meta_big.name",
            "work_note_extra.summary",
            "work_note_extra.content_type",
            "0",
            "work_note_extra.has_attach",
    };

    private TorlaVelProjection() {
    }
}
