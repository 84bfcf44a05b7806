// Stand-in for the dynamic ad engine's script engine: there is none here, so creating one reports an initialisation error and no instance is ever handed out.
package com.tencent.ams.dsdk.core.mosaic;

import android.content.Context;

import java.util.Map;

public class DKMosaicEngine {
    /** Error code given when no engine can be created. */
    public static final int ERROR_NO_ENGINE = -1;

    public void createEngine(Context context, Map<String, String> params, OnCreateMosaicEngineListener listener) {
        if (listener != null) {
            listener.onWillCreateEngine();
            listener.onEngineInitializeError(ERROR_NO_ENGINE);
        }
    }

    private final java.util.List<com.tencent.ams.dsdk.event.DKMethodHandler> methodHandlers =
            new java.util.concurrent.CopyOnWriteArrayList<>();
    private mosaic.ImageSupport.ImageLoaderHolder imageLoader;
    private com.tencent.ams.dsdk.view.video.VideoLoader videoLoader;
    private com.tencent.ams.dsdk.core.DKCustomAbilityProvider abilityProvider;
    private boolean debugJs;
    private boolean debugTemplate;

    /** The script engine behind this one; there is none here. */
    public app.jsbridge.JsEngine getJsEngine() {
        return null;
    }

    /** With no script engine no view can be made, so the listener hears an initialisation error. */
    public void createView(com.tencent.ams.dsdk.core.DKEngine.CreateViewInfo info) {
        if (info != null && info.onViewCreateListener != null) {
            info.onViewCreateListener.onViewInitializeError(ERROR_NO_ENGINE);
        }
    }

    public void registerMethodHandler(com.tencent.ams.dsdk.event.DKMethodHandler handler) {
        if (handler != null && !methodHandlers.contains(handler)) {
            methodHandlers.add(handler);
        }
    }

    public void unregisterMethodHandler(com.tencent.ams.dsdk.event.DKMethodHandler handler) {
        methodHandlers.remove(handler);
    }

    public void setImageLoader(mosaic.ImageSupport.ImageLoaderHolder imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setVideoLoader(com.tencent.ams.dsdk.view.video.VideoLoader videoLoader) {
        this.videoLoader = videoLoader;
    }

    public void setCustomAbilityProvider(com.tencent.ams.dsdk.core.DKCustomAbilityProvider provider) {
        this.abilityProvider = provider;
    }

    public void setDebugJs(boolean debugJs) {
        this.debugJs = debugJs;
    }

    public void setDebugTemplate(boolean debugTemplate) {
        this.debugTemplate = debugTemplate;
    }

    /** Sends an event to the templates; with no script engine nobody hears it. */
    public void sendEvent(String eventName, Object params) {
    }

    public void onDestroy() {
        methodHandlers.clear();
        imageLoader = null;
        videoLoader = null;
        abilityProvider = null;
    }
}
