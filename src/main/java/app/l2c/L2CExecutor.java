/*
 * Drives local-to-cloud sync on a dedicated looper thread. The worker looper calls queueIdle each
 * time its message queue drains. queueIdle fetches up to 20 sync items from the provider and posts
 * each one back to that same queue through execute. ResultHandler runs each request's task on the
 * application's executor and blocks until it finishes, so requests run one at a time. It then
 * reports to the request's callback and adds failed ids to the shared pendingIds set. idleFlag
 * tells onMetaChanged whether a drained queue needs queueIdle called directly.
 */
package app.l2c;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.NetworkHelper;
import com.qq.qcloud.utils.LogUtils;

import app.callback.CallbackRegistry;
import app.callback.IdNamePair;
import app.callback.NetEventListener;
import task.TaskRunner;

import note.sync.L2CSyncableProvider;
import note.sync.NoteL2CSyncableProviderImpl;
import note.sync2.NoteSyncItem;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class L2CExecutor implements NetEventListener, MessageQueue.IdleHandler {

    public final TaskRunner executorProvider;

    public final L2CSyncableProvider taskQueue;

    /**
     * Created lazily by getInstance; the constructor is public, so each direct call still starts
     * another worker thread and registers another network handler.
     */
    public static L2CExecutor instance = null;

    /**
     * Ids of items whose last attempt failed; queueIdle passes this set to the provider on every
     * fetch, and it is cleared only when a fetch returns nothing.
     */
    public static Set<Long> pendingIds = new HashSet<Long>();

    public static Set<Long> getPendingIds() {
        return L2CExecutor.pendingIds;
    }

    public final WorkerThread workerThread;

    /**
     * True while no batch is in flight: queueIdle sets it false when it dispatches requests and
     * back to true when a fetch comes back empty; the object's own monitor guards these checks.
     */
    public final AtomicBoolean idleFlag = new AtomicBoolean(true);

    /**
     * Synchronized on the class so two concurrent first calls cannot build two executors.
     */
    public synchronized static L2CExecutor getInstance(VelneliaApplication application) {
        if (L2CExecutor.instance == null) {
            L2CExecutor.instance = new L2CExecutor(application);
        }
        return L2CExecutor.instance;
    }

    public L2CExecutor(VelneliaApplication app) {
        this.taskQueue = new NoteL2CSyncableProviderImpl(app);
        this.executorProvider = app.getWorkThread();
        // Any message delivered to this handler is processed on the main thread, not the worker
        // thread.
        Handler networkHandler = new ConnectionHandler(app.getMainLooper());
        NetworkHelper.getInstance().registerHandler(networkHandler, 1);

        // The worker thread starts last; execute waits in getHandler until its looper and handler
        // exist.
        workerThread = new WorkerThread();
        workerThread.start();
    }

    @Override
    public void onMetaChanged() {
        LogUtils.logDebug("L2CExecutor", "onMetaChanged");
        executorProvider.submit(new TaskRunner.Task<Boolean>() {
            @Override
            public Boolean run(TaskRunner.TaskContext context) {
                // Holding the flag's monitor keeps queueIdle on the worker thread from flipping
                // the flag between this check and the direct call; the task yields queueIdle's
                // result, or false when work is already in flight.
                synchronized (getIdleFlag(L2CExecutor.this)) {
                    if (getIdleFlag(L2CExecutor.this).get()) { // MessageQueue is
                                                               // idle, call
                                                               // actively
                        LogUtils.logDebug("L2CExecutor",
                                "call queueIdle actively");
                        return queueIdle();
                    } else { // when all the messages are handled, queueIdle()
                             // will be call automatically.
                        LogUtils.logDebug("L2CExecutor",
                                "MessageQueue is executing, when all the messages are handled, queueIdele() will be called");
                        return false;
                    }
                }
            }
        });
    }

    /**
     * 网络状态变化时通知监听者
     */
    public static class ConnectionHandler extends Handler {
        public ConnectionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled; arg1 carries the previous network type and arg2 the new
            // one.
            int event = msg.what;
            if (event == 1) {
                int oldType = msg.arg1;
                int newType = msg.arg2;
                // Listeners are notified when the type drops to 0 from any other value or leaves
                // 3; for example 3 to 1 and 1 to 0 notify, while 1 to 2 or 0 to 0 do not.
                if ((oldType != 0 && newType == 0)
                        || (oldType == 3 && newType != 3)) {
                    CallbackRegistry.getInstance().notifyListeners();
                }
            }
        }
    };

    @Override
    public boolean queueIdle() {
        LogUtils.logDebug("L2CExecutor", "queueIdle");
        // The fetch runs outside the flag's monitor and only the flag update is synchronized; the
        // loop below treating each NoteSyncItem as an L2CRequest means every item is one.
        List<NoteSyncItem> requests = taskQueue.getL2CSyncables(20, getPendingIds());
        synchronized (getIdleFlag(this)) {
            // An empty batch ends a round: pending ids are cleared, so the next fetch gets an
            // empty set, and the flag marks the executor idle.
            if (requests.isEmpty()) {
                getPendingIds().clear();
                getIdleFlag(this).set(true);
                // Returning true in both branches keeps this idle handler registered, so it fires
                // again every time the worker queue drains.
                return true;
            } else {
                getIdleFlag(this).set(false);
            }
        }
        // Each request becomes one message; after the last is handled the queue drains and the
        // looper calls queueIdle for the next batch.
        for (L2CRequest l2c : requests) {
            execute(l2c);
        }
        return true;
    }

    public void execute(L2CRequest l2c) {
        LogUtils.logDebug("L2CExecutor", "execute: " + l2c);
        // May block until the worker thread has created its handler; a null request or null
        // handler drops the call without posting.
        Handler handler = workerThread.getHandler();
        if (l2c != null && handler != null) {
            Message msg = handler.obtainMessage();
            msg.obj = l2c;
            handler.sendMessage(msg);
        }
    }

    public class WorkerThread extends Thread {

        public Handler handler;

        public WorkerThread() {
            super("L2CExecutor-daemon");
        }

        /**
         * Waits once on this thread's monitor, which run() notifies after creating the handler; if
         * the wait is interrupted the handler can still be null and is returned as null.
         */
        public synchronized Handler getHandler() {
            if (this.handler == null) {
                try {
                    LogUtils.logWarn("L2CExecutor", "handler is null pre");
                    this.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (this.handler == null) {
                LogUtils.logWarn("L2CExecutor",
                        "handler is null");
            }
            return handler;
        }

        @Override
        public void run() {
            // ResultHandler must be created after this, because its no-argument constructor binds
            // to the current thread's looper.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            synchronized (this) {
                handler = new ResultHandler();
                this.notifyAll();
            }

            // This registration is what makes queueIdle run whenever this queue empties;
            // Looper.loop then blocks for the thread's life.
            Looper.myQueue().addIdleHandler(L2CExecutor.this);
            Looper.loop();
        }
    }

    public static class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            L2CRequest l2c = (L2CRequest) msg.obj;
            LogUtils.logDebug("L2CExecutor", "handleMessage: " + l2c);
            ExecutorService executor = VelneliaApplication.getInstance()
                    .getWorkThread().getExecutor();
            LogUtils.logDebug("L2CExecutor", "handleMessage submit: " + l2c);
            // The get below blocks the worker thread until the task finishes, so later messages
            // wait and at most one request from this queue runs at a time.
            Future<L2CResult> future = executor.submit(l2c.getTask());
            L2CResult result = null;

            // Interruption maps to code 1810002 and a task exception to 1810014; either way result
            // is non-null and, since the code is non-zero, the fail callback runs.
            try {
                result = future.get();
            } catch (InterruptedException e) {
                LogUtils.logWarnError("L2CExecutor", e);
                result = new L2CResult();
                result.setCode(1810002);
            } catch (ExecutionException e) {
                LogUtils.logWarnError("L2CExecutor", e);
                result = new L2CResult();
                result.setCode(1810014);
            }

            LogUtils.logDebug("L2CExecutor", "handleMessage result: " + result);

            Map<Long, IdNamePair> failedIds = result.getFailedItems();
            getPendingIds().addAll(failedIds.keySet()); // the failed items must
            // be added to the filter

            if (result.getCode() == 0) {
                // A non-empty failedPaths map turns a zero code into a partial failure reported
                // with that map.
                LogUtils.logDebug("L2CExecutor", "callback succeed");
                Map<String, IdNamePair> extraInfo = result.getFailedPaths();
                if (extraInfo.isEmpty())
                    l2c.getCallback().onSuccess();
                else
                    l2c.getCallback().onPartialFail(extraInfo);
            } else {
                LogUtils.logDebug("L2CExecutor", "callback fail");
                l2c.getCallback().onFail(result.getCode(), result.getMessage());
            }
        }
    }

    /**
     * Static accessor for the instance's flag, which also serves as the lock for idle-state
     * checks.
     */
    public static AtomicBoolean getIdleFlag(L2CExecutor l2cExecutor) {
        return l2cExecutor.idleFlag;
    }
}
