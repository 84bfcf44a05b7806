/*
 * Tracks the device's network type as an int and broadcasts changes to registered Handlers.
 * getInstance lazily creates a shared instance. Its constructor seeds the current, last and
 * previous types from NetworkUtils2 and the preferred upload type from preferences, then registers
 * a system listener. Connectivity events run onNetworkChange, which shifts last into previous,
 * stores the new type, sends each handler a message carrying the new and old types, and refreshes
 * H5PayUtils. The predicates read type 0 as no network, 3 as Wi-Fi, and 1, 2 and 20 as mobile.
 */
package com.qq.qcloud.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.PreferenceUtil;
import com.tencent.base.os.Device;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkState;

import sdk.H5PayUtils;
import app.provider.ReflectInvoker;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkHelper {

    public static String TAG = "NetworkHelper";

	/**
	 * Latest known type; set by onNetworkChange and by the refresh methods, so it can move without
	 * any message being sent.
	 */
	public AtomicInteger currentNetwork;

    /**
     * Type at the last change event; onNetworkChange reports this as the old type, not
     * currentNetwork, so refreshes in between don't hide a change.
     */
    public AtomicInteger lastNetwork;

    /** The type before the latest change. */
    public AtomicInteger previousNetwork = new AtomicInteger(0);

    /**
     * Read once from preferences in the constructor, so later preference changes are not seen
     * here.
     */
    public AtomicInteger preferredNetwork;

    public CopyOnWriteArrayList<Object> callbacks;

    public static NetworkHelper instance;

    public BroadcastReceiver networkReceiver = null;

    /**
     * Maps each Handler to its message what code; ConcurrentHashMap lets onNetworkChange iterate
     * while handlers register or unregister, and it rejects a null handler.
     */
    public Map<Handler, Integer> handlerWhatMap;

    public Method getLastStateMethod = null;

    public static void forwardNetworkChange(NetworkHelper networkHelper) {
        networkHelper.onNetworkChange();
    }

    /**
     * Synchronized so concurrent first calls create a single instance, whose constructor also
     * registers the system listener.
     */
    public static synchronized NetworkHelper getInstance() {
        if (instance == null) {
            instance = new NetworkHelper();
        }

        return instance;
    }

    public NetworkHelper(){
        currentNetwork = new AtomicInteger(0);
        lastNetwork = new AtomicInteger(0);
        preferredNetwork = new AtomicInteger(3);
        callbacks = new CopyOnWriteArrayList<Object>();
        handlerWhatMap = new ConcurrentHashMap<Handler, Integer>();
        currentNetwork.set(NetworkUtils2.getNetworkType(VelneliaApplication.getInstance()));
        lastNetwork.set(currentNetwork.get());
        previousNetwork.set(currentNetwork.get());
        preferredNetwork.set(PreferenceUtil.getUploadNetType());
        handlerWhatMap.clear();
        registerNetworkListener();
    }

    /**
     * 注册网络监听
     */
    public final void registerNetworkListener() {
        // API 24 and up use the default-network callback, where both gaining and losing a network
        // trigger onNetworkChange; older releases listen for the connectivity broadcast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityManager manager = (ConnectivityManager) VelneliaApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    forwardNetworkChange(NetworkHelper.this);
                }

                @Override
                public void onLost(Network network) {
                    forwardNetworkChange(NetworkHelper.this);
                }
            });
        } else {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        forwardNetworkChange(NetworkHelper.this);
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            VelneliaApplication.getInstance().registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * 注册一个handle, 处理网络状态改变消息
     * @param handler
     * @param networkMessageWhat, what不能小于0，否则抛出异常
     */
    public void registerHandler(Handler handler, int networkMessageWhat){
    	if (networkMessageWhat < 0) {
    		throw new IllegalArgumentException("what must not be less than 0");
    	}
    	
    	// register in the map
        handlerWhatMap.put(handler, networkMessageWhat);
    }

    /**
     * 刷新当前网络状态
     */
    public int refreshNetworkType(){
    	// Updates only currentNetwork; lastNetwork and previousNetwork stay as they are and no
    	// handler is told.
    	int network = NetworkUtils2.getNetworkType(VelneliaApplication.getInstance());
    	currentNetwork.set(network);
    	return network;
    }
    
    /**
     * true net work is avaiable and current is wifi,only for Android
     */
    public boolean isWifiActive() {
        // getWifiType always returns 3, so this is true exactly when currentNetwork is 3.
        int wifiType = getWifiType();
        if (wifiType != -1) {
            return wifiType == 3 && currentNetwork.get() == 3;
        } else {
            return currentNetwork.get() != 0;
        }
    }

    /**
     * Re-reads the type into currentNetwork before the Wi-Fi test, unlike isWifiActive, which
     * trusts the cached value.
     */
    public boolean refreshIsWifi(){
    	currentNetwork.set(NetworkUtils2.getNetworkType(VelneliaApplication.getInstance()));
    	return isWifiActive();
    }

    public boolean isNetworkConnected() {
        // Calls refreshIsWifi on the singleton, so it updates that instance's currentNetwork as a
        // side effect.
        return !getInstance().refreshIsWifi() && NetworkDash.isAvailable();
    }

    public int getWifiType() {
        return 3;
    }

    public boolean isMobileType(int network) {
        return network == 1 || network == 2
                || network == 20;
    }

    public boolean isWifiType(int network) {
        return network == 3;
    }

    public boolean isNoNetworkType(int network) {
        return network == 0;

    }

    public NetworkState getCurrentState() {
        return NetworkDash.getCurrState();
    }

    /*************网络消息中心*************/

    /**
     * 获取当前网络类型
     */
    public int getCurrentNetworkType(){
    	return currentNetwork.get();
    }

    /**
     * 获取上一次网络变化前的网络类型
     */
    public int getPreviousNetworkType(){
    	return previousNetwork.get();
    }

    public NetworkState getLastState() {
        // Looks up NetworkDash's private getLastState once, with double-checked locking; if the
        // lookup fails the field stays null, the invoke fails and null is returned.
        if (getLastStateMethod == null) {
            synchronized (Device.Network.class) {
                if (getLastStateMethod == null) {
                    try {
                        getLastStateMethod = NetworkDash.class.getDeclaredMethod("getLastState");
                        getLastStateMethod.setAccessible(true);
                    } catch (Throwable th) {
                    }
                }
            }
        }
        try {
            return (NetworkState) ReflectInvoker.invoke(getLastStateMethod, NetworkDash.class);
        } catch (Throwable th2) {
            return null;
        }
    }
    /**
     * 删除一个注册过的handle
     */
    public void unregisterHandler(Handler handler){
    	handlerWhatMap.remove(handler);
    }

    /**
     * 当网络改变时做出的各模块间回调
     */
    public final void onNetworkChange() {
    	int oldNetwork = lastNetwork.get() ;
    	int newNetwork = NetworkUtils2.getNetworkType(VelneliaApplication.getInstance());
    	LogUtils.logInfo(TAG, " receive new network change message. new network:" + newNetwork + " old network:" + oldNetwork);
        // set the new network type as the last
        previousNetwork.set(oldNetwork);
        lastNetwork.set(newNetwork);
        currentNetwork.set(newNetwork);
		// notify the registered handlers
    	for (Handler handler:handlerWhatMap.keySet()) {
    		// Each handler gets what from its registration, arg1 the new type and arg2 the old
    		// one; for example, losing Wi-Fi gives arg1 0 and arg2 3.
    		Message msg = handler.obtainMessage(handlerWhatMap.get(handler));
    		msg.arg1 = newNetwork;
    		msg.arg2 = oldNetwork;
    		msg.sendToTarget();
    	}
    	H5PayUtils.refresh();
    }

    // ---- the shorter forms the transfer and player screens use ----

    public boolean isWifi() {
        return isWifiActive();
    }

    public boolean isMobile() {
        return isMobileType(currentNetwork.get());
    }

    public boolean isWifi(int network) {
        return isWifiType(network);
    }

    public boolean isMobile(int network) {
        return isMobileType(network);
    }

    public boolean isNone(int network) {
        return isNoNetworkType(network);
    }

    /**
     * A transfer on the mobile network needs the user's yes when the chosen network is Wi-Fi
     * only (3).
     */
    public boolean shouldConfirmNetType() {
        // Example: current type 2 with preferred 3 returns true; current type 3, or any other
        // preferred value, returns false.
        return isMobileType(currentNetwork.get()) && preferredNetwork.get() == 3;
    }
}
