// Stand-in for the mosaic ad engine's listener of the events its templates send to the host.
package mosaic;

public interface JsEventListener {
    void onEvent(AdEvent event);
}
