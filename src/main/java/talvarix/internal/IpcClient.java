/*
 * Binds to a service in the same package and makes remote calls through its IIpcConnect interface,
 * acting itself as the callback target for that service. Callback holders live in two maps keyed
 * by group id, then callback id. They stay in the maps across disconnects and are registered
 * remotely again each time a binder arrives. Incoming callbacks are looked up in both maps.
 * Listeners passed to setCallback run at once when a service is bound, or are queued until
 * onBinderReady.
 */
package talvarix.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import dualsim.common.IIpcCallback;
import dualsim.common.IIpcConnect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import pelmelix.common.KcBaseService;

/**
 * ipc请求客户端
 */
public class IpcClient extends IIpcCallback.Stub implements ServiceConnection, SharkControl {

    /**
     * Static mirror of the bound state. It is set true in onBinderReady and false whenever the
     * binder is lost or null.
     */
    public static volatile boolean sConnected = false;

    public IIpcConnect ipcService;

    /**
     * Structural changes to both maps happen under lock. Each inner map is a plain HashMap,
     * created on the first registration for its group.
     */
    public Map<Integer, Map<Integer, IpcCallbackHolder<ResultHandler>>> syncCallbacks = new ConcurrentHashMap<>();
    public Map<Integer, Map<Integer, IpcCallbackHolder<ResultHandler>>> asyncCallbacks = new ConcurrentHashMap<>();

    /**
     * Guarded by synchronizing on the list itself, not on lock.
     */
    public List<SharkControl.SharkCompleteCallback> pendingTasks = new ArrayList<>();
    public Object lock = new Object();

    /**
     * connecting stops a second bind while one is in flight; connected stops rebinding once a
     * binder has arrived.
     */
    public AtomicBoolean connecting = new AtomicBoolean(false);
    public AtomicBoolean connected = new AtomicBoolean(false);

    /**
     * Returns without action when the map, the group or the callback id is missing, so callbacks
     * nobody registered are dropped.
     */
    public static void dispatchCallback(Map<Integer, Map<Integer, IpcCallbackHolder<ResultHandler>>> callbacks, int groupId, int callbackId, Bundle extras, Bundle responseBundle) {
        if (callbacks == null || callbacks.size() == 0) {
            return;
        }
        Map<Integer, IpcCallbackHolder<ResultHandler>> map = callbacks.get(groupId);
        if (map == null) {
            return;
        }
        IpcCallbackHolder<ResultHandler> holder = map.get(callbackId);
        if (holder == null) {
            return;
        }
        ResultHandler callback = holder.get();
        callback.handle(callbackId, extras, responseBundle);
    }

    /**
     * Setting this class's loader lets each Bundle unparcel this library's Parcelable types. Only
     * the first two arguments are visited, and an error is reported and swallowed so that the
     * remote call still goes ahead.
     */
    public static void setBundleClassLoader(Bundle... bundles) {
        try {
            for (int i = 0; i < 2; i++) {
                Bundle bundle = bundles[i];
                if (bundle != null)
                    bundle.setClassLoader(IpcClient.class.getClassLoader());
            }
        } catch (Throwable th) {
            ErrorReporter.reportError();
        }
    }

    /**
     * Passes a null map to registerCallback and unregisterCallback so that only the remote call is
     * made. The local entries stay untouched, which avoids changing the map while iterating it and
     * keeps them for the next reconnect. A failure for one holder is reported and the loop goes
     * on.
     */
    public final void reregisterCallbacks(
            Map<Integer, Map<Integer, IpcCallbackHolder<ResultHandler>>> callbacks,
            boolean register) {
        synchronized (this.lock) {
            for (Map.Entry<Integer, Map<Integer, IpcCallbackHolder<ResultHandler>>> entry : callbacks.entrySet()) {
                int groupId = entry.getKey();
                Map<Integer, IpcCallbackHolder<ResultHandler>> map = entry.getValue();
                if (map == null) {
                    continue;
                }
                for (Map.Entry<Integer, IpcCallbackHolder<ResultHandler>> holder : map.entrySet()) {
                    int callbackId = holder.getKey();
                    try {
                        if (register) {
                            registerCallback(null, groupId, callbackId, holder.getValue());
                        } else {
                            unregisterCallback(null, groupId, callbackId, holder.getValue());
                        }
                    } catch (Throwable t) {
                        ErrorReporter.reportError();
                    }
                }
            }
        }
    }

