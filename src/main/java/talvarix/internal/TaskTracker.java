/*
 * Tracks in-flight tasks as TaskInfo records keyed by an int id in an LRU cache, together with a
 * map of pending ids and a byte-to-code map. createTask adds a task; updateTaskDetail and
 * updateTaskStateDetail set its state, flag bits and codes; finishTask removes it and its pending
 * entry and returns whether flag bit 50 was set. A network-change listener registered in the
 * constructor marks every tracked task stale, which finishTask consults when it adjusts its error
 * code. Each collection is guarded by locking on itself.
 */
package talvarix.internal;

import android.os.PowerManager;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.util.BitSet;
import java.util.Iterator;
import java.util.Map;

public final class TaskTracker {
    /**
     * Keys are byte values widened to int; in this class they are only looked up and removed.
     */
    public SparseIntArray byteCodes = new SparseIntArray();
    public LruCache2<Integer, TaskInfo> tasks = new LruCache2<>();
    /**
     * Ids of tasks created with active true, mapped to the intValue given to createTask;
     * hasPendingTasks checks whether any remain.
     */
    public SparseIntArray pendingCodes = new SparseIntArray();
    public ConfigStore reporter = null;
    public SharkClient sink = null;
    /**
     * Stays null if the system service lookup fails; createTask then leaves screenOn false.
     */
    public PowerManager powerManager = null;

    public TaskTracker(ConfigStore reporter, SharkClient sink) {
        this.reporter = reporter;
        this.sink = sink;
        
        try {
            this.powerManager = (PowerManager) AppContextHolder.context.getSystemService("power");
        } catch (Throwable ignored) {
        }
        
        NetworkStateMonitor monitor = NetworkStateMonitor.getInstance();
        // The listener is a new anonymous instance with identity equality, so the contains check
        // never matches another tracker's listener and each tracker adds its own.
        NetworkStateMonitor.ChangeListener listener = new NetworkStateMonitor.ChangeListener() {
            @Override
            public final void onChanged() {
                // Locks the cache as the other methods do, so marking tasks stale cannot
                // interleave with puts or removals.
                synchronized (TaskTracker.this.tasks) {
                    if (TaskTracker.this.tasks.map.size() <= 0) {
                        return;
                    }
                    
                    Iterator<Map.Entry<Integer, TaskInfo>> iterator = TaskTracker.this.tasks.map.entrySet().iterator();
                    while (iterator.hasNext()) {
                        iterator.next().getValue().stale = true;
                    }
                }
            }
        };
        synchronized (monitor.listenerLock) {
            if (!monitor.listeners.contains(listener)) {
                monitor.listeners.add(listener);
            }
        }
    }

    public final void removeByteCode(byte byteValue) {
        synchronized (this.byteCodes) {
            this.byteCodes.delete(byteValue);
        }
    }

    public final void updateTask(int digit, int intValue, int state) {
        this.updateTaskDetail(digit, intValue, state, 0, null);
    }

    /**
     * Finds the task by intValue; digit becomes its state. Flag 41 or 33 sends resultCode to
     * resultCode, 52 to detailCode, anything else to extraCode. Example: updateTaskDetail(5, 7,
     * 52, 3, null) sets task 7's state to 5, sets bit 52, and sets detailCode to 3.
     */
    public final void updateTaskDetail(int digit, int intValue, int state, int resultCode, String message) {
        TaskInfo task;
        synchronized (this.tasks) {
            task = this.tasks.get(intValue);
        }
        if (task == null) {
            return;
        }
        
        task.state = digit;
        task.flags.set(state, true);
        
        if (message != null) {
            task.message = message;
        }
        
        if (state != 41 && state != 33) {
            if (state == 52) {
                task.detailCode = resultCode;
            } else {
                task.extraCode = resultCode;
            }
        } else {
            task.resultCode = resultCode;
        }
        
        task.updatedTime = System.currentTimeMillis();
    }

    public final void startTask(int digit, int intValue, long longValue, String message) {
        this.startTaskFlagged(digit, intValue, longValue, message, false);
    }

    public final void startTaskFlagged(int digit, int intValue, long longValue, String message, boolean boolValue) {
        this.createTask(digit, intValue, longValue, message, boolValue, false, null);
    }

    /**
     * Stores the task under digit, replacing any earlier task with that id. longValue becomes
     * startTime, and intValue is used only as the pending-map value when active is true.
     */
    public final void createTask(int digit, int intValue, long longValue, String message, boolean boolValue, boolean active, String tag) {
        TaskInfo info = new TaskInfo();
        info.tag = tag;
        info.name = message;
        info.startTime = longValue;
        info.silent = boolValue;

        PowerManager powerManager = this.powerManager;
        if (powerManager != null) {
            try {
                info.screenOn = powerManager.isScreenOn();
            } catch (Throwable ignored) {
            }
        }

        synchronized (this.tasks) {
            this.tasks.put(digit, info);
        }

        if (active) {
            synchronized (this.pendingCodes) {
                // SparseIntArray.append is fastest for ascending keys but still keeps keys ordered
                // when they arrive out of order.
                this.pendingCodes.append(digit, intValue);
            }
        }
    }

