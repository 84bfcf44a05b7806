/*
 * Runs sync jobs one at a time on a single worker thread, picking from three static maps keyed by
 * job key. Queued jobs come first, then running jobs chosen by the active category or current key,
 * then waiting jobs. dispatch sets the running flag and leaves it set once a job starts;
 * removeJob, updateRunning and reset clear it, and an idle pass clears it itself. All state is
 * static and shared by every caller, and the stopped flag blocks both new running jobs and
 * dispatches.
 */
package app.data;

import app.executor.ThreadPoolBuilder;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PullDispatcher {
    public static volatile long currentCategory;//当前正在同步的分类
    public static final ConcurrentHashMap<String, BaseSyncJob> queuedJobs = new ConcurrentHashMap<String, BaseSyncJob>();
    public static final ConcurrentHashMap<String, BaseSyncJob> runningJobs = new ConcurrentHashMap<String, BaseSyncJob>();
    public static final ConcurrentHashMap<String, BaseSyncJob> waitingJobs = new ConcurrentHashMap<String, BaseSyncJob>();//需要等待前面同步完后才能去同步的内容
    public static volatile boolean running = false;
    public static ThreadPoolExecutor executor;
    public static volatile String currentKey;//当前正在同步的key
    public static volatile boolean stopped = false;
    /**
     * Starts at 0, so until markIdleTime is called every idle pass counts as timed out.
     */
    public static long lastIdleTime = 0;
    public static long idleTimeoutMs = 60000l;
    public static long getActiveCategory() {
        return currentCategory;
    }

    public static void setCurrentCategory(long category) {
        currentCategory = category;
    }

    /** No category is preferred any more (0), as when the all-files tab is shown. */
    public static void clearCurrentCategory() {
        currentCategory = 0;
    }

    /** Makes the category the one synced first and starts the dispatcher. */
    public static void requestPull(long category) {
        setCurrentCategory(category);
        dispatch();
    }

    public static String getCurrentKey() {
        return currentKey;
    }

    public static void setCurrentKey(String key) {
        currentKey = key;
    }

    public static void markIdleTime() {
        lastIdleTime = System.currentTimeMillis();
    }

    /**
     * Returns its argument so a caller can set and test the flag in one expression.
     */
    public static boolean updateRunning(boolean run) {//更新是否已经在同步
        running = run;
        return run;
    }

    public static void setRunning(boolean run) {
        running = run;
    }

    /**
     * 优先调度的任务
     */
    public static void queueJob(String key, BaseSyncJob job) {
        // putIfAbsent keeps the first job queued under a key; a later job with the same key is
        // dropped.
        queuedJobs.putIfAbsent(key, job);
    }

    /**
     * 将能够马上同步的任务放到这里进行
     */
    public static void addRunningJob(String key, BaseSyncJob job) {
        if (stopped) {
            return;
        }
        // A duplicate key never replaces the registered job: the newcomer's notifyCallback is
        // called, and putIfAbsent keeps the original.
        if (runningJobs.containsKey(key)) {
            job.notifyCallback();
        }
        runningJobs.putIfAbsent(key, job);
    }

    /**
     * 没有其他任务时才会调度的任务
     */
    public static void addWaitingJob(String key, BaseSyncJob job) {
        waitingJobs.putIfAbsent(key, job);
    }

    public static void removeJob(String key) {
        queuedJobs.remove(key);
        runningJobs.remove(key);
        waitingJobs.remove(key);
        // Removes the key from all three maps and clears running, so the next dispatch may start
        // another job.
        running = false;
    }

    public static void reset() {
        runningJobs.clear();
        waitingJobs.clear();
        queuedJobs.clear();
        running = false;
        if (executor != null) {
            // shutdownNow interrupts the worker, and the next dispatch builds a fresh executor.
            executor.shutdownNow();
            executor = null;
        }
    }

    public static void dispatch() {//类似一个生产者消费者模型
        // A call made while running is set is ignored, so at most one selection pass is in flight
        // until the flag is cleared.
        if (running || stopped) {
            LogUtils.logWarn("PullDispatcher","dispatch  running is true or stop_dispatcher is true");
            return;
        } else {
            running = true;
        }
        if (executor == null) {
            // One core and one maximum thread keep jobs strictly one at a time; the idle thread
            // ends after 15 seconds.
            executor = (new ThreadPoolBuilder()).setCorePoolSize(1).setMaximumPoolSize(1).setKeepAliveTime(15, TimeUnit.SECONDS).setThreadName("syncJob Thread", true).build();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
				BaseSyncJob nextJob = null;
				long currentCategory = getActiveCategory();
                // When logged out nothing runs; running is cleared so that the dispatch after the
                // next sign-in goes ahead (nothing resets it).
                if (!VelneliaApplication.getInstance().isLoggedIn()) {
                    LogUtils.logError("PullDispatcher"," app is not login");
                    updateRunning(false);
                    return;
                    }
				// Takes whichever queued job the map iterator yields first; queued jobs have no
				// order among themselves.
				if(getQueuedJobs().values().size() > 0){
					Iterator<BaseSyncJob> iterator = getQueuedJobs().values().iterator();
					if(iterator.hasNext()){
						nextJob = iterator.next();
					}
				}else if (currentCategory == 0 || currentCategory == Category.CategoryKey.DIR.getKey()) {
                    if (getCurrentKey() != null) {
                        nextJob = (BaseSyncJob) getRunningJobs().get(getCurrentKey());
                    }
                } else if(currentCategory == Category.CategoryKey.PHOTO.getKey()){
                    if(getCurrentKey() != null){
                        nextJob = (BaseSyncJob) getRunningJobs().get(getCurrentKey());
                    }

                    if(nextJob == null){
                        nextJob = (BaseSyncJob) getRunningJobs().get("" + getActiveCategory());//job的key就是当前的分类
                    }
                }else {
                    nextJob = (BaseSyncJob) getRunningJobs().get("" + getActiveCategory());//job的key就是当前的分类
                }
                // If nothing matched, any running job is taken in map iteration order.
                if (nextJob == null && getRunningJobs().values().size() > 0) {//找出一个新的类型job做
                    Iterator<BaseSyncJob> iterator = getRunningJobs().values().iterator();
                    if (iterator.hasNext()) {
                        nextJob = iterator.next();
                    }
                }
                if (nextJob != null) {
                    nextJob.start();
                } else {
                    if (getWaitingJobs().values().size() > 0) {
                        Iterator<BaseSyncJob> iterator = getWaitingJobs().values().iterator();
                        if (iterator.hasNext()) {
                            nextJob = iterator.next();
                        }
                    }
                    if(nextJob != null){
                        nextJob.start();
                    }else{
                        // With nothing left, running is cleared. If more than idleTimeoutMs passed
                        // since markIdleTime, request 11 goes to the sync service: idle marked 30
                        // s ago sends nothing, 61 s ago sends it.
                        updateRunning(false);
                        long interval = System.currentTimeMillis() - lastIdleTime;
                        if (interval > idleTimeoutMs) {
                            VelneliaApplication.getInstance().getSyncService().request(11, null, null);
                        }
                    }
                }
            }
       });
    }

    public static ConcurrentHashMap getRunningJobs() {
        return runningJobs;
    }

    public static ConcurrentHashMap getWaitingJobs() {
        return waitingJobs;
    }

    public static ConcurrentHashMap getQueuedJobs() {
        return queuedJobs;
    }

    public static long getCurrentCategory() {
        return currentCategory;
    }
}
