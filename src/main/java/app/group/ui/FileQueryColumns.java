/*
 * Fixes the set and the order of the columns selected from basic_meta when a group's files are
 * queried, plus one column from LOCALIZED_TABLE. A cursor built from this projection numbers its
 * columns in array order, so any reader that fetches values by position depends on that order and
 * on no column being inserted ahead of the one it wants.
 */
package app.group.ui;

/**
 * Columns queried from basic_meta for the files of a group.
 */
public interface FileQueryColumns {
    interface Group {
        /**
         * LOCALIZED_TABLE.file_id comes from a second table, so a query using this projection must
         * bring LOCALIZED_TABLE into its FROM clause or that column will not resolve.
         */
        String[] PROJECTION = {
                "basic_meta.category_key",
                "basic_meta._id",
                "basic_meta.cloud_key",
                "basic_meta.parent_key",
                "basic_meta.favorite",
                "basic_meta.favorite_time",
                "basic_meta.name",
                "basic_meta.modify_time",
                "basic_meta.create_time",
                "basic_meta.size",
                "basic_meta.version",
                "basic_meta.dir_count",
                "basic_meta.file_count",
                "basic_meta.is_hide",
                "basic_meta.onwer_uin",
                "basic_meta.owner_nickname",
                "basic_meta.group_owenr_uin",
                "basic_meta.cover_thumb",
                "basic_meta.duration",
                "basic_meta.cover_thumb",
                "basic_meta.album_owner_uin",
                "basic_meta.batch_id",
                "basic_meta.peer_index",
                "basic_meta.upload_uin",
                "basic_meta.total_num",
                "basic_meta.upload_nick_name",
                "basic_meta.md5",
                "basic_meta.sha",
                "basic_meta.org_file_sha",
                "LOCALIZED_TABLE.file_id",
                "basic_meta.tencent_doc_is",
                "basic_meta.tencent_doc_id",
                "basic_meta.tencent_doc_type",
                "basic_meta.tencent_doc_title",
                "basic_meta.tencent_doc_is_creator",
        };
    }
}
