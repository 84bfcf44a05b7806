/*
 * Thin wrapper over one SQLiteDatabase that forwards transactions, deletes, queries, inserts and
 * updates. Transactions follow the Android pattern: beginTransaction, then
 * markTransactionSuccessful, then endTransaction. The work is committed only if it was marked
 * successful before the end. Insert and update catch SQLiteFullException and return failure
 * values, while delete and query let exceptions reach the caller.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;

import log.Logger2;

public final class DatabaseHandle {
    
    public SQLiteDatabase database;
    
    public DatabaseHandle(SQLiteDatabase database) {
        this.database = database;
    }
    
    /**
     * Must be matched by endTransaction, normally in a finally block, or the database stays inside
     * the transaction.
     */
    public void beginTransaction() {
        database.beginTransaction();
    }
    
    public SQLiteDatabase getDatabase() {
        return database;
    }
    
    public int deleteRows(String tableName, String whereClause, String[] whereArgs) {
        return database.delete(tableName, whereClause, whereArgs);
    }
    
    public void endTransaction() {
        database.endTransaction();
    }
    
    /**
     * Returns the new row ID; -1 signals failure, both from SQLiteDatabase.insert itself and from
     * a full database.
     */
    public long insertRow(String tableName, String nullColumnHack, ContentValues values) {
        long rowId;
        try {
            rowId = database.insert(tableName, nullColumnHack, values);
        } catch (SQLiteFullException err) {
            Logger2.errorWithTag("insert, db full", err);
            rowId = -1L;
        }
        
        return rowId;
    }
    
    public Cursor queryRows(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return database.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
    }
    
    public void markTransactionSuccessful() {
        database.setTransactionSuccessful();
    }
    
    /**
     * A full database is logged and reported as 0 rows, the same value as an update that matched
     * nothing.
     */
    public int updateRows(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        int numRows;
        try {
            numRows = database.update(tableName, values, whereClause, whereArgs);
        } catch (SQLiteFullException err) {
            Logger2.errorWithTag("update, db full", err);
            numRows = 0;
        }
        
        return numRows;
    }
}
