// Stand-in for the music widget SDK's flip card widget (obfuscated member names kept): a frame of the size and margin it was built with; with no sensors or animation here it never flips.
package com.tencent.ams.music.widget.flipcard;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class FlipCardWidget {
    private final FrameLayout view;
    private final int width;
    private final int height;
    private final int bottomMargin;
    private boolean imageBackgroundEnabled = true;

    FlipCardWidget(Context context, int width, int height, int bottomMargin) {
        this.view = new FrameLayout(context);
        this.width = width;
        this.height = height;
        this.bottomMargin = bottomMargin;
    }

    /** The widget's view. */
    public View u() {
        return view;
    }

    /** Width in pixels. */
    public int x() {
        return width;
    }

    /** Height in pixels. */
    public int w() {
        return height;
    }

    /** Bottom margin in pixels. */
    public int v() {
        return bottomMargin;
    }

    /** Releases the widget. */
    public void r() {
        view.removeAllViews();
    }

    /** Whether the card picture keeps its background. */
    public void F(boolean enabled) {
        imageBackgroundEnabled = enabled;
    }
}
