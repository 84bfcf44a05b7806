package cache.category;

import category.CategoryDbHelper;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;
import message.MessageBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/*
 * This class helps to manage cache data
 * Just held one global instance, do not create anymore
 * Maintain a worker thread, it handle cache data request.when user enqueue a request, this request is put to a list
 * the working thread continually fetch the request from the list, and handle it
 */
public class CacheManager {

	public static String logTag = "CacheManager";

	public Map<String, ArrayList<MessageBase>> responseCache = new HashMap<String, ArrayList<MessageBase>>();

	public final static Object lock = new Object();

	public static String getLogTag() {
		return logTag;
	}

	public boolean enabled = true;

	public Map<String, String> stringCache = new HashMap<String, String>();/*
																			 * cache
																			 * local
																			 * version
																			 * for
																			 * category
																			 * list
																			 */

	/*
	 * Category + lib id is key, value is local version
	 */

	public final LinkedBlockingQueue<CacheRequest> taskQueue = new LinkedBlockingQueue<CacheRequest>();

	public CacheWorker worker;

	public VelneliaApplication app;

	public Thread thread;

	public static volatile CacheManager instance;

	public CacheManager() {
		app = VelneliaApplication.getInstance();

		worker = new CacheWorker(taskQueue);
		thread = new Thread(worker, getLogTag());
		thread.start();

	}

	public static synchronized void stopThread() {
		if (instance != null) {
			instance.thread.interrupt();
		}
		instance = null;
	}

	public static synchronized void stop() {
		if (instance != null) {
			instance.worker.stop();
		}
		instance = null;
	}

	public class CacheWorker implements Runnable {

		public volatile boolean stopped = false;

		public void stop() {
			stopped = true;
		}

		public LinkedBlockingQueue<CacheRequest> queue;

		public CacheWorker(LinkedBlockingQueue<CacheRequest> queue) {
			this.queue = queue;
		}

		@Override
		public void run() {
			// The loop checks stopped only after a take() returns, so stop() takes effect once the
			// next request arrives. stopThread() interrupts the wait instead.
			while (!stopped) {
				try {
					// Try to fetch data from queue
					CacheRequest request = null;
					// An empty queue blocks in take(). Otherwise poll waits up to 200 ms, and poll
					// can return null.
					if (queue.size() == 0) {
						request = queue.take();
					} else {
						// wait 200 ms
						request = queue.poll(200, TimeUnit.MILLISECONDS);
					}

					// try several times to handle this task, if still fail,
					// then just turn off data cache
					int times = 0;

					// Each request is tried at most three times (times 0 to 2). After the third
					// failure caching is turned off for the whole manager and the request is
					// dropped.
					while (true) {
						// if return true, it means data is save to db
						boolean success = false;
						if (times <= 2) {
							// Handling runs under the static lock, so other code that holds the
							// lock can keep database writes from running at the same time.
							synchronized (lock) {
								success = CategoryCacheHandler
										.handleTask(request);
							}
						} else {
							CacheManager.getInstance().setEnabled(false);
							break;
						}

						if (success) {
							break;
						} else {
							times++;
						}
					}

				} catch (InterruptedException e) {
					// The interrupt is logged and ends the loop.
					LogUtils.logWarnError(getLogTag(), e);
					stopped = true;
				}
			}
		}
	}

	/**
	 * Creates the manager lazily, and with it the worker thread. A call after stop() starts a new
	 * thread.
	 */
	public synchronized static CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	// Multi-thread use this method, it is thread safe
	public synchronized void enqueue(CacheRequest request) {
		taskQueue.offer(request);
	}

	/*
	 * When you need to read version from db, you should call it in child thread
	 * or it may block UI
	 */
	public String getOrLoadValue(long category, long libID) {
		// The key here is "libID_category", while putValue builds "category_libID". The two meet
		// only when the numbers match in the other order.
		String key = String.valueOf(libID + "_" + category);
		String value = stringCache.get(key);
		// A null result from the database is not cached, so the next call asks the database again.
		if (value == null) {
			CategoryDbHelper versionHelper = new CategoryDbHelper(app);
			value = versionHelper.getVersionByLibId(category, libID);
			if (value != null) {
				stringCache.put(key, value);
			}
		}
		return value;
	}

	public String getCachedValue(long category, long libID, long subRootID) {
		// The key is "subRoot_category_libID", matching putKeyedValue. A missing entry comes back
		// as "" instead of null.
		String key = String.valueOf(subRootID + "_" + category + "_" + libID);
		String value = stringCache.get(key);
		if (value != null) {
			return value;
		} else {
			return "";
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	// just use to cache version
	public void putValue(long libID, long category, String version) {

		String key = String.valueOf(category + "_" + libID);

		stringCache.put(key, version);

	}

	public void putKeyedValue(long category, long libID, long subRoot,
			String value) {

		String key = String.valueOf(subRoot + "_" + category + "_" + libID);
		stringCache.put(key, value);

	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
