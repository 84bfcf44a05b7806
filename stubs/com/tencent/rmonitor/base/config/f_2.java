// Stand-in for the performance monitor (RMonitor): the config of one plugin, named by a.
package com.tencent.rmonitor.base.config;

public class f_2 {
    public final String a;

    public f_2(String pluginName) {
        this.a = pluginName;
    }
}
