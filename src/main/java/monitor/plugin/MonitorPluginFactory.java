/*
 * Maps a plugin name taken from a config object to a monitor plugin for the d_2 interface. a asks
 * five creators in a fixed order (frame, looper, memory, traffic, traffic detail), keeps the first
 * non-null result, and logs when none matches. The recognised names are all distinct, so the order
 * changes only how many comparisons run. Some names build a new plugin on every call, while others
 * return a getInstance object.
 */
package monitor.plugin;

import android.text.TextUtils;

import com.tencent.bugly.traffic.TrafficDetailPlugin;
import com.tencent.bugly.traffic.TrafficPlugin;
import com.tencent.rmonitor.base.config.f_2;
import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;
import com.tencent.rmonitor.bigbitmap.BigBitmapMonitor;
import com.tencent.rmonitor.common.logger.Logger;
import com.tencent.rmonitor.fd.FdLeakMonitor;
import com.tencent.rmonitor.looper.LooperMonitor;
import com.tencent.rmonitor.looper.WorkThreadMonitor;
import com.tencent.rmonitor.manager.d_2;
import com.tencent.rmonitor.memory.ceil.MemoryCeilingMonitor;
import com.tencent.rmonitor.memory.leakdetect.MemoryLeakMonitor;
import com.tencent.rmonitor.metrics.MemoryQuantileMonitor;
import com.tencent.rmonitor.metrics.looper.DropFrameMonitor;
import com.tencent.rmonitor.natmem.NatMemMonitor;

public class MonitorPluginFactory implements d_2 {

  @Override
  public QAPMMonitorPlugin a(f_2 config) {
    // A null config, or a null or empty name, returns null without the failure log below.
    if (config == null) {
      return null;
    }
    String pluginName = config.a;
    if (TextUtils.isEmpty(pluginName)) {
      return null;
    }
    QAPMMonitorPlugin plugin = createFramePlugin(pluginName);
    if (plugin == null) {
      plugin = createLooperPlugin(pluginName);
    }
    if (plugin == null) {
      plugin = createMemoryPlugin(pluginName);
    }
    if (plugin == null) {
      plugin = createTrafficPlugin(pluginName);
    }
    if (plugin == null) {
      plugin = createTrafficDetailPlugin(pluginName);
    }
    if (plugin == null) {
      // Logged only for a non-empty name that no creator recognises; the caller still receives
      // null.
      Logger.f.i("RMonitor_init", "create plugin fail {" + pluginName + "}");
    }
    return plugin;
  }

  public final QAPMMonitorPlugin createLooperPlugin(String str) {
    if ("looper_stack".equals(str)) {
      return new LooperMonitor();
    }
    return "work_thread_lag".equals(str) ? new WorkThreadMonitor() : null;
  }

  public final QAPMMonitorPlugin createMemoryPlugin(String str) {
    if ("activity_leak".equals(str)) {
      // These branches return getInstance objects, so repeated requests for one name share a
      // plugin.
      return MemoryLeakMonitor.getInstance();
    }
    if ("big_bitmap".equals(str)) {
      return BigBitmapMonitor.getInstance();
    }
    if ("fd_leak".equals(str)) {
      return FdLeakMonitor.getInstance();
    }
    if ("native_memory".equals(str)) {
      return NatMemMonitor.getInstance();
    }
    // Both "java_memory_ceiling_hprof" here and "java_memory_ceiling_value" in createFramePlugin
    // return MemoryCeilingMonitor.getInstance().
    return "java_memory_ceiling_hprof".equals(str) ? MemoryCeilingMonitor.getInstance() : null;
  }

  public final QAPMMonitorPlugin createFramePlugin(String str) {
    if ("looper_metric".equals(str)) {
      return new DropFrameMonitor();
    }
    if ("memory_quantile".equals(str)) {
      return new MemoryQuantileMonitor();
    }
    // Builds a separate MemoryQuantileMonitor for this name, as for "memory_quantile"; each call
    // makes a fresh object.
    if ("sub_memory_quantile".equals(str)) {
      return new MemoryQuantileMonitor();
    }
    return "java_memory_ceiling_value".equals(str) ? MemoryCeilingMonitor.getInstance() : null;
  }

  public final QAPMMonitorPlugin createTrafficDetailPlugin(String str) {
    // Builds a new plugin on every matching call.
    return "traffic_detail".equals(str) ? new TrafficDetailPlugin() : null;
  }

  public final QAPMMonitorPlugin createTrafficPlugin(String str) {
    return "traffic".equals(str) ? new TrafficPlugin() : null;
  }
}
