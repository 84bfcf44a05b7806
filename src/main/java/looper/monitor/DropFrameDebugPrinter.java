package looper.monitor;

import com.tencent.rmonitor.base.meta.DropFrameResultMeta;
import com.tencent.rmonitor.common.logger.Logger;

/**
 * Prints a dropped-frame result to the monitor log when debug output is on.
 */
public final class DropFrameDebugPrinter {

    private DropFrameDebugPrinter() {
    }

    public static void print(DropFrameResultMeta meta) {
        if (meta == null) {
            return;
        }
        Logger.f.d("RMonitor_looper_metric", "drop frame result: " + meta.toJSONObject());
    }
}
