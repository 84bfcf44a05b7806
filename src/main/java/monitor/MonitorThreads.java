/*
 * Keeps three process-wide handler threads for sampling, log writing and the watchdog, shared by
 * every sampler. startThreads creates any that are missing. stopThreads clears each field before
 * quitting its thread, so the getters then return null, which callers treat as not running.
 */
package monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import util.LooperUtil;

public class MonitorThreads {
    public volatile static MonitorHandlerThread samplerThread = null;
    public volatile static MonitorHandlerThread logWriterThread = null;
    public volatile static MonitorHandlerThread watchDogThread = null;

    public static class MonitorHandlerThread extends HandlerThread {

        public Handler handler = null;

        public MonitorHandlerThread(String name) {
            super("HandlerThreadFactory-Monitor-" + name);
            // Starting here lets getLooper, which waits for the looper to be ready, return a live
            // looper, so handler is usable as soon as construction ends.
            start();
            handler = new Handler(getLooper());
        }

        public Handler getHandler() {
            return handler;
        }

        @Override
        public boolean quitSafely() {
            if (null != handler) {
                // Pending work is dropped and handler cleared before the looper quits, so
                // getHandler returns null afterwards; the result is false when there is no looper.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            Looper looper = getLooper();
            if (null != looper) {
                LooperUtil.quit(looper, true);
                return  true;
            }
            return false;
        }
    }
    
    public static Handler getSamplerHandler() {
        // Reads under the class lock and returns null when the thread was never started or has
        // been stopped.
        synchronized (MonitorThreads.class) {
            if (samplerThread != null) {
                return samplerThread.getHandler();
            }
            return null;
        }
    }

    public static Handler getLogWriterHandler() {
        synchronized (MonitorThreads.class) {
            if (logWriterThread != null) {
                return logWriterThread.getHandler();
            }
            return null;
        }
    }

    public static Handler getWatchDogHandler() {
        synchronized (MonitorThreads.class) {
            if (watchDogThread != null) {
                return watchDogThread.getHandler();
            }
            return null;
        }
    }

    public static void startThreads() {
        if (samplerThread == null) {
            samplerThread = new MonitorHandlerThread("Sampler");
        }
        if (logWriterThread == null) {
            logWriterThread = new MonitorHandlerThread("MonitorLogWriter");
        }
        if (watchDogThread == null) {
            watchDogThread = new MonitorHandlerThread("WatchDogThread");
        }
    }

    /**
     * Each field is cleared before its thread quits; calling this again after a stop finds nulls
     * and does nothing.
     */
    public static void stopThreads() {
        MonitorHandlerThread t = samplerThread;
        samplerThread = null;
        if (t != null) {
            t.quitSafely();
        }
        t =  logWriterThread;
        logWriterThread = null;
        if (t != null) {
            t.quitSafely();
        }
        t = watchDogThread;
        watchDogThread = null;
        if (t != null) {
            t.quitSafely();
        }
    }
}
