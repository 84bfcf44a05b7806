// Stand-in for the ad SDK's options of an interactive splash: how the app was started (0 cold, 1 hot).
package com.qq.e.comm.plugin.tangramsplash.interactive;

public class InteractiveOption {
    public int startMode;
}
