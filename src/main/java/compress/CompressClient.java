/*
 * Client-side proxy that talks to CompressService through Messengers, extending Handler so replies
 * from the service arrive on the given Looper. sendRequest either binds the service with the
 * request carried in the bind Intent or, once connected, sends it straight to the service
 * Messenger. The CompressConnection callbacks set and clear isConnected, isStopping and
 * serviceMessenger. That state is shared with a monitor thread, started on every connection, that
 * polls the running-service list every four seconds and resets the connection if the service
 * disappears. stopService marks the client as stopping before unbinding, so later requests rebind.
 */
package compress;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.velnelia.compressor.CompressService;

import java.util.List;

import logging.CompressLog;
import app.provider.ServiceBinder;

/**
 * 压缩Service客户端代理
 */
public class CompressClient extends Handler {

    public final Context context;
    /**
     * Wraps this Handler and is set as replyTo on every non-null request, so the service's replies
     * land in handleMessage on this client's Looper.
     */
    public final Messenger replyMessenger;
    public final ServiceConnection connection;

    /**
     * Volatile because the flags are written by binder callbacks and stopService and read on the
     * monitor thread.
     */
    public volatile boolean isConnected;
    public volatile boolean isStopping;
    /**
     * Set in onServiceConnected; while it is null, submitMessage returns false.
     */
    public Messenger serviceMessenger;

    public CompressClient(Looper looper, Context context) {
        super(looper);
        this.context = context;
        this.replyMessenger = new Messenger(this);
        this.isConnected = false;
        this.isStopping = false;
        this.connection = new CompressConnection();
    }

    /**
     * 在已连接且未处于停止状态时重置连接状态
     *
     * @return 已重置返回false，否则返回true
     */
    public boolean resetIfDisconnected() {
        // Nothing to reset unless connected and not stopping; e.g. after stopService, isStopping
        // stays true, so this returns true and leaves the state alone.
        if (!isConnected || isStopping) {
            return true;
        }

        isConnected = false;
        serviceMessenger = null;
        return false;
    }

    /**
     * 发送消息，未连接时先绑定服务并携带该消息
     *
     * @param message 消息
     * @return 发送或绑定是否成功
     */
    public boolean sendRequest(Message message) {
        CompressLog.logWithTag("CompressClient", "start: isConnected=" + isConnected + ", isStopping=" + isStopping);
        if (message != null) {
            message.replyTo = replyMessenger;
        }

        // While disconnected or stopping, the request is not sent through a Messenger; it travels
        // as a Parcelable extra in the bind Intent, and the return value is the bind result rather
        // than a delivery result.
        if (!isConnected || isStopping) {
            Intent intent = new Intent(context, CompressService.class);
            intent.putExtra("key_compress_request", message);

            final boolean requestResult = ServiceBinder.bindService(
                    context, intent, connection, Context.BIND_AUTO_CREATE);
            return requestResult;
        } else {
            return submitMessage(message);
        }
    }

    /**
     * 停止压缩服务
     */
    public void stopService() {
        CompressLog.logWithTag("CompressClient", "stop: isConnected=" + isConnected + ", isStopping=" + isStopping);
        // Already disconnected: no unbind happens and isStopping is not set.
        if (!isConnected) {
            return;
        }

        // Set before unbinding so a disconnect callback during the stop takes the full clean-up
        // branch, and so sendRequest keeps rebinding until the next onServiceConnected clears the
        // flag.
        isStopping = true;
        context.unbindService(connection);
        isConnected = false;
    }

    /**
     * 监测服务状态
     */
    public final void runServiceMonitor() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                CompressLog.log("compressor: start service monitor.. connected=" + isConnected);

                boolean running = true;
                // Polls only while connected; if stopService clears isConnected, the loop ends
                // with running still true and no reset is done.
                while (isConnected) {
                    running = isServiceRunning();
                    if (running) {
                        try {
                            Thread.sleep(1000 * 4);
                        } catch (InterruptedException e) {
                            CompressLog.logError("compressor: service monitor error", e);
                            running = false;
                            break;
                        }
                    } else {
                        break;
                    }
                }

                // Reached when the service was missing from the running list or the sleep was
                // interrupted.
                if (!running) {
                    CompressLog.log("compressor: service monitor.. running=" + false);
                    resetIfDisconnected();
                }
                CompressLog.log("compressor: stop service monitor.. connected=" + isConnected);
            }
        }).start();
    }

    /**
     * 判断压缩服务是否正常运行
     */
    public final boolean isServiceRunning() {
        ActivityManager am = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE caps the list size so every entry is returned; a null or empty list
        // counts as not running.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null || services.isEmpty()) {
            return false;
        }

        boolean found = false;
        for (ActivityManager.RunningServiceInfo service : services) {
            // Matches on the class name alone.
            if (TextUtils.equals(service.service.getClassName(),
                    "com.tencent.velnelia.compressor.CompressService")) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * 发送消息
     */
    public boolean submitMessage(Message msg) {
        CompressLog.logWithTag("CompressClient", "submitMessage: isConnected=" + isConnected + ", isStopping=" + isStopping);
        if (msg == null) {
            return false;
        }

        // Read once into a local so a concurrent clear by a disconnect callback can't null it
        // between the check and the send.
        Messenger messenger = serviceMessenger;
        if (messenger == null) {
            return false;
        }

        try {
            messenger.send(msg);
            return true;
        } catch (RemoteException e) {
            CompressLog.logError("CompressClient", e);
        }
        return false;
    }

    @Override
    public void handleMessage(Message msg) {
        return;
    }

    /**
     * Binding callbacks that keep the shared connection state in step with the service.
     */
    public class CompressConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CompressLog.logWithTag("CompressClient", "onServiceConnected: isConnected=" + isConnected + ", isStopping=" + isStopping);
            // Builds the Messenger from the service's binder, then marks the client connected and
            // not stopping; each connection starts a fresh monitor thread.
            serviceMessenger = new Messenger(service);
            isConnected = true;
            isStopping = false;

            runServiceMonitor();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CompressLog.logWithTag("CompressClient", "onServiceDisconnected: isConnected=" + isConnected
                    + ", isStopping=" + isStopping);
            // A disconnect while stopping clears everything, including isStopping; otherwise
            // resetIfDisconnected clears the state only if it was connected and not stopping.
            if (isConnected && isStopping) {
                isConnected = false;
                isStopping = false;
                serviceMessenger = null;
            } else {
                resetIfDisconnected();
            }
        }
    }
}
