// Stand-in for the ad SDK's callback of an interactive splash: the host that shows the interactive view and jumps.
package com.qq.e.comm.plugin.tangramsplash.interactive;

import android.view.View;
import android.widget.FrameLayout;

public interface InteractiveCallback {
    void addInteractiveView(View view, FrameLayout.LayoutParams params);

    void onInteractStart();

    /** jump true asks the host to jump itself; false leaves the jump to the end card. */
    void onInteractComplete(boolean jump);

    void onInteractiveError(int code, String message);
}
