/*
 * Queues OCR requests and runs them on one background HandlerThread. Callers create a request with
 * enqueueFile or enqueuePath, which store it in the requests map under a new id. After init,
 * startRequest posts message 1 carrying that id. On the worker thread, handleMessage runs local
 * preprocessing for path requests, then remote recognition, then reports through the request's
 * weakly held callback and drops the request. cancelRequest removes the request, flags it and
 * cancels the network call; the worker checks the flag after each step and stops without calling
 * onResult. After release, startRequest does nothing until init runs again.
 */
package com.qq.qcloud.ai.ocr.processor;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import looper.LooperUtil;

import app.collect.SingletonFactory;

public final class OcrManager implements Handler.Callback {
    public static SingletonFactory<OcrManager, Void> instanceFactory = new SingletonFactory<OcrManager, Void>() {
        @Override
        public OcrManager create(Void params) {
            return new OcrManager();
        }
    };

    public static OcrManager getInstance() {
        return instanceFactory.get(null);
    }

    /**
     * Ids start at 0 and only grow, so the negative checks in startRequest and cancelRequest
     * reject ids that were never issued.
     */
    public static final AtomicLong nextRequestId = new AtomicLong(0);

    /**
     * A weak reference, so the singleton does not keep the Context alive; release compares against
     * it.
     */
    public WeakReference<Context> contextRef;
    public Looper looper;
    public Handler handler;

    /**
     * Guarded by its own monitor, because the enqueue methods and handleMessage on the worker
     * thread use it without holding the manager's lock.
     */
    public final HashMap<Long, OcrRequest> requests = new HashMap<Long, OcrRequest>();

    public final LocalProcessor localProcessor = new LocalProcessor();
    public final RemoteProcessor remoteProcessor = new RemoteProcessor();

    public OcrManager() {
    }

    public long enqueueFile(int type, ListItems.FileItem item, WeakReference<OcrCallback> callback) {
        long rand = nextRequestId.getAndIncrement();
        // File requests get no crop data, and these crop fields are never read for them, since
        // LocalProcessor only handles path-based requests.
        OcrRequest request = OcrRequest.createForFile(
                rand,
                item,
                callback,
                type,
                null, 0, /* crop info. */
                false, false /* crop params. */
        );
        synchronized (requests) {
            requests.put(rand, request);
        }
        return rand;
    }

    public long enqueuePath(int type, String path, float[] cropPoints, int rotation,
                            boolean autoCrop, boolean fixOrientation,
                            WeakReference<OcrCallback> callback) {
        long rand = nextRequestId.getAndIncrement();
        // createForPath throws for an empty path, so nothing is stored and no id is returned,
        // although the id counter has already advanced.
        OcrRequest request = OcrRequest.createForPath(
                rand,
                path,
                callback,
                type,
                cropPoints, rotation, /* crop info. */
                autoCrop, fixOrientation/* crop params. */
        );
        synchronized (requests) {
            requests.put(rand, request);
        }
        return rand;
    }

    /**
     * With a non-null context, release runs only if it is the context init last stored, so an
     * older screen cannot tear down a thread that a newer one set up; a null context always
     * releases.
     */
    public synchronized void release(Context context) {
        if (context != null) {
            if (contextRef == null || contextRef.get() != context) {
                return;
            }
        }

        if (looper == null) {
            handler = null;
        } else {
            LooperUtil.quit(looper, true);
            looper = null;
            // With handler null, startRequest ignores every id until init builds a new thread.
            handler = null;
        }
    }

    /**
     * Replaces the stored context on every call, but starts a new worker thread only when none is
     * running.
     */
    public synchronized void init(Context context) {
        if (context != null) {
            contextRef = new WeakReference<Context>(context);
        }
        if (looper != null && handler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread("ocr-work");
        thread.start();
        looper = thread.getLooper();
        handler = new Handler(looper, this);
    }

    public synchronized void startRequest(long rand) {
        if (rand < 0 || handler == null) {
            return;
        }

        OcrRequest request;
        synchronized (requests) {
            request = requests.get(rand);
        }
        if (request == null) {
            return;
        }

        // Clears any old cancel flag so a stored request can be started again; a request that
        // cancelRequest removed is no longer in the map and cannot be.
        request.setCancelled(false);
        // The id travels boxed as a Long in msg.obj, and handleMessage unboxes it.
        Message.obtain(handler, 1, rand).sendToTarget();
    }

    public synchronized void cancelRequest(long rand) {
        if (rand < 0) {
            return;
        }

        OcrRequest request;
        synchronized (requests) {
            request = requests.remove(rand);
        }
        if (request == null) {
            return;
        }

        request.setCancelled(true);
        // The flag stops the steps the worker checks between calls, while the remote cancel
        // targets a network call already running under the same id.
        remoteProcessor.cancel(rand);
    }

    public void updateConfig(Map<String, Map<String, Object>> remoteConfigs) {
        remoteProcessor.updateParams(remoteConfigs);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            long rand = (Long) msg.obj;
            OcrRequest request;
            synchronized (requests) {
                request = requests.get(rand);
            }
            // The request may have been cancelled and removed between posting the message and
            // running it.
            if (request == null || request.isCancelled()) {
                return true;
            }

            OcrCallback callback = request.getCallback();
            if (callback != null) {
                callback.onStart(rand);
            }

            RemoteProcessor.OcrResult result;
            if (request.isPathBased()) {
                // PATH based file.
                localProcessor.process(request);
                if (request.isCancelled()) {
                    return true;
                }

                // Uses the processed copy when LocalProcessor saved one, otherwise the original
                // file.
                String path = request.getOutputPath();
                if (TextUtils.isEmpty(path)) {
                    path = request.getFilePath();
                }

                result = remoteProcessor.recognizePath(rand, request.getType(), path, request.getCallback());
                if (request.isCancelled()) {
                    return true;
                }
            } else {
                // File based.
                result = remoteProcessor.recognizeFile(rand, request.getType(), request.getFileItem(), request.getCallback());
                if (request.isCancelled()) {
                    return true;
                }
            }

            if (result.errorCode != 0) {
                LogUtils.logError("OcrManager", "ocr error code:" + result.errorCode);
            }
            // Fetched again because the weak reference may have been cleared during the blocking
            // recognition.
            callback = request.getCallback();
            if (callback != null) {
                callback.onResult(rand,
                        result.errorCode == 0,
                        result.errorCode,
                        result.errorMessage,
                        request.getOutputPath(),
                        result.resultType,
                        result.data
                );
            }
            // Finished requests leave the map, so their id cannot be started again.
            synchronized (requests) {
                requests.remove(rand);
            }
        }

        return true;
    }

    /**
     * onStart and onResult are called on the worker thread; in the code here, onStageChanged is
     * called by FaceProcessorRemoteHelper.
     */
    public interface OcrCallback {
        void onStart(long rand);

        void onStageChanged(int stage);

        void onResult(long rand, boolean success, int errorCode, String errorMessage, String filePath, int resultType, Object data);
    }
}
