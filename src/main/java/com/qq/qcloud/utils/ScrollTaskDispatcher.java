/*
 * Runs queued TaskNode work on the main thread in time-sliced batches, and holds it back while a
 * ScrollSpeedHelper reports a fling. Nodes come from a bounded pool through obtainNode, go into
 * the regular queue through enqueue, and are started by scheduleDispatch, which posts a message to
 * handleMessage. handleMessage processes nodes until one frame interval of time is used, then
 * reposts itself until the queue is empty. The shared dispatching flag keeps a single dispatch
 * chain in flight. Each node is reset and returned to the pool whether it was processed or
 * dropped.
 */
package com.qq.qcloud.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * <h2>What ?</h2> Dispatch actions to user. <br/>
 * <h2>What's good ?</h2> Support state change listener <br/>
 * <h2>What's bad ?</h2> Can't stop during a run<br/>
 */
public class ScrollTaskDispatcher implements Handler.Callback, ScrollSpeedHelper.StateChangeListener {
    private static final int MSG_DISPATCH_NEXT_TASK = 1;
    private static final int MSG_TASK_DISPATCHED = 2;
    public ScrollSpeedHelper scrollSpeedHelper;
    /**
     * Time budget for one batch in handleMessage; 1000 / 60 in long arithmetic is 16 ms.
     */
    public long frameIntervalMs = 1000 / 60L;
    /**
     * 消息池大小
     */
    public int maxPoolSize = 64;
    /**
     * 执行态
     */
    public boolean dispatching = false;
    /**
     * 常规队列，用于存储尚未执行的消息节点
     */
    public TaskQueue messageQueue = new TaskQueue();
    public TaskQueue urgentQueue = new TaskQueue();
    /**
     * 消息池，用于存储已回收的消息节点，所有消息节点来源于此处，用完毕后再返回这个池
     */
    public TaskQueue nodePool = new TaskQueue();
    /**
     * Bound to the main looper with this object as callback, so handleMessage and processNode run
     * on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), this);

    public ScrollTaskDispatcher() {
    }

    @Override
    public void onStateChanged(ScrollSpeedHelper.State old, ScrollSpeedHelper.State newState) {
        // Entering a fling drops pending tasks; leaving it starts dispatching.
        boolean lastNotFling = isNotFlingState(old);
        boolean newNotFling = isNotFlingState(newState);
        if (lastNotFling && !newNotFling) {
            dispatchPending();
        } else if (!lastNotFling && newNotFling) {
            scheduleDispatch();
        }
        newState.equals(ScrollSpeedHelper.State.IDLE);
    }

    /**
     * Each node is reset and pooled without being processed, so its work is dropped.
     */
    public void drainQueue(TaskQueue queue) {
        while (!queue.isEmpty()) {
            TaskNode node = queue.poll();
            recycleNode(node);
        }
    }

    /**
     * Removing an equal node first replaces an older entry and moves it to the tail, so one
     * payload (or one id, when a payload is null) is queued once. This does not start dispatching;
     * scheduleDispatch must be called for that.
     */
    public void enqueue(TaskNode node) {
        messageQueue.remove(node);
        messageQueue.offer(node);
    }

    public TaskNode obtainNode() {
        TaskNode node = nodePool.poll();
        if (node == null) {
            node = new TaskNode();
        }
        return node;
    }

    /**
     * Reset happens before pooling, so a reused node never carries old fields; nulls are ignored.
     */
    public void recycleNode(TaskNode node) {
        if (node != null) {
            node.reset();
            if (nodePool.count() < maxPoolSize) {
                nodePool.offer(node);
            }
        }
    }

    /**
     * isNotFling reads the stored helper, so this must be called with a non-null helper before
     * isNotFling is used.
     */
    public void setScrollSpeedHelper(ScrollSpeedHelper scrollHelper) {
        scrollSpeedHelper = scrollHelper;
        scrollHelper.addListener(this);
    }

    public boolean isNotFling() {
        return isNotFlingState(scrollSpeedHelper.getState());
    }

