// Stand-in for the performance monitor (RMonitor): monitor reports go nowhere here; its record database. Without a database, an insert stores nothing and answers -1.
package db;

import function.Action;

public class DBHelper {
    /** Puts records into the database. */
    public static class DbHandler {
        public int insert(Object record, Action<Integer> onDone) {
            return -1;
        }
    }

    public final DbHandler dbHandler = new DbHandler();

    public DbHandler getDbHandler() {
        return dbHandler;
    }
}
