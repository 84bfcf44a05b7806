// Stand-in for the ad SDK's reward video ad: the server's JSON of one ad read through getters; no ads are served here, so only the page's own cache makes one.
package com.qq.e.comm.plugin.tangramrewardvideo.data;

import com.qq.e.comm.plugin.base.ad.model.AdExtraInfo;
import com.qq.e.comm.plugin.base.ad.model.AdModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RewardAdInfo extends AdModel {
    /** The template the reward page renders the ad with. */
    public static class AdTemplate {
        public String content;
        public String templateId;
        public int type;
    }

    private boolean renderFailed;
    private boolean fallbackToNative;

    public RewardAdInfo(String json) {
        super(parse(json));
    }

    private static JSONObject parse(String json) {
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject getAdJson() {
        return rawJson;
    }

    public String getRealPosId() {
        return rawJson.optString("real_posid", getPosId());
    }

    public AdTemplate getTemplate() {
        JSONObject t = rawJson.optJSONObject("template");
        if (t == null) {
            return null;
        }
        AdTemplate template = new AdTemplate();
        template.content = t.optString("content");
        template.templateId = t.optString("template_id");
        template.type = t.optInt("type");
        return template;
    }

    public int getRenderType() {
        return rawJson.optInt("render_type");
    }

    public String getButtonConfig() {
        return rawJson.optString("button_config");
    }

    public int getProductType() {
        return rawJson.optInt("producttype");
    }

    public int getCreativeType() {
        return rawJson.optInt("creative_type");
    }

    /** The video length in seconds. */
    public int getVideoDuration() {
        return rawJson.optInt("video_duration");
    }

    public int getRewardDurationMillis() {
        return rawJson.optInt("reward_duration_ms");
    }

    public String getImageUrl() {
        return rawJson.optString("img");
    }

    public String getDownloadUrl() {
        return rawJson.optString("download_url");
    }

    public double getAppScore() {
        return rawJson.optDouble("app_score", 0d);
    }

    public long getAppSize() {
        return rawJson.optLong("app_size");
    }

    public String getIconUrl() {
        return rawJson.optString("icon");
    }

    public String getEndCardUrl() {
        return rawJson.optString("endcard_url");
    }

    public AdExtension getExtension() {
        return new AdExtension(rawJson.optJSONObject("ext"));
    }

    public AdExtraInfo getExtraInfo() {
        return new AdExtraInfo(rawJson.optJSONObject("extra_info"));
    }

    public String getVideoReportUrl() {
        return rawJson.optString("video_report_url");
    }

    public JSONObject getVideoReportInfo() {
        return rawJson.optJSONObject("video_report_info");
    }

    public int getIndex() {
        return rawJson.optInt("index");
    }

    public List<PlayMonitor> getPlayMonitors() {
        List<PlayMonitor> list = new ArrayList<>();
        JSONArray array = rawJson.optJSONArray("play_monitors");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                PlayMonitor monitor = new PlayMonitor();
                monitor.url = item.optString("url");
                monitor.playTime = item.optLong("time");
                list.add(monitor);
            }
        }
        return list;
    }

    /** Whether the page may fetch more ads for this one. */
    public boolean isCustomFetchEnabled() {
        return rawJson.optInt("custom_fetch") == 1;
    }

    public void setRenderFailed(boolean renderFailed) {
        this.renderFailed = renderFailed;
    }

    public boolean isRenderFailed() {
        return renderFailed;
    }

    public void setFallbackToNative(boolean fallbackToNative) {
        this.fallbackToNative = fallbackToNative;
    }

    public boolean isFallbackToNative() {
        return fallbackToNative;
    }
}
