/*
 * Receives the current activity name, which may be null, and the app's foreground and background
 * switches.
 */
package looper.monitor;

public interface ActivityStateListener {
    void onActivityChanged(String activityName);

    void onBackground();

    void onForeground();
}
