/*
 * Handles rating requests on an Android Handler: message 1801 carries a task id and file paths,
 * and message 1802 cancels a task by id. startEngine must succeed before requests are rated;
 * otherwise rateAndReply answers with 1811 and just the task id. A rated task runs on the
 * application's work thread, scores the files with RatingProcessor, keeps one qualifying label per
 * result list and replies with 1812, the labels and the average time. pendingTasks, guarded by its
 * own lock, links each task id to the CancelToken that the cancel message flips.
 */
package norvonor;

import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.TextUtils;

import app.rating.RatingProcessor;
import app.util.LogSwitch;
import app.util.Logger2;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.SoLibraryHelper;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.velnelia.ai.picker.RatingResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import task.TaskRunner;

public final class NorvoNorRemote extends Handler {
    static {
        // Runs once at class load, routing Logger2 output to LogPrinter before any engine call.
        Logger2.setHandler(new LogPrinter());
    }

    /**
     * Becomes true once init succeeds and false again when release succeeds; it is read without a
     * lock.
     */
    public boolean enabled;
    public final Map<Long, CancelToken> pendingTasks = new HashMap<>();

    /**
     * Sorts by primary plus secondary score, highest first; for example, 3.0 + 2.5 = 5.5 sorts
     * before 4.0 + 1.0 = 5.0.
     */
    public final Comparator<RatingResult> scoreOrder = new Comparator<RatingResult>() {
        @Override
        public int compare(RatingResult left, RatingResult right) {
            float leftScore = left.score.getPrimaryScore() + left.score.getSecondaryScore();
            float rightScore = right.score.getPrimaryScore() + right.score.getSecondaryScore();
            if (leftScore > rightScore) {
                return -1;
            }
            if (leftScore < rightScore) {
                return 1;
            }
            return 0;
        }
    };

    public void startEngine() {
        // check if engine already setup
        if (enabled) {
            return;
        }
        // check if library ready
        final String libraryPath = SoLibraryHelper.getCachedFilePath(VelneliaApplication.getInstance(), "libtensorflow_inference",
                "tensorflow_so_version_key", 1);
        // An empty path means the native library is not cached yet, so the engine stays off and a
        // later call can try again.
        if (TextUtils.isEmpty(libraryPath)) {
            return;
        }
        RatingProcessor.getInstance().ensureLoaded(libraryPath);
        if (!RatingProcessor.getInstance().isLoaded()) {
            return;
        }
        // create engine
        try {
            // If init throws, enabled keeps its false value and the error is only logged.
            enabled = RatingProcessor.getInstance().init(VelneliaApplication.getInstance(),
                    "file:///android_asset/ai/ava_mobilenet_180122.pb",
                null, null);
        } catch (Throwable e) {
            LogUtils.logErrorThrowable("NorvoNorRemote", "onCreate error", e);
        }
    }

    public void stopEngine() {
        // ignore if not running
        if (!enabled) {
            return;
        }
        // release engine
        try {
            // If release returns false, enabled stays true, so a later stopEngine tries again.
            enabled = !RatingProcessor.getInstance().release();
        } catch (Throwable e) {
            LogUtils.logErrorThrowable("NorvoNorRemote", "onDestroy error", e);
        }
    }

