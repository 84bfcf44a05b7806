// Stand-in for the ad SDK's base of an interactive splash view with an egg page: the ad, its options, the host listener and the egg page; with no web engine here the egg page is never shown.
package com.qq.e.comm.plugin.tangramsplash.interactive.base;

import android.view.View;

import com.qq.e.comm.plugin.base.ad.model.AdData;
import com.qq.e.comm.plugin.base.ad.model.InteractiveInfo;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractiveConfig;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractiveDrawHelper;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractiveListener;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractiveOption;

import org.json.JSONObject;

public abstract class BaseInteractiveViewTask {
    /** Shows the egg page after the interaction; there is no web engine here, so it never does. */
    public static class EggPageController {
        public boolean showEggPage(View webView, JSONObject viewSize, View anchor) {
            return false;
        }

        public void resume(View webView) {
        }

        public void pause(View webView) {
        }
    }

    protected final AdData mAdInfo;
    protected final InteractiveInfo mInteractiveInfo;
    protected final InteractiveOption mOption;
    protected volatile InteractiveListener mListener;
    protected EggPageController mEggPageController;
    protected View mWebView;
    protected volatile int mDisableFlag;
    private InteractiveDrawHelper.Callback drawCallback;
    private boolean drawEnabled;

    protected BaseInteractiveViewTask(AdData adData, InteractiveOption option) {
        mAdInfo = adData;
        mInteractiveInfo = adData == null ? null : adData.getInteractiveInfo();
        mOption = option;
    }

    public void setListener(InteractiveListener listener) {
        mListener = listener;
    }

    public abstract boolean prepareResource();

    public abstract void startInteractive();

    public void setViewHolder(InteractiveConfig.ViewHolder holder) {
    }

    /** Loads the egg page at the local path; with no web engine nothing is loaded. */
    protected void loadEggPage(String path) {
    }

    /** Registers who hears when the view may be drawn, and tells it the current state if enabled. */
    protected void startEnableDrawAfterAdShow(InteractiveDrawHelper.Callback callback) {
        drawCallback = callback;
        if (drawEnabled && callback != null) {
            callback.onResult(true);
        }
    }

    /** The host says whether the view may be drawn; flag says why it may not. */
    public void setDrawEnabled(boolean enable, int flag) {
        drawEnabled = enable;
        mDisableFlag = flag;
        InteractiveDrawHelper.Callback callback = drawCallback;
        if (callback != null) {
            callback.onResult(enable);
        }
    }

    protected void onWidgetShow() {
    }

    protected void onWidgetDisabled(int flag) {
    }

    protected void onUserInteracted() {
    }

    protected void finishInteraction() {
        drawCallback = null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        drawCallback = null;
    }

    public void clearFromOutSide() {
    }
}
