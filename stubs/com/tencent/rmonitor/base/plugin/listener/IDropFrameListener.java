// Stand-in for the performance monitor (RMonitor): monitor reports go nowhere here; told of each dropped-frame result before it is stored.
package com.tencent.rmonitor.base.plugin.listener;

import com.tencent.rmonitor.base.meta.DropFrameResultMeta;

public interface IDropFrameListener extends IBaseListener {
    void onRecordData(DropFrameResultMeta meta);
}
