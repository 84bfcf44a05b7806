/*
 * Collects image files that have no stored similarity record, turns each into a 64-character
 * perceptual hash and saves the hashes in batches. enqueue posts an ENQUEUE_HASH message to the
 * manager's handler thread. There, handleQueueMessage loads the stored keys once, drops file ids
 * it already knows and adds the rest to pending. scheduleFlush then flushes at 30 entries or arms
 * a 10-second QUEUE_FLUSH timer. flush moves up to 30 entries out of pending and hashes them on
 * the manager's task executor, then lowers the flushing flag and calls scheduleFlush again so
 * leftovers keep draining; isSimilar is the static comparison other classes apply to these hash
 * strings.
 */
package zalrarix;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.qq.qcloud.VelneliaApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import async.AsyncTaskRunner;
import app.util.BitmapUtils2;
import similarity.SimilarityHelper;
import similarity.SimilarityItem;

public final class HashQueue {
    /**
     * Cached DCT scale factors, built on first use by getDctScale and shared by every hash
     * computation.
     */
    private static double[] dctScale = null;
    private static final int BATCH_SIZE = 30;
    /**
     * Largest fraction of differing hash characters that still counts as similar: with 64
     * characters, 8 differences give 0.125 and match, while 9 give 0.140625 and do not.
     */
    private static final double HAMMING_DISTANCE_THRESHOLD = 0.14;

    private final ZalraRixManager manager;
    /**
     * File ids that already have a stored record or were hashed in this session; flush tasks add
     * to it off the handler thread, so every access locks it.
     */
    private final Set<String> knownPaths = new HashSet<>();
    /**
     * File id mapped to (modify time, path) waiting to be hashed; enqueuing the same id again
     * before a flush replaces the earlier entry.
     */
    private final Map<String, Pair<Long, String>> pending = new HashMap<>();
    /**
     * Set once the stored keys have been copied into knownPaths; clear resets it, so the next
     * enqueue reloads them.
     */
    private volatile boolean loaded = false;
    /**
     * True from the moment flush takes a batch until its task finishes, so only one batch is
     * hashed at a time.
     */
    private volatile boolean flushing = false;

    public HashQueue(ZalraRixManager manager) {
        this.manager = manager;
    }

    /**
     * Only posts to the handler; de-duplication and batching happen later in handleQueueMessage on
     * the handler thread.
     */
    public void enqueue(String fileId, long modifyTime, String path) {
        Message msg = Message.obtain();
        msg.what = ZalraRixManager.ENQUEUE_HASH;
        msg.obj = new Object[] { fileId, modifyTime, path };
        manager.postMessage(msg, false, 0L);
    }

    /**
     * Schedules nothing while a batch is running, because the running task calls this again when
     * it ends.
     */
    private void scheduleFlush() {
        if (flushing) {
            return;
        }
        int size;
        synchronized (pending) {
            size = pending.size();
        }
        if (size >= BATCH_SIZE) {
            // 凑齐一个批次立即执行
            flush();
        } else if (size > 0) {
            // 未凑齐批次但等待超时，强制执行
            Message msg = Message.obtain();
            msg.what = ZalraRixManager.QUEUE_FLUSH;
            // Passing true removes any earlier QUEUE_FLUSH first, so each new entry restarts the
            // 10-second wait instead of stacking timers.
            manager.postMessage(msg, true, 10 * 1000L);
        }
    }

    /**
     * Empties both sets and lowers both flags; a flush task that is already running still writes
     * its results and then calls scheduleFlush.
     */
    public void clear() {
        synchronized (knownPaths) {
            knownPaths.clear();
        }
        synchronized (pending) {
            pending.clear();
        }
        loaded = false;
        flushing = false;
    }

