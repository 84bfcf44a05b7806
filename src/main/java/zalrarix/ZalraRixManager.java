/*
 * Singleton that wires the hashing queue, the group matcher and the score processor together and
 * reports their progress. Enqueue and flush messages for HashQueue and ScoreProcessor run one at a
 * time on a dedicated HandlerThread. Hashing, matching and score submission run on a named
 * TaskExecutor. The components call back through postMessage, submitTask and the two progress
 * setters, and reset removes all pending messages, clears each component and zeroes the counters.
 */
package zalrarix;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;

import java.util.List;

import async.AsyncTaskRunner;
import executor.TaskExecutor;
import app.collect.SingletonFactory;
import similarity.SimilarityItem;

public final class ZalraRixManager implements Handler.Callback {

    /**
     * Message codes routed by handleMessage: 1 and 2 go to HashQueue, 3 and 4 to ScoreProcessor;
     * the two flush codes are the ones removed and re-posted as timers.
     */
    static final int ENQUEUE_HASH = 1;
    static final int QUEUE_FLUSH = 2;
    static final int ENQUEUE_SCORE = 3;
    static final int SCORE_FLUSH = 4;

    public interface ProgressListener {
        void onProgress(int matchTotal, int matchProgress, int scoreTotal, int scoreProgress);
    }

    private static SingletonFactory<ZalraRixManager, Void> factory =
            new SingletonFactory<ZalraRixManager, Void>() {
                @Override
                public ZalraRixManager create(Void key) {
                    return new ZalraRixManager();
                }
            };

    public static ZalraRixManager getInstance() {
        return factory.get(null);
    }

    private final Handler handler;
    private final HashQueue hashQueue;
    private final SimilarityMatcher matcher;
    private final ScoreProcessor scoreProcessor;

    /**
     * Each counter is written on its own, so one notification can combine values from updates made
     * on different threads.
     */
    private volatile ProgressListener progressListener;
    private volatile int matchTotal = 0;
    private volatile int matchProgress = 0;
    private volatile int scoreTotal = 0;
    private volatile int scoreProgress = 0;
    private final TaskExecutor workQueue = new TaskExecutor("ZalraRixManager");

    private ZalraRixManager() {
        // This thread carries all queue messages and their delayed timers.
        HandlerThread thread = new HandlerThread("image_similarity_timer");
        thread.start();
        handler = new Handler(thread.getLooper(), this);

        hashQueue = new HashQueue(this);
        matcher = new SimilarityMatcher(this);
        scoreProcessor = new ScoreProcessor(this);
    }

    public long getUserId() {
        return VelneliaApplication.getInstance().getUin();
    }

    public void enqueueHash(String fileId, long modifyTime, String path) {
        // Entries without an id, a path or a positive modify time are dropped before they reach
        // the queue.
        if (TextUtils.isEmpty(fileId) || modifyTime <= 0L || TextUtils.isEmpty(path)) {
            return;
        }
        hashQueue.enqueue(fileId, modifyTime, path);
    }

    public void enqueueScores(List<SimilarityItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        scoreProcessor.enqueue(items);
    }

    /**
     * Reads the listener once into a local, so one cleared at the same moment is not called
     * through null.
     */
    private void notifyProgress() {
        int mt = matchTotal;
        int mp = matchProgress;
        int st = scoreTotal;
        int sp = scoreProgress;
        ProgressListener listener = progressListener;
        if (listener != null) {
            listener.onProgress(mt, mp, st, sp);
        }
    }

    public void updateMatchProgress(int total, int current) {
        matchTotal = total;
        matchProgress = current;
        if (progressListener != null) {
            notifyProgress();
        }
    }

    public void updateScoreProgress(int total, int current) {
        scoreTotal = total;
        scoreProgress = current;
        if (progressListener != null) {
            notifyProgress();
        }
    }

    /**
     * With remove true, every queued message with the same what is dropped first, which is how the
     * flush timers are restarted rather than multiplied.
     */
    public void postMessage(Message msg, boolean remove, long delay) {
        if (remove) {
            handler.removeMessages(msg.what);
        }
        if (delay > 0) {
            handler.sendMessageDelayed(msg, delay);
        } else {
            handler.sendMessage(msg);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ENQUEUE_HASH:
            case QUEUE_FLUSH:
                hashQueue.handleQueueMessage(msg);
                break;
            case ENQUEUE_SCORE:
            case SCORE_FLUSH:
                scoreProcessor.handleMessage(msg);
                break;
        }
        // Returns true so the Handler treats every message as handled, including unknown codes.
        return true;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void startMatching() {
        matcher.start();
    }

    /**
     * Messages are removed before the components are cleared, so no queued enqueue or flush runs
     * against the emptied state; tasks queued on the executor are cleared last.
     */
    public void reset() {
        handler.removeMessages(ENQUEUE_HASH);
        handler.removeMessages(QUEUE_FLUSH);
        handler.removeMessages(ENQUEUE_SCORE);
        handler.removeMessages(SCORE_FLUSH);
        hashQueue.clear();
        matcher.cancel();
        scoreProcessor.reset();
        matchTotal = 0;
        matchProgress = 0;
        scoreTotal = 0;
        scoreProgress = 0;
        workQueue.clear();
    }

    public void submitTask(AsyncTaskRunner.Task task) {
        workQueue.submit(task);
    }
}
