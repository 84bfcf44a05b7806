/*
 * Downloads small thumbnails of list items into the mosaic directory through a threaded task
 * queue. enqueue drops items already pending, records the rest and submits them, and the queue
 * then calls execute for each item. execute either counts an existing file as a success, drops an
 * item with no usable URL, or starts a download whose listener later clears the pending entry and
 * frees the slot. activeCount drives the queue's ready flag: reaching four pauses it and dropping
 * below four resumes it. Group files with a finished path are handed to
 * ZalraRixManager.enqueueHash.
 */
package app.image4;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.UrlUtils;

import com.tencent.weiyun.lite.utils.UIHelper;

import app.boot.ThumbnailUrlResolver;
import app.download.DownloadListener2;
import app.download.DownloadRequest;
import app.download.DownloadResponse;
import download.DownloadManager2;
import zalrarix.ZalraRixManager;
import task.dispatch.TaskCallback;
import task.dispatch.TaskExecutor;
import task.dispatch.ThreadedTaskQueue;

import corona.graffito.Graffito;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class MosaicDownloadHelper implements TaskExecutor<ListItems.CommonItem>, TaskCallback {
	public ThreadedTaskQueue<ListItems.CommonItem> queue;

	/**
	 * Running total of items submitted after duplicates are removed; nothing here decreases it.
	 */
	public AtomicInteger queuedCount;

	/**
	 * Items submitted and not yet finished, read and changed only under this object's lock.
	 */
	public Set<ListItems.CommonItem> pending;

	/**
	 * Counts each execute call, whatever its outcome.
	 */
	public AtomicInteger requestCount;

	/**
	 * Counts items whose file already existed or whose download succeeded.
	 */
	public AtomicInteger successCount;

	/**
	 * Items between execute and slot release; compared with four to pause or resume the queue.
	 */
	public AtomicInteger activeCount;

	public static AtomicInteger getSuccessCount(MosaicDownloadHelper mosaicDownloadHelper) {
		return mosaicDownloadHelper.successCount;
	}

	public MosaicDownloadHelper() {
		queuedCount = new AtomicInteger(0);
		requestCount = new AtomicInteger(0);
		successCount = new AtomicInteger(0);
		activeCount = new AtomicInteger(0);
		queue = new ThreadedTaskQueue<ListItems.CommonItem>(null);
		queue.setCallback(this);
		queue.setExecutor(this);
		pending = new LinkedHashSet<ListItems.CommonItem>();
	}

	/**
	 * Removes any item already pending from the caller's list in place, so the list must be
	 * modifiable. Repeats inside the same list are dropped too, because each kept item enters
	 * pending before the next item is checked.
	 */
	public void enqueue(List<ListItems.CommonItem> TParams) {
		if (CollectionUtils.isEmpty(TParams)) return;

		Iterator<ListItems.CommonItem> iterator = TParams.iterator();
		synchronized (this) {
			while (iterator.hasNext()) {
				ListItems.CommonItem item = iterator.next();
				if (this.pending.contains(item)) {
					iterator.remove();
				} else {
					this.pending.add(item);
				}
			}
		}

		// Only the items left after deduplication are counted and submitted.
		this.queuedCount.addAndGet(TParams.size());
		this.queue.submitAll(TParams);
	}

	@Override
	public boolean execute(ListItems.CommonItem item) {
		this.requestCount.incrementAndGet();
		// At most four downloads run at once; the queue waits until a slot is released.
		if (this.activeCount.incrementAndGet() >= 4) {
			this.queue.setReady(false);
		}
		File f = mosaicFile(item);
		// For an existing file, success is counted and the slot is freed at once. A group file
		// outside team mode is reported with qunId -1 and a null fileId; sendReport still accepts
		// it because the non-null item supplies its own file id and group id.
		if (f.exists()) {
			this.successCount.incrementAndGet();
			removePending(item);
			releaseSlot();
			if ((item.isQunFile() && !VelneliaApplication.getInstance().isTeamMode())) {
				sendReport(item, -1, null, f.getAbsolutePath());
			}
			return true;
		}

		String url = ThumbnailUrlResolver.getItemThumbUrl(item, UIHelper.ThumbnailSpec.SMALL);
		url = UrlUtils.normalizeUrl(url);

		// An empty URL, or one that is only a scheme (compared in lower case), leaves nothing to
		// fetch, so the item is dropped without counting a success.
		if (TextUtils.isEmpty(url) || TextUtils.equals(url.toLowerCase(), "http://")||TextUtils.equals(url.toLowerCase(), "https://")) {
			removePending(item);
			releaseSlot();
			return true;
		}

		Map bizData = new HashMap();
		bizData.put("report", "Velnelia-Report");
		bizData.put("isThumb", "true");
		// Group files carry their group id and file id, so the finish listener can report them
		// without the item.
		if (item.isQunFile()) {
			bizData.put("id", Long.toString(item.qunId));
			bizData.put("fileId", item.getFileId());
		}
		// The URL also serves as the request key, and retries are turned off.
		DownloadRequest downloadRequest = new DownloadRequest.RequestBuilder()
				.setUrl(url)
				.setPaths(new String[]{f.getAbsolutePath()})
				.setRequestKey(url)
				.setAutoResume(true)
				.setRetryCount(0)
				.setPriority(DownloadManager2.getInstance().getBufferSize())
				.setBusinessData(bizData)
				.setListener(new DownloadListener2() {
					@Override
					public void onProgress(DownloadRequest req, long requestKey, float progress, long downloadSize, long totalSize, long speed) {
					}

					@Override
					public void onFinish(DownloadRequest req, boolean isSuccess, DownloadResponse response) {
						if (isSuccess) {
							AtomicInteger successCount = MosaicDownloadHelper.getSuccessCount(MosaicDownloadHelper.this);
							successCount.incrementAndGet();
							// The report is sent only on success with a request, a response and a
							// non-empty fileId; the group id is parsed back from the string stored
							// in the business data.
							if ((req != null) && (response != null)) {
								Map businessData = (HashMap) req.getBusinessData();
								if (businessData != null) {
									String fileId = (String) businessData.get("fileId");
									if (!TextUtils.isEmpty(fileId)) {
										MosaicDownloadHelper.reportItem(null, Long.parseLong((String) businessData.get("id")), fileId, response.getPath());
									}
								}
							}
						}
						// The pending entry and the slot are released on success and on failure
						// alike.
						removePending(item);
						finishTask(MosaicDownloadHelper.this);
					}

					@Override
					public void onRemoved(DownloadRequest req) {
						// A removed request also frees its slot, so the queue can resume.
						removePending(item);
						MosaicDownloadHelper.finishTask(MosaicDownloadHelper.this);
					}
				}).build();

		DownloadManager2.getInstance().addDownloadRecord(downloadRequest, true);
		return true;
	}

	public File mosaicFile(ListItems.CommonItem item) {
		return new File(Graffito.get().defaultMosaicDir(), item.getFileId());
	}

	/**
	 * Returns the absolute path only when fileId is non-empty and the file exists; otherwise
	 * returns null.
	 */
	public static String findMosaicPath(String fileId){
		if(!TextUtils.isEmpty(fileId)){
			File file = new File(Graffito.get().defaultMosaicDir(), fileId);
			if(file.exists()){
				return file.getAbsolutePath();
			}
		}
		return null;
	}

	public static void reportItem(ListItems.CommonItem item, long qunId, String fileId, String filePath){
		sendReport(item, qunId, fileId, filePath);
	}

	/**
	 * Reports only when the item is a group file or a fileId is given, and only with a non-empty
	 * path. A non-null item's own file id and group id override the fileId and qunId arguments.
	 */
	public static void sendReport(ListItems.CommonItem item, long qunId, String fileId, String filePath){
		if((item != null ? item.isQunFile():false) ||
				(!TextUtils.isEmpty(fileId))) {
			if(!TextUtils.isEmpty(filePath)){

				ZalraRixManager.getInstance().enqueueHash((item != null) ? item.getFileId() : fileId,
						(item != null) ? item.qunId : qunId , filePath);

			}
		}
	}


	private synchronized void removePending(ListItems.CommonItem item) {
		this.pending.remove(item);
	}

	public static void finishTask(MosaicDownloadHelper mosaicDownloadHelper) {
		mosaicDownloadHelper.releaseSlot();
	}

	/**
	 * Resumes the queue whenever the count drops below four; for example, going from 4 active to 3
	 * lets it run again.
	 */
	public final void releaseSlot() {
		if (this.activeCount.decrementAndGet() < 4)
			this.queue.setReady(true);
	}

	public void stopQueue() {
		this.queue.stop();
	}

	@Override
	public void onFailure(Object param) {
	}

	@Override
	public void onIdle() {
		LogUtils.logDebug("MosaicDownloadHelper", "queue empty");
	}

	@Override
	public void onSuccess(Object param) {
	}


}
