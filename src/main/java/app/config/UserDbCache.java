/*
 * Keeps one FileSystemDbHelper per database name, shared through a singleton. The name comes from
 * the user id and team id. dbFor creates a helper lazily and caches it, so every caller asking for
 * the same name gets the same instance.
 */
package app.config;

import android.content.Context;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.provider.FileSystemDbHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.collect.SingletonFactory;
import app.team3.IdUtils;

public final class UserDbCache {

    public static void deleteUserDb(Context context, long uid, long teamUid) {
        context.deleteDatabase(dbName(uid, teamUid));
    }

    public static String dbName(long uid, long teamUid) {
        // A teamUid of -1 ignores uid entirely, so dbName(5, -1) is "qcloud_basic".
        if(teamUid == -1) {
            return "qcloud_basic";
        }
        StringBuilder sb = new StringBuilder("qcloud_basic");
        // A uid of 0 adds no suffix; for example dbName(0, 7) gives "qcloud_basic_7" when 7 passes
        // IdUtils.isValidTeamId.
        if(uid != 0) {
            sb.append("_").append(uid);
        }
        // An invalid team id adds no suffix, so dbName(5, 7) is "qcloud_basic_5" unless 7 is a
        // valid team id, in which case it is "qcloud_basic_5_7".
        if(IdUtils.isValidTeamId(teamUid)) {
            sb.append("_").append(teamUid);
        }
        return sb.toString();
    }

    public static UserDbCache getInstance() {
        return factory.get(null);
    }

    public final Map<String, FileSystemDbHelper> dbHelpers = new ConcurrentHashMap<>();

    public static SingletonFactory<UserDbCache, Void> factory = new SingletonFactory<UserDbCache, Void>() {
        @Override
        public UserDbCache create(Void v) {
            return new UserDbCache();
        }
    };

    public UserDbCache() {
    }

    public FileSystemDbHelper currentDb() {
        // Reads the current uid and team uid on every call, so a change of account gives a
        // different helper.
        return dbFor(VelneliaApplication.getInstance().getUid(), VelneliaApplication.getInstance().getTeamUid());
    }

    /**
     * Uses double-checked locking. The lock-free get serves cached names. The second get inside
     * the lock stops two threads from each creating a helper for the same name.
     */
    public final FileSystemDbHelper dbFor(long uid, long teamUid) {
        String dbName = dbName(uid, teamUid);
        FileSystemDbHelper dbHelper = dbHelpers.get(dbName);
        if(dbHelper == null) {
            synchronized(dbHelpers) {
                dbHelper = dbHelpers.get(dbName);
                if(dbHelper == null) {
                    dbHelper = FileSystemDbHelper.create(dbName);
                    dbHelpers.put(dbName, dbHelper);
                }
            }
        }
        return dbHelper;
    }

    public FileSystemDbHelper defaultDb() {
        // Resolves to "qcloud_basic", the same helper that any uid gets with teamUid -1.
        return dbFor(0, -1);
    }
}
