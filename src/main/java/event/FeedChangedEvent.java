package event;

/**
 * Posted when the recent feeds stored on this device have changed.
 */
public class FeedChangedEvent {
}
