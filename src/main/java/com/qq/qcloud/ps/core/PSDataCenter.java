/*
 * Keeps photo-stream records in a SQLite table "photo" with one row per (account, id), in the
 * database "ps_photo.db" at version 1. The singleton is created lazily under a lock. Reads go
 * through the count and list helpers, which filter with bound parameters; list sorts by time,
 * newest first. add, setState and remove each call changed(), which tells every registered
 * StatusMonitor synchronously on the writer's thread. getLocalPath filters by id alone, across all
 * accounts.
 */
package com.qq.qcloud.ps.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.qcloud.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The photos each account put into the photo stream, kept on the device: the media id, the local
 * file, the state ({@link #STATE_SENT}, {@link #STATE_SENDING}, {@link #STATE_FAILED}) and when it
 * was added. The registered monitors hear each change.
 */
public final class PSDataCenter extends SQLiteOpenHelper {

    /**
     * These values go into the state column. add always starts a photo at STATE_SENDING.
     */
    public static final int STATE_SENT = 0;
    public static final int STATE_SENDING = 1;
    public static final int STATE_FAILED = 2;

    /** A photo of the photo stream. */
    public static final class Record {
        public long id;
        public String localPath;
        public String fileKey;
        public int state;
        public long time;
    }

    /**
     * Guarded by the synchronized getInstance, so only one helper is created.
     */
    private static PSDataCenter instance;

    /**
     * A copy-on-write list lets monitors register or unregister while changed() is iterating; the
     * loop walks a snapshot.
     */
    private final List<StatusMonitor> monitors = new CopyOnWriteArrayList<StatusMonitor>();

    private PSDataCenter() {
        super(AppContext.getInstance().getContext(), "ps_photo.db", null, 1);
    }

    public static synchronized PSDataCenter getInstance() {
        if (instance == null) {
            instance = new PSDataCenter();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key allows one row per photo per account, and add relies on it to
        // replace an existing row.
        db.execSQL("CREATE TABLE photo (account INTEGER, id INTEGER, local_path TEXT, file_key TEXT,"
                + " state INTEGER, time INTEGER, PRIMARY KEY (account, id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    void register(StatusMonitor monitor) {
        // A duplicate registration is ignored, so each monitor hears each change once.
        if (!monitors.contains(monitor)) {
            monitors.add(monitor);
        }
    }

    public void unregister(StatusMonitor monitor) {
        monitors.remove(monitor);
    }

    void changed() {
        for (StatusMonitor monitor : monitors) {
            monitor.onDataChanged();
        }
    }

    private int count(String where, String... args) {
        // where is concatenated into the SQL, but callers pass only fixed clauses with ?
        // placeholders and bind the values through args.
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM photo WHERE " + where, args);
        try {
            // COUNT(*) returns a row even when nothing matches. The 0 fallback covers an empty
            // cursor.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public int getPhotoCount(long account) {
        return count("account=?", String.valueOf(account));
    }

    public int getUploadingCount(long account) {
        return count("account=? AND state=?", String.valueOf(account), String.valueOf(STATE_SENDING));
    }

    public int getFailedCount(long account) {
        return count("account=? AND state=?", String.valueOf(account), String.valueOf(STATE_FAILED));
    }

    public String getLocalPath(long id) {
        // Filters by id only. If two accounts hold the same id, the row SQLite returns first wins.
        Cursor c = getReadableDatabase().rawQuery("SELECT local_path FROM photo WHERE id=?", new String[] {String.valueOf(id)});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public Record query(long account, long id) {
        List<Record> list = list("account=? AND id=?", String.valueOf(account), String.valueOf(id));
        // The primary key allows at most one matching row, so the first item is the only one.
        return list.isEmpty() ? null : list.get(0);
    }

    /** The photos of the account, newest first. */
    public List<Record> list(long account) {
        return list("account=?", String.valueOf(account));
    }

    /** The ids of the account's photos in the state. */
    public List<Long> listIds(long account, int state) {
        List<Long> ids = new ArrayList<Long>();
        // For example, listIds(account, STATE_FAILED) gives the ids of that account's failed
        // photos, newest first.
        for (Record record : list("account=? AND state=?", String.valueOf(account), String.valueOf(state))) {
            ids.add(record.id);
        }
        return ids;
    }

    private List<Record> list(String where, String... args) {
        List<Record> list = new ArrayList<Record>();
        Cursor c = getReadableDatabase().query("photo", new String[] {"id", "local_path", "file_key", "state", "time"},
                where, args, null, null, "time DESC");
        try {
            while (c.moveToNext()) {
                Record record = new Record();
                record.id = c.getLong(0);
                record.localPath = c.getString(1);
                record.fileKey = c.getString(2);
                record.state = c.getInt(3);
                record.time = c.getLong(4);
                list.add(record);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Puts the photo in the photo stream, waiting to be sent. */
    public void add(long account, long id, String localPath) {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("id", id);
        values.put("local_path", localPath);
        values.put("state", STATE_SENDING);
        values.put("time", System.currentTimeMillis());
        // CONFLICT_REPLACE deletes an existing (account, id) row and inserts a new one. Adding
        // again resets the state to SENDING, the time to now and file_key to null.
        getWritableDatabase().insertWithOnConflict("photo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        changed();
    }

    /** Gives the photo the state; gives the number of photos changed. */
    public int setState(long account, long id, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        int n = getWritableDatabase().update("photo", values, "account=? AND id=?",
                new String[] {String.valueOf(account), String.valueOf(id)});
        // Monitors are told even when n is 0 and no row matched.
        changed();
        return n;
    }

    public void remove(long account, long id) {
        getWritableDatabase().delete("photo", "account=? AND id=?", new String[] {String.valueOf(account), String.valueOf(id)});
        // Monitors are told even when nothing was deleted.
        changed();
    }
}