    public final void rateAndReply(final long taskId, final List<String> files, final Messenger replyTo) {
        // if engine not ready, reply without result
        if (!enabled) {
            // The caller still gets a reply, 1811 with only the task id, so it is not left
            // waiting.
            Message message = Message.obtain();
            message.what = 1811;
            message.getData().putLong("key_task_id", taskId);
            try {
                replyTo.send(message);
            } catch (Throwable e) {
                LogUtils.logErrorThrowable("NorvoNorRemote", "replyTo error", e);
            }
            return;
        }
        // add cancel token
        final CancelToken token = new CancelToken(false);
        // The token is registered before the task is submitted, so a cancel that arrives while the
        // task is still queued finds it.
        synchronized (pendingTasks) {
            pendingTasks.put(taskId, token);
        }
        // run in work thread
        VelneliaApplication.getInstance().getWorkThread().submit(new TaskRunner.Task<Void>() {
            @Override
            public Void run(TaskRunner.TaskContext taskContext) {
                // check if cancelled
                CancelToken currentToken;
                // A missing entry means a cancel already removed the token; if the cancel lands
                // just after this lookup, the flag checks that follow catch it.
                synchronized (pendingTasks) {
                    currentToken = pendingTasks.get(taskId);
                }
                if (currentToken == null) {
                    return null;
                }
                if (currentToken.isEnabled()) {
                    return null;
                }
                List<List<RatingResult>> resultArray = null;
                long averageTime = 0;
                try {
                    long startTime = SystemClock.currentThreadTimeMillis();
                    resultArray = RatingProcessor.getInstance().rateFiles(files, currentToken);
                    // Thread CPU time is divided by the file count; for example, 900 ms for 3
                    // files gives 300. files is non-empty when the call comes from handleMessage.
                    // If rateFiles throws, the average stays 0 and the reply carries an empty
                    // list.
                    averageTime = (SystemClock.currentThreadTimeMillis() - startTime) / files.size();
                } catch (Throwable e) {
                    LogUtils.logErrorThrowable("NorvoNorRemote", "rateImages error", e);
                }
                // check if cancelled
                if (currentToken.isEnabled()) {
                    return null;
                }
                // calculate best image result
                ArrayList<String> best = new ArrayList<>();
                if (resultArray != null) {
                    for (List<RatingResult> results : resultArray) {
                        if (currentToken.isEnabled()) {
                            break;
                        }
                        // After the descending sort, the first result decides: if its combined
                        // score is below 5, no later one reaches 5, so each list adds at most one
                        // label.
                        Collections.sort(results, scoreOrder);
                        for (RatingResult result : results) {
                            float score = result.score.getPrimaryScore() + result.score.getSecondaryScore();
                            if (score >= 5) {
                                best.add(result.label);
                                break;
                            }
                        }
                    }
                }
                // check if cancelled
                if (currentToken.isEnabled()) {
                    // Cancelled tasks end without replying; the cancel handler has already removed
                    // their token.
                    return null;
                }
                // reply to client
                Message message = Message.obtain();
                message.what = 1812;
                message.getData().putLong("key_task_id", taskId);
                message.getData().putStringArrayList("key_file_array", best);
                message.getData().putLong("key_avg_time", averageTime);
                try {
                    replyTo.send(message);
                } catch (Throwable e) {
                    LogUtils.logErrorThrowable("NorvoNorRemote", "replyTo error", e);
                }
                // remove cancel token
                synchronized (pendingTasks) {
                    // The token is removed only after replying, so a cancel during sending still
                    // finds and flags it.
                    pendingTasks.remove(taskId);
                }
                return null;
            }
        });
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1801: {
                long taskId = message.getData().getLong("key_task_id");
                ArrayList<String> files = message.getData().getStringArrayList("key_file_array");
                // Requests with a negative id or a missing or empty file list are dropped without
                // any reply.
                if (taskId >= 0 && files != null && !files.isEmpty()) {
                    rateAndReply(taskId, files, message.replyTo);
                }
              break;
            }
            case 1802: {
                long taskId = message.getData().getLong("key_task_id");
                if (taskId >= 0) {
                    CancelToken token = null;
                    synchronized (pendingTasks) {
                        // Removing under the lock and then flagging means the worker sees either a
                        // missing entry or a set flag.
                        token = pendingTasks.remove(taskId);
                    }
                    if (token != null) {
                        token.setCancelled(true);
                    }
                }
                break;
            }
            default: {
                super.handleMessage(message);
                break;
            }
        }
    }

    /**
     * Wraps a volatile cancelled flag that the work thread reads while the handler thread sets it;
     * isEnabled from LogSwitch returns that flag, and the constructor argument is its initial
     * value.
     */
    public static final class CancelToken implements LogSwitch {
        public volatile boolean cancelled;

        public CancelToken(boolean enabled) {
            this.cancelled = enabled;
        }

        @Override
        public boolean isEnabled() {
            return cancelled;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }
}
