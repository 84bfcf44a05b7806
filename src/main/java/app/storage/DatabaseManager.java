/*
 * Provides one access point to the backup database: getInstance goes through a SingletonFactory
 * whose create builds a manager from the application context, together with an AdReportManager.
 * openSession and releaseSession both lock on databaseHelper, so opening and closing never
 * overlap. Each handle from openSession should be given back to releaseSession, which closes its
 * database through the helper.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import core.AppEnvironment;
import util.SingletonFactory;

public final class DatabaseManager {
    
    public static SingletonFactory<DatabaseManager, Void> factory =
        new SingletonFactory<DatabaseManager, Void>() {
            @Override
            public DatabaseManager create(Void unused) {
                return new DatabaseManager();
            }
        };
    
    public final BackupDatabaseHelper databaseHelper;
    public final AdReportManager cacheStore;
    
    public DatabaseManager() {
        Context context = AppEnvironment.getInstance().getContext();
        databaseHelper = new BackupDatabaseHelper(context);
        cacheStore = new AdReportManager(context);
    }
    
    public static DatabaseManager getInstance() {
        return factory.get(null);
    }
    
    /**
     * A null session is ignored, so callers can release the result of a failed openSession without
     * checking it.
     */
    public void releaseSession(DatabaseHandle session) {
        synchronized (databaseHelper) {
            if (session != null) {
                SQLiteDatabase rawDatabase = session.getDatabase();
                databaseHelper.closeDatabase(rawDatabase);
            }
        }
    }
    
    /**
     * Returns null when the helper cannot open the database; callers must check before use.
     */
    public DatabaseHandle openSession(boolean temp) {
        SQLiteDatabase rawDatabase;
        synchronized (databaseHelper) {
            rawDatabase = databaseHelper.openDatabase(true);
        }
        
        return rawDatabase == null ? null : new DatabaseHandle(rawDatabase);
    }
}
