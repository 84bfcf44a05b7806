/*
 * Base for samplers: start and stop flip the running flag and call onStart or onStop only when the
 * state changes, so repeated calls do nothing. Tasks register as app status listeners, so moving
 * to the foreground starts them and moving to the background stops them.
 */
package monitor;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.AppStatusDetector;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MonitorTask implements Startable, AppStatusDetector.StatusListener {
    public AtomicBoolean running;

    public MonitorConfig config;

    public MonitorTask(MonitorConfig config) {
        this.config = config;
        this.running = new AtomicBoolean(false);
        // Requires the application instance to exist before any task is built; the task stays
        // registered as a listener.
        VelneliaApplication.getInstance().getNetworkTasks().addStatusListener(this);
    }
    @Override
    public void onForeground() {
        start();
    }

    @Override
    public void onBackground() {
        stop();
    }

    public final boolean isRunning() {
        return running.get();
    }

    public void stop() {
        if (!isRunning()) {
            return;
        }
        running.set(false);
        onStop();
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        running.set(true);
        onStart();
    }

    public abstract void onStart();

    public abstract void onStop();
}
