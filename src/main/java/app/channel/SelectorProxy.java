/*
 * Runs one IO thread around a java.nio Selector. Each selectOnce waits up to 250 ms for ready keys
 * and hands each key to the ManagedConnection attached to it. It then calls onSelectLoop on every
 * connection in channels and posts a tick for all TimeListeners to the application's thread pool.
 * getInstance lazily creates a shared instance, but the thread runs only after ensureStarted.
 * shutdown disconnects every connection, empties both lists, sets stopped so run's loop exits, and
 * clears the shared instance, so the next getInstance builds a new object. Both lists are
 * copy-on-write, so other threads can add or remove entries while the IO thread iterates over
 * them.
 */
package app.channel;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.Logger2;

import java.io.IOException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SelectorProxy extends Thread {
    /**
     * Reset to null by shutdown, so getInstance afterwards returns a new, unstarted object.
     */
    public static SelectorProxy instance;

    /**
     * 记录当前绑定的所有ClientChannel
     */
    public final CopyOnWriteArrayList<ManagedConnection> channels = new CopyOnWriteArrayList<ManagedConnection>();

    /**
     * 由IO Thread进行时间通知, 由ThreadPool分发到各自线程.
     */
    public final CopyOnWriteArrayList<TimeListener> timeListeners = new CopyOnWriteArrayList<TimeListener>();

    /**
     * Checked by run before each selectOnce, so after shutdown the thread exits once the current
     * pass, up to about 250 ms plus dispatch, finishes.
     */
    public boolean stopped = false;
    public Selector selector;
    /**
     * Start time of the previous selectOnce, used to detect loops spaced more than 1000 ms apart.
     */
    public long lastLoopTime = System.currentTimeMillis();

    public static CopyOnWriteArrayList<TimeListener> getTimeListeners(SelectorProxy selectorProxy) {
        return selectorProxy.timeListeners;
    }

    public interface TimeListener {
        void onTick(long time);
    }

    public static SelectorProxy getInstance() {
        synchronized (SelectorProxy.class) {
            if (instance == null) {
                instance = new SelectorProxy();
            }
            return instance;
        }
    }

    /**
     * If Selector.open throws, shutdown sets stopped = true, so ensureStarted will never start
     * this object and selector stays null.
     */
    public SelectorProxy() {
        super("SelectorProxy");
        try {
            selector = Selector.open();
        } catch (IOException e1) {
            Logger2.logErrorThrowable("SelectorProxy-L", "Error opening selector.", e1);
            shutdown();
        }
    }

    public Selector getSelector() {
        return selector;
    }

    /**
     * 注册TimeListener
     */
    public void addTimeListener(TimeListener listener) {
        if (listener == null) {
            Logger2.logWarn("SelectorProxy-L", "listener is null!");
            return;
        }

        // Adding a listener twice leaves a single entry; the duplicate only produces a warning.
        if (!timeListeners.addIfAbsent(listener)) {
            Logger2.logWarn("SelectorProxy-L", "TimeListener has existed in bindchannel arraylist. curSize=" + timeListeners.size());
        }
    }

    public final void closeAllChannels() {
        Logger2.logInfo("SelectorProxy-L", "Closing all channels... for selector error.");
        for (ManagedConnection c : channels) {
            // Iterates over a snapshot, so a connection that removes itself during disconnect does
            // not disturb the loop.
            c.disconnect(-1);
        }
        Logger2.logInfo("SelectorProxy-L", "Closing all channels... over.");
    }

    /**
     * 删除一个通道
     */
    public void removeChannel(ManagedConnection channel) {
        if (channel == null) {
            Logger2.logWarn("SelectorProxy-L", "channel is null!");
            return;
        }

        if (!channels.remove(channel)) {
            Logger2.logWarn("SelectorProxy-L", channel + " is not existed in bindchannel arraylist. curSize=" +
                    channels.size());
        }
    }

    /**
     * 删除一个TimeListener
     */
    public void removeTimeListener(TimeListener listener) {
        if (listener == null) {
            Logger2.logWarn("SelectorProxy-L", "listener is null!");
            return;
        }

        if (!timeListeners.remove(listener)) {
            Logger2.logWarn("SelectorProxy-L", "TimeListener does not exist in bindchannel arraylist. curSize=" +
                    timeListeners.size());
        }
    }

    public void ensureStarted() {
        // Starts this object only if it has not been shut down and has never run, since a Thread
        // can be started only once.
        if (!stopped && getState() == Thread.State.NEW) {
            Logger2.logInfo("SelectorProxy-L", "Start IO Thread.");
            start();
        }
    }

    /**
     * 关闭所有通道并停止IO线程
     */
    public void shutdown() {
        // Repeated calls return here. Channels are disconnected before the list is cleared so that
        // each one gets disconnect(-1).
        if (stopped) return;
        closeAllChannels();
        Logger2.logInfo("SelectorProxy-L", "Selector thread stopping.");
        stopped = true;
        channels.clear();
        timeListeners.clear();
        instance = null;
    }

    /**
     * @param timeout 事件等待时间
     */
    public final void selectOnce(int timeout) throws IOException {
        final long beginTime = System.currentTimeMillis();
        // Example: the previous pass began at 1000 ms and this one at 2300 ms, so the interval of
        // 1300 ms exceeds 1000 and an error is logged.
        if (beginTime - lastLoopTime > 1000L) {
            Logger2.logError("SelectorProxy-L", "IO thread contract. interval time=" + (beginTime - lastLoopTime));
        }
        lastLoopTime = beginTime;

        int n = 0;
        synchronized (SelectorProxy.class) {
        }
        try {
        	// A positive timeout blocks for up to that many ms. Zero or a negative value polls
        	// with selectNow and returns at once.
        	if(timeout > 0) {
        		n = selector.select(timeout);
        	} else {
        		n = selector.selectNow();
        	}
        } catch (CancelledKeyException e) {
            Logger2.logInfo("SelectorProxy-L", "exception:" + e.getMessage());
        }
        // With nothing ready, each pass is padded to at least 25 ms. Example: select returned
        // after 10 ms, so the thread sleeps 15 ms. A negative interval, from the clock moving
        // back, counts as 0 and gives a 25 ms sleep.
        if (n == 0) {
            final long endTime = System.currentTimeMillis();
            long intervalTime = endTime - beginTime;
            if (intervalTime < 0) {
                Logger2.logWarn("SelectorProxy-L", "Time Modified.");
                intervalTime = 0;
            }
            if (intervalTime < 25) {
                try {
                    Thread.sleep(25 - intervalTime);
                } catch (InterruptedException e) {
                }
            }
        } else {
            final Set<SelectionKey> selectedKeys = selector.selectedKeys();
            synchronized (selectedKeys) {
                for (Iterator<SelectionKey> it = selectedKeys.iterator(); it.hasNext(); ) {
                    final SelectionKey key = it.next();
                    // Each key is removed from the selected set, or select would report it again
                    // on the next pass.
                    it.remove();
                    ManagedConnection channel = (ManagedConnection) key.attachment();
                    // Keys without a ManagedConnection attachment are skipped instead of being
                    // cast and dispatched.
                    if (channel == null) {
                        Logger2.logError("SelectorProxy-L", "[TEST] attachment is null.");
                        continue;
                    }
                    channel.handleSelectionKey(key);
                }
            }
        }

        for (ManagedConnection c : channels) {
            c.onSelectLoop();
        }

        // 在线程池中通知所有TimeListener
        VelneliaApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (TimeListener listener : getTimeListeners(SelectorProxy.this)) {
                    listener.onTick(System.currentTimeMillis());
                }
            }
        });
    }

    @Override
    public void run() {
        Logger2.logInfo("SelectorProxy-L", "Selector thread started.");
        stopped = false;
        while (!stopped) {
            try {
                // An IOException closes all channels but does not end the loop; only stopped does.
                selectOnce(250);
            } catch (IOException e) {
                Logger2.logWarnThrowable("SelectorProxy-L", "Error updating connections.", e);
                closeAllChannels();
            }
        }
        stopped = true;
        Logger2.logInfo("SelectorProxy-L", "Server thread stopped.");
    }
}
