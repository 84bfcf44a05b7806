package storage;

import com.tencent.wns.data.CachedPush;
import com.tencent.wns.data.f_2;

import app.account.AccountStore;

/**
 * The pushes the service keeps for each account until the app has them, in the push_data table of
 * the sign-in database.
 */
public final class PushCacheDb {
    private static final PushCacheDb INSTANCE = new PushCacheDb();

    private PushCacheDb() {
    }

    public static PushCacheDb getInstance() {
        return INSTANCE;
    }

    private static AccountStore store() {
        return cache.PushCacheDb.getAccountStore();
    }

    /** Deletes the account's pushes cached before the given time; returns how many went. */
    public int deleteExpired(long uin, long before) {
        return store().deleteRecordsBefore(uin, before);
    }

    /** The account's pushes cached from the given time on, oldest first. */
    public CachedPush[] queryValid(long uin, long from) {
        f_2[] records = store().getRecords(uin, from);
        CachedPush[] pushes = new CachedPush[records == null ? 0 : records.length];
        for (int i = 0; i < pushes.length; i++) {
            pushes[i] = CachedPush.of(records[i]);
        }
        return pushes;
    }

    public long insert(long uin, CachedPush push, byte reqType) {
        return store().saveRecord(uin, push, reqType);
    }
}
