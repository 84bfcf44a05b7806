/*
 * Routes image and video compression requests through one shared task executor and reports
 * progress, completion and cancellation to a single CompressCallback. compress() records a request
 * under its task id, builds the matching CompressTask and submits it with a TaskListener; onStart
 * then stores a weak reference to the running task, and onComplete clears the bookkeeping and
 * reports the result. Three maps keyed by task id (requests, futures, tasks) hold the shared
 * state, and each is locked on its own monitor, never two at once. Whichever path removes the id
 * from requests first decides whether a result is still delivered through onFinished.
 */
package com.tencent.velnelia.compressor;

import android.content.Context;
import android.text.TextUtils;

import threadpool.Future;
import threadpool.FutureListener;
import threadpool.TaskExecutor;
import threadpool.TaskOptions;

import app.compress.VideoCompressTask;
import app.compress2.ImageCompressTask;
import app.collect.CursorUtils;
import log.CompressLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 压缩管理器，管理图片与视频的压缩请求。
 */
public class CompressManager implements CompressTask.ProgressListener {

	/**
	 * 压缩任务线程池。
	 */
	public static final TaskExecutor COMPRESS_QUEUE_TYPE = new TaskExecutor("compress", 1);

	/**
	 * 压缩回调接口。
	 */
	public static interface CompressCallback {

        /**
         * 进度变化回调接口。
         *
         * @param request
         *            请求参数
         * @param totalSize
         *            压缩源文件总大小
         * @param progress
         *            压缩进度
         */
        void onProgress(CompressRequest request, long totalSize, float progress);

        /**
		 * 压缩结束后的回调接口。
		 * 
		 * @param request
		 *            压缩请求。
		 * @param isSuccess
		 *            压缩是否成功。
		 * @param response
		 *            压缩结果。
		 */
		void onFinished(CompressRequest request, boolean isSuccess, CompressResponse response);

		/**
		 * 取消压缩后的回调接口。
		 * 
		 * @param request
		 *            压缩请求。
		 */
		void onCancelled(CompressRequest request);

	}

	/**
	 * 存放客户端上层传过来的请求对象
	 */
	public final Map<Long, CompressRequest> requests = new HashMap<Long, CompressRequest>();

	/**
	 * 存放request和Future的map
	 */
	public final Map<Long, Future<CompressResponse>> futures = new HashMap<Long, Future<CompressResponse>>();

    /**
     * 存放请求ID和压缩Task对照关系,弱引用
     */
    public final Map<Long,WeakReference<CompressTask>> tasks = new HashMap<Long,WeakReference<CompressTask>>();

	/**
	 * 上下文对象。
	 */
	public final Context context;
	/**
	 * 日志标识。
	 */
	public final String tag;
	/**
	 * 压缩结果回调。
	 */
	public final CompressCallback callback;
	/**
	 * 队列类型。
	 */
	public final TaskExecutor queueType;

	/**
	 * 构造函数。
	 * 
	 * @param context
	 *            上下文对象
	 * @param tag
	 *            日志标识
	 * @param callback
	 *            回调接口
	 */
	public CompressManager(Context context, String tag, CompressCallback callback) {
		this.context = context;
		this.tag = tag;
		this.callback = callback;
		// queueType is always the shared static COMPRESS_QUEUE_TYPE, so every manager submits
		// through the same TaskExecutor instance and passes its own tag to getExecutor.
		this.queueType = COMPRESS_QUEUE_TYPE;
	}

	/**
	 * Called from a task's progress monitor thread with the request's task id. Updates for ids no
	 * longer in requests are dropped, for example after cancel() or onComplete has removed them.
	 * The callback runs outside the lock, on the monitor thread.
	 */
	@Override
	public void onProgress(long requestKey, long totalSize, float progress) {
		CompressRequest request;
		synchronized (requests) {
			request = requests.get(requestKey);
		}
		if (request == null) { //不存在的task
			return;
		}
		if (callback != null) {
			callback.onProgress(request, totalSize, progress);
		}
	}

