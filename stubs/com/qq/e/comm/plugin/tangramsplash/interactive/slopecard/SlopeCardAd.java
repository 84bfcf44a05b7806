// Stand-in for the ad SDK's slope card splash base: the interaction's state (triggered, stopped), its end card and the hooks its subclasses report through.
package com.qq.e.comm.plugin.tangramsplash.interactive.slopecard;

import android.graphics.Point;

import com.qq.e.comm.plugin.base.ad.model.AdData;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractListener;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractiveViewTask;
import com.qq.e.comm.util.GDTLogger;
import com.tencent.ams.fusion.widget.slopecard.SlopeCardView;

public abstract class SlopeCardAd extends InteractiveViewTask {
    /** The end card shown after the interaction and the jump it leads to; there is none here. */
    public static class EndCardController {
        public boolean willShowEndCard() {
            return false;
        }

        public void jump() {
        }
    }

    /** Hears the slide animation and the interaction result of the card. */
    public class SlopeSlideListener implements SlopeCardView.OnSlopeSlideInteractListener {
        @Override
        public void onAnimatorStart() {
        }

        @Override
        public void onAnimatorFinish() {
        }

        @Override
        public void onInteractResult(int type, boolean success, int code, Point down, float distance) {
            GDTLogger.d("SlopeCardAd: interact result " + type + " " + success);
        }
    }

    protected EndCardController endCardController;
    protected boolean mNeedReleaseResources;
    protected volatile int mTriggerType;
    protected volatile boolean mInteractStopped;

    protected SlopeCardAd(AdData adInfo, InteractListener interactListener) {
        super(adInfo, interactListener);
    }

    protected void prepareEasterEgg() {
    }

    protected void releaseResources() {
        endCardController = null;
    }

    protected void stopInteract() {
        mInteractStopped = true;
    }

    protected void onInteractTriggered(int type) {
        mTriggerType = type;
    }

    protected void onInteractViewEnabled() {
    }

    protected void onEndCardClick() {
    }

    protected void onEndCardAutoJump() {
    }

    protected void onSlideAnimStart() {
    }

    protected void onSlideAnimFinish() {
    }
}
