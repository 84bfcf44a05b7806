// Stand-in for the ad SDK's kinds of interactive splash.
package com.qq.e.comm.plugin.tangramsplash.interactive;

public class InteractiveType {
    public static final int LEAN_FORWARD_VOICE = 14;
    public static final int LEAN_FORWARD_VOICE_NO_EASTER_EGG = 15;
}
