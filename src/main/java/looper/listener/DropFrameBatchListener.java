/*
 * Defines the callback for receiving a batch of records as a list, and it extends the monitor's
 * base listener type.
 */
package looper.listener;

import com.tencent.rmonitor.base.plugin.listener.IBaseListener;

import java.util.List;

import model3.BatchRecord;

public interface DropFrameBatchListener extends IBaseListener {
    void onBatchRecorded(List<BatchRecord> batch);
}
