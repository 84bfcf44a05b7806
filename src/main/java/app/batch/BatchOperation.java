/*
 * Runs a list of items through a subclass's doBatch in fixed-size slices, one at a time, and
 * reports one combined result to an outer callback. start asks canStart, then runBatch takes the
 * slice at index and submits doBatch on the application's work thread. The subclass reports back
 * through this object's own CloudCallback methods; each tallies the slice into errors and the
 * optional BatchState, advances index and calls runBatch again. When no slice remains, finishBatch
 * sends success or one stored error.
 */
package app.batch;

import callback2.CloudCallback;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import app.collect.NetworkChecker;
import app.callback.IdNamePair;
import task.TaskRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BatchOperation<T extends ListItems.CommonItem> implements CloudCallback {
	/**
	 * Items whose type is not 6, in the caller's order; slices come from this list first.
	 */
	public List<T> items;
    public List<T> specialItems;
    /**
     * Count of slices already reported; getCurrentItems derives the slice position from it.
     */
    public int index;
    public int batchSize = 10;
    /**
     * Failures keyed by cloud key; a repeated key keeps the latest entry, and any entry makes
     * finishBatch report failure.
     */
    public HashMap<String, IdNamePair> errors;
    public CloudCallback callback;
    public BatchState state;
    public long userId;
    /**
     * Starts true; runBatch stops the loop as soon as it reads false, without calling finishBatch.
     */
    public AtomicBoolean running;

    public BatchOperation(List<T> items, CloudCallback callback, long uid) {
        this.userId = uid;
        this.items = new ArrayList<>();
        specialItems = new ArrayList<>();
        index = 0;
        errors = new HashMap<>();
        running = new AtomicBoolean(true);
        this.callback = callback;
        for (T item : items) {
            if (item.type == 6) {
                specialItems.add(item);
            } else {
                this.items.add(item);
            }
        }
    }

    public void setState(BatchState state) {
        this.state = state;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public void start() {
        // When canStart refuses, no slice runs; the refusing subclasses shown call
        // callback.onSuccess themselves.
        if (canStart()) {
            runBatch();
        }
    }

    public abstract boolean canStart();
    public abstract void doBatch(final List<T> items);

    @Override
    public void onFail(int errcode, String errmsg) {
        // Read before index++ so the counters and errors describe the slice that just failed; all
        // its items get the same code and message.
        List<T> currents = getCurrentItems();
        if (state != null) {
            state.failItemCount += currents.size();
            state.batchItemId += currents.size();
            LogUtils.logInfo("BatchActionFile", "BatchId = " + state.batchId + "  AllBatchCount = " + state.allBatchCount + "  BatchItemId = " + state.batchItemId + "  AllItemCount = "
                    + state.allItemCount + "        Succ = " + state.succItemCount + "  Fail = " + state.failItemCount);
        }

        for (T item : currents) {
            errors.put(item.getCloudKey(), IdNamePair.create(errcode, errmsg));
        }
        LogUtils.logInfo("BatchActionFile", "batch operation file fail error code " + errcode);
        index++;

        // Without network the remaining slices are abandoned and the run is marked aborted; with
        // network the next slice still runs after a failure.
        if (!NetworkChecker.isNetworkAvailable(VelneliaApplication.getInstance())) {
            if (state != null) {
                state.aborted = true;
            }
            finishBatch();
            return;
        }

        runBatch();
    }

    @Override
    public void onSuccess() {
        List<T> currents = getCurrentItems();

        if (state != null) {
            state.succItemCount += currents.size();
            state.batchItemId += currents.size();
            LogUtils.logDebug("BatchActionFile", "BatchId = " + state.batchId + "  AllBatchCount = " + state.allBatchCount + "  BatchItemId = " + state.batchItemId + "  AllItemCount = "
                    + state.allItemCount + "        Succ = " + state.succItemCount + "  Fail = " + state.failItemCount);
        }
        index++;
        LogUtils.logDebug("BatchActionFile", "op success");
        runBatch();
    }

    @Override
    public void onPartialFail(Map errors) {
        // The parameter shadows the field, so errors.size() here is this slice's failure count and
        // the rest count as successes. Example: a slice of 10 with 3 entries adds 7 successes and
        // 3 failures.
        List<T> currents = getCurrentItems();
        this.errors.putAll(errors);
        if (state != null) {
            state.succItemCount += currents.size() - errors.size();
            state.failItemCount += errors.size();
            state.batchItemId += currents.size();
            LogUtils.logInfo("BatchActionFile", "BatchId = " + state.batchId + "  AllBatchCount = " + state.allBatchCount + "  BatchItemId = " + state.batchItemId + "  AllItemCount = "
                    + state.allItemCount + "        Succ = " + state.succItemCount + "  Fail = " + state.failItemCount);
        }
        index++;
        LogUtils.logInfo("BatchActionFile", "batch operation file fail part size " + errors.size());
        runBatch();

    }

    public List<T> getCurrentItems() {
        // Example with 25 items, 3 special items and batchSize 10: index 0, 1 and 2 give items
        // 0-9, 10-19 and 20-24, index 3 gives the 3 special items, and index 4 returns null.
        int start = index * batchSize;
        int end = Math.min(start + batchSize, items.size());

        if (start < items.size()) {
            return items.subList(start, end);
        } else if (CollectionUtils.isNotEmpty(specialItems)) {
            // Special items are served in the batches after all regular items.
            int specialIndex = index - (items.size() / batchSize);
            // Counts the short last regular slice. At index 3 with 25 items: 3 - 2 = 1, then 0, so
            // specials start at 0; with 20 items no adjustment is made.
            if (items.size() % batchSize > 0) {
                specialIndex--;
            }
            int specialStart = specialIndex * batchSize;
            int specialEnd = Math.min(specialStart + batchSize, specialItems.size());
            if (specialEnd > specialStart && specialStart >= 0) {
                return specialItems.subList(specialStart, specialEnd);
            }
        }
        return null;
    }

    public void finishBatch() {

        // With no errors the run is one successful batch. Otherwise one HashMap entry, in no fixed
        // order, supplies the code and message for callback.onFail; an aborted run skips the
        // batchId and failBatchCount updates.
        if (errors.size() == 0) {

            if (state != null) {
                state.batchId++;
                state.succBatchCount++;
            }
            callback.onSuccess();
        } else {
            Set<String> dirs = errors.keySet();
            if (state != null && state.aborted) {
                IdNamePair errpair = errors.values().iterator().next();
                int code = errpair.id;
                String msg = errpair.name;
                LogUtils.logInfo("BatchActionFile", "error code:" + code);
                LogUtils.logInfo("BatchActionFile", "error code:" + msg);
                callback.onFail(code, msg);
            } else if (dirs.size() > 0) {
                IdNamePair errpair = errors.values().iterator().next();
                int code = errpair.id;
                String msg = errpair.name;
                LogUtils.logInfo("BatchActionFile", "error code:" + code);
                LogUtils.logInfo("BatchActionFile", "error code:" + msg);
                if (callback != null) {
                    if (state != null) {
                        state.batchId++;
                        state.failBatchCount++;
                    }
                    callback.onFail(code, msg);
                }
            } else {
                if (state != null) {
                    state.batchId++;
                    state.succBatchCount++;
                }
                callback.onSuccess();
            }
        }
    }

    public final void runBatch() {
        if (!running.get()) {
            LogUtils.logInfo("BatchActionFile", "fragment had finished,so stop op ");
            return;
        }

        // doBatch runs on the work thread and the next slice starts only when its callback calls
        // runBatch again, so slices run one after another.
        final List<T> batch = getCurrentItems();
        LogUtils.logInfo("BatchActionFile", String.format("op index %d", index));
        if (batch == null || batch.size() == 0) {
            finishBatch();
        } else {

            VelneliaApplication.getInstance().getWorkThread().submit(new TaskRunner.Task<Void>() {

                @Override
                public Void run(TaskRunner.TaskContext taskContext) {
                    doBatch(batch);
                    return null;
                }

            });
        }
    }

    /**
     * Item counts and batchItemId grow per reported slice; batchId and the batch counts change
     * only in finishBatch or a subclass's canStart.
     */
    public static class BatchState {
        public int batchId;
        public int allBatchCount;
        public int batchItemId;
        public int allItemCount;
        public int succItemCount;
        public int failItemCount;
        public int succBatchCount;
        public int failBatchCount;
        public List<String> messages = new ArrayList<>();
        public boolean aborted;
    }
}
