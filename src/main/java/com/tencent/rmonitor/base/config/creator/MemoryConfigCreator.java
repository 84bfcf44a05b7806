/*
 * Maps memory-related plugin keys to plugin config objects. The two Java ceiling keys and
 * big_bitmap get PluginConfig instances built from inline constructor values, while the leak and
 * native-memory keys get dedicated subclasses. App-level config is never produced.
 */
package com.tencent.rmonitor.base.config.creator;

import com.tencent.rmonitor.base.config.ConfigCreator;
import com.tencent.rmonitor.base.config.data.ActivityLeakPluginConfig;
import com.tencent.rmonitor.base.config.data.AppConfig;
import com.tencent.rmonitor.base.config.data.FdLeakPluginConfig;
import com.tencent.rmonitor.base.config.data.NatMemPluginConfig;
import com.tencent.rmonitor.base.config.data.PluginConfig;

public class MemoryConfigCreator implements ConfigCreator {
    @Override
    public AppConfig createConfig(String key) {
        return null;
    }

    @Override
    public PluginConfig createPluginConfig(String key) {
        PluginConfig config = null;
        if ("java_memory_ceiling_hprof".equals(key)) {
            // The two ceiling entries differ only in the third argument, 2 here versus 3 below,
            // and share the remaining values.
            config = new PluginConfig(
                    key, false, 2, 0f, 0.10f, 85);
        } else if ("java_memory_ceiling_value".equals(key)) {
            config = new PluginConfig(
                    key, false, 3,
                    0f, 0.10f, 85);
        } else if ("big_bitmap".equals(key)) {
            // Uses the five-argument constructor, a different PluginConfig overload from the
            // six-argument one used by the ceiling keys.
            config = new PluginConfig(
                    key, false, 100,
                    0f, 150);
        } else if ("activity_leak".equals(key)) {
            config = new ActivityLeakPluginConfig();
        } else if ("fd_leak".equals(key)) {
            config = new FdLeakPluginConfig();
        } else if ("native_memory".equals(key)) {
            config = new NatMemPluginConfig();
        }

        return config;
    }
}
