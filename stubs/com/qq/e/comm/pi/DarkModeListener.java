// Stand-in for the ad SDK's dark mode hook: the app tells the SDK whether it is in dark mode.
package com.qq.e.comm.pi;

public interface DarkModeListener {
    boolean isDarkMode();
}
