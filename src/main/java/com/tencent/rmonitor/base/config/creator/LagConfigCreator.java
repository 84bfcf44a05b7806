/*
 * Maps the lag plugin keys "looper_stack" and "work_thread_lag" to new plugin config objects and
 * produces no app-level config.
 */
package com.tencent.rmonitor.base.config.creator;

import com.tencent.rmonitor.base.config.ConfigCreator;
import com.tencent.rmonitor.base.config.data.AppConfig;
import com.tencent.rmonitor.base.config.data.LooperStackPluginConfig;
import com.tencent.rmonitor.base.config.data.PluginConfig;
import com.tencent.rmonitor.base.config.data.WorkThreadLagPluginConfig;

public class LagConfigCreator implements ConfigCreator {

    @Override
    public AppConfig createConfig(String key) {
        // Always null, because this creator only supplies plugin configs.
        return null;
    }

    @Override
    public PluginConfig createPluginConfig(String key) {

        PluginConfig config = null;
        // Calling equals on the literal lets a null key fall through to a null result instead of
        // throwing.
        if ("looper_stack".equals(key)) {
            config = new LooperStackPluginConfig();
        } else if ("work_thread_lag".equals(key)) {
            config = new WorkThreadLagPluginConfig();
        }

        // Any unrecognized key returns null, so callers must null-check the result.
        return config;
    }
}
