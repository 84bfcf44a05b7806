// Stand-in for the ad SDK's listener of an interactive splash view: the host that adds the view and hears how the interaction ends.
package com.qq.e.comm.plugin.tangramsplash.interactive;

import android.view.View;
import android.widget.FrameLayout;

public interface InteractiveListener {
    void addInteractiveView(View view, FrameLayout.LayoutParams params);

    void onInteractiveError(int code, String message);

    /** jump true asks the host to jump; false means the egg page took over. */
    void onInteractiveEnd(boolean jump);
}
