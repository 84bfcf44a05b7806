/*
 * Keeps one process-wide channel component that ties network changes and a periodic St refresh to
 * the command layer. Construction forces IPv4 for Java networking, takes the application thread
 * pool, and registers a net-state listener that cancels all commands through CmdProxy with code
 * -1002 when the new net type is 0. It also makes sure the selector thread is running. start()
 * then hooks a selector tick that calls StChangeManager.refresh() once the configured interval has
 * passed, and release() tears down CmdProxy and StChangeManager.
 */
package app.channel;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.utils.LogUtils;
import cmd.CmdProxy;
import app.session.ConfigManager2;
import app.session.StChangeManager;

import java.util.concurrent.ExecutorService;

public class ChannelComponent {
    /**
     * Created lazily under the class lock in getInstance(), so the constructor's side effects run
     * once per process.
     */
    private static ChannelComponent instance = null;
    private final ConfigManager2.NetStateListener netListener;

    private final ExecutorService executor;

    private ChannelComponent() {
        LogUtils.logInfo("ChannelComponent-L", this + " init channel component.");
        // These are set before the selector below is started, so that later sockets prefer IPv4;
        // the JDK reads them when its networking classes first initialize.
        System.setProperty("java.net.preferIPv4Stack", "true");
        System.setProperty("java.net.preferIPv6Addresses", "false");
        // Long.MAX_VALUE means no refresh is due, because now - lastChangeTime can never exceed
        // it; a user config with no usable interval therefore leaves refresh off.
        changeStInterval = Long.MAX_VALUE;
        lastChangeTime = Long.MAX_VALUE;
        executor = VelneliaApplication.getInstance().getThreadPool();
        netListener = new ConfigManager2.NetStateListener() {
            @Override
            public void onNetChanged(int oldNetType, int newNetType) {
                super.onNetChanged(oldNetType, newNetType);
                // Forwards to the private handler after the superclass listener has done its own
                // handling.
                ChannelComponent.this.onNetChanged(oldNetType, newNetType);
            }
        };
        ConfigManager2.getInstance().addListener(netListener);
        SelectorProxy.getInstance().ensureStarted();
    }

    public static ChannelComponent getInstance() {
        synchronized (ChannelComponent.class) {
            if (instance == null) {
                instance = new ChannelComponent();
            }
            return instance;
        }
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    private void onNetChanged(int oldNetType, int newNetType) {
        // Only a switch to net type 0 acts; any other change, including one between two nonzero
        // types, leaves commands running.
        if (newNetType == 0) {
            LogUtils.logInfo("ChannelComponent-L", "Net Changed. Broken cmd and push channel.");
            CmdProxy.getInstance().cancelAll(-1002);
        }
    }

    public void release() {
        LogUtils.logInfo("ChannelComponent-L", this + "release channel resource.");
        CmdProxy.getInstance().release();
        StChangeManager.getInstance().release();
    }

    public void start() {
        LogUtils.logInfo("ChannelComponent-L", this + " start channel component.");
        // The schedule needs user info, so start() only logs a warning when user info is not yet
        // available.
        scheduleChangeSt();
    }

    private long changeStInterval;
    private long lastChangeTime;

    private void scheduleChangeSt() {
        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtils.logWarn("ChannelComponent-L", "userinfo is null. add ChangeStLooper failed.");
            return;
        }
        long stOverdueSec = userInfo.getChangeStInterval();
        // The refresh is brought forward from the configured value: above 600000 it is cut by
        // 600000 (700000 gives 100000), above 10000 by 10000 (20000 gives 10000), and at 10000 or
        // below it keeps its previous value, which is Long.MAX_VALUE on first start.
        if (stOverdueSec > 600000) {
            changeStInterval = stOverdueSec - 600000;
        } else if (stOverdueSec > 10000) {
            changeStInterval = stOverdueSec - 10000;
        }
        this.lastChangeTime = System.currentTimeMillis();
        SelectorProxy.getInstance().addTimeListener(new SelectorProxy.TimeListener() {
            @Override
            public void onTick(long now) {
                // Checked on every selector tick; lastChangeTime is reset before refresh(), so the
                // next refresh waits a full interval from this one.
                if (now - lastChangeTime > changeStInterval) {
                    LogUtils.logInfo("ChannelComponent-L", "start change St. cur=" + now + " last=" + lastChangeTime + " interval=" + changeStInterval);
                    lastChangeTime = System.currentTimeMillis();
                    StChangeManager.getInstance().refresh();
                }
            }
        });
    }
}
