// Stand-in for the ad SDK's ad data model (a splash order of the fusion SDK): the fields of one ad as the SDK parsed them; no ads are served here, so nothing fills it but its own setters.
package com.qq.e.comm.plugin.base.ad.model;

import android.util.SparseArray;

public class AdData extends com.tencent.ams.fusion.service.splash.model.SplashOrder {
    /** The splash part of an ad: the trace id it is reported under. */
    public static class SplashInfo {
        private String traceId;

    public String getTraceId() {
            return traceId;
        }

        public void setTraceId(String traceId) {
            this.traceId = traceId;
        }
    }

    private String posId;
    private String cl;
    private String traceId;
    private String adInfo;
    private String displayCode;
    private String imgUrl;
    private String videoUrl;
    private String templateId;
    private String styleId;
    private int videoPlayerType;
    private int videoVoiceSwitch;
    private int videoVolume;
    private int slideThreshold;
    private boolean freeModeAd;
    private boolean pauseAnimationEnabled;
    private InteractiveInfo interactiveInfo;
    private final SplashInfo splashInfo = new SplashInfo();
    private final SparseArray<SplashAreaInfo> areaInfos = new SparseArray<>();

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    @Override
    public String getCl() {
        return cl;
    }

    public void setCl(String cl) {
        this.cl = cl;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
        splashInfo.setTraceId(traceId);
    }

    /** The ad as the server sent it, as JSON text. */
    @Override
    public String getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(String adInfo) {
        this.adInfo = adInfo;
    }

    public String getDisplayCode() {
        return displayCode;
    }

    public void setDisplayCode(String displayCode) {
        this.displayCode = displayCode;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public int getVideoPlayerType() {
        return videoPlayerType;
    }

    public void setVideoPlayerType(int videoPlayerType) {
        this.videoPlayerType = videoPlayerType;
    }

    /** 1 when the video plays with sound. */
    public int getVideoVoiceSwitch() {
        return videoVoiceSwitch;
    }

    public void setVideoVoiceSwitch(int videoVoiceSwitch) {
        this.videoVoiceSwitch = videoVoiceSwitch;
    }

    /** The video volume in percent. */
    public int getVideoVolume() {
        return videoVolume;
    }

    public void setVideoVolume(int videoVolume) {
        this.videoVolume = videoVolume;
    }

    public int getSlideThreshold() {
        return slideThreshold;
    }

    public void setSlideThreshold(int slideThreshold) {
        this.slideThreshold = slideThreshold;
    }

    public boolean isFreeModeAd() {
        return freeModeAd;
    }

    public void setFreeModeAd(boolean freeModeAd) {
        this.freeModeAd = freeModeAd;
    }

    public boolean isPauseAnimationEnabled() {
        return pauseAnimationEnabled;
    }

    public void setPauseAnimationEnabled(boolean pauseAnimationEnabled) {
        this.pauseAnimationEnabled = pauseAnimationEnabled;
    }

    public InteractiveInfo getInteractiveInfo() {
        return interactiveInfo;
    }

    public void setInteractiveInfo(InteractiveInfo interactiveInfo) {
        this.interactiveInfo = interactiveInfo;
    }

    public SplashInfo getSplashInfo() {
        return splashInfo;
    }

    /** The screen area of the given kind the ad may use, or null. */
    public SplashAreaInfo getSplashAreaInfo(int type) {
        return areaInfos.get(type);
    }

    public void setSplashAreaInfo(int type, SplashAreaInfo info) {
        areaInfos.put(type, info);
    }
}