    /**
     * Removes the local entry first when a map is given, then tells the service. The service
     * receives this client as the callback only when a holder was passed. Returns the service's
     * result, 2 with no service, or 3 if the call throws.
     */
    public final int unregisterCallback(Map<Integer, Map<Integer, IpcCallbackHolder<ResultHandler>>> callbacks, int groupId, int callbackId, IpcCallbackHolder<ResultHandler> holder) {
        if (callbacks != null) {
            synchronized (this.lock) {
                Map<Integer, IpcCallbackHolder<ResultHandler>> map = callbacks.get(groupId);
                if (map != null) {
                    map.remove(callbackId);
                }
            }
        }
        // Copying the field into a local means a concurrent disconnect that clears ipcService
        // cannot make this call see null after the check.
        IIpcConnect connect = this.ipcService;
        if (connect == null) {
            return 2;
        }
        try {
            return connect.unregisterCallback(1, groupId, callbackId, holder != null ? this : null);
        } catch (Throwable t) {
            ErrorReporter.reportError();
            return 3;
        }

    }

    /**
     * Returns the service's code, 2 with no service, or 0 if the call throws.
     */
    @Override
    public final int sendBundle(int waitTimeout, int cmd, Bundle bundle, Bundle response) {
        if (ipcService == null) {
            return 2;
        }
        try {
            setBundleClassLoader(bundle, response);
            return ipcService.ipcCallSync(1, waitTimeout, cmd, bundle, response);
        } catch (Throwable t) {
            ErrorReporter.reportError();
            return 0;
        }
    }

    @Override
    public final void start() {
        bindService(AppContext.getContext());
    }

    /**
     * Unbinding when nothing is bound throws, and that is swallowed here.
     */
    @Override
    public final void stop() {
        try {
            AppContext.getContext().unbindService(this);
        } catch (Throwable th) {
        }
        return;
    }

    /**
     * Called by the service. A holder registered in both maps under the same group and id runs
     * twice. Errors are reported and swallowed so they do not travel back to the service.
     */
    @Override
    public void callback(int g, int c, Bundle send, Bundle recv) {
        try {
            setBundleClassLoader(send, recv);
            dispatchCallback(syncCallbacks, g, c, send, recv);
            dispatchCallback(asyncCallbacks, g, c, send, recv);
        } catch (Throwable t) {
            ErrorReporter.reportError();
        }
    }

    /**
     * Stores the holder in the async map, so it survives reconnects, and registers it remotely if
     * a service is bound.
     */
    @Override
    public final int requestAsync(int groupId, int callbackId, IpcCallbackHolder<ResultHandler> callback) {
        return registerCallback(asyncCallbacks, groupId, callbackId, callback);
    }

