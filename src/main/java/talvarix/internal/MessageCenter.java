/*
 * Lets code subscribe to broadcast actions by name. The first subscriber for an action registers
 * one BroadcastReceiver through AppBroadcastHelper, and later subscribers for that action share
 * it. receivers maps each action to its subscriber list and broadcastReceivers maps it to the
 * platform receiver; both are changed under the receivers lock. On delivery, the shared receiver
 * walks a copy of the list and calls each subscriber directly or on the main thread. Removing the
 * last subscriber for an action unregisters its platform receiver.
 */
package talvarix.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.provider.AppBroadcastHelper;
import pelmelix.common.gourd.vine.IMessageCenter;

public class MessageCenter implements IMessageCenter {
    /**
     * ConcurrentHashMap alone is not enough: regMsg and unRegMsg read a plain ArrayList and then
     * change it. For that reason every compound step synchronizes on this map.
     */
    public Map<String, List<IMessageCenter.AbsMessageReceiver>> receivers = new ConcurrentHashMap();
    public Map<String, BroadcastReceiver> broadcastReceivers = new ConcurrentHashMap();
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    public static volatile MessageCenter instance = null;
    public Handler mainHandler = null;
    public Context context = null;

    public static MessageCenter getInstance() {
        if (instance == null) {
            synchronized (MessageCenter.class) {
                if (instance == null) {
                    instance = new MessageCenter();
                }
            }
        }
        return instance;
    }

    public MessageCenter() {
        this.context = AppContext.getContext();
    }

    public final Handler getMainHandler() {
        if (this.mainHandler == null) {
            synchronized (MessageCenter.class) {
                if (this.mainHandler == null) {
                    // Built once, bound to the main looper, so posted work runs on the main
                    // thread.
                    this.mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return this.mainHandler;
    }

    @Override
    public boolean regMsg(final String action, final IMessageCenter.AbsMessageReceiver receiver) {
        synchronized (this.receivers) {
            List<IMessageCenter.AbsMessageReceiver> recvs = this.receivers.get(action);
            // An action that already has subscribers already has a platform receiver, so the new
            // subscriber is only appended.
            if (recvs != null && recvs.size() > 0) {
                recvs.add(receiver);
                return true;
            }
            boolean registerResult = registerBroadcast(action);
            // On failure nothing is stored for the action, so a later regMsg for it tries
            // registration again.
            if (!registerResult) {
                ErrorReporter.error("roach_msg_center", "regMsg(" + action + ") failed");
            } else {
                if (recvs == null) {
                    recvs = new ArrayList<>();
                }
                recvs.add(receiver);
                this.receivers.put(action, recvs);
            }
            return registerResult;
        }
    }

    @Override
    public void unRegMsg(String action, IMessageCenter.AbsMessageReceiver receiver) {
        synchronized (this.receivers) {
            List<IMessageCenter.AbsMessageReceiver> recvs = this.receivers.get(action);
            if (recvs != null) {
                recvs.remove(receiver);
            }
            // Also runs when the action had no list at all; the removes then find nothing.
            if (recvs == null || recvs.size() <= 0) {
                this.receivers.remove(action);
                action.hashCode();
                synchronized (this.broadcastReceivers) {
                    BroadcastReceiver recv = this.broadcastReceivers.remove(action);
                    if (recv != null) {
                        AppBroadcastHelper.unregisterReceiver(this.context, recv);
                    }
                }
            }
        }
    }

    @Override
    public void unRegMsg(IMessageCenter.AbsMessageReceiver receiver) {
        // Actions are copied under the lock and handled afterwards, because unRegMsg(action,
        // receiver) can remove keys from the map being walked.
        List<String> actions = new ArrayList<>();
        synchronized (this.receivers) {
            for (String action : this.receivers.keySet()) {
                actions.add(action);
            }
        }
        for (String action2 : actions) {
            unRegMsg(action2, receiver);
        }
    }

    public final boolean registerBroadcast(final String action) {
        boolean registerOK = false;
        BroadcastReceiver internalReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                synchronized (MessageCenter.this.receivers) {
                    // Looked up on each delivery, so subscribers added after registration also
                    // receive the broadcast.
                    final List<IMessageCenter.AbsMessageReceiver> list = MessageCenter.this.receivers.get(action);
                    if (list != null) {
                        // Walks a copy, so a subscriber that registers or unregisters from inside
                        // onReceive cannot change the list during the loop. The lock is reentrant,
                        // so such calls do not block.
                        for (final IMessageCenter.AbsMessageReceiver r : new ArrayList<IMessageCenter.AbsMessageReceiver>(list)) {
                            // Each subscriber chooses for itself. Posted calls run later on the
                            // main thread, outside this lock.
                            if (r.postInMainThread(context, action)) {
                                MessageCenter.this.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        r.onReceive(context, action, intent);
                                    }
                                });
                            } else {
                                r.onReceive(context, action, intent);
                            }
                        }
                    }
                }
            }
        };
        try {
            IntentFilter intentFilter = new IntentFilter(action);
            AppBroadcastHelper.registerReceiver(this.context, internalReceiver, intentFilter);
            registerOK = true;
        } catch (Throwable e) {
            ErrorReporter.error("roach_msg_center", e);
        }
        // The receiver is remembered only after a successful registration, so unRegMsg never
        // unregisters one that was not registered.
        if (registerOK) {
            synchronized (this.broadcastReceivers) {
                this.broadcastReceivers.put(action, internalReceiver);
            }
        }
        return registerOK;
    }
}
