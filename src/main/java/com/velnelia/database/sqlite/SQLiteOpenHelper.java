/*
 * Adapts the platform SQLiteOpenHelper so subclasses work with this package's SQLiteDatabase
 * wrapper. An inner platform helper does the opening, creating, upgrading and downgrading, and
 * each of its callbacks wraps the platform database and calls the matching method here. The
 * platform calls onConfigure first, then onCreate, onUpgrade or onDowngrade, and then onOpen.
 */
package com.velnelia.database.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

/**
 * Opens, creates and upgrades a database like android.database.sqlite.SQLiteOpenHelper, whose
 * work it hands on to, and gives subclasses the app's SQLiteDatabase handle.
 */
public abstract class SQLiteOpenHelper {
    private final android.database.sqlite.SQLiteOpenHelper helper;
    private SQLiteDatabase wrapped;

    public SQLiteOpenHelper(Context context, String name, CursorFactory factory, int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onConfigure(wrap(db));
            }

            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onDowngrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onOpen(wrap(db));
            }
        };
    }

    /**
     * Reuses the last wrapper as long as the platform hands back the same database object, so the
     * callbacks and the getters share one handle. A different object, for example after a close
     * and reopen, gets a new wrapper. The method is synchronized because callbacks and getters can
     * reach this field from different threads.
     */
    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (wrapped == null || wrapped.getDelegate() != db) {
            wrapped = new SQLiteDatabase(db);
        }
        return wrapped;
    }

    public SQLiteDatabase getWritableDatabase() {
        return wrap(helper.getWritableDatabase());
    }

    public SQLiteDatabase getReadableDatabase() {
        return wrap(helper.getReadableDatabase());
    }

    public String getDatabaseName() {
        return helper.getDatabaseName();
    }

    public void setWriteAheadLoggingEnabled(boolean enabled) {
        helper.setWriteAheadLoggingEnabled(enabled);
    }

    public synchronized void close() {
        helper.close();
        // Dropping the wrapper means the next getter call wraps the newly opened database.
        wrapped = null;
    }

    /**
     * An empty hook; a subclass overrides it for settings, such as write-ahead logging, that must
     * be applied before the schema is touched.
     */
    public void onConfigure(SQLiteDatabase db) {
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /** Like the android helper, a downgrade is refused unless a subclass handles it. */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The exception propagates out of getWritableDatabase or getReadableDatabase.
        throw new android.database.sqlite.SQLiteException("Can't downgrade database from version "
                + oldVersion + " to " + newVersion);
    }

    public void onOpen(SQLiteDatabase db) {
    }
}
