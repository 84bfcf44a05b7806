/*
 * Unchecked error, thrown e.g. for a @Subscribe method lacking exactly one parameter.
 */
package vapor.event;

public class EventException extends RuntimeException {
    public EventException(String message) {
        super(message);
    }
}