    public final void setTaskTag(int digit, String message) {
        TaskInfo info;
        synchronized (this.tasks) {
            info = this.tasks.get(digit);
        }
        if (info != null) {
            info.tag = message;
        }
    }

    /**
     * Applies one update to each non-null item of the send: the item's type becomes the state and
     * its id selects the task, while digit is the flag and intValue the code. A positive state
     * becomes a progress message, so state 2 with 5 items gives "2/5"; zero or negative leaves the
     * message unchanged.
     */
    public final void updateTasks(int digit, SdkCore.SharkSend send, int intValue, int state) {
        if (send == null) {
            return;
        }
        
        if (send.items == null || send.items.size() <= 0) {
            return;
        }
        
        int taskCount = send.items.size();
        
        for (RequestItem task : send.items) {
            if (task != null) {
                String message = null;
                if (state > 0) {
                    message = String.format("%d/%d", state, taskCount);
                }
                this.updateTaskDetail(task.type, task.id, digit, intValue, message);
            }
        }
    }

    public final boolean hasPendingTasks() {
        synchronized (this.pendingCodes) {
            return this.pendingCodes.size() > 0;
        }
    }

    /**
     * Removes the task and its pending entry, then returns whether flag bit 50 was set; an unknown
     * id returns false.
     */
    public final boolean finishTask(int digit, boolean b) {
        TaskInfo task;
        synchronized (this.tasks) {
            task = this.tasks.get(digit);
        }
        
        if (task == null) {
            return false;
        }
        
        synchronized (this.tasks) {
            this.tasks.map.remove(digit);
        }
        
        synchronized (this.pendingCodes) {
            this.pendingCodes.delete(digit);
        }
        
        boolean success = task.flags.get(50);
        boolean failed = task.flags.get(51);
        boolean hasWifi = task.flags.get(36);
        int error = task.extraCode;
        
        // A non-zero extraCode is adjusted. If bit 36 is set it becomes -2700. Otherwise, when
        // categoryOf returns -50000 and the task is stale, it is shifted: -50012 gives (-50012 +
        // 50000) - 550000 = -550012.
        if (error != 0) {
            if (hasWifi) {
                error = -2700;
            } else {
                int mapped = ErrorCodeMapper.categoryOf(error);
                if (mapped == -50000 && task.stale) {
                    error = (error - mapped) - 550000;
                }
            }
        }
        
        if (this.reporter != null && !task.silent) {
            int state = task.state;
            // States between 10000 and 20000 exclusive drop 10000, so 10794 compares as 794.
            if (state > 10000 && state < 20000) {
                state -= 10000;
            }
            
            if (state != 999 && state != 794 && state != 797 && state != 782) {
                if (error != 0 && !b) {
                    return success;
                }
                
                if (TextUtils.isEmpty(task.tag)) {
                    return success;
                }
            } else {
                return success;
            }
        }
        return success;
    }

    /**
     * Returns -1 when the byte has no entry.
     */
    public final int getByteCode(byte byteValue) {
        synchronized (this.byteCodes) {
            return this.byteCodes.get(byteValue, -1);
        }
    }

    /**
     * Always records under flag 62, so detailCode lands in extraCode.
     */
    public final void updateTaskState(int digit, int intValue, int detailCode) {
        this.updateTaskStateDetail(digit, intValue, 62, detailCode, null);
    }

    /**
     * Same lookup as updateTaskDetail, but errorMsg goes to extra rather than message, and only
     * flag 41, not 33, routes to resultCode.
     */
    public final void updateTaskStateDetail(int digit, int intValue, int flag, int detailCode, String errorMsg) {
        TaskInfo task;
        synchronized (this.tasks) {
            task = this.tasks.get(intValue);
        }
        if (task == null) {
            return;
        }
        
        task.state = digit;
        if (errorMsg != null) {
            task.extra = errorMsg;
        }
        
        task.flags.set(flag, true);
        
        if (flag == 41) {
            task.resultCode = detailCode;
        } else if (flag == 52) {
            task.detailCode = detailCode;
        } else {
            task.extraCode = detailCode;
        }
        
        task.updatedTime = System.currentTimeMillis();
    }

    /**
     * Mutable per-task record. createdTime and updatedTime both start at construction, and each
     * update method refreshes updatedTime.
     */
    public static final class TaskInfo {
        public int state = 0;
        public String tag = "";
        public String name = "";
        public boolean screenOn = false;
        public boolean stale = false;
        public long startTime = 0;
        public int resultCode = 0;
        public long createdTime = 0;
        public long updatedTime = 0;
        public int detailCode = 0;
        /**
         * Bit positions are the flag numbers passed to the update methods, such as 36, 41, 50, 52
         * and 62.
         */
        public BitSet flags = new BitSet();
        public int extraCode = 0;
        public String message = "";
        public String extra = "";
        public boolean silent = false;
        public boolean flagged = false;

        public TaskInfo() {
            this.createdTime = System.currentTimeMillis();
            this.updatedTime = System.currentTimeMillis();
        }
    }
}
