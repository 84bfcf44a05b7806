package talvarix.internal;

/**
 * Receives a text the web bridge produced, such as a script URL to load in the page.
 */
public interface StringCallback {
    void onResult(String text);
}
