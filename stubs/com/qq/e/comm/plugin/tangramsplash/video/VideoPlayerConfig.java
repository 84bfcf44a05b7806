// Stand-in for the splash ad SDK's video player options: one option switch per player, off globally.
package com.qq.e.comm.plugin.tangramsplash.video;

public class VideoPlayerConfig {
    private boolean optionEnabled;

    /** Whether the option is switched on for every player; no remote config turns it on here. */
    public static boolean isOptionEnabledGlobally() {
        return false;
    }

    public void setOptionEnabled(boolean enabled) {
        optionEnabled = enabled;
    }

    public boolean isOptionEnabled() {
        return optionEnabled;
    }
}
