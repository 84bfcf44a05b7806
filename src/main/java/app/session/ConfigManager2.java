/*
 * Tracks the device's network state and tells registered NetStateListener objects when it changes.
 * One shared instance registers a connectivity broadcast receiver when it is built and caches a
 * coarse state in netType: 0 for no network, otherwise 1 or 2. On each connectivity broadcast the
 * receiver detects the state again under lock. It then calls onNetChanged on each listener,
 * followed by onNetOpened or onNetClosed when the state crosses to or from 0.
 */
package app.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类用于监听网络状态
 */
public class ConfigManager2 {

    public static ConfigManager2 instance;
    /**
     * Held by the receiver while it compares and updates netType and calls the listeners.
     */
    public final Object lock = new Object();
    public VelneliaApplication app;
    /**
     * Kept in registration order; addListener keeps null and duplicate entries out.
     */
    public List<NetStateListener> listeners;
    public BroadcastReceiver receiver; //接收网络变化广播，动态创建，无需再Manifest中注册
    /**
     * Coarse state from detectNetType: 0 for no network, 1 or 2 for the two connected groups.
     */
    public int netType; //0:没网

    public ConfigManager2() {
        app = VelneliaApplication.getInstance();
        // The list must exist before the receiver is registered, because a broadcast iterates it.
        listeners = new ArrayList<>();
        registerNetReceiver();
        initCachedNetType();

        addListener(new NetStateListener() {
            @Override
            public void onNetOpened() {
                LogUtils.logInfo("ConnectifyHelp", "NET TEST: onNetOpen callback.");
            }

            @Override
            public void onNetClosed() {
                LogUtils.logInfo("ConnectifyHelp", "NET TEST: onNetClose callback.");
            }

            @Override
            public void onNetChanged(int oldState, int newState) {
                LogUtils.logInfo("ConnectifyHelp", "NET TEST: onNetChange callback.");
            }
        });
    }

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls register only
     * one receiver.
     */
    public static ConfigManager2 getInstance() {
        synchronized (ConfigManager2.class) {
            if (null == instance) {
                instance = new ConfigManager2();
            }
            return instance;
        }
    }

    /**
     * Adds the listener only when it is non-null and not already present by equals; otherwise it
     * logs a warning and leaves the list unchanged, so the same object never gets two callbacks
     * per event.
     */
    public void addListener(NetStateListener listener) {
        if (null != listeners && listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        } else {
            LogUtils.logWarn("ConnectifyHelp", "Has existed in Listener list.");
        }
    }

    /**
     * Maps the raw type from NetworkUtils2 to the coarse state: 0 stays 0, 1, 2 and 20 become 2, 3
     * becomes 1, and any other value leaves curState at 0. For example, a raw type of 20 yields 2.
     */
    public final int detectNetType() {
        int curState = 0;
        int networkType = NetworkUtils2.getNetworkType(app);
        switch (networkType) {
            case 0:
                curState = 0;
                break;
            case 1:
            case 2:
            case 20:
                curState = 2;
                break;
            case 3:
                curState = 1;
                break;
        }
        LogUtils.logInfo("ConnectifyHelp", "NET TEST: getCurNetType = " + curState);
        return curState;
    }

    /**
     * A cached 0 is detected again on every call, while a non-zero value is returned as cached
     * until the receiver changes it.
     */
    public int getNetType() {
        if (netType == 0) { //缓存为没网时重新检测
            netType = detectNetType();
        }
        return netType;
    }


    public final void initCachedNetType() {
        netType = detectNetType();
    }

    public final void registerNetReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    synchronized (lock) {
                        int newState = detectNetType();
                        // A broadcast that leaves the coarse state unchanged, such as a move
                        // between raw types 1 and 20 (both map to 2), returns here without any
                        // callback.
                        if (netType == newState) {
                            LogUtils.logWarn("ConnectifyHelp", "NET TEST: Repeat Calls. newState=" + newState + " curState=" + netType);
                            return;
                        }
                        int oldState = netType;
                        netType = newState;
                        // netType is already updated, so a listener that reads getNetType from
                        // onNetChanged sees the new state.
                        for (NetStateListener listener : listeners) {
                            listener.onNetChanged(oldState, netType);
                        }
                        LogUtils.logInfo("ConnectifyHelp", "NET TEST: Net work changed. newState=" + netType + " oldState=" + oldState);
                        // Open fires only on a change from 0 to non-zero, and close only on a
                        // change from non-zero to 0; a change from 1 to 2 fires onNetChanged
                        // alone.
                        if (oldState == 0 && netType > 0) {
                            for (NetStateListener listener : listeners) {
                                listener.onNetOpened();
                            }
                        }
                        if (oldState > 0 && netType == 0) {
                            for (NetStateListener listener : listeners) {
                                listener.onNetClosed();
                            }
                        }
                    }
                }
            }
        };
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        app.registerReceiver(receiver, filter);
    }

    /**
     * Every callback has an empty default, so subclasses override only the events they need.
     */
    public static abstract class NetStateListener {
        public void onNetOpened() {
        }

        public void onNetClosed() {
        }

        public void onNetChanged(int oldState, int newState) {
        }
    }
}
