/*
 * Tracks in-flight CmdContext requests and expires them. One shared instance registers a tick
 * listener with SelectorProxy, and about every half second it scans pendingRequests, gives overdue
 * requests a timeout code, completes them and drops them from the map. cancelAll completes every
 * pending request with a given code. release unregisters the listener, cancels everything with
 * -1099 and clears the singleton, so the next getInstance builds a fresh proxy.
 */
package cmd;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;

import app.channel.ChannelComponent;
import app.channel.SelectorProxy;

import app.session.ConfigManager2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public class CmdProxy {
    public static CmdProxy instance;

    public ConfigManager2 config;
    public SelectorProxy.TimeListener timeListener;

    public final ExecutorService executor;
    public final VelneliaApplication app;
    public final ConcurrentHashMap<Integer, CmdContext> pendingRequests;
    public final ArrayList<CmdContext> pendingList;

    public long lastCheckTime;


    /**
     * Creation and release both lock CmdProxy.class, so a new instance cannot be built partway
     * through release().
     */
    public static CmdProxy getInstance() {
        synchronized (CmdProxy.class) {
            if (instance == null) {
                instance = new CmdProxy();
            }
            return instance;
        }
    }

    public CmdProxy() {
        config = ConfigManager2.getInstance();

        executor = ChannelComponent.getInstance().getExecutor();
        app = VelneliaApplication.getInstance();

        pendingRequests = new ConcurrentHashMap<Integer, CmdContext>();
        pendingList = new ArrayList<>();

        // Because the check time starts at construction, the first timeout scan runs only after
        // more than 500 ms of ticks have passed.
        lastCheckTime = System.currentTimeMillis();

        timeListener = new SelectorProxy.TimeListener() {
            @Override
            public void onTick(long currentTimeMillis) {
                // check per 0.5s
                if ((currentTimeMillis - lastCheckTime) > 500) {
                    lastCheckTime = currentTimeMillis;
                    checkTimeouts();
                }
            }
        };

        SelectorProxy.getInstance().addTimeListener(timeListener);
    }

    public void cancelAll(final int errType) {

        if (pendingRequests.size() == 0) {
            LogUtils.logInfo("CmdProxy-L", "fileAllRequest: is null or sendList size is 0.");
        } else {
            LogUtils.logInfo("CmdProxy-L", "fileAllRequest:mSendList size=" + pendingRequests.size());
            Iterator<Map.Entry<Integer, CmdContext>> iterator = pendingRequests.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, CmdContext> entry = iterator.next();
                CmdContext cmdContext = entry.getValue();
                // Each request is completed before it leaves the map; ConcurrentHashMap iterators
                // allow this removal during iteration without throwing.
                cmdContext.setRetCode(errType);
                cmdContext.complete();
                pendingRequests.remove(entry.getKey());
            }
        }
    }

    public void release() {
        LogUtils.logInfo("CmdProxy-L", "release CmdProxy start.");
        synchronized (CmdProxy.class) {
            SelectorProxy.getInstance().removeTimeListener(timeListener);
            timeListener = null;

            cancelAll(-1099);
            pendingRequests.clear();
            pendingList.clear();

            config = null;
            instance = null;
        }
        LogUtils.logInfo("CmdProxy-L", "release CmdProxy end.");
    }

    public final void checkTimeouts() {
        if (pendingRequests == null || pendingRequests.size() == 0) {
            return;
        }

        Iterator<Map.Entry<Integer, CmdContext>> iterator = pendingRequests.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, CmdContext> entry = iterator.next();
            CmdContext Cmdcontext = entry.getValue();
            long currentTime = System.currentTimeMillis();

            // A request expires once the elapsed time reaches its timeout: sent at 1000 with a
            // 30000 ms timeout, it expires when now is 31000, since 30000 >= 30000.
            if ((currentTime - Cmdcontext.getSendTime()) >= Cmdcontext.getTimeoutMillis()) {
                // A -1004 code is kept and only logged; any other code is replaced by -1003, and
                // the selector is woken before the request is completed.
                if (Cmdcontext.getRetCode() == -1004) {
                    LogUtils.logWarn("CmdProxy-L", "Reconnect too late until 30s.MSG:" + Cmdcontext);
                } else {
                    Cmdcontext.setRetCode(-1003);
                    SelectorProxy.getInstance().getSelector().wakeup();
                    LogUtils.logWarn("CmdProxy-L", "This msg is time out. MSG :" + Cmdcontext);
                }

                Cmdcontext.complete();
                pendingRequests.remove(entry.getKey());
            }
        }

    }


}
