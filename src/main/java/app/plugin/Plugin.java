/*
 * Contract the factory drives: start, stop, launch, and a state query.
 */
package app.plugin;

public interface Plugin {

    void start();

    void stop();

    void launch();

    ClipboardState getInfo();

    public static interface PluginListener {
        void onEvent(int eventId);
    }
}
