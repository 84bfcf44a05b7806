// Stand-in for the mosaic ad SDK's JS engine (no JS engine here): the modules an engine exposes to scripts.
package zd;

public class JsContext {
    private final java.util.List<mosaic.JsEventListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Lets the listener hear the events the engine's templates send. */
    public void attach(mosaic.JsEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void detach(mosaic.JsEventListener listener) {
        listeners.remove(listener);
    }
}
