// Stand-in for the fusion ad SDK's flip view (no ads here): a plain view whose playback does nothing.
package com.tencent.ams.fusion.widget.flip;

import android.content.Context;
import android.view.View;

public class FlipView extends View {
    public FlipView(Context context) {
        super(context);
    }

    public void stop() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
