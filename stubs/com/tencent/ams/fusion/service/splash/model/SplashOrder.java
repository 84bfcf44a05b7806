// Stand-in for the fusion ad SDK's splash order: no ads are served, so no order has ids.
package com.tencent.ams.fusion.service.splash.model;

public class SplashOrder {
    public String getCl() {
        return null;
    }

    public String getTraceId() {
        return null;
    }

    public String getTemplateId() {
        return null;
    }

    public String getModuleVersion() {
        return null;
    }

    /** The order as the server sent it, as JSON text. */
    public String getAdInfo() {
        return null;
    }

    /** Whether the order's pictures and videos are downloaded: no order has any here. */
    public boolean isResourceReady() {
        return false;
    }
}
