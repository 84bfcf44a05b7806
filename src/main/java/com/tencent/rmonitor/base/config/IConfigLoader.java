/*
 * Declares the contract for consumers that receive a ConfigData object together with the reason
 * for the load: launch, config change or apply-param change.
 */
package com.tencent.rmonitor.base.config;

import com.tencent.rmonitor.base.config.data.ConfigData;
import org.jetbrains.annotations.NotNull;

public interface IConfigLoader {

    /**
     * 加载配置
     *
     * @param configData 配置数据
     */
    void loadConfig(@NotNull ConfigData configData, LoadReason loadReason);


    /**
     * 加载原因
     */
    enum LoadReason {
        /**
         * 启动加载
         */
        LAUNCH,

        /**
         * 配置变更加载
         */
        CONFIG_CHANGE,

        APPLY_PARAM_CHANGE
    }
}
