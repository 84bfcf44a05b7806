// Stand-in for the ad SDK's base of an interactive splash view: the ad and its interactive settings, the host callback, and whether the view may be shown.
package com.qq.e.comm.plugin.tangramsplash.interactive;

import com.qq.e.comm.plugin.base.ad.model.AdData;
import com.qq.e.comm.plugin.base.ad.model.InteractiveInfo;

public abstract class InteractiveViewTask {
    /** Told when the view may (true) or may no longer (false) be shown. */
    public interface EnableCallback {
        void onEnableChanged(boolean enable);
    }

    protected final AdData mAdInfo;
    protected final InteractiveInfo mInteractiveInfo;
    protected final InteractListener mInteractListener;
    protected volatile InteractiveCallback mInteractiveCallback;
    private EnableCallback enableCallback;
    private boolean enabled;

    protected InteractiveViewTask(AdData adInfo, InteractListener interactListener) {
        mAdInfo = adInfo;
        mInteractiveInfo = adInfo == null ? null : adInfo.getInteractiveInfo();
        mInteractListener = interactListener;
    }

    public void setInteractiveCallback(InteractiveCallback callback) {
        mInteractiveCallback = callback;
    }

    /** Whether the task can run; false leaves the splash without it. */
    public abstract boolean prepare();

    public abstract void createView();

    public abstract void onClickTrigger(int type);

    /** Registers who hears when the view may be shown, and tells it the current state if enabled. */
    protected void registerEnableCallback(EnableCallback callback) {
        enableCallback = callback;
        if (enabled && callback != null) {
            callback.onEnableChanged(true);
        }
    }

    /** The host says whether the view may be shown (after the ad showed, or no longer). */
    public void setEnabled(boolean enable) {
        enabled = enable;
        EnableCallback callback = enableCallback;
        if (callback != null) {
            callback.onEnableChanged(enable);
        }
    }

    public void onAdPause() {
    }

    public void onAdResume() {
    }

    public void onApngAnimComplete() {
    }

    public void clearFromOutSide() {
    }

    public void onInteractEnd() {
    }

    public void destroy() {
        enableCallback = null;
        mInteractiveCallback = null;
    }
}
