/*
 * Service-side handler that scores image files with the native rating processor. loadModel must
 * succeed before start requests do any work; until then each start gets a failure reply.
 * handleMessage accepts start and cancel requests, and runScoring hands each start to the
 * application's work thread with a CancelToken kept in a shared map. The worker sends a progress
 * reply after every file and a final result through the request's replyTo, while a cancel removes
 * the token and sets its flag, which the worker checks before each file and before replying.
 */
package imagescore;

import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import app.rating.RatingProcessor;
import app.util.LogSwitch;
import app.util.Logger2;

import norvonor.LogPrinter;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.cleanup.similarity.score.ScoreResult;
import com.qq.qcloud.helper.SoLibraryHelper;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.velnelia.ai.picker.ImageScore;

import task.TaskRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageScoreServiceRemote extends Handler {

    /**
     * Tokens of started tasks keyed by id, guarded by the map's own lock because the handler
     * thread and the work thread both change it.
     */
    private final Map<Long, CancelToken> tasks;
    /**
     * Stays false until init succeeds; runScoring answers with a failure reply while it is false.
     */
    private boolean modelLoaded;

    public ImageScoreServiceRemote() {
        super();
        tasks = new HashMap<>();
        modelLoaded = false;
    }

    static {
        Logger2.setHandler(new LogPrinter());
    }

    // 1802: cancel, 1801: start
    public static Message buildRequest(boolean cancel, long taskId, ArrayList<String> paths) {
        Message request = Message.obtain();
        if (cancel) {
            request.what = 1802;
            request.getData().putLong("key_task_id", taskId);
        } else {
            request.what = 1801;
            request.getData().putLong("key_task_id", taskId);
            request.getData().putStringArrayList("key_file_array", paths);
        }
        return request;
    }

    /**
     * Stops quietly at the first missing step: no cached native library, library not loaded, or
     * init failing or throwing. modelLoaded becomes true only when init returns true, so later
     * calls retry.
     */
    public void loadModel() {
        if (modelLoaded) {
            return; // model has loaded
        }
        String path = SoLibraryHelper.getCachedFilePath(VelneliaApplication.getInstance(),
                "libtensorflow_inference", "tensorflow_so_version_key", 1);
        if (TextUtils.isEmpty(path)) {
            return; // so has not cached
        }
        RatingProcessor.getInstance().ensureLoaded(path);
        if (!RatingProcessor.getInstance().isLoaded()) {
            return; // so load failed
        }
        try {
            modelLoaded = RatingProcessor.getInstance().init(
                    VelneliaApplication.getInstance(), "file:///android_asset/ai/ava_mobilenet_180122.pb", null, null);
        } catch (Throwable thr) {
            LogUtils.logErrorThrowable("ImageScoreServiceRemote", "onCreate error", thr);
        }
    }

    public void releaseModel() {
        if (!modelLoaded) {
            return; // model has not load
        }
        try {
            // modelLoaded turns false only when release reports success; a false return or an
            // exception keeps it true so the release can be retried.
            modelLoaded = RatingProcessor.getInstance().release() ? false : true;
        } catch (Throwable thr) {
            LogUtils.logErrorThrowable("ImageScoreServiceRemote", "onDestroy error", thr);
        }
    }

    /**
     * Called on the handler thread; the scoring runs on the work thread so the handler stays free
     * to receive cancels for this task.
     */
    private void runScoring(final long taskId, final List<String> paths, final Messenger replyTo) {
        if (!modelLoaded) {
            Message result = ImageScoreServiceLocal.buildResultMessage(false, taskId, null);
            try {
                replyTo.send(result);
            } catch (Throwable thr) {
                LogUtils.logErrorThrowable("ImageScoreServiceRemote", "replyTo error", thr);
            }
            return;
        }
        // The token is registered before the work is queued, so a cancel arriving before the
        // worker starts finds and removes it; the worker's lookup then returns null and it exits
        // without any reply.
        final CancelToken token = new CancelToken(false);
        synchronized (tasks) {
            tasks.put(taskId, token);
        }
        VelneliaApplication.getInstance().getWorkThread().submit(new TaskRunner.Task<Void>() {
            @Override
            public Void run(TaskRunner.TaskContext taskContext) {
                CancelToken token;
                synchronized (tasks) {
                    token = tasks.get(taskId);
                }
                if (token == null) {
                    return null;
                }
                if (token.isEnabled()) {
                    return null;
                }
                final int total = paths.size();
                ArrayList<ScoreResult> files = new ArrayList<>(total);
                try {
                    int current = 0;
                    for (final String path : paths) {
                        if (token.isEnabled()) {
                            return null;
                        }
                        ImageScore score = RatingProcessor.getInstance().rateFile(path);
                        // A null score is recorded as 0 so every scored path still appears in the
                        // result.
                        files.add(new ScoreResult(path, score != null ? score.getWeightedSum() : 0.0F));
                        ++current;
                        // Progress counts from 1: with three paths the replies carry 1 of 3, 2 of
                        // 3 and 3 of 3.
                        final Message result = ImageScoreServiceLocal.buildProgressMessage(taskId, total, current);
                        try {
                            replyTo.send(result);
                        } catch (Throwable thr) {
                            LogUtils.logErrorThrowable("ImageScoreServiceRemote", "replyTo error", thr);
                        }
                    }
                } catch (Throwable thr) {
                    LogUtils.logErrorThrowable("ImageScoreServiceRemote", "rateImage error", thr);
                }
                // A cancel during the last file suppresses the final reply.
                if (token.isEnabled()) {
                    return null;
                }
                final Message result = ImageScoreServiceLocal.buildResultMessage(true, taskId, files);
                try {
                    replyTo.send(result);
                } catch (Throwable thr) {
                    LogUtils.logErrorThrowable("ImageScoreServiceRemote", "replyTo error", thr);
                }
                synchronized (tasks) {
                    tasks.remove(taskId);
                }
                return null;
            }
        });
    }

    @Override
    public void handleMessage(Message request) {
        switch (request.what) {
            case 1801: {
                final long taskId = request.getData().getLong("key_task_id");
                final ArrayList<String> paths = request.getData().getStringArrayList("key_file_array");
                // Negative ids and missing or empty lists get no reply at all.
                if (taskId < 0L || paths == null || paths.isEmpty()) {
                    return; // ignore
                }
                runScoring(taskId, paths, request.replyTo);
                return;
            }
            case 1802: {
                final long taskId = request.getData().getLong("key_task_id");
                if (taskId < 0L) {
                    return; // ignore
                }
                CancelToken token;
                synchronized (tasks) {
                    // Removing the token means a repeated cancel for the same id finds nothing and
                    // does nothing.
                    token = tasks.remove(taskId);
                }
                if (token != null) {
                    token.setCanceled(true);
                }
                return;
            }
            default:
                super.handleMessage(request);
        }
    }

    /**
     * isEnabled reports the canceled flag for the worker to poll; the field is volatile because
     * the handler thread writes it while the worker reads it.
     */
    private static final class CancelToken implements LogSwitch {

        volatile boolean canceled;

        CancelToken(boolean canceled) {
            this.canceled = canceled;
        }

        @Override
        public boolean isEnabled() {
            return canceled;
        }

        void setCanceled(boolean canceled) {
            this.canceled = canceled;
        }
    }
}
