package talvarix.internal;

/**
 * Receives the event that ends an order check.
 */
public interface ResultListener {
    void onResult(Event event);
}
