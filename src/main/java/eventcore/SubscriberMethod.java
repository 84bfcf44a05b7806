package eventcore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import vapor.event.EventMode;

/**
 * One method of a receiver class that takes an event of one type, and the mode it is delivered in.
 */
public class SubscriberMethod {
    public final Method method;
    public final Class<?> eventType;
    public final EventMode mode;

    public SubscriberMethod(Method method, Class<?> eventType, EventMode mode) {
        this.method = method;
        this.eventType = eventType;
        this.mode = mode;
        method.setAccessible(true);
    }

    public EventMode getMode() {
        return mode;
    }

    public Class<?> getEventType() {
        return eventType;
    }

    public String getName() {
        return method.getName();
    }

    /**
     * An exception thrown by the method is thrown on as it is when unchecked, else wrapped.
     */
    public void invoke(Object receiver, Object event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
