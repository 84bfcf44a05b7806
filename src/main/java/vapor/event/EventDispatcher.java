/*
 * EventBus with its own singleton whose dispatch and deliver both post normally through the shared
 * EventCenter, reaching receivers registered via any bus instance.
 */
package vapor.event;

/**
 * The event bus under the name its dispatching callers use.
 */
public class EventDispatcher extends EventBus {
    private static final EventDispatcher instance = new EventDispatcher();

    protected EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return instance;
    }

    public static EventDispatcher getDefault() {
        return instance;
    }

    public void dispatch(Object event) {
        post(event);
    }

    public void deliver(Object event) {
        post(event);
    }
}
