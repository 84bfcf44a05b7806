/*
 * Holds an ad request's settings in public mutable fields with setters; only the app id and
 * placement id are exposed through AdRequest, while the enabled flag, channel and extra object are
 * stored but never read within this class.
 */
package ads;

import app.ads.AdRequest;

public class AdParams implements AdRequest {

    public boolean enabled;
    public Object extra;
    public String channel;
    public String appId;
    public String placementId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
