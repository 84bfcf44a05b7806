package events;

/**
 * The app's event bus (vapor.event.EventBus) under the name this package's callers import; every instance
 * shares one center.
 */
public class EventCenter extends vapor.event.EventBus {
    private static final EventCenter instance = new EventCenter();

    protected EventCenter() {
    }

    public static EventCenter getInstance() {
        return instance;
    }

    public static EventCenter getDefault() {
        return instance;
    }
}
