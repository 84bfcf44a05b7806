// Stand-in for the dynamic ad engine's foreground monitor: remembers whether the app (or the page the engine runs in) is in the foreground.
package engine;

public class ForegroundMonitor {
    private static final ForegroundMonitor INSTANCE = new ForegroundMonitor();
    private volatile boolean foreground = true;

    public static ForegroundMonitor getInstance() {
        return INSTANCE;
    }

    public void notifyForeground() {
        foreground = true;
    }

    public void notifyBackground() {
        foreground = false;
    }

    public boolean isForeground() {
        return foreground;
    }
}
