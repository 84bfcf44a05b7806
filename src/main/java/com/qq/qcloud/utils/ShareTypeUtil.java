package com.qq.qcloud.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.collect.NetworkChecker;

/**
 * 充电与网络状态的监听：acquire 后注册系统广播，release 到计数为 0 时注销；getInstance 返回进程内唯一的实例
 */
public class ShareTypeUtil {

    public interface ChargeListener {
        /**
         * @param changeType 1 接通电源，0 断开电源
         * @param scene      电池广播中的 plugged 值
         * @param status     电池广播中的 status 值
         */
        void onChargeStateChanged(int changeType, int scene, int status);
    }

    public interface ConnectivityListener {
        /**
         * @param oldType    变化前的网络类型（ConnectivityManager.TYPE_*，无网络为 -1）
         * @param newType    变化后的网络类型
         * @param mobile     变化后是否为移动网络：1 是，0 否
         */
        void onConnectivityChanged(int oldType, int newType, int mobile);
    }

    private static ShareTypeUtil instance;
    private static int refCount;

    private final Context context;
    private final Set<ChargeListener> chargeListeners = new HashSet<ChargeListener>();
    private final Set<ConnectivityListener> connectivityListeners = new HashSet<ConnectivityListener>();
    private BroadcastReceiver receiver;
    private int netType = -1;

    private ShareTypeUtil(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ShareTypeUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ShareTypeUtil(context);
        }
        return instance;
    }

    /**
     * 开始监听；与 release 成对调用
     */
    public static synchronized void acquire(Context context) {
        ShareTypeUtil util = getInstance(context);
        if (refCount++ == 0) {
            util.start();
        }
    }

    /**
     * 没有 acquire 过时什么也不做
     */
    public static synchronized void release(Context context) {
        if (refCount == 0) {
            return;
        }
        if (--refCount == 0 && instance != null) {
            instance.stop();
        }
    }

    public boolean isCharging() {
        return NetworkChecker.isCharging(context);
    }

    /** Whether the system reports the battery low (the album backup's "pause on low battery"). */
    public boolean isBatteryLow() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null && battery.getBooleanExtra(BatteryManager.EXTRA_BATTERY_LOW, false);
    }

    public boolean isMobileNetwork() {
        return NetworkChecker.getNetType(context) == ConnectivityManager.TYPE_MOBILE;
    }

    public void register(ChargeListener listener) {
        if (listener != null) {
            synchronized (chargeListeners) {
                chargeListeners.add(listener);
            }
        }
    }

    public void unregister(ChargeListener listener) {
        synchronized (chargeListeners) {
            chargeListeners.remove(listener);
        }
    }

    public void addListener(ConnectivityListener listener) {
        if (listener != null) {
            synchronized (connectivityListeners) {
                connectivityListeners.add(listener);
            }
        }
    }

    public void removeListener(ConnectivityListener listener) {
        synchronized (connectivityListeners) {
            connectivityListeners.remove(listener);
        }
    }

    private synchronized void start() {
        if (receiver != null) {
            return;
        }
        netType = NetworkChecker.getNetType(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    onNetworkChanged();
                } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                    onPowerChanged(1);
                } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                    onPowerChanged(0);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        try {
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            LogUtils.logError("ShareTypeUtil", "register receiver failed", e);
        }
    }

    private synchronized void stop() {
        if (receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            LogUtils.logError("ShareTypeUtil", "unregister receiver failed", e);
        }
        receiver = null;
    }

    private void onNetworkChanged() {
        int oldType;
        int newType = NetworkChecker.getNetType(context);
        synchronized (this) {
            oldType = netType;
            netType = newType;
        }
        if (oldType == newType) {
            return;
        }
        List<ConnectivityListener> targets;
        synchronized (connectivityListeners) {
            targets = new ArrayList<ConnectivityListener>(connectivityListeners);
        }
        int mobile = newType == ConnectivityManager.TYPE_MOBILE ? 1 : 0;
        for (ConnectivityListener listener : targets) {
            listener.onConnectivityChanged(oldType, newType, mobile);
        }
    }

    private void onPowerChanged(int changeType) {
        int plugged = 0;
        int status = 0;
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        }
        List<ChargeListener> targets;
        synchronized (chargeListeners) {
            targets = new ArrayList<ChargeListener>(chargeListeners);
        }
        for (ChargeListener listener : targets) {
            listener.onChargeStateChanged(changeType, plugged, status);
        }
    }
}
