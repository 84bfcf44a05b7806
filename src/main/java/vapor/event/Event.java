/*
 * Groups event options as nested enums for filter, retention and period, along with a handler
 * callback that receives an event class and a task, and some class constants.
 */
package vapor.event;

public interface Event {

    enum Filter {
        ALL,
        NO_STICKY
    }

    enum Retention {
        ALWAYS,
        WEAK
    }

    enum Period {
        NORMAL,
        STICKY
    }

    interface EventHandler {
        boolean handle(Class<?> eventClass, Runnable task);
    }

    interface ClassConstants {
        Class<?> VOID_CLASS = void.class;
        Class<?> OBJECT_CLASS = Object.class;
        Class<?> NULL_CLASS = null;
    }
}