    public void handleQueueMessage(Message msg) {
        switch (msg.what) {
            case ZalraRixManager.ENQUEUE_HASH: {
                // Stored keys are loaded on the handler thread by the first message after
                // construction or clear, before any lookup.
                if (!loaded) {
                    Set<String> keys =
                            SimilarityHelper.getSimilarityItemKeys(
                                    VelneliaApplication.getInstance().getUin());
                    synchronized (knownPaths) {
                        knownPaths.addAll(keys);
                    }
                    loaded = true;
                }
                Object[] args = (Object[]) msg.obj;
                String fileId = (String) args[0];
                long modifyTime = (long) args[1];
                String path = (String) args[2];
                boolean known;
                synchronized (knownPaths) {
                    // An id already known is dropped whatever its modify time or path.
                    known = knownPaths.contains(fileId);
                }
                if (!known) {
                    synchronized (pending) {
                        pending.put(fileId, new Pair<>(modifyTime, path));
                    }
                    scheduleFlush();
                }
                break;
            }
            case ZalraRixManager.QUEUE_FLUSH:
                flush();
                break;
        }
    }

    /**
     * Takes at most BATCH_SIZE entries in the map's iteration order and removes them from pending
     * under its lock, so later enqueues start a fresh batch.
     */
    private void flush() {
        if (flushing) {
            return;
        }
        flushing = true;
        final List<Pair<String, Pair<Long, String>>> batch = new ArrayList<>(BATCH_SIZE);
        synchronized (pending) {
            int count = 0;
            Iterator<Map.Entry<String, Pair<Long, String>>> it = pending.entrySet().iterator();
            while (it.hasNext() && count < BATCH_SIZE) {
                Map.Entry<String, Pair<Long, String>> entry = it.next();
                it.remove();
                batch.add(new Pair<>(entry.getKey(), entry.getValue()));
                count++;
            }
        }
        // With nothing pending no task will run to clear the flag, so it must be dropped here.
        if (batch.isEmpty()) {
            flushing = false;
            return;
        }

        manager.submitTask(new AsyncTaskRunner.Task<Void>() {
            @Override
            public Void run(AsyncTaskRunner.TaskContext context) {
                List<SimilarityItem> items = new ArrayList<>(batch.size());
                for (Pair<String, Pair<Long, String>> t : batch) {
                    // A file whose hash can't be computed is skipped and not added to knownPaths,
                    // so a later enqueue of the same id can try it again.
                    String hash = computeImageHash(t.second.second);
                    if (TextUtils.isEmpty(hash)) {
                        continue;
                    }
                    SimilarityItem item = new SimilarityItem(t.first);
                    // 0为无分组，同相似度为负数表示无分组
                    item.groupId = -1;
                    // The score stays 0 until scoring writes a positive value.
                    item.score = 0;
                    item.feature = hash;
                    // metaId carries the file's modify time from the queued entry.
                    item.metaId = t.second.first;
                    items.add(item);
                    synchronized (knownPaths) {
                        knownPaths.add(item.fileId);
                    }
                }
                if (!items.isEmpty()) {
                    SimilarityHelper.addSimilarities(manager.getUserId(), items);
                }
                // The flag is cleared before rescheduling, so scheduleFlush can start the next
                // batch at once when 30 or more entries are waiting.
                flushing = false;
                scheduleFlush();
                return null;
            }
        });
    }

    /**
     * Two hashes are similar when under 14% of their first 64 characters differ.
     */
    public static boolean isSimilar(String a, String b) {
        return hashDistance(a, b) < HAMMING_DISTANCE_THRESHOLD;
    }

    /**
     * Returns 1.0, never similar, when either hash is empty or shorter than 64 characters;
     * otherwise it returns the share of the first 64 positions that differ, e.g. 5 mismatches give
     * 5/64 ≈ 0.078.
     */
    private static double hashDistance(String h1, String h2) {
        if (TextUtils.isEmpty(h1) || TextUtils.isEmpty(h2)) {
            return 1.0;
        }
        int diff = 0;
        if (h1.length() < 64 || h2.length() < 64) {
            return 1.0;
        }
        for (int i = 0; i < 64; i++) {
            if (h1.charAt(i) != h2.charAt(i)) {
                diff++;
            }
        }
        return diff / 64.0;
    }

    // ---- 感知哈希计算（pHash 算法） ----

