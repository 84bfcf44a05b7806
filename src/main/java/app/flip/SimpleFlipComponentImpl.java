/*
 * Exposes a FlipView as the component's view and ties its playback to host lifecycle callbacks:
 * destroying the activity stops it, going to the background pauses it, and returning to the
 * foreground resumes it.
 */
package app.flip;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.ams.fusion.widget.flip.FlipView;
import com.tencent.ams.mosaic.jsengine.component.r_2;

import log.Logger2;

public class SimpleFlipComponentImpl extends r_2 {
    private static final String TAG = "SimpleFlipComponentImpl";
    /**
     * Must be assigned before getView or any lifecycle callback runs, since each of them
     * dereferences it without a null check.
     */
    public FlipView flipView;

    @Override
    public String tag() {
        return "SimpleFlipComponentImpl";
    }

    @NonNull
    @Override
    public View getView() {
        return flipView;
    }

    @Override
    public void onActivityDestroyed() {
        flipView.stop();
        super.onActivityDestroyed();
        Logger2.debug(TAG, "onActivityDestroyed");

    }

    @Override
    public void onSwitchBackground() {
        super.onSwitchBackground();
        Logger2.debug(TAG, "onSwitchBackground");
        flipView.pause();
    }

    @Override
    public void onSwitchForeground() {
        super.onSwitchForeground();
        Logger2.debug(TAG, "onSwitchForeground");
        flipView.resume();
    }
}
