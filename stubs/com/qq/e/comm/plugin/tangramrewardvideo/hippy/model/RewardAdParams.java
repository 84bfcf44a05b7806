// Stand-in for the ad SDK's description of an ad handed to the reward page: named fields kept as the JSON the page reads.
package com.qq.e.comm.plugin.tangramrewardvideo.hippy.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardAdParams {
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_NATIVE = 1;

    final JSONObject json = new JSONObject();

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    /** The ad as the page script reads it. */
    public String getJsAdInfo() {
        return json.optString("adJson", null);
    }

    public void setPosId(Object v) { put("posId", v); }
    public void setTraceId(Object v) { put("traceId", v); }
    public void setCl(Object v) { put("cl", v); }
    public void setAdJson(Object v) { put("adJson", v); }
    public void setOriginalAdInfo(Object v) { put("originalAdInfo", v); }
    public void setTemplateContent(Object v) { put("templateContent", v); }
    public void setTemplateId(Object v) { put("templateId", v); }
    public void setTemplateType(Object v) { put("templateType", v); }
    public void setRenderType(Object v) { put("renderType", v); }
    public void setOrientation(Object v) { put("orientation", v); }
    public void setSceneType(Object v) { put("sceneType", v); }
    public void setAdCount(Object v) { put("adCount", v); }
    public void setMaxAdCount(Object v) { put("maxAdCount", v); }
    public void setCustomDialogEnabled(Object v) { put("customDialogEnabled", v); }
    public void setButtonTitle(Object v) { put("buttonTitle", v); }
    public void setButtonDesc(Object v) { put("buttonDesc", v); }
    public void setButtonText(Object v) { put("buttonText", v); }
    public void setUnmetLeftTopText(Object v) { put("unmetLeftTopText", v); }
    public void setHasDoneLeftTopText(Object v) { put("hasDoneLeftTopText", v); }
    public void setCloseDialogText(Object v) { put("closeDialogText", v); }
    public void setCloseDialogTextAlt(Object v) { put("closeDialogTextAlt", v); }
    public void setCancelButtonText(Object v) { put("cancelButtonText", v); }
    public void setConfirmButtonText(Object v) { put("confirmButtonText", v); }
    public void setOneMoreText(Object v) { put("oneMoreText", v); }
    public void setVideoShorterTipsText(Object v) { put("videoShorterTipsText", v); }
    public void setAdStyle(Object v) { put("adStyle", v); }
    public void setRewardTime(Object v) { put("rewardTime", v); }
    public void setVideoCoverUrl(Object v) { put("videoCoverUrl", v); }
    public void setDownloadUrl(Object v) { put("downloadUrl", v); }
    public void setApkPath(Object v) { put("apkPath", v); }
    public void setAppScore(Object v) { put("appScore", v); }
    public void setAppSize(Object v) { put("appSize", v); }
    public void setImageUrl(Object v) { put("imageUrl", v); }
    public void setImagePath(Object v) { put("imagePath", v); }
    public void setIconUrl(Object v) { put("iconUrl", v); }
    public void setEndCardUrl(Object v) { put("endCardUrl", v); }
    public void setExtensionInfo(Object v) { put("extensionInfo", v); }
    public void setAppRating(Object v) { put("appRating", v); }
    public void setDataCount(Object v) { put("dataCount", v); }
    public void setPosPassthrough(Object v) { put("posPassthrough", v); }
    public void setViewHeight(Object v) { put("viewHeight", v); }
    public void setViewWidth(Object v) { put("viewWidth", v); }
    public void setStatusBarHeight(Object v) { put("statusBarHeight", v); }
    public void setS2sReward(Object v) { put("s2sReward", v); }
    public void setS2sRewardInfo(Object v) { put("s2sRewardInfo", v); }
    public void setRewardConfig(Object v) { put("rewardConfig", v); }
    public void setExtraRewardConfig(Object v) { put("extraRewardConfig", v); }
    public void setRewardFeedsConfig(Object v) { put("rewardFeedsConfig", v); }
    public void setFeedsAdPosition(Object v) { put("feedsAdPosition", v); }
    public void setFeedsAdPositions(Object v) { put("feedsAdPositions", v); }
}
