/*
 * Detects main-thread stalls with a watchdog loop. Every blockThresholdMs, checkRunnable runs on
 * the watchdog thread and asks BlockChecker whether the marker it last posted to the front of the
 * main queue has run. If it has not, it writes a report, then schedules itself again and posts a
 * fresh marker. Posting a marker starts stack sampling and trace capture, and the marker running
 * on the main thread stops them, so samples cover the time spent waiting for the main thread.
 * onStart must run first, since it creates the shared monitor threads whose watchdog handler
 * drives the loop.
 */
package monitor;

import android.os.Handler;
import android.os.Looper;

import com.qq.qcloud.statistic.monitor.logcollector.BlockInfo;
import com.qq.qcloud.statistic.monitor.utils.MonitorUtils;

import trace.ThreadMonitor;
import trace.TraceCollector;
import trace.TraceUtils;

import java.util.List;

public class BlockSampler extends MonitorTask {
    public ThreadMonitor threadMonitor;
    public TraceCollector traceCollector;
    public BlockChecker blockChecker = new BlockChecker();

    /**
     * Recreated in onStart after onStop clears it; BlockChecker.postCheck skips posting while it
     * is null.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()); //检测UI Looper的Handler
    public StringBuilder dumpBuilder = new StringBuilder();
    /**
     * Replaced by the config value in the constructor, so 2500 holds only until then.
     */
    public long blockThresholdMs = 2500L; //默认设置2.5秒的卡顿阈值， 超过会记录一次

    public BlockSampler(MonitorConfig config) {
        super(config);
        // Given the thread that constructs this sampler and the configured sample interval.
        threadMonitor = new ThreadMonitor(Thread.currentThread(), config.getSampleIntervalMs());

        // traceCollector stays null unless dumps are enabled, and every later use checks for null.
        if (config.isDumpEnabled()) {
            traceCollector = new TraceCollector(config.getStartTimeoutMs(), config.getStopTimeoutMs());
        }

        blockThresholdMs = config.getBlockThresholdMs();
    }

    /**
     * Reporting must come before postCheck, because postCheck clears posted and would hide a
     * marker that never ran.
     */
    public Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (this) {
                if (blockChecker.shouldBlock()) {
                    reportBlock();
                }

                // A null handler means the monitor threads were stopped, which ends the loop here.
                Handler handler = MonitorThreads.getWatchDogHandler();
                if (handler != null) {
                    handler.postDelayed(checkRunnable, blockThresholdMs);
                }

                blockChecker.postCheck();
            }
        }
    };

    /**
     * Its state is written from two threads, postCheck on the watchdog and run on the main thread,
     * hence the volatile fields and synchronized methods.
     */
    public class BlockChecker implements Runnable {

        public volatile boolean posted;

        public volatile long postTime;

        public volatile long lastRunTime;

        public BlockChecker() {
            lastRunTime = System.currentTimeMillis();
        }

        public synchronized boolean shouldBlock() {
            // A block is either a marker still unrun or one that ran at least a threshold after
            // posting; e.g. with threshold 2500, posted at 10000 and run at 12600, 2600 >= 2500
            // reports.
            return !posted || lastRunTime - postTime >= blockThresholdMs;
        }

        public synchronized void postCheck() {
            posted = false;
            postTime = System.currentTimeMillis();
            Handler main = mainHandler;
            if (main != null) {
                // Removing first keeps at most one marker queued, and the front of the queue makes
                // it run as soon as the looper is free rather than after the backlog.
                main.removeCallbacks(this);
                main.postAtFrontOfQueue(this);
            }

            // Sampling starts with each post and stops when run executes the marker on the main
            // thread.
            startTracing();
        }

        @Override
        public synchronized void run() {
            posted = true;
            lastRunTime = System.currentTimeMillis();

            stopTracing();
        }
    }

    @Override
    public void onStart() {
        // Creates the shared threads if missing, so the watchdog handler below is non-null.
        MonitorThreads.startThreads();

        Handler handler = MonitorThreads.getWatchDogHandler();
        if (handler != null) {
            // The check is scheduled before the first marker is posted, so the first verdict comes
            // one threshold after start.
            handler.postDelayed(checkRunnable, blockThresholdMs);
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        blockChecker.postCheck();
        threadMonitor.start();
        if (traceCollector != null) {
            traceCollector.start();
        }
    }

    @Override
    public void onStop() {
        // Quitting the shared threads drops the queued checkRunnable and halts the loop; these
        // threads also serve StackSampler.
        MonitorThreads.stopThreads();
        if (mainHandler != null) {
            mainHandler.removeCallbacks(blockChecker);
            mainHandler = null;
        }
    }

    public final void startTracing() {
        threadMonitor.startSampling();
        if (traceCollector != null) {
            traceCollector.startTrace();
        }
    }

    public final void stopTracing() {
        threadMonitor.stopSampling();
        if (traceCollector != null) {
            traceCollector.stopTrace();
        }
    }

    /**
     * Builds one text record from the sampled stacks and writes it; with no samples nothing is
     * written, but the monitor is reset in either case so the next window starts empty.
     */
    public final void reportBlock() {
        long nowMs = System.currentTimeMillis();

        List<String> infos = threadMonitor.getThreadStacks();
        if (infos.size() > 0) {
            String now = MonitorUtils.getTimeString();
            // dumpBuilder is reused across reports, so it is cleared before each one.
            dumpBuilder.setLength(0);
            dumpBuilder.append(now).append("\r\n");
            dumpBuilder.append("dropped time:").append(nowMs);
            dumpBuilder.append("\r\n");
            dumpBuilder.append("main thread info : ").append("******************************").append("\r\n");
            // Each stack gets its own separator header line, the first one included.
            dumpBuilder.append(infos.get(0));
            for (int i = 1; i < infos.size(); ++i) {
                dumpBuilder.append("main thread info : ").append("******************************").append("\r\n");
                dumpBuilder.append(infos.get(i));
            }
            if (traceCollector != null) {
                BlockInfo blockInfo = new BlockInfo();
                // The range from 0 to now asks for all buffered traces.
                blockInfo.setTimeRange(0L, nowMs);
                if (!infos.isEmpty()) {
                    blockInfo.setTraces(traceCollector.getTraces(0L, nowMs));
                    blockInfo.setTraceSummary(traceCollector.getTraceSummary());
                }
                // With mainThreadOnly, thread info for this timestamp goes as writeLog's second
                // argument; otherwise an empty string is passed.
                if (config.isMainThreadOnly()) {
                    TraceUtils.writeLog(blockInfo.toString() + "\r\n" + dumpBuilder.toString(), threadMonitor.getThreadInfo(now).toString());
                } else {
                    TraceUtils.writeLog(blockInfo.toString() + "\r\n" + dumpBuilder.toString(), "");
                }
            } else {
                if (config.isMainThreadOnly()) {
                    TraceUtils.writeLog(dumpBuilder.toString(), threadMonitor.getThreadInfo(now).toString());
                } else {
                    TraceUtils.writeLog(dumpBuilder.toString(), "");
                }
            }
        }
        threadMonitor.reset();
    }
}
