// Stand-in for the ad SDK's helper that says when an interactive view may be drawn.
package com.qq.e.comm.plugin.tangramsplash.interactive;

public class InteractiveDrawHelper {
    public interface Callback {
        void onResult(boolean enable);
    }
}