    /**
     * Checking isReady and queuing under the pendingTasks lock means a listener is either run now
     * or added before onBinderReady walks the queue.
     */
    @Override
    public final void setCallback(SharkControl.SharkCompleteCallback listener) {
        try {
            synchronized (pendingTasks) {
                if (isReady()) {
                    listener.onComplete();
                } else {
                    pendingTasks.add(listener);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * True as soon as the binder has been converted, which is before the callbacks are registered
     * again.
     */
    @Override
    public final boolean isReady() {
        return ipcService != null;
    }

    /**
     * The logged duration is measured from connectStartTime, set when bindService started.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        ErrorReporter.info("IpcClient", "back engine is connected, " + name + " " + binder + " use: " + (System.currentTimeMillis() - connectStartTime));
        onBinderReady(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ErrorReporter.info("IpcClient", "back engine is disconnected, " + name);
        try {
            // The remote side is gone, so clearing ipcService first turns the unregister calls
            // into local returns of 2. connected is reset as well, so a later bindService binds
            // again.
            sConnected = false;
            ipcService = null;
            connected.set(false);
            reregisterCallbacks(syncCallbacks, false);
            reregisterCallbacks(asyncCallbacks, false);
            AppContext.getContext().unbindService(this);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return;
    }

    /**
     * Unregisters this holder under a fixed group and id pair in the async map, with the same
     * return codes as unregisterCallback.
     */
    @Override
    public final int request(IpcCallbackHolder<ResultHandler> listener) {
        return unregisterCallback(asyncCallbacks, 6, 805306374, listener);
    }

    /**
     * Adds or replaces the holder under groupId and callbackId when a map is given, then registers
     * this client with the service. Example: registering group 6, id 1 twice keeps one entry, the
     * second holder. Returns 2 with no service or 3 if the call throws. The local entry stays
     * either way, so onBinderReady can register it later.
     */
    public final int registerCallback(Map<Integer, Map<Integer, IpcCallbackHolder<ResultHandler>>> callbacks, int groupId, int callbackId, IpcCallbackHolder<ResultHandler> callback) {
        if (callbacks != null) {
            synchronized (this.lock) {
                Map<Integer, IpcCallbackHolder<ResultHandler>> map = callbacks.get(groupId);
                if (map == null) {
                    map = new HashMap<>();
                    callbacks.put(groupId, map);
                }
                map.put(callbackId, callback);
            }
        }
        IIpcConnect ipcConnect = this.ipcService;
        if (ipcConnect == null) {
            return 2;
        }
        try {
            return ipcConnect.registerCallback(1, groupId, callbackId, this);
        } catch (Throwable t) {
            ErrorReporter.reportError();
            return 3;
        }
    }

    /**
     * Set when a bind starts and read by onServiceConnected for its log line.
     */
    public long connectStartTime = 0;

    /**
     * Synchronized together with the two flags, so concurrent calls start at most one bind. The
     * shell service class is tried first. Otherwise KcBaseService is used if reading its static
     * field succeeds, and with neither a RuntimeException reaches the caller.
     */
    public final synchronized void bindService(Context context) {
        if (connected.get()) {
            return;
        }
        if (connecting.get()) {
            return;
        }
        connecting.set(true);
        connectStartTime = System.currentTimeMillis();
        Intent intent = new Intent();
        Class<?> serviceClass = null;
        try {
            serviceClass = Class.forName("talvarix.shell.KcShellService");
        } catch (Throwable th) {
        }
        if (serviceClass == null) {
            try {
                // reading a static field fails when the base service is not packaged
                int probe = KcBaseService.d;
                serviceClass = KcBaseService.class;
            } catch (Throwable th) {
            }
        }
        if (serviceClass == null) {
            throw new RuntimeException("no BaseService");
        }
        ComponentName componentName = new ComponentName(context, serviceClass);
        intent.setComponent(componentName);
        String name = context.getPackageName();
        intent.setPackage(name);
        boolean hasPermission = AppContext.hasPermission();
        intent.putExtra("hasPermmision", hasPermission);
        boolean logEnable = ErrorReporter.isLogEnabled();
        intent.putExtra("logEnable", logEnable);
        // Bind errors are swallowed, so a failure shows only as onServiceConnected never being
        // called.
        try {
            app.provider.ServiceBinder.bindService(context, intent, this, Context.BIND_AUTO_CREATE);
        } catch (Throwable e) {
        }
    }


    /**
     * A null binder clears the service and returns. Otherwise the connected and connecting flags
     * change only after callbacks from both maps are registered again, and then the queued
     * listeners run under the pendingTasks lock. If asInterface yields null, the method returns
     * without changing those flags.
     */
    public final void onBinderReady(IBinder iBinder) {
        if (iBinder == null) {
            sConnected = false;
            ipcService = null;
            return;
        }
        try {
            ipcService = IIpcConnect.Stub.asInterface(iBinder);
        } catch (Throwable e) {
            ErrorReporter.reportError();
        }
        if (ipcService == null) {
            return;
        }
        sConnected = true;
        reregisterCallbacks(this.syncCallbacks, true);
        reregisterCallbacks(this.asyncCallbacks, true);
        connected.set(true);
        connecting.set(false);
        try {
            synchronized (pendingTasks) {
                for (SharkControl.SharkCompleteCallback listener : pendingTasks) {
                    listener.onComplete();
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
