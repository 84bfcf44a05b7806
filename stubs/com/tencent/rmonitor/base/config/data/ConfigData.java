// Stand-in for the RMonitor SDK's loaded configuration handed to config loaders.
package com.tencent.rmonitor.base.config.data;

public class ConfigData {
}
