// Stand-in for the RMonitor SDK's app-level config.
package com.tencent.rmonitor.base.config.data;

public class AppConfig {
}
