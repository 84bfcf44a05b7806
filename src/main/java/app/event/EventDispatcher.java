package app.event;

/**
 * The app's event bus (vapor.event.EventDispatcher) under the name this package's callers import; every instance
 * shares one center.
 */
public class EventDispatcher extends vapor.event.EventDispatcher {
    private static final EventDispatcher instance = new EventDispatcher();

    protected EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return instance;
    }

    public static EventDispatcher getDefault() {
        return instance;
    }
}
