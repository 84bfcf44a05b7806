/*
 * Gathers a table name, a WHERE clause of AND-joined parts with their bound arguments, group-by
 * and having values and a column alias map, then runs delete, query, fast query or update on a
 * given database with them. setTable must come before any database call or assertTableSet throws
 * IllegalStateException. No method clears the selection, so parts accumulate over the builder's
 * life. Both query methods rewrite the caller's projection array through the alias map before
 * querying.
 */
package com.qq.qcloud.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import com.velnelia.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * <p>ClassName: SelectionFastBuilder/p>
 * <p>Comment: Builder the database selection</p>
 */
public class SelectionFastBuilder {

    // the table name
    public String table = null;

    /**
     * Maps caller column names to the expressions actually queried; names without an entry pass
     * through unchanged.
     */
    public Map<String, String> projectionMap = MapUtils.newMap();

    public StringBuilder selection = new StringBuilder();
    /**
     * Arguments are kept in the order their selections were added, matching the order of the ?
     * placeholders.
     */
    public ArrayList<String> selectionArgs = ArrayListFactory.createArrayList();

    public String groupBy = null;
    public String having = null;

    public SelectionFastBuilder() {
    }

    public final void assertTableSet() {
        if (table == null) {
            throw new IllegalStateException("" +
                    "Table not specified");
        }
    }

    public int delete(SQLiteDatabase db) {
        assertTableSet();
        return db.delete(table, getSelection(), getSelectionArgs());
    }

    public Cursor fastQuery(SQLiteDatabase db, boolean distinct,
                            String[] projectionIn, String sortOrder, String limit) {
        assertTableSet();
        // A null projection skips mapping and is passed on as null.
        if (projectionIn != null) {
            mapProjection(projectionIn);
        }
        return db.fastQuery(distinct, table, projectionIn, getSelection(), getSelectionArgs(), groupBy, having, sortOrder, limit);
    }

    public String getSelection() {
        return selection.toString();
    }

    public String[] getSelectionArgs() {
        // Returns a fresh array on each call; an empty list gives an empty array.
        return selectionArgs.toArray(new String[selectionArgs.size()]);
    }

    public SelectionFastBuilder setGroupBy(String groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    /**
     * Overwrites entries of the passed array itself: with "name" mapped to "t.name AS name",
     * {"_id", "name"} becomes {"_id", "t.name AS name"} and the caller sees the change.
     */
    public final void mapProjection(String[] projectionIn) {
        int projectionSize = projectionIn.length;
        for (int i = 0; i < projectionSize; i++) {
            String userColumn = projectionIn[i];
            String column = projectionMap.get(userColumn);
            if (column != null) {
                projectionIn[i] = column;
            }
        }
    }

    public Cursor query(SQLiteDatabase db, boolean distinct,
                        String[] projectionIn, String sortOrder, String limit) {
        assertTableSet();
        if (projectionIn != null) {
            mapProjection(projectionIn);
        }
        return db.query(distinct, table, projectionIn, getSelection(), getSelectionArgs(), groupBy, having, sortOrder, limit);
    }


    public SelectionFastBuilder setTable(String table) {
        this.table = table;
        return this;
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        assertTableSet();
        int result = 0;
        try {
            result = db.update(table, values, getSelection(), getSelectionArgs());
        } catch (SQLiteFullException e) {
            LogUtils.logErrorThrowable("SelectionFastBuilder", "update failed", e);
        }
        return result;
    }

    public SelectionFastBuilder addSelection(String selection, String... selectionArgs) {
        // An empty selection adds nothing, but arguments passed with it throw because they would
        // have no placeholder.
        if (TextUtils.isEmpty(selection)) {
            if (selectionArgs != null && selectionArgs.length > 0) {
                throw new IllegalArgumentException(""
                        + "Valid selection required when including arguments=");
            }
        } else {
            // the selection may be like "_id=1 OR _id = 3", so wrap it in ()
            if (this.selection.length() > 0) {
                this.selection.append(" AND ");
            }
            // Example: addSelection("a=?", "1") then addSelection("b=? OR c=?", "2", "3") gives
            // "(a=?) AND (b=? OR c=?)" with arguments [1, 2, 3].
            this.selection.append("(").append(selection).append(")");
            if (selectionArgs != null) {
                Collections.addAll(this.selectionArgs, selectionArgs);
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return "SelectionFastBuilder["
                + "table=" + table
                + ", selection=" + getSelection()
                + ", selectionArgs=" + Arrays.toString(getSelectionArgs())
                + "projectionMap = " + projectionMap + " ]";
    }
}
