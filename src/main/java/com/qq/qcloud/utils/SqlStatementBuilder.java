package com.qq.qcloud.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the table and the selection of one statement: each where() adds a clause, joined with AND
 * in the order added, and its arguments follow in the same order.
 */
public class SqlStatementBuilder {

    public String table;
    public final StringBuilder selection = new StringBuilder();
    public final List<String> selectionArgs = new ArrayList<String>();

    public SqlStatementBuilder table(String table) {
        this.table = table;
        return this;
    }

    /** An empty selection adds nothing; its arguments are still added. */
    public SqlStatementBuilder where(String clause, String... args) {
        if (!TextUtils.isEmpty(clause)) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append('(').append(clause).append(')');
        }
        if (args != null) {
            Collections.addAll(selectionArgs, args);
        }
        return this;
    }

    public String getSelection() {
        return selection.toString();
    }

    public String[] getSelectionArgs() {
        return selectionArgs.toArray(new String[selectionArgs.size()]);
    }

    public final void assertTableSet() {
        if (table == null) {
            throw new IllegalStateException("Table not specified");
        }
    }

    public Cursor query(SQLiteDatabase db, boolean distinct, String[] projection, String sortOrder, String limit) {
        assertTableSet();
        return db.query(distinct, table, projection, getSelection(), getSelectionArgs(), null, null, sortOrder, limit);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        assertTableSet();
        return db.update(table, values, getSelection(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        assertTableSet();
        return db.delete(table, getSelection(), getSelectionArgs());
    }

    public Cursor query(com.velnelia.database.sqlite.SQLiteDatabase db, boolean distinct, String[] projection,
            String sortOrder, String limit) {
        assertTableSet();
        return db.query(distinct, table, projection, getSelection(), getSelectionArgs(), null, null, sortOrder, limit);
    }

    /** Same statement as query, read through the database's fastQuery path. */
    public Cursor queryRaw(com.velnelia.database.sqlite.SQLiteDatabase db, boolean distinct, String[] projection,
            String sortOrder, String limit) {
        assertTableSet();
        return db.fastQuery(distinct, table, projection, getSelection(), getSelectionArgs(), null, null, sortOrder, limit);
    }

    public int update(com.velnelia.database.sqlite.SQLiteDatabase db, ContentValues values) {
        assertTableSet();
        return db.update(table, values, getSelection(), getSelectionArgs());
    }

    public int delete(com.velnelia.database.sqlite.SQLiteDatabase db) {
        assertTableSet();
        return db.delete(table, getSelection(), getSelectionArgs());
    }
}
