package vapor.event;

import eventcore.EventTypes;

/**
 * The app's event bus: one EventCenter behind every instance, so a receiver registered through
 * any EventBus gets the events posted through any other. Receivers are held strongly until they
 * unregister.
 */
public class EventBus {
    public static final EventCenter center = new EventCenter();

    private static final EventBus instance = new EventBus();

    protected EventBus() {
    }

    public static EventBus getInstance() {
        return instance;
    }

    public static EventBus getDefault() {
        return instance;
    }

    public static EventCenter getCenter() {
        return center;
    }

    public boolean register(Object receiver) {
        return center.register(receiver, Event.Retention.ALWAYS, Event.Filter.ALL, null);
    }

    public boolean unregister(Object receiver) {
        return center.unregister(receiver);
    }

    public void post(Object event) {
        center.post(event, EventTypes.DEFAULT, Event.Period.NORMAL, null);
    }

    /**
     * The event is also kept, and handed to receivers of its type when they register later.
     */
    public void postSticky(Object event) {
        center.post(event, EventTypes.DEFAULT, Event.Period.STICKY, null);
    }

    public boolean removeStickyEvent(Class<?> eventType) {
        return center.unregisterType(eventType);
    }
}