    /**
     * Acts only when the id is still in requests: it cancels the future, cancels the task if its
     * weak reference still resolves, and deletes the output file when rmTmpFile is set.
     * onCancelled fires in every case except a null request, so cancelling an unknown or already
     * finished request still produces a callback.
     */
    public final void cancel(CompressRequest request, boolean rmTmpFile) {
        if(request == null) {
            return;
        }

        Future<CompressResponse> future = null;
        WeakReference<CompressTask> ref = null;
        long requestKey = request.getTaskId();
        collectTask:{
            String filePath=request.getArgs().getInputPath();

            CompressLog.debug("prepare to cancel:" + filePath + ", requestKey=" + requestKey
                    + ", requestType=" + request.getType());

            boolean exist = false;
            // 如果压缩请求存在
            synchronized (requests) {
                // Removing from requests before anything else means a TaskListener.onComplete that
                // runs afterwards finds no request and skips onFinished.
                if (requests.remove(requestKey) != null) {
                    exist = true;
                }
            }

            if (exist) {
                // 取消压缩任务
                synchronized (futures) {
                    future = futures.remove(requestKey);
                }
                if (future != null) {
                    future.cancel();
                }

                synchronized (tasks){
                    // tasks gets an entry only once TaskListener.onStart has run. For a task still
                    // waiting in the queue, ref is null and only the future is cancelled.
                    ref = tasks.remove(requestKey);
                }
                if(ref != null){
                    // The weak reference may already be cleared, so get() can return null.
                    CompressTask task = ref.get();
                    if(task != null){
                        task.cancel();
                    }
                }

                if (rmTmpFile) {
                    String outpath = request.getArgs().getOutputPath();
                    // A null or empty output path is skipped, so a request with no output deletes
                    // nothing.
                    if (!TextUtils.isEmpty(outpath)) {
                        File cacheFile = new File(outpath);
                        CursorUtils.deleteFile(cacheFile, true);
                    }
                }
            }
        }

        // 回调
        if (callback != null) {
            callback.onCancelled(request);
        }
    }
	
	/**
	 * Each map is copied and cleared under its own lock, and cancellation happens outside the
	 * locks. requests is cleared first, so listeners completing in the meantime find nothing and
	 * skip onFinished. onCancelled then fires once per copied request, and an empty manager
	 * produces no callbacks.
	 */
	public final void cancelAll(boolean rmTmpFile) {
		CompressLog.debug("prepare to cancel all from compressor-" + tag);

        Collection<CompressRequest> reqs = null;
        Collection<Future<CompressResponse>> fus = null;
        Collection<WeakReference<CompressTask>> ts = null;

        collectTask:{
            synchronized (requests) {
                reqs = new ArrayList<CompressRequest>(requests.values());
                requests.clear();
            }

            // 取消Future
            synchronized (futures) {
                fus = new ArrayList<Future<CompressResponse>>(futures.values());
                futures.clear();
            }

            // Null values in the copied futures are skipped.
            for (Future<CompressResponse> f : fus) {
                if (f != null)
                    f.cancel();
            }

            //取消压缩任务
            synchronized (tasks) {
                ts = new ArrayList<WeakReference<CompressTask>>(tasks.values());
                tasks.clear();
            }
            for(WeakReference<CompressTask> tref: ts){
                if(tref == null) continue;
                CompressTask t = tref.get();
                if(t != null){
                    t.cancel();
                }
            }

            if (rmTmpFile) {
                // 删除所有临时文件
                for (CompressRequest reqObj : reqs) {
                    String outpath = reqObj.getArgs().getOutputPath();
                    if (!TextUtils.isEmpty(outpath)) {
                        File cacheFile = new File(outpath);
                        CursorUtils.deleteFile(cacheFile, true);
                    }
                }
            }
        }

        // 回调
        if (callback != null) {
            for (CompressRequest reqObj : reqs) {
                callback.onCancelled(reqObj);
            }
        }
	}
	
