/*
 * Contract of an event center: register and unregister receivers or whole event types, and post
 * events with a type, period and tokens.
 */
package eventcore;

import vapor.event.Event;

public interface IEventCenter {

    boolean register(Object receiver, Event.Retention retention, Event.Filter filter, String[] tokens);

    boolean unregisterType(Class<?> eventType);

    void post(Object event, Class<?> eventType, Event.Period period, String[] tokens);

    boolean unregister(Object receiver);
}
