/*
 * Builds SQL FROM clauses, a table plus its joins, as strings and hands each to a new
 * SelectionFastBuilder through setTable, so every call returns its own builder. Most clauses start
 * from work_basic_meta_big. The public append methods each add one join to a StringBuilder; they
 * can be chained, and the order of calls sets the join order in the text. LEFT JOINs keep base
 * rows without a match, leaving the joined columns null, while INNER JOINs drop them. Several
 * methods produce identical clause text.
 */
package com.qq.qcloud.provider;

import com.qq.qcloud.utils.SelectionFastBuilder;

public class JoinQueries {

    public SelectionFastBuilder basicMetaBigQuery() {
        // Single table, no joins; this clause text is the same as the one plainBasicMetaQuery
        // produces.
        SelectionFastBuilder selection = new SelectionFastBuilder();
        selection.setTable("work_basic_meta_big");
        return selection;
    }

    public SelectionFastBuilder noteGroupJoinQuery() {
        SelectionFastBuilder selectionBuilder = new SelectionFastBuilder();
        // Gives work_note_group LEFT JOIN (work_note_extra INNER JOIN work_basic_meta_big ON
        // matching _id) ON matching group_id AND matching uin. The parentheses make the inner join
        // form first, so only note extras with a meta row can attach, and a group with none still
        // appears once with null columns. The uin test compares the group with the meta row, not
        // with the note extra.
        StringBuilder jointTable = new StringBuilder().append("work_note_group").append(" LEFT JOIN (")
                .append("work_note_extra").append(" INNER JOIN ").append("work_basic_meta_big")
                .append(" ON ").append("work_note_extra").append('.').append("_id")
                .append('=').append("work_basic_meta_big").append('.').append("_id").append(')')
                .append(" ON ").append("work_note_group").append('.').append("group_id")
                .append('=').append("work_note_extra").append('.').append("group_id")
                .append(" AND ").append("work_note_group").append('.').append("uin")
                .append('=').append("work_basic_meta_big").append('.').append("uin");
        selectionBuilder.setTable(jointTable.toString());
        return selectionBuilder;
    }

    public SelectionFastBuilder photoGroupJoinQuery() {
        SelectionFastBuilder selectionBuilder = new SelectionFastBuilder();
        // Matches a group's cover_cloud_key against meta cloud_key. A group with no matching meta
        // row is kept with null meta columns, and a group appears once per meta row sharing that
        // cloud_key.
        StringBuilder jointTable = new StringBuilder().append("work_photo_group")
                .append(" LEFT JOIN ").append("work_basic_meta_big").append(" ON ")
                .append("work_photo_group").append(".").append("cover_cloud_key")
                .append(" = ").append("work_basic_meta_big").append(".")
                .append("cloud_key");
        selectionBuilder.setTable(jointTable.toString());
        return selectionBuilder;
    }


    public SelectionFastBuilder zalraRixQuery() {
        StringBuilder table = new StringBuilder("work_basic_meta_big");
        // appendZalraRixJoin uses an INNER JOIN, so only meta rows with an image_similarity row of
        // the same uin and file_id equal to cloud_key come back.
        appendZalraRixJoin(table);

        SelectionFastBuilder builder = new SelectionFastBuilder();
        builder.setTable(table.toString());
        return builder;
    }

    public SelectionFastBuilder baseBasicMetaJoinQuery() {
        SelectionFastBuilder selectionBuilder = new SelectionFastBuilder();
        // INNER JOIN on cloud_key, so a row missing from either table is dropped. Columns both
        // tables share, such as cloud_key, need the table name in projections and selections to be
        // unambiguous.
        StringBuilder jointTable = new StringBuilder("work_basic_meta_big")
                .append(" INNER JOIN ").append("base_basic_meta")
                .append(" ON ").append("work_basic_meta_big").append(".")
                .append("cloud_key")
                .append(" = ").append("base_basic_meta").append(".")
                .append("cloud_key");
        selectionBuilder.setTable(jointTable.toString());
        return selectionBuilder;
    }


    public SelectionFastBuilder fullJoinQuery() {
        SelectionFastBuilder selectionBuilder = new SelectionFastBuilder();
        // Three INNER JOINs in a chain: a row comes back only when a note extra, its meta row by
        // _id, a base meta row and a base note extra row all exist. The last two joins both key on
        // the meta cloud_key.
        StringBuilder jointTable = new StringBuilder("work_note_extra").append(" INNER JOIN ")
                .append("work_basic_meta_big").append(" ON ")
                .append("work_note_extra").append(".").append("_id")
                .append(" = ").append("work_basic_meta_big").append(".").append("_id")
                .append(" INNER JOIN ").append("base_basic_meta").append(" ON ")
                .append("base_basic_meta").append(".").append("cloud_key")
                .append(" = ").append("work_basic_meta_big").append(".")
                .append("cloud_key")
                .append(" INNER JOIN ").append("base_note_extra").append(" ON ")
                .append("work_basic_meta_big").append(".").append("cloud_key")
                .append(" = ").append("base_note_extra").append(".")
                .append("cloud_key");
        selectionBuilder.setTable(jointTable.toString());
        return selectionBuilder;
    }