	/**
	 * Returns false only for a null request or null args. A duplicate task id is logged and still
	 * returns true, but no second task is submitted.
	 */
	public final boolean compress(CompressRequest req, boolean hasPriority) {
		if (req == null || req.getArgs() == null) {
			CompressLog.warn("Invalid request.");
			return false;
		}
		
		CompressRequest.CompressArgs args = req.getArgs();
		long requestKey = req.getTaskId();
		CompressLog.debug("prepare to compress:" + args.getInputPath() + ", requestKey=" + requestKey
				+ ", requestType=" + req.getType());
		
		boolean exist = false;
		// 请求队列中是否已存在
		synchronized (requests) {
			exist = requests.containsKey(requestKey);
			if (!exist) { // 加入待压缩文件队列
				requests.put(requestKey, req);
			}
		}
		
		if (exist) { // 文件存在
			CompressLog.warn(tag, "The request with requestKey=" + requestKey + " has added.");
		} else {
			// 创建压缩任务
			final CompressTask task;
			// isCompress() true selects ImageCompressTask; otherwise VideoCompressTask is built,
			// and it also receives the Context.
			if (req.isCompress()) { // 压缩图片
				task = new ImageCompressTask(req, this);
			} else { // 压缩视频
				task = new VideoCompressTask(context, req, this);
			}

			// 提交压缩任务
            TaskListener listener = new TaskListener(requestKey,task);
			// hasPriority maps to HIGH or LOW priority. The listener keeps the task so that
			// onStart can register it in tasks once the executor starts it.
			Future<CompressResponse> future = queueType.getExecutor(tag).submit(task, listener, hasPriority ? TaskOptions.Priority.HIGH : TaskOptions.Priority.LOW);
			synchronized (futures) {
				futures.put(requestKey, future);
			}
		}
		return true;
	}

    /**
     * 压缩task状态监听器。
     */
    public class TaskListener implements FutureListener<CompressResponse> {

        public final long requestKey;
        /**
         * Weak, so the listener does not keep the task reachable after it ends.
         */
        public final WeakReference<CompressTask> taskRef;

        public TaskListener(long requestKey, CompressTask task){
            this.requestKey = requestKey;
            this.taskRef = new WeakReference<CompressTask>(task);
        }

        /**
         * Clears tasks and futures first. It then returns silently when the future was cancelled
         * and the response is null or unsuccessful. Otherwise it takes the request out of
         * requests, so a prior cancel or a second completion leaves nothing to report.
         */
        @Override
        public void onComplete(Future<CompressResponse> future) {
            //  压缩结束后清除请求
            synchronized (tasks) {
                tasks.remove(requestKey);
            }

            synchronized (futures) {
                futures.remove(requestKey);
            }

            // 回调压缩结果
            CompressResponse ret = future.get();
            // A cancelled future whose response still reports success is not stopped here and goes
            // on to onFinished with true.
            if ((ret == null || !ret.getProcessInfo().isSuccess()) && future.isCancelled()) {
                return;
            }

            CompressRequest reqObj;
            synchronized (requests) {
                reqObj = requests.remove(requestKey);
            }

            // 请求不存在或已被取消则不回调
            if (reqObj == null)
                return;

            CompressLog.info("compress finished, response==null " + ((ret == null) ? "true." : "false, state=" + ret.getProcessInfo().state));
            // A null response is reported through onFinished with isSuccess false and a null
            // response.
            if (ret != null && ret.getProcessInfo().isSuccess()) {
                if (callback != null) {
                    CompressLog.info("compress succeed.");
                    callback.onFinished(reqObj, true, ret);
                }
            } else {
                if (callback != null) {
                    CompressLog.info("compress failed.");
                    callback.onFinished(reqObj, false, ret);
                }
            }
        }

        /* (non-Javadoc)
         * @see threadpool.FutureListener#onStart(threadpool.Future)
         */
        @Override
        public void onStart(Future<CompressResponse> future) {
            // Lets cancel() reach the running task. An entry already present for the same id is
            // logged and kept, not replaced.
            synchronized (tasks) {
                WeakReference<CompressTask> t = tasks.get(requestKey);
                if (t != null) {
                    CompressLog.error("Error: same task!!! something wrong, please check :(");
                } else {
                    tasks.put(requestKey, taskRef);
                }
            }
        }
    }
}
