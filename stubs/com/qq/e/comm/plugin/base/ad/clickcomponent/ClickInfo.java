// Stand-in for the ad SDK's click description: the ad clicked, where it leads, the scene it was clicked in and who hears of it.
package com.qq.e.comm.plugin.base.ad.clickcomponent;

import com.qq.e.comm.plugin.base.ad.model.AdModel;

import org.json.JSONObject;

public class ClickInfo {
    /** Hears the events of a click (shown, dismissed and the like). */
    public interface ReportCallback {
        void onEvent(String event);
    }

    /** How the click came about: the count on the page and whether it came from the reward page. */
    public static class ActionParams {
        public int clickCount;
        public boolean fromRewardPage;

        public void setClickCount(int clickCount) {
            this.clickCount = clickCount;
        }

        public void setFromRewardPage(boolean fromRewardPage) {
            this.fromRewardPage = fromRewardPage;
        }
    }

    /** The ad, campaign and placement of the click. */
    public static class BasicInfo {
        public final String adId;
        public final String campaignId;
        public final String posId;

        public BasicInfo(String adId, String campaignId, String posId) {
            this.adId = adId;
            this.campaignId = campaignId;
            this.posId = posId;
        }
    }

    /** Extra fields of the click. */
    public static class ExtraInfo {
        public JSONObject ext;
    }

    /** The kind of click as reported. */
    public static class ClickTypeInfo {
        public final int clickType;

        public ClickTypeInfo(int clickType) {
            this.clickType = clickType;
        }
    }

    /** The extra reward of a click on the reward page. */
    public static class ExtraRewardInfo {
        public int downloadEnabledWithExtraReward;
        public boolean rewardOnClick;
        public int toastDuration;
        public String toastText;
        public String guideRewardText;
        public String giveRewardText;
        public String extraRewardIcon;
        public boolean earnedExtraReward;
        public String extraRewardUnitAndCount;
    }

    public static class Builder {
        private final ClickInfo info = new ClickInfo();

        public Builder setAdModel(AdModel adModel) {
            info.adModel = adModel;
            return this;
        }

        public Builder setBasicInfo(BasicInfo basicInfo) {
            info.basicInfo = basicInfo;
            return this;
        }

        public Builder setContext(ClickContext<?> context) {
            info.context = context;
            return this;
        }

        public Builder setActionParams(ActionParams actionParams) {
            info.actionParams = actionParams;
            return this;
        }

        public Builder setClickTypeInfo(ClickTypeInfo clickTypeInfo) {
            info.clickTypeInfo = clickTypeInfo;
            return this;
        }

        public Builder setExtraRewardInfo(ExtraRewardInfo extraRewardInfo) {
            info.extraRewardInfo = extraRewardInfo;
            return this;
        }

        public Builder setJumpParams(JSONObject jumpParams) {
            info.jumpParams = jumpParams;
            return this;
        }

        public Builder setExtraInfo(ExtraInfo extraInfo) {
            info.extraInfo = extraInfo;
            return this;
        }

        public ClickInfo build() {
            if (info.adModel != null) {
                info.destUrl = info.adModel.getRawJson().optString("rl");
            }
            return info;
        }
    }

    private AdModel adModel;
    private BasicInfo basicInfo;
    private ClickContext<?> context;
    private ActionParams actionParams;
    private ClickTypeInfo clickTypeInfo;
    private ExtraRewardInfo extraRewardInfo;
    private JSONObject jumpParams;
    private ExtraInfo extraInfo;
    private String destUrl;
    private String scene;
    private ReportCallback callback;

    public AdModel getAdData() {
        return adModel;
    }

    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    public ClickContext<?> getContext() {
        return context;
    }

    public String getDestUrl() {
        return destUrl;
    }

    public String getScene() {
        return scene;
    }

    public ReportCallback getCallback() {
        return callback;
    }

    public void setReportCallback(ReportCallback callback) {
        this.callback = callback;
    }
}
