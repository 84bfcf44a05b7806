/*
 * Routes posted events to registered receivers whose annotated methods handle that event type,
 * running each method on a thread chosen by its EventMode. Registration resolves a receiver's
 * SubscriberInfo and wraps it in a Subscriber added under every event type it handles. It then
 * attaches any waiting tokens and replays matching sticky events. Posting may store a sticky
 * event, then hands off to a per-thread Dispatcher that queues and drains events in order,
 * expanding HIERARCHY posts across the event's class chain. Weakly retained receivers are swept by
 * a Cemetery thread that polls a reference queue every 30 seconds.
 */
package vapor.event;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import eventcore.EventTypes;
import eventcore.IEventCenter;
import eventcore.InstanceExecutor;
import eventcore.MultiValueMap;
import eventcore.PendingPost;
import eventcore.SubscriberInfo;
import eventcore.SubscriberMethod;
import util.MapCache;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class EventCenter implements IEventCenter {
    /**
     * INHERITED methods fall back to defaultMode, and DEFAULT posts fall back to defaultType,
     * which resolveEventType turns into the event's own class.
     */
    public interface DefaultSettings {
        EventMode defaultMode = EventMode.MAIN;
        Class<?> defaultType = EventTypes.SELF;
    }

    public final SubscriberResolver resolver;
    public final MultiValueMap<Class<?>, Subscriber> subscribers;
    /**
     * Each thread gets its own Dispatcher, so event queues and the dispatching flag are never
     * shared between threads.
     */
    public final ThreadLocal<Dispatcher> dispatcher;
    public final MapCache<Class<?>, Object> stickyEvents;
    /**
     * Keyed by describeSubscriber strings such as "Foo@12345"; doRegister moves a matching set
     * onto the new Subscriber and removes it, holding a lock on this map.
     */
    public final HashMap<String, HashSet<String>> pendingTokens;
    public final Executor backgroundExecutor;
    public final Executor asyncExecutor;
    public final Cemetery cemetery;
    public final Handler mainHandler;

    public EventCenter() {
        resolver = new SubscriberResolver(ClassHierarchy.nonSystemFilter);
        subscribers = new MultiValueMap<>();
        dispatcher = new ThreadLocal<Dispatcher>() {
            @Override
            public Dispatcher initialValue() {
                return new Dispatcher();
            }
        };
        stickyEvents = new MapCache<>();
        pendingTokens = new HashMap<>();
        cemetery = new Cemetery();

        // Background work: one core thread growing up to the CPU count, a one-second keep-alive
        // and a work queue capped at 128 tasks.
        backgroundExecutor = new util.ThreadPoolBuilder()
                .corePoolSize(1).maxPoolSize(BackgroundConfig.poolSize)
                .keepAlive(1, BackgroundConfig.keepAliveUnit)
                .workQueue(BackgroundConfig.workQueue)
                .threadName("event.center.background (%d)", true)
                .build();

        // Async work: a fixed 32 threads with an unbounded queue.
        asyncExecutor = new util.ThreadPoolBuilder()
                .corePoolSize(32).maxPoolSize(32).keepAlive(0, AsyncConfig.keepAliveUnit)
                .workQueue(AsyncConfig.workQueue)
                .threadName("event.center.async (%d)", true)
                .build();

        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean register(Object receiver, Event.Retention retention, Event.Filter filter, String[] tokens) {
        // The enums become the flags doRegister expects: WEAK retention asks for a weak receiver
        // reference, and NO_STICKY sets the sticky flag, which there means skip sticky replay.
        return doRegister(receiver, Event.Retention.WEAK == retention, Event.Filter.NO_STICKY == filter, tokens);
    }

    @Override
    public boolean unregisterType(Class<?> eventType) {
        // Only forgets the stored sticky event for that type; registered subscribers are not
        // touched. Returns true when one was stored.
        return stickyEvents.remove(eventType) != null;
    }

    @Override
    public void post(Object event, Class<?> eventType, Event.Period period, String[] tokens) {
        postInternal(event, eventType, Event.Period.STICKY == period, tokens);
    }

    @Override
    public boolean unregister(Object receiver) {
        return doUnregister(receiver);
    }

    public final void postInternal(Object event, Class<?> eventType, boolean sticky, String[] t) {
        // The sticky event is stored before dispatch and regardless of tokens, so later
        // registrations replay it even if no current subscriber matched.
        if (sticky) {
            putSticky(event, eventType);
        }
        dispatcher.get().dispatch(event, eventType, t);
    }

    public final void dispatchByMode(Subscriber subscriber, Class<?> eventType,
                                     PendingPost poster, EventMode mode, boolean mainThread) {
        // PUBLISHER is rejected with EventException; MAIN, BACKGROUND and ASYNC wrap the pending
        // post in a Runnable for the main looper or an executor.
        switch (mode) {
            case PUBLISHER:
                throw new EventException("disallow to run on publisher's thread");

            case MAIN:
                mainHandler.post(poster.toRunnable());
                break;

            case BACKGROUND:
                backgroundExecutor.execute(poster.toRunnable());
                break;

            case ASYNC:
                asyncExecutor.execute(poster.toRunnable());
                break;

            case INSTANCE:
                // INSTANCE hands the Runnable to the receiver as an InstanceExecutor; if the
                // receiver is null or execute returns false, the method is invoked right here on
                // the posting thread.
                Object receiver = subscriber.getReceiver();
                if (receiver != null
                        && ((InstanceExecutor) receiver).execute(eventType, poster.toRunnable())) {
                    break;
                }
                poster.invoke();
                break;
        }// END switch
    }

    public final void deliverToSubscribers(Object event, Class<?> eventType, String[] t) {
        // A type with no subscribers is a silent no-op; subscribers lacking the post's tokens are
        // skipped with only a verbose log.
        List<Subscriber> list = subscribers.get(eventType);
        if (list == null || list.isEmpty()) return;
        for (Subscriber s : list) {
            if (s.hasTokens(t)) {
                invokeSubscriber(s, event, eventType);
            } else {
                Log.v("EventCenter", "subscriber " + s.getName() + " has no tokens of " + Arrays.toString(t));
            }
        }// END for
    }

    public final void invokeSubscriber(Subscriber subscriber, Object event, Class<?> eventType) {
        final Thread t = Thread.currentThread();
        final boolean mainThread = t.equals(Looper.getMainLooper().getThread());

        // One PendingPost is obtained per handling method, filled with the method, subscriber and
        // posting thread, then recycled right after dispatchByMode returns.
        for (SubscriberMethod s : subscriber.getInfo().getMethods(eventType)) {
            EventMode mode = null;
            PendingPost poster = PendingPost.obtain(event);
            poster.method = s;
            poster.subscriber = subscriber;
            poster.thread = t;
            mode = s.getMode();
            if (EventMode.INHERITED == mode) {
                mode = DefaultSettings.defaultMode;
            }
            dispatchByMode(subscriber, eventType, poster, mode, mainThread);
            poster.recycle();
        }// END for
    }

    public final String describeSubscriber(Object receiver) {
        return describeObject(null, receiver);
    }

    /**
     * Produces the class name, '@' and the decimal identity hash, e.g. "Foo@12345", so two equal
     * but distinct receivers get different keys; null gives "null".
     */
    public final String describeObject(StringBuilder sb, Object receiver) {
        if (receiver == null) {
            return "null";
        }
        if (sb == null) {
            sb = new StringBuilder();
        }
        sb.append(receiver.getClass().getName());
        sb.append('@');
        sb.append(System.identityHashCode(receiver));
        return sb.toString();
    }

    public final boolean doRegister(Object receiver, boolean weak, boolean sticky, String[] tokens) {

        Log.v("EventCenter", "[Register] " + receiver + " [weak] " + weak + " [sticky] " + sticky);

        Class<?> type = receiver.getClass();

        SubscriberInfo holder = resolver.resolve(type);
        if (holder == null) {
            Log.w("EventCenter", "[Register] " + type + " is not a subscriber of any event, ignored");
            return false;
        }

        // Weak registrations pass the Cemetery's queue, which the Cemetery polls for
        // Subscriber.ReceiverRef entries; strong ones pass null.
        Subscriber subscriber = new Subscriber(
                describeSubscriber(receiver), holder, receiver, weak ? cemetery.deadQueue : null, tokens);

        boolean registered = false;
        for (Class<?> t : holder.getEventTypes()) {
            // If add reports false for every type, the receiver counts as already registered: the
            // call returns true but skips tokens and sticky replay.
            if (subscribers.add(t, subscriber, true)) {
                registered = true;
            }
        }
        if (!registered) {
            Log.w("EventCenter", "[Register] " + receiver + " is already registered, ignored");
            return true;
        }

        synchronized (pendingTokens) {
            String key = describeSubscriber(receiver);
            Set<String> set = pendingTokens.remove(key);
            if (set != null) {
                Log.v("EventCenter", "[Register] " + key + " gets his tokens \u221a");
                subscriber.addTokens(set);
            }
        }

        // Replay runs synchronously here for each stored sticky event of a handled type, through
        // the same mode routing as a normal post.
        if (!sticky) {
            for (Class<?> t : holder.getEventTypes()) {
                Class<?> et = t;
                Object event = stickyEvents.get(et);
                if (event != null) {
                    Log.d("EventCenter", "[Register] dispatch sticky <" + et + "> to " + receiver);
                    invokeSubscriber(subscriber, event, et);
                }
            }
        }

        Log.v("EventCenter", "[Register] " + receiver + " is registered successfully \u221a");
        return true;
    }

    public final Class<?> resolveEventType(Object event, Class<?> eventType) {
        // E.g. posting a LoginEvent with DEFAULT becomes SELF and then LoginEvent.class. HIERARCHY
        // passes through for the caller to expand. Any other class must be one the event is an
        // instance of, or EventException is thrown.
        if (eventType == EventTypes.DEFAULT) {
            eventType = DefaultSettings.defaultType;
        }
        if (eventType == EventTypes.SELF) {
            eventType = event.getClass();
        } else if (eventType == EventTypes.HIERARCHY) {
            // no instance check for this marker type
        } else if (!eventType.isInstance(event)) {
            throw new EventException("invalid type: " + event + " is not an instance of " + eventType);
        }
        return eventType;
    }

    public final boolean removeSubscriber(Subscriber s) {
        Log.v("EventCenter", "[Cemetery] dead \u2192 " + s.getName());
        boolean removed = false;
        // Removes the dead subscriber from every type it handled; returns true if at least one
        // list still held it.
        for (Class<?> t : s.getInfo().getEventTypes()) {
            if (subscribers.remove(t, s) != null) {
                removed = true;
            }
        }
        return removed;
    }

    public final boolean doUnregister(Object receiver) {

        Log.v("EventCenter", "[Unregister] " + receiver + " [type] " + receiver.getClass().getName());

        SubscriberInfo holder = resolver.find(receiver.getClass());
        if (holder == null) {
            return false;
        }
        // ReceiverKey matches stored Subscribers by receiver identity, so unregister works without
        // the Subscriber object created at registration.
        final ReceiverKey key = new ReceiverKey(receiver);
        Subscriber subscriber = null;
        boolean deregistered = false;
        for (Class<?> t : holder.getEventTypes()) {
            subscriber = subscribers.remove(t, key);
            if (subscriber != null) {
                deregistered = true;
            }
        }
        if (subscriber != null) {
            subscriber.release();
        }

        if (!deregistered) {
            Log.d("EventCenter", "[Unregister] " + receiver + " is not registered yet");
        }
        return deregistered;
    }

    public final void putSticky(Object event, Class<?> eventType) {
        eventType = resolveEventType(event, eventType);
        if (eventType == EventTypes.HIERARCHY) {
            // Stores the same event under each class in its filtered hierarchy, so receivers of
            // any of those types get it on register.
            for (Class<?> et : resolver.getClassHierarchy().getHierarchy(event.getClass())) {
                stickyEvents.put(et, event);
            }
        } else {
            stickyEvents.put(eventType, event);
        }
    }

    public class ReceiverKey {
        public final Object receiver;

        public ReceiverKey(Object receiver) {
            this.receiver = receiver;
        }

        /**
         * Equality against a Subscriber compares its receiver by identity, letting a ReceiverKey
         * locate that receiver's Subscriber in a list.
         */
        @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
        @Override
        public boolean equals(Object o) {
            if (o instanceof Subscriber) {
                return this.receiver == ((Subscriber) o).getReceiver();
            }
            if (o instanceof ReceiverKey) {
                return ((ReceiverKey) o).receiver == receiver;
            }
            return this == o;
        }

        @Override
        public int hashCode() {
            return receiver.hashCode();
        }
    }

    public class Cemetery implements Handler.Callback {
        public HandlerThread thread;
        public Handler handler;
        public ReferenceQueue<Object> deadQueue;

        public Cemetery() {
            // Sweeping runs on its own lowest-priority thread; the first pass is scheduled 30
            // seconds after construction.
            thread = new HandlerThread("event.center.cemetery", Process.THREAD_PRIORITY_LOWEST);
            thread.start();
            handler = new Handler(thread.getLooper(), this);
            deadQueue = new ReferenceQueue<>();

            scheduleRecycle(30 * 1000L);
        }

        public int recycle(int max) {
            // A max below 1 means no limit. Polled references whose subscriber is null are drained
            // without counting toward max.
            if (max < 1) max = Integer.MAX_VALUE;

            int count = 0;
            while (count < max) {
                Subscriber.ReceiverRef ref = (Subscriber.ReceiverRef) deadQueue.poll();
                if (ref == null) {
                    break;
                }
                Subscriber subscriber = ref.getSubscriber();
                if (subscriber != null) {
                    removeSubscriber(subscriber);
                    count++;
                }
            }
            return count;
        }

        public void scheduleRecycle(long delay) {
            // Clearing any queued message 1 first keeps at most one sweep pending.
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            handler.sendEmptyMessageDelayed(1, delay);
        }

        @Override
        public boolean handleMessage(Message msg) {
            final long start = SystemClock.uptimeMillis();
            final int limit = 30;
            // Each sweep removes at most 30 subscribers, leaving the rest queued for the next pass
            // 30 seconds later.
            final int count = recycle(limit);
            if (count > 0) {
                final long end = SystemClock.uptimeMillis();
                Log.v("EventCenter", "[Cemetery] recycles " + count + " dead receivers, cost " + (end - start) + "ms");
            }
            scheduleRecycle(30 * 1000L);
            return true;
        }
    }

    public class Dispatcher {
        public volatile boolean dispatching = false;
        public ArrayDeque<Object> pendingEvents = new ArrayDeque<>();
        public ArrayDeque<Class<?>> pendingClasses = new ArrayDeque<>();

        /**
         * Events posted on this thread while a drain is running are only queued and handled after
         * the current one, keeping per-thread FIFO order instead of nesting.
         */
        public void dispatch(Object event, Class<?> eventType, String[] tokens) {
            // Tokens ride along in a TokenizedEvent wrapper; pendingClasses is appended and polled
            // in step so each event keeps its own type.
            pendingEvents.addLast(tokens != null ? new TokenizedEvent(event, tokens) : event);
            pendingClasses.addLast(eventType);
            if (dispatching) return;

            try {
                dispatching = true;
                for (; ; ) {
                    Object next = pendingEvents.pollFirst();
                    if (next == null) break;

                    tokens = null;
                    if (next instanceof TokenizedEvent) {
                        TokenizedEvent tp = (TokenizedEvent) next;
                        tokens = tp.tokens;
                        next = tp.event;
                    }// END if

                    eventType = resolveEventType(next, pendingClasses.pollFirst());
                    if (eventType == EventTypes.HIERARCHY) {
                        for (Class<?> t : resolver.getClassHierarchy().getHierarchy(next.getClass())) {
                            deliverToSubscribers(next, t, tokens);
                        }// END for
                    } else {
                        deliverToSubscribers(next, eventType, tokens);
                    }

                }// END for
            } finally {
                // If delivery throws, the flag is still cleared, and events left in the queue are
                // drained by this thread's next dispatch call.
                dispatching = false;
            }
        }
    }

    public class TokenizedEvent {
        public final Object event;
        public final String[] tokens;

        public TokenizedEvent(Object event, String[] tokens) {
            this.event = event;
            this.tokens = tokens;
        }
    }

    public interface BackgroundConfig {
        /**
         * Interface fields are implicitly static, so these queues are single instances shared by
         * every EventCenter.
         */
        int poolSize = Runtime.getRuntime().availableProcessors();
        TimeUnit keepAliveUnit = TimeUnit.SECONDS;
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(128);
    }

    public interface AsyncConfig {
        TimeUnit keepAliveUnit = TimeUnit.SECONDS;
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    }
}
