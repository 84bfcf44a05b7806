/*
 * Forwards push payloads over Android Messenger IPC to a separate service reached by the intent
 * action in ensureBound. dispatch moves the work onto the shared thread pool, and handlePush2
 * checks the stream and makes sure the service is bound. It then packs the payload, uid and
 * command into one Message and sends it. The ServiceConnection sets the binding state in bound and
 * remoteMessenger, and a failed send unbinds so that the next push binds again.
 */
package push2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.tencent.base.Global;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.wns.jce.CYTARO.QmfDownstream;

import app.provider.ServiceBinder;
import log.Log2;

public class PushHandlerFactory implements PushHandler {

    public final Messenger incomingMessenger = new Messenger(new IncomingHandler());

    /**
     * Volatile because the connection callbacks set it on the main thread while pushes read it on
     * pool threads.
     */
    public volatile boolean bound;
    public final ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log2.v("GroupPushHandler", "onServiceConnected");
            remoteMessenger = new Messenger(service);
            bound = true;
            // Wakes the thread waiting in ensureBound; that wait releases the monitor, so this
            // block can enter while ensureBound is still inside its synchronized method.
            synchronized (PushHandlerFactory.this) {
                PushHandlerFactory.this.notifyAll();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            Log2.v("GroupPushHandler", "onServiceDisconnected");
            bound = false;
            remoteMessenger = null;
        }
    };

    public Messenger remoteMessenger = null;

    public PushHandlerFactory() { }

    public Context context = Global.getContext();

    public static final class InstanceHolder {
        public static final PushHandlerFactory instance = new PushHandlerFactory();

        public static PushHandlerFactory instance() {
            return instance;
        }
    }

    public static class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            default:
                break;
            }
            super.handleMessage(msg);
        }
    }

    public static PushHandlerFactory getInstance() {
        return InstanceHolder.instance();
    }

    @Override
    public void dispatch(final QmfDownstream stream, final PushCallback callback) {
        WnsThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (handlePush2(stream) && callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public synchronized boolean handlePush2(final QmfDownstream stream) {
        if (stream == null) {
            Log2.info("GroupPushHandler", "stream == null");
            return false;
        }
        if (stream.BusiBuff == null) {
            Log2.info("GroupPushHandler", "stream.BusiBuff == null");
            return false;
        }
        if (!ensureBound()) {
            Log2.w("GroupPushHandler", "!init()");
            return false;
        }
        Message msg = Message.obtain();
        msg.getData().putByteArray("data", stream.BusiBuff);
        msg.getData().putString("uid", stream.uid);
        msg.getData().putString("cmd", stream.ServiceCmd);
        try {
            remoteMessenger.send(msg);
            return true;
        } catch (Exception e) {
            Log2.w("GroupPushHandler", "handlePush() send error. " + e.getMessage());
            // Dropping the binding makes the next call rebind rather than reuse a messenger whose
            // send failed.
            unbindGroupService();
        }

        Log2.info("GroupPushHandler", "handlePush() ipc cmd=" + stream.ServiceCmd);
        return false;
    }

    /**
     * Binds with BIND_AUTO_CREATE and blocks up to 20 seconds (20 * 1000 ms) for
     * onServiceConnected. The result is whatever bound holds after the wait, so a timeout or
     * interruption returns false unless the connection arrived.
     */
    public synchronized boolean ensureBound() {
        if (bound) {
            return true;
        }

        Log2.v("GroupPushHandler", "start bindService");

        Intent intent = new Intent("com.tencent.group.service.GroupPushService");
        ServiceBinder.bindService(context, intent, connection, Context.BIND_AUTO_CREATE);

        try {
            wait(20 * 1000);
        } catch (InterruptedException e) {
            Log2.error("GroupPushHandler", "group handler bind failed", e);
        }

        Log2.v("GroupPushHandler", "end bindService mBound = " + bound);
        return bound;
    }

    public void unbindGroupService() {
        if (!bound) {
            return;
        }

        // Detach our existing connection.
        context.unbindService(connection);
        bound = false;
    }

}
