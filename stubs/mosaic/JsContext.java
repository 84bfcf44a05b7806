// Stand-in for the mosaic ad engine's script context as the host sees it: where the host listens for template events.
package mosaic;

public interface JsContext {
    void addEventListener(JsEventListener listener);

    void removeEventListener(JsEventListener listener);
}
