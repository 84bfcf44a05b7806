// Stand-in for the QQ offline-file service's record store: the app has no QQ offline-file service, so it holds no records.
package com.qq.qcloud.loader;

import com.qq.qcloud.data.OfflineRecord;

import java.util.ArrayList;
import java.util.List;

public class OfflineRecordDao {
    /** The records whose row id lies between from and to: none here. */
    public List<OfflineRecord> queryRange(long from, long to) {
        return new ArrayList<OfflineRecord>();
    }
}
