/*
 * Keeps one SQLiteDatabase handle with its path and id, and opens it either read-write, creating
 * the file if needed, or read-only for recovery. database stays null until open or openRecovering
 * runs, so close needs one of them to have run first.
 */
package data.sqlite;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class SqliteDatabaseHolder {
    public final String path;
    public final int id;
    public final int openFlags;
    public final boolean singleInstance;
    public SQLiteDatabase database;
    public boolean opened;

    public SqliteDatabaseHolder(String path, int id, boolean singleInstance, int openFlags) {
        this.path = path;
        this.singleInstance = singleInstance;
        this.id = id;
        this.openFlags = openFlags;
    }

    public static void deleteDatabaseFile(String path) {
        // The platform call also removes the journal and related side files.
        SQLiteDatabase.deleteDatabase(new File(path));
    }

    public void close() {
        database.close();
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public String logPrefix() {
        return "[" + threadInfo() + "] ";
    }

    public String threadInfo() {
        Thread currentThread = Thread.currentThread();
        // For id 3 on a thread named "main" with id 1, this gives "3,main(1)", which logPrefix
        // wraps as "[3,main(1)] ".
        return id + "," + currentThread.getName() + "(" + currentThread.getId() + ")";
    }

    public SQLiteDatabase getOpenDatabase() {
        return database;
    }

    public void open() {
        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.CREATE_IF_NECESSARY);
    }

    public void openRecovering() {
        // Supplying a handler replaces the platform default, which would delete the file on
        // corruption.
        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY, new DatabaseErrorHandler() {
            @Override
            public void onCorruption(SQLiteDatabase dbObj) {
                // Empty handler: a corrupt file is left in place
            }
        });
    }
}
