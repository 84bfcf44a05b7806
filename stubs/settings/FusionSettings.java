// Stand-in for the splash ad SDK's settings: whether preloading and the skip button are on.
package settings;

public final class FusionSettings {
    private static final FusionSettings INSTANCE = new FusionSettings();
    private volatile boolean preloadEnabled;
    private volatile boolean skipEnabled;

    public static FusionSettings getInstance() {
        return INSTANCE;
    }

    public void setPreloadEnabled(boolean enabled) {
        preloadEnabled = enabled;
    }

    public void setSkipEnabled(boolean enabled) {
        skipEnabled = enabled;
    }
}
