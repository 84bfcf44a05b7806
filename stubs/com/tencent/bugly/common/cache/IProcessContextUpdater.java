// Stand-in for the monitor SDK's process context writer contract: stores a batch of encoded values, true when stored.
package com.tencent.bugly.common.cache;

import java.util.Map;

public interface IProcessContextUpdater {
    boolean update(Map<String, String> values);
}
