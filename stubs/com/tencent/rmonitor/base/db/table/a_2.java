// Stand-in for the performance monitor (RMonitor): monitor reports go nowhere here; the stored form of one dropped-frame result.
package com.tencent.rmonitor.base.db.table;

import com.tencent.rmonitor.base.db.BaseDBParam;
import com.tencent.rmonitor.base.meta.DropFrameResultMeta;

public class a_2 {
    public final BaseDBParam param;
    public final String pluginName;
    public final DropFrameResultMeta meta;

    public a_2(BaseDBParam param, String pluginName, DropFrameResultMeta meta) {
        this.param = param;
        this.pluginName = pluginName;
        this.meta = meta;
    }
}