    /**
     * Both message codes take this path. If a batch spends 20 ms, involvedTime becomes 20 - 16 =
     * 4, and the next batch is posted 4 ms later.
     */
    @Override
    public boolean handleMessage(Message msg) {
        long involvedTime = 0;
        long current = SystemClock.uptimeMillis();

        while (dispatching = !(messageQueue.isEmpty())) {
            TaskNode node = messageQueue.poll();
            processNode(node);
            // Recycling only after processNode returns keeps the node's fields intact while it is
            // processed.
            recycleNode(node);

            involvedTime = SystemClock.uptimeMillis() - current;
            if (involvedTime >= frameIntervalMs) {
                involvedTime -= frameIntervalMs;
                break;
            }
        }

        // Clears dispatching when the batch emptied the queue, so the next scheduleDispatch starts
        // a new chain.
        if (dispatching = !messageQueue.isEmpty()) {
            handler.sendEmptyMessageDelayed(MSG_TASK_DISPATCHED, involvedTime);
        }
        return true;
    }

    public final boolean isNotFlingState(ScrollSpeedHelper.State state) {
        return state != ScrollSpeedHelper.State.FLING;
    }

    /**
     * scheduleRender dispatch
     */
    public void scheduleDispatch() {
        if (!dispatching) {
            handler.sendEmptyMessage(MSG_DISPATCH_NEXT_TASK);
        }
    }

    /**
     * dispatch pending message
     */
    public void dispatchPending() {
        drainQueue(messageQueue);
    }

    /**
     * process a message node; subclasses override this
     *
     * @param node the node to process
     */
    public void processNode(TaskNode node) {
        throw null;
    }

    /**
     * Intrusive list node: next links it inside one TaskQueue, so a node can sit in only one queue
     * at a time.
     */
    public static class TaskNode {
        public Object payload = null;
        public int id = 0;
        public boolean flag = false;
        public Object argument = null;
        public Object extra = null;

        public TaskNode next;

        public TaskNode() {
        }

        public void reset() {
            payload = null;
            id = 0;
            argument = null;
            flag = false;
            next = null;
            extra = null;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof TaskNode) {
                TaskNode that = (TaskNode) o;
                if (that.payload != null && this.payload != null) {
                    return that.payload.equals(this.payload);
                }
                return that.id == this.id;
            }
            return false;
        }
    }


    /**
     * Singly linked FIFO that takes from head and appends at tail, with size kept by hand for
     * count().
     */
    public static class TaskQueue {
        public TaskNode tail = null;
        public TaskNode head = null;
        public int size = 0;

        public TaskQueue() {
        }

        public TaskNode poll() {
            TaskNode p = head;
            if (p != null) {
                head = p.next;
                if (head == null) {
                    // Clearing tail when the last node leaves lets offer treat the queue as empty
                    // again.
                    tail = null;
                }
                size--;
            }
            return p;
        }

        public boolean isEmpty() {
            return head == null;
        }

        public void offer(TaskNode node) {
            if (node == null) {
                return;
            }
            // Cutting next stops a reused node from dragging its old chain into this queue.
            node.next = null;
            if (tail != null) {
                tail.next = node;
                tail = node;
            } else if (head == null) {
                tail = head = node;
            }
            size++;
        }

        /**
         * The caller's object decides equality and only the first match is unlinked. For A, B, C,
         * removing a match of B sets A.next to C and size to 2; removing C moves tail back to B.
         */
        public TaskNode remove(Object node) {
            if (head == null) {
                return null;
            }
            TaskNode f = head;
            TaskNode p = head.next;
            if (node.equals(f)) {
                return poll();
            }
            while (p != null) {
                if (node.equals(p)) {
                    f.next = p.next;
                    if (p == tail) {
                        tail = f;
                    }
                    size--;
                    return p;
                }
                f = p;
                p = p.next;
            }
            return null;
        }

        public int count() {
            return size;
        }
    }
}
