/*
 * Reports whether the device is on Wi-Fi once network changes settle. startMonitoring starts a
 * handler thread and registers for network state changes. Each change posts a message to
 * MonitorHandler, which waits one second for further changes before checking Wi-Fi and passing the
 * result to the listener on that thread. stopMonitoring unregisters, quits the thread's looper and
 * drops the listener.
 */
package net.zennora;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.qq.qcloud.utils.LogUtils;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkState;
import com.tencent.base.os.info.NetworkStateListener;

import java.lang.ref.WeakReference;

import app.collect.NetworkChecker;

/**
 * 检查wifi状态
 */
public class WifiMonitor implements NetworkStateListener{

    private final Context context;
    private WifiStateListener listener;
    private MonitorHandler monitorHandler;
    private Looper looper;

    public WifiMonitor(Context context) {
        this.context = context;
    }

    private void startHandlerThread() {
        HandlerThread thread = new HandlerThread("WifiMonitor");
        thread.start();
        looper = thread.getLooper();
        // The handler runs on the new thread's looper, so the Wi-Fi check and the listener calls
        // stay off the caller's thread.
        monitorHandler = new MonitorHandler(WifiMonitor.this, looper);
    }

    private Context getContext(){
        return context;
    }

    public void dispatchState(boolean isOn) {

        if (listener != null) {
            listener.onWifiStateChanged(isOn);
        }
    }

    public void startMonitoring(WifiStateListener listener) {
        startHandlerThread();
        NetworkDash.addListener(this);
        this.listener = listener;
    }

    public void stopMonitoring() {
        NetworkDash.removeListener(this);
        if (looper != null) {
            // Quitting the looper ends the handler thread and drops any pending check.
            looper.quit();
        }
        listener = null;
    }

    @Override
    public void onNetworkStateChanged(NetworkState oldState, NetworkState newState) {
        LogUtils.logDebug("WifiMonitor", "network type="+newState.getType());
        monitorHandler.sendEmptyMessage(1);
    }

    private static class MonitorHandler extends Handler {

        /**
         * A weak reference keeps queued messages from holding the monitor alive.
         */
        private final WeakReference<WifiMonitor> monitorRef;

        private MonitorHandler(WifiMonitor monitor, Looper looper) {
            super(looper);
            monitorRef = new WeakReference<WifiMonitor>(monitor);
        }

        @Override
        public void handleMessage(Message msg) {
            WifiMonitor monitor = monitorRef.get();
            if (monitor == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Removing the pending check before scheduling it again means a burst of
                    // changes within a second yields one check, one second after the last change.
                    removeMessages(2);
                    sendEmptyMessageDelayed(2, 1000);
                    break;
                case 2:
                    boolean online = NetworkChecker.isWifi(monitor.getContext());
                    monitor.dispatchState(online);
                default:
                    break;
            }
        }
    }

    public interface WifiStateListener {

        void onWifiStateChanged(boolean enabled);
    }
}
