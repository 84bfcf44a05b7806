/*
 * Runs a per-frame loop on the Choreographer: start posts this callback, each doFrame hands the
 * frame time to onFrame and posts itself again, and stop clears running so that the next doFrame
 * returns without reposting. Subclasses fill in the three hooks, and listener carries their
 * config.
 */
package app.fps;

import android.view.Choreographer;

import com.qq.qcloud.utils.LogUtils;

import monitor.MonitorConfig;

public abstract class LogWriter implements Choreographer.FrameCallback {

    public boolean running = false;

    public MonitorConfig listener;

    public boolean isRunning() {
        return running;
    }

    public abstract void onFrame(long frameTimeNanos);

    public abstract void onStart();

    public abstract void onStop();

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!isRunning()) {
            return;
        }
        onFrame(frameTimeNanos);
        Choreographer.getInstance()
                     .postFrameCallback(this);
    }

    public void setListener(MonitorConfig listener) {
        this.listener = listener;
    }

    public void start() {
        if (isRunning()) {
            return;
        }
        try {
            // Running is set before posting so that, if onStart throws, stop sees it as running
            // and calls onStop.
            running = true;
            Choreographer.getInstance()
                         .postFrameCallback(this);
            onStart();
        } catch (RuntimeException e) {
            LogUtils.logWarnError("BaseFrameCallback", e);
            stop();
        }
    }

    public void stop() {
        if (!isRunning()) {
            return;
        }
        onStop();
        running = false;
    }

}
