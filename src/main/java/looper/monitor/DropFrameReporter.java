/*
 * Hands each drop-frame result to DropFrameSaveTask.saveData under the plugin name
 * "looper_metric", where it is checked and queued for saving.
 */
package looper.monitor;

import com.tencent.rmonitor.base.meta.DropFrameResultMeta;

public class DropFrameReporter implements DropFrameResultListener {
    @Override
    public void onDropFrameResult(DropFrameResultMeta dropFrameResultMeta) {
        DropFrameSaveTask.saveData("looper_metric", dropFrameResultMeta);
    }
}
