// Stand-in for the ad SDK's "close" bridge of a dynamic native ad: the template asks to close, which is let through once closing is allowed and there is a view.
package com.qq.e.comm.plugin.dynamic.handler;

import android.view.View;

import com.qq.e.comm.plugin.dynamic.callback.MosaicListener;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.event.DKMethodHandler;

import org.json.JSONObject;

public class CloseMethodHandler implements DKMethodHandler {
    public interface CloseListener {
        void onClose();
    }

    /** Tells whether the ad's view is in place. */
    public interface ContainerChecker {
        boolean hasContainerView();
    }

    public ContainerChecker containerChecker;
    public View containerView;
    private final MosaicListener listener;
    private final CloseListener closeListener;
    private volatile boolean closeEnabled;

    public CloseMethodHandler(MosaicListener listener, CloseListener closeListener) {
        this.listener = listener;
        this.closeListener = closeListener;
    }

    public void setCloseEnabled(boolean enabled) {
        closeEnabled = enabled;
    }

    @Override
    public String getModuleId() {
        return "UnifiedClose";
    }

    @Override
    public boolean invoke(DKEngine<DKEngine.OnCreateEngineListener> dkEngine, String methodName, JSONObject params,
            Callback callback) {
        if (!"close".equals(methodName)) {
            return false;
        }
        ContainerChecker checker = containerChecker;
        if (closeEnabled && closeListener != null && (checker == null || checker.hasContainerView())) {
            closeListener.onClose();
        }
        return true;
    }
}
