/*
 * Feeds grouped similarity records to the image-scoring engine in batches of up to 30 and writes
 * the returned scores back. enqueue posts ENQUEUE_SCORE to the manager's handler, where
 * handleMessage keeps the first record per file id and calls scheduleProcess. That method starts
 * processBatch when the engine's native library is ready and 30 records wait, and otherwise arms a
 * 5-second SCORE_FLUSH timer. processBatch maps each record to a local mosaic path, remembers it
 * in inFlight and submits the paths on the manager's executor; the engine answers through
 * onProgress and onResult, which store positive scores, lower the processing flag and schedule the
 * next batch.
 */
package zalrarix;

import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import async.AsyncTaskRunner;
import imagescore.ImageScoreManager;
import app.image4.MosaicDownloadHelper;
import similarity.SimilarityHelper;
import similarity.SimilarityItem;

public final class ScoreProcessor implements ImageScoreManager.ScoreCallback {
    private static final int BATCH_SIZE = 30;

    private final ZalraRixManager manager;
    private final ImageScoreManager engine;
    /**
     * File ids accepted since the last reset; unlike pendingRecords it is not emptied as batches
     * leave, so a re-sent record is ignored until reset.
     */
    private final Set<String> pendingKeys = new HashSet<>();
    private final Set<SimilarityItem> pendingRecords = new HashSet<>();
    /**
     * Mosaic path mapped to the record for the batch now with the engine, so results keyed by path
     * can be matched back.
     */
    private final Map<String, SimilarityItem> inFlight = new HashMap<>();
    /**
     * True from processBatch until onResult for that batch, which blocks a second batch.
     */
    private volatile boolean processing = false;
    /**
     * Id of the engine task for the current batch; callbacks carrying any other id are ignored.
     */
    private volatile long sessionId;

    public ScoreProcessor(ZalraRixManager manager) {
        this.manager = manager;
        engine = new ImageScoreManager();
        engine.setCallback(this);
    }

    @Override
    public void onProgress(long id, int total, int progress) {
        int pendingSize;
        synchronized (pendingRecords) {
            pendingSize = pendingRecords.size();
        }
        // The total adds the records still waiting to the batch total, and the final step is left
        // to onResult.
        if (sessionId == id && progress < total) {
            manager.updateScoreProgress(total + pendingSize, progress);
        }
    }

    @Override
    public void onResult(long id, List<Pair<String, Float>> result) {
        // Results from a cancelled or earlier session are dropped.
        if (sessionId != id) {
            return;
        }
        int doneSize;
        // Read before any removal, so this equals the batch size and serves as the done count in
        // the progress update below.
        synchronized (inFlight) {
            doneSize = inFlight.size();
        }
        int pendingSize;
        synchronized (pendingRecords) {
            pendingSize = pendingRecords.size();
        }
        List<SimilarityItem> updates = new ArrayList<>();
        for (Pair<String, Float> pair : result) {
            SimilarityItem target;
            synchronized (inFlight) {
                target = inFlight.remove(pair.first);
            }
            if (target != null) {
                // Only positive scores are written; for a path with a zero or negative score the
                // record is not updated.
                if (pair.second > 0) {
                    target.score = pair.second;
                    updates.add(target);
                }
            }
        }
        if (!updates.isEmpty()) {
            SimilarityHelper.updateSimilarities(manager.getUserId(), updates, false, true);
        }
        synchronized (inFlight) {
            // Entries the engine didn't return are discarded here; their ids stay in pendingKeys,
            // so they are not queued again before reset.
            inFlight.clear();
        }
        // For example, a batch of 30 with 12 records still waiting reports 42 total and 30 done.
        manager.updateScoreProgress(doneSize + pendingSize, doneSize);
        processing = false;
        scheduleProcess();
    }

