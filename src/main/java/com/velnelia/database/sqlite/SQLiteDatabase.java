/*
 * Wraps an Android SQLite database so the app's providers use this type instead of the platform
 * one. Every method passes its arguments unchanged to the wrapped object and returns that object's
 * result. SQLiteOpenHelper in this package creates the wrapper, and getDelegate lets it check
 * which platform database a wrapper stands for.
 */
package com.velnelia.database.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

/**
 * The database handle the app's providers work on. It hands every call on to the
 * android.database.sqlite.SQLiteDatabase it wraps.
 */
public class SQLiteDatabase {
    /**
     * These mirror the platform's conflict constants, so callers of insertWithOnConflict need not
     * import the Android class.
     */
    public static final int CONFLICT_NONE = android.database.sqlite.SQLiteDatabase.CONFLICT_NONE;
    public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;
    public static final int CONFLICT_IGNORE = android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE;

    private final android.database.sqlite.SQLiteDatabase db;

    /**
     * Package-private, so handles come only from SQLiteOpenHelper, which reuses one wrapper for
     * each platform database.
     */
    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** The android database underneath. */
    public android.database.sqlite.SQLiteDatabase getDelegate() {
        return db;
    }

    public void execSQL(String sql) throws SQLException {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        db.execSQL(sql, bindArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /** Same query as query(distinct, ...), for the providers' fast-browse lists. */
    public Cursor fastQuery(boolean distinct, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        // The platform insert returns -1 on error instead of throwing; insertOrThrow gives the
        // SQLException instead.
        return db.insert(table, nullColumnHack, values);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
        return db.insertOrThrow(table, nullColumnHack, values);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values,
            int conflictAlgorithm) {
        // conflictAlgorithm takes one of the CONFLICT_ constants above. For example,
        // CONFLICT_IGNORE leaves an existing conflicting row in place and returns -1.
        return db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        // replace inserts the row, or on a constraint conflict deletes the clashing row and
        // inserts the new one.
        return db.replace(table, nullColumnHack, values);
    }

    public long replaceOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
        return db.replaceOrThrow(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // update and delete return the number of rows they touched, and delete with a null
        // whereClause removes every row.
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public SQLiteStatement compileStatement(String sql) throws SQLException {
        return db.compileStatement(sql);
    }

    public void beginTransaction() {
        // A transaction is begun here, marked with setTransactionSuccessful and closed with
        // endTransaction in a finally block. endTransaction rolls the work back unless the success
        // mark was set.
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public boolean yieldIfContendedSafely() {
        // Lets other threads use the database partway through a transaction by committing the work
        // done so far; it returns whether it yielded.
        return db.yieldIfContendedSafely();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public boolean isReadOnly() {
        return db.isReadOnly();
    }

    public int getVersion() {
        return db.getVersion();
    }

    public String getPath() {
        return db.getPath();
    }

    public void close() {
        // Closes the platform database this wrapper forwards to, after which isOpen reports false.
        db.close();
    }
}
