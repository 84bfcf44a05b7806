// Stand-in for the privacy monitor's app state recorder: keeps the time of the last switch to the foreground and to the background.
package staterecord;

public final class AppStateRecorder {
    public static volatile long lastBackgroundTime;
    public static volatile long lastForegroundTime;

    private AppStateRecorder() {
    }

    public static void onBackground() {
        lastBackgroundTime = System.currentTimeMillis();
    }

    public static void onForeground() {
        lastForegroundTime = System.currentTimeMillis();
    }
}
