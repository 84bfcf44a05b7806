/*
 * Mutable holder for one ad request, filled through setters and read through getters. It carries
 * an app id, a placement id, a timeout, an untyped extra object and a hot-launch flag; the app id,
 * placement id and hot-launch getters implement AdPlacementInfo.
 */
package app.ads2;

import evleza.AdPlacementInfo;

public class AdRequest implements AdPlacementInfo {

    public String appId;
    public String placementId;
    /**
     * Stored as given, with no range check; it stays zero when setTimeout is never called.
     */
    public long timeout;
    /**
     * Untyped, so readers must know what kind of object the caller put here.
     */
    public Object extra;
    public boolean hotLaunch;

    public Object getExtra() {
        return extra;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setHotLaunch(boolean hotLaunch) {
        this.hotLaunch = hotLaunch;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public boolean isHotLaunch() {
        return hotLaunch;
    }
}
