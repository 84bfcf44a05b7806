package ads;

import com.tencent.wns.data.e_2;

/**
 * Keeps the latest push add time per key, in the WNS option store, so pushes already handled are
 * recognised after a restart.
 */
public class AdListener {
    private static final AdListener INSTANCE = new AdListener();

    public static AdListener getInstance() {
        return INSTANCE;
    }

    /** 0 when nothing was stored under the key. */
    public long getLastTime(String key) {
        return e_2.d(key, 0L);
    }

    public void setLastTime(String key, long time) {
        e_2.g(key, time).commit();
    }
}
