package vapor.event;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import eventcore.SubscriberInfo;

/**
 * A registered receiver: held strongly, or weakly when a queue is given (the reference then lands
 * in that queue once the receiver is collected). Two subscribers are equal when they hold the same
 * receiver.
 */
public class Subscriber {
    public final String name;
    public final SubscriberInfo info;
    public final Set<String> tokens = new HashSet<String>();
    public volatile Object strongReceiver;
    public volatile ReceiverRef weakReceiver;
    public volatile boolean released;

    public Subscriber(String name, SubscriberInfo info, Object receiver, ReferenceQueue<Object> queue, String[] tokens) {
        this.name = name;
        this.info = info;
        if (queue != null) {
            weakReceiver = new ReceiverRef(receiver, queue, this);
        } else {
            strongReceiver = receiver;
        }
        if (tokens != null) {
            for (String t : tokens) {
                this.tokens.add(t);
            }
        }
    }

    public Object getReceiver() {
        Object r = strongReceiver;
        if (r != null) {
            return r;
        }
        ReceiverRef ref = weakReceiver;
        return ref != null ? ref.get() : null;
    }

    public String getName() {
        return name;
    }

    public SubscriberInfo getInfo() {
        return info;
    }

    /**
     * True when the post carries no tokens, or when this subscriber holds at least one of them.
     */
    public boolean hasTokens(String[] t) {
        if (t == null || t.length == 0) {
            return true;
        }
        synchronized (tokens) {
            for (String s : t) {
                if (tokens.contains(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addTokens(Collection<String> set) {
        synchronized (tokens) {
            tokens.addAll(set);
        }
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * Drops the receiver; deliveries still pending for it are skipped.
     */
    public void release() {
        released = true;
        strongReceiver = null;
        ReceiverRef ref = weakReceiver;
        if (ref != null) {
            ref.clear();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof Subscriber) {
            Object r = getReceiver();
            return r != null && r == ((Subscriber) o).getReceiver();
        }
        return false;
    }

    @Override
    public int hashCode() {
        Object r = getReceiver();
        return r != null ? System.identityHashCode(r) : 0;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class ReceiverRef extends WeakReference<Object> {
        public final Subscriber subscriber;

        public ReceiverRef(Object receiver, ReferenceQueue<Object> queue, Subscriber subscriber) {
            super(receiver, queue);
            this.subscriber = subscriber;
        }

        public Subscriber getSubscriber() {
            return subscriber;
        }
    }
}