    public void enqueue(List<SimilarityItem> items) {
        // When the engine reports itself disabled, the items are logged and dropped without being
        // queued.
        if (!engine.isEnabled()) {
            LogUtils.logError("ScoreProcessor", "not supported");
            return;
        }
        Message msg = Message.obtain();
        msg.what = ZalraRixManager.ENQUEUE_SCORE;
        msg.obj = items;
        manager.postMessage(msg, false, 0L);
    }

    private void scheduleProcess() {
        if (processing) {
            return;
        }
        // If the library isn't ready, even a full batch waits for the timer, whose SCORE_FLUSH
        // runs processBatch without checking readiness.
        boolean ready = engine.isSoReady();
        int size;
        synchronized (pendingRecords) {
            size = pendingRecords.size();
        }
        if (ready && size >= BATCH_SIZE) {
            // SO就绪，批次凑齐后立即处理
            processBatch();
        } else if (size > 0) {
            // SO未就绪或批次未凑齐：设置延迟定时器，5秒内凑不齐批次也强制处理
            Message msg = Message.obtain();
            msg.what = ZalraRixManager.SCORE_FLUSH;
            // Removing the earlier SCORE_FLUSH makes each new record restart the 5-second wait.
            manager.postMessage(msg, true, 5 * 1000L);
        }
    }

    /**
     * Clears queued records and the processing flag, and cancels the engine task held in sessionId
     * when it isn't -1; inFlight is left as it is.
     */
    public void reset() {
        synchronized (pendingKeys) {
            pendingKeys.clear();
        }
        synchronized (pendingRecords) {
            pendingRecords.clear();
        }
        processing = false;
        if (sessionId != -1) {
            if (engine != null) {
                engine.cancelTask(sessionId);
            }
        }
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ZalraRixManager.ENQUEUE_SCORE: {
                List<SimilarityItem> items = (List<SimilarityItem>) msg.obj;
                for (SimilarityItem item : items) {
                    boolean exists;
                    synchronized (pendingKeys) {
                        exists = pendingKeys.contains(item.fileId);
                    }
                    if (!exists) {
                        synchronized (pendingRecords) {
                            pendingRecords.add(item);
                        }
                        synchronized (pendingKeys) {
                            pendingKeys.add(item.fileId);
                        }
                        // Called for each added record, so a full batch can start partway through
                        // the loop.
                        scheduleProcess();
                    }
                }
                break;
            }
            case ZalraRixManager.SCORE_FLUSH:
                processBatch();
                break;
        }
    }

    /**
     * Takes up to 30 records that have a mosaic file, removing each record from pendingRecords as
     * it is examined.
     */
    private void processBatch() {
        if (processing) {
            return;
        }
        processing = true;
        final List<String> removed = new ArrayList<>();
        final List<String> batch = new ArrayList<>(BATCH_SIZE);
        synchronized (pendingRecords) {
            Iterator<SimilarityItem> iter = pendingRecords.iterator();
            int count = 0;
            while (iter.hasNext() && count < BATCH_SIZE) {
                SimilarityItem item = iter.next();
                iter.remove();
                String path = MosaicDownloadHelper.findMosaicPath(item.fileId);
                // A record with no local mosaic path is deleted from the stored similarity data
                // instead of being scored, and does not count toward the 30.
                if (TextUtils.isEmpty(path)) {
                    removed.add(item.fileId);
                    continue;
                }
                synchronized (inFlight) {
                    inFlight.put(path, item);
                }
                batch.add(path);
                count++;
            }
        }

        if (!removed.isEmpty()) {
            SimilarityHelper.removeSimilarities(manager.getUserId(), removed);
        }

        // If every record lacked a path, no engine callback will come, so the flag is lowered
        // here.
        if (batch.isEmpty()) {
            processing = false;
            return;
        }

        manager.submitTask(new AsyncTaskRunner.Task() {
            @Override
            public Object run(AsyncTaskRunner.TaskContext context) {
                // sessionId is set on the executor thread only after submitScore returns; incoming
                // callbacks are compared against it.
                long id = engine.submitScore(batch);
                sessionId = id;
                engine.resumeTask(id);
                return null;
            }
        });
    }
}
