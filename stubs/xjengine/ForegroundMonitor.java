// Stand-in for the landing-page engine's foreground monitor: remembers whether the page it runs in is showing.
package xjengine;

public class ForegroundMonitor {
    private static final ForegroundMonitor INSTANCE = new ForegroundMonitor();
    private volatile boolean foreground = true;

    public static ForegroundMonitor getInstance() {
        return INSTANCE;
    }

    public void resume() {
        foreground = true;
    }

    public void pause() {
        foreground = false;
    }

    public boolean isForeground() {
        return foreground;
    }
}
