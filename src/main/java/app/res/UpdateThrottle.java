/*
 * Decides whether an update identified by a number, and optionally a string key, may run now,
 * based on when it last ran. Times are kept per combined key in a concurrent map. checkAndUpdate
 * both answers and records the time of every granted update, while markUpdated records a time
 * without asking.
 */
package app.res;

import com.qq.qcloud.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateThrottle {

    /**
     * Keys are the id's decimal string followed by the optional key, so id 5 with key "abc" is
     * stored under "5abc"; values are wall-clock milliseconds.
     */
    public Map<String, Long> lastUpdateTimes;

    public UpdateThrottle() {
        lastUpdateTimes = new ConcurrentHashMap<String, Long>(20);
    }

    public boolean shouldUpdate(int updateFrequency, int minInterval) {
        return checkAndUpdate(updateFrequency, null, minInterval);
    }

    public boolean shouldUpdateKey(int updateFrequency, String key) {
        // 60000 ms, so keyed checks allow one update per minute.
        int defaultInterval = 60000;
        return checkAndUpdate(updateFrequency, key, defaultInterval);
    }

    /**
     * The first check for a key always passes. After that, the time is refreshed only when the
     * check passes, so the interval counts from the last granted update: with minInterval 60000
     * and the last grant 10000 ms ago, this returns false and the stored time stays the same.
     */
    public boolean checkAndUpdate(int updateFrequency, String key, int minInterval) {
        String mapKey = String.valueOf(updateFrequency);
        if (key != null) {
            mapKey += key;
        }
        Long lastUpdateTime = lastUpdateTimes.get(mapKey);
        if (lastUpdateTime == null) {
            lastUpdateTime = 0l;
        }
        boolean canUpdate = false;
        if (lastUpdateTime == 0) {
            canUpdate = true;
            if (key != null) {
                LogUtils.logDebug("DataSyncHelper", "update[true],id:[" + updateFrequency + "],key:[" + key + "]");
            } else {
                LogUtils.logDebug("DataSyncHelper", "update[true],id:[" + updateFrequency + "]");
            }
            lastUpdateTimes.put(mapKey, System.currentTimeMillis());
        } else {
            long current = System.currentTimeMillis();
            long diff = current - lastUpdateTime;
            if (diff >= minInterval) {
                canUpdate = true;
            }
            if (canUpdate) {
                lastUpdateTimes.put(mapKey, System.currentTimeMillis());
            }
            if (key != null) {
                LogUtils.logDebug("DataSyncHelper", "update:[" + canUpdate + "],id:[" + updateFrequency + "],key:[" + key + "],last update time:["
                        + diff + "] ago.");
            } else {
                LogUtils.logDebug("DataSyncHelper", "update:[" + canUpdate + "],id:[" + updateFrequency + "],last update time:[" + diff
                        + "] ago.");
            }
        }
        return canUpdate;
    }

    /**
     * Starts a new interval for the key whether or not one has already passed.
     */
    public void markUpdated(int updateFrequency, String key) {
        String mapKey = String.valueOf(updateFrequency);
        if (key != null) {
            mapKey += key;
        }
        lastUpdateTimes.put(mapKey, System.currentTimeMillis());
        LogUtils.logDebug("DataSyncHelper", "updateTime,id:[" + updateFrequency + "],key:[" + key + "]");
    }

}
