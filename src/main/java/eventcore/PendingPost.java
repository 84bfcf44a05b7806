package eventcore;

import java.util.ArrayDeque;

import vapor.event.Subscriber;

/**
 * One delivery of an event to one subscriber method. Instances are pooled: obtain takes one,
 * recycle returns it. toRunnable copies the fields, so the runnable stays valid after recycle.
 */
public class PendingPost {
    public static final int MAX_POOL = 32;
    public static final ArrayDeque<PendingPost> pool = new ArrayDeque<PendingPost>();

    public Object event;
    public SubscriberMethod method;
    public Subscriber subscriber;
    public Thread thread;

    public static PendingPost obtain(Object event) {
        PendingPost p;
        synchronized (pool) {
            p = pool.pollFirst();
        }
        if (p == null) {
            p = new PendingPost();
        }
        p.event = event;
        return p;
    }

    public void recycle() {
        event = null;
        method = null;
        subscriber = null;
        thread = null;
        synchronized (pool) {
            if (pool.size() < MAX_POOL) {
                pool.addLast(this);
            }
        }
    }

    /**
     * Delivers now on the calling thread; nothing happens when a weak receiver is gone.
     */
    public void invoke() {
        deliver(subscriber, method, event);
    }

    public Runnable toRunnable() {
        final Subscriber s = subscriber;
        final SubscriberMethod m = method;
        final Object e = event;
        return new Runnable() {
            @Override
            public void run() {
                deliver(s, m, e);
            }
        };
    }

    public static void deliver(Subscriber s, SubscriberMethod m, Object event) {
        if (s == null || m == null) {
            return;
        }
        Object receiver = s.getReceiver();
        if (receiver == null || s.isReleased()) {
            return;
        }
        m.invoke(receiver, event);
    }
}
