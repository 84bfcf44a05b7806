/*
 * Base for one compression job run by the thread pool. execute() builds a response, starts a
 * progress poller when a listener is set, lets the subclass fill the response in fillResponse and
 * stamps start and end times. The volatile cancelled and finished flags are shared by the worker
 * thread, the poller thread and whoever calls cancel().
 */
package com.tencent.velnelia.compressor;

import android.util.Pair;

import log.CompressLog;
import threadpool.ThreadPool;

/**
 * 压缩任务。
 * 
 */
public abstract class CompressTask implements ThreadPool.Task<CompressResponse> {

	/**
	 * 请求对象
	 */
	public final CompressRequest request;

	/**
	 * 请求标识
	 */
	public final long startTime;

	/**
	 * 是否已被取消
	 */
	public volatile boolean cancelled;
	/**
	 * 是否已经完成
	 */
	public volatile boolean finished;
	/**
	 * 进度回调接口
	 */
	public final ProgressListener listener;

	/**
	 * 构造函数
	 * @param request
	 *            请求对象
	 * @param listener
	 *            进度回调接口
	 */
	public CompressTask(CompressRequest request, ProgressListener listener) {
		this.request = request;
		// startTime holds the request's task id, not a clock value. The monitor passes it to
		// ProgressListener.onProgress, and CompressManager uses it as the key into its requests
		// map.
		this.startTime = request.getTaskId();
		this.listener = listener;
		this.cancelled = false;
		this.finished = false;
	}

	public void cancel() {
		// The flag is set before doCompress runs, so the subclass and the monitor loop already see
		// cancelled as true.
		this.cancelled = true;
		doCompress();
	}

	/**
	 * 检查当前的压缩任务是否已被取消。
	 * 
	 * @return 是否已被取消
	 */
	public final boolean checkCancelled(ThreadPool.Worker worker, CompressResponse.ProcessInfo info) {
		// State 3 is written when either the pool worker or this task has been cancelled.
		if (worker.isCancelled() || cancelled) {
			info.state = 3;
			return true;
		}
		return false;
	}

	@Override
	public CompressResponse execute(ThreadPool.Worker worker) {
		CompressResponse.ProcessInfo info = new CompressResponse.ProcessInfo();
		CompressResponse.ContentInfo content = new CompressResponse.ContentInfo();
		CompressResponse response = new CompressResponse(request, info, content);

		// A task cancelled before it runs returns a response with state 3, no start or end time
		// and no monitor thread.
		if (!checkCancelled(worker,info)) {
			worker.setProgress(1);

			info.startTime = System.currentTimeMillis();

			// start monitor progress
			if (listener != null) {
				startProgressMonitor();
			}

			try {
				fillResponse(worker,response);
			} finally {
				// finally sets finished even if fillResponse throws, so the monitor loop still
				// ends.
				finished = true;
			}

			info.endTime = System.currentTimeMillis();

			// Only a failed result is rechecked. Cancellation during the work turns a failure into
			// state 3, while a success keeps its state.
			if (!info.isSuccess()) {
				checkCancelled(worker,info);
			}
		}
		return response;
	}

	public abstract void fillResponse(ThreadPool.Worker worker,CompressResponse response);

	public void startProgressMonitor() {
		Thread progressThread = new Thread(new Runnable() {

			@Override
			public void run() {
				CompressLog.info("start progress monitor, cancelled=" + cancelled + ", finished=" + finished);
				// The loop sleeps 200 ms before each poll and checks the flags only at its top, so
				// one more report can follow finishing or cancelling. An interrupt is logged and
				// polling continues.
				while (!cancelled && !finished) {
					try {
						Thread.sleep(200);

						Pair<Long, Float> progressInfo = getProgress();
						CompressLog.verbose("progress monitor: totalSize=" + progressInfo.first + ", progress=" + progressInfo.second);
						listener.onProgress(startTime, progressInfo.first, progressInfo.second);
					} catch (InterruptedException e) {
						CompressLog.error("progress monitor error", e);
					}
				}
				CompressLog.info("stop progress monitor, cancelled=" + cancelled + ", finished=" + finished);
			}
		});
		progressThread.start();
	}

	/**
	 * 由 cancel() 调用，子类在此停止压缩。
	 */
	public abstract void doCompress();

	/**
	 * 获取压缩进度参数。
	 * 
	 * @return 压缩进度参数（文件总大小, 压缩进度）
	 */
	public abstract Pair<Long, Float> getProgress();

	/**
	 * 进度回调接口。
	 */
	public interface ProgressListener {

		/**
		 * 进度变化回调接口。
		 * 
		 * @param startTime
		 *            请求标识
		 * @param totalSize
		 *            压缩源文件总大小
		 * @param progress
		 *            压缩进度
		 */
		void onProgress(long startTime, long totalSize, float progress);
	}

}
