// Stand-in for the dynamic ad engine: no engine runs here, and no host registers device ids with it.
package com.tencent.ams.dsdk.core;

public class DKEngine<T extends DKEngine.OnCreateEngineListener> {
    /** Hears how creating a template view goes. */
    public interface OnViewCreateListener {
        /** True when the listener takes over showing the view, running runnable when it is done. */
        boolean onInterceptViewCreate(android.view.View view, int result, Runnable runnable);

        void onViewCreate(android.view.View view, int result);

        void onViewCreateStart();

        void onViewInitialized();

        void onViewInitializeError(int error);

        default void onViewLoadComplete() {
        }
    }

    /** What a template view is created from: where, in which container, with which parameters. */
    public static class CreateViewInfo {
        public android.content.Context context;
        public android.view.View container;
        public java.util.Map<String, String> params;
        public OnViewCreateListener onViewCreateListener;
    }


    public interface OnCreateEngineListener {
        void onWillCreateEngine();

        void onEngineInitialized();

        void onEngineInitializeError(int code);
    }

    /** Error code given when no engine can be created. */
    public static final int ERROR_NO_ENGINE = -1;

    private final java.util.List<com.tencent.ams.dsdk.event.DKMethodHandler> methodHandlers =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    /** With no engine here, the listener hears an initialisation error and no engine is ever ready. */
    public void createEngine(android.content.Context context, java.util.Map<String, String> params, T listener) {
        if (listener != null) {
            listener.onWillCreateEngine();
            listener.onEngineInitializeError(ERROR_NO_ENGINE);
        }
    }

    /** With no engine no view can be made, so the listener hears an initialisation error. */
    public void createView(CreateViewInfo info) {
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

    /** Sends an event to the page; with no engine nobody hears it. */
    public void sendEvent(String eventName, Object params) {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        methodHandlers.clear();
    }

    /** The local path of the template bundle named, or null when none is downloaded (none is here). */
    public static String getBundlePath(String name) {
        return null;
    }

    /** As getBundlePath, waiting up to timeoutMs for a download; none is made here. */
    public static String getBundlePathRealTime(String name, long timeoutMs) {
        return null;
    }

    /** Device ids the host chooses to give the ad templates. */
    public interface DeviceInfoGetter {
        String getQimei36();

        String getOaid();

        String getTaid();
    }

    /** The host's device id hook; none is registered with this stand-in. */
    public static DeviceInfoGetter getDeviceInfoGetter() {
        return null;
    }
}
