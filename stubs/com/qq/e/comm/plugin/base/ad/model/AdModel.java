// Stand-in for the ad SDK's ad model: one ad as the server's JSON, read through getters; no ads are served here, so only the app's own code makes one.
package com.qq.e.comm.plugin.base.ad.model;

import org.json.JSONObject;

public class AdModel {
    /** The dynamic template the ad's page is rendered with. */
    public static class DynamicInfo {
        private final String templateId;

        DynamicInfo(String templateId) {
            this.templateId = templateId;
        }

        public String getTemplateId() {
            return templateId;
        }
    }

    /** A video play point at which a monitor URL is reported once. */
    public static class PlayMonitor {
        public String url;
        public long playTime;
        public boolean reported;

        public boolean isValid() {
            return url != null && url.length() > 0 && playTime >= 0;
        }
    }

    protected final JSONObject rawJson;
    private com.qq.e.comm.plugin.base.ad.AdType adType;

    public AdModel(JSONObject rawJson) {
        this.rawJson = rawJson == null ? new JSONObject() : rawJson;
    }

    public void setAdType(com.qq.e.comm.plugin.base.ad.AdType adType) {
        this.adType = adType;
    }

    public com.qq.e.comm.plugin.base.ad.AdType getAdType() {
        return adType;
    }

    /** The ad as the server sent it. */
    public JSONObject getAdInfo() {
        return rawJson;
    }

    public String getOriginalExposureUrl() {
        return rawJson.optString("original_exposure_url");
    }

    public JSONObject getRawJson() {
        return rawJson;
    }

    public String getAdId() {
        return rawJson.optString("aid");
    }

    public String getCampaignId() {
        return rawJson.optString("campaign_id");
    }

    public String getTraceId() {
        return rawJson.optString("traceid");
    }

    public String getCl() {
        return rawJson.optString("cl");
    }

    public String getPosId() {
        return rawJson.optString("posid");
    }

    /** The ad's dynamic template, or null when its page is native. */
    public DynamicInfo getDynamicInfo() {
        JSONObject info = rawJson.optJSONObject("dynamic_info");
        return info == null ? null : new DynamicInfo(info.optString("template_id"));
    }

    public String getTemplateId() {
        return rawJson.optString("template_id");
    }
}