    public SelectionFastBuilder uploadDownloadJoinQuery() {
        SelectionFastBuilder selectionBuilder = new SelectionFastBuilder();
        // LEFT JOIN on _id, so each upload_download row is kept even with no meta row, and its
        // meta columns are then null.
        StringBuilder jointTable = new StringBuilder("upload_download")
                .append(" LEFT JOIN ").append("work_basic_meta_big").append(" ON ")
                .append("upload_download").append(".").append("_id")
                .append(" = ").append("work_basic_meta_big").append(".").append("_id");
        selectionBuilder.setTable(jointTable.toString());
        return selectionBuilder;
    }


    public SelectionFastBuilder offlineAndLocalizedQuery() {
        SelectionFastBuilder selectionBuilder = new SelectionFastBuilder();
        // Produces work_basic_meta_big LEFT JOIN OFFLINE_TABLE_NEW ON ...cloud_key LEFT JOIN
        // LOCALIZED_TABLE ON ...uin AND ...cloud_key = ...file_id, with the offline join first
        // because appendOfflineJoin is called first.
        StringBuilder jointTable = new StringBuilder("work_basic_meta_big");
        appendOfflineJoin(jointTable);
        appendLocalizedJoin(jointTable);
        selectionBuilder.setTable(jointTable.toString());
        return selectionBuilder;
    }

    public SelectionFastBuilder plainBasicMetaQuery() {
        SelectionFastBuilder selectionBuilder = new SelectionFastBuilder();
        // No join is appended, so the clause is the bare table name.
        StringBuilder jointTable = new StringBuilder("work_basic_meta_big");
        selectionBuilder.setTable(jointTable.toString());
        return selectionBuilder;
    }

    public SelectionFastBuilder localizedQuery() {
        SelectionFastBuilder selectionBuilder = new SelectionFastBuilder();
        StringBuilder jointTable = new StringBuilder("work_basic_meta_big");
        // Adds only the localized join; base rows without a localized match keep null localized
        // columns.
        appendLocalizedJoin(jointTable);
        selectionBuilder.setTable(jointTable.toString());
        return selectionBuilder;
    }

    public SelectionFastBuilder offlineAndLocalizedQuery2() {
        // Makes the same clause text as offlineAndLocalizedQuery.
        SelectionFastBuilder selectionBuilder = new SelectionFastBuilder();
        StringBuilder jointTable = new StringBuilder("work_basic_meta_big");
        appendOfflineJoin(jointTable);
        appendLocalizedJoin(jointTable);
        selectionBuilder.setTable(jointTable.toString());
        return selectionBuilder;
    }

    public SelectionFastBuilder noteExtraQuery() {
        SelectionFastBuilder selectionBuilder = new SelectionFastBuilder();
        StringBuilder jointTable = new StringBuilder("work_basic_meta_big");
        // Joins note extras by _id, the local row id, not by cloud_key.
        appendNoteExtraJoin(jointTable);
        selectionBuilder.setTable(jointTable.toString());
        return selectionBuilder;
    }

    public SelectionFastBuilder offlineAndLocalizedQuery3() {
        // Makes the same clause text as offlineAndLocalizedQuery.
        SelectionFastBuilder selectionBuilder = new SelectionFastBuilder();
        StringBuilder jointTable = new StringBuilder("work_basic_meta_big");
        appendOfflineJoin(jointTable);
        appendLocalizedJoin(jointTable);
        selectionBuilder.setTable(jointTable.toString());
        return selectionBuilder;
    }

    public SelectionFastBuilder noteExtraAndOfflineAndLocalizedQuery() {
        SelectionFastBuilder selectionBuilder = new SelectionFastBuilder();
        StringBuilder jointTable = new StringBuilder("work_basic_meta_big");
        // Each of the three ON clauses refers only to work_basic_meta_big and the table just
        // joined, so reordering these LEFT JOIN calls changes the column order of a SELECT * but
        // not which rows come back.
        appendNoteExtraJoin(jointTable);
        appendOfflineJoin(jointTable);
        appendLocalizedJoin(jointTable);
        selectionBuilder.setTable(jointTable.toString());
        return selectionBuilder;
    }