    private static synchronized double[] getDctScale(int size) {
        // The factors are filled for the size of the first call: 1/√2 at index 0 and 1 everywhere
        // else.
        if (dctScale == null) {
            double[] tmp = new double[size];
            Arrays.fill(tmp, 1.0);
            tmp[0] = 1.0 / Math.sqrt(2.0);
            dctScale = tmp;
        }
        return dctScale;
    }

    /**
     * DCT变换
     * 
     * @param f
     *            像素矩阵
     * @param N
     *            矩阵大小
     */
    private static double[][] dct2d(double[][] f, int N) {
        // Computes a direct 2-D DCT: each F[u][v] sums every input value weighted by two cosines,
        // then is scaled by C[u]·C[v]/4; for N = 32 that is about a million cosine pairs per
        // coefficient pass over the image.
        double[] C = getDctScale(N);
        double[][] F = new double[N][N];
        for (int u = 0; u < N; u++) {
            for (int v = 0; v < N; v++) {
                double sum = 0.0;
                for (int i = 0; i < N; i++) {
                    for (int j = 0; j < N; j++) {
                        sum += Math.cos(((2 * i + 1)
                                / (double) (2 * N) * u * Math.PI))
                                * Math.cos(((2 * j + 1)
                                        / (double) (2 * N) * v * Math.PI))
                                * f[i][j];
                    }
                }
                sum *= ((C[u] * C[v]) / 4.0);
                F[u][v] = sum;
            }
        }
        return F;
    }

    /**
     * Returns null when the file can't be decoded or the bitmap has no pixels; otherwise returns
     * 64 characters, each '0' or '1'.
     */
    private static String computeImageHash(String path) {
        int scaleSize = 32;

        Bitmap bmp =
                BitmapUtils2.createNormalizedBitmap(path, scaleSize, scaleSize, false, false);
        if (bmp == null) {
            return null;
        }

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        // At most 32×32 pixels are read; a smaller bitmap leaves the rest of the grid at 0.
        int realSize = Math.min(width, scaleSize);
        height = Math.min(height, scaleSize);

        double[][] pixels = new double[scaleSize][scaleSize];
        int[] currentPixels = new int[realSize * height];
        // Pixels are copied out before recycle frees the bitmap's memory.
        bmp.getPixels(currentPixels, 0, realSize, 0, 0, realSize, height);
        bmp.recycle();

        for (int x = 0; x < scaleSize; x++) {
            for (int y = 0; y < scaleSize; y++) {
                if (x >= realSize || y >= height) {
                    pixels[x][y] = 0;
                    continue;
                }
                int pixel = currentPixels[y * realSize + x];
                int r = ((pixel >> 16) & 0xFF);
                int g = ((pixel >> 8) & 0xFF);
                int b = (pixel & 0xFF);
                // Luma weights turn each ARGB pixel into a gray level from 0 to 255.
                double gray = 0.299 * r + 0.587 * g + 0.114 * b;
                if (gray < 0) {
                    gray = 0;
                }
                if (gray > 255) {
                    gray = 255;
                }
                pixels[x][y] = gray;
            }
        }

        double[][] coefMatrix = dct2d(pixels, scaleSize);
        // Only the top-left 8×8 block, the lowest frequencies, goes into the hash.
        int codeSize = 8;
        double matrixSum = 0.0;
        for (int i = 0; i < codeSize; i++) {
            for (int j = 0; j < codeSize; j++) {
                matrixSum += coefMatrix[i][j];
            }
        }
        // The average leaves out the [0][0] term, which tracks overall brightness, and divides by
        // the other 63 values; that term still gets its own bit, compared like the rest.
        double reverseAvge = (matrixSum - coefMatrix[0][0]) / (codeSize * codeSize - 1);
        StringBuilder hashcode = new StringBuilder();
        for (int i = 0; i < codeSize; i++) {
            for (int j = 0; j < codeSize; j++) {
                // Each coefficient below the average writes '0' and every other one writes '1',
                // row by row, giving the fixed 64-character string that hashDistance compares.
                hashcode.append(
                        coefMatrix[i][j] < reverseAvge ? '0' : '1');
            }
        }
        return hashcode.toString();
    }
}
