/*
 * Callback for one finished drop-frame result, which may be null.
 */
package looper.monitor;

import com.tencent.rmonitor.base.meta.DropFrameResultMeta;

public interface DropFrameResultListener {
    void onDropFrameResult(DropFrameResultMeta dropFrameResultMeta);
}