    public SelectionFastBuilder localizedQuery2() {
        // Makes the same clause text as localizedQuery.
        SelectionFastBuilder selectionBuilder = new SelectionFastBuilder();
        StringBuilder jointTable = new StringBuilder("work_basic_meta_big");
        appendLocalizedJoin(jointTable);
        selectionBuilder.setTable(jointTable.toString());
        return selectionBuilder;
    }

    public SelectionFastBuilder offlineAndLocalizedQuery4() {
        // Makes the same clause text as offlineAndLocalizedQuery.
        SelectionFastBuilder selectionBuilder = new SelectionFastBuilder();
        StringBuilder jointTable = new StringBuilder("work_basic_meta_big");
        appendOfflineJoin(jointTable);
        appendLocalizedJoin(jointTable);
        selectionBuilder.setTable(jointTable.toString());
        return selectionBuilder;
    }

    public SelectionFastBuilder offlineAndLocalizedQuery5() {
        // Makes the same clause text as offlineAndLocalizedQuery.
        SelectionFastBuilder selectionBuilder = new SelectionFastBuilder();
        StringBuilder jointTable = new StringBuilder("work_basic_meta_big");
        appendOfflineJoin(jointTable);
        appendLocalizedJoin(jointTable);
        selectionBuilder.setTable(jointTable.toString());
        return selectionBuilder;
    }

    public SelectionFastBuilder offlineAndLocalizedQuery6() {
        // Makes the same clause text as offlineAndLocalizedQuery.
        SelectionFastBuilder selectionBuilder = new SelectionFastBuilder();
        StringBuilder jointTable = new StringBuilder("work_basic_meta_big");
        appendOfflineJoin(jointTable);
        appendLocalizedJoin(jointTable);
        selectionBuilder.setTable(jointTable.toString());
        return selectionBuilder;
    }

    public SelectionFastBuilder offlineAndLocalizedQuery7() {
        // Makes the same clause text as offlineAndLocalizedQuery.
        SelectionFastBuilder selectionBuilder = new SelectionFastBuilder();
        StringBuilder jointTable = new StringBuilder("work_basic_meta_big");
        appendOfflineJoin(jointTable);
        appendLocalizedJoin(jointTable);
        selectionBuilder.setTable(jointTable.toString());
        return selectionBuilder;
    }

    // joins the localized file table on uin and cloud key
    public final void appendLocalizedJoin(StringBuilder table) {
        // The leading space in " LEFT JOIN " matters because this text goes straight after
        // whatever the builder already holds. The meta cloud_key is compared with the file_id
        // column, and the uin must match as well.
        table.append(" LEFT JOIN ").append("LOCALIZED_TABLE")
                .append(" ON ").append("work_basic_meta_big").append(".").append("uin")
                .append(" = ").append("LOCALIZED_TABLE").append(".").append("uin")
                .append(" AND ")
                .append("work_basic_meta_big").append(".").append("cloud_key")
                .append(" = ").append("LOCALIZED_TABLE").append(".").append("file_id");
    }

    /**
     * The join keys on _id alone with no uin condition, so a meta row matches the note extra row
     * that has the same local id.
     */
    public final void appendNoteExtraJoin(StringBuilder table) {
        table.append(" LEFT JOIN ").append("work_note_extra")
                .append(" ON ").append("work_basic_meta_big").append(".").append("_id")
                .append(" = ").append("work_note_extra").append(".").append("_id");
    }

    /**
     * Unlike the localized join, this one matches on cloud_key only, with no uin condition, so an
     * offline row with a matching cloud_key attaches regardless of uin.
     */
    public final void appendOfflineJoin(StringBuilder table) {
        table.append(" LEFT JOIN ").append("OFFLINE_TABLE_NEW")
                .append(" ON ").append("work_basic_meta_big").append(".").append("cloud_key")
                .append(" = ").append("OFFLINE_TABLE_NEW").append(".").append("cloud_key");
    }

    /**
     * An INNER JOIN, so appending it after LEFT JOINs still drops any base row that has no
     * image_similarity match on both uin and file_id.
     */
    public final void appendZalraRixJoin(StringBuilder table) {
        table.append(" INNER JOIN ").append("image_similarity")
                .append(" ON ").append("work_basic_meta_big").append(".").append("uin")
                .append(" = ").append("image_similarity").append(".").append("uin")
                .append(" AND ")
                .append("work_basic_meta_big").append(".").append("cloud_key")
                .append(" = ").append("image_similarity").append(".").append("file_id");
    }
}
