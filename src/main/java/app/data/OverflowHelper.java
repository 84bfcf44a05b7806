/*
 * Stores the current time in a shared concurrent map under libid followed by pk. For example, 3
 * and "ab" give "3ab", and a null pk gives "3".
 */
package app.data;

import com.qq.qcloud.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OverflowHelper {
    public static Map<String,Long> updateTimes = new ConcurrentHashMap<String, Long>(20);

    public static void recordUpdate(long libid, String pk) {
        String key = String.valueOf(libid);
        if (pk != null) {
            key += pk;
        }
        updateTimes.put(key,System.currentTimeMillis());
        LogUtils.logDebug("OverFlowHelper", "updateTime,id:[" +libid+"],key:["+pk+"]");
    }
}
